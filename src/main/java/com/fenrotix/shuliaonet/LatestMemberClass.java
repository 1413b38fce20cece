/*
 * Shows a list of members inside a fragment. newInstance packs a string into the fragment
 * arguments, and onCreateView reads it back. onCreateView also reuses one inflated layout across
 * calls, refills memberDatasource with seven fixed sample entries and attaches a MemberViewAdapter
 * to the ListView. The adapter reads memberDatasource and the shared imageLoader from the
 * enclosing fragment. It turns each MemeberContentModel into a row with name, occupation,
 * university and an avatar loaded from its image URL, while onResume and onPause report the page
 * to Baidu mobile statistics.
 */
package com.fenrotix.shuliaonet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LatestMemberClass extends Fragment {
    private String hello;
    private View view;
    private ListView listView;
    private String defaultHello = "default value";
    ArrayList<Object> memberDatasource = new ArrayList<Object>();
    /**
     * Shared ImageLoader singleton; displayImage on it is only reached from getView, which runs
     * after onCreateView has made its initImageLoader call.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    //自定义方法，返回fragment
    static LatestMemberClass newInstance(String hello){
        // A static factory is used instead of constructor arguments, so the value lives in the
        // arguments Bundle that the system keeps when it recreates the fragment.
        LatestMemberClass newFragment = new LatestMemberClass();
        // Supply hello input as an argument.
        Bundle bundle = new Bundle();
        bundle.putString("hello", hello);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    //系统方法，view布局开始
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /**
         * 初始化
         */
        DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());

        //获取上一个页面传输的参数
        Bundle bundle = getArguments();
        // Null arguments mean the fragment was built without newInstance, in which case hello
        // becomes "default value".
        hello = bundle != null ? bundle.getString("hello") : defaultHello;

        //取得该页面的布局
        if(view == null){
            // Inflated only once per fragment instance and with no parent, so every later call
            // returns the same view and its widgets.
            view = inflater.inflate(R.layout.latest_member_page, null);
        }

        //复用的view可能仍挂在旧的父布局上，先将其移除
        ViewGroup parent = (ViewGroup) view.getParent();
        // A View can have only one parent, so the framework would throw when adding the cached
        // view to the new container while it still hung on the previous one.
        if(parent != null){
            parent.removeView(view);
        }

        //添加数据源
        if(memberDatasource.size() != 0){
            // Clearing before refilling keeps the list at exactly seven entries; without it each
            // onCreateView would append seven more, giving 14 after the second call.
            memberDatasource.clear();
        }
        memberDatasource.add(new MemeberContentModel("4543543", "上官婉儿", "http://img1.imgtn.bdimg.com/it/u=2513299610,4262553531&fm=206&gp=0.jpg","医生", "中山大学"));
        memberDatasource.add(new MemeberContentModel("4543543", "上官婉儿", "http://img1.imgtn.bdimg.com/it/u=2513299610,4262553531&fm=206&gp=0.jpg","医生", "中山大学"));
        memberDatasource.add(new MemeberContentModel("4543543", "上官婉儿", "http://img1.imgtn.bdimg.com/it/u=2513299610,4262553531&fm=206&gp=0.jpg","医生", "中山大学"));
        memberDatasource.add(new MemeberContentModel("4543543", "上官婉儿", "http://img1.imgtn.bdimg.com/it/u=2513299610,4262553531&fm=206&gp=0.jpg","医生", "中山大学"));
        memberDatasource.add(new MemeberContentModel("4543543", "上官婉儿", "http://img1.imgtn.bdimg.com/it/u=2513299610,4262553531&fm=206&gp=0.jpg","医生", "中山大学"));
        memberDatasource.add(new MemeberContentModel("4543543", "上官婉儿", "http://img1.imgtn.bdimg.com/it/u=2513299610,4262553531&fm=206&gp=0.jpg","医生", "中山大学"));
        memberDatasource.add(new MemeberContentModel("4543543", "上官婉儿", "http://img1.imgtn.bdimg.com/it/u=2513299610,4262553531&fm=206&gp=0.jpg","医生", "中山大学"));

        //调用listview适配器
        listView = (ListView)view.findViewById(R.id.latest_member_listview);
        // A new adapter is built on every call; it reads memberDatasource directly, so getCount
        // returns its current size of 7.
        MemberViewAdapter adapter = new MemberViewAdapter();
        listView.setAdapter(adapter);

        //返回
        return view;
    }

    //百度移动统计
    public void onResume(){
        super.onResume();
        // Paired with StatService.onPause below so the statistics service sees when this page
        // becomes visible and when it leaves.
        StatService.onResume(this);
    }

    public void onPause(){
        super.onPause();
        StatService.onPause(this);
    }


    //自定义适配器
    class MemberViewAdapter extends BaseAdapter{

        //数据数量
        @Override
        public int getCount() {
            return memberDatasource.size();
        }

        //数据项内容
        @Override
        public Object getItem(int position) {
            return memberDatasource.get(position);
        }

        //数据项id
        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the sample entries all carry the same uid.
            return position;
        }

        //加载布局
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row from latest_member_page_model and fills it from the
            // member at position; displayImage fetches member.image into user_avatar in the
            // background.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.latest_member_page_model, null);
            MemeberContentModel member = (MemeberContentModel)getItem(position);
            Button name = (Button)convertView.findViewById(R.id.user_name);
            name.setText(member.name);
            TextView occupation = (TextView)convertView.findViewById(R.id.occupation);
            occupation.setText(member.occupation);
            TextView univercity = (TextView)convertView.findViewById(R.id.univercity);
            univercity.setText(member.univercity);
            ImageView image = (ImageView)convertView.findViewById(R.id.user_avatar);
            imageLoader.displayImage(member.image, image);


            return convertView;
        }
    }

    //定义新会员模块
    class MemeberContentModel{
        /**
         * Plain holder for one row; the adapter reads these private fields directly, which Java
         * allows because both classes are nested in the same outer class.
         */
        private String uid;        //用户id
        private String name;         //用户姓名
        private String image;        //用户头像
        private String occupation;   //用户职业
        private String univercity;   //用户大学

        public MemeberContentModel(String uid_label, String name_label, String image_label, String occupation_label, String univercity_label){
            uid = uid_label;
            name = name_label;
            image = image_label;
            occupation = occupation_label;
            univercity = univercity_label;
        }
    }





}
