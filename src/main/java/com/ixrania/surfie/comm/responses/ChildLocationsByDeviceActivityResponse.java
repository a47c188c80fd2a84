package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntityMain;

/**
 * Answer of GetChildLocations.py: the child's devices with their recent points.
 */
public class ChildLocationsByDeviceActivityResponse extends BaseResponse {

    private ChildLocations childLocations;

    public ChildLocations getChildLocations() {
        return childLocations;
    }

    public static class ChildLocations {

        private ChildLocationByDeviceResponseEntityMain[] locations;

        /**
         * The number of points over all devices: 0 when there are none.
         */
        public int checkLocationsEmpty() {
            // Sums the points over all devices, so devices with 3, null and 2 points give 5.
            // Device elements must not be null.
            int count = 0;
            if (locations != null) {
                for (ChildLocationByDeviceResponseEntityMain device : locations) {
                    count += device.getLocationsArray() == null ? 0 : device.getLocationsArray().length;
                }
            }
            return count;
        }

        public ChildLocationByDeviceResponseEntityMain[] getLocations() {
            return locations;
        }

        /**
         * The position of the device in the list; the first device when it is not there (any more).
         */
        public int getDeviceIndex(String deviceId) {
            // locations must not be null here, unlike in checkLocationsEmpty. Each device's id
            // must not be null either.
            for (int i = 0; i < locations.length; i++) {
                if (locations[i].getDeviceId().equals(deviceId)) {
                    return i;
                }
            }
            // Also 0 for an empty list, where index 0 does not exist.
            return 0;
        }
    }
}
