/*
 * Robolectric tests drive MainActivity through its lifecycle and check the thermal events it
 * pushes into its WebView. Before each test, device() keeps the power manager shadow; a test
 * changes the thermal status on it, then received() advances the main looper's clock and reads the
 * last script evaluated on the page. event() builds the exact dispatch script that a comparison
 * expects. Evaluating "mark" sets a marker: if it is still the last script after idling, no report
 * ran in between.
 */
package studio.jg.ro;

import static android.os.PowerManager.*;
import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;
import android.webkit.WebView;
import androidx.lifecycle.Lifecycle;
import java.time.Duration;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowThermalPowerManager.class)
public class MainActivityTest {
  /**
   * JUnit makes a new instance per test, so each test gets a fresh, not yet created activity.
   */
  private final ActivityController<MainActivity> controller =
      Robolectric.buildActivity(MainActivity.class);
  private ShadowPowerManager power;

  @Before
  public void device() {
    // Stands in for the device's WebView package, which the bridge checks before it loads.
    PackageInfo webView = new PackageInfo();
    webView.packageName = "com.android.webview";
    webView.versionName = "120.0";
    ShadowWebView.setCurrentWebViewPackage(webView);
    power = shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class));
  }

  private static String event(String detail) {
    return "window.dispatchEvent(new CustomEvent('ro-thermal', { detail: { " + detail + " } }))";
  }

  private WebView page() {
    return controller.get().getBridge().getWebView();
  }

  private String received(long seconds) {
    // Idling moves the looper's clock forward and runs the tasks due by then; zero seconds runs
    // only those already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    return shadowOf(page()).getLastEvaluatedJavascript();
  }

  @Test
  public void startShowsThePageWithTheScreenKeptOnAndTheKeyboardPinned() {
    MainActivity activity = controller.setup().get();
    assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
    assertEquals("https://localhost", shadowOf(page()).getLastLoadedUrl());
    WindowManager.LayoutParams window = activity.getWindow().getAttributes();
    assertNotEquals(0, window.flags & FLAG_KEEP_SCREEN_ON);
    // The mask keeps only the adjust bits, since softInputMode also carries state bits.
    assertEquals(SOFT_INPUT_ADJUST_NOTHING, window.softInputMode & SOFT_INPUT_MASK_ADJUST);
  }

  @Test
  public void reportsAfterResumeOnEachChangeAndEveryTwentySeconds() {
    controller.setup();
    assertEquals(event("state: 'nominal'"), received(0));
    power.setCurrentThermalStatus(THERMAL_STATUS_SEVERE);
    assertEquals(event("state: 'serious'"), received(0));
    // 19 seconds later the marker is still last, and one more second reaches the 20-second repeat.
    page().evaluateJavascript("mark", null);
    assertEquals("mark", received(19));
    assertEquals(event("state: 'serious'"), received(1));
  }

  @Test
  public void stateNamesFollowTheThermalStatus() {
    controller.setup();
    // Indexed by the status constant, from NONE at 0 to SHUTDOWN at 6, so two statuses map to
    // nominal and three to critical.
    String[] names = {"nominal", "nominal", "fair", "serious", "critical", "critical", "critical"};
    for (int status = THERMAL_STATUS_NONE; status <= THERMAL_STATUS_SHUTDOWN; status++) {
      power.setCurrentThermalStatus(status);
      assertEquals(event("state: '" + names[status] + "'"), received(0));
    }
  }

  @Test
  public void batteryTemperatureRidesAlongWithADotWhenTheBroadcastHasIt() {
    Locale locale = Locale.getDefault();
    // German formatting would write a comma, so the expected "31.5" proves a locale-independent
    // dot.
    Locale.setDefault(Locale.GERMANY);
    try {
      Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
      // A broadcast without the temperature extra must leave celsius out of the event.
      RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
      controller.setup();
      assertEquals(event("state: 'nominal'"), received(0));
      // The extra is in tenths of a degree: 315 becomes 31.5.
      battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315);
      RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
      power.setCurrentThermalStatus(THERMAL_STATUS_MODERATE);
      assertEquals(event("state: 'fair', celsius: 31.5"), received(0));
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void pauseStopsTheReportsAndResumeStartsThemAgain() {
    controller.setup().pause();
    assertTrue(power.getThermalStatusListeners().isEmpty());
    // Flushes pending work first, so the marker cannot be overwritten by an earlier task.
    received(0);
    page().evaluateJavascript("mark", null);
    power.setCurrentThermalStatus(THERMAL_STATUS_CRITICAL);
    // 40 seconds spans two 20-second periods with no report while paused.
    assertEquals("mark", received(40));
    controller.resume();
    assertEquals(event("state: 'critical'"), received(0));
    // A single listener shows that resume does not register a second one.
    assertEquals(1, power.getThermalStatusListeners().size());
  }
}
