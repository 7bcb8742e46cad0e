// A stand-in for the LocaleText library (metalurgus.github.com.lib.base), which no registry here serves; only
// the members the app calls: it sets the locale of the activity's resources configuration.
package metalurgus.github.com.lib.base;

import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class LocaleText {
    public static void setLocale(Locale locale, AppCompatActivity activity) {
        Resources resources = activity.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
