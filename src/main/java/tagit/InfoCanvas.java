/*
 * Implements a full-screen info canvas that paints a white page with optional top, middle and
 * bottom images, an optional rounded panel with a red border, and a message. The left soft key
 * restores the screen popped from app.screenManager. The right soft key opens the lyrics link of
 * infoLink in the platform browser, and falls back to ResourcePaths.baseUrl on error. Soft-key
 * codes depend on the value from getHandsetBucket(). Layout is computed lazily in showNotify or
 * paint and is recomputed after each hideNotify.
 */
package tagit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoCanvas extends Canvas
{
  protected int canvasWidth;
  protected int canvasHeight;
  protected boolean linkEnabled;
  private String message;
  private TAGit app;
  private TagRecord infoLink;
  private Image topImage;
  private Image bottomImage;
  private Image middleImage;
  private boolean showBorder;
  private int borderX;
  private int borderY;
  private int innerX;
  private int innerY;
  private boolean initialized = false;

  public InfoCanvas(TAGit midlet)
  {
    app = midlet;
    setFullScreenMode(true);
    topImage = null;
    bottomImage = null;
    message = null;
    linkEnabled = true;
    infoLink = new TagRecord(null, null, null);
  }

  protected final void keyPressed(int keyCode)
  {
    // Bucket 3 uses 22/-22 for the right soft key and 21/-21 for the left. Buckets 2, 4 and 5 use
    // 7/-7 and 6/-6. Other buckets act on no key, but the canvas still repaints.
    if (app.getHandsetBucket() == 3) {
      switch (keyCode) {
      case -22:
      case 22:
        rightSoftAction();
        break;
      case -21:
      case 21:
        leftSoftAction();
      }

    }
    else if (app.getHandsetBucket() == 2)
    {
      switch (keyCode) {
      case -7:
      case 7:
        rightSoftAction();
        break;
      case -6:
      case 6:
        leftSoftAction();
      }

    }
    else if (app.getHandsetBucket() == 4)
    {
      switch (keyCode) {
      case -7:
      case 7:
        rightSoftAction();
        break;
      case -6:
      case 6:
        leftSoftAction();
      }

    }
    else if (app.getHandsetBucket() == 5)
    {
      switch (keyCode) {
      case -7:
      case 7:
        rightSoftAction();
        break;
      case -6:
      case 6:
        leftSoftAction();
      }

    }

    repaint();
  }

  private void leftSoftAction()
  {
    try
    {
      this.linkEnabled = true;
      // Re-enables the link before the canvas switches to the screen popped from the manager.
      this.app.display.setCurrent(this.app.screenManager.pop());
    }
    catch (Exception e)
    {
      Alert alert = new Alert("Error", "Exception in leftSoftButton: " + e.toString() + " : " + e.getMessage(), null, AlertType.ERROR);

      // The alert stays until dismissed and then returns to this canvas.
      alert.setTimeout(Alert.FOREVER);
      this.app.display.setCurrent(alert, this);
    }
  }

  private void rightSoftAction()
  {
    try {
      // Does nothing while linkEnabled is false. Any exception from the lyrics request triggers a
      // second request to baseUrl, and a failure of that request is ignored.
      if ((this.linkEnabled) && (this.infoLink != null))
        this.app.platformRequest(infoLink.getLyrics());
    } catch (Exception e) {
      try {
        this.app.platformRequest(ResourcePaths.baseUrl);
      }
      catch (Exception exception)
      {
      }
    }
  }

  private void initialize()
  {
    try
    {
      computeLayout();
      // Set only on success, so a failed layout is retried on the next showNotify or paint, and
      // the error alert is shown again.
      initialized = true;
    }
    catch (Exception e)
    {
      Alert alert = new Alert("Error", "Error initializing InformationCanvas: " + e.toString() + " : " + e.getMessage(), null, AlertType.ERROR);

      alert.setTimeout(Alert.FOREVER);
      app.display.setCurrent(alert, this);
    }
  }

  public final void showNotify()
  {
    if (!initialized)
      initialize();
  }

  public final void hideNotify()
  {
    // Clearing the flag makes the next showNotify recompute the size, picking up any change made
    // while hidden.
    initialized = false;
  }

  private void computeLayout()
  {
    canvasWidth = getWidth();
    // Bucket 2 fixes the height at 208 pixels, regardless of getHeight().
    canvasHeight = (app.getHandsetBucket() == 2 ? 208 : getHeight());
  }

  public final void paint(Graphics g)
  {
    if (!initialized) {
      initialize();
    }
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, getWidth(), getHeight());

    if (topImage != null)
      g.drawImage(topImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    if (middleImage != null)
    {
      int y;
      // The middle image sits directly below the top image, or at the top edge when there is no
      // top image.
      if (topImage == null) {
        y = 0;
      }
      else {
        y = topImage.getHeight();
      }
      g.drawImage(middleImage, 0, y, Graphics.TOP | Graphics.LEFT);
    }

    if (showBorder)
    {
      g.setColor(255, 0, 0);
      // Draws a red rounded rectangle inset by borderX/borderY below the top image; a white one
      // inset by innerX/innerY is drawn over it. The visible red edge is the difference of the two
      // insets; for example, insets of 5 and 8 leave 3 red pixels on each side.
      g.fillRoundRect(borderX, borderY + topImage.getHeight(), canvasWidth - 2 * borderX, canvasHeight - topImage.getHeight() - 2 * borderY, 20, 20);

      g.setColor(255, 255, 255);
      g.fillRoundRect(innerX, innerY + topImage.getHeight(), canvasWidth - 2 * innerX, canvasHeight - topImage.getHeight() - 2 * innerY, 20, 20);
    }

    // Message text is drawn in black, 10 pixels inside the inner inset and below the top image.
    g.setColor(0, 0, 0);

    if (message != null)
    {
      g.drawString(message, innerX + 10, innerY + topImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
    }

    // The bottom image is aligned to the full getHeight(), not to the bucket-adjusted
    // canvasHeight.
    if (bottomImage != null)
      g.drawImage(bottomImage, 0, getHeight() - bottomImage.getHeight(), Graphics.TOP | Graphics.LEFT);
  }
}
