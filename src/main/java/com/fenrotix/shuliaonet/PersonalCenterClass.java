/*
 * Shows the signed-in user's personal centre: a header with avatar, name, grade, counters and
 * ratings, plus a menu list of entries and blank separators. On first build the header gets empty
 * placeholders and loadingData POSTs the token on a worker thread. The reply goes as a Message to
 * the contentCheck Handler, whose stateCheck fills the header views. An "update_avatar" broadcast
 * redraws the avatar from a local file. Menu icons and click targets are chosen by fixed list
 * positions, so the order built in onCreateView must match the switches in
 * PersonalViewAdapter.getView and ItemListener.
 */
package com.fenrotix.shuliaonet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.spring.sky.image.upload.SetAvatarClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterClass extends Fragment implements OnClickListener
{
	private ListView listView;
	private View view;
	/**
	 * defaultHello is used when the fragment has no arguments. blankString marks a separator row
	 * in personalDatasource; the adapter finds separators with equals, so any element equal to the
	 * empty string is drawn as one.
	 */
	private String defaultHello = "default value", blankString = "";
	private String hello;
	private int flag = 0;
	/**
	 * Holds MenuTypeModel rows and blankString separators in display order; its indices are the
	 * positions switched on when icons are chosen and clicks are handled.
	 */
	private ArrayList<Object> personalDatasource = new ArrayList<Object>();
	
	
    /**
     * Request parameters for loadingData, rebuilt just before each load and read by the worker
     * thread.
     */
    private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	/**
	 * Assigned in loadingData before the worker thread starts, which reads it.
	 */
	private String url;
	
	/**
	 * Arguments go through setArguments so the fragment keeps them when it is recreated;
	 * onCreateView reads them back under the same keys.
	 */
	static PersonalCenterClass newInstance(String hello, int flag)
	{
		PersonalCenterClass newFragment = new PersonalCenterClass();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putInt("flag", flag);
		newFragment.setArguments(bundle);
		
		return newFragment;
	}
	
	/***
	 * 图片加载器
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();

	/**
	 * 接收广播重新加载头像
	 */
	private MsgReceiver msgReceiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ShareMethodsClass.isConnect(getActivity());
		// Runs before the first displayImage call below, which needs the image loader set up.
		DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity()); // 初始化属性
		
		// 获取传递的参数
		Bundle bundle = getArguments();
        // Without arguments hello falls back to defaultHello and flag stays at its initial 0.
        if(bundle != null)
        {
        	hello = bundle.getString("hello");
        	flag = bundle.getInt("flag");
        }
        else
        {
        	hello = defaultHello;
        }
        
        /******接收图片修改广播****/
   		msgReceiver = new MsgReceiver();
   		IntentFilter intentFilter = new IntentFilter();
   		intentFilter.addAction("update_avatar");
   		getActivity().registerReceiver(msgReceiver, intentFilter);
   		
        
        // The inflated view is kept in a field and returned again on later calls instead of being
        // inflated again.
        if(view == null)
        {
        	view = inflater.inflate(R.layout.personal_center_page, null);
        }
        // A reused view may still hang in its previous container, and the framework rejects a
        // child that already has a parent, so it is detached first.
        ViewGroup parents = (ViewGroup) view.getParent();
        if(parents != null)
        {
        	parents.removeView(view);
        }
        
        // 初始化数据
        if(personalDatasource.size() == 0)
        {
        	pairList.clear();
        	BasicNameValuePair nameValuePair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
        	pairList.add(nameValuePair);
        	
        	// Nine empty strings make the header show blank values until the reply arrives, e.g.
        	// the counters line reads "访问量：  积分：  资产：".
        	PersonalModel persoanlModel = new PersonalModel("", "", "", "", "", "", "", "", "");
        	RoundAngleImageView photoImageView = (RoundAngleImageView) view
  	  				.findViewById(R.id.personal_center_imageView1);
        	// Shows the avatar already held in GlobalVariableClass.AVATAR without waiting for the
        	// server.
        	imageLoader.displayImage(GlobalVariableClass.AVATAR, photoImageView);
        	photoImageView.setOnClickListener(this);// 监听修改照片
        	TextView userNameTextView = (TextView) view
    				.findViewById(R.id.personal_center_user_name_textView1);
        	userNameTextView.setText(persoanlModel.name);
        	userNameTextView.setOnClickListener(new MyOnClickListener(getActivity(), 
        			GlobalVariableClass.UID)); // 监听进入个人信息
        	TextView gradeTextView = (TextView) view
    				.findViewById(R.id.personal_center_grade);
        	gradeTextView.setText(persoanlModel.grade);
        	TextView browseIntegralAssetTextView = (TextView) view
    				.findViewById(R.id.personal_center_browse_integral_assets);
        	browseIntegralAssetTextView.setText("访问量：" + persoanlModel.browse + "  " + "积分" +
        			"：" + persoanlModel.integral + "  资产：" + persoanlModel.asset);
        	TextView rateTextView = (TextView) view
    				.findViewById(R.id.personal_center_perfact_rate);
        	rateTextView.setText("资料完整度：" + persoanlModel.integrity + "   诚信度：" + persoanlModel.honesty);
        	
        	// Starts the worker thread and returns at once; the menu is built meanwhile and the
        	// header is updated later through contentCheck.
        	loadingData(); // 加载数据
        	
        	// Resulting positions: 0 个人资料, 1 我的相册, 2 blank, 3 认证中心, 4 blank, 5 最近来访, 6 我关注的, 7
        	// 我的粉丝, 8 blank, 9 基本设置. Inserting or removing an item shifts every later index the
        	// adapter and ItemListener rely on.
        	personalDatasource.add(new MenuTypeModel("32423", "个人资料", ""));
        	personalDatasource.add(new MenuTypeModel("32423", "我的相册", ""));
        	personalDatasource.add(blankString);
        	
        	personalDatasource.add(new MenuTypeModel("32423", "认证中心", ""));
        	personalDatasource.add(blankString);
        	
        	personalDatasource.add(new MenuTypeModel("32423", "最近来访", ""));
        	personalDatasource.add(new MenuTypeModel("32423", "我关注的", ""));
        	personalDatasource.add(new MenuTypeModel("32423", "我的粉丝", ""));
        	personalDatasource.add(blankString);
        	
        	personalDatasource.add(new MenuTypeModel("32423", "基本设置", ""));
        }
        
        listView = (ListView) view.findViewById(R.id.personal_center_listview);
        listView.setAdapter(new PersonalViewAdapter());
        listView.setOnItemClickListener(new ItemListener());
        return view;
	}
	
	/**
	 * 加载数据
	 */
	private void loadingData()
	{
		url = "/mine/personal_center";
		
		Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
            	// 调用新线程执行任务
            	Looper.prepare();
            	
            	// The blocking POST runs off the main thread; if it returns null, no message is
            	// sent and the header keeps its placeholders.
            	JSONObject resultJsonObject = httpRequest.sendPostHttp
            			(
            					url, 
            					pairList
            			);
                
                if(resultJsonObject != null)
                {
                	try
                	{
                		Message message = new Message();
                		// The status is compared as text, so a numeric 1 or the string "1" both
                		// count as success. A missing "status" or "info" key throws JSONException,
                		// which is caught below, and no message is sent.
                		if(resultJsonObject.get("status").toString().equals("1"))
                		{
                			// Both branches use what 1; arg1 carries success (1) or failure (0),
                			// and obj holds either the data object or the server's message.
                			message.what = 1;
                			message.arg1 = 1;
                			message.obj = resultJsonObject.optJSONObject("data");
                			// Hands the result to contentCheck so the view updates run on the
                			// Handler's looper rather than on this worker thread.
                			contentCheck.sendMessage(message);
                		}
                		else
                		{
                			message.what = 1;
                			message.arg1 = 0;
                			message.obj = resultJsonObject.get("info").toString();
                			contentCheck.sendMessage(message);
                		}
                	} 
                	catch (JSONException e)
                	{
						e.printStackTrace();
					}
                }
                Looper.myLooper().quit();
            }
         };
         new Thread(runnable).start();
	}
	
	 /****
     * 异步消息处理,用于显示个人中心数据
     */
    private Handler contentCheck = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		// A reply that comes after the fragment has left its activity has nowhere to show.
    		if(getActivity() == null)
    		{
    			return;
    		}
    		// Only what 1 is handled; other values, such as the 8 sent by MsgReceiver, match no
    		// case and are ignored.
    		switch (msg.what)
    		{
    		case 1:		// 个人中心数据返回
    			// Both branches go to stateCheck, which differs only in the success flag passed.
    			if(msg.arg1 == 1) // 获取数据成功
    			{
    				try
					{
    					stateCheck(msg.what, true, msg.obj);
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
    					stateCheck(msg.what, false, msg.obj);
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
    
    private Handler contentCheck1 = new Handler()
    {
    	@SuppressLint("HandlerLeak") 
    	public void handleMessage(Message msg)
    	{
    		switch (msg.what)
    		{
    		}
    	}
    };
    
    /**
     * 判断消息信息
     * @param num 消息值
     * @param state true or false
     * @param passMessage 传递的信息
     * @throws JSONException
     */
    public void stateCheck(int num, boolean state, Object passMessage) throws JSONException
    {
    	// num is the message's what value, so only case 1 does anything.
    	switch(num)
    	{
    	case 1:		// 个人中心数据返回
    		if(state)
    		{
    			// "data" was taken with optJSONObject, so null or any other type arrives as null.
    			JSONObject dataJsonObject = (JSONObject) passMessage;
    			if(dataJsonObject != null) // 数据不为空
    			{
    				
    				// All keys are read before any view changes, so a missing key throws
    				// JSONException to handleMessage's catch and leaves the header untouched. A
    				// JSON null becomes the text "null".
    				String uid = dataJsonObject.get("uid").toString();
		            String user_name = dataJsonObject.get("user_name").toString();
		            String user_avatar = dataJsonObject.get("user_avatar").toString();
		            String ranking = dataJsonObject.get("ranking").toString();
		            String brower = dataJsonObject.get("brower").toString();
		            String integral = dataJsonObject.get("integral").toString();
		            String assets = dataJsonObject.get("assets").toString();
		            String data_integrity = dataJsonObject.get("data_integrity").toString();
		            String honesty = dataJsonObject.get("honesty").toString();
		            
	            	// The arguments are positional and must follow the constructor order: uid,
	            	// name, image, grade, browse, integral, asset, integrity, honesty.
	            	PersonalModel personalModel = 
							new PersonalModel(
									uid, 
									user_name, 
									user_avatar, 
									ranking, 
									brower, 
									integral, 
									assets, 
									data_integrity,
									honesty
									);
	            	
	            	ImageView photoImageView = (ImageView) view
		  	  				.findViewById(R.id.personal_center_imageView1);
		        	// The avatar URL from the reply replaces the one shown from
		        	// GlobalVariableClass.AVATAR.
		        	imageLoader.displayImage(personalModel.image, photoImageView);
		        	
	        		TextView userNameTextView = (TextView) view
		    				.findViewById(R.id.personal_center_user_name_textView1);
		        	userNameTextView.setText(personalModel.name);
		        	
		        	TextView gradeTextView = (TextView) view
		    				.findViewById(R.id.personal_center_grade);
		        	gradeTextView.setText(personalModel.grade);
		        	
		        	TextView browseIntegralAssetTextView = (TextView) view
		    				.findViewById(R.id.personal_center_browse_integral_assets);
		        	browseIntegralAssetTextView.setText("访问量：" + personalModel.browse + "  " + "积分" +
		        			"：" + personalModel.integral + "  资产：" + personalModel.asset);
		        	
		        	TextView rateTextView = (TextView) view
		    				.findViewById(R.id.personal_center_perfact_rate);
		        	// The honesty value is parsed as an integer and shown one higher with "星"; for
		        	// example "2" shows as "诚信度：3星".
		        	int honestyStars = Integer.valueOf(personalModel.honesty);
		        	honestyStars = honestyStars + 1;
		        	rateTextView.setText("资料完整度：" + personalModel.integrity + "   诚信度：" + 
		        			honestyStars + "星");
    			}
    		}
    		else
    		{
    			// The text is the server's "info" message.
    			Toast texToast = Toast.makeText(getActivity(), passMessage.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show(); // 显示信息
    		}
    		break;
    	}
    }
    
    /**
     * 自定义点击事件
     */
    @Override
    public void onClick(View view)
    {
    	// Only the avatar image has this fragment as its click listener (set in onCreateView), so
    	// only that id is handled.
    	switch (view.getId())
    	{
    		case R.id.personal_center_imageView1: // 跳转修改头像
    			
    			Intent intent =new Intent(getActivity(),SetAvatarClass.class);
    			startActivity(intent);
    			break;
    	}
    }
    
	
	/**
	 * 个人资料Model
	 */
	private class PersonalModel
	{
		private String uid;
		private String name; // 名字
		private String image; // 图片
		private String grade; // 等级
		private String browse; // 浏览量
		private String integral; // 积分
		private String asset; // 资产
		private String integrity; // 完整度
		private String honesty; // 诚信度
		
		public PersonalModel(
				String uid,
				String name, 
				String image, 
				String grade,
				String browse, 
				String integral, 
				String asset, 
				String integrity,
				String honesty)
		{
			this.uid = uid;
			this.name = name;
			this.image = image;
			this.grade = grade;
			this.browse = browse;
			this.integral = integral;
			this.asset = asset;
			this.integrity = integrity;
			this.honesty = honesty;
		}
	}
	
	/**
	 * 菜单项Model
	 */
	private class MenuTypeModel
	{
		private String id; // 编号
		private String name; // 名称
		private String image; // 图片
		
		public MenuTypeModel(String id, String name, String image)
		{
			this.id = id;
			this.name = name;
			this.image = image;
		}
	}
	
	/**
	 * Uses two view types so that recycled rows are only reused with the layout of their own kind.
	 */
	private class PersonalViewAdapter extends BaseAdapter
    {
		/**
		 * 策略判断显示哪种类型的布局
		 */
		@Override
		public int getItemViewType(int position)
		{
			// MenuTypeModel does not override equals, so only string elements equal to blankString
			// give type 0; every menu entry gives type 1.
			return getItem(position).equals(blankString) ? 0 : 1;
		}
		@Override
		public int getViewTypeCount()
		{
			// Must match the count of distinct values getItemViewType returns, 0 and 1.
			return 2;
		}
		/** 
		 * 记录有几项条目可供显示（即ListView有几行） 
		 */
		@Override
		public int getCount()
		{
			return personalDatasource.size();
		}

		@Override
		public Object getItem(int position)
		{
			return personalDatasource.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int type = getItemViewType(position);
			ViewCache1 viewCache1 = null;
			ViewCache2 viewCache2 = null;
			// New rows are inflated and tagged with their holder; recycled rows carry the holder
			// of the same type, so the cast in the else branch matches.
			if(convertView == null)
			{
				switch(type)
				{
				case 0: // 空白布局
					viewCache1 = new ViewCache1();
					convertView = LayoutInflater
							.from(getActivity()).inflate(
									R.layout.personal_center_page_model1, null);
					convertView.setTag(viewCache1);
					break;
					
				case 1:
					viewCache2 = new ViewCache2();
					convertView = LayoutInflater
							.from(getActivity()).inflate(
									R.layout.personal_center_page_model, null);
					viewCache2.name = (TextView) convertView.findViewById(R.id.notice_name_textView1);
					viewCache2.image = (ImageView) convertView.findViewById(R.id.notice_imageView1);
					convertView.setTag(viewCache2);
					break;
				}
			}
			else
			{
				switch(type)
				{
				case 0: // 空白布局
					viewCache1 = (ViewCache1) convertView.getTag();
					break;
					
				case 1:
					viewCache2 = (ViewCache2) convertView.getTag();
					break;
				}
			}
			
			switch(type)
			{
			case 0: // 空白布局
				
				break;
				
			case 1:
				MenuTypeModel typeModel = (MenuTypeModel) getItem(position);
				viewCache2.name.setText(typeModel.name);
				// Icons follow the list position, not the model; separator positions 2, 4 and 8
				// never reach this switch because they are type 0.
				switch(position)
				{
				case 0:
					viewCache2.image.setImageResource(R.drawable.fa_file_text);
					break;
				case 1:
					viewCache2.image.setImageResource(R.drawable.album);
					break;
				case 3:
					viewCache2.image.setImageResource(R.drawable.authencation_center);
					break;
				case 5:
					viewCache2.image.setImageResource(R.drawable.fa_paw);
					break;
				case 6:
					viewCache2.image.setImageResource(R.drawable.fa_heart);
					break;
				case 7:
					viewCache2.image.setImageResource(R.drawable.fa_heart_o);
					break;
				case 9:
					viewCache2.image.setImageResource(R.drawable.fa_cog);
					break;
				}
				break;
			}
	        
			return convertView;
		}
		
		/**
		 * Holder for separator rows, which bind no data.
		 */
		private final class ViewCache1
	    {
	       
	    }
		
		private final class ViewCache2
	    {
	        public TextView name;
	        public ImageView image;
	    }
		
    }
	
	/**
	 * Positions match the order built in onCreateView; separator positions 2, 4 and 8 match no
	 * case, so tapping them does nothing.
	 */
	private class ItemListener implements OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3)
		{
			switch(position)
			{
			case 0: // 个人资料
				Intent intent0 = new Intent(getActivity(), PersonalDataClass.class);
				startActivity(intent0);
				break;
				
			case 1: // 我的相册
				Intent intent = new Intent(getActivity(), MyPhotoAlbumClass.class);
				startActivity(intent);
				break;
				
			case 3: // 认证中心
				Intent intent3 = new Intent(getActivity(), AuthenticationCenterClass.class);
				startActivity(intent3);
				break;
				
			case 5: // 最近来访
				Intent intent5 = new Intent(getActivity(), RecentVisitClass.class);
				startActivity(intent5);
				break;
			case 6: // 我关注的
				Intent intent6 = new Intent(getActivity(), MyConcernClass.class);
				startActivity(intent6);
				break;
				
			case 7: // 我的粉丝
				Intent intent7 = new Intent(getActivity(), MyFansClass.class);
				startActivity(intent7);
				break;
				
			case 9: // 基本设置
				Intent intent9 = new Intent(getActivity(), BasicSettingClass.class);
				startActivity(intent9);
				break;
			}
		}
		
	}
	/**
	 * 接收头像更新广播
	 */
    public class MsgReceiver extends BroadcastReceiver
   	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
	      		imageLoader.clearMemoryCache();
	      		Bundle bd = intent.getExtras();
	      		avatar=bd.getString("avatar");
	      		ImageView photoImageView = (ImageView) view .findViewById(R.id.personal_center_imageView1);
	        	ImageLoader.getInstance().displayImage("file://"+avatar,photoImageView);
	        	Message msgCheck = new Message();
	   			msgCheck.what = 8;
	   			contentCheck.sendMessage(msgCheck);
		}
   		
   	}
    /**
     * Latest avatar path received through the broadcast.
     */
    private String avatar;
    @Override
    public void onDestroyView()
    {
    	super.onDestroyView();
    	// Balances the registration done in onCreateView for this view.
    	getActivity().unregisterReceiver(msgReceiver);
    }
    @Override
    public void onResume() 
    {
    	super.onResume();
    	// Baidu StatService page tracking needs matching onResume and onPause calls with the same
    	// fragment.
    	StatService.onResume(this);
    }
    @Override
    public void onPause() 
    {
	   super.onPause();
	   StatService.onPause(this);
	   }
}
