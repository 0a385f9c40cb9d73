package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

// SKELETON: compiles only; to be written.
final class EmoticonAdapter extends BaseAdapter {
    EmoticonAdapter(SendMessageActivity activity, int[] images) {}
    @Override public final int getCount() { return 0; }
    @Override public final Object getItem(int position) { return null; }
    @Override public final long getItemId(int position) { return position; }
    @Override public final View getView(int position, View convertView, ViewGroup parent) { return null; }
}
