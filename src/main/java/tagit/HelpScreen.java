/*
 * Implements a full-screen help canvas with two modes: a four-entry menu painted from the
 * UiManager layout "help_me", and a help page painted from "help_screen" plus the selected index.
 * Arrow keys move the selection in menu mode. Fire opens the selected page, except entry 3, which
 * opens an upgrade URL in the platform browser and quits. Soft keys step back from a page to the
 * menu, or from the menu to the canvas given to setPreviousCanvas.
 */
package tagit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.brilavex.uilite.UiManager;

public final class HelpScreen extends BaseCanvas
{
  private TAGit app;
  private Canvas previousCanvas;
  private int mode;
  private int selectedIndex;
  private static int MODE_MENU = 0;
  private static int MODE_HELP = 1;

  public HelpScreen(TAGit midlet)
  {
    setFullScreenMode(true);
    app = midlet;
    previousCanvas = null;
    mode = MODE_MENU;
    selectedIndex = 0;
  }

  private void launchUpgrade()
  {
    // If the property is absent or is the literal text "null", there is no upgrade link and
    // nothing happens.
    String upgradeUrl = app.getAppProperty("upgradeUrl");

    if ((upgradeUrl == null) || (upgradeUrl.equals("null")))
      return;
    upgradeUrl = upgradeUrl + "?id=" + app.getHandsetId();
    upgradeUrl = upgradeUrl + "&ver=" + app.getAppProperty("MIDlet-Version");
    upgradeUrl = upgradeUrl + "&lang=" +
      System.getProperty("microedition.locale");

    // Registration supplies the carrier, device and user IDs that are appended as extra query
    // parameters.
    DeviceRegistrar registrar = new DeviceRegistrar(app);
    registrar.register();
    upgradeUrl = upgradeUrl + "&MotoCarrierId=" + registrar.getCarrierId();
    upgradeUrl = upgradeUrl + "&MotoDeviceId=" + registrar.getDeviceId();
    upgradeUrl = upgradeUrl + "&MotoUID=" + registrar.getUid();
    try
    {
      app.platformRequest(upgradeUrl);
      // Quits only if platformRequest did not throw; on failure the stack trace is printed and
      // this screen stays current.
      TAGit.quit();
    }
    catch (Exception e2)
    {
      e2.printStackTrace();
    }
  }

  protected final void keyPressed(int keyCode)
  {
    // The menu has four entries, 0..3, and wraps at both ends.
    switch (getGameAction(keyCode))
    {
      case DOWN:
        if (mode == MODE_MENU)
        {
          if (selectedIndex < 3)
            this.selectedIndex += 1;
          else if (selectedIndex == 3)
            this.selectedIndex = 0;
        }
        break;
      case UP:
        if (mode == MODE_MENU)
        {
          if (selectedIndex > 0)
            this.selectedIndex -= 1;
          else if (selectedIndex == 0)
            this.selectedIndex = 3;
        }
        break;
      case FIRE:
        // Fire is not limited to menu mode; on a help page it leaves the mode unchanged, because
        // entry 3 never reaches a help page.
        if (selectedIndex == 3)
          launchUpgrade();
        else
          mode = MODE_HELP;
        break;
    }

    // Raw key codes are checked after the game-action switch, so one key press can be handled by
    // both switches.
    switch (keyCode)
    {
      case -22:
      case -7:
      case 7:
      case 22:
        if (mode == MODE_MENU)
          returnToPrevious();
        else if (mode == MODE_HELP)
          mode = MODE_MENU;
        break;
    }

    repaint();
  }

  public final void paint(Graphics g)
  {
    if (mode == MODE_MENU) {
      try {
        for (int i = 0; i < 4; i++) {
          // Only the image matching the selection is made visible, which highlights that entry.
          UiManager.getInstance().getImage("help_me", "helpimg" + i).visible = (i == selectedIndex);
        }
        UiManager.getInstance().paint("help_me", g, this, true);
      }
      catch (Exception e) {
        // Any layout failure is drawn as text at the top left instead of the menu.
        g.drawString(e.toString() + e.getMessage(), 0, 0, Graphics.TOP | Graphics.LEFT);
      }
    }
    else if (mode == MODE_HELP) {
      System.out.println("Drawing help_screen" + selectedIndex);
      UiManager.getInstance().paint("help_screen" + selectedIndex, g, this, true);
    }
  }

  public final void setPreviousCanvas(Canvas prevCanvas)
  {
    previousCanvas = prevCanvas;
  }

  private void returnToPrevious()
  {
    // If no previous canvas was set, the back key in menu mode does nothing.
    if (previousCanvas != null)
      app.display.setCurrent(previousCanvas);
  }
}
