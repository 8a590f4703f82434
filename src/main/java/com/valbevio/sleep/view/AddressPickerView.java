package com.valbevio.sleep.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker over the asset addr.json
 * ([{"name":"广东省","city":[{"name":"广州市","area":["天河区"]}]}]): three side by side lists,
 * picking a province or city refills the lists to its right with their first entry chosen, and the
 * "确定" button reports the choice.
 */
public class AddressPickerView extends LinearLayout {

    /**
     * Parallel lists: index i of mProvinces names the province whose city names are mCities[i] and
     * whose areas are mAreas[i]. mAreas[i][j] belongs to city j.
     */
    private final List<String> mProvinces = new ArrayList<>();
    private final List<List<String>> mCities = new ArrayList<>();
    private final List<List<List<String>>> mAreas = new ArrayList<>();

    /**
     * Backing lists of the city and area adapters. They are cleared and refilled in place because
     * the adapters keep these list objects.
     */
    private final List<String> mCityNames = new ArrayList<>();
    private final List<String> mAreaNames = new ArrayList<>();

    private ListView mProvinceList;
    private ListView mCityList;
    private ListView mAreaList;

    private int mProvince;
    private int mCity;
    private int mArea;

    private OnAddressPickerSureListener mListener;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        TextView sure = new TextView(getContext());
        sure.setText("确定");
        sure.setTextColor(Color.parseColor("#333333"));
        sure.setTextSize(16);
        sure.setGravity(Gravity.END);
        // 12 dp, e.g. 18 px at density 1.5.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        sure.setPadding(pad, pad, pad, pad);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        });
        addView(sure, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout lists = new LinearLayout(getContext());
        lists.setOrientation(HORIZONTAL);
        // Height 0 with weight 1 gives the lists all the height left under the button.
        addView(lists, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // Filled before the lists are built, so the province adapter starts with its data and the
        // first pick below has something to choose.
        loadAddress();

        mProvinceList = addList(lists, mProvinces, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectProvince(position);
            }
        });
        mCityList = addList(lists, mCityNames, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(position);
            }
        });
        mAreaList = addList(lists, mAreaNames, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectArea(position);
            }
        });

        // Runs only after all three lists exist, since a selection fills and notifies their
        // adapters. With no data loaded every list stays empty and nothing is chosen.
        if (!mProvinces.isEmpty()) {
            selectProvince(0);
        }
    }

    private ListView addList(LinearLayout parent, List<String> data, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(getContext());
        // Single choice with the activated item layout makes setItemChecked highlight the chosen
        // row.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_activated_1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, convertView, parent);
                text.setTextColor(Color.parseColor("#333333"));
                text.setTextSize(14);
                return text;
            }
        });
        list.setOnItemClickListener(listener);
        parent.addView(list, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return list;
    }

    private void loadAddress() {
        try {
            InputStream in = getContext().getAssets().open("addr.json");
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            JSONArray provinces = new JSONArray(new String(bytes, "utf8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                JSONArray cities = province.getJSONArray("city");
                List<String> cityNames = new ArrayList<>();
                List<List<String>> cityAreas = new ArrayList<>();
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    JSONArray areas = city.getJSONArray("area");
                    List<String> areaNames = new ArrayList<>();
                    for (int k = 0; k < areas.length(); k++) {
                        areaNames.add(areas.getString(k));
                    }
                    cityNames.add(city.getString("name"));
                    cityAreas.add(areaNames);
                }
                // Added only after all its cities parsed, so an error part-way still leaves the
                // three lists the same length.
                mProvinces.add(province.getString("name"));
                mCities.add(cityNames);
                mAreas.add(cityAreas);
            }
        } catch (IOException | JSONException e) {
            // On a read or parse error the picker keeps the provinces parsed before it, possibly
            // none.
            e.printStackTrace();
        }
    }

    private void selectProvince(int position) {
        mProvince = position;
        mProvinceList.setItemChecked(position, true);
        mCityNames.clear();
        mCityNames.addAll(mCities.get(position));
        ((ArrayAdapter<?>) mCityList.getAdapter()).notifyDataSetChanged();
        // The first city is always preselected, even for a province with no cities; selectCity
        // guards that case.
        selectCity(0);
    }

    private void selectCity(int position) {
        mCity = position;
        mCityList.setItemChecked(position, true);
        mAreaNames.clear();
        // A province without cities has no entry here, so the area list is only emptied.
        if (position < mCityNames.size()) {
            mAreaNames.addAll(mAreas.get(mProvince).get(position));
        }
        ((ArrayAdapter<?>) mAreaList.getAdapter()).notifyDataSetChanged();
        // Preselecting the first area means "确定" reports a full address even when only a province
        // was tapped.
        selectArea(0);
    }

    private void selectArea(int position) {
        mArea = position;
        mAreaList.setItemChecked(position, true);
    }

    /**
     * Reports the chosen names; the address joins them, leaving out a city named like its
     * province (e.g. "北京市东城区", "广东省广州市天河区").
     */
    private void onSure() {
        // Nothing is reported without a listener or when no address data loaded.
        if (mListener == null || mProvinces.isEmpty()) {
            return;
        }
        String province = mProvinces.get(mProvince);
        // The indices can point past an empty city or area list, so those parts fall back to "".
        String city = mCity < mCityNames.size() ? mCityNames.get(mCity) : "";
        String area = mArea < mAreaNames.size() ? mAreaNames.get(mArea) : "";
        // The city is left out only from address; the city argument below still carries it.
        String address = province + (city.equals(province) ? "" : city) + area;
        mListener.onSureClick(address, province, city, area);
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        mListener = listener;
    }

    /**
     * Receives the picked address and its parts when "确定" is pressed.
     */
    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String province, String city, String area);
    }
}
