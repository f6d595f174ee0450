package com.brilavex.uilite;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen fills its own rectangle and then draws its children, placed relative to its own x and
 * y.
 */
public final class Screen extends Rect {

    Vector children = new Vector();

    /**
     * Returns null when the first child with this name is not an image element, even if a later
     * child of that name is.
     */
    public final ImageElement getImage(String id) {
        Rect r;
        if ( (r = getElement(id)) != null) {
            if (r instanceof ImageElement) {
                return (ImageElement)r;
            }
        }
        return null;
    }

    public final TextElement getText(String id) {
        Rect r;

        if ( (r = getElement(id)) != null) {
            if (r instanceof TextElement) {
                return (TextElement)r;
            }
        }
        return null;
    }

    public final Rect getElement(String id) {
        Rect r;

        if (id == null || children == null || children.size() == 0) {
            return null;
        }

        // look for a child element with the given id and return it
        for (int i = 0; i < children.size(); i++) {
            r = (Rect)children.elementAt(i);
            // The first child with a matching name wins, so later duplicates are never returned.
            if (id.equals(r.name)) {
                return r;
            }
        }

        return null;
    }

    public final void setTextIndex(int i) {
        Rect r;

        if (children == null || children.size() == 0) {
            return;
        }


        // set text indices on any child text elements
        for (int j = 0; j < children.size(); j++) {
            r = (Rect)children.elementAt(j);
            if (r instanceof TextElement) {
                TextElement t = (TextElement)r;
                t.setIndex(i);
            }
        }
    }

    public final void paint(Graphics g, Canvas activeCanvas, boolean fromPaint) {
        // draw the background for the screen (if dirty or requested)
        int w = width == 0 ? activeCanvas.getWidth() : width;
        int h = height == 0 ? activeCanvas.getHeight() : height;

        // store our clip so it can be restored after an image is drawn with a custom clip
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        if ((dirty || fromPaint) && this.visible == true) {
            g.setColor(color);
            g.fillRect(x, y, w, h);
        }
        // Cleared even when the screen is invisible, so the background is redrawn only when paint
        // is forced.
        dirty = false;

        // draw all child elements that are dirty
        for (int i = 0; i < children.size(); i++) {
            Rect r = (Rect)children.elementAt(i);

            // An invisible child keeps its dirty flag, so it is drawn on the first pass after it
            // becomes visible.
            if ((fromPaint || r.dirty) && r.visible == true) {
                r.dirty = false; // always cancel dirty flags for child

                // use child width/height if specified, else use that of the screen
                int rWidth = r.getDrawnWidth();
                int rHeight = r.getDrawnHeight();
                if (rWidth < 0) {
                    rWidth = w;
                }
                if (rHeight < 0) {
                    rHeight = h;
                }

                // -999 centers the child, other negative values are relative to the right/bottom edge,
                // otherwise child coords are screen-relative
                int rx, ry;
                // Example with w 240 and rWidth 40: x of -999 gives 100, x of -10 gives 190, and x
                // of 10 stays 10.
                if (r.x == -999) {
                    rx = (w - rWidth) / 2;
                } else if (r.x < 0) {
                    rx = w - rWidth + r.x;
                } else {
                    rx = r.x;
                }
                if (r.y == -999) {
                    ry = (h - rHeight) / 2;
                } else if (r.y < 0) {
                    ry = h - rHeight + r.y;
                } else {
                    ry = r.y;
                }

                if (r instanceof ImageElement) {
                    ImageElement img = (ImageElement)r;
                    if (img.images != null && img.index < img.images.size()) {
                        Object obj = img.images.elementAt(img.index);
                        if (obj != null) {
                            // With clip set, the clip uses the declared width and height, not the
                            // size taken from the image.
                            Image image = null;
                            // the entry is either an image path loaded on the fly or an Image object
                            if (img.clip == true) {
                                // clip to the element's bounds
                                g.setClip(x + rx, y + ry, img.width, img.height);
                            }
                            if (obj instanceof String) {
                                // Loaded without being added to the cache, though an image already
                                // in the cache is still reused.
                                image = UiManager.loadImage((String)obj, false);
                                if (image != null) {
                                    g.drawImage(image, x + rx, y + ry, Graphics.LEFT | Graphics.TOP);
                                }
                            } else if (obj instanceof Image) {
                                image = (Image)obj;
                                g.drawImage(image, x + rx, y + ry, Graphics.LEFT | Graphics.TOP);
                            }
                            if (img.clip == true) {
                                // return clip region
                                g.setClip(clipX, clipY, clipWidth, clipHeight);
                            }
                        }
                    }
                } else if (r instanceof TextElement) {
                    TextElement t = (TextElement)r;
                    String text = null;
                    if (t.font != null && t.items != null && t.index < t.items.size()) {
                        text = (String)t.items.elementAt(t.index);
                        if (text != null) {
                            // A width limit is passed only when clip is set; otherwise zero is
                            // passed.
                            t.font.drawString(g, text, x + rx, y + ry, t.textColor, t.clip == true ? t.width : 0);
                        }
                    }
                } else if (r instanceof Rect) {
                    // could be just a rectangle, so draw as such
                    g.setColor(r.color);
                    // Any other element, including a plain rectangle, is filled with its own color
                    // at its derived size.
                    g.fillRect(x + rx, y + ry, rWidth, rHeight);
                }

            }

        }

        // force garbage collection
        System.gc();
    }

}
