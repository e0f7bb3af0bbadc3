/*
 * A callback that gets a tab's position when the tab becomes selected or unselected.
 */
package app.tab.model;

public interface TabSelectListener {
    public void onTabSelected(int position);

    public void onTabUnselected(int position);
}
