/*
 * Lets the user pick pictures from a grid and uploads each one, as a base64 data URI, into the
 * first album the server lists. onCreate starts a background POST for the album list, and its
 * reply reaches stateCheck through the contentCheck handler, which fills albumDatasource. Tapping
 * the trailing add-picture cell opens SelectPictureActivity, whose result replaces selectedPicture
 * and shows the upload button. The button calls uploadImage, whose thread posts the pictures one
 * by one; each reply again reaches stateCheck, where upload_flag and reply_count follow the batch.
 * path, pairList and upload_flag are shared by the worker threads and the main-thread handler.
 */
package com.teltator.selectpicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.fenrotix.shuliaonet.GlobalVariableClass;
import com.fenrotix.shuliaonet.HttpRequest;
import com.fenrotix.shuliaonet.MyGridView;
import com.fenrotix.shuliaonet.R;
import com.fenrotix.shuliaonet.ShareMethodsClass;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageClass extends Activity implements OnClickListener, OnItemClickListener
{
	/**
	 * The bitmap being encoded is kept here so the previous one can be recycled before the next is
	 * decoded, leaving one decoded picture in memory at a time.
	 */
	private Bitmap bmp; 
    private GridAdapter adapter;
    /**
     * File paths from the picker followed by one Integer drawable id as the add-picture entry; a
     * size of 1 means no picture is chosen.
     */
    private ArrayList<Object> selectedPicture = new ArrayList<Object>();
    /**
     * AlbumModel entries filled by stateCheck; only index 0 is read, when uploading.
     */
    private ArrayList<Object> albumDatasource = new ArrayList<Object>();
	private final static int REQUEST_PICK = 0;
	private MyGridView gridview;
	/**
	 * Drawable id used both as the add-picture entry and as its image; entries are matched against
	 * it by their string form.
	 */
	private int select = R.drawable.icon_addpic_focused; 
	private String album_id,path;
	private Button uploadbButton;
	/**
	 * POST parameters shared by the album-list request and every upload; they are cleared and
	 * rebuilt before each request.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	/**
	 * Holds one album's fields as the strings read from the album-list reply.
	 */
	private class AlbumModel
	{
		private String album_id;
		private String album_name;
		private String album_avatar;
		private String album_time;
		private String image_number;
		public AlbumModel(String album_id_Label,String album_name_label,String album_avatar_label,String album_time_label,String image_number_label)
		{
			album_id = album_id_Label;
			album_name = album_name_label;
			album_avatar = album_avatar_label;
			album_time = album_time_label;
			image_number = image_number_label;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_image_page);
		ShareMethodsClass.isConnect(UploadImageClass.this);
		// The ImageLoader singleton must be initialised before the adapter calls displayImage;
		// LIFO loads the most recently requested cells first, and the disc cache is limited to 100
		// MB and 300 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(UploadImageClass.this)
		.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheSize(100 * 1024 * 1024).discCacheFileCount(300)
		.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		//开始构建
		ImageLoader.getInstance().init(config);
		uploadbButton = (Button) findViewById(R.id.upload_image_upload_button1);
		uploadbButton.setOnClickListener(this);
		// The button stays hidden until the picker returns at least one picture.
		uploadbButton.setVisibility(View.GONE);
		// The grid starts with just the add-picture cell.
		selectedPicture.add(select);
		gridview = (MyGridView) findViewById(R.id.upload_image_gridview);
		adapter = new GridAdapter();
		gridview.setOnItemClickListener(this);
		gridview.setAdapter(adapter);
		// The album-list request sends only the token; upload_flag is still false, so loadingData
		// forwards the reply's "data" field.
		BasicNameValuePair userToken = new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
		pairList.clear();
		pairList.add(userToken);
		path = "/found/personal_album_list";
		loadingData();
	}
	private boolean upload_flag = false;
	/**
	 * Built as a field initialiser on the main thread, so handleMessage runs there; Toasts and
	 * list changes in stateCheck depend on that. arg1 1 becomes flag true, anything else false.
	 */
	private Handler contentCheck = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				if(msg.arg1 == 1)
				{
					try
					{
						stateCheck(msg.what,true,msg.obj);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						stateCheck(msg.what,false,msg.obj);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	/**
	 * Posts the current path and pairList on a new thread. Status "1" sends what 1 and arg1 1 with
	 * "info" or "data" depending on upload_flag; any other status sends arg1 0 with the "info"
	 * text; a null reply sends an empty what 1, which gives arg1 0 and obj null. If parsing
	 * throws, no message is sent and albumDatasource stays empty.
	 */
	private void loadingData()
	{
		Runnable runnable = new Runnable()
		{
			@SuppressWarnings("static-access")
			public void run()
			{
				Looper.prepare();
				JSONObject json= httpRequest.sendPostHttp(path, pairList);
				if(json != null)
				{
					try
					{
						Message msg = new Message();
						if(json.get("status").toString().equals("1"))
						{
							msg.what = 1;
							msg.arg1 = 1;
							if(upload_flag)
							{
								msg.obj = json.get("info");
							}
							else
							{
								msg.obj = json.get("data");
							}
							contentCheck.sendMessage(msg);
						}
						else
						{
							msg.what = 1;
							msg.arg1 = 0;
							msg.obj = json.get("info").toString();
							contentCheck.sendMessage(msg);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					contentCheck.sendEmptyMessage(1);
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}
	/**
	 * Handles both reply kinds. For the album list, a success adds the server albums and then the
	 * default album, while a failure adds only the default album. For uploads, each reply, success
	 * or refusal, advances reply_count.
	 */
	public void stateCheck(int what, boolean flag, Object obj)throws JSONException
	{
		switch (what)
		{
		case 1:
			// During an upload a refusal (flag false) still enters here, so it is counted instead
			// of adding a default album.
			if(flag || upload_flag)
			{
				// upload_flag tells an upload reply from an album-list reply. It is reset when the
				// last reply of the batch has come. A refused picture counts as a reply too.
				if(upload_flag)
				{
					// The list always ends with the add-picture placeholder, so the last real
					// picture has index size()-2. reply_count counts the replies handled so far: with
					// 3 pictures the size is 4, and the batch finishes at the reply that finds 2.
					if(reply_count == selectedPicture.size()-2)
					{
						reply_count = 0;
						upload_flag = false;
						// obj is the info text of the last reply, or the reason if it was refused.
						Toast texToast = Toast.makeText(UploadImageClass.this,obj.toString(),Toast.LENGTH_SHORT);
						texToast.setGravity(Gravity.CENTER, 0, 0);
						texToast.show();
						// Broadcasts the "UpdateImage" action so receivers registered for it can
						// refresh, then leaves the screen.
						Intent intent = new Intent();    
						intent.setAction("UpdateImage");    
						sendBroadcast(intent);
						onDestroy();
						onBackPressed();
					}
					else
					{
						// reply_count is this picture's 0-based index, so +1 gives its 1-based number for the
						// message; it then counts this reply. A refused picture shows the reason.
						Toast texToast = Toast.makeText(UploadImageClass.this,flag ? "正在上传第"+(++reply_count)+"张照片" : "第"+(++reply_count)+"张照片："+obj,Toast.LENGTH_SHORT);
						texToast.setGravity(Gravity.CENTER, 0, 0);
						texToast.show();
					}
				}
				else
				{
					// A user without albums may get JSON null instead of a list.
					JSONArray jsonArray = obj instanceof JSONArray ? (JSONArray) obj : new JSONArray();
					// Every entry needs all five keys; a missing one throws out of stateCheck into
					// the handler's catch, so the default album is not appended for that reply.
					for(int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject albumJsonObject = (JSONObject) jsonArray.get(i);
						String album_id_Label = albumJsonObject.get("album_id")
								.toString();
						String album_name_label = albumJsonObject.get("album_name")
								.toString();
						String album_avatar_label = albumJsonObject.get("album_avatar")
								.toString();
						String album_time_label = albumJsonObject.get("album_time")
								.toString();
						String image_number_label = albumJsonObject.get("image_number")
								.toString();
						AlbumModel albumModel = new AlbumModel(album_id_Label,album_name_label,album_avatar_label,album_time_label,image_number_label);
						albumDatasource.add(albumModel);
					}
					// The default album with an empty id is always appended after the server
					// albums. It is also the only entry when the request fails or has no reply.
					albumDatasource.add(new AlbumModel("", "默认相册", "", "", ""));
				}
			}
			else
			{
				albumDatasource.add(new AlbumModel("", "默认相册", "", "", ""));
			}
			break;
		}
	}
	private int reply_count = 0;
	/**
	 * With only the add-picture entry in the list, this shows the starting Toast and does nothing
	 * else. Otherwise one thread uploads every entry except the last, in list order.
	 */
	public void uploadImage()throws UnsupportedEncodingException 
	{
		Toast texToast = Toast.makeText(UploadImageClass.this,"开始上传相片",Toast.LENGTH_SHORT);
		texToast.setGravity(Gravity.CENTER, 0, 0);
		texToast.show();
		if(selectedPicture.size() != 1)
		{
			Runnable runnable = new Runnable()
			{
				@SuppressWarnings("static-access")
				public void run()
				{
					Looper.prepare();
					for(int i=0;i<selectedPicture.size()-1;i++)
					{
						// The path's extension becomes the image subtype of the data URI, e.g.
						// "/sd/a.png" gives "data:image/png;base64,...".
						String typeString = getExtensionName(selectedPicture.get(i).toString());
						if(bmp != null )
						{
							bmp.recycle();
						}
						bmp=ShareMethodsClass.getSmallBitmap(selectedPicture.get(i).toString());  
						String headerinfoString = "data:image/"+typeString+";base64,"+Bitmap2StrByBase64(bmp);
						BasicNameValuePair userToken = new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
						BasicNameValuePair userID = new BasicNameValuePair("uid",GlobalVariableClass.UID);
						BasicNameValuePair albumID = new BasicNameValuePair("album_id",album_id);
						BasicNameValuePair image_file = new BasicNameValuePair("image_file",headerinfoString);
						pairList.clear();
						pairList.add(userToken);
						pairList.add(userID);
						pairList.add(albumID);
						pairList.add(image_file);
						path = "/found/personal_album_upload_image";
						// Set before posting so the handler reads each reply as an upload reply
						// rather than an album list.
						upload_flag = true;
						// Requests run one after another on this thread, so replies reach the
						// handler in picture order.
						JSONObject json= httpRequest.sendPostHttp(path, pairList);
						if(json != null)
						{
							try
							{
								Message msg = new Message();
								if(json.get("status").toString().equals("1"))
								{
									msg.what = 1;
									msg.arg1 = 1;
									msg.obj = json.get("info");
									contentCheck.sendMessage(msg);
								}
								else
								{
									msg.what = 1;
									msg.arg1 = 0;
									msg.obj = json.get("info").toString();
									contentCheck.sendMessage(msg);
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							// A missing reply becomes a refusal carrying its own text, so it still
							// counts towards the end of the batch.
							contentCheck.sendMessage(contentCheck.obtainMessage(1, 0, 0, "上传失败"));
						}
					}
					Looper.myLooper().quit();
				}
			};
			new Thread(runnable).start();
		}
	}
	/**
	 * Returns the text after the last dot: "a.b.jpg" gives "jpg". An empty name, a name with no
	 * dot, or one ending in a dot such as "photo." is returned unchanged.
	 */
	public String getExtensionName(String filename) 
	{ 
	    if ((filename != null) && (filename.length() > 0)) 
	    { 
	        int dot = filename.lastIndexOf('.'); 
	        if ((dot >-1) && (dot < (filename.length() - 1))) 
	        { 
	            return filename.substring(dot + 1); 
	        } 
	    } 
	    return filename; 
	} 
    /**
     * Chooses the JPEG quality from the bitmap's in-memory size: up to 2,500,000 bytes gives 100,
     * up to 3,000,000 gives 80, up to 5,000,000 gives 60, up to 7,000,000 gives 40, and anything
     * larger gives 20. For example, a 1000x800 ARGB_8888 bitmap is 3,200,000 bytes and is
     * compressed at 60.
     */
    public String Bitmap2StrByBase64(Bitmap bitmap) 
    {  
        ByteArrayOutputStream bos = new ByteArrayOutputStream();  
        String string;
        byte[] bytes;
        int size = sizeOf(bitmap);
        if (size <= 2500000) 
        {     
        	bitmap.compress(CompressFormat.JPEG, 100, bos);  
            bytes = bos.toByteArray();  
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        else if(size > 2500000 && size <= 3000000)
        {
        	bitmap.compress(CompressFormat.JPEG, 80, bos);  
            bytes = bos.toByteArray();  
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        else if(size > 3000000 && size <= 5000000)
        {
        	bitmap.compress(CompressFormat.JPEG, 60, bos);  
            bytes = bos.toByteArray();  
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        else if(size > 5000000 && size <= 7000000)
        {
        	bitmap.compress(CompressFormat.JPEG, 40, bos);  
            bytes = bos.toByteArray();  
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        else if(size > 7000000)
        {
        	bitmap.compress(CompressFormat.JPEG, 20, bos);  
            bytes = bos.toByteArray();  
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        else
        {
        	bitmap.compress(CompressFormat.JPEG, 3, bos);  
            bytes = bos.toByteArray();  
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        return string;
    } 
	/**
	 * Byte count of the decoded pixels, not of the file on disk.
	 */
	protected int sizeOf(Bitmap bitmap) 
	{
        return bitmap.getByteCount();
    }
    /**
     * Reads the whole file into an array sized by available() and returns its raw bytes
     * base64-encoded as a UTF-8 string, with no recompression.
     */
    public String GetImageStr(String imgFile)throws UnsupportedEncodingException //将图片文件转化为字节数组字符串，并对其进行Base64编码处理
    {
        byte[] data = null;
        try 
        {
            InputStream in = new FileInputStream(imgFile);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } 	
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        return new String(Base64.encode(data, Base64.DEFAULT),"UTF-8");    
    }
    //选择图片
    public void selectPicture()
    {
    	Intent intent = new Intent();
        intent.setClass(UploadImageClass.this, SelectPictureActivity.class);
        startActivityForResult(intent, REQUEST_PICK);
    }
    @SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick keeps the current list. requestCode is not checked because this screen
		// starts only one request.
		if(resultCode == Activity.RESULT_OK)
		{
			// The picker's list replaces the old one, so the add-picture entry has to be appended
			// again to stay last.
			selectedPicture = (ArrayList<Object>) data.getSerializableExtra("intent_selected_picture");
			selectedPicture.add(select);
	        adapter.notifyDataSetChanged();
	        if(selectedPicture.size() != 1)
			{
	        	uploadbButton.setVisibility(View.VISIBLE);
			}
		}
	}
    @Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.upload_image_upload_button1:
			// Index 0 is the first server album, or the default album when the server returned
			// none or failed. Before the album list has come there is no album to upload into.
			if(albumDatasource.isEmpty())
			{
				Toast texToast = Toast.makeText(UploadImageClass.this,"正在加载相册，请稍候",Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
				break;
			}
			AlbumModel albumModel = (AlbumModel)albumDatasource.get(0);
			album_id = albumModel.album_id;
			// One batch at a time: neither the button nor the picker can start or change another.
			uploadbButton.setVisibility(View.GONE);
			gridview.setEnabled(false);
			try
			{
				uploadImage();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		// Only the add-picture cell opens the picker; tapping a picture cell does nothing.
		if(selectedPicture.get(position).toString().equals(String.valueOf(select)))
		{
			selectPicture();
		}
	}
	//返回按钮
	public void back(View v)
	{
		onBackPressed();
	}
    /**
     * Reads selectedPicture directly, so notifyDataSetChanged after the list is replaced shows the
     * new contents.
     */
    private class GridAdapter extends BaseAdapter 
    {
        public int getCount() 
        {
            return selectedPicture.size();
        }

        public Object getItem(int position) 
        {
            return selectedPicture.get(position);
        }

        public long getItemId(int position) 
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	// Each call inflates a new view without reusing convertView, and sets the image height
        	// to a third of the screen width so three cells fit across.
        	int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            View view = LayoutInflater.from(UploadImageClass.this).inflate(R.layout.yan_wall_picture_model, null);
            ImageView image = (ImageView) view.findViewById(R.id.yan_picture_content);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)image.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = screenWidth/3;// 控件的高强制设成屏幕宽的3分之一
            image.setLayoutParams(linearParams);
            if(selectedPicture.get(position).toString().equals(String.valueOf(select)))
            {
            	image.setScaleType(ScaleType.FIT_CENTER);  
            	image.setImageResource(select);
            }
            else
            {
            	ImageLoader.getInstance().displayImage("file://" + selectedPicture.get(position), image);
            }
            return view;
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // StatService.onResume and onPause are called in pairs, matching the activity's own
        // lifecycle.
        StatService.onResume(this);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }
}
