/*
 * Stand-in for the device platform's ElementName: the device, bundle and ability that an intent names.
 */
package ohos.bundle;

public class ElementName {
    private final String deviceId;

    private final String bundleName;

    private final String abilityName;

    public ElementName(String deviceId, String bundleName, String abilityName) {
        this.deviceId = deviceId;
        this.bundleName = bundleName;
        this.abilityName = abilityName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getAbilityName() {
        return abilityName;
    }
}
