/*
 * Lets the user write a work report of one of three types and post it as JSON to
 * mybatis/saler/spaper. Tapping ri, zhou or yue sets type to 1, 2 or 3 and shows only the matching
 * layout of three text fields; tapping time opens a date-time picker that writes the formatted
 * choice into that view; tapping add calls addhuibao. addhuibao reads the three fields of the
 * current type with the user id, type and time, builds the JSON body and posts it with the
 * Authorization token. The server's message is shown as a toast, and a message containing the
 * authentication-failure text starts whatever activity handles the implicit action.
 */
package com.rennolor.testrecorder.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.TimePickerView;
import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Shenqinglist;
import com.rennolor.testrecorder.ui.bean.Userbean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyhuibaoFragment extends Fragment implements View.OnClickListener {
    TextView ri,zhou,yue,time,add;
    LinearLayout rilayout,zhoulayout,yuelayout;
    EditText ri1,ri2,ri3,zhou1,zhou2,zhou3,yue1,yue2,yue3;
    ListView list;
    Shenqinglist recordlist;
    /**
     * Selects which of the three field groups addhuibao reads; it starts at 1 to match
     * onCreateView, which leaves only rilayout visible. The history list labels types 1, 2 and 3
     * as daily, weekly and monthly reports.
     */
    int type = 1;
    Loginbean loginbean;
    Userbean userbean;
    /**
     * Used when the system re-creates the fragment; onCreate then restores the beans from the
     * saved arguments.
     */
    public MyhuibaoFragment() {

    }
    /**
     * addhuibao reads both beans, so this constructor must be used (a re-created fragment reads them
     * back from the arguments set here); newInstance leaves them null.
     */
    public MyhuibaoFragment(Loginbean loginbean, Userbean userbean) {
        this.loginbean=loginbean;
        this.userbean=userbean;
        // Kept in the arguments too: a fragment the system re-creates gets them back in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("loginbean", loginbean);
        args.putSerializable("userbean", userbean);
        setArguments(args);
    }


    public static MyhuibaoFragment newInstance(int id) {
        MyhuibaoFragment fragment = new MyhuibaoFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the two-argument constructor writes "loginbean", so other creation paths leave the
        // bean fields as they are.
        if (getArguments() != null && getArguments().containsKey("loginbean")) {
            loginbean = (Loginbean) getArguments().getSerializable("loginbean");
            userbean = (Userbean) getArguments().getSerializable("userbean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_myhuibao, container, false);
        ri=view.findViewById(R.id.ri);
        ri1 = view.findViewById(R.id.ri1);
        ri2 = view.findViewById(R.id.ri2);
        ri3 = view.findViewById(R.id.ri3);
        rilayout= view.findViewById(R.id.rilayout);
        zhou = view.findViewById(R.id.zhou);
        zhou1 = view.findViewById(R.id.zhou1);
        zhou2 = view.findViewById(R.id.zhou2);
        zhou3 = view.findViewById(R.id.zhou3);
        zhoulayout = view.findViewById(R.id.zhoulayout);
        yue = view.findViewById(R.id.yue);
        yue1 = view.findViewById(R.id.yue1);
        yue2 = view.findViewById(R.id.yue2);
        yue3 = view.findViewById(R.id.yue3);
        yuelayout = view.findViewById(R.id.yuelayout);
        time = view.findViewById(R.id.time);
        add = view.findViewById(R.id.add);
        // Hiding the other two groups at start makes the visible layout agree with the initial
        // type of 1.
        zhoulayout.setVisibility(View.GONE);
        yuelayout.setVisibility(View.GONE);

        ri.setOnClickListener(this);
        zhou.setOnClickListener(this);
        yue.setOnClickListener(this);
        time.setOnClickListener(this);
        add.setOnClickListener(this);
        return  view;
    }

    /**
     * Builds the body from the fields of the layout chosen by type, so text typed into the hidden
     * layouts is not sent.
     */
    public void addhuibao(){
        String json="";
        JSONObject object=new JSONObject();
        String nowWork="",nextWork="",otherWork="";
        try {
            // Exactly one branch matches, because onClick only ever sets type to 1, 2 or 3.
            if (type==1){
                nowWork="" + ri1.getText();
                nextWork="" + ri2.getText();
                otherWork="" + ri3.getText();
            }
            if (type==2){
                nowWork="" + zhou1.getText();
                nextWork="" + zhou2.getText();
                otherWork="" + zhou3.getText();
            }
            if (type==3){
                nowWork="" + yue1.getText();
                nextWork="" + yue2.getText();
                otherWork="" + yue3.getText();
            }
            // userbean is dereferenced here, so posting a report needs the bean-carrying
            // constructor or restored arguments.
            object.put("userId",userbean.getUser().getUserId());
            object.put("nowWork",nowWork);
            object.put("nextWork",nextWork);
            object.put("otherWork",otherWork);
            // type and createTime are sent as strings; for example, type 2 becomes "2", and
            // createTime is whatever the time view shows, which is the picker result or the
            // layout's initial text if nothing was picked.
            object.put("type",""+type);
            object.put("createTime",""+time.getText());
            json=object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }



        Map<String, String> headers = new HashMap<>();

        headers.put("Authorization", loginbean.getdbToken());
        // postJson takes the body before the headers, unlike the GET helper used by the list
        // screens, which takes headers and then params.
        OkHttp.postJson( App.BASEURL +"mybatis/saler/spaper",json, headers, new OkCallback() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    // The screen was left before the answer arrived.
                    return;
                }
                Log.e("onResponse", response);

                Gson gson=new Gson();

                Httpfanhui httpfanhui=gson.fromJson(response, Httpfanhui.class);
                // Every reply's message is shown, success or not, before the authentication check.
                Toast.makeText(getActivity(),httpfanhui.getMsg(),Toast.LENGTH_SHORT).show();

                if ( httpfanhui.getMsg().contains("认证失败")){
                    Intent intent =new Intent("com.example.renzhen");
                    startActivity(intent);
                }

            }

            @Override
            public void onFailure(String message) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("onFailure", message);
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Each tab branch sets type and shows one layout. Text in the hidden layouts is kept, so
        // switching back shows what was typed earlier.
        if (v.getId()==R.id.ri){
            type=1;
            rilayout.setVisibility(View.VISIBLE);
            zhoulayout.setVisibility(View.GONE);
            yuelayout.setVisibility(View.GONE);
        }else
        if (v.getId()==R.id.zhou){
            type=2;
            rilayout.setVisibility(View.GONE);
            zhoulayout.setVisibility(View.VISIBLE);
            yuelayout.setVisibility(View.GONE);
        }
        else
        if (v.getId()==R.id.yue){
            type=3;
            rilayout.setVisibility(View.GONE);
            zhoulayout.setVisibility(View.GONE);
            yuelayout.setVisibility(View.VISIBLE);
        }
        else
        if (v.getId()==R.id.time){
//            时间选择器
            TimePickerView pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    time.setText(getTime(date));
                }
            }) .setType(new boolean[]{true, true, true, true, true, false})
                    .build();
            pvTime.setDate(Calendar.getInstance());
            pvTime.show();
        }
        else
        if (v.getId()==R.id.add){
            addhuibao();

        }
    }
    /**
     * HH is the 24-hour field, so a time picked at 2:05 PM is written as 14:05 after the date
     * part.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
