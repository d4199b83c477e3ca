package com.syvivel.util;

import android.content.SharedPreferences;

import com.syvivel.data.GameData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared-map calls to the game server, in BackUpDatabase's form: multipart POSTs to the pages
 * under "server" (the "config" preferences), each answered with a short text. The list and a map
 * come back as XML text; every other call answers a code ("1" done, "2" a map of that name
 * already exists), and an error is a code, a space and its text.
 */
public class ShareFileTransfer {
	
	public enum SORT { NEWEST, RATING, PLAYS, RANDOM, SEARCH }
	public enum DATE { DAILY, ALL }
	public enum DOWNTYPE { ECHO }
	
	/**
	 * Shared by all calls and never cleared on success, so read it right after a false or 0
	 * return.
	 */
	static String mLastErrorMsg;
	
	public static String getLastError()
	{
		return mLastErrorMsg;
	}
	
	/**
	 * One page of the list from pOffset into pOut; false with the server's text as the last
	 * error, which begins with "2 " while the server is under maintenance.
	 */
	public static boolean selectLevel(StringBuilder pOut, DATE pDate, SORT pSort, String pSearch, int pOffset)
	{
		// Enums are sent as their names, such as "DAILY" or "NEWEST". A null pSearch throws inside
		// post and ends as false.
		String serverMsg = post("map_list.php", null, "date", ""+pDate, "sort", ""+pSort, "search", pSearch, "offset", ""+pOffset);
		// Only XML counts as a list; any other reply is already stored as the last error by post.
		if(serverMsg != null && serverMsg.startsWith("<?xml"))
		{
			pOut.append(serverMsg);
			return true;
		}
		return false;
	}
	
	/**
	 * The map's TMX into pOut; false with the server's text as the last error.
	 */
	public static boolean mapDownload(StringBuilder pOut, int pIdx, String pAuthor, String pName, DOWNTYPE pType)
	{
		String serverMsg = post("map_download.php", null, "idx", ""+pIdx, "author", pAuthor, "name", pName, "type", ""+pType);
		if(serverMsg != null && serverMsg.startsWith("<?xml"))
		{
			pOut.append(serverMsg);
			return true;
		}
		return false;
	}
	
	/**
	 * Uploads the TMX file under the level name; returns the server's code (1 stored, 2 the
	 * account already has a map of that name), 0 when there was no answer.
	 */
	public static int fileUpload(String pAccount, String pFile, String pName)
	{
		int appvision = 0;
		try {
			// Stays 0 when the package lookup fails.
			appvision = GameData.getInstance().getContext().getPackageManager().getPackageInfo(GameData.getInstance().getContext().getPackageName(), 0).versionCode;
		} catch(Exception e) {
		}
		// pFile is a full path; a missing file gives filesize 0, then the open in post fails and
		// the call returns 0.
		String serverMsg = post("map_upload.php", pFile, "accountname", pAccount, "name", pName, "filesize", ""+new File(pFile).length(),
				"version", ""+appvision, "language", GameData.getInstance().getContext().getResources().getConfiguration().locale.getLanguage());
		// 0 means there was no answer at all; getLastError() then holds the exception text.
		return serverMsg == null ? 0 : BackUpDatabase.ATOI(serverMsg);
	}
	
	public static boolean updateLevelRating(String pAccount, int pIdx, int pRating)
	{
		// Only an exact "1" counts as success; "1\n" or "1 ok" is false.
		return "1".equals(post("map_rating.php", null, "accountname", pAccount, "idx", ""+pIdx, "rating", ""+pRating));
	}
	
	/**
	 * true when the server counted the play.
	 */
	public static boolean updateLevelPlayCount(String pAccount, int pIdx)
	{
		return "1".equals(post("map_playcount.php", null, "accountname", pAccount, "idx", ""+pIdx));
	}
	
	public static boolean sendError(String pKind, String pDetail)
	{
		return "1".equals(post("error_report.php", null, "kind", pKind, "detail", pDetail));
	}
	
	//-- What this device already rated or counted, kept in the "sharemap" preferences.
	public static boolean isRating(int pIdx)
	{
		// One key per map index, e.g. "rating42".
		return getPreferences().getBoolean("rating" + pIdx, false);
	}
	
	public static void rating(int pIdx)
	{
		getPreferences().edit().putBoolean("rating" + pIdx, true).commit();
	}
	
	public static boolean isPlayCount(int pIdx)
	{
		return getPreferences().getBoolean("playcount" + pIdx, false);
	}
	
	public static void playCount(int pIdx)
	{
		getPreferences().edit().putBoolean("playcount" + pIdx, true).commit();
	}
	
	private static SharedPreferences getPreferences()
	{
		return GameData.getInstance().getContext().getSharedPreferences("sharemap", 0);
	}
	
	/**
	 * Posts the name/value pairs, and the file when pFile is set, to the page; returns the
	 * server's text, or null with the last error set when there was no answer. Any text but "1"
	 * or XML also becomes the last error.
	 */
	private static String post(String pPage, String pFile, String... pFields)
	{
		try {
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			// Every part opens with "--*****" and the body ends with "--*****--".
			String boundary = "*****";
			
			URL connectUrl = new URL(GameData.getInstance().getContext().getSharedPreferences("config", 0).getString("server", "http://203.0.113.84") + "/android/bouncyball/sharemap/" + pPage);
			HttpURLConnection conn = (HttpURLConnection)connectUrl.openConnection();
			// Waits 10 s to connect and up to 20 s for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// pFields alternates name and value; an odd count throws here and the call returns
			// null.
			for(int i=0; i<pFields.length; i+=2)
			{
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"" + pFields[i] + "\"" + lineEnd);
				dos.writeBytes(lineEnd);
				// Values are sent as UTF-8, but writeBytes keeps only the low byte of each
				// character, so names must be ASCII.
				dos.write(pFields[i+1].getBytes("UTF-8"));
				dos.writeBytes(lineEnd);
			}
			if(pFile != null)
			{
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				// The filename carries the path exactly as given.
				dos.writeBytes("Content-Disposition: form-data; name=\"uploadfile\";filename=\"" + pFile +"\"" + lineEnd);
				dos.writeBytes(lineEnd);
				FileInputStream fileInputStream = new FileInputStream(pFile);
				byte[] buffer = new byte[1024];
				int bytesRead;
				while ((bytesRead = fileInputStream.read(buffer)) > 0)
					dos.write(buffer, 0, bytesRead);
				fileInputStream.close();
				dos.writeBytes(lineEnd);
			}
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			dos.flush();
			
			// HttpURLConnection throws here on error statuses such as 404 or 500, which ends as a
			// null return.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream serverMsg = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1)
				serverMsg.write(buf, 0, len);
			is.close();
			dos.close();
			conn.disconnect();
			
			String ret = serverMsg.toString("UTF-8");
			// A "2" reply is returned to the caller and is also kept as the last error.
			if(!ret.equals("1") && !ret.startsWith("<?xml"))
				mLastErrorMsg = ret;
			return ret;
		} catch (Exception e) {
			// Holds the exception's class name and message.
			mLastErrorMsg = ""+e;
			return null;
		}
	}
}
