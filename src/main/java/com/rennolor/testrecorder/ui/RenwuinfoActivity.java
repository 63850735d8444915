/*
 * Detail screen for one project passed in as a Renwu.ContentBean extra. It fills its labels with
 * the name, signup limit, slogan, calling time window, target group and price per call. The action
 * label reads "打电话" when type is 1 and "申请" otherwise, but a tap in either case forwards the
 * project and login data to MainActivity.
 */
package com.rennolor.testrecorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Renwu;
import com.rennolor.testrecorder.utils.Xutils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_renwuinfo)
public class RenwuinfoActivity extends AppCompatActivity {

    @ViewInject(R.id.text)
    TextView text;
    @ViewInject(R.id.renwuinfo)
    TextView renwuinfo;
    @ViewInject(R.id.renwuname)
    TextView renwuname;
    @ViewInject(R.id.renwurenshu)
    TextView renwurenshu;
    @ViewInject(R.id.renwuname2)
    TextView renwuname2;
    @ViewInject(R.id.renwutime)
    TextView renwutime;
    @ViewInject(R.id.renwumubiao)
    TextView renwumubiao;
    @ViewInject(R.id.renwuprice)
    TextView renwuprice;
    @ViewInject(R.id.renwunioc)
    ImageView renwunioc;
    Renwu.ContentBean renwu;
    Loginbean loginbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        text.setText("项目详情");
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        renwu = (Renwu.ContentBean) getIntent().getSerializableExtra("renwu");
        // The "renwu" extra must be present or this first use throws. Concatenating "" turns a
        // null picture value into the text "null".
        Xutils.display(renwunioc, renwu.getPic() + "",0);
        renwuname.setText(renwu.getProject_name());
        // Renders as "限", then the count, then "人报名".
        renwurenshu.setText("限" + renwu.getSign_up_count() + "人报名");
        renwuname2.setText(renwu.getSlogan());
        // Joins the date and the start and end times as "date start-end" after the fixed prefix.
        renwutime.setText("拨打时间范围：" + renwu.getDate_time() + " " +
                renwu.getStart_time() + "-" + renwu.getEnd_time());
        renwumubiao.setText("目标人群：" + renwu.getTarget_label());
        renwuprice.setText(renwu.getCost() + "/通");

        // Only type 1 gets the calling label; every other value gets the apply label, and the
        // click handler below is the same for both.
        if (renwu.getType() == 1) {
            renwuinfo.setText("打电话");
        } else {
            renwuinfo.setText("申请");
        }

        renwuinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callphone();
            }
        });
    }

    /**
     * Sends the same project and login objects on to MainActivity and leaves this screen open
     * behind it.
     */
    public void callphone() {

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("renwu", renwu);
        intent.putExtra("loginbean", loginbean);
        startActivity(intent);
    }

    public void shenqing() {

    }

}
