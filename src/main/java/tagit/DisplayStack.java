package tagit;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * Stack of screens; the most recently pushed
 * screen is returned first.
 */
public final class DisplayStack {

    private Vector screens;

    public DisplayStack()
    {
        this.screens = new Vector();

    }

    public final void push(Displayable d)
    {
        // Index 0 is the top of the stack.
        this.screens.insertElementAt(d, 0);
    }

    /**
     * Remove and return the top screen
     * @return the top screen, or null if the stack is empty
     */
    public final Displayable pop()
    {
        try {
            // An empty stack yields null rather than an exception.
            if (this.screens.isEmpty())
                return null;

            // Remove top
            Displayable temp = (Displayable) this.screens.elementAt(0);
            this.screens.removeElementAt(0);

            return temp;
        } catch (Exception e) {
            return null;
        }
    }
}
