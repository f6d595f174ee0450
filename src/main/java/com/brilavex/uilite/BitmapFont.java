package com.brilavex.uilite;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 
 *  A font that uses a bitmap for its art. 
 */
public final class BitmapFont 
{
	/**
	 * Keyed by font name and shared by every BitmapFont of that name, so the pixels, glyph table,
	 * color cache and drawing buffer in a FontData are shared too.
	 */
	private static Hashtable fontCache = new Hashtable();

	private FontData fontData;      // data and bitmap
	private int color1, color2, color3;     // the 3 colors to use
	private int[] renderedPixels;           // the pixels used to render the image
	private int[] buffer;           // temp pixels used in offscreen drawing
	private char[] lastText;        // text rendered in buffer []
	private int bufferWidth = 64;   // total width allocated in buffer []
	private int bufferHeight = 0;   // total height allocated in buffer []
	private int textWidth;          // the width of rendered text
	private int spacing;            // spacing between chars

	private boolean cacheEnabled = true;
	private boolean bufferEnabled = false;
	private boolean alphaEnabled = false;

	/**
	 *  Get the named font
	 *  @param name The name of a font, e.g. "/fonts/10_bold" that has a .png and a .txt
	 *               file, e.g. "/fonts/10_bold.png" and "/fonts/10_bold.txt"
	 */
	public BitmapFont(String name) throws Exception {
		// try to get from cache
		FontData font = (FontData) fontCache.get(name);
		// Failed loads are not cached, so a later construction retries.
		if (font == null) {
			// see if it can be loaded
			try {
				font = loadFont(name);
			} catch (Exception e) {
				System.out.println("Died loading font: " + name);
				throw e;
			}
			// if we got it, store it in cache
			if (font != null)
				fontCache.put(name, font);
		}
		if (font != null) {
			fontData = font;
			spacing = font.spacing;
			// Until setColors picks colors other than 0,0,0, drawing uses these raw bitmap pixels,
			// because renderColors skips work when the colors match and renderedPixels is set.
			renderedPixels = font.pixels; // allow access to unrendered pixels
		}
		else
			throw new Exception("Couldn't load font: " + name);
	}

	/** Load the bitmap for the font */
	private void loadImage() {
		// load image if not done yet
		if (fontData.pixels == null) {
			try {
				Image img = Image.createImage(fontData.path + ".png");
				int w = img.getWidth();
				int h = img.getHeight();
				fontData.pixels = new int[w*h];
				img.getRGB(fontData.pixels, 0, w, 0, 0, w, h);
			} catch (Exception e) {
				System.out.println("Error loading font!: " + fontData.path);
				e.printStackTrace();
			}
		}
		// render colors
		renderColors(color1, color2, color3);
	}

	/** Load the specified font into a Hashtable and return it */
	private FontData loadFont(String fontName) {
		try {
			FontData fd = new FontData();
			fd.path = fontName;

			// load bitmap
			Image img = Image.createImage(fontName + ".png");
			int w = img.getWidth();
			int h = img.getHeight();
			// Mode 1 applies unless a "colors:" line sets another.
			fd.colorMode = 1;
			fd.width = w;
			fd.pixels = new int[w*h];
			img.getRGB(fd.pixels, 0, w, 0, 0, w, h);

			// open the font data file as a stream
			Vector charVec = new Vector();
			Vector glyphVec = new Vector();
			// load from jar file
			InputStream in = Class.class.getResourceAsStream(fontName + ".txt");
			StringBuffer sb = new StringBuffer();

			// load font file info
			boolean alldone = false;
			// A missing .txt resource leaves in null. The first read then throws, loadFont returns
			// null, and the constructor throws.
			while (!alldone) {
				int ch = 0;
				// read a full line
				while ((ch = in.read()) != -1 && (char)ch != '\n')
					sb = sb.append((char)ch);
				// An empty line ends the data, even mid-file. A blank line in CRLF text holds
				// '\r', which is not empty, so it is trimmed and skipped instead.
				if (!parseLine(sb.toString(), fd, charVec, glyphVec)) {
					// an empty line ends the data
					alldone = true;
				}
				if (ch == -1)
					alldone = true;
				sb.setLength(0);
			}
			in.close();

			// load the vectors into the arrays
			fd.chars = new char[charVec.size()];
			fd.glyphs = new Glyph[glyphVec.size()];
			for (int i=0; i < charVec.size(); i++) {
				fd.chars[i] = ((Character)charVec.elementAt(i)).charValue();
				fd.glyphs[i] = (Glyph)glyphVec.elementAt(i);
			}

			return fd;
		} catch (Exception e) {
			System.out.println("Error loading font: " + fontName);
			e.printStackTrace();
			return null;
		}
	}

	/** Parse a line in the font data file; returns false for an empty line */
	private boolean parseLine(String inLine, FontData fd, Vector charVec, Vector glyphVec) {
		String str = inLine;
		int div;
		String name, line = inLine;
		if (str == null || str.equals(""))
			return false;
		try {
			line = str.trim();
			// find the name, coords differentiator ':'
			div = line.indexOf(':');
			// a leading ':' may be the char name itself, so look for the next one
			if (div == 0) {
				// A leading ':' is taken as the name when a second ':' follows, so ":: 0,0,4,8"
				// names ':'. With no second ':', div becomes 0 and the blank name below means
				// space, as in ": 0,0,3,8".
				div = line.substring(1).indexOf(':') + 1;
			}
			// if there's no coords, skip the line
			if (div == -1)
				return true;
			// parse the name
			name = line.substring(0, div).trim();
			// if the name is blank, it is a space
			if (name.equals(""))
				name = " ";
			// get the coords
			line = line.substring(div+1).trim();
			// chop of the comment, if any
			div = line.indexOf('/');
			if (div != -1) {
				line = line.substring(0, div).trim();
			}

			// see whether it's a property or a letter
			if (name.equals("spacing")) {
				// A bad number is caught below; the line is skipped and parsing continues.
				fd.spacing = Integer.parseInt(line);
				return true;
			}

			// see whether it's a property or a letter
			if (name.equals("leading")) {
				fd.leading = Integer.parseInt(line);
				return true;
			}

			// see whether it's a property or a letter
			if (name.equals("colors")) {
				fd.colorMode = Integer.parseInt(line);
				return true;
			}

			// parse the coords
			Glyph glyph = parseCoords(line);
			if (glyph == null) {
				System.out.println("Couldn't parse coords: " + name + ": " + line);
			}
			else {
				// if it's one character, add it literally
				if (name.length() == 1) {
					// Any single-char name is taken literally, including 'u' and a backslash.
					charVec.addElement(new Character(name.charAt(0)));
					glyphVec.addElement(glyph);
				}
				// else convert the string to unicode
				else {
					String tmpName = name;
					if (name.charAt(0) == '\\') 
						name = name.substring(1);
					if (name.charAt(0) == 'u') 
						name = name.substring(1);
					if (name.length() != 4) 
						System.out.println("Couldn't parse letter name: " + tmpName);
					else {
						try {
							// Takes four hex digits. A non-hex digit is logged and the line is
							// skipped.
							int unicode = Integer.parseInt(name, 16);
							char ch = (char) unicode;
							charVec.addElement(new Character(ch));
							glyphVec.addElement(glyph);
						}
						catch (Exception e) {
							System.out.println("Exception parsing unicode: name: " + tmpName);
						}
					}
				}
			}
		}
		catch (Exception e) {
			System.out.println("Exception parsing line: " + inLine);
			System.out.println(" at point: " + line);
			e.printStackTrace();
		}
		return true;
	}

	/** Parse x, y, w, h coordinates */
	private Glyph parseCoords(String str) {
		int div, x, y, w, h;
		div = str.indexOf(',');
		// Fewer than three commas give null; text after a fourth value makes parseInt throw.
		if (div == -1)
			return null;
		x = Integer.parseInt(str.substring(0, div));
		str = str.substring(div+1).trim();
		div = str.indexOf(',');
		if (div == -1)
			return null;
		y = Integer.parseInt(str.substring(0, div));
		str = str.substring(div+1).trim();
		div = str.indexOf(',');
		if (div == -1)
			return null;
		w = Integer.parseInt(str.substring(0, div));
		str = str.substring(div+1).trim();
		h = Integer.parseInt(str);
		return new Glyph(x,y,w,h);
	}

	// API METHODS
    
   
	/** Get the font's name */
	public final String getName() {
		return fontData.path;
	}

	/** Turn buffering on or off instead of getting from cache */
	public final void setBufferEnabled(boolean bufferEnabled) {
		this.bufferEnabled = bufferEnabled;
		if (!bufferEnabled)
			buffer = null;
	}

	/** Find the glyph with a certain name */
	private Glyph findGlyph(char name) {
		// Linear scan. With duplicate names the first definition wins, and an unknown char yields
		// null, which counts as width 0.
		for (int i=0; i < fontData.chars.length; i++) {
			if (name == fontData.chars[i])
				return fontData.glyphs[i];
		}
		return null;
	}

	/** 
	 *  Set the colors of the font as alpha values toward three colors 
	 *  @param str 2 or 3 font colors as hexadecimal integers separated by commas;
	 *      with 2, the second is also used as the third.
	 *      E.g. "ffffff,000000,00ff00" for white, black, and green.
	 */
	public final void setColors(String str) {
		String[] hexColors = StringUtil.split(str, ',');
		if (hexColors.length < 2) {
			System.out.println("BitmapFont.setColors(): not enough colors! ("+str+") Need at least 2 hex colors separated by semicolons, e.g. 'ffffff,000000' for FG and BG, or  else 3 for FG1, FG2, and BG");
			return;
		}
		if (hexColors[0].startsWith("0x")) hexColors[0] = hexColors[0].substring(2); 
		if (hexColors[1].startsWith("0x")) hexColors[1] = hexColors[1].substring(2); 
		if (hexColors.length > 2) {
			if (hexColors[2].startsWith("0x")) hexColors[2] = hexColors[2].substring(2); 
		}
		// With two colors the second is reused as the third. With more than three, the second is
		// also used as the third and the rest are ignored.
		this.renderColors(Integer.parseInt(hexColors[0], 16),
				Integer.parseInt(hexColors[1], 16),
				Integer.parseInt(hexColors.length == 3 ? hexColors[2] : hexColors[1], 16));
	}

	/** Render colors for the alpha-mask */
	private void renderColors(int color1, int color2, int color3) {
		// see if changed
		if (!(this.color1 == color1 && this.color2 == color2 && this.color3 == color3) || renderedPixels == null) {

			getColors();

			// set the colors
			this.color1 = color1;
			this.color2 = color2;
			this.color3 = color3;

			// if pixels don't exist, load the image and pixels
			if (fontData.pixels == null) {
				// loadImage calls back into renderColors with the colors just stored; that nested
				// call renders only while renderedPixels is still null.
				loadImage();
				if (fontData.pixels == null)
					return;
			}

			// if we don't need to render, just use the pixels
			if (fontData.colorMode == 0) {
				// Mode 0 uses the bitmap as-is, and nothing is cached.
				renderedPixels = fontData.pixels;
				return;
			}
			else {
				// See if the these colors have already been cached for this font
				int[] coloredPixels = findCachedColors(color1, color2, color3);

				// If they were cached, stop there
				if (coloredPixels != null) {
					// The cached array is shared with other fonts of this name; clearing lastText
					// forces the next draw to re-render.
					renderedPixels = coloredPixels;
					lastText = null;
					System.gc();
					return;
				}

				// get new alphas
				int a, r, g, b;
				int alpha1=0, alpha2=0, alpha3=0;
				coloredPixels = new int[fontData.pixels.length];

				// go thru bitmap pixels
				for (int i=0; i < coloredPixels.length; i++) {

					int pixel = fontData.pixels[i];

					// get the alphas encoded in the pixels
					if (fontData.colorMode == 1) {
						// Mode 1 keeps one weight in the blue byte. It pulls toward color3, its
						// complement pulls toward color1, and color2 is unused. E.g. blue 0x40
						// with white color1 and black color3 gives alpha1 191 and red (255*191)>>8
						// = 190.
						alpha3 = pixel & 0xff;
						alpha1 = 0xff - alpha3;
						alpha2 = 0;
					}
					else if (fontData.colorMode == 2) {
						// Mode 2 takes the weights for color1, color2 and color3 from the red,
						// green and blue bytes. Each summed component stays within a byte only
						// when the three weights total at most 256.
						alpha1 = (pixel >> 16) & 0xff;
						alpha2 = (pixel >> 8) & 0xff;
						alpha3 = (pixel) & 0xff;
					}

					// A full weight takes the color directly; the weighted sum shifted by 8 would
					// give 254 for 255.
					if (alpha1 == 255)
						coloredPixels[i] = this.color1 | 0xff000000;
					else if (alpha2 == 255)
						coloredPixels[i] = this.color2 | 0xff000000;
					else if (alpha3 == 255)
						coloredPixels[i] = this.color3 | 0xff000000;
					else {

						// get the components of the original colors
						r = ((color1 >> 16) & 0xff) * alpha1 + 
						((color2 >> 16) & 0xff) * alpha2 + 
						((color3 >> 16) & 0xff) * alpha3;

						g = ((color1 >> 8) & 0xff) * alpha1 + 
						((color2 >> 8) & 0xff) * alpha2 + 
						((color3 >> 8) & 0xff) * alpha3;

						b = ((color1 ) & 0xff) * alpha1 + 
						((color2 ) & 0xff) * alpha2 + 
						((color3 ) & 0xff) * alpha3;


						// normalize the end components
						r >>= 8;
						g >>= 8;
						b >>= 8;

						a = 0xff;

						// combine the final colors
						coloredPixels[i] = 
							(a << 24) +
							(r << 16) +
							(g << 8) +
							(b << 0);
						coloredPixels[i] &= 0xffffffff;
					}
				}

				// Cache the colored version of font from FontData class level
				if (cacheEnabled)
					cacheColors(coloredPixels, color1, color2, color3);

				// Present the rendered colors to caller
				renderedPixels = coloredPixels;
			}

			lastText = null;

			System.gc();

		}
	}

	/** Return a hex string representing the current color. */
	public final String getColors() {
		return Integer.toHexString(color1) + "," + Integer.toHexString(color2) + "," + Integer.toHexString(color3);
	}

	/** Cache the rendered pixels for these colors */
	private void cacheColors(int[] coloredPixels, int color1, int color2, int color3) {
		// The unrendered bitmap itself is never put in the color cache.
		if (coloredPixels == fontData.pixels) return;
		// The key names all three colors in full; findCachedColors must build it the same way or
		// lookups miss.
		String theColors = color1 + "," + color2 + "," + color3;

		if (fontData.colorCache == null)
			fontData.colorCache = new Hashtable();

		fontData.colorCache.put(theColors, coloredPixels);
	}

	/** Return the cached colors if they exist, or null if not */
	private int[] findCachedColors(int color1, int color2, int color3) {
		// look in the colors Hashtable for these colors
		if (fontData.colorCache == null)
			return null;
		int[] coloredPixels;
		String theColors = color1 + "," + color2 + "," + color3;

		coloredPixels = (int[]) fontData.colorCache.get(theColors);

		return coloredPixels;
	}

	/** Get the width of a letter */
	private int getCharWidth(char ch) {
		Glyph glyph;
		if ((glyph = findGlyph(ch)) != null)
			return glyph.width;
		return 0;
	}

	/** Get the height of a letter */
	private int getCharHeight(char ch) {
		Glyph glyph;
		if ((glyph = findGlyph(ch)) != null)
			return glyph.height;
		return 0;
	}

	/** Get the total width of a string */
	private int measureWidth(char[] ch, int start, int len) {
		int w = 0;
		for (int i=start; i < start+len; i++) {
			// Unknown chars still add spacing. E.g. widths 5 and 6 with spacing 1 give 5+1+6+1-1 =
			// 12.
			w += getCharWidth(ch[i]) + spacing;
		}
		if (w > 0)
			w -= spacing; // no space after the last char
		return w;
	}

	/** Get the total height of a string */
	private int measureHeight(char[] ch, int start, int len) {
		int h = 0;
		for (int i=start; i < start+len; i++) {
			int hh = getCharHeight(ch[i]);
			if (hh > h)
				h = hh;
		}
		return h;
	}

	/** Get the width of a string */
	public final int getStringWidth(String str) {
		char[] chars = str.toCharArray();
		return measureWidth(chars, 0, chars.length);
	}

	/** Get the height of a string */
	public final int getStringHeight(String str) {
		char[] chars = str.toCharArray();
		return measureHeight(chars, 0, chars.length);
	}

	/** Actually draw the text */
	private void drawChars(Graphics gr, char[] ch, int start, int len, int x, int y, int xOffset, int breakWidth) {
		// determine if have to redraw the text
		boolean redraw = false;
		// if buffering and text differs (or first time, not buffering, etc....redraw
		if (bufferEnabled && buffer != null && lastText != null && lastText.length == ch.length) {
			for (int i=0; i < lastText.length; i++) {
				if (lastText[i] != ch[i]) {
					// char differs...must redraw
					redraw = true;
					break;
				}
			}
		}
		// no buffering, or doing it for first time, or different length:
		else
			redraw = true;

		if (redraw) {

			// load the art unless it has already been     
			if (renderedPixels == null)
				loadImage();

			// Determine the size of the whole text
			int stringW = measureWidth(ch, 0, ch.length) + 1;
			int stringH = measureHeight(ch, 0, ch.length);

			// If we are not buffering, use the buffer stored in the shared FontData
			if (!bufferEnabled) {
				// Without buffering, this borrows the FontData buffer shared by all fonts of this
				// name; it is handed back after drawing.
				buffer = fontData.buffer;
				bufferWidth = fontData.bufferWidth;
				bufferHeight = fontData.bufferHeight;
			}

			// With no buffer, force a new one to be allocated
			if (buffer == null) {
				// Zero sizes force the allocation below.
				bufferWidth = 0;
				bufferHeight = 0;
			}
			// if the offscreen buffer isn't big enough for the
			// text, enlarge it
			if ( bufferWidth < stringW ||
					bufferHeight < stringH) {
				// grow the width in steps of 64
				while (bufferWidth < stringW)
					bufferWidth += 64;
				// set the buffer to be exactly as high
				// needed
				if (bufferHeight < stringH)
					bufferHeight = stringH;
				// Width grows in steps of 64 and height to the exact need. E.g. a 130-pixel text
				// from an empty buffer gets width 192. A buffer that is already large enough is
				// kept.
				buffer = new int[bufferHeight * bufferWidth];
			}

			// Offset of current char in image
			int charDataOffset;
			// Offset of current char in buffer
			int bufDataOffset;

			// Where next char begins in buffer
			int destX;

			// object to hold glyph data
			Glyph glyph;
			// width and height of glyph
			int gw, gh;
			int gx, gy; // x, y point of glyph in bitmap

			textWidth = 0; // holder to remember the width of the text
			destX = 0; // this string starts at 0

			// remember a few parms
			int foreColor = color3 | 0xff000000;
			// Pixels exactly equal to opaque color3 count as background. With alpha on they take
			// color3's own top byte, which is 00 for a six-digit hex color, so they are drawn
			// fully transparent.
			int backColor = color3;
			if (!alphaEnabled)
				backColor |= 0xff000000; // make the background opaque


			// go thru each character
			for (int i=start; i < start + len; i++) {

				// try to find a glyph for this character
				if ((glyph = findGlyph(ch[i])) != null) {

					// get coords for this char
					gx = glyph.x;
					gy = glyph.y;
					gw = glyph.width;
					gh = glyph.height;

					// find the beginning of this char
					charDataOffset = gy * fontData.width;
					bufDataOffset = 0;

					// every char but the last is followed by the spacing
					int charSpace = gw;
					if (i < start + len - 1)
						charSpace += spacing;

					// draw this char in buffer
					for (int drawY=0; drawY < bufferHeight; drawY++) {
						for (int drawX=0; drawX < charSpace; drawX++) {
							if (drawY < gh && drawX < gw) {
								// draw specified char data
								int ph = renderedPixels[gx + drawX + charDataOffset];
								if (ph != foreColor)
									buffer[destX + drawX + bufDataOffset] = ph;
								else
									buffer[destX + drawX + bufDataOffset] = backColor;
							}
							// clear space between chars
							else {
								buffer[destX + drawX + bufDataOffset] = backColor;
							}
						}
						// next line in char
						charDataOffset += fontData.width;
						bufDataOffset += bufferWidth;
					}

					// next char
					destX += (gw + spacing);
				}
				// if no char, do nothing
			}

			textWidth = destX - spacing;
			lastText = ch;
		}

		// measure final dest width
		int pw = textWidth - xOffset;
		if (breakWidth > 0) {
			if (pw > breakWidth)
				pw = breakWidth;
		}

		// draw the buffer onto the screen
		gr.drawRGB(buffer, xOffset, bufferWidth, x, y, pw, bufferHeight, alphaEnabled);

		// Without buffering, hand the buffer back to the shared fontData; the next call takes it
		// again from there. With buffering, this instance keeps it for the no-redraw check.
		if (!bufferEnabled) {
			fontData.buffer = buffer;
			fontData.bufferWidth = bufferWidth;
			fontData.bufferHeight = bufferHeight;
			buffer = null;
		}

	}

	/** Draw a full string */
	public final void drawString(Graphics gr, String str, int x, int y, int xOffset, int breakWidth) {
		System.out.println("About to draw string: " + str);
		drawChars(gr, str.toCharArray(), 0, str.length(), x, y, xOffset, breakWidth);
	}

	/** Class that holds all the font data, so can be reused instead of reloaded again and again. */
	private class FontData {
		String path;        // path of the bitmap
		int width;          // the width of the bitmap
		int spacing;        // spacing between chars
		int leading;        // leading space between lines
		int[] pixels;       // pixels of original bitmap
		int[] buffer;       // secondary buffer for drawing with while rendering
		int bufferWidth;    // the width of the shared buffer
		int bufferHeight;   // the height of the shared buffer
		 
		int colorMode;      // how to combine the colors with pixel values
		char[] chars;       // char names defined in map
		Glyph[] glyphs;     // pixel areas for each char
		Hashtable colorCache; // cached colors
	}

	/** Pixel area of one char in the bitmap */
	private class Glyph {
		int x;
		int y;
		int width;
		int height;

		Glyph(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}
}
