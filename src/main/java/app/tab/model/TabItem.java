/*
 * Supplies a tab's title plus drawable resource ids for its selected and unselected icons.
 */
package app.tab.model;

import androidx.annotation.DrawableRes;

public interface TabItem {
    public @DrawableRes int getTabUnselectedIcon();

    public @DrawableRes int getTabSelectedIcon();

    public String getTabTitle();
}
