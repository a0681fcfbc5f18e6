/*
 * Stand-in for the device platform's Intent: the element it names and its flags.
 */
package ohos.aafwk.content;

import ohos.bundle.ElementName;

public class Intent {
    private ElementName element;

    private int flags;

    public Intent() {
    }

    public Intent(Intent other) {
        element = other.element;
        flags = other.flags;
    }

    public ElementName getElement() {
        return element;
    }

    public void setElement(ElementName element) {
        this.element = element;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public int getFlags() {
        return flags;
    }
}
