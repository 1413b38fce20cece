/*
 * Shows a user's album images in a grid by chaining two kinds of server request. On the first
 * pass, onCreateView binds the grid and sends the album list request on a worker thread, and the
 * reply reaches stateCheck through the contentCheck Handler. That first reply stores the search
 * criteria in GlobalVariableClass and the albums in albumDatasource, and then loadingAlbumImages
 * asks for each album's images in turn on another thread. Each image reply is appended to
 * pictureDatasource and redraws the grid, and a tap hands that list and the position to
 * HisAlbumImageDetailClass. requestUrl, pairList and picture_flag are shared by both worker
 * threads and stateCheck.
 */
package com.fenrotix.shuliaonet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisAlbumClass extends Fragment implements AdapterView.OnItemClickListener {


    private GridView gridView;
    private PictureViewAdapter adapter;//自定义的Adapter的一个名字

    /**
     * PictureModel items behind the grid. Items are only ever appended, on the Handler's thread,
     * so the list grows album by album.
     */
    ArrayList<Object> pictureDatasource = new ArrayList<>();//图片的数据源
    /**
     * Shown when pictureDatasource is empty after a reply, or when the album list holds no albums,
     * and hidden otherwise.
     */
    private LinearLayout alertMessage;//没有数据时的显示
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Request parameters that the worker threads read. Each request clears the list and refills it
     * just before sending.
     */
    private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
    private String requestUrl;
    /**
     * The user whose albums are shown, read from the flag argument.
     */
    private String uid;
    /**
     * Id of the album being requested, set just before that album's PictureModel entries are
     * built.
     */
    private String album_id;
    private HttpRequest httpRequest = new HttpRequest();


    private View view;
    private String defaultHello = "default value";
    private String hello;


    /**
     * The flag argument carries the uid that onCreateView reads back. For example,
     * newInstance("x", "42") shows the albums of uid 42.
     */
    static HisAlbumClass newInstance(String hello, String flag) {
        HisAlbumClass newFragment = new HisAlbumClass();

        // Supply hello and flag as arguments.
        Bundle args = new Bundle();
        args.putString("hello", hello);
        args.putString("flag", flag);

        newFragment.setArguments(args);

        return newFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
        ShareMethodsClass.isConnect(getActivity());
        // A fresh 12-slot array is made each time the view is created until the album list has
        // been parsed; a view recreated after that keeps the criteria parsed, as it keeps the
        // images. A slot stays null when the server omits its key.
        if (!picture_flag) {
            GlobalVariableClass.mate_selection_criteria = new String[12];
        }

        Bundle args = getArguments();
        // hello falls back to defaultHello when the fragment has no arguments.
        hello = args != null ? args.getString("hello") : defaultHello;
        uid = args.getString("flag");

        if (view == null) {
            view = inflater.inflate(R.layout.yan_wall_gridview_page_model, null);
        }

        // A cached root that is still attached to an earlier container must be detached before it
        // is returned, or adding it again fails.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        pictureDatasource.size();


        gridView = (GridView) view.findViewById(R.id.yan_grid_view_list);//大图显示
        alertMessage = (LinearLayout) view.findViewById(R.id.hisImage_linearlayout_textView1);//没有图片时显示的信息

        // A new adapter over the same pictureDatasource, so a recreated view shows the images
        // already loaded.
        adapter = new PictureViewAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);


        // The first request's pairs and path must be in place before loadingData starts, since the
        // worker thread reads these fields. Once the album list has been parsed, a recreated view
        // asks for it no more: its reply would be taken for the image phase.
        if (!picture_flag) {
            pairList.clear();
            NameValuePair pair0 = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
            NameValuePair pair1 = new BasicNameValuePair("uid", uid);

            pairList.add(pair0);
            pairList.add(pair1);
            requestUrl = "/personal/personal_home_page_album";

            loadingData();
        }
        return view;

    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this fragment, and stateCheck runs there rather than on the worker threads. what
     * 1 is the only code handled. arg1 1 marks a success whose obj is the payload, and arg1 0
     * marks a failure whose obj is the server's info text.
     */
    private Handler contentCheck = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    if (msg.arg1 == 1) {
                        try {
                            // A JSON error in the payload is printed, and the rest of that reply
                            // is skipped.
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
                default:
                    break;
            }
        }
    };


    /**
     * Sends the album list request prepared in onCreateView on a new thread and posts at most one
     * message to contentCheck. A null result or a JSON error posts nothing, so the alert view
     * keeps its last state.
     */
    private void loadingData() {

        Runnable networkTask = new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                JSONObject result;
                result = httpRequest.sendPostHttp(requestUrl, pairList);//将从服务器获取到的数据存储
                if (result != null) {
                    try {
                        Message msg = new Message();
                        // status is compared as text, so both the number 1 and the string "1"
                        // count as success.
                        if (result.get("status").toString().equals("1")) {
                            msg.what = 1;
                            msg.arg1 = 1;
                            // data is passed on unparsed, and stateCheck casts it to JSONObject.
                            msg.obj = result.get("data");
                            contentCheck.sendMessage(msg);//向Handler发送消息,更新UI
                        } else {
                            msg.what = 1;
                            msg.arg1 = 0;

                            // On failure the server's info text becomes the payload, and
                            // stateCheck reaches its failure branch.
                            msg.obj = result.get("info").toString();
                            contentCheck.sendMessage(msg);//向Handler发送消息,更新UI

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Looper.myLooper().quit();

            }
        };
        // 启动一个新线程执行这个任务
        new Thread(networkTask).start();
    }


    //进行页面的显示判断
    private boolean picture_flag = false;



    /**
     * Two phases, switched by picture_flag. While it is false, the success payload is the album
     * list, which is parsed here before the image requests start. Once it is true, each success
     * payload is the images of one album, added to pictureDatasource here before the grid is
     * refreshed.
     */
    public synchronized void stateCheck(int check, boolean content, Object msgString) throws JSONException {

        switch (check) {
            case 1:

                // false marks a failed reply from either phase.
                if (content) {
                    // Here msgString is the list of one album's images. They are added on this
                    // thread, where the grid's adapter reads pictureDatasource.
                    if (picture_flag) {//获取图片的OK，进行判断
                        // The cast holds because the image phase only ever posts the lists of
                        // PictureModel built in loadingAlbumImages.
                        pictureDatasource.addAll((ArrayList<Object>) msgString);
                        adapter.notifyDataSetChanged();
                        // The size is tested after the append, so an album with no images still
                        // leaves the alert hidden when earlier albums had some.
                        if (pictureDatasource.size() == 0) {
                            alertMessage.setVisibility(View.VISIBLE);
                        } else {
                            alertMessage.setVisibility(View.GONE);
                        }
                    } else {//进行相册的整理

                        JSONObject dataJsonObject = (JSONObject) msgString;

                        // A JSON null field reads back as the text "null". A null criteria object
                        // therefore skips this block and leaves the array as onCreateView created
                        // it.
                        if (!dataJsonObject.get("mate_selection_criteria").toString().equals("null")) {//保存搜索条件
                            JSONObject mate_selection_criteria = (JSONObject) dataJsonObject.get("mate_selection_criteria");

                            // The slot order is fixed: 0 area_city, 1 occupation, 2 height_max, 3
                            // smoking, 4 income, 5 drink, 6 height_min, 7 age_min, 8 education, 9
                            // marriage, 10 age_max, 11 area_province. A key the server omits
                            // leaves its slot null.
                            if (mate_selection_criteria.has("area_city")) {
                                GlobalVariableClass.mate_selection_criteria[0] = mate_selection_criteria.get("area_city").toString();
                            }

                            if (mate_selection_criteria.has("occupation")) {
                                GlobalVariableClass.mate_selection_criteria[1] = mate_selection_criteria.get("occupation").toString();
                            }

                            if (mate_selection_criteria.has("height_max")) {
                                GlobalVariableClass.mate_selection_criteria[2] = mate_selection_criteria.get("height_max").toString();
                            }

                            if (mate_selection_criteria.has("smoking")) {
                                GlobalVariableClass.mate_selection_criteria[3] = mate_selection_criteria.get("smoking").toString();
                            }

                            if (mate_selection_criteria.has("income")) {
                                GlobalVariableClass.mate_selection_criteria[4] = mate_selection_criteria.get("income").toString();
                            }

                            if (mate_selection_criteria.has("drink")) {
                                GlobalVariableClass.mate_selection_criteria[5] = mate_selection_criteria.get("drink").toString();
                            }

                            if (mate_selection_criteria.has("height_min")) {
                                GlobalVariableClass.mate_selection_criteria[6] = mate_selection_criteria.get("height_min").toString();
                            }

                            if (mate_selection_criteria.has("age_min")) {
                                GlobalVariableClass.mate_selection_criteria[7] = mate_selection_criteria.get("age_min").toString();
                            }

                            if (mate_selection_criteria.has("education")) {
                                GlobalVariableClass.mate_selection_criteria[8] = mate_selection_criteria.get("education").toString();
                            }

                            if (mate_selection_criteria.has("marriage")) {
                                GlobalVariableClass.mate_selection_criteria[9] = mate_selection_criteria.get("marriage").toString();
                            }

                            if (mate_selection_criteria.has("age_max")) {
                                GlobalVariableClass.mate_selection_criteria[10] = mate_selection_criteria.get("age_max").toString();
                            }

                            if (mate_selection_criteria.has("area_province")) {
                                GlobalVariableClass.mate_selection_criteria[11] = mate_selection_criteria.get("area_province").toString();
                            }

                            // The broadcast is sent only when a criteria object was present, after
                            // every slot has been written. getActivity() must still be attached
                            // when this reply arrives.
                            Intent in1 = new Intent();
                            in1.setAction("selection");
                            in1.putExtra("dynamics_flag", "go11");
                            getActivity().sendBroadcast(in1);
                        }


                        // Without album_info, the break leaves the switch before
                        // loadingAlbumImages runs. picture_flag stays false and no image request
                        // is made.
                        if (dataJsonObject.get("album_info").toString().equals("null")) {
                            if (albumDatasource.size() == 0) {
                                alertMessage.setVisibility(View.VISIBLE);
                            } else {
                                alertMessage.setVisibility(View.GONE);
                            }
                            break;
                        }

                        JSONArray album_info = (JSONArray) dataJsonObject.get("album_info");

                        // Each entry needs album_id, album_name and album_avatar. A missing key
                        // throws out of stateCheck, so the albums read so far stay in
                        // albumDatasource and no image request starts.
                        for (int i = 0; i < album_info.length(); i++) {

                            JSONObject temJsonObject = (JSONObject) album_info.get(i);

                            String id_label = temJsonObject.get("album_id").toString();
                            String title_label = temJsonObject.get("album_name").toString();
                            // The album list reply gives no count, so the count field is left
                            // empty.
                            String number_label = "";
                            String image_label = temJsonObject.get("album_avatar").toString();

                            AlbumModel albumModel = new AlbumModel(id_label, title_label, number_label, image_label);
                            // albumDatasource is never cleared, so a repeated first request
                            // appends its albums again.
                            albumDatasource.add(albumModel);

                        }

                        if (albumDatasource.size() == 0) {
                            alertMessage.setVisibility(View.VISIBLE);
                        } else {
                            alertMessage.setVisibility(View.GONE);
                        }


                        // Started only after the whole album list is in albumDatasource, which the
                        // worker thread iterates.
                        loadingAlbumImages();

                    }


                } else {
                    // A failed reply keeps the grid as it is, and the alert shows only if nothing
                    // has been loaded yet.
                    if (pictureDatasource.size() == 0) {
                        alertMessage.setVisibility(View.VISIBLE);
                    } else {
                        alertMessage.setVisibility(View.GONE);
                    }

                }

                break;
        }
    }


    /**
     * AlbumModel entries parsed from the album list reply and read by loadingAlbumImages.
     */
    private ArrayList<Object> albumDatasource = new ArrayList<>();//从服务器获取到的数据存储

    /**
     * Requests the albums one at a time on a single new thread, and each request waits for the
     * previous reply, so messages are posted in album order. For example, three albums post up to
     * three messages, first album first.
     */
    private void loadingAlbumImages() {

        Runnable networkTask = new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                JSONObject result;
                for (int h = 0; h < albumDatasource.size(); h++) {

                    requestUrl = "/personal/personal_home_page_album_image";
                    AlbumModel albumModel = (AlbumModel) albumDatasource.get(h);
                    // Set before the first image reply can reach the Handler, so stateCheck treats
                    // every later success as an image payload.
                    picture_flag = true;


                    // pairList and requestUrl are fields shared with loadingData, so each album rebuilds
                    // the full request: token, album_id and uid.
                    pairList.clear();
                    NameValuePair pair0 = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
                    NameValuePair pair1 = new BasicNameValuePair("album_id", albumModel.album_id);

                    // Kept so that the PictureModel entries built below carry this album's id.
                    album_id = albumModel.album_id;
                    NameValuePair pair2 = new BasicNameValuePair("uid", uid);

                    pairList.add(pair0);
                    pairList.add(pair1);
                    pairList.add(pair2);

                    result = httpRequest.sendPostHttp(requestUrl, pairList);//将从服务器获取到的数据存储
                    if (result != null) {
                        try {
                            Message msg = new Message();
                            if (result.get("status").toString().equals("1")) {

                                JSONObject dataJsonObject = (JSONObject) result.get("data");
                                // Each item needs image_id, image_avatar, image_orignal,
                                // save_number, comment_number, image_description and praise. A
                                // missing key throws, and the catch below drops this album while
                                // the loop moves on to the next one.
                                JSONArray imageArray = (JSONArray) dataJsonObject.get("list");//进行界面加载
                                ArrayList<Object> pictures = new ArrayList<>();

                                for (int i = 0; i < imageArray.length(); i++) {
                                    JSONObject temJsonObject = (JSONObject) imageArray.get(i);

                                    //将数据进行保存到数据源中

                                    String uid_label = uid;
                                    String album_id_labelString = album_id;
                                    String image_id_label = temJsonObject.get("image_id").toString();
                                    String image_url_label = temJsonObject.get("image_avatar").toString();
                                    String orignal_image_label = temJsonObject.get("image_orignal").toString();

                                    String save_point_label = temJsonObject.get("save_number").toString();
                                    String comment_label = temJsonObject.get("comment_number").toString();
                                    String image_descripation = temJsonObject.get("image_description").toString();
                                    String praise = temJsonObject.get("praise").toString();


                                    PictureModel pictureModel = new PictureModel(uid_label, album_id_labelString, image_id_label, image_url_label, orignal_image_label, save_point_label, comment_label, image_descripation, praise);

                                    pictures.add(pictureModel);

                                }

                                // Each album that succeeds sends one refresh carrying its images,
                                // so the albums before a failed or unanswered one are shown. A
                                // failed album instead sends arg1 0, and a null result sends nothing.
                                msg.what = 1;
                                msg.arg1 = 1;
                                msg.obj = pictures;
                                contentCheck.sendMessage(msg);//向Handler发送消息,更新UI

                            } else {
                                msg.what = 1;
                                msg.arg1 = 0;

                                msg.obj = result.get("info").toString();
                                contentCheck.sendMessage(msg);//向Handler发送消息,更新UI

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }


                Looper.myLooper().quit();
            }
        };
        // 启动一个新线程执行这个任务
        new Thread(networkTask).start();
    }


    /**
     * position indexes pictureDatasource, which the detail screen reads through
     * GlobalVariableClass.pictureDatasource. The global then refers to this same list, so images
     * that this fragment appends later appear there too.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        GlobalVariableClass.pictureDatasource = pictureDatasource;

        Intent intent = new Intent();
        intent.putExtra("number", position);
        intent.putExtra("uid", uid);
        intent.setClass(getActivity(), HisAlbumImageDetailClass.class);
        startActivity(intent);
    }


    /**
     * Reads pictureDatasource directly, so the notifyDataSetChanged call after each append is what
     * puts new images on screen.
     */
    private class PictureViewAdapter extends BaseAdapter {


        @Override
        public int getCount() {//获取数据源的总数
            return pictureDatasource.size();
        }

        @Override
        public Object getItem(int position) {
            return pictureDatasource.get(position);//获取数据源的某一条内容
        }

        @Override
        public long getItemId(int position) {//返回数据源的行号
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {//相当于一个viewholder
            // Each cell is made as tall as one third of the screen width, for example 360 px on a
            // screen 1080 px wide. The height is set only when a cell is inflated, and reused
            // cells keep it.
            int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            // This fresh ViewCache is replaced by the tagged one whenever convertView is reused.
            ViewCache viewCache = new ViewCache();
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.yan_wall_picture_model, null);
                viewCache.image = (ImageView) convertView.findViewById(R.id.yan_picture_content);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewCache.image.getLayoutParams();
                params.height = screenWidth / 3;
                viewCache.image.setLayoutParams(params);

                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache) convertView.getTag();
            }
            PictureModel pictureModel = (PictureModel) getItem(position);//pictureModel:根据位置取出了对应的数据内容
            // ImageLoader fetches the URL asynchronously into the cell, so a reused cell is given
            // the new position's image.
            imageLoader.displayImage(pictureModel.getImage_url(), viewCache.image);
            return convertView;
        }

        private final class ViewCache {
            public ImageView image;
        }
    }

    /**
     * An album entry from the album list reply. Only album_id is read, by loadingAlbumImages.
     */
    private class AlbumModel {
        private String album_id;
        private String album_title;
        private String number;
        private String image;

        public AlbumModel(String id_label, String title_label, String typeNumber_label, String image_label) {
            this.album_id = id_label;
            this.album_title = title_label;
            this.number = typeNumber_label;
            this.image = image_label;
        }

    }

    /**
     * StatService.onResume and onPause are called as a pair, so the statistics SDK can measure the
     * period this fragment is shown.
     */
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


}
