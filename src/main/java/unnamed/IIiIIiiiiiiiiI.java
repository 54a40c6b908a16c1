// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class IIiIIiiiiiiiiI {

    private IIiIIiiiiiiiiI() {
    }

    /**
     * Gives back the same reference it receives, the empty string and null included.
     */
    public static String IiIiiiiiiiiIII(String s) {
        return s;
    }
}
