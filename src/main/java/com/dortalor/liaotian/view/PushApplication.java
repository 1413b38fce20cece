/*
 * Application subclass that stores itself in a static field at startup and holds process-wide
 * helpers: a preference helper over the file named by SP_FILE_NAME, the notification manager, and
 * two emoticon tables. onCreate publishes the instance, fills the bracket-code table, then creates
 * the helpers, in that order. The getters create a helper themselves if it is still null. Both
 * tables map 30 keys to drawables f001 to f030, one keyed by bracket codes and one by whole img
 * tags, and both are static, so any class can read them without an instance.
 */
package com.dortalor.liaotian.view;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.fenrotix.shuliaonet.R;

import java.util.LinkedHashMap;
import java.util.Map;

@TargetApi(11)
public class PushApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null until that has run.
     */
    private static PushApplication mApplication;

    public static final String API_KEY = "YOUR_API_KEY";

    public static final String SECRIT_KEY = "YOUR_SECRET_KEY";

    // SharePreference本地存取相关
    public static final String SP_FILE_NAME = "push_msg_sp";
    /**
     * Static and shared by all callers; getSpUtil creates it on first use if onCreate has not.
     */
    private static SharePreferenceUtil mSpUtil;
    private NotificationManager mNotificationManager;

    // 表情符号相关
    public static int NUM = 20;// 表情键一页显示20个表情
    public static final int NUM_PAGE = 2;// 表情页数

    public static synchronized PushApplication getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the tables and helpers are built, so anything they trigger can already
        // reach the instance.
        mApplication = this;

        Log.d("asd", "执行了加载表情方法");
        // Fills the static table here; getFaceMap refills it on every call, which leaves its
        // contents unchanged.
        initFaceMap(); // 初始化表情列表数据
        initData();


    }

    private void initData() {

        mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationManager getNotificationManager() {

        // Repeats the lookup from initData only while the field is still null, so callers get a
        // manager even if initData has not run.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * Synchronized on the application instance, so two threads racing here create only one helper.
     */
    public synchronized SharePreferenceUtil getSpUtil() {
        if (mSpUtil == null) {
            mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
        }
        return mSpUtil;
    }

    /**
     * 构建表情HashMap
     */


    private static Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();

    /**
     * Each call puts the same 30 pairs again. Putting an existing key into a LinkedHashMap keeps
     * its place, so the size stays 30 and iteration runs from [em:1:] to [em:30:]. Callers receive
     * the shared static map itself.
     */
    public static Map<String, Integer> getFaceMap() {
        initFaceMap();
        if (!mFaceMap.isEmpty()) {
            return mFaceMap;
        } else {
            return null;
        }

    }


    /**
     * Keys take the form [em:N:] for N from 1 to 30, each mapped to the drawable with the same
     * three-digit number, for example [em:7:] to f007.
     */
    private static void initFaceMap() {


        mFaceMap.put("[em:1:]", R.drawable.f001);
        mFaceMap.put("[em:2:]", R.drawable.f002);
        mFaceMap.put("[em:3:]", R.drawable.f003);
        mFaceMap.put("[em:4:]", R.drawable.f004);
        mFaceMap.put("[em:5:]", R.drawable.f005);
        mFaceMap.put("[em:6:]", R.drawable.f006);
        mFaceMap.put("[em:7:]", R.drawable.f007);
        mFaceMap.put("[em:8:]", R.drawable.f008);
        mFaceMap.put("[em:9:]", R.drawable.f009);
        mFaceMap.put("[em:10:]", R.drawable.f010);
        mFaceMap.put("[em:11:]", R.drawable.f011);
        mFaceMap.put("[em:12:]", R.drawable.f012);
        mFaceMap.put("[em:13:]", R.drawable.f013);
        mFaceMap.put("[em:14:]", R.drawable.f014);
        mFaceMap.put("[em:15:]", R.drawable.f015);
        mFaceMap.put("[em:16:]", R.drawable.f016);
        mFaceMap.put("[em:17:]", R.drawable.f017);
        mFaceMap.put("[em:18:]", R.drawable.f018);
        mFaceMap.put("[em:19:]", R.drawable.f019);
        mFaceMap.put("[em:20:]", R.drawable.f020);
        mFaceMap.put("[em:21:]", R.drawable.f021);
        mFaceMap.put("[em:22:]", R.drawable.f022);
        mFaceMap.put("[em:23:]", R.drawable.f023);
        mFaceMap.put("[em:24:]", R.drawable.f024);
        mFaceMap.put("[em:25:]", R.drawable.f025);
        mFaceMap.put("[em:26:]", R.drawable.f026);
        mFaceMap.put("[em:27:]", R.drawable.f027);
        mFaceMap.put("[em:28:]", R.drawable.f028);
        mFaceMap.put("[em:29:]", R.drawable.f029);
        mFaceMap.put("[em:30:]", R.drawable.f030);
    }


    /**
     * Nothing fills this until getUrlFaceMap is first called.
     */
    private static Map<String, Integer> mUrlFaceMap = new LinkedHashMap<String, Integer>();

    /**
     * Uses the same refill-then-return pattern as getFaceMap, so the result holds 30 entries in
     * numeric order.
     */
    public static Map<String, Integer> getUrlFaceMap() {
        initUrlFaceMap();
        if (!mUrlFaceMap.isEmpty()) {
            return mUrlFaceMap;
        } else {
            return null;
        }

    }


    /**
     * Keys are complete img tags, quotes included, so only an exact match of the whole tag string
     * finds a face. Tag N maps to the same drawable as [em:N:]; the 7.gif tag and [em:7:] both
     * give f007.
     */
    private static void initUrlFaceMap() {

        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/1.gif\">", R.drawable.f001);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/2.gif\">", R.drawable.f002);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/3.gif\">", R.drawable.f003);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/4.gif\">", R.drawable.f004);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/5.gif\">", R.drawable.f005);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/6.gif\">", R.drawable.f006);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/7.gif\">", R.drawable.f007);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/8.gif\">", R.drawable.f008);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/9.gif\">", R.drawable.f009);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/10.gif\">", R.drawable.f010);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/11.gif\">", R.drawable.f011);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/12.gif\">", R.drawable.f012);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/13.gif\">", R.drawable.f013);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/14.gif\">", R.drawable.f014);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/15.gif\">", R.drawable.f015);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/16.gif\">", R.drawable.f016);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/17.gif\">", R.drawable.f017);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/18.gif\">", R.drawable.f018);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/19.gif\">", R.drawable.f019);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/20.gif\">", R.drawable.f020);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/21.gif\">", R.drawable.f021);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/22.gif\">", R.drawable.f022);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/23.gif\">", R.drawable.f023);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/24.gif\">", R.drawable.f024);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/25.gif\">", R.drawable.f025);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/26.gif\">", R.drawable.f026);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/27.gif\">", R.drawable.f027);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/28.gif\">", R.drawable.f028);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/29.gif\">", R.drawable.f029);
        mUrlFaceMap.put("<img src=\"http://www.fenrotix.com/image/face/30.gif\">", R.drawable.f030);
    }
}
