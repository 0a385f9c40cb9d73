package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import java.util.ArrayList;

// SKELETON: compiles only; to be written.
final class FragmentNumberAdapter extends ArrayAdapter<String> {
    FragmentNumberAdapter(ShowDetailsFragment host, FragmentActivity context, ArrayList<String> numbers) { super(context, android.R.layout.simple_list_item_1, numbers); }
}
