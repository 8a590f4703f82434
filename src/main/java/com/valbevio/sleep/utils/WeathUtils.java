/*
 * Loads city-code lists and fetches weather on background threads. init reads and parses the
 * bundled city_code.txt asset, but only logs the entry count. getData reads the saved city,
 * downloads the city list into mCityList when it is empty, and calls getWeather for each entry
 * whose name the saved city contains. getWeather fetches one city's data on its own thread and
 * copies shidu, pm25, quality, wendu and ganmao into mCurModel. Results land only in these static
 * fields, with no callback to the caller.
 */
package com.valbevio.sleep.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.http.HttpRequester;
import com.valbevio.sleep.http.HttpRespons;
import com.valbevio.sleep.model.WeathJsonModel;
import com.valbevio.sleep.model.WeathModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WeathUtils {
    /**
     * Null until getData's download succeeds; while it is null or empty, each getData call
     * downloads it again.
     */
    public static  List<WeathJsonModel> mCityList;
    /**
     * Written by getWeather from its worker thread.
     */
    public static WeathModel mCurModel;
    public static void init(final Context context){
        // The parsed list is a local here and is only counted in the log.
        Thread read = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream fis = context.getAssets().open("city_code.txt");
                    BufferedReader in = new BufferedReader(new InputStreamReader(fis));
                    String str= "";
                    String line= "";
                    // Lines are joined with no separator, which keeps valid JSON intact.
                    while ((line=in.readLine())!=null)
                    {
                        str=str+line;
                    }
                    in.close();
                    // The TypeToken carries the generic element type, so Gson builds
                    // WeathJsonModel objects rather than maps.
                    List<WeathJsonModel> modelList = new Gson().fromJson(str, new TypeToken<List<WeathJsonModel>>() {}.getType());
                    System.out.println("WeathUtils == "+modelList.size());

                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("WeathUtils == "+e.getMessage()+"  "+e.getCause());
                }

            }
        });
        read.start();
    }

    /**
     * Takes a raw Class, so the caller must cast the result.
     */
    public static Object JSONToObject(String json, Class type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }


    public static void getData(final Context cxt){
        final String city = DataShare.getStringValue("city");
        // With no saved city, nothing is requested.
        if (TextUtils.isEmpty(city)) return;
        final HashMap<String,Object> params = new HashMap<>();

        // Once the list is filled, later calls match against the cached copy on the calling
        // thread.
        if (mCityList == null || mCityList.size() ==0)   {

            Thread read = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpRequester request = new HttpRequester();
                        HttpRespons response = request.sendGet("http://cdn.sojson.com/_city.json", params, null);
                        Gson gson = new Gson();
                        String weathStr = response.content;
                        System.out.println("WeathUtils == "+weathStr.length());
                        mCityList = gson.fromJson(weathStr, new TypeToken<List<WeathJsonModel>>() {}.getType());

                        System.out.println("WeathUtils == "+mCityList.size());

                        for (WeathJsonModel model:mCityList){
                            // Matching is by substring, so a saved "Springfield City" matches an
                            // entry named "Springfield"; several entries can match, and each
                            // starts its own request.
                            if (city.contains(model.city_name)){
                                getWeather(cxt,model.city_code);
                            }
                        }


                    } catch (Exception e) {
                        // Any failure is only logged; if it happens before the assignment,
                        // mCityList stays unset and the next call retries.
                        Log.i("", "sp checkConfig exception = " + e.getMessage() + "  "+ e.getCause() );
                        e.printStackTrace();
                    }

                }
            });
            read.start();
        }else {
            for (WeathJsonModel model:mCityList){
                if (city.contains(model.city_name)){
                    getWeather(cxt,model.city_code);
                }
            }
        }

    }


    public static void getWeather(Context context,String query){

        // query is appended to the path as given.
        final String url = "http://t.weather.sojson.com/api/weather/city/" + query;
        final HashMap<String,Object> params = new HashMap<>();
        Thread read = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequester request = new HttpRequester();
                    HttpRespons response = request.sendGet(url, params, null);
                    Gson gson = new Gson();
                    String weathStr = response.content;
                    // The response must hold a data object with a forecast array; missing keys
                    // throw and are caught below.
                    JSONObject jsonObject = new JSONObject(weathStr);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String forecastObj = dataObject.getJSONArray("forecast").toString();

                    List<WeathModel> modelList = gson.fromJson(forecastObj, new TypeToken<List<WeathModel>>() {}.getType());
                    // The first forecast entry is only logged; the fields set below come straight
                    // from data.
                    WeathModel model = modelList.get(0);
                    // mCurModel must be set before this runs, or the write throws and is only
                    // logged.
                    mCurModel.shidu = dataObject.getString("shidu");
                    mCurModel.pm25 = dataObject.getString("pm25");
                    mCurModel.quality = dataObject.getString("quality");
                    mCurModel.wendu = dataObject.getString("wendu");
                    mCurModel.ganmao = dataObject.getString("ganmao");

                    Log.i("", "getWeather WeathModel size = " + model.toString() );

                } catch (Exception e) {
                    Log.i("", "getWeather exception = " + e.getMessage() + "  "+ e.getCause() );
                    e.printStackTrace();
                }

            }
        });
        read.start();
    }

}
