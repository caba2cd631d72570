/*
 * Maps the string codes of device classes, device types, attributes and attribute states to
 * drawable resources shown in ImageView lists, brand pages and guide screens, and sets up the
 * shared Universal Image Loader instance. Each display method runs one if-else chain that compares
 * the code with the constant fields and calls setImageResource with a drawable of one size or
 * style: list, right-hand, 88, gray, photo, 120 or 200. Codes that match no branch either get the
 * generic default icon or leave the view untouched, depending on the method. The class holds no
 * mutable state: every field is a constant and every method is static, so calls can come in any
 * order. The one exception is init, which configures the ImageLoader singleton that the library
 * requires before it loads any image.
 */
package com.alratec.view.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alratec.R;
import com.alratec.communication.service.Constants;

public class SmartifyImageUtil {
	/**
	 * Scheme prefix for local file URIs; putting it in front of an absolute path such as
	 * /mnt/sdcard/... gives the three-slash form used in imageUri.
	 */
	public static final String imageUriPre = "file://";
	/**
	 * Fixed URI of a single PNG on external storage, written in the same file-scheme form that
	 * imageUriPre plus an absolute path produces.
	 */
	public static final String imageUri = "file:///mnt/sdcard/image.png";
	/**
	 * Device class codes, compared by displayClassTypeIcon and by the two attribute methods. All
	 * four currently lead to the same default icon.
	 */
	public static final String SUPPORT_CLASS_1 = "1";
	public static final String SUPPORT_CLASS_2 = "2";
	public static final String SUPPORT_CLASS_3 = "3";
	public static final String SUPPORT_CLASS_4 = "4";
	/**
	 * Device type codes are compared with String.equals, so "09" or " 9" would not match "9". Each
	 * value is distinct, so at most one branch of any chain can match, and reordering the branches
	 * does not change the result.
	 */
	public static final String SUPPORT_GADGETTYPE_1 = "9";//飞镜 门磁
	public static final String SUPPORT_GADGETTYPE_2 = "12";//飞镜 智能开关
	public static final String SUPPORT_GADGETTYPE_3 = "21";//飞镜 运动传感器
	public static final String SUPPORT_GADGETTYPE_4 = "14";//移动插座 彩色
	public static final String SUPPORT_GADGETTYPE_5 = "20";//灵珑 智能远程灯泡
	public static final String SUPPORT_GADGETTYPE_6 = "4";//Belkin wemo
	public static final String SUPPORT_GADGETTYPE_7 = "6";//安云 Orvibo C1定时插座 和单一能耗插座wance插座
	public static final String SUPPORT_GADGETTYPE_8 = "2";//Sonos Play1
	public static final String SUPPORT_GADGETTYPE_9 = "10000";//camera
	public static final String SUPPORT_GADGETTYPE_10 = "25";//nest
	public static final String SUPPORT_GADGETTYPE_11 = "24";//智能锁
	
	public static final String SUPPORT_GADGETTYPE_12 = "26";//智能花洒
	public static final String SUPPORT_GADGETTYPE_13 = "1024";//智能空调
	
	public static final String SUPPORT_GADGETTYPE_14 = "22";//安云 Orvibo 智能开关
	public static final String SUPPORT_GADGETTYPE_15 = "23";//安云 Orvibo 智能插座
	public static final String SUPPORT_GADGETTYPE_16 = "18";//安云 Orvibo 智能报警（人体传感器）
	
	
	
	
	/**
	 * Attribute codes and the attribute-status codes below use the same values "1" to "4" as the
	 * class codes, so a raw string alone does not show which set it belongs to.
	 */
	public static final String SUPPORT_ATTR_1 = "1";
	public static final String SUPPORT_ATTR_2 = "2";
	public static final String SUPPORT_ATTR_3 = "3";
	public static final String SUPPORT_ATTR_4 = "4";

	public static final String SUPPORT_ATTR_STATUS_1 = "1";
	public static final String SUPPORT_ATTR_STATUS_2 = "2";
	public static final String SUPPORT_ATTR_STATUS_3 = "3";
	public static final String SUPPORT_ATTR_STATUS_4 = "4";
	
	/**
	 * Returns true when the code equals one of the sixteen device type constants, which are
	 * exactly the types that displayGadgetTypeIcon maps to a specific image. The argument is the
	 * receiver of equals, so a null code throws NullPointerException rather than returning false,
	 * unlike the display methods, which call equals on the constant. Example: "18" gives true, "5"
	 * gives false.
	 */
	public static boolean isLenovoSupport(String orgGadgetType){
		if (orgGadgetType.equals(SUPPORT_GADGETTYPE_1) //飞镜 门磁
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_2)//飞镜 智能开关                
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_3) //飞镜 运动传感器             
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_4) //移动插座 彩色             
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_5) //灵珑 智能远程灯泡		
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_6) //Belkin wemo
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_7) //安云 Orvibo C1定时插座 和单一能耗插座wance插座
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_8) //Sonos Play
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_9)
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_10)
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_11)
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_12)
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_13)
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_14)
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_15)
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_16)
				|| orgGadgetType.equals(SUPPORT_GADGETTYPE_11)
				) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds display options, makes them the default for every load, and hands the configuration
	 * to the process-wide ImageLoader. The library refuses display calls until it has been
	 * initialized, so this must run before any image is loaded through it.
	 */
	public static void init(Context ctx) {

		// The same drawable serves as the loading stub, the empty-URI image and the failure image,
		// so a view shows the default gadget icon from the start of a load and keeps it if the
		// load fails.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_88_gadget_type_default)
				.showImageForEmptyUri(R.drawable.icon_88_gadget_type_default)
				.showImageOnFail(R.drawable.icon_88_gadget_type_default)
				.build();

		// The context only seeds the configuration builder; every setting apart from the display
		// options keeps the library default.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ctx).defaultDisplayImageOptions(options).build();

		// getInstance returns one loader shared across the process, so this configuration applies
		// to every ImageLoader caller in the app.
		ImageLoader.getInstance().init(config);

	}

	/**
	 * 设备分类列表icon
	 * 
	 * @param imgView
	 * @param classtype
	 */
	public static void displayClassTypeIcon(ImageView imgView, String classtype) {
		// Every branch, the fallback included, sets icon_88_gadget_type_default, so the view shows
		// the same icon whatever classtype is, null included.
		if (SUPPORT_CLASS_1.equals(classtype)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else if (SUPPORT_CLASS_2.equals(classtype)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else if (SUPPORT_CLASS_3.equals(classtype)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else if (SUPPORT_CLASS_4.equals(classtype)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else {
			String uri = Constants.webpath + "/gadgetclass_" + classtype + ".png";
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		}
	}
	
	/**
	 * 设备类型(型号)列表icon
	 * 
	 * @param imgView
	 * @param gadgetType
	 */
	public static void displayGadgetTypeIcon(ImageView imgView, String gadgetType) {
		// Checks the sixteen type codes in turn and sets the 118-size list drawable for the one
		// that matches. Several types share an image: "14", "4", "6", "7" and "23" all get the
		// plug icon, "12" and "22" the switch icon, and "21" and "18" the motion icon. Any other
		// code, and also null (because equals is called on the constant), falls through to the 88
		// default icon.
		if (SUPPORT_GADGETTYPE_1.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_yf_doormagnet);
		}  else if (SUPPORT_GADGETTYPE_2.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_yf_switch);
		}   else if (SUPPORT_GADGETTYPE_3.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_yf_motion);
		} else if (SUPPORT_GADGETTYPE_4.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_yf_plug);
		} else if (SUPPORT_GADGETTYPE_5.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_yf_lampholder);
		} else if (SUPPORT_GADGETTYPE_6.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_yf_plug);// Belkin wemo
		} else if (SUPPORT_GADGETTYPE_7.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_yf_plug);// 安云 Orvibo C1定时插座 和单一能耗插座wance插座
		} else if (SUPPORT_GADGETTYPE_8.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_sonos);// Sonos Play
		} else if (SUPPORT_GADGETTYPE_9.equals(gadgetType)) {
			// Types "10000" and "25" use the drawables c1 and c2 here; the right-hand method pairs
			// the same two types with c3 and c4.
			imgView.setImageResource(R.drawable.c1);
		} else if (SUPPORT_GADGETTYPE_10.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.c2);
		} else if (SUPPORT_GADGETTYPE_11.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_doorlock);
		} else if (SUPPORT_GADGETTYPE_12.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_sprinkler);
		} else if (SUPPORT_GADGETTYPE_13.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_device_air);
		} else if (SUPPORT_GADGETTYPE_14.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_yf_switch);
		} else if (SUPPORT_GADGETTYPE_15.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_yf_plug);
		} else if (SUPPORT_GADGETTYPE_16.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_118_gadget_type_yf_motion);
		} else {
			String uri = imageUriPre + Constants.webpath + "/" + gadgetType
					+ "_112/gadgetType_" + gadgetType + ".png";
			try {
				imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
			}
			catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 设备类型(型号)右列表右边icon
	 * 
	 * @param imgView
	 * @param gadgetType
	 */
	public static void displayGadgetTypeRightIcon(ImageView imgView, String gadgetType) {
		// Follows displayGadgetTypeIcon branch for branch, using the *_right drawables. An
		// unmatched or null code sets nothing, so the view keeps whatever image it already had; in
		// a reused list row, that can be the previous item's icon.
		if (SUPPORT_GADGETTYPE_1.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_yf_doormagnet_right);
		}  else if (SUPPORT_GADGETTYPE_2.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_yf_switch_right);
		}   else if (SUPPORT_GADGETTYPE_3.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_yf_motion_right);
		} else if (SUPPORT_GADGETTYPE_4.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_yf_plug_right);
		} else if (SUPPORT_GADGETTYPE_5.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_yf_lampholder_right );
		} else if (SUPPORT_GADGETTYPE_6.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_yf_plug_right);// Belkin wemo
		} else if (SUPPORT_GADGETTYPE_7.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_yf_plug_right);// 安云 Orvibo C1定时插座 和单一能耗插座wance插座
		} else if (SUPPORT_GADGETTYPE_8.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_sonos_right);// Sonos Play
		} else if (SUPPORT_GADGETTYPE_9.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.c3);
		} else if (SUPPORT_GADGETTYPE_10.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.c4);
		} else if (SUPPORT_GADGETTYPE_11.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_doorlock_right);
		} else if (SUPPORT_GADGETTYPE_12.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_sprinkler_right);
		} else if (SUPPORT_GADGETTYPE_13.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_device_air_right);
		} else if (SUPPORT_GADGETTYPE_14.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_yf_switch_right);
		} else if (SUPPORT_GADGETTYPE_15.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_yf_plug_right);
		} else if (SUPPORT_GADGETTYPE_16.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_gadget_type_yf_motion_right);
		} else {
			String uri = imageUriPre + Constants.webpath + "/" + gadgetType
					+ "_112/gadgetType_" + gadgetType + ".png";
		}
	}
	
	
	
	/**
	 * 智能插座等品牌页图标
	 * 
	 * @param imgView
	 * @param gadgetType
	 */
	public static void displayGadgetTypeIcon88(ImageView imgView, String gadgetType) {
		// Handles only the first eight type codes. Later types such as "10000", "24" or "25" get
		// the default icon here, even though displayGadgetTypeIcon has specific images for them.
		if (SUPPORT_GADGETTYPE_1.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_doormagnet);
		}  else if (SUPPORT_GADGETTYPE_2.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_switch);
		}   else if (SUPPORT_GADGETTYPE_3.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_motion);
		} else if (SUPPORT_GADGETTYPE_4.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_plug);
		} else if (SUPPORT_GADGETTYPE_5.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_lampholder);
		} else if (SUPPORT_GADGETTYPE_6.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_plug);// Belkin wemo
		} else if (SUPPORT_GADGETTYPE_7.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_plug);// 安云 Orvibo C1定时插座 和单一能耗插座wance插座
		} else if (SUPPORT_GADGETTYPE_8.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_sonos);// Sonos Play
		} else {
			String uri = imageUriPre + Constants.webpath + "/" + gadgetType
					+ "_112/gadgetType_" + gadgetType + ".png";
			try {
				imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
			}
			catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 灰色智能插座等品牌页图标
	 * 
	 * @param imgView
	 * @param gadgetType
	 */
	public static void displayGadgetTypeIconGray(ImageView imgView, String gadgetType) {
		// Covers the same eight codes as displayGadgetTypeIcon88, using gray drawables. Unlike the
		// colored versions, codes "4" and "6" each get a separate gray image instead of the shared
		// plug image.
		if (SUPPORT_GADGETTYPE_1.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_doormagnet_gray);
		}  else if (SUPPORT_GADGETTYPE_2.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_switch_gray);
		}   else if (SUPPORT_GADGETTYPE_3.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_motion_gray);
		} else if (SUPPORT_GADGETTYPE_4.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_plug_gray);
		} else if (SUPPORT_GADGETTYPE_5.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_lampholder_gray);
		} else if (SUPPORT_GADGETTYPE_6.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_belkin_gray);//Belkin wemo
		} else if (SUPPORT_GADGETTYPE_7.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_orvibo_gray);// 安云 Orvibo C1定时插座 和单一能耗插座wance插座
		} else if (SUPPORT_GADGETTYPE_8.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_sonos_gray);// Sonos Play
		} else {
			String uri = imageUriPre + Constants.webpath + "/" + gadgetType
					+ "_112/gadgetTypegray_" + gadgetType + ".png";
			try {
				imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
			}
			catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 照片智能插座等品牌页图标
	 * 
	 * @param imgView
	 * @param gadgetType
	 */
	public static void displayGadgetTypeIconPhoto(ImageView imgView, String gadgetType) {
		// Covers all sixteen codes with photo-style drawables. "24" uses the default photo image
		// and "1024" uses the plain default icon. Unknown or null codes get the plain 88 default,
		// not the photo default.
		if (SUPPORT_GADGETTYPE_1.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_doormagnet_photo);
		}  else if (SUPPORT_GADGETTYPE_2.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_switch_photo);
		}   else if (SUPPORT_GADGETTYPE_3.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_motion_photo);
		} else if (SUPPORT_GADGETTYPE_4.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_plug_photo);
		} else if (SUPPORT_GADGETTYPE_5.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_lampholder_photo);
		} else if (SUPPORT_GADGETTYPE_6.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_belkin_photo);//Belkin wemo
		} else if (SUPPORT_GADGETTYPE_7.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_orvibo_photo);// 安云 Orvibo C1定时插座 和单一能耗插座wance插座
		} else if (SUPPORT_GADGETTYPE_8.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_sonos_photo);// Sonos Play
		} else if (SUPPORT_GADGETTYPE_9.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_camera);
		} else if (SUPPORT_GADGETTYPE_10.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_nest);
		} else if (SUPPORT_GADGETTYPE_11.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default_photo);//智能锁
		} else if (SUPPORT_GADGETTYPE_12.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_orvibo_sprinkler);
		} else if (SUPPORT_GADGETTYPE_13.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);//智能空调
		} else if (SUPPORT_GADGETTYPE_14.equals(gadgetType)) {//安云 Orvibo 智能开关
			imgView.setImageResource(R.drawable.icon_88_gadget_type_orvibo_switch);
		} else if (SUPPORT_GADGETTYPE_15.equals(gadgetType)) {//安云 Orvibo 智能插座
			imgView.setImageResource(R.drawable.icon_88_gadget_type_orvibo_plug);
		} else if (SUPPORT_GADGETTYPE_16.equals(gadgetType)) {//安云 Orvibo 智能报警
			imgView.setImageResource(R.drawable.icon_88_gadget_type_alarm);
		} else {
			String uri = imageUriPre + Constants.webpath + "/" + gadgetType
					+ "_112/gadgetTypephoto_" + gadgetType + ".png";
			try {
				imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
			}
			catch (Exception e) {
				
			}
		}
	}
	
	
	/**
	 * 照片120智能插座等品牌页图标
	 * 
	 * @param imgView
	 * @param gadgetType
	 */
	public static void displayGadgetTypeIcon120(ImageView imgView, String gadgetType) {
		// Uses the same mapping as displayGadgetTypeIconPhoto at the 120 size. Here both "24" and
		// "1024" use the 120 default photo, while unknown or null codes still get the plain 88
		// default icon rather than a 120 drawable.
		if (SUPPORT_GADGETTYPE_1.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_doormagnet_photo_120);
		}  else if (SUPPORT_GADGETTYPE_2.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_switch_photo_120);
		}   else if (SUPPORT_GADGETTYPE_3.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_motion_photo_120);
		} else if (SUPPORT_GADGETTYPE_4.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_plug_photo_120);
		} else if (SUPPORT_GADGETTYPE_5.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_lampholder_photo_120);
		} else if (SUPPORT_GADGETTYPE_6.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_belkin_photo_120);//Belkin wemo
		} else if (SUPPORT_GADGETTYPE_7.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_orvibo_photo_120);// 安云 Orvibo C1定时插座 和单一能耗插座wance插座
		} else if (SUPPORT_GADGETTYPE_8.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_sonos_photo_120);// Sonos Play
		} else if (SUPPORT_GADGETTYPE_9.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_120_gadget_type_camera);
		} else if (SUPPORT_GADGETTYPE_10.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_nest_120);
		} else if (SUPPORT_GADGETTYPE_11.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default_photo_120);//智能锁
		} else if (SUPPORT_GADGETTYPE_12.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_orvibo_sprinkler_120);
		} else if (SUPPORT_GADGETTYPE_13.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default_photo_120);//智能空调
		} else if (SUPPORT_GADGETTYPE_14.equals(gadgetType)) {//安云 Orvibo 智能开关
			imgView.setImageResource(R.drawable.icon_88_gadget_type_orvibo_switch_120);
		} else if (SUPPORT_GADGETTYPE_15.equals(gadgetType)) {//安云 Orvibo 智能插座
			imgView.setImageResource(R.drawable.icon_88_gadget_type_orvibo_plug_120);
		} else if (SUPPORT_GADGETTYPE_16.equals(gadgetType)) {//安云 Orvibo 智能报警
			imgView.setImageResource(R.drawable.icon_88_gadget_type_alarm_120);
		} else {
			String uri = imageUriPre + Constants.webpath + "/" + gadgetType
					+ "_112/gadgetTypephoto120_" + gadgetType + ".png";
			try {
				imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
			}
			catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 照片200智能插座等品牌页图标
	 * 
	 * @param imgView
	 * @param gadgetType
	 */
	public static void displayGadgetTypeIcon200(ImageView imgView, String gadgetType) {
		// The 200-size counterpart of displayGadgetTypeIcon120, with the same branch order and the
		// same plain 88 fallback for unknown or null codes. "10000" uses
		// icon_200_gadget_type_camera.
		if (SUPPORT_GADGETTYPE_1.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_doormagnet_photo_200);
		}  else if (SUPPORT_GADGETTYPE_2.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_switch_photo_200);
		}   else if (SUPPORT_GADGETTYPE_3.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_motion_photo_200);
		} else if (SUPPORT_GADGETTYPE_4.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_plug_photo_200);
		} else if (SUPPORT_GADGETTYPE_5.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_lampholder_photo_200);
		} else if (SUPPORT_GADGETTYPE_6.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_belkin_photo_200);//Belkin wemo
		} else if (SUPPORT_GADGETTYPE_7.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_yf_orvibo_photo_200);// 安云 Orvibo C1定时插座 和单一能耗插座wance插座
		} else if (SUPPORT_GADGETTYPE_8.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_sonos_photo_200);// Sonos Play
		} else if (SUPPORT_GADGETTYPE_9.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_200_gadget_type_camera);
		} else if (SUPPORT_GADGETTYPE_10.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_nest_200);
		} else if (SUPPORT_GADGETTYPE_11.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default_photo_200);//智能锁
		} else if (SUPPORT_GADGETTYPE_12.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_orvibo_sprinkler_200);
		} else if (SUPPORT_GADGETTYPE_13.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default_photo_200);//智能空调
		} else if (SUPPORT_GADGETTYPE_14.equals(gadgetType)) {//安云 Orvibo 智能开关
			imgView.setImageResource(R.drawable.icon_88_gadget_type_orvibo_switch_200);
		} else if (SUPPORT_GADGETTYPE_15.equals(gadgetType)) {//安云 Orvibo 智能插座
			imgView.setImageResource(R.drawable.icon_88_gadget_type_orvibo_plug_200);
		} else if (SUPPORT_GADGETTYPE_16.equals(gadgetType)) {//安云 Orvibo 智能报警
			imgView.setImageResource(R.drawable.icon_88_gadget_type_alarm_200);
		} else {
			String uri = imageUriPre + Constants.webpath + "/" + gadgetType
					+ "_112/gadgetTypephoto200_" + gadgetType + ".png";
			try {
				imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
			}
			catch (Exception e) {
				
			}
		}
	}
	
	
	/**
	 * 设备属性列表icon
	 * 
	 * @param imgView
	 * @param gadgetType
	 * @param attr
	 */
	public static void displayGadgetAttrIcon(ImageView imgView,
			String gadgetType, String attr) {
		// gadgetType is compared with the class codes "1" to "4", so a device type whose code is
		// "4" (SUPPORT_GADGETTYPE_6) takes a class branch. Each of those branches sets the default
		// icon whatever attr is. Any other code leaves the view unchanged.
		if (SUPPORT_CLASS_1.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else if (SUPPORT_CLASS_2.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else if (SUPPORT_CLASS_3.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else if (SUPPORT_CLASS_4.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else {
			String uri = imageUriPre + Constants.webpath + "/gadgetattr_"
					+ gadgetType + "_" + attr + ".png";
		}
	}

	/**
	 * 设备属性状态列表icon
	 * 
	 * @param imgView
	 * @param gadgetType
	 * @param attr
	 * @param attrValue
	 */
	public static void displayGadgetAttrValueIcon(ImageView imgView,
			String gadgetType, String attr, String attrValue) {
		// Has the same shape as displayGadgetAttrIcon: codes "1" to "4" set the default icon
		// regardless of attr and attrValue, and any other code, null included, leaves the view as
		// it was.
		if (SUPPORT_CLASS_1.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else if (SUPPORT_CLASS_2.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else if (SUPPORT_CLASS_3.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else if (SUPPORT_CLASS_4.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.icon_88_gadget_type_default);
		} else {
			String uri = imageUriPre + Constants.webpath
					+ "/gadgetattrvalue_" + gadgetType + "_" + attr + "_"
					+ attrValue + ".png";
		}
	}

	/**
	 * Returns the drawable id instead of setting a view. The first eight type codes map to their
	 * 88-size ids; anything else gets icon_88_gadget_type_default. Every branch, the last one
	 * included, assigns icon before it is returned. Example: "20" gives the lampholder id; "25"
	 * and null give the default id.
	 */
	public static int getGadgetTypeIcon(String type) {
		int icon = R.drawable.icon_88_gadget_type_yf_plug;
		if (SUPPORT_GADGETTYPE_1.equals(type)) {
			icon = R.drawable.icon_88_gadget_type_yf_doormagnet;
		}  else if (SUPPORT_GADGETTYPE_2.equals(type)) {
			icon = R.drawable.icon_88_gadget_type_yf_switch;
		}   else if (SUPPORT_GADGETTYPE_3.equals(type)) {
			icon = R.drawable.icon_88_gadget_type_yf_motion;
		} else if (SUPPORT_GADGETTYPE_4.equals(type)) {
			icon = R.drawable.icon_88_gadget_type_yf_plug;
		} else if (SUPPORT_GADGETTYPE_5.equals(type)) {
			icon = R.drawable.icon_88_gadget_type_yf_lampholder;
		} else if (SUPPORT_GADGETTYPE_6.equals(type)) {
			icon = R.drawable.icon_88_gadget_type_yf_plug;// Belkin wemo
		} else if (SUPPORT_GADGETTYPE_7.equals(type)) {
			icon = R.drawable.icon_88_gadget_type_yf_plug;// 安云 Orvibo C1定时插座 和单一能耗插座wance插座
		} else if (SUPPORT_GADGETTYPE_8.equals(type)) {
			icon = R.drawable.icon_88_gadget_type_sonos;// Sonos Play
		} else {
			icon = R.drawable.icon_88_gadget_type_default;
		}
		return icon;
	}
	
	/**
	 * Returns the 43 scan-animation frame ids in playback order, starting with saomiao_1. A new
	 * array is built on each call, so a caller can reorder or change it without affecting later
	 * calls. The elements are boxed Integers and must be unboxed for APIs that take int.
	 */
	public static Integer[] GetScanGadgetAnimImages() {

		Integer[] ImageIndexs = new Integer[] { R.drawable.saomiao_1,
				R.drawable.saomiao_2, R.drawable.saomiao_3, R.drawable.saomiao_4,
				R.drawable.saomiao_5, R.drawable.saomiao_6, R.drawable.saomiao_7,
				R.drawable.saomiao_8, R.drawable.saomiao_9, R.drawable.saomiao_10,
				R.drawable.saomiao_11, R.drawable.saomiao_12, R.drawable.saomiao_13,
				R.drawable.saomiao_14, R.drawable.saomiao_15, R.drawable.saomiao_16,
				R.drawable.saomiao_17, R.drawable.saomiao_18, R.drawable.saomiao_19,
				R.drawable.saomiao_20, R.drawable.saomiao_21, R.drawable.saomiao_22,
				R.drawable.saomiao_23, R.drawable.saomiao_24, R.drawable.saomiao_25,
				R.drawable.saomiao_26, R.drawable.saomiao_27, R.drawable.saomiao_28,
				R.drawable.saomiao_29, R.drawable.saomiao_30, R.drawable.saomiao_31,
				R.drawable.saomiao_32, R.drawable.saomiao_33, R.drawable.saomiao_34,
				R.drawable.saomiao_35, R.drawable.saomiao_36, R.drawable.saomiao_37,
				R.drawable.saomiao_38, R.drawable.saomiao_39, R.drawable.saomiao_40,
				R.drawable.saomiao_41, R.drawable.saomiao_42, R.drawable.saomiao_43 };
		return ImageIndexs;
	}
	
	/**
	 * Sets the guide picture only for the first five type codes. Any other code, null included,
	 * sets nothing and the view keeps its current image. A caller that shows this view for other
	 * types must set an image itself beforehand.
	 */
	public static void GetGadgetGuideImage(ImageView imgView, String gadgetType){
		if (SUPPORT_GADGETTYPE_1.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.img_gadget_guide_door_yf);
		}else if (SUPPORT_GADGETTYPE_2.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.img_gadget_guide_switch_yf);
		}
		else if (SUPPORT_GADGETTYPE_3.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.img_gadget_guide_motion_yf);
		}
		else if (SUPPORT_GADGETTYPE_4.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.img_gadget_guide_power_yf);
		}
		else if (SUPPORT_GADGETTYPE_5.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.img_gadget_guide_light_ll);
		}
	}
	
	/**
	 * The reset-guide counterpart of GetGadgetGuideImage, with the same five codes in the same
	 * order. Any other code likewise leaves the view unchanged.
	 */
	public static void GetResetGadgetGuideImage(ImageView imgView, String gadgetType){
		if (SUPPORT_GADGETTYPE_1.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.img_reset_gadget_guide_door_yf);
		}else if (SUPPORT_GADGETTYPE_2.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.img_reset_gadget_guide_switch_yf);
		}
		else if (SUPPORT_GADGETTYPE_3.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.img_reset_gadget_guide_motion_yf);
		}
		else if (SUPPORT_GADGETTYPE_4.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.img_reset_gadget_guide_power_yf);
		}
		else if (SUPPORT_GADGETTYPE_5.equals(gadgetType)) {
			imgView.setImageResource(R.drawable.img_reset_gadget_guide_light_ll);
		}
	}
	
}
