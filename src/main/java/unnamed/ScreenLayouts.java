/*
 * Static layout tables, one TagInfo array per screen, listing which text keys to draw and where.
 * Most entries name localized keys. The content layouts instead use the Text title, artist and
 * tagged keys, which ResultDetailScreen matches by reference to draw the result's own strings.
 */
package unnamed;

import res.motoid.text.Text;

public final class ScreenLayouts
{
	/**
	 * The fifth argument holds Graphics anchor sums: 24 is TOP | RIGHT, 20 is TOP | LEFT and 17 is
	 * TOP | HCENTER.
	 */
	public static final TagInfo[] blankItems = new TagInfo[]
	{
		new TagInfo("BLANK", 0xffffff, 166, 55, 24, 1),
		new TagInfo("NEAR_SPEAKER", 0xffffff, 166, -1, 24, 0)
	};
	
	/**
	 * A -2 in the third argument comes with anchor 17, and ResultDetailScreen treats an index of
	 * -2 as the horizontal center of the background.
	 */
	public static final TagInfo[] listeningItems = new TagInfo[]
	{
		new TagInfo("LISTENING", 0xffffff, -2, 130, 17, 0)
	};
	
	public static final TagInfo[] analysingItems = new TagInfo[]
	{
		new TagInfo("ANALYSING", 0xffffff, -2, 130, 17, 0)
	};
	
	/**
	 * Labels use 50 with a right anchor and values use 55 with a left anchor on the same row, so
	 * each label ends just before its value begins.
	 */
	public static final TagInfo[] contentItems = new TagInfo[]
	{
		new TagInfo("CONTENT", 0xffffff, -2, 5, 17, 1),
		new TagInfo("SONG_LABEL", 0xffffff, 50, 35, 24, 0),
		new TagInfo(Text.titleKey, 0xffffff, 55, 35, 20, 0),
		new TagInfo("ARTIST_LABEL", 0xffffff, 50, 55, 24, 0),
		new TagInfo(Text.artistKey, 0xffffff, 55, 55, 20, 0)
	};
	
	/**
	 * Same as contentItems, except that the header shows the tagged-on line instead of the CONTENT
	 * string.
	 */
	public static final TagInfo[] taggedContentItems = new TagInfo[]
	{
		new TagInfo(Text.taggedKey, 0xffffff, -2, 5, 17, 1),
		new TagInfo("SONG_LABEL", 0xffffff, 50, 35, 24, 0),
		new TagInfo(Text.titleKey, 0xffffff, 55, 35, 20, 0),
		new TagInfo("ARTIST_LABEL", 0xffffff, 50, 55, 24, 0),
		new TagInfo(Text.artistKey, 0xffffff, 55, 55, 20, 0)
	};
	
	public static final TagInfo[] songListItems = new TagInfo[]
	{
		new TagInfo("SONG_LIST", 0xffffff, 10, 5, 20, 1)
	};
	
	public static final TagInfo[] helpItems = new TagInfo[]
	{
		new TagInfo("HELP", 0xffffff, 10, 5, 20, 1)
	};
	
	public static final TagInfo[] menuItems = new TagInfo[]
	{
		new TagInfo("ID", 0xffffff, 10, 40, 20, 0),
		new TagInfo("BROWSE", 0xffffff, 10, 70, 20, 0),
		new TagInfo("ABOUT", 0xffffff, 10, 100, 20, 0),
		new TagInfo("UPGADE", 0xffffff, 10, 130, 20, 0)
	};
	
	public static final TagInfo[] helpIdItems = new TagInfo[]
	{
		new TagInfo("HELP_ID", 0xffffff, 10, 15, 20, 1)
	};
	
	public static final TagInfo[] helpBrowseItems = new TagInfo[]
	{
		new TagInfo("HELP_BROWSE", 0xffffff, 10, 15, 20, 1)
	};
	
	public static final TagInfo[] helpAboutItems = new TagInfo[]
	{
		new TagInfo("HELP_ABOUT", 0xffffff, 10, 15, 20, 1)
	};
	
	public static final TagInfo[] confirmExitItems = new TagInfo[]
	{
		new TagInfo("CONFIRM_EXIT", 0xffffff, -2, 80, 17, 1)
	};
	
	public static final TagInfo[] initErrorItems = new TagInfo[]
	{
		new TagInfo("INIT_ERROR", 0xffffff, -2, 80, 17, 1)
	};
	
	public static final TagInfo[] networkErrorItems = new TagInfo[]
	{
		new TagInfo("NETWORK_ERROR", 0xffffff, -2, 80, 17, 1),
		new TagInfo("AGAIN", 0xffffff, -2, -1, 17, 1)
	};
	
	/**
	 * Assigned in the static block below.
	 */
	public static final TagInfo[] noMatchItems;
	
	static
	{
		TagInfo[] recordErrorItems = new TagInfo[]
		{
			new TagInfo("RECORD_ERROR", 0xffffff, -2, 80, 17, 1),
			new TagInfo("AGAIN", 0xffffff, -2, -1, 17, 1)
		};
		
		noMatchItems = new TagInfo[]
		{
			new TagInfo("NO_MATCH", 0xffffff, -2, 80, 17, 1),
			new TagInfo("AGAIN", 0xffffff, -2, -1, 17, 1)
		};
	}
}
