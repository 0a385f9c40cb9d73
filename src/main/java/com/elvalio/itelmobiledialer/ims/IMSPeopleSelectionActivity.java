package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import java.util.ArrayList;

// SKELETON: compiles only; to be written.
public class IMSPeopleSelectionActivity extends Activity {
    static ArrayList<String> imageChangedNumbers = new ArrayList<String>();
    ImageLoader imageLoader;
}
