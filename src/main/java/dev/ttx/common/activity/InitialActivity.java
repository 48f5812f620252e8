package dev.ttx.common.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import dev.ttx.common.util.AppUtils;
import dev.ttx.manager.UserManager;

/**
 * Base of the app's screens. Each screen is shown in the language last chosen on the login
 * screen (preference "dev.ttx.LOCALE"); with none chosen, the device language is kept.
 */
public class InitialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before the subclass inflates its layout, so its strings come in that language.
        String locale = UserManager.getInstance().getLocale();
        if (!TextUtils.isEmpty(locale)) {
            AppUtils.switchLocale(this, locale);
        }
        super.onCreate(savedInstanceState);
    }
}
