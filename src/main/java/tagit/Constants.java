/*
 * Holds shared constants: the out-of-storage message text and two numeric codes.
 */
package tagit;

public final class Constants
{
  public static final String noSpaceMessage = "There is no space available to store data on your phone.  Please clear some space and re-launch the application.";
  public static final int CODE_ONE = 1;
  public static final int CODE_TWO = 2;

  /**
   * Runs once when the class initializes. The array is local, so it is discarded when the block
   * ends.
   */
  static
  {
    // Menu labels, three variants per entry; never read
    String[] menuLabels = {
      "find song", "find song", "find song", "manage tags", "manage tags", "manage tags",
      "help me out", "help me out", "help me out", "exit", "exit", "exit", "get ringer", "get ringer",
      "get ringer", "get wallpaper", "get wallpaper", "get wallpaper", "recommended", "recommended",
      "recommended", "sms me", "sms me", "sms me" };
  }
}
