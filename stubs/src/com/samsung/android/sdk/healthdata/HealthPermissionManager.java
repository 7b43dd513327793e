// Stand-in for the Samsung Health data SDK permission manager (not served here): there is no
// host app to show a consent screen, so requesting permissions grants them; grants are kept by
// the store for the process.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HealthPermissionManager {

    public enum PermissionType {
        READ, WRITE
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        public String getDataType() {
            return dataType;
        }

        public PermissionType getPermissionType() {
            return permissionType;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PermissionKey)) {
                return false;
            }
            PermissionKey other = (PermissionKey) o;
            return dataType.equals(other.dataType) && permissionType == other.permissionType;
        }

        @Override
        public int hashCode() {
            return dataType.hashCode() * 31 + permissionType.hashCode();
        }
    }

    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> resultMap;

        public PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = Collections.unmodifiableMap(new HashMap<>(resultMap));
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> result = new HashMap<>();
        synchronized (HealthDataStore.GRANTED) {
            for (PermissionKey key : keys) {
                result.put(key, HealthDataStore.GRANTED.contains(key));
            }
        }
        return result;
    }

    /**
     * Every requested key comes back as granted with no prompt, whereas the SDK shows its consent
     * screen and reports what the user chose.
     */
    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        synchronized (HealthDataStore.GRANTED) {
            HealthDataStore.GRANTED.addAll(keys);
        }
        return new LocalResultHolder<>(new PermissionResult(isPermissionAcquired(keys)), null);
    }
}
