/*
 * Stand-in for the game's KeyMapping in this build: a named key binding that counts its presses
 * until they are consumed.
 */
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public boolean matches(int keysym, int scancode) {
        return keysym == keyCode;
    }

    /**
     * One press of the bound key, as the keyboard delivers it.
     */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    @Override
    public String toString() {
        return name + " (" + category + ", key " + keyCode + ")";
    }
}
