package com.prirara.ai.android.app

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.prirara.ai.android.dialog.LoadingDialog

/**
 * Base of the app's screens: onCreate sets the layout from getLayoutId(), then calls initView().
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    /** Finds the views of the layout and wires them; runs once, right after setContentView. */
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
    }

    /** Shows the shared loading dialog, not cancelable; may be called from any thread. */
    fun showLoading() {
        runOnUiThread {
            if (!isFinishing && !isDestroyed) LoadingDialog.show(this, false, null)
        }
    }
}
