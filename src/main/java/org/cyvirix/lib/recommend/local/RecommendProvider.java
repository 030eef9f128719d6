/*
 * Builds the list of app recommendations, one map per candidate app. The constructor fixes the
 * candidate package names once, by passing the host app's own package name to
 * RecommendPackageFilter. getRecommendList then adds an entry for each of five known packages
 * found in that list. It fills each entry from RecommendApps, string resources and fixed asset
 * paths, then moves packages not yet installed to the front. setEnabled only decides whether the
 * InstaSquare entry may be included on later calls.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import common.base.lib.apps.RecommendApps;
import common.base.lib.install.PackageChecker;

public class RecommendProvider {

	/**
	 * Candidate packages, assigned only in the constructor; getRecommendList emits an entry only
	 * for a package contained here.
	 */
	private List<String> packageNames;
	/**
	 * Built afresh by each call to getRecommendList.
	 */
	private List<Map<String,Object>> items;

	// 仅控制是否加入InstaSquare的推荐
	private boolean enabled = true;
	
	private Context context;
	
	public RecommendProvider(Context context){
		this.context = context;
		
		// getRecommendList replaces this list on every call, so this empty list matters only until
		// the first call.
		items = new ArrayList();
		packageNames = RecommendPackageFilter.filterPackages(context.getPackageName());	
	}
	
	/**
	 * 获取描述的字符串
	 * @param type
	 * @return
	 */
	private String getDescriptionText(int type){
		// Maps the codes used by getRecommendList (0 Lidow, 1 BlendPic, 2 PhotoMirror, 3 InstaBox,
		// 4 InstaSquare) to resource strings; any other code falls through to the fallback return.
		switch(type){
		case 2:
			return context.getResources().getString(R.string.recommend_photomirror);
		case 1:
			return context.getResources().getString(R.string.recommend_blendpic);
		case 0:
			return context.getResources().getString(R.string.recommend_lidow);
		case 3:
			return context.getResources().getString(R.string.recommend_instabox);
		case 4:
			return context.getResources().getString(R.string.recommend_instasquare);
		}
		
		return "";
	}
	
	/**
	 * 获取安装或是打开的字符串
	 * @param packageName
	 * @return
	 */
	private String getInstallText(String packageName){
		// Installed packages get the open label and others the install label; getItemType makes
		// its own separate PackageChecker query for the same package.
		if(PackageChecker.isInstalled(context, packageName)){
			return context.getResources().getString(R.string.recommend_open);
		}
		return context.getResources().getString(R.string.recommend_install);
	}
	
	/**
	 * 将推荐列表按未安装的排在前面，已安装的放在后面
	 * @param mapList
	 * @return
	 */
	private List<Map<String,Object>> sortByInstalled(List<Map<String,Object>> mapList){
		// Callers must handle a null result, because an empty input is not returned as an empty
		// list.
		if(mapList == null || mapList.size() <= 0){
			return null;
		}
		
		List<Map<String,Object>> installedList = new ArrayList();
		List<Map<String,Object>> uninstalledList = new ArrayList();
		
		for(int i = 0; i < mapList.size();i++){
			Map<String,Object> map = mapList.get(i);
			// String.valueOf turns a missing key into the text "null" rather than throwing, and
			// that text is what gets checked.
			String pn = String.valueOf(map.get("packageName"));
			
			if(PackageChecker.isInstalled(context, pn)){
				installedList.add(map);
			}else{
				uninstalledList.add(map);
			}
		}
		
		// The caller's list is rebuilt in place and returned, and each group keeps its relative
		// order; for example [A installed, B missing, C missing] becomes [B, C, A].
		mapList.clear();
		
		for(int i = 0; i < uninstalledList.size();i++){
			Map<String,Object> map = uninstalledList.get(i);
			mapList.add(map);
		}
		
		uninstalledList.clear();
		
		for(int i = 0 ; i < installedList.size();i++){
			Map<String,Object> map = installedList.get(i);
			mapList.add(map);
		}
		installedList.clear();
		
		return mapList;
	}
	
	/**
	 * 获取item类型
	 * @param packageName
	 * @return
	 */
	private int getItemType(String packageName){
		// 0 marks an installed package and 1 a missing one, matching the open or install label
		// from getInstallText.
		if(PackageChecker.isInstalled(context, packageName)){
			return 0;
		}else{
			return 1;
		}
	}
	/**
	 * 获取推荐列表
	 * @return
	 */
	public List<Map<String,Object>> getRecommendList(){
		
		
		new RecommendApps();
		items = new ArrayList();
		
		// Only this entry honours the enabled flag; the other four depend solely on packageNames.
		if(packageNames.contains(RecommendApps.getInstaSquarePackage()) && enabled){
			// Every entry carries the same seven keys: package, activity name, type, description
			// and button labels, and two asset paths under recommend/.
			Map<String,Object> item = new HashMap();
			item.put("packageName", RecommendApps.getInstaSquarePackage());
			item.put("startActivityName", RecommendApps.getInstaSquareActivity());
			item.put("type", getItemType(RecommendApps.getInstaSquarePackage()));
			item.put("txt_desc", getDescriptionText(4));
			item.put("image_icon", "recommend/instasquare_icon.png");
			item.put("image_main", "recommend/instasquare_pic.png");
			item.put("txt_install", getInstallText(RecommendApps.getInstaSquarePackage()));
			
			items.add(item);
		}
		
		// Entries are appended in a fixed order, InstaSquare, Lidow, BlendPic, PhotoMirror,
		// InstaBox, which survives within each group after sorting.
		if(packageNames.contains(RecommendApps.getLidowPackage())){
			Map<String,Object> item = new HashMap();
			item.put("packageName", RecommendApps.getLidowPackage());
			item.put("startActivityName", RecommendApps.getLidowActivity());
			item.put("type", getItemType(RecommendApps.getLidowPackage()));
			item.put("txt_desc", getDescriptionText(0));
			item.put("image_icon", "recommend/lidow_icon.png");
			item.put("image_main", "recommend/lidow_pic.png");
			item.put("txt_install", getInstallText(RecommendApps.getLidowPackage()));
			
			items.add(item);
		}
		
		if(packageNames.contains(RecommendApps.getBlendPicPackage())){
			Map<String,Object> item = new HashMap();
			item.put("packageName", RecommendApps.getBlendPicPackage());
			item.put("startActivityName", RecommendApps.getBlendPicActivity());
			item.put("type", getItemType(RecommendApps.getBlendPicPackage()));
			item.put("txt_desc", getDescriptionText(1));
			item.put("image_icon", "recommend/blendpic_icon.png");
			item.put("image_main", "recommend/blendpic_pic.png");
			item.put("txt_install", getInstallText(RecommendApps.getBlendPicPackage()));
			
			items.add(item);
		}
		
		if(packageNames.contains(RecommendApps.getPhotoMirrorPackage())){
			Map<String,Object> item = new HashMap();
			item.put("packageName", RecommendApps.getPhotoMirrorPackage());
			item.put("startActivityName", RecommendApps.getPhotoMirrorActivity());
			item.put("type", getItemType(RecommendApps.getPhotoMirrorPackage()));
			item.put("txt_desc", getDescriptionText(2));
			item.put("image_icon", "recommend/photomirror_icon.png");
			item.put("image_main", "recommend/photomirror_pic.png");
			item.put("txt_install", getInstallText(RecommendApps.getPhotoMirrorPackage()));
			
			items.add(item);
		}
		
		if(packageNames.contains(RecommendApps.getInstaBoxPackage())){
			Map<String,Object> item = new HashMap();
			item.put("packageName", RecommendApps.getInstaBoxPackage());
			item.put("startActivityName", RecommendApps.getInstaBoxActivity());
			item.put("type", getItemType(RecommendApps.getInstaBoxPackage()));
			item.put("txt_desc", getDescriptionText(3));
			item.put("image_icon", "recommend/instabox_icon.png");
			item.put("image_main", "recommend/instabox_pic.png");
			item.put("txt_install", getInstallText(RecommendApps.getInstaBoxPackage()));
			
			items.add(item);
		}
		
		// Can set items to null when no package matched; the next call starts a new list.
		items = sortByInstalled(items);
		
		// When not null, this is the same list object held in items, so caller changes show
		// through that field until the next call.
		return items;
	}
	
	
	/**
	 * 是否加入InstaSquare的推荐
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		// Takes effect on the next getRecommendList call.
		this.enabled = enabled;
	}	
	
}
