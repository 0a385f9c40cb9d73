/*
 * Sets a row's contact photo for one number, asking ContactLookup only the first time a number is
 * seen and reading the adapter's imageCache after that.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

final class CallLogImageLoader implements Runnable {
	final CallLogAdapter adapter;
	private final String number;
	private final CallLogHolder holder;

	CallLogImageLoader(final CallLogAdapter adapter, final String number, final CallLogHolder holder) {
		this.adapter = adapter;
		this.number = number;
		this.holder = holder;
	}

	@Override
	public final void run() {
		Bitmap image;
		if (!adapter.imageCache.containsKey(number)) {
			image = ContactLookup.getContactPhoto(adapter.fragment.getActivity(), number);
			adapter.imageCache.put(number, image);
		} else {
			image = (Bitmap) adapter.imageCache.get(number);
		}
		
		// A null photo, whether cached or fresh, shows the placeholder image.
		if (image == null) {
        	holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
		} else {
			holder.contactImage.setImageBitmap(image);
		}
	}
}
