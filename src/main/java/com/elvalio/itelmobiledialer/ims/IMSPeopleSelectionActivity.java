package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.util.ArrayList;

/**
 * Picks IM contacts for a new chat or group; the result holds the ticked numbers and the group name.
 */
public class IMSPeopleSelectionActivity extends Activity {

    /** Numbers whose picture changed; their rows load it again. */
    static ArrayList<String> imageChangedNumbers = new ArrayList<String>();
    ImageLoader imageLoader;
    private IMSContactCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ims_people_selection);
        imageLoader = new ImageLoader(this);
        adapter = new IMSContactCursorAdapter(this);
        adapter.changeCursor(ContactManager.getInstance(this).getIMContacts());
        ((ListView) findViewById(R.id.contact_list)).setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public void onConfirmClick(View button) {
        Intent data = new Intent();
        data.putStringArrayListExtra("selectednumbers", adapter.getSelectedNumbers());
        data.putExtra("groupname", ((EditText) findViewById(R.id.group_name)).getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
