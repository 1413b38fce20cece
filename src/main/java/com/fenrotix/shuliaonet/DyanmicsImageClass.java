/*
 * Shows all of one user's photos, from every album, in a swipeable pager that starts on the tapped
 * image, with like and comment counts. onCreate posts the uid to the album endpoint through
 * loadingData. The reply, message what 1, reaches stateCheck, which fills albumDatasource and
 * calls loadingAlbumImages. That method fetches each album's images in turn on one worker thread,
 * then sends what 2, and stateCheck answers by calling initView to build the pager. Liking reuses
 * loadingData with point_flag set, so the same what 1 reply is read as a like confirmation.
 * requestPath, pairList and point_flag are shared between the UI thread and the worker threads.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DyanmicsImageClass extends Activity implements OnClickListener {
	/**
	 * uid is the owner whose albums are loaded; image_idString is the tapped image, which
	 * loadingAlbumImages moves to the front.
	 */
	private String uid,image_idString;
	private String requestPath;
	/**
	 * Track the picture on screen; the like request and the comment screen both use them.
	 */
	private String image_id,album_id;
	/**
	 * Album being fetched in the loadingAlbumImages loop, stamped onto each PictureModel built
	 * from its reply.
	 */
	private String album_id_tag;
	/**
	 * Like count of the picture on screen; incremented when a like is confirmed.
	 */
	private int point_number;
	private TextView browserTextView,descripation;
	private ImageTextButton2 savePointButton,commentButton;
	private ViewPager mGallery;
	private ImageView homePageImageView;
	private List<NameValuePair> pairList=new ArrayList<NameValuePair>();
	private HttpRequest httpRequest=new HttpRequest();
	/**
	 * Runs on the main thread. what 1 carries loadingData's reply, either the album list or a like
	 * result; what 2 marks the end of image loading.
	 */
	private Handler contentCheck=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				if(msg.arg1==1){
					try {
						stateCheck(msg.what,true,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						stateCheck(msg.what,false,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				if(msg.arg1==1){
					try {
						stateCheck(msg.what,true,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						stateCheck(msg.what,false,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	//进入页面，整个相册的所有图片
	private ArrayList<Object> pictureDatasource = new ArrayList<Object>();
	//显示点赞
	private boolean point_flag=false;
	/**
	 * One AlbumModel per entry of album_info, in server order; loadingAlbumImages fetches images
	 * in this order.
	 */
	private ArrayList<Object> albumDatasource = new ArrayList<Object>();
	/**
	 * The request starts before the views below are looked up. This works because the reply is
	 * delivered through the main-thread handler, which cannot run until onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.dynamics_image_page); 
		ShareMethodsClass.isConnect(DyanmicsImageClass.this);
		Intent intent=getIntent();
		//用户id
		uid=intent.getStringExtra("uid");
		image_idString=intent.getStringExtra("image_id");
		pairList.clear();
		BasicNameValuePair pair=new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
		BasicNameValuePair pair1=new BasicNameValuePair("uid", uid);
		pairList.add(pair);
		pairList.add(pair1);
		//获取整个 用户的相册
		requestPath="/personal/personal_home_page_album";
		loadingData();
		homePageImageView=(ImageView)this.findViewById(R.id.picture_detail_personal_home_page_imageView1);
		homePageImageView.setOnClickListener(this);
		savePointButton=(ImageTextButton2)this.findViewById(R.id.picture_detail_save_point_button111);
		savePointButton.setImgResource(R.drawable.point);
		savePointButton.setTextSize(14);
		commentButton=(ImageTextButton2)this.findViewById(R.id.picture_detail_comment_button211);
		commentButton.setImgResource(R.drawable.comment);
		commentButton.setTextSize(14);	
		savePointButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		// Disabled until initView sets image_id and album_id from a real picture, so like and
		// comment cannot fire on empty ids.
		savePointButton.setEnabled(false);
		commentButton.setEnabled(false);
		mGallery=(ViewPager)this.findViewById(R.id.picture_detail_horizontalScrollView111);		
		browserTextView=(TextView)this.findViewById(R.id.picture_detail_browser_textView3);
		descripation=(TextView)this.findViewById(R.id.dexcripation_textView2);

	}
	//创建页面 
	private void initView(){
		//获取屏幕的宽高
		int screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight=getWindowManager().getDefaultDisplay().getHeight();
		// Runs only when at least one image was loaded (see stateCheck, what 2).
		PictureModel pictureModel=(PictureModel)pictureDatasource.get(0);
		// Index 0 is the tapped image if it was found; otherwise it is the first image of the
		// first album.
		image_id=pictureModel.getImage_id();
		album_id=pictureModel.getAlbum_id();
		//点赞数字
		savePointButton.setText(""+pictureModel.getSave_point());
		point_number=Integer.valueOf(pictureModel.getSave_point());
		// "0" means the viewer has not liked it; any other value shows the selected icon.
		if(pictureModel.getPraise().equals("0")){
			savePointButton.setImgResource(R.drawable.point);
		}else{
			savePointButton.setImgResource(R.drawable.point_select);
		}
		commentButton.setText(""+pictureModel.getComment());
		descripation.setText(pictureModel.getImage_descripation());
		mGallery.setAdapter(new DynamicsImageClassViewPagerAdapater(pictureDatasource,screenWidth,screenHeight,DyanmicsImageClass.this));
		mGallery.setCurrentItem(0);
		// The global mirrors the current page. It is reset here and kept up to date by
		// onPageSelected.
		GlobalVariableClass.VIEWPAGER_NUMBER=0;
		savePointButton.setEnabled(true);
		commentButton.setEnabled(true);
		// The counter is 1-based; with 5 pictures it starts as "1/5".
		browserTextView.setText("1"+"/"+pictureDatasource.size());
		mGallery.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	//第一次获取相册数据
	private void loadingData(){
		// One runnable serves both the album list and the like request. point_flag, read here on
		// the worker thread, decides whether info or data goes into msg.obj.
		Runnable runnable = new Runnable(){ 
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result=httpRequest.sendPostHttp(requestPath, pairList);
				try {
					if(result!=null){
						Message msg=new Message(); 
						if(result.get("status").toString().equals("1")){
							msg.what=1;
							msg.arg1=1;
							if(point_flag){
								msg.obj=result.get("info");
							}else{
								msg.obj=result.get("data");
							}
							contentCheck.sendMessage(msg);
						}else{
							msg.what=1;
							msg.arg1=0;
							msg.obj=result.get("info").toString();
							contentCheck.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}
	/**
	 * Case 1 success with point_flag set is a confirmed like; without it, the reply is the album
	 * list, which starts the second phase. Case 2 follows image loading.
	 */
	public synchronized void stateCheck(int what,boolean state,Object message) throws JSONException{
		switch(what){
		case 1:
			if(state){
				if(point_flag){
					// The flag is reset first so the next what 1 reply is parsed as an album list
					// again.
					point_flag=false;
					point_number+=1;
					savePointButton.setText(""+point_number);
					savePointButton.setImgResource(R.drawable.point_select);
					PictureModel pictureModel=(PictureModel)pictureDatasource.get(mGallery.getCurrentItem());
					pictureModel.setPraise("1");
					// The model is updated as well so swiping back shows the new state; for
					// example, save_point "4" becomes "5".
					pictureModel.setSave_point(""+(Integer.valueOf(pictureModel.getSave_point())+1));
				}else{				
					JSONObject dataJsonObject=(JSONObject)message;
					// A JSON null in album_info turns into the text "null". The toast then ends
					// the flow before any image request is made.
					if(dataJsonObject.get("album_info").toString().equals("null")){
						Toast texToast = Toast.makeText(DyanmicsImageClass.this, "相册为空！", Toast.LENGTH_SHORT);
						texToast.setGravity(Gravity.CENTER, 0, 0);
						texToast.show();
						return;
					}
					JSONArray album_info=(JSONArray)dataJsonObject.get("album_info");
					for(int i=0;i<album_info.length();i++){
						JSONObject temJsonObject=(JSONObject)album_info.get(i);
						//相册id  标题  预览图片  数字标签
						String id=temJsonObject.get("album_id").toString();
						String title=temJsonObject.get("album_name").toString();
						String number_label="";
						String image_label=temJsonObject.get("album_avatar").toString();
						AlbumModel albumModel=new AlbumModel(id,title,number_label, image_label);
						albumDatasource.add(albumModel);
					}
					loadingAlbumImages();
				}
			}else{
				Toast texToast = Toast.makeText(DyanmicsImageClass.this, message.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;

		case 2:
			// initView reads index 0, so it needs at least one picture. The flag alone does not
			// guard that, because albums can come back with no images.
			if(state && pictureDatasource.size() > 0){
				initView();
			}else{
				Toast texToast = Toast.makeText(DyanmicsImageClass.this, "相册为空！", Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
		}
	}
	//再次获取相册的图片信息
	private void loadingAlbumImages(){
		// Fetches albums one after another in a single thread, overwriting the shared requestPath
		// and pairList on each pass. Albums whose request returns null or a status other than "1"
		// are skipped silently. With zero albums the loop never runs, no what 2 message is sent,
		// and the pager is never built.
		Runnable runnable = new Runnable(){ 
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result;
				Message msg=new Message();
				for(int i=0;i<albumDatasource.size();i++){
					requestPath="/personal/personal_home_page_album_image";
					AlbumModel albumModel=(AlbumModel)albumDatasource.get(i);

					pairList.clear();
					BasicNameValuePair pair=new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
					BasicNameValuePair pair1=new BasicNameValuePair("album_id", albumModel.album_id);
					album_id_tag=albumModel.album_id;
					BasicNameValuePair pair2=new BasicNameValuePair("uid", uid);
					pairList.add(pair);
					pairList.add(pair1);
					pairList.add(pair2);
					result=httpRequest.sendPostHttp(requestPath, pairList);
					try {
						if(result!=null){

							if(result.get("status").toString().equals("1")){
								JSONObject dataJsonObject=(JSONObject)result.get("data");
								JSONArray imageArray=(JSONArray)dataJsonObject.get("list");
								//image_id, image_url, orignal_image, save_point, comment
								for(int j=0;j<imageArray.length();j++){
									JSONObject temJsonObject=(JSONObject)imageArray.get(j);
									//用户id,相册id,图片id，图片url
									String uid_label=uid;
									String album_id_labelString=album_id_tag;
									String image_id_label=temJsonObject.get("image_id").toString();
									String image_url_label=temJsonObject.get("image_avatar").toString();
									//原图片url
									String orignal_image_label=temJsonObject.get("image_orignal").toString();
									//点赞
									String save_point_label=temJsonObject.get("save_number").toString();
									//评论
									String comment_label=temJsonObject.get("comment_number").toString();
									//图片描述
									String image_descripation=temJsonObject.get("image_description").toString();
									//是否被赞
									String praise=temJsonObject.get("praise").toString();
									PictureModel pictureModel =new PictureModel(uid_label,album_id_labelString,image_id_label, image_url_label, orignal_image_label, save_point_label, comment_label,image_descripation,praise);
									//判断是否是当前的图片
									if(image_id_label.equals(image_idString)){
										// The tapped image goes to the front and the rest keep
										// server order. Example: album A has [a1, a2], B has [b1],
										// and a2 is tapped: [a1] becomes [a2, a1], then [a2, a1,
										// b1].
										pictureDatasource.add(0,pictureModel);
									}else{
										pictureDatasource.add(pictureModel);
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only one what 2 message is sent, after the last album, whether or not its
					// request succeeded.
					if(i==albumDatasource.size()-1){
						msg.what=2;
						msg.arg1=1;
						msg.obj="";
						contentCheck.sendMessage(msg);
					}
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	public void back(View v){
		// Finishes the activity and then also runs the back-button handling.
		this.finish();
		this.onBackPressed();
	}
	/**
	 * Only page selection does work; scroll callbacks are left empty.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
		@Override
		public void onPageSelected(int position) {
			// Reloads the shared fields and widgets from the newly shown picture so like and
			// comment act on it. For example, position 2 of 5 shows "3/5".
			GlobalVariableClass.VIEWPAGER_NUMBER=position;
			PictureModel pictureModel=(PictureModel)pictureDatasource.get(position);
			image_id=pictureModel.getImage_id();
			album_id=pictureModel.getAlbum_id();
			savePointButton.setText(""+pictureModel.getSave_point());
			point_number=Integer.valueOf(pictureModel.getSave_point());
			if(pictureModel.getPraise().equals("0")){
				savePointButton.setImgResource(R.drawable.point);
			}else{
				savePointButton.setImgResource(R.drawable.point_select);
			}
			commentButton.setText(""+pictureModel.getComment());
			browserTextView.setText((position+1)+"/"+pictureDatasource.size());
			descripation.setText(pictureModel.getImage_descripation());
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.picture_detail_save_point_button111:
			// Sets point_flag before starting the request so its reply is read as a like
			// confirmation rather than an album list.
			requestPath="/found/personal_album_detail_point_count";
			pairList.clear();
			BasicNameValuePair pair=new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
			//用户id
			BasicNameValuePair pair1=new BasicNameValuePair("uid", uid);
			//相册 id
			BasicNameValuePair pair2=new BasicNameValuePair("album_id", album_id);
			//图片id
			BasicNameValuePair pair3=new BasicNameValuePair("image_id", image_id);
			BasicNameValuePair pair4=new BasicNameValuePair("click_id", "7");
			pairList.add(pair);
			pairList.add(pair1);
			pairList.add(pair2);
			pairList.add(pair3);
			pairList.add(pair4);
			point_flag=true;
			loadingData();
			break;
		case R.id.picture_detail_comment_button211:
			//用户id,相册id,图片id
			Intent intent=new Intent();
			intent.putExtra("uid", uid);
			intent.putExtra("album_id", album_id);
			intent.putExtra("image_id", image_id);
			intent.setClass(DyanmicsImageClass.this, PictureDetailCommentClass.class);
			startActivity(intent);
			break;
		case R.id.picture_detail_personal_home_page_imageView1:
			// Opens the owner's home page for the same uid.
			Intent intent1=new Intent();
			intent1.putExtra("uid", uid);
			intent1.setClass(DyanmicsImageClass.this, PersonalHomePageClass.class);
			startActivity(intent1);
			break;
		}
	}
	//获取到的所有相册信息
	private class AlbumModel{
		//相册id  标题  预览图片  数字标签
		private String album_id;
		private String album_title;
		private String number;
		private String image;

		/**
		 * Holds one album_info entry; stateCheck always passes an empty number label.
		 */
		public AlbumModel(String id,String title,String number_label,String image_label){
			album_id=id;
			album_title=title;
			number=number_label;
			image=image_label;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the StatService.onPause call below, matching the activity lifecycle.
		StatService.onResume(this);

	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			return rootView;
		}
	}
}
