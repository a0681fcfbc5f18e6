/*
 * Stand-in for the device platform's AbilityInfo: the bundle and class of an ability.
 */
package ohos.bundle;

public class AbilityInfo {
    public String bundleName;

    public String className;

    public String getBundleName() {
        return bundleName;
    }

    public String getClassName() {
        return className;
    }
}
