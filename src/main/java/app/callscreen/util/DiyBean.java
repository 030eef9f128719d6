/*
 * LitePal entity with a single path column, stored in the diybean table that DiyBeanDao queries.
 */
package app.callscreen.util;

public class DiyBean extends org.litepal.crud.LitePalSupport {
    private String path;

    public void setPath(String path){
        this.path = path;
    }
    public DiyBean() {
    }

}
