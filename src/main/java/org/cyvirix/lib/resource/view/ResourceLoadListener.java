/*
 * Callback that receives a loaded item with its category, index and position.
 */
package org.cyvirix.lib.resource.view;

import photo.lib.base.resource.ItemBase;

public interface ResourceLoadListener {

	void onResourceLoaded(ItemBase iteminfo,String category,int index,int position);
	
}
