/*
 * Shows the address from the application property BLW-VisitWebsiteURL as a menu of fixed-width
 * lines, and closes on any key.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class WebsiteScreen extends Screen  {
    public PopupMenu menu;
    public int charsPerLine = 16;

    public final void enter(Object param) {
        MIDlet midlet = bluelava.midlet;
        // The property must be present because its value is used directly. The value is
        // upper-cased and its first character is dropped.
        String website = midlet.getAppProperty("BLW-VisitWebsiteURL").toUpperCase().substring(1);
        this.menu = new PopupMenu("basic", TextResources.helpTexts[TextResources.websiteTitle]);

        // Split the address into lines of at most charsPerLine characters.
        for(int id = 0; website.length() > 0; ++id) {
            if (website.length() >= this.charsPerLine) {
                this.menu.addItem(new MenuItem(id, website.substring(0, this.charsPerLine)));
                website = website.substring(this.charsPerLine);
            } else {
                this.menu.addItem(new MenuItem(id, website));
                website = "";
            }
        }

        this.menu.layout();
        // Set after layout, so that no line is the selected index.
        this.menu.selected = -1;
    }

    public final void release() {
        this.menu = null;
    }

    public final void paintFrame(Graphics g, boolean refresh) {
        this.menu.paint(g);
    }

    public final boolean handleKey(int key) {
        bluelava.popScreen();
        return true;
    }
}
