// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class iIIiIiiiiIiIi {

    private iIIiIiiiiIiIi() {
    }

    /**
     * Returns s itself; null and empty strings come back as given.
     */
    public static String iIIIIiiiiIiii(String s) {
        return s;
    }
}
