/*
 * Saves and deletes DiyBean rows keyed by path through LitePal.
 */
package app.callscreen.util;

import android.database.Cursor;

public class DiyBeanDao {
    /**
     * Deletes only the first row whose path matches and returns true when such a row existed. The
     * cursor is closed on both branches.
     */
    public static boolean deleteByPath(String path) {
        // Single quotes are doubled so the path stays inside the SQL string literal
        String escapedPath = path == null ? null : path.replace("'", "''");
        Cursor query = org.litepal.LitePal.findBySQL("select id from diybean where path = '" + escapedPath + "'");
        if (query != null) {
            if (query.moveToFirst()) {
                org.litepal.LitePal.delete(DiyBean.class, query.getLong(0));
                query.close();
                return true;
            }
            query.close();
        }
        return false;
    }

    /**
     * Inserts a new row each time, so saving the same path twice leaves two rows, and each
     * deleteByPath call removes one of them.
     */
    public static boolean saveByPath(String path) {
        DiyBean diyBean = new DiyBean();
        diyBean.setPath(path);
        return diyBean.save();
    }
}
