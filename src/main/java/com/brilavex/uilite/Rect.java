package com.brilavex.uilite;

/**
 * Base element. getDrawnWidth and getDrawnHeight give the drawn size, and a negative value means
 * the full screen size.
 */
public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
    
    public String name;
    
    public int color = 0xffffff;
    
    // dirty can be changed by parent screen upon redraw
    public boolean dirty = true;
    
    // clip means UI element contents should be clipped to the element's width/height
    public boolean clip = false;
    
    public boolean visible = true;
    
    public Rect(){
        // Starts dirty so the first paint draws it.
        dirty = true;
    }
    
    // width used for layout; subclasses may derive it from their content
    public int getDrawnWidth()
    {
        return width;
    }

    // height used for layout; subclasses may derive it from their content
    public int getDrawnHeight()
    {
        return height;
    }
}
