/*
 * Abstract Canvas base that is also its own CommandListener. It owns two Vectors, items and
 * pendingItems, created in the constructor, and leaves paint and commandAction empty for
 * subclasses to override.
 */
package tagit;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas extends Canvas implements CommandListener {

    protected Vector items;
    protected Vector pendingItems;
 
    public BaseCanvas() {
        try {
            items = new Vector();
            pendingItems = new Vector();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Empties both lists together; it is final, so subclasses cannot change this.
     */
    public final void clearLists() {
        items.removeAllElements();
        pendingItems.removeAllElements();
    }

    public final void updateSize() {
        getHeight();
        getWidth();
    }

    public void paint(Graphics g) {
    }

    public void commandAction(Command c, Displayable d) {
    }   
}
