/*
 * Holds static state shared across screens: session values such as UID and TOKEN, flags that one
 * screen sets for another to check before it refreshes, and lists handed between screens without
 * an Intent. Each field lives as long as the process, and any assignment replaces the value for
 * every reader.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;

public class GlobalVariableClass {

    public static String UID;
    public static String AVATAR;
    public static String NICKNAME;
    public static String OCCUPATION;
    public static String TOKEN;

    /**
     * Starts as an empty string, while the other String fields stay null until assigned.
     */
    public static String Local_avatar="";

    public static String INDUSTRY;
    public static String UNIVERICTY;

    public static int VIEWPAGER_NUMBER;


    public static String task_integrity;

    public static boolean ACTIVITY_INCOME_FLAG = false;//判断是否在其它的页面设置了关注状态
    public static boolean ACTIVITY_STATE_FLAG = false;//活动界面的刷新标志位
    public static boolean TaskState_flag = false;//判断是否在界面设置了任务的完成的状态
    public static boolean RealName_flag = false;//实名认证设置标志位
    public static boolean SERVICE_FLAG = false;




    public static ArrayList<Object> imageDatasource = new ArrayList<>();//图片的数据源
    public static ArrayList<Object> activityAttentionDatasource = new ArrayList<>();//活动界面关注的数据源
    public static ArrayList<Object> activityIncomeDatasource = new ArrayList<>();//活动界面收入的数据源
    public static ArrayList<Object> teskDatasource = new ArrayList<>();//任务界面的数据源
    /**
     * HisAlbumClass assigns its own list here before opening the image detail screen, so this
     * field then refers to that fragment's list itself.
     */
    public static ArrayList<Object> pictureDatasource = new ArrayList<>();//用户所有图片的数据源，用于进行查看大图的滑动
    public static ArrayList<Object> dynamicsDatasource = new ArrayList<>();//动态图片的数据源，用于点击之后完成滑动

    public static ArrayList<Object> messageDatasource = new ArrayList<>();//消息界面的数据源
    public static ArrayList<Object> noticeDatasource = new ArrayList<>();//消息界面的数据源

    /**
     * Twelve slots, created and filled by HisAlbumClass in a fixed key order from index 0
     * area_city to index 11 area_province. The field is null until that first happens.
     */
    public static String[] mate_selection_criteria;//搜索界面的条件


}
