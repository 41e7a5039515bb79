/*
 * Fetches the list of languages from the server and hands it to a delegate supplied by the caller.
 * Callers obtain one shared instance through Instance(), which creates it lazily. getLangList
 * first checks connectivity with Consts.isInternet. It then posts a JSON body holding a token to
 * the language endpoint through UtilsRetro.postRequest and parses the reply's "data" array into
 * LanguageItem objects. Each outcome reaches the delegate through onSuccsess or onFailure with a
 * short message, and a null delegate drops it silently.
 */
package com.example.matrix.myapplication.Model;

import android.content.Context;
import android.util.Log;

import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.utility.Utility;
import com.example.matrix.myapplication.utility.UtilsRetro;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLanguage {

    /**
     * volatile makes the double-checked locking in Instance work: another thread cannot see a
     * reference to a partly constructed object.
     */
    private static volatile GetLanguage _instance;

    public static GetLanguage Instance()
    {
        // The outer check skips locking once the instance exists, and the inner check under the
        // lock stops two threads that both saw null from creating two instances.
        if (_instance == null) {
            synchronized(GetLanguage.class) {
                if (_instance == null) {
                    _instance = new GetLanguage();
                }
            }
        }
        return _instance;
    }

    public interface LanguageListDelegate
    {
        void onSuccsess(ArrayList<LanguageItem> userInputItem);
        void onFailure(String message);
    }




    public void getLangList(final Context context, final LanguageListDelegate delegate)
    {
        JSONObject params = new JSONObject();
        // If put throws, the exception is printed and the request is still sent, with a body
        // lacking the token.
        try {
            params.put("token", Utility.show());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Consts.isInternet()) {
            UtilsRetro.postRequest("", context, Consts.URL.LANGUAGE_LIST, params.toString(), new SuccessListner() {
                @Override
                public void onSuccess(String response) {

                    Log.d("response", response);
                    try {
                        JSONObject jsonObjectres = new JSONObject(response);
                        // The returned value is discarded, but a reply without an integer "count"
                        // throws here and is reported as "try again later".
                        jsonObjectres.getInt("count");
                        JSONArray jsonArray = jsonObjectres.getJSONArray("data");
                        ArrayList<LanguageItem> languageList = new ArrayList<>();

                        // Example: a reply of
                        // {"count":2,"data":[{"id":"1","name":"English"},{"id":"2","name":"Hindi"}]}
                        // yields two items passed to onSuccsess. An empty data array yields "no
                        // language found" instead.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json_data = jsonArray.getJSONObject(i);
                                String id = json_data.getString("id");
                                String name = json_data.getString("name");

                                LanguageItem obj = new LanguageItem();

                                obj.setLanguageId(id);
                                obj.setLanguageName(name);


                                languageList.add(obj);



                            }
                            if(!languageList.isEmpty())
                            {
                                if (delegate != null) {
                                    delegate.onSuccsess(languageList);
                                }
                            }
                        }
                        else
                        {
                            if (delegate != null) {
                                delegate.onFailure("no language found");
                            }
                        }
                    } catch (Exception ex) {
                        if (delegate != null) {
                            delegate.onFailure("try again later");
                        }
                    }
                }

                @Override
                public void onError(String strError) {
                    if (delegate != null) {
                        delegate.onFailure("try again later");
                    }
                }
            });
        }
        else
        {
            // When offline, no request is made and the delegate is told synchronously, before
            // getLangList returns.
            if (delegate != null) {
                delegate.onFailure("no internet");
            }
        }
    }

}
