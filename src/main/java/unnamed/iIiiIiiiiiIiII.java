// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class iIiiIiiiiiIiII {

    private iIiiIiiiiiIiII() {
    }

    /**
     * The result is the argument object; nothing is copied, checked or thrown.
     */
    public static String IIiIiiiiiIIIIi(String s) {
        return s;
    }
}
