/*
 * Lists Tang poems read from the data.json asset and opens the chosen one in StartTangActivity.
 * The asset is parsed as a JSON array whose objects supply title, author and content, and each
 * object becomes a TangPoetryEntity in mData. The RecyclerView adapter shows that list. On an item
 * click the first entry opens directly. Any later entry first requires a login, which starts
 * WeChat login, and then VIP status, which offers a dialog leading to VipActivity. Only when both
 * checks pass is the entity passed on as the "data" extra.
 */
package com.kx.reaction.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.reaction.MyApp;
import com.kx.reaction.R;
import com.kx.reaction.adapter.TangPoetryAdapter;
import com.kx.reaction.entity.TangPoetryEntity;
import com.kx.reaction.pay.WeChatPay;
import com.kx.reaction.util.BuildConfigUtils;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.SPUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TangPoetryActivity extends BasisBaseActivity {

    private RecyclerView rlv;
    private TangPoetryAdapter adapter;
    private List<TangPoetryEntity> mData = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tang_poetry);
        setTextBlack(false);

        // If reading or parsing throws, the error is logged and mData keeps whatever entries were
        // added before the failure, possibly none. The list still shows.
        try {
            StringBuilder stringBuilder = new StringBuilder();
            AssetManager assetManager = MyApp.context.getAssets();
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("data.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine drops line breaks. This does not affect the JSON, because line breaks
                // are only whitespace between its tokens.
                stringBuilder.append(line);
            }
            bf.close();
            JSONArray jsonArray = new JSONArray(stringBuilder.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TangPoetryEntity entity = new TangPoetryEntity();
                // The JSON key "author" maps to name and "content" to value. StartTangActivity
                // splits value into the characters to tap.
                entity.title = DataUtils.getString(jsonObject, "title");
                entity.name = DataUtils.getString(jsonObject, "author");
                entity.value = DataUtils.getString(jsonObject, "content");
                mData.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e("获取诗词数据错误");
        }




        rlv = findViewById(R.id.rlv_tang_poetry);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TangPoetryAdapter(this, mData);
        rlv.setAdapter(adapter);
    }

    @Override
    public void baseClick(View view) {

    }

    @Override
    protected void initData() {
        adapter.setRecyclerOnItemClickListener((View view, int position) -> {
            // Position 0 is always free. For any other item the login check comes before the VIP
            // check, so a user who is not logged in never sees the VIP dialog.
            if (position > 0 && !SPUtils.isLogin()) {
                WeChatPay.weChatLogin(this);
                return;
            }
            if (position > 0 && !BuildConfigUtils.isVip()) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setDesc("开通vip解锁所有功能和资源哦！么么哒~");
                dialog.setOk("前往开通");
                dialog.setBaseDialogListener(new BaseDialogListener() {
                    @Override
                    public void ok(Object object) {
                        startActivity(new Intent(getApplicationContext(), VipActivity.class));
                    }
                });
                dialog.myShow();
                return;
            }
            Intent intent = new Intent(getApplicationContext(), StartTangActivity.class);
            // The entity travels as a Serializable extra under "data", which is the key
            // StartTangActivity reads.
            intent.putExtra("data", mData.get(position));
            startActivity(intent);
        });
    }
}
