/*
 * One row of the shared-map list: a 512x80 background with title, author, star rating and
 * review/download counts taken from a ShareListStruct. Rows stack through a static counter. Each
 * constructor places its row from the current count, then increments it; remove() decrements it,
 * and setListCount resets it. Releasing a tap on the row hands the row and its struct idx to the
 * IShareList listener. setMapXML stores a TMX map text and copies the lines between its data tags
 * into getMapData.
 */
package com.syvivel.bounceball.leveleditor;

import com.syvivel.bounceball.ui.TextEX;
import com.syvivel.data.GameData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class ShareList extends Entity {
	
	//============================================================
	//STATIC
	//============================================================
	private static int ListCount = 0;

	//============================================================
	//VALUE
	//============================================================
	private boolean mAdShow;
		
	//============================================================
	//ANDENGINE
	//============================================================
	private Sprite mSprite;
	/**
	 * Five star slots, filled by setRating.
	 */
	private Sprite[] mRatingStar;
	private TextEX mTitle;
	private TextEX mAuthor;
	private TextEX mRatingText;
	
	private IShareList mListener;
	private ShareListStruct mStruct;
	
	private String mMapTMX;
	private String mMapData;
	
	/**
	 * 생성자
	 */
	public ShareList(ShareListStruct pStruct, IShareList pListener)
	{
		// The row's y comes from ListCount at construction: the first row (count 0) sits at y 82,
		// the third (count 2) at y 252.
		mListener = pListener;
		mStruct = pStruct;
		
		//배경
		mSprite = new Sprite(10, (ShareList.ListCount * 85) + 82, 512, 80, GameData.getInstance().getTexture().mShareList, GameData.getInstance().getEngine().getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				if(pSceneTouchEvent.isActionUp())
				{
					mListener.select(ShareList.this, mStruct.idx);
				}
				// Returning false leaves the touch unconsumed, so list scrolling or other areas
				// can still see it.
				return false;
			}
		};

		attachChild(mSprite);
		
		// Allocated before setRating, which writes all five slots.
		mRatingStar = new Sprite[5];
		
		//list count
		ShareList.ListCount++;
		
		
		// ListCount was already incremented, so the first row's title reads "1 - " followed by its
		// name.
		setTitle(mStruct.name);
		setAuthor(mStruct.authorName);
		setRating(mStruct.rating, mStruct.reviewCount, mStruct.downloadCount);

	}

	/**
	 * 메모리 해제
	 */
	public void remove()
	{
		mListener = null;
		mStruct = null;
		mMapTMX = null;
		mMapData = null;
		
		//배경
		mSprite.detachSelf();
		mSprite.dispose();
		
		//title
		mTitle.detachSelf();
		mTitle.dispose();
		
		//author
		mAuthor.detachSelf();
		mAuthor.dispose();
		
		//rating power
		mRatingText.detachSelf();
		mRatingText.dispose();
		
		//rating star
		for(int i=0; i<5; i++)
		{
			mRatingStar[i].detachSelf();
			mRatingStar[i].dispose();
		}
		mRatingStar = null;
		
		// The decrement lets the next row built reuse this slot's position and number.
		ShareList.ListCount--;
		
	}
	//============================================================
	//SETTING
	//============================================================
	public void setTitle(String pTitle)
	{
		// Each setter builds its text once; later calls are ignored.
		if(mTitle == null)
		{
			//URL DECODING
			String strUnicode = "";
			
			try{
				// The title is URL-decoded as UTF-8; if decoding throws, the name part is left
				// empty.
				strUnicode = URLDecoder.decode(pTitle,"UTF-8");
			}catch (Exception e) {}
			
			//Sprite
			mTitle = new TextEX(10, 10, GameData.getInstance().getFont().getSystem(), ShareList.ListCount + " - " + strUnicode);
			
			//attach
			mSprite.attachChild(mTitle);
		}
	}
	
	public void setAuthor(String pAuthor)
	{
		if(mAuthor == null)
		{
			mAuthor = new TextEX(320, 43, GameData.getInstance().getFont().getSystem(), ("By " + pAuthor));
			mSprite.attachChild(mAuthor);
		}
	}
	
	public void setRating(float pRating, int pReviewCount, int pPlays)
	{
		if(mRatingText == null)
		{
			// For a rating of 3.7: three full stars, a half star at slot 3 since 0.7 is at least
			// 0.5, and one empty star at slot 4, each 32 pixels apart from x 10.
			int bigRate = (int)pRating;
			boolean addHalf = (pRating % 1.0f) >= 0.5f;
			
			
			int i = 0;
			for(i=0; i<bigRate; i++)
			{
				mRatingStar[i] = new Sprite(10 + (i * 32), 37, GameData.getInstance().getTexture().mStar,GameData.getInstance().getEngine().getVertexBufferObjectManager());
				mSprite.attachChild(mRatingStar[i]);
			}
			
			
			if(addHalf)
			{
				mRatingStar[i] = new Sprite(10 + (i * 32), 37, GameData.getInstance().getTexture().mStarHalf,GameData.getInstance().getEngine().getVertexBufferObjectManager());
				mSprite.attachChild(mRatingStar[i]);
				
				i++;
			}
			
			// The remaining slots up to five get empty stars, so i ends at 5 and the count text
			// after them starts at x 170.
			if(i < 5)
			{
				for(; i<5; i++)
				{
					mRatingStar[i] = new Sprite(10 + (i * 32), 37, GameData.getInstance().getTexture().mImStar,GameData.getInstance().getEngine().getVertexBufferObjectManager());
					mSprite.attachChild(mRatingStar[i]);
				}
			}
			
			//(평가)/다운로드
			mRatingText = new TextEX(10 + (i * 32), 43, GameData.getInstance().getFont().getSystem(), "(" + pReviewCount + ") / " + pPlays);
			mSprite.attachChild(mRatingText);
		}
	}
	
	public void setMapXML(String pMapTMX)
	{
		// The map data is parsed again from every new text.
		mMapTMX = pMapTMX;
		
		selectMapDataFromXML();
	}
	//============================================================
	//GETTER
	//============================================================
	public String getMapXML()
	{
		return mMapTMX;
	}
	
	public String getMapData()
	{
		return mMapData;
	}
	
	//============================================================
	//FUNCTION
	//============================================================
	private boolean selectMapDataFromXML()
	{
		// The result is true only if a line with a data tag was found.
		boolean result = false;
		
		StringReader strReader = new StringReader(mMapTMX);
		BufferedReader reader = new BufferedReader(strReader);
		
		try
		{
			// The first line is skipped unread, so a data tag on it would not be found.
			reader.readLine();
			
			String line = null;
			
			while( (line = reader.readLine()) != null )
			{
				// Each line's tag name comes from ShareListXMLParser and is compared to "data".
				String tag = ShareListXMLParser.getTagTMX(line);
				
				if(tag.equals("data"))
				{
					result = true;
					break;
				}
			}
			
			// Without a data tag, the first loop has already exhausted the reader, so mMapData
			// stays empty.
			mMapData = "";
			
			while( (line = reader.readLine()) != null )
			{
				if(ShareListXMLParser.getTagTMX(line).equals("/data"))
				{
					break;
				}
				
				// Lines are joined with no line breaks between them.
				mMapData += line;
			}
			
			
		}
		catch(IOException e)
		{
			// On a read error, the trace is printed and the result found so far is returned.
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	/**
	 * sprite 얻음
	 * @return
	 */
	public Sprite getSprite()
	{
		return mSprite;
	}
	
	public ShareListStruct getStruct()
	{
		return mStruct;
	}
	
	public static int getListCount() {
		return ListCount;
	}

	/**
	 * Resetting the counter restarts both the row positions and the title numbering.
	 */
	public static void setListCount(int listCount) {
		ListCount = listCount;
	}
}
