// Stand-in for the EZ Open SDK (com.videogo), which no registry serves: see README.md.
package com.videogo.util;

import android.content.Context;
import android.widget.Toast;

public class Utils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
