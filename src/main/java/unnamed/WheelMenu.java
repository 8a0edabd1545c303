/*
 * Draws a vertical menu showing the focused item with optional neighbours above and below,
 * wrapping at both ends, plus two small triangular markers. The constructor computes the marker
 * geometry in one of two layouts: markers above and below the item, or markers at its left and
 * right. paint draws from those coordinates, and animate, called once per frame, shifts them so
 * the markers bounce. Items live in a Vector; count tracks its size, and selected is an index into
 * it that next, previous and select keep within 0..count-1 when items exist.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Rotating wheel-style menu with animated frame
public final class WheelMenu {

    // Wheel item inner class
    private static final class Item {

        // Display text
        public String label;

        // User-assigned ID
        public int id;

        // Constructor
        Item(String label, int id) {
            this.label = label;
            this.id = id;
        }
    }

    // "Small" font for peripheral items
    private static final Font dimFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // "Large" font for focused item
    private static final Font focusFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    // Color of non-selected items
    public int dimColor = 0xA0A0A0;

    // Color of selected item
    public int focusColor = 0;

    // Anchor frame color
    public int frameColor = 0x77FF0000;

    // Vertical spacing between items in pixels
    public int itemHeight = 22;

    // Show the previous item above focused one
    public boolean showPrevious = true;

    // Show the next item below focused one
    public boolean showNext = true;

    // Show anchor frame
    public boolean showFrame = true;

    // Place the frame markers above and below instead of at the sides
    public boolean verticalMarkers = false;

    // Menu bounding rectangle (x, y, width, height)
    private int originX;
    private int originY;
    private int width;
    private int height;
    /**
     * Holds -1 until the first addItem, which always moves it to the newly added item.
     */
    private int selected = -1;
    private int count = 0;

    // Animation direction and frame coordinates
    private int pulseDir;
    private int leftX;
    private int topY;
    private int rightX;
    private int bottomY;
    private int centerX;
    private int lowerY;
    private int scrollDir;
    private int rightEdge;
    private int innerTopY;
    private int innerRightX;
    private int innerBottomY;
    private int innerLeftX;
    private int innerLowerY;
    private int baseY;
    private int baseBottom;

    // Ordered collection of Item
    private Vector items = new Vector();

    // Constructor
    public WheelMenu(int originX, int originY, int width, int height, int itemHeight, boolean verticalMarkers) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.itemHeight = itemHeight;
        this.verticalMarkers = verticalMarkers;

        // With itemHeight 22, integer division gives 22/3 = 7 and 22/6 = 3, so the upper marker
        // starts 7 px above originY and covers rows topY..topY+3 at the horizontal centre.
        if (this.verticalMarkers) {
            this.pulseDir = 1;
            this.leftX = originX + width / 2;
            this.topY = originY - itemHeight / 3;
            this.baseY = this.topY;
            this.rightX = (this.leftX + 15);
            this.bottomY = (this.topY + itemHeight / 6);
            this.centerX = this.leftX;
            this.lowerY = (this.topY + itemHeight / 3);
            this.scrollDir = -1;
            this.rightEdge = (originX + width / 2);
            this.innerTopY = (originY + this.height + itemHeight / 3);
            this.baseBottom = this.innerTopY;
            this.innerRightX = (this.rightEdge + 15);
            this.innerBottomY = (this.innerTopY + itemHeight / 6);
            this.innerLeftX = this.rightEdge;
            this.innerLowerY = (this.innerTopY + itemHeight / 3);
        } else {
            // Side markers span 5 px either side of the vertical middle; e.g. originY 0 and height
            // 40 give topY 15, bottomY 20 and lowerY 25.
            this.pulseDir = 1;
            this.leftX = (originX + 1);
            this.topY = (originY + this.height / 2 - 5);
            this.rightX = (this.leftX + 5);
            this.bottomY = (originY + this.height / 2);
            this.centerX = this.leftX;
            this.lowerY = (originY + this.height / 2 + 5);
            this.scrollDir = -1;
            this.rightEdge = (originX + width - 2);
            this.innerRightX = (this.rightEdge - 5);
            this.innerTopY = (originY + this.height / 2 - 5);
            this.innerBottomY = (originY + this.height / 2);
            this.innerLeftX = this.rightEdge;
            this.innerLowerY = (originY + this.height / 2 + 5);
        }
    }

    // Add item to list
    public final void addItem(String label, int id) {
        WheelMenu.Item item = new WheelMenu.Item(label, id);

        this.items.addElement(item);
        // Each addition moves the focus to the new item, so after building the list the last item
        // added is focused until select is called.
        this.selected = this.items.indexOf(item);
        this.count += 1;
    }

    // Clear item list
    public final void clear() {
        this.items.removeAllElements();
        this.count = 0;
    }

    // Change label of item by given id
    public final void setLabel(int id, String label) {
        Enumeration elements = this.items.elements();
        while (elements.hasMoreElements()) {
            WheelMenu.Item item;
            // Every item whose id matches is relabelled, so duplicate ids all change; setElementAt
            // stores the same object back at its own index.
            if ((item = (WheelMenu.Item) elements.nextElement()).id == id) {
                item.label = label;
                this.items.setElementAt(item, this.items.indexOf(item));
            }
        }
    }

    // Select item by index
    public final void select(int index) {
        // Out-of-range indexes clamp; e.g. with count 3, select(5) gives 2 and select(-4) gives 0.
        if ((index >= 0) && (index < this.count)) {
            this.selected = index;
        } else if (index < 0) {
            this.selected = 0;
        } else if (index >= this.count) {
            this.selected = (this.count - 1);
        }
    }

    // Return id of currently selected menu item
    public final int getSelected() {
        // Returns the item's id rather than its position in the list.
        return ((WheelMenu.Item) this.items.elementAt(this.selected)).id;
    }

    // Focus on next item, wrapping around
    public final void next() {
        // With count 3, selected goes 2 → 3 → 0.
        this.selected += 1;
        if (this.selected >= this.count) {
            this.selected = 0;
        }
    }

    // Focus on previous item, wrapping around
    public final void previous() {
        this.selected -= 1;
        if (this.selected < 0) {
            this.selected = (this.count - 1);
        }
    }

    // Paint the menu: previous item -> focused item -> next item
    public final void paint(Graphics graphics) {
        // Neighbours wrap; with one item, i and j both equal selected, so the same label is drawn
        // three times.
        int i = this.selected - 1;
        int j = this.selected + 1;
        if (i < 0) {
            i = this.count - 1;
        }
        if (j >= this.count) {
            j = 0;
        }
        if (this.showPrevious) {
            WheelMenu.Item previousItem = (WheelMenu.Item) this.items.elementAt(i);
            graphics.setColor(this.dimColor);
            graphics.setFont(dimFont);
            // The labels hang around the centre line: previous bottom at centre − itemHeight/2,
            // focused baseline at centre + itemHeight/6, next top at centre + itemHeight/2; e.g.
            // with 22 that is −11, +3 and +11.
            graphics.drawString(previousItem.label, this.originX + this.width / 2, this.originY + this.height / 2 - this.itemHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
        WheelMenu.Item focusedItem = (WheelMenu.Item) this.items.elementAt(this.selected);
        graphics.setColor(this.focusColor);
        graphics.setFont(focusFont);
        graphics.drawString(focusedItem.label, this.originX + this.width / 2, this.originY + this.height / 2 + this.itemHeight / 6, Graphics.BASELINE | Graphics.HCENTER);
        if (this.showNext) {
            WheelMenu.Item nextItem = (WheelMenu.Item) this.items.elementAt(j);
            graphics.setColor(this.dimColor);
            graphics.setFont(dimFont);
            graphics.drawString(nextItem.label, this.originX + this.width / 2, this.originY + this.height / 2 + this.itemHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (this.showFrame) {
            graphics.setColor(this.frameColor);
            if (this.verticalMarkers) {
                int k = 0;
                // The row at topY is a single point, and each lower row widens by one pixel on
                // each side, since centerX equals leftX.
                for (int m = this.topY; m <= this.bottomY; m++) {
                    graphics.drawLine(this.leftX + k, m, this.centerX - k, m);
                    k++;
                }
                k = 0;
                // Here the rows run upward from innerTopY, so the lower marker's single-point row
                // is at the bottom.
                for (int m = this.innerTopY; m >= this.innerBottomY; m--) {
                    graphics.drawLine(this.rightEdge + k, m, this.innerLeftX - k, m);
                    k++;
                }
            } else {
                int k = 0;
                // Column k spans topY+k to lowerY−k; with a 10 px span, leftX gets 11 px and
                // leftX+5 gets 1 px, forming a right-pointing triangle, and the second loop
                // mirrors it leftward from rightEdge.
                for (int m = this.leftX; m <= this.rightX; m++) {
                    graphics.drawLine(m, this.topY + k, m, this.lowerY - k);
                    k++;
                }
                k = 0;
                for (int m = this.rightEdge; m >= this.innerRightX; m--) {
                    graphics.drawLine(m, this.innerTopY + k, m, this.innerLowerY - k);
                    k++;
                }
            }
        }
    }

    // Animate the frame (bounce/scroll effect)
    public final void animate() {
        if (this.showFrame) {
            if (this.verticalMarkers) {
                // topY moves by pulseDir each call and reverses once it passes baseY+5 or drops
                // below baseY, so it bounces between baseY−1 and baseY+6; after the first call the
                // marker is five rows tall instead of itemHeight/6.
                if ((this.topY += this.pulseDir) > this.baseY + 5) {
                    this.pulseDir = -1;
                } else if (this.topY < this.baseY) {
                    this.pulseDir = 1;
                }
                this.bottomY = (this.topY + 5);
                this.lowerY = this.topY;
                // scrollDir starts at −1 while pulseDir starts at +1, so the two markers first
                // move toward each other and then apart.
                if ((this.innerTopY += this.scrollDir) > this.baseBottom) {
                    this.scrollDir = -1;
                } else if (this.innerTopY < this.baseBottom - 5) {
                    this.scrollDir = 1;
                }
                this.innerBottomY = (this.innerTopY - 5);
                this.innerLowerY = this.innerTopY;
            } else {
                // leftX starts at originX+1 and climbs to originX+5, where it exceeds originX+4
                // and reverses, then falls to originX before turning back; rightEdge moves in the
                // opposite direction between width−6 and width−1 from originX.
                if ((this.leftX += this.pulseDir) > this.originX + 4) {
                    this.pulseDir = -1;
                } else if (this.leftX < this.originX + 1) {
                    this.pulseDir = 1;
                }
                this.rightX = (this.leftX + 5);
                this.centerX = this.leftX;
                if ((this.rightEdge += this.scrollDir) > this.originX + this.width - 2) {
                    this.scrollDir = -1;
                } else if (this.rightEdge < this.originX + this.width - 5) {
                    this.scrollDir = 1;
                }
                this.innerRightX = (this.rightEdge - 5);
                this.innerLeftX = this.rightEdge;
            }
        }
    }
}
