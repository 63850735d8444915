// Stand-in for the Baidu map SDK demo's DemoApplication (not served by any registry); the app uses
// only its nested PoiListAdapter.
package baidumapsdk.demo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Builds a fresh row view for each PoiInfo on every getView call, with convertView left unused: a
 * bold name above a grey address fills the spare width, and a blue 定位 label sits on the right.
 * Tapping the label passes that place's LatLng to the listener, but only when a listener is set
 * and the place has a location.
 */
public class DemoApplication {

    /** Rows of name and address, each with a 定位 action that hands the place's location on. */
    public static class PoiListAdapter extends BaseAdapter {

        public interface OnGetChildrenLocationListener {
            void getChildrenLocation(LatLng childrenLocation);
        }

        private final Context context;
        private final List<PoiInfo> pois;
        private OnGetChildrenLocationListener listener;

        public PoiListAdapter(Context context, List<PoiInfo> pois) {
            this.context = context;
            this.pois = pois;
        }

        public void setOnGetChildrenLocationListener(OnGetChildrenLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return pois.size();
        }

        @Override
        public Object getItem(int position) {
            return pois.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PoiInfo poi = pois.get(position);
            float dp = context.getResources().getDisplayMetrics().density;
            int pad = (int) (10 * dp);

            TextView name = new TextView(context);
            name.setText(poi.name);
            name.setTextSize(16);
            name.setTextColor(Color.BLACK);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            TextView address = new TextView(context);
            address.setText(poi.address);
            address.setTextSize(13);
            address.setTextColor(Color.DKGRAY);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(name);
            texts.addView(address);

            TextView locate = new TextView(context);
            locate.setText("定位");
            locate.setTextColor(Color.BLUE);
            locate.setPadding(pad, pad, pad, pad);
            locate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && poi.location != null) {
                        listener.getChildrenLocation(poi.location);
                    }
                }
            });

            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad / 2, 0, pad / 2);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(locate);
            return row;
        }
    }
}
