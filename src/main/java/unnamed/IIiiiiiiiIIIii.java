// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class IIiiiiiiiIIIii {

    private IIiiiiiiiIIIii() {
    }

    /**
     * The output is the argument object itself, with no allocation and no exception.
     */
    public static String IiIIIiiiiiIIII(String s) {
        return s;
    }
}
