// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class IIiIIiiiiiiII {

    private IIiIIiiiiiiII() {
    }

    /**
     * Returns s itself: null in gives null out, and nothing is thrown.
     */
    public static String iiiiIiiiIIiiI(String s) {
        return s;
    }
}
