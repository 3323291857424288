/*
 * Reads a texture-atlas plist with an XML pull parser and returns one PList per entry under the
 * "frames" key. Nothing is collected until a <key>frames</key> is met; inside it, the first <key>
 * opens a new PList named by its text, later keys pick which field the next value fills, and the
 * frame's closing </dict> appends it. A </dict> with no frame open ends the frames section. Errors
 * are printed and whatever was gathered is returned.
 */
package com.ralbetec.jalnoren.usercenter.animator;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析PList
 *
 */
public class PListParser {
	/**
	 * Consumed by a single parse call and closed after a full parse.
	 */
	private InputStream in;
	private List<PList> pLists;
	/**
	 * The frame being filled; null between frames.
	 */
	private PList plist;
	/**
	 * True while inside the frames dictionary.
	 */
	private boolean startParse;
	/**
	 * Last field key seen in the current frame.
	 */
	private String key;
	
	/**
	 * On IOException the trace is printed and in stays null.
	 */
	public PListParser(Context context, String name){
		try {
			in = context.getAssets().open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public PListParser(InputStream in) {
		this.in = in;
	}

	public List<PList> parse() {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(in, "utf-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName returns null for events that are not tags.
				String keyName = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					pLists = new ArrayList<PList>();
					break;
				case XmlPullParser.START_TAG:
					if (startParse) {
						startParseKey(keyName, pullParser);
					} else {
						if ("key".equalsIgnoreCase(keyName)) {
							// nextText consumes the key text and stops on its end tag, which the
							// following next() moves past.
							if (!startParse && "frames".equalsIgnoreCase(pullParser.nextText())) {
								startParse = true;
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					endParseKey(keyName);
					break;
				}
				eventType = pullParser.next();
			}
			in.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return pLists;
	}

	private void endParseKey(String keyName) {
		if ("dict".equalsIgnoreCase(keyName)) {
			if (plist != null) {
				pLists.add(plist);
				// key is cleared so a stale field key such as sourceSize does not make the next
				// frame's opening <dict> be read as a value.
				plist = null;
				key = "";
			} else  {
				// A </dict> with no open frame is the end of the frames dictionary itself.
				startParse = false;
			}
		} 
	}

	private void startParseKey(String keyName, XmlPullParser pullParser)
			throws XmlPullParserException, IOException {
		if ("key".equalsIgnoreCase(keyName)) {
			if (plist == null) {
				plist = new PList();
				plist.setName(pullParser.nextText());
			} else {
				key = pullParser.nextText();
			}
		} else if ("frame".equalsIgnoreCase(key)) {
			if ("string".equalsIgnoreCase(keyName)) {
				// "{{2,4},{30,40}}" loses its braces to "2,4,30,40", giving x 2, y 4, width 30,
				// height 40.
				String[] data = pullParser.nextText().replace("{", "")
						.replace("}", "").split(",");
				plist.setX(data[0]);
				plist.setY(data[1]);
				plist.setWidth(data[2]);
				plist.setHeight(data[3]);
			}
		} else if ("sourceColorRect".equalsIgnoreCase(key)) {
			if ("string".equalsIgnoreCase(keyName)) {
				String[] data = pullParser.nextText().replace("{", "")
						.replace("}", "").split(",");
				// Only the origin of the rectangle is kept, as the draw offset.
				plist.setReX(data[0]);
				plist.setReY(data[1]);
			}
		} else if ("rotated".equalsIgnoreCase(key)) {
			// The value is an empty element named true or false, so the tag name itself is passed.
			plist.setRotate(keyName);
		} else if ("sourceSize".equalsIgnoreCase(key)) {
			// "{100,70}" gives source width 100 and height 70; this branch reads any tag, not only
			// <string>.
			String[] data = pullParser.nextText()
					.replace("{", "").replace("}", "").split(",");
			plist.setSourceWidth(data[0]);
			plist.setSourceHeight(data[1]);
		}
	}
}
