/*
 * Callback that reports a click on a view along with its list position.
 */
package com.example.matrix.myapplication.Interface;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);
}
