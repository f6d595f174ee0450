/*
 * Keeps one registry of parsed screens and is the entry point for loading a layout, painting a
 * screen by id and finding its elements. load runs UiParser on a background thread and adopts the
 * parser's screen table, waitUntilLoaded joins that thread, and paint and the element getters all
 * go through getScreen. loadImage is a static loader with an optional shared cache, which
 * getScreen empties on each call.
 */
package com.brilavex.uilite;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiManager {

    // singleton instance
    protected static UiManager instance = null;

    // hashtable containing all the UI elements
    protected Hashtable screens = new Hashtable();

    // hashtable containing all loaded (cached) images
    protected static Hashtable imageCache = null;

    // file path to the gui descriptor file in the jar
    protected String path = null;

    // reference to load thread
    protected Thread loadThread = null;

    // singleton pattern
    public static UiManager getInstance() {
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    private UiManager() {
    }

    /**
     * Text elements are not marked dirty here, so the new line appears once paint runs with forced
     * true or the element is dirtied some other way.
     */
    public final void setSelected ( int index )
    {
        if ( screens == null || screens.size() == 0 ) return;
    
        Enumeration enumeration = screens.elements();
            
        while ( enumeration.hasMoreElements() ) {
    
            Screen screen;
                
            if ( (screen = (Screen) enumeration.nextElement() ) == null ) {
                continue;
            }
    
            screen.setTextIndex( index );
        }
    }

    public final boolean load(String filePath, boolean sync) {
        this.path = filePath;

        // start thread to parse the file (it could be large or just take time)
        loadThread = new Thread() {

            public final void run() {
                try {

                    UiParser parser = new UiParser();
                    InputStream inputStream;

                    // Class.class resolves a path that does not start with '/' inside the
                    // java.lang package.
                    inputStream = Class.class.getResourceAsStream(path);
                    // The parser's table is adopted before parsing, so screens appear here one by
                    // one as their end tags are read, and previously loaded screens are gone from
                    // this point on.
                    screens = parser.screens;
                    parser.parse(inputStream);
                    
                } catch (Exception e) {
                    System.out.println("Error loading GUI!");
                    e.printStackTrace();
                }

            }
        };

        loadThread.start();

        // Without sync this returns at once, so the result reflects whatever screens holds then:
        // the earlier table if the thread has not reached the assignment, or the new one, possibly
        // still empty.
        if (sync) {
            try {
                // wait until fully parsed according to request
                loadThread.join();
            } catch (Exception e) {
                System.out.println("UiManager.load(): error waiting for parse thread to finish.");
                e.printStackTrace();
            }
        }

        if (screens == null || screens.size() == 0) {
            return false;
        }

        return true;
    }

    public final void waitUntilLoaded() {

        // Returns at once when load was never called or its thread has already finished.
        if (loadThread != null && loadThread.isAlive()) {
            try {
                loadThread.join();
            } catch (Exception e) {
                System.out.println("UiManager.waitUntilLoaded(): error waiting for parse thread to finish.");
                e.printStackTrace();
            }
        }
    }

    public final void paint(String id, Graphics g, Canvas activeCanvas, boolean forced) {

        Screen screen;

        if ((screen = getScreen(id)) != null) {
            screen.paint(g, activeCanvas, forced);
        }
    }

    public final Screen getScreen(String id) {
        // return reference to the screen for the given id
        if (screens != null) {
            // Every lookup, including each paint and element getter here, empties the shared image
            // cache, so images cached by loadImage last only until the next getScreen call.
            if (imageCache != null) {
                // drop cached images
                imageCache.clear();
            }
            return (Screen)screens.get(id);
        }
        return null;
    }

    public final ImageElement getImage(String screenID, String imageID) {
        Screen s;

        if ((s = getScreen(screenID)) != null) {
            return s.getImage(imageID);
        }
        return null;
    }

    public final TextElement getText(String screenID, String textID) {
        Screen s;

        if ((s = getScreen(screenID)) != null) {
            return s.getText(textID);
        }
        return null;
    }

    public final Rect getElement(String screenID, String elementID) {
        Screen s;

        if ((s = getScreen(screenID)) != null) {
            return s.getElement(elementID);
        }
        return null;
    }

    // image loading for general use
    public static Image loadImage(String src, boolean cache) {

        if (src == null) {
            return null;
        }

        Image image = null;
        // The cache is read whatever cache says, so an image stored by one caller is also returned
        // to another that passed false.
        if (imageCache != null) {
            image = (Image)imageCache.get(src);
        }

        if (image == null) {
            try {
                // createImage reads a resource from the application jar; on failure the error is
                // printed and null is returned.
                image = Image.createImage(src);
            } catch (Exception e) {
                System.out.println("Error loading image: " + src);
                e.printStackTrace();
            }

            // Only successful loads with cache true are stored, keyed by the exact src string; the
            // table is created on the first such store.
            if (image != null && cache) {
                // add it to the cached image list
                if (imageCache == null) {
                    imageCache = new Hashtable();
                }
                imageCache.put(src, image);
            }
        }

        return image;
    }

        
}
