/*
 * Screen that shows one tag result: title, artist and a localized tagged-on line, with cover art
 * in an 88-pixel box. The constructor shows a placeholder and starts a thread that waits on result
 * until the first paint notifies it or 500 ms pass. The thread then fetches the cover art and
 * swaps it in. tick advances scrollOffset, and paintContent turns that into a shift for text too
 * wide to fit. The monitor of result guards coverArt, placeholder and the cover position.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import res.motoid.text.Text;

import shazam.Dungeness;

public final class ResultDetailScreen extends ActionScreen
{
	public final TagResult result;
	
	public final String title;
	public final String artist;
	public final String taggedLine;
	
	public Image coverArt = null; /*default image shown*/
	public boolean placeholder = true;
	
	public int coverX = 44;
	public int coverY = 80;
	
	private int scrollOffset = 0;
	private int scrollStart = -1;
	private int scrollLimit = -1;
    
	static
	{
        Logger.log("ResultDetail");
    }
	
	public ResultDetailScreen(Button backButton, ResultSpec shortcut, NamedItem background, TagInfo[] screenItemInfo, TagResult result)
	{
		super(backButton, shortcut, background, screenItemInfo);
		
		this.result = result;
		title = result.title;
		artist = result.artistName;
		// Joins TAGGED_ON, a space and the result's formatted time, passing AT padded with spaces
		// as the separator.
		taggedLine = Localizer.getString(TextBundleName.name, "TAGGED_ON") + " " + result.formatDateTime(" " + Localizer.getString(TextBundleName.name, "AT") + " ");
		coverArt = ImageLoader.getInstance().loadImage("/res/motoid/png_truecolor/176_204/nocoverart.png");
		centerCover();
		
		new Thread(new Runnable()
			{
				private final ResultDetailScreen screen;
				
				{
					screen = ResultDetailScreen.this;
				}
				
				public final void run()
				{
					Image image = null;
					
					synchronized (screen.result)
					{
						try
						{
							screen.result.wait(500);
						}
						catch (InterruptedException exception) {}
					}
					
					// A null image leaves the placeholder in place and skips the refresh.
					if ((image = screen.result.getCoverArt()) != null)
					{
						// Changes the image, the flag and the position under the same lock
						// paintContent uses, so the outline never appears around the placeholder.
						synchronized (screen.result)
						{
							screen.coverArt = image;
							screen.placeholder = false;
							recenter(screen);
						}
						
						Dungeness.getInstance().refresh();
					}
				}
			}).start();
	}
	
	public final long tick(Dungeness.Ticker tickSource, long elapsed)
	{
		// Requests a repaint only when the first paint found text wider than the area;
		// scrollOffset keeps growing either way.
		scrollOffset += 2;
		if (scrollLimit > 0) tickSource.requestRepaint();
		
		return 100;
	}
	
	private void centerCover()
	{
		int coverWidth, coverHeight;
		
		coverWidth = coverArt.getWidth();
		if (coverWidth < 88)
		{
			// Smaller images are centered in the 88-pixel box: a 60-wide image gives 44 + 28 / 2 =
			// 58. Larger images start at the box corner and are cropped by the clip in
			// paintContent.
			coverX = 44 + ((88 - coverWidth) / 2);
		}
		else coverX = 44;
		
		coverHeight = coverArt.getHeight();
		if (coverHeight < 88)
		{
			coverY = 80 + ((88 - coverHeight) / 2);
		}
		else coverY = 80;
	}
	
	public final void paintContent(Graphics graphics)
	{
		int offsetX, titleLength, artistLength, maxR, newLimit;
		Font font;
		
		font = graphics.getFont();
		offsetX = 0;
		maxR = background.getWidth() - 56;
		titleLength = font.stringWidth(this.title);
		artistLength = font.stringWidth(this.artist);
		
		if (scrollLimit == -1)
		{
			/*FIRST REFRESH*/
			newLimit = Math.max(titleLength, artistLength);
			// Example: a background 176 wide gives maxR 120, and a 150-wide title with a 16-pixel
			// font gives scrollLimit 30 + 16 = 46.
			if (newLimit > maxR)
			{
				this.scrollStart = 0;
				this.scrollOffset = 0;
				this.scrollLimit = newLimit - maxR + (1 * font.getHeight());
			}
			else
			{
				this.scrollLimit = 0;
				this.scrollStart = -1;
			}
		}
		else
		{
			// For the first 20 units after scrollStart the text holds still, which is ten ticks at
			// 2 each. It then shifts left until it passes scrollLimit, when scrollStart resets and
			// the cycle restarts.
			offsetX = Math.max(scrollOffset - scrollStart - 20, 0);
			if (offsetX > scrollLimit)
			{
				scrollStart = scrollOffset;
				offsetX = 0;
			}
		}
		
		int w = ((Displayable) Dungeness.getInstance()).getWidth();
		int h = ((Displayable) Dungeness.getInstance()).getHeight();
		
		for (int i = 0; i < items.length; i++)
		{
			TagInfo info = items[i];
			int px = info.index;
			// An index of -2 means the horizontal center of the background.
			if (px == -2) px = background.getWidth() / 2;
			
			// Keys are compared by reference, so layouts must use the Text constants themselves.
			// Only title and artist are clipped to maxR and shifted, and only when they are wider
			// than maxR.
			if (info.name == Text.titleKey)
			{
				graphics.setColor(info.position);
				graphics.setClip(px, info.lineCount, maxR, font.getHeight());
				graphics.drawString(this.title, (titleLength > maxR) ? (px - offsetX) : px, info.lineCount, info.length);
				graphics.setClip(0, 0, w, h);
			}
			else if (info.name == Text.artistKey)
			{
				graphics.setColor(info.position);
				graphics.setClip(px, info.lineCount, maxR, font.getHeight());
				graphics.drawString(this.artist, (artistLength > maxR) ? (px - offsetX) : px, info.lineCount, info.length);
				graphics.setClip(0, 0, w, h);
			}
			else if (info.name == Text.taggedKey)
			{
				graphics.setColor(info.position);
				graphics.drawString(this.taggedLine, px, info.lineCount, info.length);
			}
		}
		
		synchronized (result)
		{
			if (!placeholder)
			{
				/*DOTTED OUTLINE AROUND THE COVER ART*/
				graphics.setColor(0xd38050);
				graphics.setStrokeStyle(Graphics.DOTTED);
				for (int i = 0; i < 3; i++)
				{
					// Three dotted rectangles, each one pixel further out than the last, frame the
					// 88 by 88 box whose corner is at 44, 80.
					graphics.drawRect(44 - i, 80 - i, 88 + i * 2 - 1, 88 + i * 2 - 1);
				}
				graphics.setStrokeStyle(Graphics.SOLID);
			}
			
			graphics.setClip(44, 80, 88, 88);
			graphics.drawImage(this.coverArt, this.coverX, this.coverY, graphics.TOP | graphics.LEFT);
			// Wakes the loader thread waiting in the constructor, so fetching starts once a paint
			// has drawn the current image.
			result.notify();
		}
		
		/*RESET THE CLIP*/
		graphics.setClip(0, 0, ((Displayable) Dungeness.getInstance()).getWidth(), ((Displayable) Dungeness.getInstance()).getHeight());
    }
	
	/**
	 * Recomputes the cover art position after the image has changed.
	 */
	public static void recenter(ResultDetailScreen screen)
	{
		screen.centerCover();
	}
}
