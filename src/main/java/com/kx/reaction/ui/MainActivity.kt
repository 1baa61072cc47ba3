/*
 * Main screen activity that lays out the home tabs and sends each tap to another screen. initView
 * builds the view, assigns the inherited drawerLayout field and puts MeFragment into the left
 * container. baseClick then reads the clicked view's id and either opens that drawer or starts an
 * activity, passing extras where a screen needs them. The tv_main_6 entry is gated behind a login
 * check and then a VIP check.
 */
package com.kx.reaction.ui

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.kx.reaction.R
import com.kx.reaction.dialog.LoginDialog
import com.kx.reaction.entity.ModelEntity
import com.kx.reaction.ui.fragment.MeFragment
import com.kx.reaction.util.BuildConfigUtils
import com.yc.basis.dialog.BaseDialogListener
import com.yc.basis.dialog.CommonDialog
import com.yc.basis.ui.TabMainActivity
import com.yc.basis.utils.SPUtils

class MainActivity : TabMainActivity() {

    override fun initView() {
        setContentView(R.layout.activity_main)

        // drawerLayout comes from the base class and is assigned here so the iv_main_wd branch of
        // baseClick has a drawer to open.
        drawerLayout = findViewById<DrawerLayout>(R.id.dl_main)

        supportFragmentManager.beginTransaction().add(R.id.fl_main_left, MeFragment())
            .commit()

        // When isHuaWei is true, both frames are set to GONE so they take no layout space; the !!
        // throws if either id is absent from the layout.
        if (BuildConfigUtils.isHuaWei()) {
            findViewById<FrameLayout>(R.id.fl_main_1)!!.visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_main_2)!!.visibility = View.GONE
        }

    }

    override fun baseClick(v: View?) {
        when (v?.id) {
            R.id.iv_main_wd -> {
                // Gravity.END opens the drawer that is attached to the trailing edge.
                drawerLayout.openDrawer(Gravity.END)
            }

            R.id.tv_main_1 -> {
                val intent = Intent(applicationContext, StandardActivity::class.java)
                intent.putExtra("Data", ModelEntity("标准模式", 5, false))
                startActivity(intent)
            }

            R.id.tv_main_2 -> {
                val intent = Intent(applicationContext, ChildModeActivity::class.java)
                // tv_main_2 and tv_main_3 open the same ChildModeActivity and differ only in the
                // "type" extra, 1 or 2.
                intent.putExtra("type", 1)
                startActivity(intent)
            }

            R.id.tv_main_3 -> {
                val intent = Intent(applicationContext, ChildModeActivity::class.java)
                intent.putExtra("type", 2)
                startActivity(intent)
            }

            R.id.tv_main_4 -> {
                startActivity(Intent(applicationContext, TangPoetryActivity::class.java))
            }

            R.id.iv_main_banner -> {

            }

            R.id.tv_main_5 -> {
                startActivity(Intent(applicationContext, ColorActivity::class.java))
            }

            R.id.tv_main_6 -> {

                // Login is checked before VIP, and each failed check shows a dialog and returns,
                // so NumberActivity starts only when both pass.
                if (!SPUtils.isLogin()) {//未登录
                    LoginDialog(this).myShow()
                    return
                }

                if (!BuildConfigUtils.isVip()) {
                    val commonDialog = CommonDialog(this)
                    commonDialog.setDesc("开通vip解锁所有功能和资源哦！么么哒~")
                    commonDialog.setOk("前往开通")
                    commonDialog.setBaseDialogListener(object : BaseDialogListener {
                        override fun ok(o: Any) {
                            // VipActivity opens only from the dialog's ok callback, not when the
                            // dialog is shown.
                            startActivity(Intent(applicationContext, VipActivity::class.java))
                        }
                    })

                    commonDialog.myShow()
                    return
                }

                startActivity(Intent(applicationContext, NumberActivity::class.java))
            }
        }
    }

}
