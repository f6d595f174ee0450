/*
 * Builds named Screen objects from an XML layout read with the kXML pull parser. parse walks the
 * events: a start tag for screen, rect, text or image creates that element and fills it from its
 * attributes, and the matching end tag either files a finished screen in screens under its name or
 * appends the element to the latest screen's children. currentElement and currentScreen carry
 * state from one handler to the next, so element tags are read as flat siblings inside a screen.
 * UiManager.load adopts this parser's screens table before parsing, so each screen is visible
 * there as soon as it is stored.
 */
package com.brilavex.uilite;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UiParser {

    // hashtable to store all the screens
    public Hashtable screens = new Hashtable();

    // current element and screen being parsed (used during parsing)
    public Rect currentElement = null;
    public Screen currentScreen = null;

    public final void parse(InputStream inputStream) {
        KXmlParser parser = new KXmlParser();
        boolean hasMoreData = true;
        int xmlEventType = 0;

        try {

            // Emptied first so each parse starts with no screens; because UiManager already holds
            // this same table, the clear is visible to it as well.
            screens.clear();
            currentElement = null;
            currentScreen = null;

            // No charset is given, so the stream is decoded with the platform's default encoding.
            parser.setInput(new InputStreamReader(inputStream));

            // reads parser's input stream data as xml document, parses it to update the hashtables
            while (hasMoreData) {

                // get the next parse event type (opening, closing) - see the named constants defined in org.xmlpull.v1
                xmlEventType = parser.next();
                // Only start and end tags are acted on; text, comments and other events are passed
                // over.
                if (xmlEventType == XmlPullParser.START_TAG) {
                    // an element was found - parse its attributes
                    parseStartTag(parser);
                } else if (xmlEventType == XmlPullParser.END_TAG) {
                    parseEndTag(parser);
                } else if (xmlEventType == XmlPullParser.END_DOCUMENT) {
                    hasMoreData = false;
                }

            }

        } catch (Exception e) {
            // Any exception from the parser or a handler ends the whole parse; screens stored so
            // far stay in the table and later ones are never read.
            e.printStackTrace();
        }
    }

    private void parseStartTag(KXmlParser p) throws IOException, XmlPullParserException {

        p.require(XmlPullParser.START_TAG, null, null);

        // Tag names are lower-cased first, so <Screen> and <SCREEN> match as well.
        String tagType = p.getName().toLowerCase();

        if (tagType.equals("screen")) {
            System.out.println("<screen>");
            currentElement = new Screen();
            currentScreen = (Screen)currentElement;
        } else if (tagType.equals("rect")) {
            System.out.println("<rect>");
            currentElement = new Rect();
        } else if (tagType.equals("text")) {
            System.out.println("<text>");
            currentElement = new TextElement();
        } else if (tagType.equals("image")) {
            System.out.println("<image>");
            currentElement = new ImageElement();
        } else {
            // not a primary tag, so ignore as sub-level parsing is not supported
            return;
        }

        // Unknown tags returned above, leaving currentElement pointing at the last element
        // started.
        parseAttributes(p, currentElement);
    }

    private void parseEndTag(KXmlParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.END_TAG, null, null);

        String tagName = parser.getName().toLowerCase();

        if (tagName.equals("rect") || tagName.equals("text") || tagName.equals("image") || tagName.equals("screen")) {
            // nothing to store until an element has been started
            if (currentElement != null) {
                if (tagName.equals("screen")) {
                    // end tag for the entire screen, so store it
                    synchronized (screens) {
                        // The key is the screen's name attribute, and a later screen with the same
                        // name replaces the earlier one; Hashtable rejects a null key, so a screen
                        // without a name throws here and the catch in parse ends parsing.
                        screens.put(currentScreen.name, currentScreen);
                    }
                    try {
                    	// Each stored screen pauses the parsing thread for 50 ms, and an interrupt
                    	// during the pause is ignored.
                    	Thread.sleep(50);
                    }
                    catch(Exception e) {
                    	// do nothing
                    }
                } else {
                    // An element ending before any screen has started is dropped; because
                    // currentScreen is kept after a screen ends, elements between that end and the
                    // next screen tag join the earlier screen.
                    if (currentScreen != null) {
                        currentScreen.children.addElement(currentElement); // add the current element to the current screen
                    }
                }
            }
        }
    }

    private static boolean parseAttributes(KXmlParser parser, Rect current) throws IOException, XmlPullParserException {
        int attribs = parser.getAttributeCount();
        String name, value, lowerName = null;
        Vector tempVect = null;
        String[] temp = null;

        // Attributes are handled in index order, each in its own try, so a bad value only skips
        // that attribute with a printed message and the rest still apply.
        for (int i = 0; i < attribs; i++) {
            lowerName = null;
            tempVect = null;
            temp = null;
            // get the name/value pair of the attribute
            name = parser.getAttributeName(i);
            value = parser.getAttributeValue(i);
            lowerName = name.toLowerCase();

            // set the matching property
            try {
                // Names are compared in lower case and the shared Rect attributes are tested
                // first, so x, y, w, h, name, vis, clip and color mean the same on every element
                // type.
                if (lowerName.equals("x")) {
                    current.x = Integer.parseInt(value);
                } else if (lowerName.equals("y")) {
                    current.y = Integer.parseInt(value);
                } else if (lowerName.equals("w")) {
                    current.width = Integer.parseInt(value);
                } else if (lowerName.equals("h")) {
                    current.height = Integer.parseInt(value);
                } else if (lowerName.equals("name")) {
                    current.name = value;
                } else if (lowerName.equals("vis") || lowerName.equals("visible")) {
                    current.visible = value.equals("true");
                } else if (lowerName.equals("clip")) {
                    current.clip = value.equals("true");
                } else if (lowerName.equals("color")) {
                    // "0xff8800" loses its prefix and parses as hex ff8800, which is 16746496; a
                    // plain "ff8800" gives the same, while "#ff8800" throws and is skipped.
                    if (value.startsWith("0x")) {
                        value = value.substring(2);
                    }
                    current.color = Integer.parseInt(value, 16);
                } else if (current instanceof ImageElement) {
                    ImageElement cur = (ImageElement)current;
                    if (lowerName.equals("cache")) {
                        cur.cache = value.equals("true");
                    } else if (lowerName.equals("index")) {
                        // Set directly without any range check; Screen.paint draws nothing when
                        // the index is past the end of images.
                        cur.index = Integer.parseInt(value);
                    } else if (lowerName.equals("image")) {
                        // setImage puts the path at position 0: it appends when no list exists yet
                        // and otherwise replaces the first entry, so an image attribute after
                        // images overrides that list's first path.
                        cur.setImage(value, 0);
                    } else if (lowerName.equals("images")) {
                        // Replaces the whole list with the paths split on ';', discarding any
                        // earlier image attribute; "a.png;b.png" gives two entries, of which index
                        // picks the one drawn.
                        tempVect = new Vector();
                        temp = StringUtil.split(value, ';');
                        if (temp != null) {
                            for (int p = 0; p < temp.length; p++) {
                                tempVect.addElement(temp[p]);
                            }
                            cur.images = tempVect;
                        }
                    }
                } else if (current instanceof TextElement) {
                    TextElement cur = (TextElement)current;
                    if (lowerName.equals("index")) {
                        cur.index = Integer.parseInt(value);
                    } else if (lowerName.equals("font")) {
                        // cache and fontcolor below do nothing without a font, so they only take
                        // effect when font comes at a lower attribute index than they do.
                        cur.setFont(value);
                    } else if (lowerName.equals("cache")) {
                        cur.setCache(value.equals("true"));
                    } else if (lowerName.equals("fontcolor")) {
                        cur.setFontColor(value);
                    } else if (lowerName.startsWith("text")) {
                        // text can be a single value or a semicolon delimited list (aka a vector)
                        // only unescape it if necessary
                        if (value.indexOf('\\') > -1) {
                            value = StringUtil.unescape(value);
                        }
                        // split it into a vector for easy scrolling during draw
                        tempVect = new Vector();
                        temp = StringUtil.split(value, ';');
                        if (temp != null) {
                            for (int p = 0; p < temp.length; p++) {
                                tempVect.addElement(temp[p]);
                            }
                            cur.items = tempVect;
                        }
                    }
                }
            } catch (Exception ex) {
                System.out.println("UiParser.parseAttributes() [" + current.name + "]: error parsing: " + name + " = " + value );
                ex.printStackTrace();
            }
        }

        // The result is false on every path.
        return false;
    }
}
