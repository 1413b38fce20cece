/*
 * Loads the hot topics from the server and shows them in a ListView inside a support Fragment.
 * onCreateView builds the POST parameters (only a token) and calls loadingData, which sends the
 * request on a new thread and passes the parsed reply back through the contentCheck Handler.
 * stateCheck then runs on the Handler's thread and either appends TopicModel rows to
 * topicDatasource and refreshes TerritoryViewAdapter, or shows the server's info text in a toast.
 * The inflated view and the loaded rows are kept in fields, so a later onCreateView on the same
 * instance reuses them instead of asking the server again. Tapping a row opens TopicDetailClass
 * with that topic's id.
 */
package com.fenrotix.shuliaonet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerritoryHotTopicClass extends Fragment implements AdapterView.OnItemClickListener{

    private String hello;
    private String defaultHello = "default value";
    private View view;
    private ListView listView;
    /**
     * Rows shown by the adapter and read by onItemClick; only TopicModel objects are added, and an
     * empty list is what makes onCreateView send a request.
     */
    ArrayList<Object> topicDatasource = new ArrayList<Object>();
    private TerritoryViewAdapter adapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int flag = 0;
    /**
     * POST parameters read by the worker thread; onCreateView clears and refills the list just
     * before loadingData, so it holds exactly one token pair when the request is sent.
     */
    private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
    HttpRequest httpRequest = new HttpRequest();
    private String requestPath;
    /**
     * Built with no Looper argument, so it delivers messages on the thread that constructed the
     * fragment; this lets stateCheck touch the adapter and show toasts although the reply arrives
     * on a worker thread. Only what == 1 is handled: arg1 == 1 means the server status was "1" and
     * obj is the data array, otherwise obj is the info string.
     */
    private Handler contentCheck = new Handler(){
        //POST回来的响应信息处理,handler
        @Override
        public void handleMessage(Message message){
            switch(message.what){
                case 1:
                    if(message.arg1 == 1){
                        try {
                            stateCheck(message.what, true, message.obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            stateCheck(message.what, false, message.obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

    };


    /**
     * Stores the values in the argument Bundle rather than in fields, so the framework can restore
     * them when it recreates the fragment; onCreateView reads them back under the keys "hello" and
     * "flag".
     */
    static TerritoryHotTopicClass newInstance(String hello, int flag) {
        TerritoryHotTopicClass newFragment = new TerritoryHotTopicClass();

        Bundle args = new Bundle();
        args.putString("hello", hello);
        args.putInt("flag", flag);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //判断当前网络是否连接
        ShareMethodsClass.isConnect(getActivity());
        // Configures the shared ImageLoader singleton each time the view is created, before the
        // adapter asks it to display avatars.
        initImageLoader(getActivity());
        Bundle args = getArguments();
        hello = args != null ? args.getString("hello") : defaultHello;
        if (args != null) {
            flag = args.getInt("flag");
        }
        // The inflated layout is kept across onCreateView calls on this instance, so the list and
        // its adapter survive the fragment's view being rebuilt.
        if (view == null) {
            view = inflater.inflate(R.layout.territroy_latest_topic_page, null);
        }
        // 缓存的view需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        listView = (ListView) view.findViewById(R.id.territory_latest_topic_listview);
        listView.setOnItemClickListener(this);
        // Requests data only while the list is empty; after a non-empty load, later calls just
        // return the cached view. If the first load failed or returned no rows, the next call
        // sends the request again and installs a fresh adapter.
        if(topicDatasource.size() == 0){
            pairList.clear();
            NameValuePair pair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
            pairList.add(pair);
            // Starting the thread before setAdapter still works when the fragment was created on
            // the UI thread, because the reply reaches stateCheck only through contentCheck's
            // queue, which cannot run until this method has returned.
            loadingData();
            adapter = new TerritoryViewAdapter();
            listView.setAdapter(adapter);
        }
        return view;
    }

    private void loadingData(){
        requestPath = "/found/topic_hot";
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                // Gives the worker thread its own Looper for the length of the request; it is
                // never looped and is quit at the end of run.
                Looper.prepare();
                JSONObject jsonObject = httpRequest.sendPostHttp(requestPath, pairList);
                if(jsonObject != null){
                    try{
                        Message msg = new Message();
                        // The status is compared as text, so {"status":1,"data":[...]} becomes
                        // what 1, arg1 1 with the JSONArray as obj, and {"status":0,"info":"..."}
                        // becomes what 1, arg1 0 with the info text. A null reply sends no
                        // message, so the list stays empty; a missing key throws JSONException,
                        // which is printed and also sends nothing.
                        if(jsonObject.get("status").toString().equals("1")){
                            msg.what = 1;
                            msg.arg1 = 1;
                            msg.obj = jsonObject.get("data");
                            contentCheck.sendMessage(msg);
                        }else{
                            msg.what = 1;
                            msg.arg1 = 0;
                            msg.obj = jsonObject.get("info").toString();
                            contentCheck.sendMessage(msg);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Looper.myLooper().quit();
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 验证获得的信息
     * @param what
     * @param state
     * @param object
     * @throws JSONException
     */
    public void stateCheck(int what, boolean state, Object object) throws JSONException {
        switch(what){
            case 1:
                if(state){
                    // Each element must be a JSONObject with all nine keys read below;
                    // JSONObject.get throws JSONException for a missing key, which leaves the loop
                    // early with the rows added so far in the list but no refresh.
                    JSONArray topicArray = (JSONArray)object;
                    for(int i = 0; i < topicArray.length(); i++){
                        JSONObject temJsonObject = (JSONObject) topicArray.get(i);
                        String territory_id_label = temJsonObject.get("territory_id").toString();
                        String avatar_label = temJsonObject.get("user_avatar").toString();
                        String namr_label = temJsonObject.get("user_name").toString();
                        String topic_id_label = temJsonObject.get("topic_id").toString();
                        String title_label = temJsonObject.get("topic_title").toString();
                        // topic_time and comment_time arrive as integers and are stored as the
                        // strings ShareMethodsClass.getDateToString_month_day returns, so the
                        // model holds only display text.
                        String topic_time_label = ShareMethodsClass.getDateToString_month_day(Integer.valueOf(temJsonObject.get("topic_time").toString()));
                        String comment_number_label = temJsonObject.get("comment_number").toString();
                        String comment_time_label = ShareMethodsClass.getDateToString_month_day(Integer.valueOf(temJsonObject.get("comment_time").toString()));
                        String topic_flag = temJsonObject.get("topic_flag").toString();
                        TopicModel topic = new TopicModel(territory_id_label, avatar_label, namr_label, topic_id_label,
                                title_label, topic_time_label, comment_number_label, comment_time_label, topic_flag);
                        // Rows are appended, never replaced, so anything already in the list
                        // stays.
                        topicDatasource.add(topic);
                    }
                    // adapter is set here because onCreateView assigns it before any contentCheck
                    // message can be handled.
                    adapter.notifyDataSetChanged();
                }else{
                    // The fragment may be detached by the time the reply arrives; without an
                    // Activity there is no Context for the toast, so the message is dropped.
                    if(getActivity() == null){
                        return;
                    }
                    Toast texToast = Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_SHORT);
                    texToast.setGravity(Gravity.CENTER, 0, 0);
                    texToast.show();
                }
                break;
        }
    }

    /**
     * territory列表点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes topicDatasource directly because the adapter's getCount and getItem use
        // the same list and no header views are added here. Only the topic id goes to
        // TopicDetailClass.
        if(topicDatasource.get(position) instanceof TopicModel){
            TopicModel topic = (TopicModel)topicDatasource.get(position);
            Intent intent = new Intent();
            intent.putExtra("topic_id", topic.topic_id);
            intent.setClass(getActivity(), TopicDetailClass.class);
            startActivity(intent);
        }
    }

    /**
     * Holder for one parsed row; every field is a display string set once in the constructor and
     * read directly by the outer class and the adapter.
     */
    private class TopicModel {

        private String territory_id;
        private String user_avatar;
        private String user_name;
        private String topic_id;
        private String topic_title;
        private String topic_time;
        private String comment_number;
        private String comment_time;
        private String topic_flag;

        public TopicModel(String territory_id_label,String avatar_label,String namr_label,
                          String topic_id_label,String title_label,String topic_time_label,String comment_number_label,
                          String comment_time_label, String topic_flag_label){
            territory_id = territory_id_label;
            user_avatar = avatar_label;
            user_name = namr_label;
            topic_id = topic_id_label;
            topic_title = title_label;
            topic_time = topic_time_label;
            comment_number = comment_number_label;
            comment_time = comment_time_label;
            topic_flag = topic_flag_label;
        }
    }

    /**
     * Exposes topicDatasource to the ListView, reading the list live, so appended rows appear only
     * after notifyDataSetChanged.
     */
    private class TerritoryViewAdapter extends BaseAdapter {    //列表数据派发类
        @Override
        public int getCount() {
            return topicDatasource.size();
        }

        @Override
        public Object getItem(int position) {
            return topicDatasource.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not stay tied to a topic if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache viewCache = null;
            // A recycled row already carries its ViewCache in the tag, so findViewById runs only
            // when a new row is inflated.
            if(convertView == null){
                viewCache = new ViewCache();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.territory_content_topic_list_page, null);
                viewCache.image = (RoundAngleImageView)convertView.findViewById(R.id.territory_content_user_image);
                viewCache.title = (TextView)convertView.findViewById(R.id.territory_content_topic_title);
                viewCache.topic_time = (TextView)convertView.findViewById(R.id.territory_content_topic_time);
                viewCache.comment_time = (TextView)convertView.findViewById(R.id.territory_content_comment_number);
                convertView.setTag(viewCache);
            }else {
                viewCache = (ViewCache) convertView.getTag();
            }
            TopicModel topic = (TopicModel) getItem(position);
            if(topic.topic_flag.equals("1")){
                imageLoader.displayImage("drawable://" + R.drawable.anonymous, viewCache.image);
            }else {
                imageLoader.displayImage(topic.user_avatar, viewCache.image);
            }
            viewCache.title.setText(topic.topic_title);
            viewCache.topic_time.setText(topic.topic_time);
            // Shows count and date in one field, e.g. comment_number "12" gives "12 | " followed
            // by the formatted comment time.
            viewCache.comment_time.setText(topic.comment_number+" | "+topic.comment_time);
            return convertView;
        }

        //缓存
        private final class ViewCache {
            public RoundAngleImageView image;
            public TextView title;
            public TextView topic_time;
            public TextView comment_time;
        }
    }


    @Override
    public void onResume(){
        super.onResume();
        // Reports the fragment's resume to Baidu Mobile Stats, paired with the onPause call below.
        StatService.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 网路图片下载显示
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Defaults for every display call: a stub while loading, the anonymous image for an empty
        // URI, a placeholder on failure, memory caching only, RGB_565 bitmaps at 2 bytes per pixel
        // instead of 4, and decoding with an integer sample size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_stub)
                .showImageForEmptyUri(R.drawable.anonymous)
                .showImageOnFail(R.drawable.tempimage)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, in a pool of 5; the memory
        // cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes, only one size of each image is
        // kept in memory, and the most recently queued task is loaded first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(5)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Applies to the process-wide singleton, so these settings serve every class that uses
        // ImageLoader.getInstance(), including TerritoryLatestTopicClass, which calls this static
        // method.
        ImageLoader.getInstance().init(config);
    }
}
