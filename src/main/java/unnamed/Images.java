/*
 * Static table of image resources. Single images are NamedItem paths, and paired images are
 * ItemInfo entries built from two paths, four ints and a long.
 */
package unnamed;

public final class Images
{
	public static final NamedItem homeIcon = new NamedItem("/res/motoid/png_truecolor/176_204/home.png");
	
	public static final NamedItem trackIcon = new NamedItem("/res/motoid/png_truecolor/176_204/track.png");
	public static final NamedItem listIcon = new NamedItem("/res/motoid/png_truecolor/176_204/list.png");
	/**
	 * Same path as listIcon, but a separate object.
	 */
	public static final NamedItem listIconAlt = new NamedItem("/res/motoid/png_truecolor/176_204/list.png");
	
	public static final ItemInfo splashAnimation = new ItemInfo("/res/motoid/png_truecolor/176_204/splash.png", "/res/motoid/png_truecolor/176_204/pulse.png", 89, 70, 36, 39, 200L);
	/**
	 * Shares work.png with analysingAnimation; only the second image and the numbers differ.
	 */
	public static final ItemInfo recordAnimation = new ItemInfo("/res/motoid/png_truecolor/176_204/work.png", "/res/motoid/png_truecolor/176_204/record.png", 55, 62, 66, 66, 830L);
	public static final ItemInfo analysingAnimation = new ItemInfo("/res/motoid/png_truecolor/176_204/work.png", "/res/motoid/png_truecolor/176_204/analysing.png", 58, 65, 59, 59, 200L);
	
	public static final NamedItem dialogsImage = new NamedItem("/res/motoid/png_truecolor/176_204/dialogs.png");
}
