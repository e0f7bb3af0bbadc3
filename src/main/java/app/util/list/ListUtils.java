/*
 * Builds a list of the decimal strings from 0 to count minus one, so 3 gives "0", "1", "2". A zero
 * or negative count gives an empty list.
 */
package app.util.list;

import java.util.ArrayList;

public class ListUtils {
    public static ArrayList<String> createIndexList(int count) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(i + "");
        }
        return list;
    }

}
