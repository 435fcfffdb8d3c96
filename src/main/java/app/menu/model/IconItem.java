/*
 * Plain mutable item for an icon list, holding a drawable resource id, its text, a sort order and
 * a selection flag.
 */
package app.menu.model;

import androidx.annotation.DrawableRes;

public class IconItem {
    public String title;
    public String description;
    public int order;
    public boolean selected;
    @DrawableRes
    public int iconRes;

    /**
     * Leaves title null, order at zero and selected false until a caller sets them.
     */
    public IconItem(@DrawableRes int iconRes, String description) {
        this.iconRes = iconRes;
        this.description = description;
    }

    public IconItem(String title, @DrawableRes int iconRes, String desc) {
        this.title = title;
        this.iconRes = iconRes;
        this.description = desc;
    }
}
