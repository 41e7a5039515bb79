/*
 * Callback pair that receives either a response string or an error string.
 */
package com.example.matrix.myapplication.Interface;

public interface SuccessListner {
    public void onSuccess(String strData);

    public void onError(String strError);


}
