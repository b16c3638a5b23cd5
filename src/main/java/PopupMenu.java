import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Popup menu drawn into an off-screen frame image.
 * <p>
 * Menu items are managed as an array (MenuItem objects).
 * <p>
 * For the selected menu item, a detail area shows a small amount of related text.
 */
public final class PopupMenu {
    /**
     * Named menu-style registry.
     */
    public static Hashtable registry;

    /** Font used for title and item rendering; set whenever a style is registered. */
    public static Font font;

    /**
     * Style block binding three BitmapFonts (title, item, detail) with colour
     * values.
     */
    public static final class PopupStyle {
        /** Title font. */
        public BitmapFont titleFont;

        /** Menu item font. */
        public BitmapFont itemFont;

        /** Detail text font. */
        public BitmapFont detailFont;

        /** Outer border colour (RGB). */
        public int borderColor;

        /** Background fill colour (RGB). */
        public int backgroundColor;

        /** Selection highlight colour (RGB). */
        public int selectionColor;

        /** Derived shadow colour (RGB). */
        public int shadowColor;

        /** Derived highlight colour (RGB). */
        public int highlightColor;

        /**
         * Creates a style block with derived shadow/highlight colours.
         * See {@link #register} for parameter documentation.
         */
        PopupStyle(BitmapFont titleFont, BitmapFont itemFont, BitmapFont detailFont,
                int borderColor, int backgroundColor, int selectionColor) {
            // The field is static, so the last style created sets it.
            PopupMenu.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            this.titleFont = titleFont;
            this.itemFont = itemFont;
            this.detailFont = detailFont;
            this.borderColor = borderColor;
            this.backgroundColor = backgroundColor;
            this.selectionColor = selectionColor;
            // Masking after the shift clears the bit each channel receives from its neighbour,
            // e.g. 0xFF8040 becomes 0x7F4020.
            shadowColor = (borderColor >>> 1) & 0x007F7F7F;
            // Each channel moves halfway to 255, e.g. 0x80 becomes (255+128)/2 = 191.
            int r = (255 + (borderColor >>> 16 & 0xFF)) / 2;
            int g = (255 + (borderColor >>> 8 & 0xFF)) / 2;
            int b = (255 + (borderColor & 0xFF)) / 2;
            highlightColor = r << 16 | g << 8 | b;
        }
    }

    /**
     * Registers a named style.
     * <p>
     * The shadow colour is the border colour with every channel halved.
     * <p>
     * The highlight colour is the midpoint between the border colour and white.
     *
     * @param titleFont    bitmap font for the title text
     * @param itemFont     bitmap font for menu item text
     * @param detailFont   bitmap font for detail text below items
     * @param borderColor  outer border colour (0xRRGGBB)
     * @param bgColor      background fill colour (0xRRGGBB)
     * @param selColor     selection highlight colour (0xRRGGBB)
     * @param name         registry key for the style
     */
    public static final void register(BitmapFont titleFont, BitmapFont itemFont, BitmapFont detailFont,
            int borderColor, int bgColor, int selColor, String name) {
        if (registry == null)
            registry = new Hashtable();
        // Registering under an existing name replaces the earlier style.
        registry.put(name, new PopupStyle(titleFont, itemFont, detailFont, borderColor, bgColor, selColor));
    }

    /** The style block assigned to this popup instance. */
    public PopupStyle style;

    /** Array of menu items. */
    public MenuItem[] items = new MenuItem[8];

    /** Number of active items. */
    public int itemCount;

    /** Rendered popup image. */
    public Image buffer;

    /** Total popup dimensions in pixels. */
    public int width, height;

    /** Popup left position in pixels. */
    public int left;

    /** Popup top position in pixels. */
    public int top;

    /** Inner content width available for text. */
    public int innerWidth;

    /** height of the item area */
    public int itemHeight;

    /** height of the title area */
    public int titleHeight;

    /** y of the first item */
    public int itemY;

    /** left x of the item area */
    public int itemX;

    /** text center x */
    public int textCenterX;

    /** currently selected menu entry */
    public int selected;

    /** title of the menu */
    public String title;

    /** Maximum pixel width needed by any item label. */
    public int maxTextWidth;

    /** Maximum number of detail sub-lines among all items. */
    public int maxDetailLines;

    /** Height of the detail area below the separator. */
    public int detailHeight;

    /** Pixel height of one detail line. */
    public int lineHeight;

    /**
     * Creates a popup menu with a title and a details area.
     *
     * @param styleName registered style name
     * @param title     title displayed at the top of the popup
     */
    public PopupMenu(String styleName, String title) {
        style = (PopupStyle) registry.get(styleName);
        // With an unknown style name nothing else is set, and later methods would dereference a
        // null style.
        if (style == null)
            return;
        itemCount = 0;
        maxDetailLines = 0;

        this.title = title;
        // The title's width seeds maxTextWidth, so the popup is never narrower than its title.
        maxTextWidth = title == null ? 0 : textWidth(title.length());
    }

    /**
     * Computes pixel width of {@code charCount} characters. Switches to detail
     * font if the string would exceed screen width minus 10.
     */
    public final int textWidth(int charCount) {
        // Text too wide in the item font is measured in the detail font instead.
        int w = charCount * style.itemFont.charAdvance;
        if (w > bluelava.getScreenWidth() - 10)
            w = charCount * style.detailFont.charAdvance;
        return w;
    }

    /**
     * Adds an item to the menu; at most 8 items are kept.
     *
     * @param menuItem item to add
     */
    public final void addItem(MenuItem menuItem) {
        // Items beyond the eighth are ignored silently.
        if (itemCount >= 8)
            return;
        items[itemCount++] = menuItem;

        if (menuItem.childCount > maxDetailLines)
            maxDetailLines = menuItem.childCount;

        int labelLen = menuItem.label.length();
        // Room is reserved for the suffix paint appends: ": " plus the digits of maxValue for
        // state 1, and five characters for states 2 and 3.
        switch (menuItem.state) {
            case 1:
                labelLen += 2 + Integer.toString(menuItem.maxValue).length();
                break;
            case 2:
                labelLen += 5;
                break;
            case 3:
                labelLen += 5;
                break;
        }

        int w = textWidth(labelLen);
        if (w > maxTextWidth)
            maxTextWidth = w;
    }

    /** The game-over and pause popups get the narrow frame and selection bar. */
    public final boolean isNarrow() {
        return this.title == TextResources.helpTexts[TextResources.GAMEOVER]
                || this.title == TextResources.helpTexts[TextResources.PAUSE];
    }

    /**
     * Finalises layout after all items have been added.
     * <p>
     * Computes popup dimensions and positions, allocates the render buffer
     * and draws the background frame.
     */
    public final void layout() {
        // This local shadows the lineHeight field, which is set separately below.
        int lineHeight = Font.getDefaultFont().getHeight();

        for (int i = 0; i < itemCount; i++) {
            MenuItem mi = items[i];
            int childCount = mi.childCount;
            if (childCount > 0) {
                for (int j = 0; j < childCount; j++) {
                    String text = mi.children[j];
                    // Detail lines are measured with the detail font advance, not textWidth.
                    int textW = text.length() * style.detailFont.charAdvance;
                    if (textW > maxTextWidth)
                        maxTextWidth = textW;
                }
            }
        }

        itemHeight = lineHeight + 2;

        if (style.detailFont != null)
            this.lineHeight = Font.getDefaultFont().getHeight() + 1;

        innerWidth = maxTextWidth + 4;
        // Strings are compared by reference, so only the exact GAMEOVER and PAUSE array entries
        // get the narrow width.
        if (!isNarrow()) {
            // The extra 100 pixels match the innerWidth + 88 selection bar used in paint.
            width = innerWidth + 100;
        } else {
            width = innerWidth + 10;
        }
        left = (bluelava.getScreenWidth() - width) / 2;
        itemX = left + 5;
        textCenterX = bluelava.getScreenWidth() / 2;

        // Example: 3 items with itemHeight 14 give 7 + 42 + 25 = 74 before the detail and title
        // areas.
        height = 7 + itemCount * itemHeight + 25;

        if (maxDetailLines > 0) {
            detailHeight = maxDetailLines * this.lineHeight + 2;
            height += detailHeight;
        } else {
            detailHeight = 2;
            height += 2;
        }

        // The popup is centred before the title is counted, then moved up by the title's height.
        // The item rows keep their centred position.
        top = (bluelava.getScreenHeight() - height) / 2;
        itemY = top + 4;
        if (title != null) {
            titleHeight = Font.getDefaultFont().getHeight();
            height += 2 + titleHeight;
            top -= 2 + titleHeight;
        } else {
            // Without a title, the items move down one pixel and the height grows to match.
            itemY++;
            height++;
        }

        // A new buffer is made on every layout. It holds only the static frame; paint draws the
        // selection and text over it each time.
        buffer = Image.createImage(width, height);
        drawFrame();
    }

    /**
     * Draws the beveled frame and background onto the render buffer.
     * <p>
     * Draws the outer border, a two-pixel beveled frame (highlight / shadow),
     * and fills the background area.
     */
    public final void drawFrame() {
        Graphics g = buffer.getGraphics();

        g.setColor(0, 0, 0);
        g.drawRect(0, 0, width - 1, height - 1);

        g.setColor(style.backgroundColor);
        g.fillRect(1, 1, width - 2, height - 2);

        int right = width - 2;
        int bottom = height - 2;
        // Y of the line dividing the item rows from the detail area.
        int separator = height - detailHeight - 2;
        int innerTop = 3;

        if (title != null)
            innerTop = titleHeight + 4;

        g.setColor(style.shadowColor);
        g.drawLine(right, 1, right, bottom);
        g.drawLine(1, bottom, right, bottom);
        g.drawLine(3, innerTop, right - 3, innerTop);
        g.drawLine(3, innerTop, 3, separator);

        g.setColor(style.highlightColor);
        g.drawLine(1, 1, 1, bottom);
        g.drawLine(1, 1, right, 1);
        g.drawLine(3, separator, right - 2, separator);
        g.drawLine(right - 2, innerTop, right - 2, separator);

        g.setColor(style.borderColor);
        g.drawRect(2, 2, width - 5, height - 5);

        if (maxDetailLines > 0)
            g.fillRect(2, separator - 9, width - 4, 9 + maxDetailLines * lineHeight + 1);

        if (title != null) {
            System.out.println("hi i m highliter");
            g.fillRect(2, 2, width - 4, 4 + titleHeight + 2);
            g.setColor(0xFFB040);
            g.setFont(font);

            if (style.titleFont.charAdvance * title.length() > bluelava.getScreenWidth() - 10) {
                g.drawString(title, width / 2, 4, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString(title, width / 2, 4, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Paints the menu onto the given graphics context.
     * <p>
     * The main items are drawn first, centred horizontally. The selected item
     * is highlighted. Detail text for the selected item is drawn below the
     * separator.
     *
     * @param g graphics context to paint into
     */
    public final void paint(Graphics g) {
        g.setClip(left, top, width, height);
        // The clip keeps drawing inside the popup.
        g.drawImage(buffer, left, top, Graphics.TOP | Graphics.LEFT);

        if (selected >= 0) {
            g.setColor(style.selectionColor);

            if (isNarrow()) {
                // Row pitch 4 + itemHeight must stay equal to the y step in the text loop, so the
                // bar lines up with its label.
                g.fillRect(itemX, 4 + itemY + (4 + itemHeight) * selected, innerWidth + 2, itemHeight - 5);
            } else {
                g.fillRect(itemX, 4 + itemY + (4 + itemHeight) * selected, innerWidth + 88, itemHeight - 5);
            }
        }

        int y = itemY + 1;

        for (int i = 0; i < itemCount; i++) {
            String text;
            switch (items[i].state) {
                case 1:
                    text = items[i].label;
                    text = new StringBuffer().append(text).append(": ")
                            .append(Integer.toString(items[i].value))
                            .toString();
                    break;
                case 2:
                    text = items[i].label;
                    if (items[i].value == 0) {
                        text = new StringBuffer().append(text).append(": NO").toString();
                    } else {
                        text = new StringBuffer().append(text).append(": YES").toString();
                    }
                    break;
                case 3:
                    text = items[i].label;
                    if (items[i].value == 0) {
                        text = new StringBuffer().append(text).append(": ")
                                .append(TextResources.helpTexts[TextResources.OFF]).toString();
                    } else {
                        text = new StringBuffer().append(text).append(": ")
                                .append(TextResources.helpTexts[TextResources.ON]).toString();
                    }
                    break;
                case 0:
                default:
                    text = items[i].label;
                    break;
            }

            g.setColor(0xffffff);
            g.setFont(font);

            if (style.itemFont.charAdvance * text.length() > bluelava.getScreenWidth() - 10) {
                g.drawString(text, textCenterX, 4 + y, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString(text, textCenterX, 4 + y, Graphics.TOP | Graphics.HCENTER);
            }
            
            y += 4 + itemHeight;
        }

        // Detail lines are shown only for the selected item.
        int detailCount = selected >= 0 ? items[selected].childCount : 0;
        if (detailCount > 0) {
            y += 2;
            for (int i = 0; i < detailCount; i++) {
                g.setColor(0xffffff);
                g.drawString(items[selected].children[i], textCenterX, 4 + y, Graphics.TOP | Graphics.HCENTER);
                y += 3 + lineHeight;
            }
        }
    }

    /**
     * Handles a key event for menu navigation and value adjustment.
     * <p>
     * Keys 1 and 2 move the selection up and down.<br>
     * Keys 3 and 4 cycle the value of items whose state is above 0; keys 5
     * and 22 do so for items whose state is above 1.
     *
     * @param key key code
     * @return true if the key was consumed
     */
    public final boolean handleKey(int key) {
        // With no selection, no key is consumed.
        if (selected < 0)
            return false;

        switch (key) {
            case 1:
                if (selected > 0) {
                    selected--;
                    return true;
                }
                return false;

            case 2:
                if (selected < itemCount - 1) {
                    selected++;
                    return true;
                }
                return false;

            // If the state test fails, case 3 falls through to cases 4, 5 and 22. Their tests also
            // fail, and default returns false.
            case 3:
                if (items[selected].state > 0) {

                    int value = items[selected].value;
                    // The value wraps from minValue to maxValue.
                    if (value > items[selected].minValue) {
                        value--;
                    } else {
                        value = items[selected].maxValue;
                    }

                    items[selected].value = value;
                    return true;
                }

            case 4:
                if (items[selected].state > 0) {

                    int value = items[selected].value;
                    if (value < items[selected].maxValue) {
                        value++;
                    } else {
                        value = items[selected].minValue;
                    }

                    items[selected].value = value;
                    return true;
                }
            case 5:
            case 22:
                // Keys 5 and 22 change only states 2 and 3, stepping upward with a wrap to
                // minValue.
                if (items[selected].state > 1) {

                    int value = items[selected].value;
                    if (value < items[selected].maxValue) {
                        value++;
                    } else {
                        value = items[selected].minValue;
                    }

                    items[selected].value = value;
                    return true;
                }
            default:
                return false;
        }

    }

    /**
     * Returns the {@code Id} of the currently selected item.
     *
     * @return selected item Id
     */
    public final int getSelectedId() {
        // Requires a selection; with selected at -1 the array index is out of range.
        return items[selected].id;
    }

    /**
     * Returns the value of the item with the given Id.
     *
     * @param id item Id to look up
     * @return item value, or -1 if no item has that Id
     */
    public final int getValueById(int id) {
        for (int i = 0; i < itemCount; i++) {
            if (items[i].id == id)
                return items[i].value;
        }
        return -1;
    }

    /**
     * Selects the item with the given Id.
     * <p>
     * Passing -1 clears the selection.
     *
     * @param id item Id to select, or -1
     */
    public final void selectId(int id) {
        if (id == -1) {
            selected = -1;
            return;
        }
        // If ids repeat, the last match wins. An id not found leaves the selection unchanged.
        for (int i = 0; i < itemCount; i++) {
            if (items[i].id == id)
                selected = i;
        }
    }
}
