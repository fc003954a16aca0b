/*
 * Stores a single UserData object as a JSON string in shared preferences, through a lazily created
 * singleton. init must be called with a Context before saveUserData or getUserData. Both methods
 * use that static context, and calling them on a null context throws NullPointerException.
 */
package com.zalvefen.bluetoothled.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalvefen.bluetoothled.bean.UserData;

public class FileUtils {
    private static FileUtils instance;
    private static Context context;
    private String prefsName="UserData";
    private String u_data="u_data";

    private FileUtils() {

    }
    public static void init(Context mContext){
        context=mContext;
    }

    public static FileUtils getInstance() {

        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }
    public void saveUserData(UserData userData){
        Gson gson=new Gson();
        String user=gson.toJson(userData);
        // commit writes synchronously on the calling thread before returning.
        SharedPreferences sp=context.getSharedPreferences(prefsName,Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor ed=sp.edit();
        ed.putString(u_data,user);
        ed.commit();
    }
    public UserData getUserData(){

        SharedPreferences sp=context.getSharedPreferences(prefsName,Context.MODE_MULTI_PROCESS);
        String userStr=sp.getString(u_data,"");
        UserData userData=null;
        // The empty-string default means nothing has been saved yet, so null is returned instead
        // of parsing.
        if(!"".equals(userStr)) {
            Gson gson = new Gson();
            userData = gson.fromJson(userStr, UserData.class);
        }
        return userData;
    }

}
