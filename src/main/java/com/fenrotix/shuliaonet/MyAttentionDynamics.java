/*
 * Shows a paged list of activity entries for the signed-in user. A background thread posts a
 * token, and on later loads a page number too, to "/found/my_concern". The reply travels to
 * contentCheck as a Message and then to stateCheck, which turns each JSON entry into a row model,
 * appends it to dynamisDatasource and refreshes DynamicsViewAdapter. The scroll listener asks for
 * the next page when the list comes to rest at its end, guarded by request_flag, so a new request
 * starts only after the previous reply succeeded. getView renders each row and attaches click
 * listeners based on markers in the title and body: user, topic, event, broadcast or image viewer.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * The fragment registers itself as the list's scroll listener in onCreateView, and that is how
 * onScroll and onScrollStateChanged drive paging.
 */
public class MyAttentionDynamics extends Fragment implements AbsListView.OnScrollListener{
    
     /**
      * Taken from the "hello" argument; defaultHello is used only when the fragment has no
      * arguments bundle.
      */
     private String hello;
     private String defaultHello = "default value";
     /**
      * Row models in display order. The adapter reads them, stateCheck appends to them, and
      * onCreateView clears them so a recreated view starts again from the first page.
      */
     ArrayList<Object> dynamisDatasource = new ArrayList<Object>();
     private int flag = 0;
     /**
      * Shared loader instance; RalatedDynamicsClass.initImageLoader runs in onCreateView before
      * any row binds and calls displayImage.
      */
     private ImageLoader imageLoader = ImageLoader.getInstance();
     /**
      * Form fields for the next POST. They are rebuilt before each request, with only the token
      * for the first page and the token plus page afterwards, and the worker thread in loadingData
      * reads them.
      */
     private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
     HttpRequest httpRequest = new HttpRequest();
     private ListView listView;
     private View view;
     private String requestPath;
     private DynamicsViewAdapter adapter;
     /**
      * Footer row holding the loading indicator. It is inflated once per fragment instance, hidden
      * by stateCheck after each reply and shown again just before another page is requested.
      */
     private LinearLayout loadingStatus;
     /**
      * Created without an explicit Looper, so it delivers to the thread that constructs the
      * fragment. This moves the parsed reply off the worker thread in loadingData, so stateCheck
      * can update the adapter and views.
      */
     private Handler contentCheck = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                case 1:
                        // arg1 is 1 for a reply whose status is "1", and obj then carries the
                        // "data" value. Otherwise obj is the "info" text and stateCheck only hides
                        // the footer.
                        if(msg.arg1 == 1)
                        {
                                try {
                                       stateCheck(msg.what,true,msg.obj);
                                } catch (JSONException e) {
                                        // A parse failure is printed and dropped, which leaves the
                                        // footer in whatever state it had.
                                        e.printStackTrace();
                                }
                        }else {
                                try {
                                      stateCheck(msg.what,false,msg.obj);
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
      * Html.ImageGetter that treats each source as a local file path and sizes the resulting
      * drawable to its intrinsic width and height.
      */
     Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
             Drawable drawable  = null;
             drawable = Drawable.createFromPath(source);
            
             drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
             return drawable;
        }
    };
    
     /**
      * Stores the inputs in the argument bundle rather than in fields, so the framework can hand
      * them back when it recreates the fragment from its arguments.
      */
     public static MyAttentionDynamics newInstance(String hello,int flag) {
           MyAttentionDynamics f = new MyAttentionDynamics();
        
           // Supply input as an argument.
           Bundle args = new Bundle();
           args.putString("hello", hello);
           args.putInt("flag", flag);
           f.setArguments(args);
        
           return f;
     }
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
    
             // Image loader setup must happen before the adapter exists, because getView calls
             // displayImage for avatars and thumbnails.
             RalatedDynamicsClass.initImageLoader(this.getActivity());
            
             ShareMethodsClass.isConnect(this.getActivity());
            
             Bundle args = getArguments();
             hello = (args != null) ? args.getString("hello") : defaultHello;
             flag = args.getInt("flag");
    
             // The footer and page view are kept in fields and inflated only on the first call. A
             // later onCreateView on the same instance reuses them instead of building new ones.
             if(loadingStatus == null)
               loadingStatus = (LinearLayout)LayoutInflater.from(
                        getActivity()).inflate(R.layout.loading_alert_model,
                                       null);
             if(view == null)
                 view = inflater.inflate(R.layout.dynamics_page, null);
             // A reused view may still be attached to the container from an earlier call. Adding a
             // view that already has a parent throws IllegalStateException, so it is detached
             // first.
             ViewGroup p = (ViewGroup) view.getParent();
             if (p != null) {
                 p.removeView(view);
             }
             // 获取listview控件
             listView = (ListView) view.findViewById(R.id.dynamics_listview_1);
            
             // Clearing both lists restarts paging: the first request below carries only the token
             // and no page field.
             dynamisDatasource.clear();
             pairList.clear();
    
             NameValuePair token = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
             pairList.add(token);
             // The request starts before adapter is assigned. This works because the reply reaches
             // stateCheck through contentCheck's message queue, and on this thread that queue is
             // processed only after onCreateView has returned.
             loadingData();
             adapter = new DynamicsViewAdapter();
             // Removing before adding keeps exactly one footer when the cached list is reused. The
             // footer is added before setAdapter so the list can wrap the adapter to show it.
             listView.removeFooterView(loadingStatus);
             listView.addFooterView(loadingStatus);
             listView.setAdapter(adapter);
             listView.setOnScrollListener(MyAttentionDynamics.this);//设置滚动监听  
    
         // The load just started counts as page 1 because it sends no page field, so the first
         // scroll-triggered load asks for page 2.
         page=2;
             return view;
     }

     /**
      * Posts pairList to requestPath on a new thread and reports through contentCheck. A null
      * result or a JSONException sends no message, so the footer stays visible and request_flag
      * stays false. No further page is then requested until onCreateView runs again.
      */
     private void loadingData(){
     requestPath = "/found/my_concern";
     Runnable runnable = new Runnable() {
            public void run() {
                // The worker thread gets its own Looper, which is quit after the request so that
                // the thread ends.
                Looper.prepare();
               
                JSONObject result;
                // Blocking network call; it runs here on the worker thread, away from the thread
                // that owns the views.
                result = httpRequest.sendPostHttp(requestPath,pairList);
                if(result!=null){
                        try {
                                Message message = new Message();
                              
                                // Status is compared as text, so a numeric 1 and the string "1"
                                // both count as success.
                                if(result.get("status").toString().equals("1"))
                                {
                                   // Paging is re-armed before the message is sent, so a scroll
                                   // that stops after this reply can request the next page.
                                   request_flag=true;
                                   message.what = 1;
                                   message.arg1 = 1;
                                   message.obj =  result.get("data");
                                   contentCheck.sendMessage(message);
                                }else 
                                {
                               
                                   message.what = 1;
                                   message.arg1 = 0;
                                   // The failure text goes to stateCheck, which only hides the
                                   // footer and does not display it.
                                   message.obj =  result.get("info").toString();
                                   contentCheck.sendMessage(message);
                                }
                        } catch (JSONException e) {
                                e.printStackTrace();
                                }
                            }
                        Looper.myLooper().quit();
                    }
                };
                new Thread(runnable).start();
    }
     /**
      * Only what == 1 is handled. With status true, message must be a JSONObject holding a "list"
      * array. Each entry becomes one row appended after the existing ones, so pages accumulate.
      * Either way the loading footer is hidden.
      */
     public void stateCheck(int what,boolean status,Object message) throws JSONException {
         switch(what)
     {
     case 1:
     if(status==true)
     {
               
                // The cast assumes "data" is a JSON object. For each entry, get throws
                // JSONException when a key is missing; that ends the loop and the exception
                // propagates back to contentCheck.
                JSONObject  dataJsonObject = (JSONObject) message;
                JSONArray  dynamicArray = (JSONArray) dataJsonObject.get("list");
                for(int i =0 ;i < dynamicArray.length();i++)
                {
                      JSONObject  temJsonObject = (JSONObject) dynamicArray.get(i);
                      String uid_label = temJsonObject.get("userid").toString();
                      String name_label = temJsonObject.get("username").toString();
                      String image_label = temJsonObject.get("user_avatar").toString();
                      String occupation_label = temJsonObject.get("occupation").toString();
                      String univercity_label  = temJsonObject.get("univercity").toString();
                      // "time" is parsed as an int and formatted as month and day by
                      // ShareMethodsClass. A non-numeric or out-of-range value makes
                      // Integer.valueOf throw NumberFormatException.
                      String time_label = ShareMethodsClass.getDateToString_month_day(Integer.valueOf(temJsonObject.get("time").toString()));
                      String content_label = temJsonObject.get("dynamics_content").toString();
                      String content_title = temJsonObject.get("dynamics_title").toString();
                      String idtype = temJsonObject.get("idtype").toString();
                      String id = temJsonObject.get("id").toString();
                      // Image and link fields default to empty strings. getView treats a
                      // zero-length image as no image, so entries without images show no
                      // thumbnails.
                      String dyanmics_image = "";
                      String linked = "";
                      String dyanmics_image2 = "";
                      String linked2 = "";
                      String dyanmics_image3 = "";
                      String linked3 = "";
                      // In org.json a JSON null is JSONObject.NULL, whose equals(null) returns
                      // true, so entries whose "images" is null skip this block.
                      if(!temJsonObject.get("images").equals(null))
                      {
                	      JSONArray jsonArray = (JSONArray) temJsonObject.get("images");
                	      // Only the first three images are kept and extra entries are ignored.
                	      // For example, five images fill slots 0, 1 and 2, and the last two are
                	      // dropped.
                	      for(int image_index = 0 ; image_index < jsonArray.length() && image_index <= 2; image_index ++)
                	      {
                	    	  JSONObject imageJsonObject = (JSONObject) jsonArray.get(image_index);
                	    	  switch(image_index)
                	    	  {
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
                      DynamicClassModel dynamicClassModel = new DynamicClassModel(uid_label, name_label, image_label,occupation_label,
                                                                                  univercity_label, time_label, content_label, 
                                                                                  content_title, dyanmics_image,dyanmics_image2
                                                                                  ,dyanmics_image3,linked,linked2,linked3,idtype,id);
                      // Rows are appended after those from earlier pages, so the list grows as the
                      // user scrolls.
                      dynamisDatasource.add(dynamicClassModel);
                                
                }
                       // One refresh after the whole page is appended, rather than one per row.
                       adapter.notifyDataSetChanged();
                       // Hiding the footer marks the page as finished; onScrollStateChanged makes
                       // it visible again before the next request.
                       loadingStatus.setVisibility(View.GONE);
               } 
         else 
         {
                   loadingStatus.setVisibility(View.GONE);
         }

             break;
     default:
             
             break;
     }
     }
     /**
      * Plain holder for one row's parsed fields, which getView reads directly. The event branches
      * in getView clear dynamicsImage on the model itself, so that row shows no thumbnail on every
      * later bind as well.
      */
     private class DynamicClassModel{
           private String uid;
           private String name;
           private String image;
           private String occupation;
           private String univercity;
           private String time;
           private String content;
           private String content_title;
           private String dynamicsImage;
           private String dynamicsImage2;
           private String dynamicsImage3;
           private String linked;
           private String linked2;
           private String linked3;
           private String idtype;
           private String id;
            public DynamicClassModel(String uid_label,String name_label,String image_label,
                            String occupation_label,String univercity_label,String time_label
                            ,String content_label,String content_title_label,String dyanmics_image
                            ,String dyanmics_image2,String dyanmics_image3,String linked_label,
                            String linked2_label,String linked3_label,String idtype_label,String id_label) {
                    this.uid = uid_label;
                    this.name = name_label;
                    this.image = image_label;
                    this.occupation = occupation_label;
                    this.univercity = univercity_label;
                    this.time = time_label;
                    this.content = content_label;
                    this.content_title = content_title_label;
                    this.dynamicsImage = dyanmics_image;
                    this.dynamicsImage2 = dyanmics_image2;
                    this.dynamicsImage3 = dyanmics_image3;
                    this.linked = linked_label;
                    this.linked2 = linked2_label;
                    this.linked3 = linked3_label;
                    this.idtype = idtype_label;
                    this.id = id_label;
            }
     }
     /**
      * Adapter over dynamisDatasource; the item id is simply the position.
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

             /**
              * Rows are recycled. A reused convertView carries its ViewCache in the tag, and each
              * text, visibility and listener set below replaces what an earlier row left on it.
              */
             @Override
             public View getView( int position, View convertView, ViewGroup parent) {

                     ViewCache viewCache = null;
                     // A null convertView means a new row, so the layout is inflated and its child
                     // views are looked up once and cached in the tag.
                     if(convertView == null)
                     {
                             convertView  = LayoutInflater.from(
                                     getActivity()).inflate(R.layout.dynamics_page_list_model,
                                                     null);
                             viewCache = new ViewCache();
                             viewCache.name = (TextView)convertView.findViewById(R.id.dynamics_username);
                             viewCache.occupation = (TextView)convertView.findViewById(R.id.dyanmics_occupation_univercity);
                             viewCache.content = (TextView)convertView.findViewById(R.id.dynamics_content123456);
                             viewCache.time = (TextView)convertView.findViewById(R.id.dynamics_time);
                             viewCache.linearLayout = (LinearLayout)convertView.findViewById(R.id.dynamics_content_LinearLayout);
                             viewCache.content_title = (TextView)convertView.findViewById(R.id.dynamics_content_title123456);
                             viewCache.image = (RoundAngleImageView)convertView.findViewById(R.id.dynamics_avatar_1);
                             viewCache.dyanmics_image = (ImageView)convertView.findViewById(R.id.dynamics_content_imageView1);
                             viewCache.dyanmics_image2 = (ImageView)convertView.findViewById(R.id.dynamics_content_imageView2);
                             viewCache.dyanmics_image3 = (ImageView)convertView.findViewById(R.id.dynamics_content_imageView3);
                         convertView.setTag(viewCache);
                     }else 
                     {
                             viewCache = (ViewCache) convertView.getTag();
                     }

             // Declared final so the thumbnail click listeners below can read its links, uid and
             // title.
             final DynamicClassModel dynamics = (DynamicClassModel) this.getItem(position);
                     viewCache.name.setText(dynamics.name);
                     // The name and avatar get listeners built from the poster's uid; the
                     // anonymous branches below remove both.
                     viewCache.name.setOnClickListener(new MyOnClickListener(getActivity(),dynamics.uid));
                     
                     // Occupation and university are joined in parentheses, e.g. "(Engineer/Some
                     // College)".
                     viewCache.occupation.setText("("+dynamics.occupation +"/"+ dynamics.univercity+")");
                     viewCache.time.setText(dynamics.time);

                    // The body is HTML, and fromHtml turns tags such as font colors into styled
                    // spans.
                    Spanned sp = Html.fromHtml(dynamics.content);
                    
                    viewCache.content.setText(sp);
                    // A row with a first image shows the image strip in place of the text body. A
                    // row without one shows the body and hides the strip.
                    if(dynamics.dynamicsImage.length()!=0)
                    {
                          viewCache.content.setVisibility(View.GONE);
                          viewCache.linearLayout.setVisibility(View.VISIBLE);
                    }else {
                          viewCache.content.setVisibility(View.VISIBLE);
                          viewCache.linearLayout.setVisibility(View.GONE);
                    }
                    
                    Spanned sp1;
                    // For titles containing the anonymous-reply marker, the first four characters
                    // are dropped before rendering, which removes a leading 匿名用户 when the title
                    // starts with it.
                    if(dynamics.content_title.contains("匿名用户 回复了"))
                    {
                         sp1 = Html.fromHtml(dynamics.content_title.substring(4,dynamics.content_title.length()));
                    }else{
                         sp1 = Html.fromHtml(dynamics.content_title);
                    }
                    viewCache.content_title.setText(sp1);
                     // The avatar is loaded before the branches so that the anonymous cases can
                     // overwrite it with the bundled drawable.
                     imageLoader.displayImage(dynamics.image,viewCache.image);
                     viewCache.image.setOnClickListener(new MyOnClickListener(
                                  getActivity(),dynamics.uid));
                     // Reply rows with an empty body whose title links both a user space and a
                     // thread; here the topic id is the second "id=" match in the title.
                     if(dynamics.content.equals("")&&
                                     dynamics.content_title.contains("回复了 <font color=\"#33CCFF\" href=\"space.php?uid")
                                     &&dynamics.content_title.contains("<font color=\"#33CCFF\" href=\"space.php?do=thread"))
                     {
                             viewCache.content.setVisibility(View.GONE);
                             // Example: a title holding "space.php?uid=12" and then
                             // "space.php?do=thread&id=34" first matches "id=12" (inside "uid=12")
                             // and then "id=34". The loop stops at the second match, so the topic
                             // listener gets "34".
                             String regEx="id=\\d+";  
                             Pattern p = Pattern.compile(regEx);  
                                Matcher m = p.matcher(dynamics.content_title);  
                                int  i = 0;
                                String myId = "";
                                while (m.find()) {  
                                   myId = m.group();
                                   i++;
                                   if(i == 2)
                                   {
                                     break;
                                   }
                                 } 
                                String [] data = myId.split("=");
                                 // With no match, myId stays empty and splits into a single
                                 // element, so no topic listener is attached.
                                 if(data.length == 2)
                                 {
                                 viewCache.content_title.setOnClickListener(new MyOnTopicClickListener(getActivity(),data[1]));
                                 }
                             // Anonymous replies get the fixed name, empty occupation, the bundled
                             // anonymous avatar and no click handlers on name or avatar. This
                             // overrides what was set above.
                             if(dynamics.content_title.contains("匿名用户 回复了"))
                             {
                                  viewCache.name.setText("匿名用户");
                                  viewCache.occupation.setText("");
                                  imageLoader.displayImage("drawable://" + R.drawable.anonymous,viewCache.image);
                                  viewCache.name.setOnClickListener(null);
                                  viewCache.image.setOnClickListener(null);
                             }
                     }else if(dynamics.content.equals("") && dynamics.content_title.contains("回复了 匿名用户 的话题")
                                     && dynamics.content_title.contains("href=\"space.php?do=thread"))
                     {
                             viewCache.content.setVisibility(View.GONE);
                             // Replies to an anonymous user's topic use the first "id=" match in
                             // the title as the topic id.
                             String regEx="id=\\d+";  
                             Pattern p = Pattern.compile(regEx);  
                                    Matcher m = p.matcher(dynamics.content_title);  
                                    int i = 0;
                                    String myId = "";
                                    while (m.find()) {  
                                    	 	myId = m.group();
                                         i++;
                                         if(i == 1)
                                         {
                                                break;
                                         }
                                      } 
                                     String [] data = myId.split("=");
                             viewCache.content_title.setOnClickListener(new MyOnTopicClickListener(getActivity(),data[1]));
                             // The row is switched to the anonymous presentation only when the
                             // poster is also the anonymous marker.
                             if(dynamics.content_title.contains("匿名用户 回复了 匿名用户 的话题"))
                             {
                                  viewCache.name.setText("匿名用户");
                                  viewCache.occupation.setText("");
                                  imageLoader.displayImage("drawable://" + R.drawable.anonymous,viewCache.image);
                                  viewCache.name.setOnClickListener(null);
                                  viewCache.image.setOnClickListener(null);
                             }
                     }else if((dynamics.content_title.contains("发起了新话题") || dynamics.content_title.contains("发起了新活动话题"))
                    		 && dynamics.content.contains("href=\"space.php?do=thread"))
                     {
                    		 // New-topic rows take the topic id from the first "id=" match in the
                    		 // body, not the title, and make both the title and the body open that
                    		 // topic.
                    		 String regEx="id=\\d+";  
                             Pattern p = Pattern.compile(regEx);  
                             Matcher m = p.matcher(dynamics.content);  
                             int i = 0;
                             String myId = "";
                             while (m.find()) {  
                                     myId = m.group();
                                     i++;
                                     if(i == 1)
                                     {
                                            break;
                                     }
                             } 
                             String [] data = myId.split("=");
                    		 viewCache.content_title.setOnClickListener(new MyOnTopicClickListener(getActivity(),data[1]));
                             viewCache.content.setOnClickListener(new MyOnTopicClickListener(getActivity(),data[1]));
                             
                             // Anonymous new-topic rows also get their title replaced with fixed
                             // text, which discards the HTML title set above.
                             if(dynamics.content_title.contains("匿名用户 发起了新话题"))
                             {
                                  viewCache.name.setText("匿名用户");
                                  viewCache.occupation.setText("");
                                  imageLoader.displayImage("drawable://" + R.drawable.anonymous,viewCache.image); 
                                  viewCache.name.setOnClickListener(null);
                                  viewCache.image.setOnClickListener(null);
                                  viewCache.content_title.setText("发起了新话题");
                             }
                     }else if(dynamics.content_title.contains("</a> 的留言板留了言")&&
                                       dynamics.content.equals(""))
                     {
                             // Message-board rows with an empty body hide the body and attach
                             // MyOnClickListener to the title with the first "id=" match in the
                             // title. This is the same listener type used for the poster's name.
                             viewCache.content.setVisibility(View.GONE);
                             String regEx="id=\\d+";  
                             Pattern p = Pattern.compile(regEx);  
                                    Matcher m = p.matcher(dynamics.content_title);  
                                    int i = 0;
                                    String myId = "";
                                    while (m.find()) {  
                                    	 	myId = m.group();
                                         i++;
                                         if(i == 1)
                                         {
                                                break;
                                         }
                                      } 
                                     String [] data = myId.split("=");                            
                             viewCache.content_title.setOnClickListener(new MyOnClickListener(
                                             getActivity(),data[1]));  
                     }else if(dynamics.content_title.contains("发起了新活动") && !dynamics.content_title.contains("话题")
                             && dynamics.content.contains("href=\"space.php?do=event"))
                     {
                    		 // New-event rows clear the thumbnail on the model so the image
                    		 // section below hides it. The event id is the first "id=" match in
                    		 // the body, and both title and body open it.
                    		 dynamics.dynamicsImage = "";
                    	     String regEx="id=\\d+";  
                             Pattern p = Pattern.compile(regEx);  
                             Matcher m = p.matcher(dynamics.content);  
                             int i = 0;
                             String myId = "";
                             while (m.find()) {  
                                     myId = m.group();
                                     i++;
                                     if(i == 1)
                                     {
                                            break;
                                     }
                             } 
                             String [] data = myId.split("=");
                    		 viewCache.content_title.setOnClickListener(new MyOnActivityClickListener(getActivity(),data[1]));
                             viewCache.content.setOnClickListener(new MyOnActivityClickListener(getActivity(),data[1]));
                     }else if(dynamics.content_title.contains("中留言了") && !dynamics.content_title.contains("话题") && 
                     		dynamics.content_title.contains("href=\"space.php?do=event"))
                     {
                           // Event-comment rows hide the body and thumbnail and take the second
                           // "id=" match in the title as the event id.
                           viewCache.content.setVisibility(View.GONE);
                           dynamics.dynamicsImage = "";
                           String regEx="id=\\d+";  
                           Pattern p = Pattern.compile(regEx);  
                                  Matcher m = p.matcher(dynamics.content_title);  
                                  int i = 0;
                                  String myId = "";
                                  while (m.find()) {  
                                	 	myId = m.group();
                                     i++;
                                     if(i == 2)
                                     {
                                            break;
                                     }
                                  } 
                                 String [] data = myId.split("=");
                           viewCache.content_title.setOnClickListener(new MyOnActivityClickListener(getActivity(),data[1]));  
                    	 
                     }
                     else if(dynamics.idtype.equals("doid")) 
                     {
                         // Rows whose idtype is "doid" open through BoradCastClickListener with
                         // the row's own id rather than an id parsed from HTML.
                         viewCache.content_title.setOnClickListener(new BoradCastClickListener
                         (getActivity(),dynamics.id));
                     }else {
                             // Remaining rows clear both listeners so a recycled view does not
                             // keep a handler from an earlier row.
                             viewCache.content.setOnClickListener(null);
                             viewCache.content_title.setOnClickListener(null);
                     }
                     // The avatar's layout width is subtracted from the screen width when sizing
                     // the thumbnails.
                     LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)  viewCache.image.getLayoutParams();
                     if(dynamics.dynamicsImage.length() == 0)
                     {
                             viewCache.dyanmics_image.setVisibility(View.GONE);
                            
                     }else {
                             viewCache.dyanmics_image.setVisibility(View.VISIBLE);
                             int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                             LinearLayout.LayoutParams linearParams1 =(LinearLayout.LayoutParams)  viewCache.dyanmics_image.getLayoutParams();
                             // Example: on a 720 px screen with a 100 px avatar, a lone image is
                             // (720-100)/2 = 310 px square with weight 0. When a second image
                             // exists, each is (720-100-30)/3 = 196 px with weight 1.
                             if(dynamics.dynamicsImage2.length() == 0)
                             {
                            	 linearParams1.weight = 0;
                                 linearParams1.height = (screenWidth-linearParams.width)/2;
                                 linearParams1.width = (screenWidth-linearParams.width)/2;
                             }else {
                            	 linearParams1.weight =1;
                                 linearParams1.height =  (screenWidth-linearParams.width-30)/3;
                                 linearParams1.width =  (screenWidth-linearParams.width-30)/3;
                             }
                             viewCache.dyanmics_image.setLayoutParams(linearParams1);
                             imageLoader.displayImage(dynamics.dynamicsImage,viewCache.dyanmics_image);
                             viewCache.dyanmics_image.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
                                    	 // Takes the first two digit runs in the link: parm[0]
                                    	 // becomes the uid extra and parm[1] the image_id extra.
                                    	 // Example: a link "...uid=5&picid=77" gives "5" and "77",
                                    	 // and the break after two keeps the index inside the
                                    	 // array.
                                    	 String regEx="\\d+";  
                                         Pattern p = Pattern.compile(regEx);  
                                         Matcher m = p.matcher(dynamics.linked);
                                         String [] parm = new String[2];
                                         int index = 0;
                                            while (m.find()) {  
                                                parm[index] = m.group();
                                                Log.d("asd","data_uid="+parm[index]);
                                                index++;
                                                if(index > 1)
                                                {
                                                        break;
                                                }
                                               }
                                            Intent intent = new Intent();
                                            // For shares into an activity album, the uid comes
                                            // from the row's poster instead of the link.
                                            if(dynamics.content_title.contains("共享了新照片到活动相册"))
                                            {
                                            	intent.putExtra("uid", dynamics.uid);
                                            }else 
                                            {
                                            	intent.putExtra("uid", parm[0]);
                                            }
                                            intent.putExtra("image_id", parm[1]);
                                            intent.putExtra("orignal_image", dynamics.dynamicsImage);
                                            intent.setClass(getActivity(), DyanmicsImageClass.class);
                                            startActivity(intent);
									}
							   });
                     }
                     if(dynamics.dynamicsImage2.length() == 0)
                     {
                             viewCache.dyanmics_image2.setVisibility(View.GONE);
                     }else {
                             viewCache.dyanmics_image2.setVisibility(View.VISIBLE);
                             int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                             LinearLayout.LayoutParams linearParams1 =(LinearLayout.LayoutParams)  viewCache.dyanmics_image2.getLayoutParams();
                                 // The second and third thumbnails always use the three-across
                                 // size, 196 px in the example above.
                                 linearParams1.height =  (screenWidth-linearParams.width-30)/3;
                                 linearParams1.width =  (screenWidth-linearParams.width-30)/3;
                             
                             viewCache.dyanmics_image2.setLayoutParams(linearParams1);
                             imageLoader.displayImage(dynamics.dynamicsImage2,viewCache.dyanmics_image2);
                             viewCache.dyanmics_image2.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
                                    	 // Same digit extraction as for the first thumbnail,
                                    	 // applied to linked2.
                                    	 String regEx="\\d+";  
                                         Pattern p = Pattern.compile(regEx);  
                                         Matcher m = p.matcher(dynamics.linked2);
                                         String [] parm = new String[2];
                                         int index = 0;
                                            while (m.find()) {  
                                                parm[index] = m.group();
                                                index++;
                                                if(index > 1)
                                                {
                                                        break;
                                                }
                                               }
                                            Intent intent = new Intent();
                                            if(dynamics.content_title.contains("共享了新照片到活动相册"))
                                            {
                                            	intent.putExtra("uid", dynamics.uid);
                                            }else 
                                            {
                                            	intent.putExtra("uid", parm[0]);
                                            }
                                            intent.putExtra("image_id", parm[1]);
                                            intent.putExtra("orignal_image", dynamics.dynamicsImage2);
                                            intent.setClass(getActivity(), DyanmicsImageClass.class);
                                            startActivity(intent);
									}
                             });
                     }
                     if(dynamics.dynamicsImage3.length() == 0)
                     {
                             viewCache.dyanmics_image3.setVisibility(View.GONE);
                     }else {
                             viewCache.dyanmics_image3.setVisibility(View.VISIBLE);
                             int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                             LinearLayout.LayoutParams linearParams1 =(LinearLayout.LayoutParams)  viewCache.dyanmics_image3.getLayoutParams();
                                 linearParams1.height =  (screenWidth-linearParams.width-30)/3;
                                 linearParams1.width =  (screenWidth-linearParams.width-30)/3;
                             
                             viewCache.dyanmics_image3.setLayoutParams(linearParams1);
                             imageLoader.displayImage(dynamics.dynamicsImage3,viewCache.dyanmics_image3);
                             viewCache.dyanmics_image3.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
                                    	 // Same digit extraction as for the first thumbnail,
                                    	 // applied to linked3.
                                    	 String regEx="\\d+";  
                                         Pattern p = Pattern.compile(regEx);  
                                         Matcher m = p.matcher(dynamics.linked3);
                                         String [] parm = new String[2];
                                         int index = 0;
                                            while (m.find()) {  
                                                parm[index] = m.group();
                                                Log.d("asd","data_uid="+parm[index]);
                                                index++;
                                                if(index > 1)
                                                {
                                                        break;
                                                }
                                               }
                                            Intent intent = new Intent();
                                            if(dynamics.content_title.contains("共享了新照片到活动相册"))
                                            {
                                            	intent.putExtra("uid", dynamics.uid);
                                            }else 
                                            {
                                            	intent.putExtra("uid", parm[0]);
                                            }
                                            intent.putExtra("image_id", parm[1]);
                                            intent.putExtra("orignal_image", dynamics.dynamicsImage3);
                                            intent.setClass(getActivity(), DyanmicsImageClass.class);
                                            startActivity(intent);
									}
                             });
                     }
                                      
                     return convertView;
             }
             /**
              * Holds the row's child views so findViewById runs once per inflated row, not on
              * every bind.
              */
             private final class ViewCache{
                         public LinearLayout linearLayout;
                         public TextView name;
                         public TextView occupation;
                         public TextView time;
                         public TextView content;
                         public TextView content_title;
                         public RoundAngleImageView image;
                         public ImageView dyanmics_image;
                         public ImageView dyanmics_image2;
                         public ImageView dyanmics_image3;
             }
     }
     
     /**
      * Index one past the last visible item, counting the footer. onScroll updates it and the idle
      * check compares it with the row count.
      */
     private int lastItem;
     /**
      * Next page number to send. It starts at 2 because the first load sends none, and it is
      * incremented after each scroll-triggered request starts.
      */
     private int page = 2;//页码 
     /**
      * True only after a successful reply and false while a request is outstanding, so idle scroll
      * events cannot start overlapping loads.
      */
     private boolean request_flag = false;
     @Override
     public void onScroll(AbsListView view, int firstVisibleItem,
                     int visibleItemCount, int totalItemCount) {
             // Example: with 10 rows plus the footer, a first visible index of 5 and 6 visible
             // items gives 11, which is at least getCount() of 10 and so counts as being at the
             // end.
             lastItem = firstVisibleItem + visibleItemCount;
     }

     @Override
     public void onScrollStateChanged(AbsListView view, int scrollState) {
             // load the next page once scrolling stops at the end of the list
             if (lastItem >= adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && request_flag == true) {
                     // Clearing the flag first blocks further triggers until the reply handled in
                     // loadingData sets it again.
                     request_flag = false;
                     
                     // The token and page are rebuilt on each request because pairList is the list
                     // the worker thread sends.
                     pairList.clear();
                     NameValuePair token = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
                     NameValuePair pagePair = new BasicNameValuePair("page", String.valueOf(page));
                     pairList.add(token);
          pairList.add(pagePair);
                     loadingStatus.setVisibility(View.VISIBLE);
                     loadingData();
                     // The current page was already copied into pairList as a string, so
                     // incrementing here only affects the next request.
                     page++;
             }
     }
     @Override
     public void onResume()
     {
             super.onResume();
           
             // Reports the page to the statistics library, paired with the call in onPause.
             StatService.onResume(this);
           
     }
    
     @Override
     public void onPause()
     {
            super.onPause();
          
            StatService.onPause(this);
     }

}
