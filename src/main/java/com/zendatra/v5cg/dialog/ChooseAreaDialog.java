/*
 * Bottom dialog that lets the user pick a province, then a city, then a district on three linked
 * wheels fed from a JSON asset. initData loads the array and fills the province wheel. Each
 * province or city change rebuilds the wheels below it through onChanged, so the city and district
 * arrays always match the current selection above them. On confirm, the names under the three
 * wheels and the district's zip code are handed to the caller's ChooseAreaInterface before the
 * dialog closes.
 */
package com.zendatra.v5cg.dialog;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.region.OnWheelChangedListener;
import com.zendatra.v5cg.region.WheelView;
import com.zendatra.v5cg.region.WheelViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Bottom dialog with three wheels (province, city, district) over assets/province_data.json.
 * The chosen names and the district's zip code are returned through ChooseAreaInterface.
 */
public class ChooseAreaDialog extends BaseAlertDialog implements OnWheelChangedListener {
    ChooseAreaInterface chooseAreaInterface;
    private WheelView provinceWheel, cityWheel, districtWheel;
    private TextView tv_cancel, tv_confirm;
    /**
     * Cities and districts always hold the children of the province and city currently selected,
     * and are replaced whenever a selection above them changes.
     */
    private JSONArray provinces, cities, districts;

    public ChooseAreaDialog(Context context, ChooseAreaInterface chooseAreaInterface) {
        super(context);
        this.chooseAreaInterface = chooseAreaInterface;
    }

    @Override
    protected void initAlertDialogView(Window window) {
        // The layout must be set before the views are looked up below, or the lookups would find
        // nothing.
        window.setContentView(R.layout.toast_choosearea_view);
        setDialogBottom();
        provinceWheel = findView(R.id.id_province);
        cityWheel = findView(R.id.id_city);
        districtWheel = findView(R.id.id_district);
        tv_cancel = findView(R.id.tv_cancel_ChooseArea);
        tv_confirm = findView(R.id.tv_confirm_ChooseArea);
    }

    @Override
    protected void initData() {
        try {
            InputStream in = context.getAssets().open("province_data.json");
            // The "\A" delimiter matches only the start of input, so next() returns the whole
            // stream as one token, which is then parsed as a single JSON array.
            provinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
        } catch (Exception e) {
            // Any read or parse failure leaves an empty array, so the wheels show no rows and
            // confirm returns empty strings instead of crashing.
            provinces = new JSONArray();
        }
        provinceWheel.setViewAdapter(new AreaAdapter(provinces));
        // Fills the city and district wheels for province 0 so all three wheels start consistent.
        updateCities();
    }

    private void updateCities() {
        JSONObject province = provinces.optJSONObject(provinceWheel.getCurrentItem());
        // For example, with province wheel on index 2, cities becomes the "city" array of
        // provinces[2]; an index with no object gives an empty array.
        cities = province == null ? new JSONArray() : province.optJSONArray("city");
        cityWheel.setViewAdapter(new AreaAdapter(cities));
        // If the city wheel was not already at 0, this fires onChanged and refreshes the
        // districts; the explicit call below covers the case where it was already at 0 and no
        // event fires.
        cityWheel.setCurrentItem(0);
        updateDistricts();
    }

    private void updateDistricts() {
        JSONObject city = cities.optJSONObject(cityWheel.getCurrentItem());
        districts = city == null ? new JSONArray() : city.optJSONArray("district");
        districtWheel.setViewAdapter(new AreaAdapter(districts));
        districtWheel.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the province and city wheels are registered as listeners, so a district change
        // triggers nothing and is read only on confirm.
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        }
    }

    @Override
    protected void setOnClickListener() {
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAreaInterface.onCancelOnClick();
                cancel();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zip code falls back to "" when the district wheel has no item at its index.
                JSONObject district = districts.optJSONObject(districtWheel.getCurrentItem());
                chooseAreaInterface.onConfirmOnClick(name(provinces, provinceWheel), name(cities, cityWheel),
                        name(districts, districtWheel), district == null ? "" : district.optString("zipcode"));
                cancel();
            }
        });
    }

    private static String name(JSONArray items, WheelView wheel) {
        // Returns "" for an index with no object; optString also gives "" when the "name" key is
        // absent.
        JSONObject item = items.optJSONObject(wheel.getCurrentItem());
        return item == null ? "" : item.optString("name");
    }

    public interface ChooseAreaInterface {
        void onConfirmOnClick(String province, String city, String district, String zipCode);

        void onCancelOnClick();
    }

    /**
     * One TextView per area name. The lists never change, so observers are not kept.
     */
    private class AreaAdapter implements WheelViewAdapter {
        private final JSONArray items;

        AreaAdapter(JSONArray items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.length();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // getEmptyItem resets and styles the reused view first, so only the text needs setting
            // here.
            TextView textView = (TextView) getEmptyItem(convertView, parent);
            textView.setText(items.optJSONObject(index).optString("name"));
            return textView;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // Reuses the view the wheel cached for this slot when there is one; otherwise builds a
            // new TextView.
            TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
            textView.setText("");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);
            return textView;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
