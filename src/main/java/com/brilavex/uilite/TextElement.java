/*
 * A screen element holding a list of text lines, of which index selects the one Screen.paint draws
 * in the element's BitmapFont. setText and the parser fill the list, setIndex moves the selection,
 * and the drawn size is measured from the selected line, falling back to the width and height
 * fields when there is no such line or no font.
 */
package com.brilavex.uilite;

import java.util.Vector;

public final class TextElement extends Rect {

    protected Vector items;

    public int index = 0;

    protected BitmapFont font;

    public int textColor = 0x000000;

    public final void setIndex(int i) {
        // An index outside the list, or any index before a list exists, is ignored and the
        // previous selection stays.
        if (items == null || i < 0 || i >= items.size()) {
            return;
        }

        index = i;
    }
    public final void setFont(String fontUrl) {
        if (fontUrl == null) {
            return;
        }
        // A font is built only when the url differs from the loaded font's name; if building it
        // throws, the earlier font, or none, remains.
        if (font == null || !font.getName().equals(fontUrl)) {
            try {
                font = new BitmapFont(fontUrl);
            } catch (Exception e) {
            }
        }
    }
    public final void setFontColor(String colors) {
        if (font == null || colors == null) {
            return;
        }
        if (!font.getColors().equals(colors)) {
            font.setColors(colors);
        }
    }
    public final void setCache(boolean cache) {
        if (font == null) {
            return;
        }
        font.setBufferEnabled(cache);
    }

    public final void setText(String text, int pos) {

        // create the vector if needed
        if (items == null) {
            items = new Vector();
        }

        // Lines are added in order: with two items, pos 2 appends and pos 3 is ignored. text must
        // not be null, since indexOf is called on it.
        if (pos < 0 || pos > items.size()) {
            return;
        }

        // add the text to the item list (or replace) if it makes sense
        if (text.indexOf('\\') > -1) {
            text = StringUtil.unescape(text);
        }

        if (pos == items.size()) {
            // add the item at the end
            items.addElement(text);
        } else {
            // replace an existing element
            items.setElementAt(text, pos);
        }
    }
    public final int getDrawnWidth() {

        if (items == null || index >= items.size() || index < 0 || font == null || items.elementAt(index) == null) {
            return width;
        }
        return font.getStringWidth((String)items.elementAt(index));
    }
    public final int getDrawnHeight() {

        if (items == null || index >= items.size() || index < 0 || font == null || items.elementAt(index) == null) {
            return height;
        }
        return font.getStringHeight((String)items.elementAt(index));
    }

}
