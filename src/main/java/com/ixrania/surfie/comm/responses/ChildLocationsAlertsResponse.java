package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.LocationAlertEntity;

/**
 * Answer of GetChildLocationsAlerts.py: the child's location alerts and the first day of the week.
 */
public class ChildLocationsAlertsResponse extends BaseResponse {

    private LocationAlertEntity[] childAlerts;
    private int weekStart;

    /**
     * True when the child has no alerts.
     */
    public boolean checkEmpty() {
        // Null and empty lists both count as empty. weekStart reads 0 when missing.
        return childAlerts == null || childAlerts.length == 0;
    }

    public LocationAlertEntity[] getChildAlerts() {
        return childAlerts;
    }

    public int getWeekStart() {
        return weekStart;
    }
}
