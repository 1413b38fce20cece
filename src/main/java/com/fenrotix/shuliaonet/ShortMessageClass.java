package com.fenrotix.shuliaonet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortMessageClass extends Fragment implements AbsListView.OnScrollListener {
    
    private View view;
    private String defaultHello = "default value";
    private LinearLayout loadingStatus;
    private ListView listView;
    private MessageViewAdapter adapter;
    private ArrayList<Object> messageDatasource = new ArrayList<Object>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private boolean update_flag = false;
    private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
    HttpRequest httpRequest = new HttpRequest();
    private HashMap<String, String> occuaptionHashMap = new HashMap<String, String>();
    private String hello;
    private String path;
    private boolean request_flag = true;
    private int page=2;
    private int lastItem;
    private String path1;
    
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount;
        
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (lastItem >= adapter.getCount()&& scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&request_flag) {
            request_flag = false;
            pairList.clear();
            NameValuePair pair = new BasicNameValuePair("token",
                    GlobalVariableClass.TOKEN);
            NameValuePair pair1 = new BasicNameValuePair("page",String.valueOf(page));
            pairList.add(pair);
            pairList.add(pair1);
            loadingStatus.setVisibility(LinearLayout.VISIBLE);
            loadingStatus.setVisibility(LinearLayout.VISIBLE);
            path = "/message/message";
            loadingData();
            page++;
        }
        
    }
    
    private final class ViewCache {
        public RoundAngleImageView image;
        public TextView name;
        public TextView occupation;
        public TextView content;
        public TextView time;
    }
    
    static ShortMessageClass newInstance(String hello) {
        ShortMessageClass newFragment = new ShortMessageClass();
        Bundle bundle = new Bundle();
        bundle.putString("hello", hello);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
        ShareMethodsClass.isConnect(getActivity());
        Bundle bundle = getArguments();
        hello = bundle != null ? bundle.getString("hello") : defaultHello;
        if (view == null) {
            view = inflater.inflate(R.layout.short_message_page, null);
        }
        if (loadingStatus == null) {
            loadingStatus = (LinearLayout) LayoutInflater.from(getActivity())
            .inflate(R.layout.loading_alert_model, null);// 获取底部载入动画组件
        }
        loadingStatus.setVisibility(LinearLayout.GONE);
        msgReceiver=new MsgReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("MessageNotice");
        getActivity().registerReceiver(msgReceiver, intentFilter);
        
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initHashMap();
        listView = (ListView) view.findViewById(R.id.short_message_listview1);
        listView.removeFooterView(loadingStatus);
        listView.addFooterView(loadingStatus);// 添加底部组件
        adapter = new MessageViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new ItemListener());
        if (messageDatasource.size() == 0) {
            pairList.clear();
            NameValuePair pair = new BasicNameValuePair("token",
                    GlobalVariableClass.TOKEN);
            pairList.add(pair);
            path = "/message/message";
            loadingData();
        }
        Log.d("asd", "有没有执行");
        return view;
    }
    
    private void loadingData() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                JSONObject mJsonObject = httpRequest.sendPostHttp(path,
                        pairList);
                if (mJsonObject != null) {
                    try {
                        Message msg = new Message();
                        request_flag = true;
                        if (mJsonObject.get("status").toString().equals("1")) {
                            msg.what = 1;
                            msg.arg1 = 1;
                            msg.obj = mJsonObject.get("data");
                            contentCheck.sendMessage(msg);
                        } else {
                            msg.what = 1;
                            msg.arg1 = 0;
                            msg.obj = mJsonObject.get("info").toString();
                            contentCheck.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    request_flag = true;
                    contentCheck.sendEmptyMessage(1);
                }
                Looper.myLooper().quit();
            }
        };
        
        new Thread(runnable).start();
        
    }
    
    private Handler contentCheck = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) { // 获取消息
                case 1:
                    if (msg.arg1 == 1) {
                        try {
                            stateCheck(msg.what, true, msg.obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            stateCheck(msg.what, false, msg.obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    try {
                        stateCheck(msg.what, true, msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    break;
                case 6:
                    try {
                        stateCheck(msg.what, true, msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                    
            }
        }
        
    };
    
    public void stateCheck(int what, boolean isSuccess, Object message)
            throws JSONException {
        
        switch (what) {
        
            case 1:
                if (isSuccess) {
                    JSONArray letterArray = ((JSONObject) message)
                    .optJSONArray("list");
                    if (letterArray != null) {
                        for (int i = 0; i < letterArray.length(); i++) {
                            JSONObject letterJsonObject = (JSONObject) letterArray
                            .get(i);
                            String uid_label = letterJsonObject.get("uid")
                            .toString();
                            String name_label = letterJsonObject.get("user_name")
                            .toString();
                            String user_image_label = letterJsonObject
                            .get("user_avatar").toString();
                            String occupation_label = letterJsonObject.get(
                                    "user_occupation").toString();
                            String univercity_label = letterJsonObject.get(
                                    "user_univercity").toString();
                            String message_id_label = letterJsonObject.get(
                                    "letter_id").toString();
                            String content_label = letterJsonObject.get(
                                    "letter_content").toString();
                            String time_label = letterJsonObject.get("time")
                            .toString();
                            String state_label = letterJsonObject.get(
                                    "letter_state").toString();
                            ShortMessageModel letterModel = new ShortMessageModel(
                                    uid_label, name_label, user_image_label,
                                    occupation_label, univercity_label,
                                    message_id_label, content_label,
                                    time_label, state_label, "", "");
                            boolean flag = true;
                            for (int j = 0; j < messageDatasource.size(); j++) {
                                ShortMessageModel messageModel = (ShortMessageModel) messageDatasource
                                        .get(j);
                                if (messageModel.getUid().equals(uid_label)) {
                                    flag = false;
                                    break;
                                } else {
                                    flag = true;
                                }
                                
                            }
                            if (flag) {
                                messageDatasource.add(letterModel);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        loadingStatus.setVisibility(LinearLayout.GONE);
                    }
                    
                    loadingStatus.setVisibility(LinearLayout.GONE);
                    if (GlobalVariableClass.messageDatasource.size() != 0) {
                        for (int i = 0; i < GlobalVariableClass.messageDatasource
                                .size(); i++) {
                            ShortMessageModel messageModel1 = (ShortMessageModel) GlobalVariableClass.messageDatasource
                                    .get(i);
                            boolean flag = true;
                            for (int j = 0; j < messageDatasource.size(); j++) {
                                ShortMessageModel messageModel = (ShortMessageModel) messageDatasource
                                        .get(j);
                                if (messageModel.getUid().equals(
                                        messageModel1.getUid())) {
                                    messageDatasource.remove(j);
                                    messageDatasource.add(0, messageModel1);
                                    flag = false;
                                    break;
                                } else {
                                    flag = true;
                                }
                                
                            }
                            if (flag) {
                                messageDatasource.add(0, messageModel1);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        
                    }
                } else {
                    loadingStatus.setVisibility(LinearLayout.GONE);
                    
                }
                break;
            case 3:
                adapter.notifyDataSetChanged();
                MessageService.message_flag=true;
                // the tab may have left its activity before the read marks came back
                if(Integer.valueOf(message.toString())>0 && getActivity() != null){
                    Intent intent=new Intent();
                    intent.setAction("MessageNotice");
                    intent.putExtra("type", "message");
                    intent.putExtra("msg_number",Integer.valueOf(message.toString()) );
                    getActivity().sendBroadcast(intent);
                }
                break;
            case 6:
                if(message.toString().equals("total")){
                    for (int i = 0; i < GlobalVariableClass.messageDatasource
                            .size(); i++) {
                        ShortMessageModel messageModel1 = (ShortMessageModel) GlobalVariableClass.messageDatasource
                                .get(i);
                        boolean flag = true;
                        for (int j = 0; j < messageDatasource.size(); j++) {
                            ShortMessageModel messageModel = (ShortMessageModel) messageDatasource
                                    .get(j);
                            if (messageModel.getUid().equals(
                                    messageModel1.getUid())) {
                                messageDatasource.remove(j);
                                messageDatasource.add(0, messageModel1);
                                flag = false;
                                break;
                            } else {
                                flag = true;
                            }
                            
                        }
                        if (flag) {
                            messageDatasource.add(0, messageModel1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                
                break;
        }
    }
    
    private class MessageViewAdapter extends BaseAdapter {
        private int number=0;
        @Override
        public int getCount() {
            return messageDatasource.size();
        }
        
        @Override
        public Object getItem(int position) {
            return messageDatasource.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // 通过ViewCache获得相关的View
            ViewCache cache = new ViewCache();
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.short_message_page_model, null);
                cache.occupation = (TextView) convertView
                .findViewById(R.id.short_message_occupation_univercity);
                cache.occupation.setVisibility(View.GONE);
                cache.name = (TextView) convertView
                .findViewById(R.id.short_message_user_name);
                cache.image = (RoundAngleImageView) convertView
                .findViewById(R.id.short_message_user_imageView1);
                cache.time = (TextView) convertView
                .findViewById(R.id.short_message_time);
                cache.content = (TextView) convertView
                        .findViewById(R.id.short_message_content);
                convertView.setTag(cache);
                
            } else {
                cache = (ViewCache) convertView.getTag();
            }
            
            // 设置参数
            ShortMessageModel message = (ShortMessageModel) getItem(position);
            number=0;
            for (int i = 0; i < GlobalVariableClass.messageDatasource
                    .size(); i++) {
                ShortMessageModel globalModel=(ShortMessageModel) GlobalVariableClass.messageDatasource
                        .get(i);
                if(globalModel.getUid().equals(message.getUid())&&globalModel.getBrowser_state().equals("1")){
                    number++;
                }
             }
            
            if(number==0){
                cache.occupation.setVisibility(View.GONE);
                }else{
                cache.occupation.setVisibility(View.VISIBLE);
                cache.occupation.setText(""+number);
                }
            
            cache.name.setText(message.getUser_name());
            imageLoader.displayImage(message.getUser_image(), cache.image);
            cache.time.setText(ShareMethodsClass
                    .getDateToString_month_day(Integer.valueOf(message
                            .getTime())));
            cache.content.setText((message.getContent()));
            return convertView;
        }
        
        
    }
    
    private void initHashMap() {
        occuaptionHashMap.put("请选择", "0");
        occuaptionHashMap.put("在校学生", "1");
        occuaptionHashMap.put("教师", "2");
        occuaptionHashMap.put("公务员", "3");
        occuaptionHashMap.put("医生", "4");
        occuaptionHashMap.put("工程师", "5");
        occuaptionHashMap.put("财务人员", "6");
        occuaptionHashMap.put("行政人员", "7");
        occuaptionHashMap.put("人力资源", "8");
        occuaptionHashMap.put("律师", "9");
        occuaptionHashMap.put("编辑", "10");
        occuaptionHashMap.put("记者", "11");
        occuaptionHashMap.put("科研人员", "12");
        occuaptionHashMap.put("职业经理", "13");
        occuaptionHashMap.put("市场销售", "14");
        occuaptionHashMap.put("客户服务", "15");
        occuaptionHashMap.put("自营业主", "16");
        occuaptionHashMap.put("自由职业者", "17");
        occuaptionHashMap.put("媒体人士", "18");
        occuaptionHashMap.put("自由撰稿人", "19");
        occuaptionHashMap.put("企业家", "20");
        occuaptionHashMap.put("高级管理", "21");
        occuaptionHashMap.put("警察", "22");
        occuaptionHashMap.put("军人", "23");
        occuaptionHashMap.put("护士", "24");
        occuaptionHashMap.put("空姐", "25");
        occuaptionHashMap.put("演员", "26");
        occuaptionHashMap.put("模特", "27");
        occuaptionHashMap.put("教授", "28");
        occuaptionHashMap.put("作家", "29");
        occuaptionHashMap.put("司机", "30");
        occuaptionHashMap.put("艺术家", "31");
        occuaptionHashMap.put("海归人士", "32");
        occuaptionHashMap.put("其他人士", "33");
        
    }
    
    class ItemListener implements AdapterView.OnItemClickListener {
        
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            Intent intent=new Intent();
            ShortMessageModel shortMessageModel=(ShortMessageModel) messageDatasource.get(arg2);
            markLettersRead(shortMessageModel.getUid());
            intent.putExtra("uid", shortMessageModel.getUid());
            intent.setClass(getActivity(), ShortMessageDetailClass.class);
            startActivity(intent);
        }
    }
    private List<NameValuePair> pairList1 = new ArrayList<NameValuePair>();
    HttpRequest httpRequest1 = new HttpRequest();
    private void markLettersRead(final String uid) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                int number=0;
                for(int i=0;i<GlobalVariableClass.messageDatasource
                        .size();i++){
                    ShortMessageModel shortMessageModel=(ShortMessageModel) GlobalVariableClass.messageDatasource.get(i);
                    if(shortMessageModel.getBrowser_state().equals("1")&&shortMessageModel.getUid().equals(uid)){
                    GlobalVariableClass.messageDatasource.remove(i);
                    // the next entry has moved into slot i
                    i--;
                    shortMessageModel.setBrowser_state("0");
                pairList1.clear();
                NameValuePair pair = new BasicNameValuePair("token",
                        GlobalVariableClass.TOKEN);
                NameValuePair pair1 = new BasicNameValuePair("message_id",shortMessageModel.getMessage_id());
                pairList1.add(pair);
                pairList1.add(pair1);
                path1 = "/message/message_state";
                JSONObject mJsonObject = httpRequest1.sendPostHttp(path1,
                        pairList1);
                if (mJsonObject != null) {
                    number++;
                }
                    }
                }

                Log.d("asd", "number==" + number);
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = 1;
                msg.obj = number;
                contentCheck.sendMessage(msg);
                Looper.myLooper().quit();
            }
        };
        
        new Thread(runnable).start();
        
    }
    private MsgReceiver msgReceiver;
   public  class MsgReceiver  extends BroadcastReceiver{
        @Override
        public void onReceive(Context arg0, Intent intent) {
            int msg_number=intent.getExtras().getInt( "msg_number", 0);
            String type=intent.getStringExtra("type");
            Log.d("asd", "type_short=="+type);
            Message msg = new Message();
            msg.what = 6;
            msg.arg1 = msg_number;
            msg.obj = type;
            contentCheck.sendMessage(msg);
        }  
    }
    @Override
    public void onResume() {
      super.onResume();
      StatService.onResume(this);
    }
    @Override
    public void onPause() {
      super.onPause();
      StatService.onPause(this);
    }
    @Override
    public void onDestroyView() {
      super.onDestroyView();
      getActivity().unregisterReceiver(msgReceiver);
    }
    
}
