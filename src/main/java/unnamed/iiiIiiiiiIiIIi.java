// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class iiiIiiiiiIiIIi {

    private iiiIiiiiiIiIIi() {
    }

    /**
     * Returns s itself, so the call never fails, even on null.
     */
    public static String IIiIiiiiiiIiIi(String s) {
        return s;
    }
}
