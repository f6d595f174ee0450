/*
 * Checks the lightweight UI toolkit in three areas. First, how a screen's XML turns into colours,
 * visibility flags and lists of text items. Second, how painting places elements inside the
 * screen's own rectangle. Third, how the bitmap font measures and draws glyphs. Each test builds
 * its input inline and reads the result back from fields or from the pixels of an off-screen
 * Image.
 */
package com.brilavex.uilite;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import tagit.MidletRunner;

@RunWith(MidletRunner.class)
public class UiRulesTest {

    /**
     * Reads the XML from an in-memory stream and takes the screen named "s" out of the parser's
     * screens table, so every test's XML must name its screen "s" or the result is null.
     */
    private static Screen parse(String xml) {
        UiParser parser = new UiParser();
        parser.parse(new ByteArrayInputStream(xml.getBytes()));
        return (Screen) parser.screens.get("s");
    }

    @Test
    public void parserReadsColoursVisibilityAndTextLists() {
        Screen s = parse("<gui><screen name=\"s\" color=\"0xFF0000\" w=\"50\" h=\"40\">"
                + "<text name=\"t\" font=\"/tagit/testfont\" vis=\"TRUE\" text=\"A\\u00e1;\\u8a9e;\"/>"
                + "<image name=\"i\" vis=\"false\" image=\"/tagit/marker.png\"/>"
                + "<rect name=\"r\" color=\"00ff00\"/><rect name=\"bad\" color=\"#123\" vis=\"true\"/>"
                + "</screen></gui>");
        assertEquals(0xFF0000, s.color);
        assertEquals(0x00FF00, s.getElement("r").color);
        assertEquals(0xFFFFFF, s.getElement("bad").color);
        assertTrue(s.getElement("bad").visible);
        assertFalse(s.getText("t").visible);
        assertFalse(s.getImage("i").visible);
        assertNull(s.getImage("t"));
        TextElement t = s.getText("t");
        assertEquals(3, t.items.size());
        assertEquals("A\u00e1", t.items.elementAt(0));
        assertEquals("an escape above 7FFF", "\u8a9e", t.items.elementAt(1));
        assertEquals("", t.items.elementAt(2));
        s.setTextIndex(1);
        assertEquals(1, t.index);
        // Index 3 equals the item count of 3, so it is out of range and the previous index 1
        // stays.
        s.setTextIndex(3);
        assertEquals("out of range keeps the index", 1, t.index);
        s.name = null;
        s.setTextIndex(2);
        assertEquals("a screen without a name sets its texts too", 2, t.index);
    }

    @Test
    public void paintCentresOnMinus999AndPlacesNegativesFromTheFarEdge() {
        Screen s = parse("<gui><screen name=\"s\" x=\"5\" y=\"5\" color=\"FF0000\" w=\"50\" h=\"40\">"
                + "<rect name=\"r\" x=\"-10\" y=\"-999\" w=\"10\" h=\"20\" color=\"00FF00\"/>"
                + "<rect name=\"c\" x=\"-999\" y=\"2\" w=\"6\" h=\"2\" color=\"0000FF\"/>"
                + "<rect name=\"hidden\" x=\"0\" y=\"0\" w=\"50\" h=\"40\" vis=\"false\" color=\"000000\"/>"
                + "</screen></gui>");
        // The 60 by 60 image is larger than the screen, which spans 5..54 by 5..44. Pixel 2,2
        // therefore lies outside the painted area and keeps the image's white.
        Image image = Image.createImage(60, 60);
        s.paint(image.getGraphics(), null, true);
        int[] px = new int[60 * 60];
        image.getRGB(px, 0, 60, 0, 0, 60, 60);
        // r: x = 50 - 10 - 10 = 30, y = (40 - 20) / 2 = 10, both from the screen's own 5,5
        assertEquals(0x00FF00, px[15 * 60 + 35] & 0xFFFFFF);
        // In image coordinates r covers x 35..44 and y 15..34. Pixels 34,15 and 35,35 sit just
        // outside it and show the screen's red.
        assertEquals(0x00FF00, px[34 * 60 + 44] & 0xFFFFFF);
        assertEquals(0xFF0000, px[15 * 60 + 34] & 0xFFFFFF);
        assertEquals(0xFF0000, px[35 * 60 + 35] & 0xFFFFFF);
        // c: x = (50 - 6) / 2 = 22
        assertEquals(0x0000FF, px[7 * 60 + 27] & 0xFFFFFF);
        // c starts at 5 + 22 = 27 and 5 + 2 = 7, so 26,7 is still red. The hidden black rect
        // covers the whole screen, and since red still shows, it was not painted.
        assertEquals(0xFF0000, px[7 * 60 + 26] & 0xFFFFFF);
        assertEquals(0xFFFFFF, px[2 * 60 + 2] & 0xFFFFFF);
    }

    @Test
    public void fontReadsSpaceColonAndUnicodeGlyphLinesAndMeasuresWithSpacing() throws Exception {
        BitmapFont font = new BitmapFont("/tagit/testfont");
        assertEquals(3, font.getStringWidth(" "));
        assertEquals(2, font.getStringWidth(":"));
        assertEquals(4, font.getStringWidth("\u00e1"));
        assertEquals("a glyph above 7FFF", 3, font.getStringWidth("\u8a9e"));
        // Glyph widths 3, 2, 4 and 5 with 1 pixel of spacing between neighbours and none after the
        // last give 17.
        assertEquals(3 + 1 + 2 + 1 + 4 + 1 + 5, font.getStringWidth(" :\u00e1A"));
        // '?' has no glyph, so it contributes width 0 but still takes the spacing on both sides: 5
        // + 1 + 0 + 1 + 5 = 11.
        assertEquals("an unknown char adds only spacing", 5 + 1 + 0 + 1 + 5, font.getStringWidth("A?A"));
        assertEquals(8, font.getStringHeight("A"));
        assertEquals(0, font.getStringHeight("?"));
    }

    @Test
    public void fontDrawsInTheColoursLastSetWhenOnlyTheFirstRedDiffers() throws Exception {
        BitmapFont font = new BitmapFont("/tagit/testfont");
        // The two calls differ only in the red of the first colour. The test expects the second
        // call to take effect, with black glyph pixels on a blue background.
        font.setColors("ff0000,0000ff");
        font.setColors("000000,0000ff");
        Image image = Image.createImage(10, 8);
        font.drawString(image.getGraphics(), "A", 0, 0, 0, 0);
        int[] px = new int[10 * 8];
        image.getRGB(px, 0, 10, 0, 0, 10, 8);
        assertEquals("a glyph pixel", 0x000000, px[1] & 0xFFFFFF);
        assertEquals("the background", 0x0000FF, px[0] & 0xFFFFFF);
    }
}
