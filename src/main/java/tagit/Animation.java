package tagit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frame animation drawn over a background image
 **/
public final class Animation {

    /**
     * Frames are indexed 0 to 11. A frame that failed to load stays null.
     */
    Image[] frames = new Image[12];

    Image background;
    int x, y;
    int frameIndex;

    public Animation() {

        for (int i = 0; i < 9; i++)
        {
            // For i=0 this loads "/tagit/anime01.png".
            frames[i] = loadImage("/tagit/anime0" + (i + 1) + ".png");
        }

        // These names are required due to file naming convention, which
        // was different for the double-digit animation PNGs
        for (int i = 9; i < 12; i++)
        {
            // For i=9 this loads "/tagit/anime10.png".
            frames[i] = loadImage("/tagit/anime" + (i + 1) + ".png");
        }

        background = loadImage("/tagit/animation_bg.png");
        x = 80;
        y = 88;

        frameIndex = 0;

    }

    /**
     * No range check. Values outside 0 to 11 make draw index past the frame array.
     */
    public final void setFrame(int i) {

        this.frameIndex = i;
    }

    public final void nextFrame() {

        this.frameIndex += 1;
        // Wraps from 11 back to 0.
        this.frameIndex %= 12;
    }

    public final void drawBackground(final Graphics g)
    {
        g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void draw(final Graphics g)
    {
        g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(frames[frameIndex], x, y,
                Graphics.TOP | Graphics.LEFT);
        // Frames 2, 5 and 8 are drawn again once passed, so they stay visible. At frame 7, frames
        // 7, 2 and 5 are drawn in that order.
        if(frameIndex > 2)
        {
            g.drawImage(frames[2], x, y, Graphics.TOP | Graphics.LEFT);
        }
        if(frameIndex > 5)
        {
            g.drawImage(frames[5], x, y, Graphics.TOP | Graphics.LEFT);
        }
        if(frameIndex > 8)
        {
            g.drawImage(frames[8], x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Loads image for use on screen
     * @param resourcePath path of the image resource
     * @return the image, or null if it could not be loaded
     */
    private static Image loadImage(String resourcePath)
    {
        try {
            return Image.createImage(resourcePath);
        } catch (Exception e) {
            return null;
        }
    }
}
