/*
 * Shows a scrolling feed of activity entries fetched page by page from the server, with up to
 * three thumbnails per entry and tap targets built from links inside each entry's HTML.
 * onCreateView starts the first request, which carries only a token. loadingData runs each POST on
 * a worker thread and posts the outcome to the contentCheck handler. stateCheck then turns the
 * returned list into DynamicClassModel rows in dynamisDatasource, and DynamicsViewAdapter renders
 * them. When the list is scrolled to its end and request_flag allows it, onScrollStateChanged
 * requests the next page number. pairList, page and request_flag are shared across these steps,
 * and request_flag is also written by the worker thread.
 */
package com.fenrotix.shuliaonet;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrotix.linkmethods.MyOnActivityClickListener;
import com.fenrotix.linkmethods.MyOnTopicClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalDaynamicsClass extends Fragment implements AbsListView.OnScrollListener{
	private String hello;
	private String defaultHello = "default value";
	/**
	 * Holds DynamicClassModel rows in list order. The adapter reads this list directly, so
	 * stateCheck calls notifyDataSetChanged after appending a page.
	 */
	ArrayList<Object> dynamisDatasource = new ArrayList<Object>();
	private View view;
	private int flag = 0;
	private ListView listView;
	private ImageLoader imageLoader = ImageLoader.getInstance(); 
	/**
	 * Parameters for the next POST. The worker thread reads this list, so it is only rebuilt just
	 * before loadingData starts a new request.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private DynamicsViewAdapter adapter;

	HttpRequest httpRequest = new HttpRequest();
	/**
	 * Set by loadingData before each request and read by the worker thread inside run.
	 */
	private String requestPath;
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates the fragment, normally the main thread, and stateCheck may touch views from here.
	 * Only what == 1 is handled. An arg1 of 1 marks a success whose obj is the data JSONObject;
	 * any other arg1 marks a failure whose obj is the message text.
	 */
	private Handler contentCheck = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
			    if (msg.arg1 ==1){
			    	try {
						stateCheck(msg.what, true, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
			    else
			    	try {
						stateCheck(msg.what, false, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
				break;
			}
		}
	};
	
	
	
	/**
	 * On success, appends one DynamicClassModel per element of the data object's list array and
	 * refreshes the list. On failure, shows the message as a centered toast and steps page back by
	 * one. The what switch mirrors the handler and acts only on 1.
	 */
	public void stateCheck(int what,boolean value,Object message) throws JSONException{
		switch(what){
		case 1:
			if(value == true){
				String uid_label,name_label,image_label ,occupation_label ,univercity_label ,time_label;
				String  content_label,content_title,dyanmics_image,dyanmics_image2,dyanmics_image3,linked,linked2,linked3;
				String idtype,id;
				
				JSONObject dataJsonObject = (JSONObject) message;
				JSONArray dynamicArray = (JSONArray) dataJsonObject.get("list");
				for (int i = 0; i < dynamicArray.length(); i++){
				    JSONObject temJsonObject = (JSONObject) dynamicArray.get(i);      
				    uid_label = temJsonObject.get("userid").toString();
				    name_label = temJsonObject.get("username").toString();
				    image_label = temJsonObject.get("user_avatar").toString();
				    occupation_label = temJsonObject.get("occupation").toString();
				    univercity_label = temJsonObject.get("univercity").toString();
				    // The time value is parsed as a whole number and passed to ShareMethodsClass;
				    // the string it returns is what the row displays.
				    time_label = ShareMethodsClass.getDateToString_month_day(Integer.valueOf(temJsonObject.get("time").toString()).intValue());
				    content_label = temJsonObject.get("dynamics_content").toString();
				    content_title = temJsonObject.get("dynamics_title").toString();
				    idtype = temJsonObject.get("idtype").toString();
				    id =  temJsonObject.get("id").toString();
				    // Image and link slots default to empty strings. getView treats an empty
				    // dynamicsImage as "no image", hiding the thumbnail strip and showing the text
				    // content instead.
				    dyanmics_image = "";
				    linked = "";
				    dyanmics_image2 ="";
				    linked2 ="";
				    dyanmics_image3 ="";
				    linked3 ="";
				    
				    // JSONObject.NULL equals null, so an images value of JSON null skips this
				    // block. Only indexes 0 to 2 are read: a list of five images fills the three
				    // slots and drops the last two.
				    if(!temJsonObject.get("images").equals(null)){
				    	JSONArray jsonArray = (JSONArray) temJsonObject.get("images");
				    	for (int j = 0; j < jsonArray.length() && j <= 2;j++){
				    		JSONObject imageJsonObject = (JSONObject) jsonArray.get(j);
				    		switch(j){
				    		case 0:
				    			dyanmics_image = imageJsonObject.get("image").toString();
				    			linked = imageJsonObject.get("link").toString();
				    			break;
				    		case 1:
				    			dyanmics_image2 = imageJsonObject.get("image").toString();
				    			linked2 = imageJsonObject.get("link").toString();
				    			break;
				    		case 2:
				    			dyanmics_image3 = imageJsonObject.get("image").toString();
				    			linked3 = imageJsonObject.get("link").toString();
				    			break;
				    		}
				    	}
				    }
				    
				    DynamicClassModel dynamicClassModel = new DynamicClassModel(uid_label, name_label, image_label, occupation_label, univercity_label,
				    	                                                        time_label, content_label, content_title, dyanmics_image,dyanmics_image2,dyanmics_image3,linked,linked2,linked3,idtype,id);
				    dynamisDatasource.add(dynamicClassModel);
				}
				// Called once, after the whole page is appended, so the ListView redraws a single
				// time. The footer is hidden because the request is over.
				adapter.notifyDataSetChanged();
				loadingStatus.setVisibility(View.GONE);
			}
			else{
				// A reply can arrive after the fragment has left its activity. With no context for
				// the toast, the method returns before changing loadingStatus or page.
				if(getActivity() == null)
					return;
				Toast texToast = Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
				loadingStatus.setVisibility(View.GONE);
				// The page that failed is asked for again by the next scroll load.
				page--;
			}
			break;
		}
	}
	
	/**
	 * Builds a drawable from a local file path and gives it its intrinsic size as bounds, which
	 * Html needs in order to lay out an inline image.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {  
	    @Override  
	    public Drawable getDrawable(String source) {  
	    	Drawable drawable = Drawable.createFromPath(source);
	    	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
	        return drawable;  
	    }  
	};
	/**
	 * Stores hello and flag as fragment arguments so onCreateView can read them back, including
	 * after the system recreates the fragment from its saved arguments.
	 */
	public static TotalDaynamicsClass newInstance(String hello,int flag) {
		TotalDaynamicsClass newFragment = new TotalDaynamicsClass();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putInt("flag", flag);
		 
		newFragment.setArguments(bundle);

		return newFragment;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) 
	{
		RalatedDynamicsClass.initImageLoader(getActivity());
		ShareMethodsClass.isConnect(getActivity());
		
        Bundle args = getArguments();
        // hello falls back to defaultHello when no arguments were set.
        hello = args != null ? args.getString("hello") : defaultHello;
        flag = args.getInt("flag");
        
        
        // The footer and the page view are inflated only once per fragment instance and are reused
        // whenever the view is created again.
        if(loadingStatus == null){
        	loadingStatus = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading_alert_model, null);
        }
        
        if(view == null){
        	view = inflater.inflate(R.layout.dynamics_page, null);
        }

        // A reused view may still be attached to the container from an earlier onCreateView. A
        // View can have only one parent, so it is detached before being returned again.
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        
        listView = (ListView) view.findViewById(R.id.dynamics_listview_1);
        // Both lists are cleared so that a recreated view starts again from the first page instead
        // of appending to old rows.
        dynamisDatasource.clear();
        pairList.clear();
        
        BasicNameValuePair pair = new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
		pairList.add(pair);
        // The adapter is set after the request starts. This is sound because the reply comes
        // through contentCheck on the thread running onCreateView, so it cannot be handled before
        // this method returns.
        loadingData();
        // Removing the footer first keeps it from being added twice when the cached ListView is
        // set up again.
        listView.removeFooterView(loadingStatus);
        listView.addFooterView(loadingStatus);
        adapter = new DynamicsViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // The first load sent no page number, so the next scroll load asks for page 2.
        page=2;
        return view;
    }
	
	/**
	 * Runs the POST on a new thread and hands the result to contentCheck. request_flag is set
	 * again when status is "1" or no result came back. A failed status leaves scroll paging
	 * switched off.
	 */
	private void loadingData(){
		requestPath = "/found/total_dynamic";
	    Runnable runnable = new Runnable(){
	    	 
		     @Override
		     public void run() {
		       Looper.prepare();
		       // A null result is treated as a network failure. request_flag is set again so
		       // scrolling can retry, and the fixed error text is sent as the failure message.
		       JSONObject result = httpRequest.sendPostHttp(requestPath, pairList);
		       if(null != result){
		    	   try {
		    		   
		    		   Message msg = new Message();
		    		   // A status of "1" sends the data object with arg1 = 1. Any other status
		    		   // sends the info text with arg1 = 0, which stateCheck shows as a toast.
		    		   if(result.get("status").toString().equals("1")){
		    			   request_flag = true;
		    			   msg.what = 1;
			    		   msg.arg1 = 1;
					       msg.obj = result.get("data");
					       contentCheck.sendMessage(msg);   
					     
		    		   }
		    		   else{
		    			   msg.what = 1;
			    		   msg.arg1 = 0;
					       msg.obj = result.get("info").toString();
					       contentCheck.sendMessage(msg);
		    		   }
					       
					    
					       
				   } catch (JSONException e) {
					    e.printStackTrace();
				   }
		       }
		       else{
		    	   request_flag = true;
		    	   Message msg = new Message();
		    	   msg.what = 1;
		    	   msg.arg1 = 0;
		    	   msg.obj = "网络连接失败，请稍后再试！";
		    	   contentCheck.sendMessage(msg);
		       }
		       // Ends the Looper prepared at the start of run.
		       Looper.myLooper().quit();
		     }
		    };
		Thread thread = new Thread(runnable);
		thread.start();
	}
	
	/**
	 * Renders the rows of dynamisDatasource, reusing row views through a ViewCache stored as each
	 * view's tag.
	 */
	private class DynamicsViewAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return dynamisDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return dynamisDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;
			// A new row view is inflated only when the ListView has none to recycle. Its child
			// views are looked up once and kept in the tag.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dynamics_page_list_model, null);
				viewCache = new ViewCache();
				viewCache.name = (TextView) convertView.findViewById(R.id.dynamics_username);
				viewCache.occupation = (TextView) convertView.findViewById(R.id.dyanmics_occupation_univercity);
				viewCache.content = (TextView) convertView.findViewById(R.id.dynamics_content123456);
				viewCache.time = (TextView) convertView.findViewById(R.id.dynamics_time);
				viewCache.linearLayout = (LinearLayout) convertView.findViewById(R.id.dynamics_content_LinearLayout);
				viewCache.content_title = (TextView) convertView.findViewById(R.id.dynamics_content_title123456);
				viewCache.image = (RoundAngleImageView) convertView.findViewById(R.id.dynamics_avatar_1);
				viewCache.dyanmics_image = (ImageView) convertView.findViewById(R.id.dynamics_content_imageView1);
				viewCache.dyanmics_image2 = (ImageView) convertView.findViewById(R.id.dynamics_content_imageView2);
				viewCache.dyanmics_image3 = (ImageView) convertView.findViewById(R.id.dynamics_content_imageView3);
				convertView.setTag(viewCache);
			}
			else
				viewCache = (ViewCache)convertView.getTag();
			
			
			
			// convertView may come from another row, so each text, visibility and listener set
			// below replaces what the previous row left on these views.
			final DynamicClassModel dynamics = (DynamicClassModel)getItem(position);
			viewCache.name.setText(dynamics.name);
			
			viewCache.name.setOnClickListener(new MyOnClickListener(getActivity(),dynamics.uid));
			
			viewCache.occupation.setText("("+dynamics.occupation + "/" + dynamics.univercity+")");
			viewCache.time.setText(dynamics.time);
			
			Spanned sp = Html.fromHtml(dynamics.content); 
			viewCache.content.setText(sp);
			
			// Rows with a first image show the image strip and hide the text content; rows without
			// one show the text.
			if(dynamics.dynamicsImage.length()!=0){
				viewCache.content.setVisibility(View.GONE);
				viewCache.linearLayout.setVisibility(View.VISIBLE);
			}
			else{
				viewCache.content.setVisibility(View.VISIBLE);
				viewCache.linearLayout.setVisibility(View.GONE);
			}
			
			Spanned sp1;
			// For titles that contain the anonymous reply phrase, the first four characters are
			// dropped. 匿名用户 is four characters long, so a title starting with it loses exactly
			// that prefix.
			if(dynamics.content_title.contains("匿名用户 回复了")){
				sp1 = Html.fromHtml(dynamics.content_title.substring(4,dynamics.content_title.length()));
			}
			else{
				 sp1 = Html.fromHtml(dynamics.content_title);
			}
			
			viewCache.content_title.setText(sp1);
			imageLoader.displayImage(dynamics.image, viewCache.image);
			
			viewCache.image.setOnClickListener(new MyOnClickListener(getActivity(),dynamics.uid));
			
			// Reply in a thread: the title holds both a space.php?uid link and a do=thread link.
			// The id=\d+ pattern also matches inside uid=, so the loop keeps the second match. For
			// a title with uid=12 followed by id=345, the matches are id=12 and id=345, and 345
			// opens the topic. With fewer than two matches the last one found is kept, and with
			// none, the parts.length check skips the listener.
			if(dynamics.content.equals("") && dynamics.content_title.contains("回复了 <font color=\"#33CCFF\" href=\"space.php?uid") 
					&& dynamics.content_title.contains("<font color=\"#33CCFF\" href=\"space.php?do=thread")){
				viewCache.content.setVisibility(View.GONE);
				String regEx="id=\\d+";   
				Pattern p=Pattern.compile(regEx);   
				Matcher m=p.matcher(dynamics.content_title);    
				String id = "";
				int i = 0;
				while(m.find()) {
					id = m.group();
					i++;
					if(i==2){
						break;
					}
				}  
				String[] parts = id.split("=");
				if(parts.length==2)
					viewCache.content_title.setOnClickListener(new MyOnTopicClickListener(getActivity(),parts[1]));
				
				// Anonymous replies show a fixed name, an empty occupation and the anonymous
				// avatar, and drop the profile listeners set earlier for this row.
				if(dynamics.content_title.contains("匿名用户 回复了")){
					viewCache.name.setText("匿名用户");
					viewCache.occupation.setText("");
					imageLoader.displayImage("drawable://" + R.drawable.anonymous, viewCache.image);
					viewCache.name.setOnClickListener(null);
					viewCache.image.setOnClickListener(null);
				}
			}
			else{
				// Reply to an anonymous user's topic: the first id= match in the title is taken as
				// the topic id.
				if(dynamics.content.equals("") && dynamics.content_title.contains("回复了 匿名用户 的话题") 
						&& dynamics.content_title.contains("href=\"space.php?do=thread")){
					viewCache.content.setVisibility(View.GONE);
					String regEx="id=\\d+";   
					Pattern p=Pattern.compile(regEx);   
					Matcher m=p.matcher(dynamics.content_title);    
					String id = "";
					int i = 0;
					while(m.find()) {
						id = m.group();
						i++;
						if(i==1){
							break;
						}
					}  
					String[] parts = id.split("=");
					viewCache.content_title.setOnClickListener(new MyOnTopicClickListener(getActivity(),parts[1]));
					
					if(dynamics.content_title.contains("匿名用户 回复了 匿名用户 的话题")){
						viewCache.name.setText("匿名用户");
						viewCache.occupation.setText("");
						imageLoader.displayImage("drawable://" + R.drawable.anonymous, viewCache.image);
						viewCache.name.setOnClickListener(null);
						viewCache.image.setOnClickListener(null);
					}
				}
				else{
					// New topic or new activity topic: the topic id is the first id= match in the
					// content, and both the title and the content open it.
					if((dynamics.content_title.contains("发起了新话题") || dynamics.content_title.contains("发起了新活动话题")) && dynamics.content.contains("href=\"space.php?do=thread"))
					{
						String regEx="id=\\d+";   
						Pattern p=Pattern.compile(regEx);   
						Matcher m=p.matcher(dynamics.content);    
						String id = "";
						int i = 0;
						while(m.find()) {
							id = m.group();
							i++;
							if(i==1){
								break;
							}
						}  
						String[] parts = id.split("=");
						viewCache.content_title.setOnClickListener(new MyOnTopicClickListener(getActivity(),parts[1]));
						viewCache.content.setOnClickListener(new MyOnTopicClickListener(getActivity(),parts[1]));
						if(dynamics.content_title.contains("匿名用户 发起了新话题")){
							viewCache.name.setText("匿名用户");
							viewCache.occupation.setText("");
							imageLoader.displayImage("drawable://" + R.drawable.anonymous, viewCache.image);
							viewCache.name.setOnClickListener(null);
							viewCache.image.setOnClickListener(null);
							viewCache.content_title.setText("发起了新话题");
						}
					}
					else{
						 // Message left on a board: the first id= match in the title is passed to
						 // MyOnClickListener, the same listener type the name and avatar get with
						 // uid.
						 if(dynamics.content_title.contains("</a> 的留言板留了言") && dynamics.content.equals("")){
							viewCache.content.setVisibility(View.GONE);
							String regEx="id=\\d+";   
							Pattern p=Pattern.compile(regEx);   
							Matcher m=p.matcher(dynamics.content_title);    
							String id = "";
							int i = 0;
							while(m.find()) {
								id = m.group();
								i++;
								if(i==1){
									break;
								}
							}  
							String[] parts = id.split("=");
							viewCache.content_title.setOnClickListener(new MyOnClickListener(getActivity(),parts[1]));
						}else{
							 // Clearing the model's image happens after the content/image
							 // visibility choice above, so that choice is made again here as a
							 // later rebind of this same row makes it.
							 if(dynamics.content_title.contains("发起了新活动") && !dynamics.content_title.contains("话题")&& dynamics.content.contains("href=\"space.php?do=event")){
								 dynamics.dynamicsImage = "";
								 viewCache.content.setVisibility(View.VISIBLE);
								 viewCache.linearLayout.setVisibility(View.GONE);
								 String regEx="id=\\d+";   
								 Pattern p=Pattern.compile(regEx);   
								 Matcher m=p.matcher(dynamics.content);    
								 String id = "";
								int i = 0;
								while(m.find()) {
									id = m.group();
									i++;
									if(i==1){
										break;
									}
								}  
								String[] parts = id.split("=");
								viewCache.content_title.setOnClickListener(new MyOnActivityClickListener(getActivity(),parts[1]));
								viewCache.content.setOnClickListener(new MyOnActivityClickListener(getActivity(),parts[1]));
							}else{
								// Message left in an activity: the loop keeps the second id= match
								// in the title (or the last one found, if there are fewer) as the
								// activity id. The row is shown without content or thumbnails.
								if(dynamics.content_title.contains("中留言了") && !dynamics.content_title.contains("话题")&& dynamics.content_title.contains("href=\"space.php?do=event")){
									viewCache.content.setVisibility(View.GONE);
									dynamics.dynamicsImage = "";
									viewCache.linearLayout.setVisibility(View.GONE);
									String regEx="id=\\d+";   
									Pattern p=Pattern.compile(regEx);   
									Matcher m=p.matcher(dynamics.content_title);    
									String id = "";
									int i = 0;
									while(m.find()) {
										id = m.group();
										i++;
										if(i==2){
											break;
										}
									}  
									String[] parts = id.split("=");
									viewCache.content_title.setOnClickListener(new MyOnActivityClickListener(getActivity(),parts[1]));
								}
								else{
									if(dynamics.idtype.equals("doid")){//doid为通知操作
										// Entries with idtype doid open BoradCastClickListener
										// with the entry id; all other entries clear the title and
										// content listeners a recycled row may still carry.
										viewCache.content_title.setOnClickListener(new BoradCastClickListener(getActivity(),dynamics.id));
										viewCache.content.setOnClickListener(null);
									}
									else{
										viewCache.content.setOnClickListener(null);
										viewCache.content_title.setOnClickListener(null);
									}
								}
								
							} 
						 }
					}
				}
			}
			
			// Thumbnail sizes come from the screen width minus the avatar's layout width. A lone
			// image is a square of half that space; with a second image, each slot is a third of
			// it after 30 more pixels are taken off. Example: for a 720 px screen and a 90 px
			// avatar, one image is (720 - 90) / 2 = 315 px, and several are (720 - 90 - 30) / 3 =
			// 200 px each.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewCache.image.getLayoutParams();
			if(dynamics.dynamicsImage.length() == 0){
				viewCache.dyanmics_image.setVisibility(View.GONE);
			}
			else{
				viewCache.dyanmics_image.setVisibility(View.VISIBLE);
				Display display = getActivity().getWindowManager().getDefaultDisplay(); 
			    int screenWidth = display.getWidth();
				LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) viewCache.dyanmics_image.getLayoutParams();
				if(dynamics.dynamicsImage2.length() == 0){
					linearParams1.weight = 0;
					linearParams1.height = (screenWidth - linearParams.width )/2;
		   			linearParams1.width = (screenWidth - linearParams.width )/2;
				}
				else{
					linearParams1.weight = 1;
					linearParams1.height = (screenWidth - linearParams.width - 30 )/3;
		   	        linearParams1.width = (screenWidth - linearParams.width - 30)/3;
				}
				
				viewCache.dyanmics_image.setLayoutParams(linearParams1);
				imageLoader.displayImage(dynamics.dynamicsImage, viewCache.dyanmics_image);
				// A tap takes the first two digit runs of the link: the first as the user id and
				// the second as the image id. For a link containing uid=7 and later picid=99, parm
				// is {7, 99}. Photos shared to an activity album use the row's uid instead. If the
				// link holds fewer than two numbers, the missing entries stay null and are sent as
				// null extras.
				viewCache.dyanmics_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String regEx="\\d+";   
						Pattern p=Pattern.compile(regEx);   
						Matcher m=p.matcher(dynamics.linked);    
						String[] parm = new String[2];
						int i =0;
						while(m.find()) {
							parm[i] = m.group();
							i++;
							if(i>1){
								break;
							}
						}  
						Intent intent=new Intent(); 
						if(dynamics.content_title.contains("共享了新照片到活动相册")){
							intent.putExtra("uid", dynamics.uid);
						}
						else{
							intent.putExtra("uid", parm[0]);
						}
						
						intent.putExtra("image_id", parm[1]);
						intent.putExtra("orignal_image", dynamics.dynamicsImage);
						intent.setClass(getActivity() ,DyanmicsImageClass.class);
						startActivity(intent);
					}
					
				});
			}
			
			// The second and third thumbnails always use the one-third size, however many images
			// the entry has.
			if(dynamics.dynamicsImage2.length() == 0){
				viewCache.dyanmics_image2.setVisibility(View.GONE);
			}
			else{
				viewCache.dyanmics_image2.setVisibility(View.VISIBLE);
				Display display = getActivity().getWindowManager().getDefaultDisplay(); 
			    int screenWidth = display.getWidth();
				LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) viewCache.dyanmics_image2.getLayoutParams();
				linearParams1.height = (screenWidth - linearParams.width - 30 )/3;
	   	        linearParams1.width = (screenWidth - linearParams.width - 30)/3;
	   	        
	   	     
				viewCache.dyanmics_image2.setLayoutParams(linearParams1);
				imageLoader.displayImage(dynamics.dynamicsImage2, viewCache.dyanmics_image2);
				// Same tap handling as the first thumbnail, reading linked2 and dynamicsImage2.
				viewCache.dyanmics_image2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String regEx="\\d+";   
						Pattern p=Pattern.compile(regEx);   
						Matcher m=p.matcher(dynamics.linked2);    
						String[] parm = new String[2];
						int i =0;
						while(m.find()) {
							parm[i] = m.group();
							i++;
							if(i>1){
								break;
							}
						}  
						Intent intent=new Intent(); 
						if(dynamics.content_title.contains("共享了新照片到活动相册")){
							intent.putExtra("uid", dynamics.uid);
						}
						else{
							intent.putExtra("uid", parm[0]);
						}
						intent.putExtra("image_id", parm[1]);
						intent.putExtra("orignal_image", dynamics.dynamicsImage2);
						intent.setClass(getActivity() ,DyanmicsImageClass.class);
						startActivity(intent);
					}
					
				});
			}
			
			if(dynamics.dynamicsImage3.length() == 0){
				viewCache.dyanmics_image3.setVisibility(View.GONE);
			}
			else{
				viewCache.dyanmics_image3.setVisibility(View.VISIBLE);
				Display display = getActivity().getWindowManager().getDefaultDisplay(); 
			    int screenWidth = display.getWidth();
				LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) viewCache.dyanmics_image3.getLayoutParams();
				linearParams1.height = (screenWidth - linearParams.width - 30 )/3;
	   	        linearParams1.width = (screenWidth - linearParams.width - 30)/3;
	   	        
	   	     
				viewCache.dyanmics_image3.setLayoutParams(linearParams1);
				imageLoader.displayImage(dynamics.dynamicsImage3, viewCache.dyanmics_image3);
				// Same tap handling as the first thumbnail, reading linked3 and dynamicsImage3.
				viewCache.dyanmics_image3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String regEx="\\d+";   
						Pattern p=Pattern.compile(regEx);   
						Matcher m=p.matcher(dynamics.linked3);    
						String[] parm = new String[2];
						int i =0;
						while(m.find()) {
							parm[i] = m.group();
							i++;
							if(i>1){
								break;
							}
						}  
						Intent intent=new Intent(); 
						if(dynamics.content_title.contains("共享了新照片到活动相册")){
							intent.putExtra("uid", dynamics.uid);
						}
						else{
							intent.putExtra("uid", parm[0]);
						}
						intent.putExtra("image_id", parm[1]);
						intent.putExtra("orignal_image", dynamics.dynamicsImage3);
						intent.setClass(getActivity() ,DyanmicsImageClass.class);
						startActivity(intent);
						    
					}
					
				});
			}
			
			
			return convertView;
		}
		
		/**
		 * Child views of one row, looked up once at inflation and kept as the row's tag.
		 */
		private final class ViewCache{
			public RoundAngleImageView image;
			public TextView name;
			public TextView occupation;
			public TextView content;
			public ImageView dyanmics_image;
			public ImageView dyanmics_image2;
			public ImageView dyanmics_image3;
			public TextView time;
			public LinearLayout linearLayout;
			public TextView content_title;
		}
	}
	
	/**
	 * One feed entry. Missing image and link slots hold empty strings. getView may clear
	 * dynamicsImage for activity entries, so later binds of the same row skip the first thumbnail.
	 */
	private class DynamicClassModel{
		private String name;
		private String time;
		private String content;
		private String image;
		private String occupation;
		private String univercity;
		private String uid;
		private String dynamicsImage;
		private String dynamicsImage2;
		private String dynamicsImage3;
		private String content_title;
		private String linked;
		private String linked2;
		private String linked3;
		private String idtype;
		private String id;
		
		
		public DynamicClassModel(String uid_label,String name_label,String image_label ,String occupation_label ,String univercity_label ,String time_label,
				                 String content_label,String content_title_label,String dyanmics_image_label,String dyanmics_image_label2,String dyanmics_image_label3,String linked_label,String linked_label2,String linked_label3,String idtype_label,String id_label){
			uid = uid_label;
			name = name_label;
			image = image_label;
			occupation = occupation_label;
			univercity = univercity_label;
			time = time_label;
			content = content_label;
			content_title = content_title_label;
			dynamicsImage = dyanmics_image_label;
			dynamicsImage2 = dyanmics_image_label2;
			dynamicsImage3 = dyanmics_image_label3;
			linked =linked_label;
			linked2 = linked_label2;
			linked3 = linked_label3;
			idtype = idtype_label;
			id = id_label;
		}
	}
	
	/**
	 * Footer row shown while a page is loading; stateCheck hides it when the reply arrives.
	 */
	private LinearLayout loadingStatus;
	/**
	 * Index just past the last visible row, footer included, updated by onScroll and compared with
	 * the row count in onScrollStateChanged.
	 */
	private int lastItem;
	private int page = 2;
	/**
	 * Starts false, so no scroll load can begin until an earlier request has come back with status
	 * "1" or with no result.
	 */
	private boolean request_flag = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page once the last data row is visible and scrolling has stopped.
		// Example: with 20 rows, first visible 15 and 6 visible (including the footer), 15 + 6 =
		// 21 >= 20. request_flag blocks a second request until the current one succeeds or gets
		// no reply.
		if(lastItem >=adapter.getCount() && scrollState == SCROLL_STATE_IDLE && request_flag)
	        {
			request_flag = false;
			// pairList is shared with the worker thread, so it is rebuilt before the request
			// starts. page is then advanced, giving 2, 3, ... on successive loads (a failed load
			// steps it back in stateCheck).
			pairList.clear();
			BasicNameValuePair pair = new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
			BasicNameValuePair pair1 = new BasicNameValuePair("page",String.valueOf(page));
			pairList.add(pair);
			pairList.add(pair1);
			loadingStatus.setVisibility(View.VISIBLE);
			loadingData();
			page++;
	        }
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // StatService is told each time this fragment resumes and pauses; the two calls are kept
	    // paired.
	    StatService.onResume(this);
	}
	 
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
	
}
