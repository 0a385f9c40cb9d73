/*
 * Sets a row's name and number text for one number; the name is looked up once per number and then
 * read from the adapter's nameCache.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

final class CallLogNameLoader implements Runnable {
	final CallLogAdapter adapter;
	private final String number;
	private final CallLogHolder holder;

	CallLogNameLoader(final CallLogAdapter adapter, final String number, final CallLogHolder holder) {
		this.adapter = adapter;
		this.number = number;
		this.holder = holder;
	}

	@Override
	public final void run() {
		String name;
		if (!adapter.nameCache.containsKey(number)) {
			name = ContactLookup.getContactName(adapter.fragment.getActivity(), number);
			adapter.nameCache.put(number, name);
		} else {
			name = (String) adapter.nameCache.get(number);
		}
        
        // When the name is null or empty, the number takes the name slot and the "unknown" string
        // takes the number slot.
        if (name != null && !name.equals("")) {
        	holder.nameText.setText(name);
			holder.numberText.setText(number);
		} else {
			holder.nameText.setText(number);
			holder.numberText.setText(adapter.fragment.getString(R.string.unknown));
		}
	}
}
