/*
 * Base activity that keeps the app's resources at a font scale of 1, so text size does not follow
 * the system font setting. getResources resets the configuration whenever it finds any other
 * scale. onConfigurationChanged triggers that reset before it passes the change on.
 */
package app.listeners;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.elnovel.beescan.ui.MyApplication;

public class BaseActivity extends base.CompatActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.getSharedPreferences("beescan_sp", MODE_PRIVATE);
   }

   @Override
   public Resources getResources() {
      Resources resources = super.getResources();
      // Example: with a system font scale of 1.3, the resources receive a default configuration
      // whose fontScale is 1.0, so later calls find 1.0 and skip the update.
      if (resources.getConfiguration().fontScale != 1.0F) {
         Configuration configuration = new Configuration();
         configuration.setToDefaults();
         resources.updateConfiguration(configuration, resources.getDisplayMetrics());
      }

      return resources;
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      if (configuration.fontScale != 1.0F) {
         // The call is made only for its side effect of resetting the scale; the returned value is
         // not needed.
         this.getResources();
      }

      super.onConfigurationChanged(configuration);
   }

   @Override
   public final void onRestart() {
      super.onRestart();
      int screenWidth = MyApplication.screenWidth;
   }
}
