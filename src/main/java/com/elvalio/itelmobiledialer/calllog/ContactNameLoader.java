package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

/**
 * Fills a row's name and number text from a cached or freshly looked-up contact name.
 */
final class ContactNameLoader implements Runnable {
	final CallHistoryAdapter owner;
	private final String number;
	private final CallHistoryHolder holder;

	ContactNameLoader(final CallHistoryAdapter owner, final String number, final CallHistoryHolder holder) {
		this.owner = owner;
		this.number = number;
		this.holder = holder;
	}

	@Override
	public final void run() {
		String name;
		// A null name is cached too, so a number with no contact is looked up only once.
		// containsKey, not a null check on get, tells such a cached miss from a number never
		// looked up.
		if (!owner.nameCache.containsKey(number)) {
			name = ContactLookup.getContactName(owner.fragment.k(), number);
			owner.nameCache.put(number, name);
		} else {
			name = (String) owner.nameCache.get(number);
		}
        
        // A null or empty name puts the number in the name slot and the unknown label under it.
        if (name != null && !name.equals("")) {
        	holder.nameText.setText(name);
			holder.numberText.setText(number);
		} else {
			holder.nameText.setText(number);
			holder.numberText.setText(owner.fragment.a(R.string.unknown));
		}
	}
}
