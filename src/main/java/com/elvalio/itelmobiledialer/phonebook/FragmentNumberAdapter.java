package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The contact's numbers. A number tapped becomes the one the options act on: the options show and
 * the list is made unclickable, the state that Back undoes.
 */
final class FragmentNumberAdapter extends ArrayAdapter<String> implements View.OnClickListener {
    private final ShowDetailsFragment host;

    FragmentNumberAdapter(ShowDetailsFragment host, FragmentActivity context, ArrayList<String> numbers) {
        super(context, android.R.layout.simple_list_item_1, numbers);
        this.host = host;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.setTag(getItem(position));
        row.setOnClickListener(this);
        return row;
    }

    @Override
    public final void onClick(View v) {
        host.number = (String) v.getTag();
        host.optionsLayout.setVisibility(View.VISIBLE);
        host.phoneList.setClickable(false);
    }
}
