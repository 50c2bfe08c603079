// Stand-in for a shrunk string helper (org.a.a.a_2, joining like commons-lang StringUtils.join), which no registry serves under this name.
package org.a.a;

import java.util.Iterator;

/** String helpers (shrunk name). */
public class a_2 {
    private a_2() {
    }

    /** The elements joined with the separator ("a·b·c"); null for a null list, "" for an empty one. */
    public static String a(Iterable<?> items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
            Object item = it.next();
            if (item != null) {
                joined.append(item);
            }
            if (it.hasNext() && separator != null) {
                joined.append(separator);
            }
        }
        return joined.toString();
    }
}
