/*
 * Draws an analyzing animation: a background image with twelve bars laid over it. Each bar shows
 * one of six bar images, chosen by that bar's offset, and each advance() call steps every bar one
 * frame.
 */
package tagit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BarAnimation
{
  Image background;

  Image[] bars;
  /**
   * Holds the frame index into bars for each bar. A negative value hides the bar until advance()
   * counts it back up to zero.
   */
  int[] barOffsets = new int[] {
      0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0, 1 };
  int x;
  int y;

  public BarAnimation()
  {
    bars = new Image[6];
    for (int i = 0; i < 6; i++)
      bars[i] = loadImage("/tagit/bar" + i + ".png");

    background = loadImage("/tagit/analyzing_animation_bg.png");
    x = 81;
    y = 95;
  }

  public final void advance()
  {
    for (int i = 0; i < barOffsets.length; i++)
    {
      barOffsets[i] += 1;
      // Past the last frame, a bar restarts below zero by (10 - i) / 2, using integer division.
      // For example, bar 0 waits 5 steps, while bar 11 restarts at 0 because -1 / 2 is 0.
      if (barOffsets[i] > 5)
        barOffsets[i] = 0 - Math.abs((10 - i) / 2);
    }
  }

  public final void paint(Graphics g)
  {
    g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);

    for (int i = 0; i < barOffsets.length; i++)
    {
      // Bars sit 3 pixels apart, starting 20 pixels right of and below the background's corner.
      if (barOffsets[i] >= 0)
        g.drawImage(bars[barOffsets[i]], x + 20 + 3 * i, y + 20, Graphics.TOP | Graphics.LEFT);
    }
  }

  private static Image loadImage(String path)
  {
    try
    {
      return Image.createImage(path);
    }
    catch (Exception e)
    {
    }
    // Returns null when the image cannot be created; the exception is dropped.
    return null;
  }
}
