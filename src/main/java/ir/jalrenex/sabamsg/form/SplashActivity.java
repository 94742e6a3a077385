/*
 * Shows a splash screen with one of four background drawables chosen at random, then posts a_2 to
 * the main thread after three seconds.
 */
package ir.jalrenex.sabamsg.form;

import A.a_2;



import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public final class SplashActivity extends AppCompatActivity {
    public static final int DEFAULT_INT = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492895);
        List backgrounds = kotlin.collections.ArraysKt.asList(new Integer[]{2131165418, 2131165419, 2131165420, 2131165421});
        // nextInt(size) returns 0 to size - 1, so for four entries the index is always valid.
        int size = backgrounds.size();
        // pick a random background drawable
        int backgroundRes = ((Number) backgrounds.get(kotlin.random.Random.Default.nextInt(size))).intValue();
        ((LinearLayout) findViewById(2131296650)).setBackgroundResource(backgroundRes);
        // The handler uses the main looper, so the delayed callback runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new a_2(1, this), 3000L);
    }

    public SplashActivity() {
        super();
    }
}
