package studio.jg.ro;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;

import java.util.Locale;

public class MainActivity extends BridgeActivity {

  private final Handler thermalHandler = new Handler(Looper.getMainLooper());

  private PowerManager.OnThermalStatusChangedListener thermalListener;

  private static final long THERMAL_REPEAT_MS = 20000L;

  private final Runnable thermalRepeat = new Runnable() {
    @Override public void run() {
      reportThermalState();
      // The tick reschedules itself, and only removeCallbacks in stopThermalReports ends it.
      thermalHandler.postDelayed(this, THERMAL_REPEAT_MS);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keep the screen on while the activity is shown.
    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    pinKeyboard();
  }

  @Override
  public void onResume() {
    super.onResume();
    pinKeyboard();
    startThermalReports();
  }

  @Override
  public void onPause() {
    stopThermalReports();
    super.onPause();
  }

  // Keep the soft keyboard from resizing or panning the WebView.
  private void pinKeyboard() {
    getWindow().setSoftInputMode(
        android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
  }

  // Forward the host thermal state into the page. Two channels carry it: the
  // status listener reports transitions, and a repeating tick re-reads the
  // state every THERMAL_REPEAT_MS.
  private void startThermalReports() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      PowerManager power = getSystemService(PowerManager.class);
      if (power != null) {
        // Built once and reused so stopThermalReports removes the same instance that was added; a
        // fresh lambda on each resume could never be removed.
        if (thermalListener == null) {
          thermalListener = status -> reportThermalState();
        }
        power.addThermalStatusListener(getMainExecutor(), thermalListener);
      }
    }
    // Clearing first keeps repeated resumes from running two repeating loops at once.
    thermalHandler.removeCallbacks(thermalRepeat);
    // The first report runs on the next main-loop turn, then every 20 seconds.
    thermalHandler.post(thermalRepeat);
  }

  private void stopThermalReports() {
    thermalHandler.removeCallbacks(thermalRepeat);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && thermalListener != null) {
      PowerManager power = getSystemService(PowerManager.class);
      if (power != null) {
        power.removeThermalStatusListener(thermalListener);
      }
    }
  }

  private void reportThermalState() {
    if (getBridge() == null) return;
    WebView webView = getBridge().getWebView();
    if (webView == null) return;
    // Battery temperature rides along in the event detail when it is available.
    Double celsius = batteryCelsius();
    // Locale.US keeps a dot as the decimal mark so the script stays valid, giving ", celsius:
    // 31.5" rather than "31,5".
    String detail = celsius != null ? String.format(Locale.US, ", celsius: %.1f", celsius) : "";
    webView.evaluateJavascript(
        "window.dispatchEvent(new CustomEvent('ro-thermal', { detail: { state: '"
            + thermalStateName() + "'" + detail + " } }))",
        null);
  }

  private String thermalStateName() {
    // The thermal status API needs API 29; below that, report nominal.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return "nominal";
    PowerManager power = getSystemService(PowerManager.class);
    if (power == null) return "nominal";
    int status = power.getCurrentThermalStatus();
    // Collapse the thermal statuses into four named states.
    if (status >= PowerManager.THERMAL_STATUS_CRITICAL) return "critical";
    if (status >= PowerManager.THERMAL_STATUS_SEVERE) return "serious";
    if (status >= PowerManager.THERMAL_STATUS_MODERATE) return "fair";
    return "nominal";
  }

  private Double batteryCelsius() {
    try {
      IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
      Intent battery;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        battery = registerReceiver(null, filter,
            android.content.Context.RECEIVER_NOT_EXPORTED);
      } else {
        // A null receiver only returns the last sticky battery broadcast, so nothing needs
        // unregistering.
        battery = registerReceiver(null, filter);
      }
      if (battery == null) return null;
      // The extra is reported in tenths of a degree Celsius.
      int tenths = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
      // MIN_VALUE marks a missing extra; otherwise 315 becomes 31.5.
      return tenths == Integer.MIN_VALUE ? null : tenths / 10.0;
    } catch (RuntimeException unavailable) {
      return null;
    }
  }
}
