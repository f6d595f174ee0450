package com.brilavex.uilite;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * An element drawn from one entry, chosen by index, of a list of image paths or Image objects.
 */
public final class ImageElement extends Rect {

    // images is either a vector of image urls or Image objects - index refers to the element drawn on screen
    protected Vector images;

    // whether images loaded from urls are kept in the image cache
    protected boolean cache = false;

    protected int index = 0;

    /**
     * The size comes from the current image, loaded with this element's cache flag. A missing,
     * null or unloadable entry falls back to the declared width.
     */
    public final int getDrawnWidth() {
        if (images != null && index < images.size() && index >= 0 && images.elementAt(index) != null) {

            Object obj = images.elementAt(index);
            if (obj instanceof Image) {
                return ((Image)obj).getWidth();
            } else if (obj instanceof String) {
                Image image = UiManager.getInstance().loadImage((String)images.elementAt(index), cache);
                if (image != null) {
                    return image.getWidth();
                }
            }
            return width;
        } else {
            return width;
        }
    }

    /**
     * Same rule as getDrawnWidth, applied to height.
     */
    public final int getDrawnHeight() {
        if (images != null && index < images.size() && index >= 0 && images.elementAt(index) != null) {
            Object obj = images.elementAt(index);
            if (obj instanceof Image) {
                return ((Image)obj).getHeight();
            } else if (obj instanceof String) {
                Image image = UiManager.getInstance().loadImage((String)images.elementAt(index), cache);
                if (image != null) {
                    return image.getHeight();
                }
            }
            return height;
        } else {
            return height;
        }
    }

    /**
     * pos either replaces an entry or appends at the end. A pos past the end is ignored, so the
     * list never has gaps, though the list is still created.
     */
    public final void setImage(Object image, int pos) {
        // add the image to the item list (or replace) if it makes sense
        if (image == null || pos < 0) {
            return;
        }

        // create the vector if needed
        if (images == null) {
            images = new Vector();
        }

        // verify enough positions in the vector
        if (pos > images.size()) {
            return;
        }

        if (pos == images.size()) {
            // add the item
            images.addElement(image);
        } else {
            // replace an existing element
            images.setElementAt(image, pos);
        }
    }

}
