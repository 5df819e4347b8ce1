/*
 * Captures screenshots of map views in the current uni-app page and saves them as image files.
 * init walks the activity's whole view tree, keeps each view whose class is exactly WXMapView in
 * mWXMapViews, and reports their count. takeSnapshot then picks one view by index, asks its AMap
 * for a screenshot, and has saveBitmap write the bitmap to a file. Indexes refer to the list built
 * by the most recent init, so init must run before takeSnapshot.
 */
package com.kj.kjmapsnapshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.weex_amap.adapter.WXMapView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapModule extends UniModule {

    /**
     * Filled by init and read by takeSnapshot; null until init has run.
     */
    List mWXMapViews;


    /**
     * Walks the tree depth-first, each view before its children, and leaves out the root. A root
     * with child A (which has child B) and sibling C gives [A, B, C].
     */
    private List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<View>();
        //如果是ViewGroup，则要获取其下面的所有元素
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                allChildren.add(viewChild);
                //再次 调用本身（递归）
                allChildren.addAll(getAllChildViews(viewChild));
            }
        }
        return allChildren;
    }

    /**
     * 初始化，获取 mapView ；
     *
     * @param callback
     */

    @UniJSMethod(uiThread = true)
    public void init(final UniJSCallback callback) {
        View window = ((Activity) mUniSDKInstance.getContext()).getWindow().getDecorView();

        List<View> views = getAllChildViews(window);
        mWXMapViews = new ArrayList();
// 找到  class名为 WXMapView 的视图；保存起来；
        for (View item : views) {
            // Compares exact class names, so subclasses of WXMapView are not collected.
            String className = item.getClass().getName();
            String nodeMapClassName = "io.dcloud.feature.weex_amap.adapter.WXMapView";
            if (className.equals(nodeMapClassName)) {
                mWXMapViews.add(item);
            }
        }

        // 返回 size 数等；
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("count", mWXMapViews.size());
            callback.invokeAndKeepAlive(data);
        }
    }

    @UniJSMethod(uiThread = true)
    public void takeSnapshot(JSONObject json, final UniJSCallback callback) {
        // Each option is read in its own try, so a missing key (null unboxing) or a wrong type
        // leaves only that option at its default. A null json leaves every option at its default
        // and savePath null.
        int mapIndex = 0;
        try {
            mapIndex = (int) json.get("mapIndex");
        } catch (Exception e) {
        }

        String savePath = null;
        try {
            savePath = (String) json.get("savePath");
        } catch (Exception e) {
        }

        String format = "jpeg";
        try {
            format = (String) json.getOrDefault("format", format);
        } catch (Exception e) {
        }
        int quality = 100;
        try {
            quality = (int) json.get("quality");
        } catch (Exception e) {
        }
        try {
            final String finalSavePath = savePath;
            final String finalFormat = format;
            final int finalQuality = quality;
            // If init was never called, or the index is out of range, this throws and the catch
            // below answers.
            WXMapView view = (WXMapView) mWXMapViews.get(mapIndex);
            view.getMap().getMapScreenShot(new AMap.OnMapScreenShotListener() {
                // Left empty; only the two-argument variant replies.
                @Override
                public void onMapScreenShot(Bitmap bitmap) {

                }

                // Runs asynchronously once AMap delivers the screenshot; state is passed into the
                // result unchanged.
                @Override
                public void onMapScreenShot(Bitmap bitmap, int state) {

                    // 生成日期字符串；
                    Date nowDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    // The name is the time to the millisecond plus the format string. For example,
                    // format "webp" gives a 17-digit name ending ".webp", though saveBitmap
                    // encodes that file as JPEG.
                    String fileName = sdf.format(nowDate) + "." + finalFormat;

                    JSONObject resutl = new JSONObject();
                    resutl.put("state", state);

                    if (bitmap != null)
                    {
                        boolean re = saveBitmap(bitmap, finalSavePath, fileName, finalFormat, finalQuality);
                        // Joins with "/" here, while saveBitmap uses File(dir, name); filePath is
                        // reported only when the save returned true.
                        String fileFullPath = finalSavePath + "/" + fileName;
                        resutl.put("result", re);
                        if (re) {
                            resutl.put("filePath", fileFullPath);
                        }else
                            resutl.put("filePath","");

                    } else {
                        resutl.put("result", false);
                        resutl.put("error", "bitmap为null");
                        resutl.put("filePath", "");
                    }
                    callback.invokeAndKeepAlive(resutl);
                }
            });

        } catch (Exception e) {
            // Uses the same keys as the success result, with state 0 and the exception message.
            JSONObject error = new JSONObject();
            error.put("result", false);
            error.put("filePath", "");
            error.put("error", e.getLocalizedMessage());
            error.put("state", 0);
            if (callback != null) {
                callback.invokeAndKeepAlive(error);
            }
        }
    }

    /**
     * 将bitmap 保存为本地图片；
     *
     * @param bitmap
     * @param dirPath
     * @return
     */
    private boolean saveBitmap(Bitmap bitmap, String dirPath, String fileName, String format, int quality) {
        // Returns true only when compress succeeds; a missing path, open or write failure returns false.
        boolean result = false;
        // A null dirPath makes new File throw NullPointerException, which is caught as a
        // RuntimeException, so the result stays false. If the directory cannot be created, opening
        // the stream fails the same way.
        try {
            //判断sd卡上的文件夹是否存在
            File file = new File(dirPath);
            if (!file.exists()) {
                //不存在就新建文件夹
                file.mkdirs();
            }

            // 生成文件的 绝对路径；
            File targetFile = new File(dirPath, fileName);
            FileOutputStream fout = new FileOutputStream(targetFile);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            // Only the exact string "png" selects PNG; any other value, including "jpg", encodes
            // JPEG. Android ignores quality for PNG.
            if ("png".equals(format)) {
                result = bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
            } else {
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }
            // 把缓存流的数据输出到指定的文件去
            bos.flush();
            // 关闭缓存流
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }

}
