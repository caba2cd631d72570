/*
 * Builds one list row for a smart-home gadget from its info, type and status objects: name, room,
 * description text, switch state, online styling and package download state. Tapping the icon
 * sends an on/off control command through the gadget manager proxy and flips the checkbox locally.
 * Tapping the row opens a camera screen, loads a page bundled in assets, or finds or downloads a
 * package and loads its page. Before a page loads, the row registers itself with
 * WebViewListenerManager, and startGadgetControl later opens GadgetControlActivity with the path
 * kept in eachGadget. The context must be a HomePageActivity.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetActionDescription;
import com.alratec.communication.message.OctopusGadgetAttribute;
import com.alratec.communication.message.OctopusGadgetAttributeValue;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusGadgetControlRequestAction;
import com.alratec.communication.message.OctopusGadgetControlRequestContent;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetStatus;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.service.Constants;
import com.alratec.communication.userlisteners.SmartifyWebViewListener;
import com.alratec.communication.utils.OctopusCommunicationConfig;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.WebViewListenerManager;
import com.alratec.view.ui.CameraNewActivity;
import com.alratec.view.ui.GadgetControlActivity;
import com.alratec.view.ui.HomePageActivity;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.DownloadUtil;
import com.alratec.view.utils.SmartifyImageUtil;
import com.alratec.view.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SmartifyGadgetLayoutSample extends RelativeLayout implements SmartifyWebViewListener{
	/**
	 * Static, so every row shares it: maps a gadget type id to the package name "typeId_version"
	 * each time a download is started; a later download for the same type overwrites the entry.
	 */
	public static Map<String,String> downloadGadgetType = new HashMap<String,String>();
	/**
	 * Result of the last checkUpdate call: true only when the package folder was already present.
	 */
	boolean isHasDownloadPkg;
	/**
	 * These three are filled by loadData and read by the row click listener, so they stay null
	 * until loadData has run (the constructor calls it last).
	 */
	String m_downloadUrl;
	String m_gadgetTypeId;
	String m_pkgVer;
	
	private OctopusGadgetInfo mGadgetConfigure;
	private OctopusGadgetType mGadgetSupportItem;
	private OctopusGadgetStatus mGadgetStatus;
	TextView tv_gadgetName;

    public OctopusGadgetInfo getmGadgetConfigure() {
        return mGadgetConfigure;
    }

    public void setmGadgetConfigure(
            OctopusGadgetInfo mGadgetConfigure) {
        this.mGadgetConfigure = mGadgetConfigure;
    }

    public OctopusGadgetType getmGadgetSupportItem() {
        return mGadgetSupportItem;
    }

    public void setmGadgetSupportItem(
            OctopusGadgetType mGadgetSupportItem) {
        this.mGadgetSupportItem = mGadgetSupportItem;
    }

    public OctopusGadgetStatus getmGadgetStatus() {
        return mGadgetStatus;
    }

    public void setmGadgetStatus(OctopusGadgetStatus mGadgetStatus) {
        this.mGadgetStatus = mGadgetStatus;
    }

	/**
	 * Page folder URI, set just before the activity is given a page URL; startGadgetControl reads
	 * it, so it is null until the row has been tapped.
	 */
	String eachGadget = null;
	HomePageActivity currentActivity;
	RelativeLayout smartifyItemLayout;
	TextView tv_gadgetLocation;
	TextView tv_def;
	CheckBox img_gadgetSwitch;
	ImageView img_gadgetIcon;
	ImageView img_gadgetStatus;
	ImageView img_gadgetDownloadStatus;
	ImageView rightIcon ;

	public SmartifyGadgetLayoutSample(Context context, OctopusGadgetInfo gadgetinfo, OctopusGadgetType gadgetSupportItem, OctopusGadgetStatus gadgetStatus) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_smartify_gadget, this, true);
		mGadgetConfigure = gadgetinfo;
		mGadgetSupportItem = gadgetSupportItem;
		mGadgetStatus = gadgetStatus;
		// The cast throws ClassCastException for any other context, and the row relies on
		// HomePageActivity's setUrlForGadget and gotoView.
		this.currentActivity = (HomePageActivity)context;
		//from layout
		smartifyItemLayout = (RelativeLayout) findViewById(R.id.smartify_item_layout);
		tv_gadgetName = (TextView) findViewById(R.id.item_str1);
		img_gadgetSwitch = (CheckBox) findViewById(R.id.msg_left_pic_bg);
		img_gadgetIcon = (ImageView) findViewById(R.id.msg_left_pic);
		img_gadgetStatus = (ImageView) findViewById(R.id.msg_left_pic_status);
		img_gadgetDownloadStatus = (ImageView) findViewById(R.id.msg_right_pic_download);
		// Hides the switch for types that describe no actions; loadData may make it visible again
		// for an online gadget.
		if (mGadgetSupportItem.getDescription().getActions()==null)
		{
			img_gadgetSwitch.setVisibility(View.GONE);
		}
		tv_gadgetLocation = (TextView) findViewById(R.id.item_str3);
		tv_def = (TextView) findViewById(R.id.item_str4);
		rightIcon = (ImageView) findViewById(R.id.icon_gadget_right);
		// 用户点击事件
		img_gadgetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DebugLog.i("++++++++++++++++++++++"+ isChecked);
			}
		});
		img_gadgetIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// Offline gadgets ignore icon taps.
				if(!mGadgetStatus.getStatus()){
					return;
				}
				if(mGadgetSupportItem.getDescription().getActions()==null)
				{
					return;
				}
				for(OctopusGadgetActionDescription ga : mGadgetSupportItem.getDescription().getActions()) //get first switcher action of gadget
				{
					// Picks the first action whose id ends in "0", e.g. "ab0" but not "ab1"; ids
					// must be non-empty because substring needs the last character.
					if(ga.getAction_id().substring(ga.getAction_id().length()-1).equals("0")){
						String[] openArray;
						String[] closeArray;
						// Type "2" uses "2" instead of "0" as its off parameter; every type uses
						// "1" for on.
						if(mGadgetConfigure.getGadgetTypeID().equals("2")){  //fangdijichongqi ,its control instruct is different from other Gadgets
							openArray = new String[]{"1"};
							closeArray = new String[]{"2"};
						}else {
							openArray = new String[]{"1"};
							closeArray = new String[]{"0"};
						}
						OctopusGadgetControlRequest requestControl = new OctopusGadgetControlRequest();
						OctopusGadgetControlRequestContent actionRequest = new OctopusGadgetControlRequestContent();
						actionRequest.setGadgetUUID(mGadgetConfigure.getGadgetID());

						OctopusGadgetControlRequestAction requestAction = new OctopusGadgetControlRequestAction();
						requestAction.setActionID(ga.getAction_id());
						requestAction.setClassID(""+ga.getClass_id());
						requestAction.setParam(!img_gadgetSwitch.isChecked()?openArray:closeArray);
						actionRequest.setAction(requestAction);
						requestControl.setRequest(actionRequest);

						// The proxy is looked up by its registered name in the engine's proxy
						// manager.
						OctopusGadgetManagerProxy gadgetManagerProxy = (OctopusGadgetManagerProxy)OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("GadgetManagerProxy");

						// The parameter comes from the current checkbox state: unchecked sends the
						// open array {"1"}, checked sends the close array. The checkbox is then
						// flipped at once, without waiting for any reply.
						gadgetManagerProxy.controlGadget( mGadgetConfigure.getGadgetID(), ga.getClass_id(),ga.getAction_id() ,img_gadgetSwitch.isChecked()?closeArray:openArray);

						img_gadgetSwitch.setChecked(!img_gadgetSwitch.isChecked());
						break;
					}
				}

			}
		});
		// Types that pass SmartifyImageUtil's support check use bundled pages or the camera
		// screen; all others go through checkUpdate, which may download the package before loading
		// it.
		OnClickListener gadgetExeListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				//Check gadget package version then decide which gadget to launch. htmlgadget or smartify
				//Check if need switch to legacy smartify 
				if(SmartifyImageUtil.isLenovoSupport(m_gadgetTypeId))
				{
					// Type "10000" opens the camera screen instead of a web page.
					if("10000".equals(m_gadgetTypeId))
					{
						for(OctopusGadgetAttribute gaa : mGadgetConfigure.getGadgetConfigureList()){
							if(gaa.getGadgetConfigureAttributeValue()!= null && gaa.getGadgetConfigureAttributeValue().length == 1){		
								// Copies the switch state into this attribute as "1" (checked) or
								// "0", but only when the attribute holds exactly one value; this
								// changes the gadget info object before it is handed to
								// CameraNewActivity.
								if("0x00110000".equalsIgnoreCase(gaa.getGadgetAttributeID()))
								{
									OctopusGadgetAttributeValue[] attrList = new OctopusGadgetAttributeValue[1];
									OctopusGadgetAttributeValue attr = new OctopusGadgetAttributeValue();
									if(img_gadgetSwitch.isChecked())
									{
										attr.setValue("1");
									}
									else
									{
										attr.setValue("0");
									}

									attrList[0] = attr;
									Log.d("Gadget", "Camera Status Atrr set to:" + attr);
									gaa.setGadgetConfigureAttributeValue(attrList);
								}
							}
						}
						CameraNewActivity.initCameraInfo(mGadgetConfigure, mGadgetSupportItem, mGadgetStatus);
						currentActivity.gotoView(CameraNewActivity.class, null);

					} else {
						WebViewListenerManager.GetInstance().addListener(SmartifyGadgetLayoutSample.this);
						eachGadget = "file:///android_asset/"+m_gadgetTypeId+"_"+m_pkgVer;
						currentActivity.setUrlForGadget(eachGadget + "/index.html");
						DebugLog.e(eachGadget + "/index.html");
					}

				}
				else
				{
					// check update
					isHasDownloadPkg = checkUpdate(m_gadgetTypeId,m_pkgVer,m_downloadUrl);

					}
			}
		};

		// The whole row is the click target; the icon keeps its own listener for the switch
		// command.
		setOnClickListener(gadgetExeListener);
		loadData();
	}
	
	/**
	 * Re-runs loadData so the row reflects model objects replaced through the setters.
	 */
	public void loadDataUpdateView()
	{
		loadData();
	}

	/**
	 * Later steps overwrite the description text in turn (client data, then the type "10000"
	 * attribute, then the switch attribute texts), so the last match wins.
	 */
	public void loadData() {
		String servAddr = OctopusCommunicationConfig.getInstance().getValue("ServerIPAddress");
		// Falls back to a fixed host when the config has no server address.
		if (servAddr == null || servAddr.length() < 1) {
			servAddr = "iot-api.example";
		}
		//update smartify pkg
		m_gadgetTypeId = mGadgetConfigure.getGadgetTypeID();
		m_pkgVer = "112";
		m_downloadUrl = "https://"+servAddr+"/download/client/package/" +m_gadgetTypeId+"_"+ m_pkgVer + ".zip";
		//clientdata
		if (StringUtils.isBlank(mGadgetConfigure.getClient_data()))
		{
			tv_def.setText("");
		}
		else
		{
			tv_def.setText(mGadgetConfigure.getClient_data());
		}

		//button icon and def
		if(mGadgetConfigure.getGadgetTypeID().equalsIgnoreCase("10000")){
			for(OctopusGadgetAttribute gaa : mGadgetConfigure.getGadgetConfigureList()){
				if("0x00110003".equalsIgnoreCase(gaa.getGadgetAttributeID())){
					if(gaa.getGadgetConfigureAttributeValue()!= null && gaa.getGadgetConfigureAttributeValue().length == 1){

						String s = gaa.getGadgetConfigureAttributeValue()[0].getValue();

						if("1".equalsIgnoreCase(s))
						{
							tv_def.setText(currentActivity.getString(R.string.custom_guide_txt8));
						}
						if("0".equalsIgnoreCase(s))
						{
							tv_def.setText(currentActivity.getString(R.string.custom_guide_txt9));
						}
						if(!mGadgetStatus.getStatus())
						{
							tv_def.setText("");
						}
					}
					break;
				}// end if
			}
		}
		// The first attribute whose id ends in "0" sets the switch. Most types are unchecked only
		// on "0"; type "2" is unchecked on anything but "1", so type "2" with "0" is unchecked
		// while type "5" with "2" is checked. Two specific ids also set matching text.
		for(OctopusGadgetAttribute gaa : mGadgetConfigure.getGadgetConfigureList()){		//find the first switch attribute, its id ends with "0"
			if(gaa.getGadgetAttributeID().substring(gaa.getGadgetAttributeID().length()-1).equals("0")) {
				if(gaa.getGadgetConfigureAttributeValue()!= null && gaa.getGadgetConfigureAttributeValue().length == 1){
					if((!mGadgetConfigure.getGadgetTypeID().equals("2") && "0".equals(gaa.getGadgetConfigureAttributeValue()[0].getValue())) || (mGadgetConfigure.getGadgetTypeID().equals("2") && !"1".equals(gaa.getGadgetConfigureAttributeValue()[0].getValue()))){    //value = 0 ,fangdijichongqi,"value", is different from other gadgets' "value"
						img_gadgetSwitch.setChecked(false);
						if("0x00070000".equalsIgnoreCase(gaa.getGadgetAttributeID()))
						{
							tv_def.setText(currentActivity.getString(R.string.custom_guide_txt10));
						}
						if("0x000a0000".equalsIgnoreCase(gaa.getGadgetAttributeID()))
						{
							tv_def.setText(currentActivity.getString(R.string.custom_guide_txt11));
						}
					}else{
						img_gadgetSwitch.setChecked(true);
						if("0x00070000".equalsIgnoreCase(gaa.getGadgetAttributeID()))
						{
							tv_def.setText(currentActivity.getString(R.string.custom_guide_txt12));
						}
						if("0x000a0000".equalsIgnoreCase(gaa.getGadgetAttributeID()))
						{
							tv_def.setText(currentActivity.getString(R.string.custom_guide_txt13));
						}
					}
				}
				// Breaks on the first id ending in "0", whether or not its value was usable.
				break; // if OK break;
			}
		}
		tv_gadgetName.setText(mGadgetConfigure.getGadgetName());
		String roomid = mGadgetConfigure.getRoom_id();
		// Shows the name of the matching room from SmartifyDataManager.rooms, cut to 8 characters
		// ("LivingRoomNorth" becomes "LivingRo"); the default text stays when no room matches.
		if(!StringUtils.isBlank(roomid)){
			tv_gadgetLocation.setText(currentActivity.getString(R.string.custom_guide_txt14));	//default value
			for(OctopusRoomInfo roomInfo : SmartifyDataManager.rooms){
				if(roomInfo.getRoom_id().equals(roomid)){
					String roomName =null;
					if(roomInfo.getRoom_name().length()>8){
						roomName= roomInfo.getRoom_name().substring(0,8);
					}else {
						roomName = roomInfo.getRoom_name();
					}
					tv_gadgetLocation.setText(roomName);
					break;
				}
			}
		}else{// if roomid is empty
			tv_gadgetLocation.setText(currentActivity.getString(R.string.custom_guide_txt14));
		}
		
		//status
		if(mGadgetStatus.getStatus()){
			smartifyItemLayout.setBackgroundResource(R.drawable.selector_smartify_item_layout);
			rightIcon.setAlpha(255);
			img_gadgetSwitch.setVisibility(View.VISIBLE);
			img_gadgetStatus.setVisibility(View.GONE);
		}
		else {
			smartifyItemLayout.setBackgroundResource(R.drawable.selector_smartify_item_layout_off);
			rightIcon.setAlpha(100);
			img_gadgetSwitch.setVisibility(View.GONE);
			img_gadgetStatus.setVisibility(View.VISIBLE);
			img_gadgetStatus.setAlpha(100);
		}
		
		// Types passing the support check load pages from assets, so no download icon is shown.
		if(SmartifyImageUtil.isLenovoSupport(m_gadgetTypeId)){
			img_gadgetDownloadStatus.setVisibility(View.GONE);
		}else {
			
			// autoDownload returns 1 when the package folder exists, otherwise the code from
			// DownloadUtil.download. Codes -1 and 0 show a rotating loading image; any other code
			// keeps the cloud icon. Errors from loading the animation are swallowed.
			int key = autoDownload(m_gadgetTypeId,m_pkgVer,m_downloadUrl);
			img_gadgetDownloadStatus.setBackgroundResource(R.drawable.gadget_cloud_download_icon);
			switch(key){
			case -1:
				img_gadgetDownloadStatus.setBackgroundResource(R.drawable.animation_loading_1);
				try {
					Animation operatingAnim = AnimationUtils.loadAnimation(currentActivity, R.anim.rotate_tip);
					LinearInterpolator lin = new LinearInterpolator();  
					operatingAnim.setInterpolator(lin);  
					img_gadgetDownloadStatus.startAnimation(operatingAnim);
				} catch (Exception e) {

				}
				break;
			case 0:
				img_gadgetDownloadStatus.setBackgroundResource(R.drawable.animation_loading_1);
				try {
                    Animation operatingAnim = AnimationUtils.loadAnimation(currentActivity, R.anim.rotate_tip);
					LinearInterpolator lin = new LinearInterpolator();  
					operatingAnim.setInterpolator(lin);  
					img_gadgetDownloadStatus.startAnimation(operatingAnim);
				} catch (Exception e) {

				}
				break;
			case 1:
				break;
			case 2:
				break;
			}
			DebugLog.d(m_gadgetTypeId+"=="+m_downloadUrl+"=="+key);
			img_gadgetDownloadStatus.setVisibility(View.VISIBLE);
			// While the package is missing, a background thread checks again up to 10 times, 2
			// seconds apart (about 20 seconds), stopping early on 1; each check that still finds
			// no folder calls DownloadUtil.download again.
			if(key!=1){
				//thread for every 2s checking if gadget files exsits
				new Thread(new Runnable(){
					public void run(){
						for(int i=0; i<10; i++){
							final int keyfinal = autoDownload(m_gadgetTypeId,m_pkgVer,m_downloadUrl);
							//runnable to update view
							currentActivity.runOnUiThread(new Runnable() {
								public void run() {
									DebugLog.d(m_gadgetTypeId+"=="+keyfinal);
								}

							});//runnable
							if(keyfinal==1){ /*downloaded,cancel thread*/
								break; 
							}
							SystemClock.sleep(2000);
						}//for
					}//run
				}).start();//Thread
			}
		}
	//show icon
		SmartifyImageUtil.displayGadgetTypeIcon(img_gadgetIcon, mGadgetConfigure.getGadgetTypeID());
		SmartifyImageUtil.displayGadgetTypeRightIcon(rightIcon, mGadgetConfigure.getGadgetTypeID());
	  }
	//auto download every gadget package
	private int autoDownload(String gadgetTypeId, String pkgVer, String url){
		File downloadFileDir = new File(Constants.downloadpath);
		if(downloadFileDir.exists() && downloadFileDir.isDirectory()){
			String[] files = downloadFileDir.list();
			boolean isExsit = false;
			for(String fileName:files){
				if(fileName.equals(gadgetTypeId+"_"+pkgVer)){
					isExsit = true;
					break;
				}
			}
			if(isExsit){
				return 1;
			}else{
				//没有下载过,从服务器下载
				String downloadName = gadgetTypeId + "_"	+ pkgVer;
				Map<String,String> map = downloadGadgetType;
				map.put(gadgetTypeId, downloadName);			
				return DownloadUtil.download(currentActivity, url, downloadName);
			}
		}else{
			// Deleting first clears a plain file at the path so mkdir can create the directory;
			// mkdir creates only the last path level.
			downloadFileDir.delete();
			downloadFileDir.mkdir();

			String downloadName = gadgetTypeId + "_"	+ pkgVer;
			Map<String,String> map = downloadGadgetType;
			map.put(gadgetTypeId, downloadName);			
			return DownloadUtil.download(currentActivity, url, downloadName);
		}
	}
	
	//if package existes,go to next view; if not,download and then go to next view
	public boolean checkUpdate(String gadgetTypeId, String pkgVer, String url){
		File downloadFileDir = new File(Constants.webpath);
		if(downloadFileDir.exists() && downloadFileDir.isDirectory()){
			String[] files = downloadFileDir.list();
			boolean isExsit = false;
			for(String fileName:files){
				
				if(fileName.equals(gadgetTypeId+"_"+pkgVer)){
					isExsit = true;
					break;
				}
			}
			if(isExsit){
				//go to gadget
				gotoView(gadgetTypeId,pkgVer);
				return true;
			}else{
				//没有下载过,从服务器下载
				String downloadName = gadgetTypeId + "_"	+ pkgVer;
				Map<String,String> map = downloadGadgetType;
				map.put(gadgetTypeId, downloadName);			
				int  ret = DownloadUtil.download(currentActivity, url, downloadName);
				if(ret == 1){
					gotoView(gadgetTypeId,pkgVer);
				}else{	
					this.showMyDialog(ret);
				}
				return false;
			}
		}else{
			downloadFileDir.delete();
			downloadFileDir.mkdir();

			String downloadName = gadgetTypeId + "_"	+ pkgVer;
			Map<String,String> map = downloadGadgetType;
			map.put(gadgetTypeId, downloadName);			
			int  ret = DownloadUtil.download(currentActivity, url, downloadName);
					
			if(ret == 1){
				gotoView(gadgetTypeId,pkgVer);
			}else{
				this.showMyDialog(ret);
			}
			return false;
		}
	}


	void gotoView(String gadgetTypeId,String pkgVer)	{
		WebViewListenerManager.GetInstance().addListener(this);
		String uri = Constants.webpath+"/"+gadgetTypeId+"_"+pkgVer;
		eachGadget = "file://"+uri;
		currentActivity.setUrlForGadget(eachGadget + "/index.html");
	}

	/**
	 * Codes -1 and 2 get fixed messages; every other code is shown as the number followed by "--",
	 * in a short toast centred on screen.
	 */
	void showMyDialog(int contentStr) {
		String s = null;

		switch(contentStr){
			case -1:
				s = "-正在下载-";
				break;
			case 0:
				s = contentStr +"--";
				break;
			case 1:
				s = contentStr +"--";
				break;
			case 2:
				s = "-下载失败-";
				break;
			default:
				s = contentStr +"--";
				break;
		}
		Toast t = Toast.makeText(currentActivity, s, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER,0,0);
		t.show();
	}

	@Override
	public void startGadgetControl() {
		DebugLog.e("startGadgetControl = ");
        //判断路径是否存在
		int i = this.eachGadget.lastIndexOf("/");
		String filename = this.eachGadget.substring(i +1,this.eachGadget.length());
		boolean bexits = bAssetsFile(filename) || new File(Constants.webpath, filename).isDirectory();
		if(bexits) {
			Bundle bundle = new Bundle();
			bundle.putString("parameter_gadgetid", mGadgetConfigure.getGadgetID());
			bundle.putString("parameter_uri", eachGadget);
			currentActivity.gotoView(GadgetControlActivity.class, bundle);
			WebViewListenerManager.GetInstance().clearListener();
		}
	}
	/**
	 * AssetManager.list returns the names under the path, so a non-empty result means the folder
	 * exists in assets; an IOException gives false.
	 */
	private boolean bAssetsFile(String pt) {
		String[] fileNames = null;
		try {
			fileNames = currentActivity.getAssets().list(pt);
			Log.d("0813","eachgadgetfileNames = "+ fileNames.length);
			if(fileNames.length > 0){
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  false;
	}

}
