/*
 * Backs a grid of emoticon images given as drawable resource ids; each cell calls
 * SendMessageActivity.insertEmoticon with its position.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The emoticon pad: one image per emoticon, in the order of Emoticons.emoticonList. A tap adds
 * that emoticon's symbol to the message.
 */
final class EmoticonAdapter extends BaseAdapter {

    private final SendMessageActivity activity;
    private final int[] images;

    EmoticonAdapter(SendMessageActivity activity, int[] images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public final int getCount() {
        return images.length;
    }

    @Override
    public final Object getItem(int position) {
        // The item is the boxed resource id; the item id is just the position.
        return images[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // Builds a new cell on every call and does not reuse convertView.
        ImageView cell = new ImageView(activity);

        cell.setImageResource(images[position]);
        cell.setOnClickListener(new View.OnClickListener() {
            // The position is passed, not the resource id, so images must stay in emoticonList
            // order: position 2 inserts the third emoticon's symbol.
            public void onClick(View v) {
                activity.insertEmoticon(position);
            }
        });
        return cell;
    }
}
