/*
 * Shows a notification screen: onCreate sets the layout and the title text, and each onResume
 * attaches a fixed-size adapter to the list. The adapter reports three rows and inflates a new
 * notification item view for each one, without filling in its image or text fields.
 */
package com.rennolor.testrecorder.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolor.testrecorder.R;

public class TixianActivity extends Base2Activity{
	ListView listviewci;
	/**
	 * Starts true and is not read or changed by the code shown here.
	 */
	boolean diss=true;
	private TextView text;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongzhi);
		text=findViewById(R.id.text);
		listviewci=findViewById(R.id.list);
		text.setText("通知");
		
	}
	@Override
	public void onResume() {
		super.onResume();

		// This runs on every resume, so the adapter is attached again each time the screen comes
		// back to the foreground.
		initdata();
	}
	
	BaseAdapter adapter=new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call rather than reusing convertView, and it is
			// attached to parent's layout parameters without being added to it.
			View inflate = LayoutInflater.from(myContext).inflate(R.layout.tongzhi_item, parent, false);
			ImageView name=inflate.findViewById(R.id.name);
			TextView time=inflate.findViewById(R.id.time);
			TextView neirong=inflate.findViewById(R.id.neirong);
			return inflate;
		}
		
		@Override
		public long getItemId(int position) {
			return 3;
		}
		
		@Override
		public Object getItem(int position) {
			return 3;
		}
		
		@Override
		public int getCount() {
			// The list always shows exactly three rows whatever data exists, and getItem and
			// getItemId likewise return 3 for every position.
			return 3;
		}
	};
	
	public void initdata() {
		
		listviewci.setAdapter(adapter);
	}
	
	
	@Override
	protected void initListener() {
		
	}
	
	@Override
	protected void initData() {
		
	}
	
	
}
