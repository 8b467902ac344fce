/*
 * Opens the system Wi-Fi settings for ConfigurationWelcomeDialog. If that launch throws, it opens
 * the general settings screen instead, and a second failure is only printed.
 */
package app.dialogs;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public final class WifiSettingsListener implements View.OnClickListener {
  public final ConfigurationWelcomeDialog host;

  public WifiSettingsListener(ConfigurationWelcomeDialog host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    try {
      Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
      // startActivity throws when no installed activity handles the Wi-Fi settings action, which
      // sends control to the fallback below.
      host.requireActivity().startActivity(intent);
    } catch (Exception e) {
      // Falls back to the general settings screen
      try {
        Intent settings = new Intent(Settings.ACTION_SETTINGS);
        host.requireActivity().startActivity(settings);
      } catch (Exception inner) {
        inner.printStackTrace();
      }
    }
  }
}
