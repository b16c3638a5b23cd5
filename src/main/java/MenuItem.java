/**
 * Holds one menu entry: a fixed id and label, an integer value with a range, a state code and up
 * to three child labels. setState forces a 0..1 range for states 2 and 3 without touching value.
 * setRange clamps value into the new bounds; value 7 with range 0..5 becomes 5. addChild ignores
 * every label after the third.
 */
public final class MenuItem {
    public int id;
    public int state;
    public int value;
    public int minValue;
    public int maxValue;
    public String label;
    public int childCount;
    public String[] children;

    public MenuItem(int id, String label) {
        this.id = id;
        this.label = label;
        this.state = 0;
        this.childCount = 0;
    }

    public final void setState(int state) {
        this.state = state;
        if (state == 2 || state == 3) {
            this.minValue = 0;
            this.maxValue = 1;
        }
    }

    public final void setRange(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
        if (this.value < this.minValue) {
            this.value = this.minValue;
        }
        if (this.value > this.maxValue) {
            this.value = this.maxValue;
        }
    }

    public final void addChild(String label) {
        if (this.childCount >= 3) {
            return;
        }
        if (this.children == null) {
            this.children = new String[3];
        }
        this.children[this.childCount++] = label;
    }
}
