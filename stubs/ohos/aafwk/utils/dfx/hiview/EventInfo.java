/*
 * Stand-in for the device platform's hiview event of an ability.
 */
package ohos.aafwk.utils.dfx.hiview;

public class EventInfo {
    String eventType;

    String bundleName;

    String abilityName;

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }
}
