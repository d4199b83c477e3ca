/*
 * Turns a line-oriented XML listing of shared maps into ShareListStruct entries appended to the
 * caller's list. start reads the text one line at a time and splits each line into a tag name and
 * a text value with getTag and getValue. A map line opens a new entry, and the field lines that
 * follow fill the most recently added entry. getTagTMX is a static variant that stops the tag name
 * at the first space, so a tag with attributes yields only its name.
 */
package com.syvivel.bounceball.leveleditor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;

public class ShareListXMLParser {

	/**
	 * Expects one element per line: "<rating>4.5</rating>" gives tag "rating" and value "4.5". The
	 * list is appended to, not cleared, and 0 is returned whatever was parsed.
	 */
	public int start(String xml, LinkedList<ShareListStruct> shareList) {
        StringReader strReader = new StringReader(xml);
        BufferedReader reader = new BufferedReader(strReader);

        ShareListStruct shareListXml = null;
        String line = "";
        int listCount = 0;
        try {
            // skip the XML header line
            reader.readLine();
            while (null != (line = reader.readLine())) {
                String tag = getTag(line);
                String val = getValue(line);

                // Field lines before the first map line are ignored because no entry exists yet. A
                // closing "</map>" line yields tag "/map" and matches no branch.
                if (tag.equals("map")) {
                    shareList.add(new ShareListStruct());
                    shareListXml = shareList.getLast();
                    listCount++;
                } else if (tag.equals("idx") && shareListXml != null) {
                	// A non-numeric value makes parseInt throw NumberFormatException. Only
                	// IOException is caught, so the exception leaves the method and the list keeps
                	// the entries added so far.
                	shareListXml.idx = Integer.parseInt(val);
                } else if (tag.equals("name") && shareListXml != null) {
                	shareListXml.name = val;
                } else if (tag.equals("authorIndex") && shareListXml != null) {
                	shareListXml.authorIdx = Integer.parseInt(val);
                } else if (tag.equals("authorName") && shareListXml != null) {
                	shareListXml.authorName = val;
                } else if (tag.equals("rating") && shareListXml != null) {
                	shareListXml.rating = Float.parseFloat(val);
                } else if (tag.equals("reviewCount") && shareListXml != null) {
                	shareListXml.reviewCount = Integer.parseInt(val);
                } else if (tag.equals("downloadCount") && shareListXml != null) {
                	shareListXml.downloadCount = Integer.parseInt(val);
                } else if (tag.equals("date") && shareListXml != null) {
                	shareListXml.date = val;
                } else if (tag.equals("time") && shareListXml != null) {
                	shareListXml.time = val;
                } else if (tag.equals("version") && shareListXml != null) {
                	shareListXml.version = Integer.parseInt(val);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

		return 0;
	}

    /**
     * Collects characters after a '<' up to the first '>'. For example, "  <idx>7</idx>" gives
     * "idx", indentation before the '<' is skipped, and a line with no '<' gives "".
     */
    public String getTag(String str) {
        char[] chArr;
        String ret = "";
        boolean findStart = false;
        chArr = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            if (chArr[i] == '<') {
                findStart = true;
                continue;
            }

            if (chArr[i] == '>') {
                break;
            }

            if (findStart) {
                ret += chArr[i];
            }
        }

        return ret;
    }

    /**
     * Collects characters between the first '>' and the next '<'. For example, "<name>Foo</name>"
     * gives "Foo", and a bare "<map>" gives "".
     */
    public String getValue(String str) {
        char[] chArr;
        String ret = "";
        boolean findStart = false;
        chArr = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            if (chArr[i] == '>') {
                findStart = true;
                continue;
            }
            if (chArr[i] == '<' && findStart) {
                break;
            }

            if (findStart) {
                ret += chArr[i];
            }
        }

        return ret;
    }

    /**
     * Like getTag, but it also stops at the first space after the '<', so "<tile id='3'>" gives
     * "tile". Spaces before the '<' are ignored.
     */
    public static String getTagTMX(String str) {
        char[] chArr;
        String ret = "";
        boolean findStart = false;
        chArr = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            if (chArr[i] == '<') {
                findStart = true;
                continue;
            }

            if (chArr[i] == ' ' || chArr[i] == '>') {
                if (findStart) {
                    break;
                }
            }

            if (findStart) {
                ret += chArr[i];
            }
        }

        return ret;
    }
}
