/*
 * Queues one LazyPixmap per group with the receiver, keyed by the group's position in the list,
 * then signals the end of loading.
 */
package com.lanvevex.commons.imageloading.runnable;

import com.lanvevex.commons.collection.Group;
import com.lanvevex.commons.imageloading.ImageLoaderReceiver;
import com.lanvevex.commons.imageloading.LazyPixmap;

import java.util.List;

public class LoadByGroupsRunnable implements Runnable{

	private List<Group> groups;
	private ImageLoaderReceiver receiver;

	public LoadByGroupsRunnable(ImageLoaderReceiver receiver, List<Group> groups){
		this.receiver=receiver;
		this.groups=groups;
	}

	@Override
	public void run(){
		if(groups!=null){
			int length = groups.size();
			for (int i = 0; i < length; i++) {
				Group group = groups.get(i);
				LazyPixmap pix = new LazyPixmap(group,i);
				receiver.addPixmapToLoader(i, pix);
			}
		}
		// Runs for a null list too, so endLoading is never skipped.
		receiver.endLoading();
	}
}
