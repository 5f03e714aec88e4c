/*
 * Turns an ACTION_BATTERY_CHANGED intent into a BatteryState of charging flag, charge type and
 * level, all read from the intent's extras. Both BatteryStateWatcherImpl.start() and
 * BatteryChangeReceiver call it.
 */
package app.network;

import android.content.Intent;
import android.os.BatteryManager;

import app.log.Logger;
import app.log.Logs;

import com.ixtaria.apptoolslib.core.pojos.BatteryState;

public class BatteryStateParser {
	public static BatteryState parseBatteryState(Intent batteryIntent) {

		// batteryIntent must not be null: toString() throws here when debug logging is on, and
		// getIntExtra below throws in any case.
		if (Logger.isDebugEnabled()) { Logs.debug("battery_state_operator", "resolve battery state: intent="+batteryIntent.toString()); }

		if (Logger.isDebugEnabled()) { Logs.debug("battery_state_operator", "has battery: "); }

		// A missing status extra yields -1, which matches neither constant, so isCharging is
		// false; a full battery counts as charging.
		int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
			|| status == BatteryManager.BATTERY_STATUS_FULL;

		// The plug type is read on every call but decides the charge type only when isCharging is
		// true.
		int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
		boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
		boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;

		// Level is stored as the raw extra value, or -1 when the extra is absent.
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		BatteryState.ChargeType chargeType;
		if (!isCharging) {
			chargeType = BatteryState.ChargeType.None;
		} else {
			if (usbCharge) {
				chargeType = BatteryState.ChargeType.Usb;
			} else if (acCharge) {
				chargeType = BatteryState.ChargeType.AC;
			} else if (wirelessCharge) {
				chargeType = BatteryState.ChargeType.Wireless;
			} else {
				// Charging with no known plug falls back to Usb after a warning; for example
				// status FULL with chargePlug 0 or -1 gives isCharging true, no plug flag set, and
				// ChargeType.Usb.
				if (Logger.isWarnEnabled()) { Logs.warn("battery_state_operator", "unknown charge type"); }
				chargeType = BatteryState.ChargeType.Usb;
			}
		}

		BatteryState batteryState = new BatteryState(isCharging, chargeType, level);
		return batteryState;
	}
}
