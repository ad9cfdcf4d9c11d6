package studio.jg.ro;

import android.os.PowerManager;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Stands in for the device: Robolectric 4.18.1 lacks the two-argument addThermalStatusListener,
 * so this hands it to the shadow's one-argument form, which setCurrentThermalStatus reaches.
 */
@Implements(PowerManager.class)
public class ShadowThermalPowerManager extends ShadowPowerManager {
  @Implementation
  protected void addThermalStatusListener(
      Executor executor, PowerManager.OnThermalStatusChangedListener listener) {
    addThermalStatusListener(listener);
  }
}
