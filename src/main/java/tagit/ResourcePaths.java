/*
 * Collects shared resource locations: the base web address that the info canvas opens as a
 * fallback, and paths of bundled PNG images for the pulse frames, the splash screen and missing
 * album art.
 */
package tagit;

public final class ResourcePaths
{
  public static final String baseUrl = "http://billing.example/";

  public static final String pulse1Path = "/tagit/pulse1.png";

  public static final String pulse2Path = "/tagit/pulse2.png";

  public static final String pulse3Path = "/tagit/pulse3.png";

  public static final String pulse4Path = "/tagit/pulse4.png";

  public static final String splashImagePath = "/tagit/splash.png";

  public static final String noAlbumArtPath = "/tagit/NoAlbumArt.png";
}
