/*
 * Shows a consent screen with the privacy notice and three touch targets, then reports the user's
 * choice to the launching activity. One shared touch listener acts on finger-up according to the
 * view id. The link opens PrivacyDetailActivity for a result with request code 1. Agree finishes
 * with RESULT_OK, and cancel finishes with RESULT_CANCELED, each with an empty Intent. The views
 * are looked up in onCreate before the listener is attached to them.
 */
package com.example.qds

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class GuideActivity : AppCompatActivity() {

    private lateinit var mOnTouchListener: View.OnTouchListener

    private var cont: LinearLayout? = null

    private lateinit var tvLink: TextView
    private lateinit var btAgree: Button
    private lateinit var btCancel: Button
    private lateinit var textCont: TextView
    /**
     * Notice text placed into tv_content in onCreate. The leading spaces indent its paragraphs,
     * and the embedded line breaks separate them.
     */
    private var tips = "        感谢您信任并使用星河体育场地监控App及相关服务。我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《用户协议》与《隐私政策》内的所有条款，尤其是:\n            \n" +
            " 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n" +
            "  2. 约定我们的限制责任、免责条款;\n" +
            " 3.其他以颜色或加粗进行标识的重要条款。\n" +
            " \n        如您对以上协议有任何疑问，可通过service@mail.example 或 www.contact.example 公布的联系方式与我们联系。\n" +
            "        \n" +
            "        您点击“同意”并继续，即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!\n" +
            "\n"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)

        textCont = findViewById(R.id.tv_content)

        textCont.text = tips

        tvLink = findViewById(R.id.tv_link)
        btAgree = findViewById(R.id.tbt_agree)
        btCancel = findViewById(R.id.tbt_cancel)

        // Acting only on ACTION_UP makes one tap trigger one action. Returning true for every
        // event consumes the whole gesture, so a click listener on these views would not fire.
        mOnTouchListener = object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {}
                    MotionEvent.ACTION_UP -> {
                        // v is the view the listener is attached to, so it is non-null here. An id
                        // other than the three leaves the event consumed with no action.
                        when (v!!.id) {
                            R.id.tv_link -> {
                                val intent = Intent()
                                intent.setClass(applicationContext, PrivacyDetailActivity::class.java)
                                startActivityForResult(intent, 1)
                            }
                            R.id.tbt_agree -> {
                                val intent = Intent()
                                setResult(RESULT_OK, intent)
                                finish()
                            }
                            R.id.tbt_cancel -> {
                                val intent = Intent()
                                setResult(RESULT_CANCELED, intent)
                                finish()
                            }
                        }
                    }
                }
                return true
            }
        }

        btAgree.setOnTouchListener(mOnTouchListener)
        btCancel.setOnTouchListener(mOnTouchListener)
        tvLink.setOnTouchListener(mOnTouchListener)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Builds a DialogPrivacy from the dialogprivacy layout with a height of 600 and logs when it
     * is dismissed. It dismisses the dialog only if that dialog is already showing.
     */
    private fun initPrivacyDialog() {
        val dialogPrivacy = DialogPrivacy(this)
        dialogPrivacy.setContentView(R.layout.dialogprivacy)
        dialogPrivacy.setDialogHeight(600f)
        dialogPrivacy.setOnDismissListener {
            Log.i("TAG", "cancel  ICCardDialog dismiss")
        }

        if (dialogPrivacy.isShowing) {
            dialogPrivacy.dismiss()
        }
    }

    private var web: WebView? = null


}
