package app.login

import android.content.Intent
import ir.jalrenex.sabamsg.form.LoginActivity
import ir.jalrenex.sabamsg.form.MainActivity

/** After a login: opens the main screen (as a validated session does) and closes the login screen. */
fun LoginSuccessCoroutine(activity: LoginActivity) {
    val intent = Intent(activity, MainActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    activity.startActivity(intent)
    activity.finish()
}
