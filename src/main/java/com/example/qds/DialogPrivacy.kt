/*
 * Shows a dialog centered at a fixed size that switches to fullscreen with hidden system bars, in
 * sticky immersive mode, once started. Callers may set a height through setDialogHeight before
 * show(). show() reads that height, using 600 when it is zero, and always uses a width of 300.
 */
package com.example.qds

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager

class DialogPrivacy(context: Context) : Dialog(context) {
    // 上下文对象
    var mContext: Context = context

    // 高度设置
    private var height = 0f


    override fun onStart() {
        super.onStart()
        // 全屏并隐藏系统栏
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    }


    fun setDialogHeight(height: Float): DialogPrivacy {
        this.height = height
        return this
    }

    override fun show() {
        // The window is non-focusable only while super.show() adds it, and focus is given back
        // right after so the dialog still accepts input.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        val params: WindowManager.LayoutParams? = window?.attributes
        // Zero means no height was set. For example, setDialogHeight(450.7f) yields 450 pixels
        // because toInt truncates.
        if (height == 0f)
            params?.height = 600
        else
            params?.height = height.toInt()
        params?.width = 300
        window?.setGravity(Gravity.CENTER)
        super.show()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }
}
