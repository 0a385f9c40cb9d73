package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

// SKELETON: compiles only; to be written.
public final class ContactPicker {
    public static ContactPicker getInstance() { return new ContactPicker(); }
    public List<String> getPhoneNumbers(Context context, Uri contactUri) { return new ArrayList<String>(); }
}
