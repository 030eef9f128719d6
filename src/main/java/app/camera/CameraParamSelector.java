/*
 * Picks picture, preview and video sizes from the lists a device reports, with one lazily created
 * shared instance serving all callers. Each chooser sorts a list by width with one of the two
 * comparators, then walks it and keeps the index of the first size that meets both its size bound
 * and matchesAspectRatio. An index equal to the list size means nothing matched, which leads to a
 * fallback search or a null result. The picture and video choosers reorder the caller's list in
 * place.
 */
package app.camera;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机参数选择器：
 * 1. 图片尺寸：宽度不小于下限且比例匹配的最小尺寸；
 * 2. 预览尺寸：在不超过屏幕和宽度上限的尺寸中找比例匹配的最大尺寸，找不到则放宽；
 * 3. 视频尺寸：高度不小于下限且比例匹配的最小尺寸，找不到则放宽。
 */
public class CameraParamSelector {

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static CameraParamSelector getInstance(){
        if (instance == null){
            instance = new CameraParamSelector();
        }
        return instance;
    }

    private static CameraParamSelector instance;
    /**
     * Both comparators hold no state, so one instance of each is reused for every sort.
     */
    private DescendingWidthComparator  descendingComparator = new DescendingWidthComparator();
    private AscendingWidthComparator ascendingComparator = new AscendingWidthComparator();

    private CameraParamSelector() {
    }

    /**
     * 图片选择：按宽度从小到大，取第一个宽度不小于下限且比例匹配的尺寸，没有则返回 null
     */
    public Camera.Size chooseBestPictureSize(List<Camera.Size> picSizeList, int minWidth, float ratio){
        // A null or empty list gives null before any sorting happens.
        if ( picSizeList == null || picSizeList.size() <= 0)
            return null;
        // This sorts the caller's own list, so after the call that list is in ascending width
        // order.
        Collections.sort(picSizeList, ascendingComparator);//从小到大排序
        int i = 0;

        //找“宽度>=阈值 且比例匹配”
        for (Camera.Size size : picSizeList){
            // Example with minWidth 300 and ratio 1.777: sizes 320x240, 640x360 and 1920x1080 sort
            // in that order, 320x240 fails the ratio (1.333), so 640x360 is returned.
            if (size.width >= minWidth && matchesAspectRatio(size, ratio)) {//从小到大找
                Log.i("CameraParam","找到符合 最终设置图片尺寸:" + "w = " +size.width + "h = " + size.height);
                break;
            }
            i ++;
        }
        // i reaches the list size only when the loop ran to the end without a break; sizes that
        // are wide enough but have the wrong ratio are not used as a fallback.
        if (i == picSizeList.size()){//没有符合分辨率 + 比例的
            return null;
        }
        return picSizeList.get(i);//符合分辨率+比例
    }

    /**
     * 预览选择（"不超过屏幕与宽度上限 + 比例匹配 -> 只要求比例匹配 -> 最后取最大尺寸"）
     */
    public Camera.Size choosePreviewSize(List<Camera.Size> prevSizeList, int maxWidth, int cameraId, int screen_w, int screen_h, float ratio){
        // choosePreviewSize returns null only for a null or empty input, because its last fallback
        // takes the widest size when no ratio matches.
        if ( prevSizeList == null || prevSizeList.size() <= 0)
            return null;
        int i = 0;

        List<Camera.Size> prevSizeList_filter = new ArrayList<>();
        for (int h = 0; h < prevSizeList.size(); h ++){
            //保留不超过屏幕尺寸的预览尺寸（预览宽对应屏幕高）
            if (prevSizeList.get(h).width <= screen_h && prevSizeList.get(h).height <= screen_w) {
                Log.i("xlb","list_num: w = "+prevSizeList.get(h).width + " h = "+prevSizeList.get(h).height + " fazhi:" + maxWidth + "screen_w" + screen_w + "screen_h" + screen_h);
                prevSizeList_filter.add(prevSizeList.get(h));
            }

        }
        //从大到小排序
        Collections.sort(prevSizeList_filter, descendingComparator);
        //宽度不超过上限且比例匹配的最大一个
        for (Camera.Size size : prevSizeList_filter){
            // In descending order the first hit is the largest size no wider than maxWidth.
            // Example with maxWidth 1280 and ratio 1.777: 1920x1080 fails the cap, so 1280x720 is
            // chosen.
            if (size.width <= maxWidth && matchesAspectRatio(size, ratio)){
                Log.i("xlb","最后:" + "w = " + size.width + "h = " + size.height);
                break;
            }
            i ++;
        }
        Camera.Size useSize = null;
        if (i == prevSizeList_filter.size()){
           List<Camera.Size> new_prevSizeList_filter = new ArrayList<>();
            for (int h = 0; h < prevSizeList.size(); h ++){
                new_prevSizeList_filter.add(prevSizeList.get(h));
            }
            // The fallback sorts a copy of the whole original list, ignoring the screen filter, so
            // the caller's list order is untouched. Collections.sort is stable, so sizes of equal
            // width keep the order in which the camera reported them.
            Collections.sort(new_prevSizeList_filter, descendingComparator);
            //未找到符合要求的，则直接找比例匹配的最大一个
            i = 0;
            for (Camera.Size size : new_prevSizeList_filter){
                if (matchesAspectRatio(size, ratio)){
                    Log.i("xlb","最后:" + "w = " + size.width + "h = " + size.height);
                    break;
                }
                i ++;
            }
            if (new_prevSizeList_filter.size() == 0){
                return null;
            }
            // When no size matches the ratio, index 0 of the descending copy is the widest
            // supported size, so the result then has a different ratio from the one requested.
            if (i == new_prevSizeList_filter.size()){
                //比例都不匹配，取最大的
                useSize = new_prevSizeList_filter.get(0);
            }else {
                useSize = new_prevSizeList_filter.get(i);
            }
        }else {//有符合当前上限规则，并满足比例的
            useSize = prevSizeList_filter.get(i);
        }
        return useSize;
    }

    /**
     *尺寸匹配：宽高比误差 <= 0.008
     */
    public boolean matchesAspectRatio(Camera.Size size, float screenRatio){
        // Float division of width by height. Example: 1920/1080 = 1.7778 and |1.7778 - 1.777| =
        // 0.0008, so it passes; 1440/1080 = 1.3333 fails against 1.777.
        float ratio = (float) size.width / size.height;
        return Math.abs(ratio - screenRatio) <= 0.008;
    }

    /**
     * 视频尺寸选择：按宽度从小到大，取第一个高度不小于下限且比例匹配的；没有则取比例匹配的最大宽度
     */
    public Camera.Size chooseVideoSize(List<Camera.Size> prevSizeList, int minHeight, float ratio){
        if ( prevSizeList == null || prevSizeList.size() <= 0)
            return null;
        // This sorts the caller's list in place; the fallback below sorts it again in descending
        // order, so its order on return depends on which branch ran.
        Collections.sort(prevSizeList, ascendingComparator);//从小到大排序

        for (Camera.Size size : prevSizeList){
            Log.d("xlb_video_size","all :"+size.width + "x" +size.height);
        }

        //找高度不小于下限且比例匹配的最小尺寸
        int i = 0;
        for (Camera.Size size : prevSizeList){
            // Ascending order makes the first hit the narrowest size whose height reaches
            // minHeight. Example with minHeight 720 and ratio 1.777: 640x360 fails the height, so
            // 1280x720 is chosen ahead of 1920x1080.
            if (size.height >= minHeight && matchesAspectRatio(size, ratio)){
                Log.d("xlb_video_size","s1 :"+size.width + "x" +size.height);
                break;
            }
            i ++;
        }
        //找不到，则放宽高度要求
        if (i == prevSizeList.size()){
            // The fallback reverses the search direction, so the widest size that matches the
            // ratio wins even though its height is below minHeight.
            Collections.sort(prevSizeList, descendingComparator);
            //从大到小找比例匹配的
            i = 0;
            for (Camera.Size size : prevSizeList){
                if (matchesAspectRatio(size, ratio)){
                    Log.d("xlb_video_size","s2 :"+size.width + "x" +size.height);
                    break;
                }
                i ++;
            }
            // Unlike choosePreviewSize, no size is returned when no ratio matches.
            if (i == prevSizeList.size()){
                return null;
            }
        }
        return prevSizeList.get(i);
    }

    //按宽度升序
    public class AscendingWidthComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size g1, Camera.Size g2) {
            // Only width is compared, so 1280x720 and 1280x960 compare equal and keep their
            // relative order under the stable sort.
            if (g1.width == g2.width)
                return  0;
            return g1.width > g2.width ? 1 : -1;
        }
    }

    //按宽度降序
    public class DescendingWidthComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size g1, Camera.Size g2) {
            // The same test with the signs swapped, so wider sizes sort first.
            if (g1.width == g2.width)
                return  0;
            return g1.width > g2.width ? -1 : 1;
        }
    }
}
