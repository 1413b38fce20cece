/*
 * Shows the newest topics from the server in a list fragment, following the same flow as
 * TerritoryHotTopicClass but posting to "/found/topic_latest". onCreateView prepares the token
 * parameter and starts loadingData, whose worker thread hands the parsed reply to the contentCheck
 * Handler. stateCheck then fills topicDatasource with TopicModel rows for TerritoryViewAdapter or
 * shows the server's info message. The view and rows are cached in fields, so the request runs
 * only while the list is empty. A tapped row opens TopicDetailClass with the topic id plus author
 * and time details.
 */
package com.fenrotix.shuliaonet;

import android.content.Intent;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerritoryLatestTopicClass extends Fragment implements AdapterView.OnItemClickListener{

    private String hello;
    private String defaultHello = "default value";
    private View view;
    private ListView listView;
    /**
     * Backing list for the adapter and for onItemClick; whether it is empty decides if
     * onCreateView fetches data.
     */
    ArrayList<Object> topicDatasource = new ArrayList<Object>();
    private TerritoryViewAdapter adapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int flag = 0;
    /**
     * Read by the worker thread after onCreateView has refilled it with the single token pair.
     */
    private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
    HttpRequest httpRequest = new HttpRequest();
    private String requestPath;
    /**
     * Bound to the creating thread's Looper, so stateCheck runs there and not on the network
     * thread. Message layout: what 1 for this request, arg1 1 for success with the data array in
     * obj, arg1 0 for failure with the info string.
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
     * Factory that passes hello and flag through the argument Bundle so they survive the framework
     * recreating the fragment.
     */
    static TerritoryLatestTopicClass newInstance(String hello, int flag) {
        TerritoryLatestTopicClass newFragment = new TerritoryLatestTopicClass();

        Bundle args = new Bundle();
        args.putString("hello", hello);
        args.putInt("flag", flag);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Configures the shared ImageLoader through the hot-topic fragment's static helper, before
        // any row asks for an avatar.
        TerritoryHotTopicClass.initImageLoader(getActivity());
        ShareMethodsClass.isConnect(getActivity());
        Bundle args = getArguments();
        hello = args != null ? args.getString("hello") : defaultHello;
        if (args != null) {
            flag = args.getInt("flag");
        }
        // Reuses the previously inflated layout, keeping the list and its adapter when the
        // fragment view is rebuilt.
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
        // Fetches only when no rows are held; a failed or empty first load is tried again on the
        // next onCreateView, with a new adapter.
        if(topicDatasource.size() == 0){
            pairList.clear();
            NameValuePair pair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
            pairList.add(pair);
            // Starting the request before setAdapter works when the fragment was created on the UI
            // thread, since the result reaches stateCheck only through contentCheck after this
            // method returns.
            loadingData();
            adapter = new TerritoryViewAdapter();
            listView.setAdapter(adapter);
        }
        return view;
    }

    private void loadingData(){
        requestPath = "/found/topic_latest";
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                // Prepares a Looper for the worker thread, which is quit once the request and the
                // message posting finish.
                Looper.prepare();
                JSONObject jsonObject = httpRequest.sendPostHttp(requestPath, pairList);
                if(jsonObject != null){
                    try{
                        Message msg = new Message();
                        // The status is compared as text, so numeric 1 and "1" both count as
                        // success: {"status":"1","data":[...]} gives arg1 1,
                        // {"status":0,"info":"..."} gives arg1 0. A null reply posts nothing.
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
                    // Parses every element into a TopicModel; a missing key throws JSONException
                    // out of this method before notifyDataSetChanged, leaving earlier rows added
                    // but not yet shown.
                    JSONArray topicArray = (JSONArray)object;
                    for(int i = 0; i < topicArray.length(); i++){
                        JSONObject temJsonObject = (JSONObject) topicArray.get(i);
                        String territory_id_label = temJsonObject.get("territory_id").toString();
                        String avatar_label = temJsonObject.get("user_avatar").toString();
                        String namr_label = temJsonObject.get("user_name").toString();
                        String topic_id_label = temJsonObject.get("topic_id").toString();
                        String title_label = temJsonObject.get("topic_title").toString();
                        // Both timestamps are parsed with Integer.valueOf and turned into display
                        // strings before they are stored.
                        String topic_time_label = ShareMethodsClass.getDateToString_month_day(Integer.valueOf(temJsonObject.get("topic_time").toString()));
                        String comment_number_label = temJsonObject.get("comment_number").toString();
                        String comment_time_label = ShareMethodsClass.getDateToString_month_day(Integer.valueOf(temJsonObject.get("comment_time").toString()));
                        String topic_flag = temJsonObject.get("topic_flag").toString();
                        TopicModel topic = new TopicModel(territory_id_label, avatar_label, namr_label, topic_id_label,
                                title_label, topic_time_label, comment_number_label, comment_time_label, topic_flag);
                        topicDatasource.add(topic);
                    }
                    // adapter was assigned in onCreateView before this message could be handled.
                    adapter.notifyDataSetChanged();
                }else{
                    // Skips the toast when the fragment is no longer attached, since there is then
                    // no Context to show it with.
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
        // Besides topic_id, passes the author and time fields so TopicDetailClass can read them
        // from the intent; territory_id is sent under the key "uid".
        if(topicDatasource.get(position) instanceof TopicModel){
            TopicModel topic = (TopicModel)topicDatasource.get(position);
            Intent intent = new Intent();
            intent.putExtra("topic_id", topic.topic_id);
            intent.putExtra("uid", topic.territory_id);
            intent.putExtra("user_name", topic.user_name);
            intent.putExtra("user_avatar", topic.user_avatar);
            intent.putExtra("topic_time", topic.topic_time);
            intent.putExtra("topic_flag", topic.topic_flag);
            intent.setClass(getActivity(), TopicDetailClass.class);
            startActivity(intent);
        }
    }

    /**
     * Row model of display-ready strings, set once in the constructor and read directly by the
     * outer class and the adapter.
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
     * Adapter over topicDatasource that reads the list live; getItemId returns the position
     * itself.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache viewCache = null;
            // Inflates and caches the child views only for a new row; recycled rows get their
            // ViewCache back from the tag.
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
            // topic_flag "1" hides the author by showing the bundled anonymous image; any other
            // value loads user_avatar as an image URI.
            if(topic.topic_flag.equals("1")){
                imageLoader.displayImage("drawable://" + R.drawable.anonymous, viewCache.image);
            }else {
                imageLoader.displayImage(topic.user_avatar, viewCache.image);
            }
            viewCache.title.setText(topic.topic_title);
            viewCache.topic_time.setText(topic.topic_time);
            // Shows count and date together, e.g. comment_number "3" and a formatted comment time
            // T give "3 | T".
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
        // Page tracking for Baidu Mobile Stats, matched by the onPause call below.
        StatService.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        StatService.onPause(this);
    }

}
