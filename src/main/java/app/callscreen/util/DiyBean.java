package app.callscreen.util;

public class DiyBean extends org.litepal.d.f_2 {
    public void setPath(String path){
    }
    public DiyBean() {
    }

}
