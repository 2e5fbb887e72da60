/*
 * Carries an empty-list message; SimpleViewHolder draws the icon above the title and applies
 * textColor, a colour resource, only when it is not 0.
 */
package emptyview;

/**
 * What a list shows when it has nothing: a title under an icon, in a text colour.
 */
public class EmptyData {
    public final String title;
    public final int icon;
    public int textColor;

    public EmptyData(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
