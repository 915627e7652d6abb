/*
 * Groups three TextView references and one LinearLayout in public fields, with no behaviour.
 */
package com.jalsarel.autosmsserver;

import android.widget.LinearLayout;
import android.widget.TextView;

class myViewHolder {

    public TextView txtFirst;
    public TextView txtSecond;
    public LinearLayout lenlayout;
    public TextView txtThird;

}
