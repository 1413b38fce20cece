/*
 * Acts as a splash screen that decides which page comes next. onCreate fills the industry
 * name-to-id table and starts a background version check. Each worker thread reports back through
 * the contentCheck Handler, which forwards the step number, a success flag taken from arg1 and the
 * payload to stateCheck on the main thread. stateCheck chains the steps. A matching version, or a
 * failed check, leads to an automatic login when a user name is saved in preferences, and
 * otherwise to the guide page after a delay. A successful login fills GlobalVariableClass and
 * opens MainTabActivity, while the fields path and pairList hold the current request and are
 * rewritten between steps.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingPageClass extends Activity {
    //请求路径
    private String path;
    //请求参数
    private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
    //请求实例化
    private HttpRequest httpRequest = new HttpRequest();
    //申明hashmap
    private HashMap<String, String> industryHashMap = new HashMap<String, String>();

    //申明Handler,用于加载数据回传
    private Handler contentCheck = new Handler(){
        //接收消息方法
        public void handleMessage(Message msg){
            //分离请求信号
            switch (msg.what){
                // The Handler is created with the activity on the main thread, so this method and
                // stateCheck run there. what selects the step (1 login, 2 guide delay, 5 version
                // check), and arg1 == 1 becomes the success flag. A JSONException from a missing
                // key is printed, and the flow stops at that step.
                case 1:
                    if(msg.arg1 == 1){
                        try{
                            stateCheck(msg.what, true, msg.obj);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else{
                        try{
                            stateCheck(msg.what, false, msg.obj);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    break;

                // Message 2 comes only from showGuidePageLater and always carries arg1 1, so the
                // false branch is never taken for it.
                case 2:
                    if(msg.arg1 == 1){
                        try{
                            stateCheck(msg.what, true, msg.obj);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else{
                        try{
                            stateCheck(msg.what, false, msg.obj);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    break;

                // Message 5 is the version check result; arg1 0 covers both a server refusal and a
                // request that returned nothing, and stateCheck treats the two alike.
                case 5:
                    if(msg.arg1 == 1){
                        try{
                            stateCheck(msg.what, true, msg.obj);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else{
                        try{
                            stateCheck(msg.what, false, msg.obj);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Order matters here: initHashMap fills the industry table before checkLoadingData starts the
     * chain that can end in stateCheck's industry lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because requesting a window feature after content
        // has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //设置页面主布局
        setContentView(R.layout.loading_page);

        //判断网络
        ShareMethodsClass.isConnect(this);

        //定义行业
        initHashMap();

        //检查版本控制
        checkLoadingData();

    }

    //定义更新加载
    private void checkLoadingData() {
        //请求控制参数
        path = "/mine/new_version";
        // Added to the shared pairList that the worker thread reads; it stays there until
        // stateCheck clears the list before building the login request.
        BasicNameValuePair pair = new BasicNameValuePair("platform", "1");
        pairList.add(pair);

        // Runs the request off the main thread and never touches views itself; every outcome is
        // handed to contentCheck as a Message.
        Runnable loadingUpdate = new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                // A null result counts as a failed request. Otherwise status "1" sends the data
                // object as the payload, and any other status sends the info text; a missing
                // status, data or info key throws JSONException, which is printed, and then no
                // message is sent at all.
                JSONObject result = httpRequest.sendPostHttp(path, pairList);
                if(result != null){
                    try{
                        Message message = new Message();
                        if(result.get("status").toString().equals("1")){
                            message.what = 5;
                            message.arg1 = 1;
                            message.obj = result.get("data");
                            contentCheck.sendMessage(message);
                        }else{
                            message.what = 5;
                            message.arg1 = 0;
                            message.obj = result.get("info").toString();
                            contentCheck.sendMessage(message);
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    //请求失败，与检查失败一样继续
                    Message message = new Message();
                    // No obj is attached, and stateCheck's failure branch for step 5 never reads
                    // the payload.
                    message.what = 5;
                    message.arg1 = 0;
                    contentCheck.sendMessage(message);
                }

                Looper.myLooper().quit();
            }
        };
        new Thread(loadingUpdate).start();
    }

    //没有保存的账号：稍候进入引导页
    private void showGuidePageLater(){
        Runnable guidePageRun = new Runnable() {
            @Override
            public void run() {
                try{
                    // Waits 4000 ms on its own thread so the splash stays visible before message 2
                    // opens the guide page; an interrupt only cuts the wait short.
                    Thread.sleep(4000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 2;
                message.arg1 = 1;
                message.obj = "";
                contentCheck.sendMessage(message);
            }
        };
        new Thread(guidePageRun).start();
    }

    //定义加载数据方法
    private void loadingData(){
        Runnable loadingRun = new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                try{
                    // Waits 2000 ms, then posts whatever path and pairList stateCheck set just
                    // before calling loadingData.
                    Thread.sleep(2000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
                JSONObject result = httpRequest.sendPostHttp(path, pairList);
                if(result != null){
                    try{
                        Message message = new Message();
                        if(result.get("status").toString().equals("1")){
                            message.what = 1;
                            message.arg1 = 1;
                            message.obj = result.get("data");
                            contentCheck.sendMessage(message);
                        }else{
                            message.what = 1;
                            message.arg1 = 0;
                            message.obj = result.get("info").toString();
                            contentCheck.sendMessage(message);
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 0;
                    // A fixed text is attached so the failure toast in stateCheck always has
                    // something to show, even with no server reply.
                    message.obj = "网络连接失败，请稍后再试！";
                    contentCheck.sendMessage(message);
                }

                Looper.myLooper().quit();
            }
        };
        new Thread(loadingRun).start();
    }

    //处理流程方法
    public void stateCheck(int what, boolean success, Object message) throws JSONException{
        // message is a JSONObject on success for steps 1 and 5 and a String on failure for step 1,
        // and it may be null on failure for step 5. what values other than 1, 2 and 5 do nothing.
        switch (what){
            case 1:
                if(success){
                    // The uid, token, nickname, univercity, profession, avatar and industry keys
                    // must all be present; get throws JSONException on a missing key, and
                    // MainTabActivity is then not opened.
                    JSONObject userJsonObject = (JSONObject)message;
                    //保存用户数据
                    GlobalVariableClass.UID = (String)userJsonObject.get("uid");
                    GlobalVariableClass.TOKEN = (String)userJsonObject.get("token");
                    GlobalVariableClass.NICKNAME = (String)userJsonObject.get("nickname");
                    GlobalVariableClass.UNIVERICTY = (String)userJsonObject.get("univercity");
                    GlobalVariableClass.OCCUPATION = (String)userJsonObject.get("profession");
                    GlobalVariableClass.AVATAR = (String)userJsonObject.get("avatar");

                    //处理行业
                    Iterator<Map.Entry<String, String>> iter = industryHashMap.entrySet().iterator();
                    // Reverse lookup: the entry whose id equals the login's industry field
                    // supplies the name, so "5" gives "互联网●电子商务". String.equals only matches a
                    // String field, and with no match INDUSTRY keeps whatever value it held
                    // before.
                    while(iter.hasNext()){
                        Map.Entry<String, String> entry = iter.next();
                        Object key = entry.getKey();
                        Object val = entry.getValue();
                        if(val.toString().equals(userJsonObject.get("industry"))){
                            GlobalVariableClass.INDUSTRY = key.toString();
                            break;
                        }
                    }

                    // This activity is not finished here, and no intent flags are set, so it stays
                    // beneath MainTabActivity.
                    Intent intent = new Intent(this, MainTabActivity.class);
                    startActivity(intent);
                }else{
                    //弹出提示信息
                    Toast texToast = Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT);
                    texToast.setGravity(Gravity.CENTER, 0, 0);
                    texToast.show();

                    Intent intent = new  Intent(this, GuidePageClass.class);
                    startActivity(intent);
                }
                break;
            case 2:
                Intent intent = new  Intent(this, GuidePageClass.class);
                startActivity(intent);
                break;
            case 5:
                //版本检查结果
                if(success){
                    JSONObject jsonObject = (JSONObject)message;
                    // Declared final because the dialog's click listener below captures it.
                    final String urlString = jsonObject.get("link").toString();
                    String versionName = jsonObject.get("version").toString();
                    String explainString = jsonObject.get("explain").toString();

                    PackageManager pm = getPackageManager();
                    try{
                        // The server version is compared with this app's versionName as an exact
                        // string. Any difference, higher or lower (server "1.2" against installed
                        // "1.1", for example), shows the update dialog instead of continuing.
                        PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                        //当前应用程序版本号
                        String versin = pi.versionName;
                        //判断版本号
                        if(versionName.equals(versin)){
                            // The saved user name picks the route: with one, log in using the
                            // stored credentials; without one, go to the guide page after the
                            // delay.
                            SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
                            String data = sharedata.getString("userName", null);
                            if(data != null){
                                //发送请求登录
                                //请求参数和控制
                                path = "login/login";
                                BasicNameValuePair pair = new BasicNameValuePair("userName", sharedata.getString("userName", null));
                                // The stored password is passed through ShareMethodsClass.md5
                                // before being sent, never as read from preferences.
                                BasicNameValuePair pair1 = new BasicNameValuePair("password", ShareMethodsClass.md5(sharedata.getString("password", null)));
                                BasicNameValuePair pair2 = new BasicNameValuePair("cookietime", "315360000");
                                // Clearing removes the platform pair from the version request.
                                // Both path and pairList must be set before loadingData starts its
                                // thread, which reads them.
                                pairList.clear();
                                pairList.add(pair);
                                pairList.add(pair1);
                                pairList.add(pair2);

                                loadingData();
                            }else{
                                showGuidePageLater();
                            }

                        }else{
                            // Cancel only closes the dialog. Nothing then calls loadingData or
                            // showGuidePageLater, so the user stays on this page.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("发布新版本：" + versionName + "，" + explainString + "，需要更新");
                            builder.setTitle("版本更新提醒");

                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the server's link with a VIEW intent, then closes the
                                    // dialog and finishes this activity.
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(urlString);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                    dialog.dismiss();
                                    finish();
                                }
                            });

                            builder.setNegativeButton("取消", null);
                            builder.create().show();
                        }
                    }catch (PackageManager.NameNotFoundException e){
                        // The lookup is for this app's own package; if it fails, the trace is
                        // printed and no next step starts.
                        e.printStackTrace();
                    }
                }else{
                    // A refused or failed version check continues exactly as a matching version
                    // would, so the app still starts when the check itself fails.
                    SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
                    String data = sharedata.getString("userName", null);
                    if(data != null){
                        //发送请求登录
                        //请求参数和控制
                        path = "login/login";
                        BasicNameValuePair pair = new BasicNameValuePair("userName", sharedata.getString("userName", null));
                        BasicNameValuePair pair1 = new BasicNameValuePair("password", ShareMethodsClass.md5(sharedata.getString("password", null)));
                        BasicNameValuePair pair2 = new BasicNameValuePair("cookietime", "315360000");
                        pairList.clear();
                        pairList.add(pair);
                        pairList.add(pair1);
                        pairList.add(pair2);

                        loadingData();
                    }else{
                        showGuidePageLater();
                    }
                }
                break;
        }
    }

    //定义行业
    private void initHashMap(){
        // Keys are display names and values are ids as strings. Each id appears once, which the
        // reverse lookup in stateCheck relies on to find a single name.
        industryHashMap.put("请选择", "0");
        industryHashMap.put("计算机软件", "1");
        industryHashMap.put("计算机硬件", "2");
        industryHashMap.put("计算机服务", "3");
        industryHashMap.put("通信●电信●网络设备", "4");
        industryHashMap.put("互联网●电子商务", "5");
        industryHashMap.put("网络游戏", "6");
        industryHashMap.put("电子技术", "7");
        industryHashMap.put("仪器仪表●工业自动化", "8");
        industryHashMap.put("会计●审计", "9");
        industryHashMap.put("金融●投资●证券", "10");
        industryHashMap.put("银行", "11");
        industryHashMap.put("保险", "12");
        industryHashMap.put("贸易●进出口", "13");
        industryHashMap.put("批发●零售", "14");
        industryHashMap.put("快速消费品", "15");
        industryHashMap.put("服装●纺织●皮革", "16");
        industryHashMap.put("家具●家电●工艺品●玩具●珠宝", "17");
        industryHashMap.put("办公用品及设备", "18");
        industryHashMap.put("机械●设备●重工", "19");
        industryHashMap.put("汽车及零配件", "20");
        industryHashMap.put("制药●生物工程", "21");
        industryHashMap.put("医疗●护理●保健●卫生", "22");
        industryHashMap.put("医疗设备●器械", "23");
        industryHashMap.put("广告", "24");
        industryHashMap.put("公关●市场推广●会展", "25");
        industryHashMap.put("影视●媒体●艺术", "26");
        industryHashMap.put("文字媒体●出版", "27");
        industryHashMap.put("印刷●包装●造纸", "28");
        industryHashMap.put("房地产开发", "29");
        industryHashMap.put("建筑与工程", "30");
        industryHashMap.put("家居●室内设计 ●装潢", "31");
        industryHashMap.put("物业管理●商业中心", "32");
        industryHashMap.put("中介服务", "33");
        industryHashMap.put("咨询", "34");
        industryHashMap.put("人力资源", "35");
        industryHashMap.put("外包服务", "36");
        industryHashMap.put("检测●认证", "37");
        industryHashMap.put("法律", "38");
        industryHashMap.put("教育●培训", "39");
        industryHashMap.put("学术●科研", "40");
        industryHashMap.put("餐饮服务业", "41");
        industryHashMap.put("酒店●旅游", "42");
        industryHashMap.put("娱乐●休闲●体育", "43");
        industryHashMap.put("美容●保健", "44");
        industryHashMap.put("交通●运输●物流", "45");
        industryHashMap.put("航天●航空", "46");
        industryHashMap.put("石油●化工●矿产●地质", "47");
        industryHashMap.put("采掘业●冶炼", "48");
        industryHashMap.put("电子●水利", "49");
        industryHashMap.put("原材料和加工", "50");
        industryHashMap.put("政府部门", "51");
        industryHashMap.put("环保", "52");
        industryHashMap.put("农业●渔业●林业", "53");
        industryHashMap.put("其它行业", "54");
    }

    //系统加功能
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Inflates R.menu.main into the given menu; returning true lets the menu be shown.
        return true;
    }

    //系统加功能
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Handle action bar item clicks here. The action bar will
        //automatically handle clicks on the Home/Up button, so long
        //as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is consumed with no action, and any other item falls through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 百度移动统计
     */
    public void onResume(){
        super.onResume();

        // Paired with StatService.onPause below so the statistics service can track when this
        // activity is in the foreground.
        StatService.onResume(this);
    }
    public void onPause(){
        super.onPause();
        StatService.onPause(this);
    }
}
