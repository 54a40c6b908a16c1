// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class StringCriptografar {

    private StringCriptografar() {
    }

    /**
     * Returns s itself; no key or other state is involved, as the class has no fields.
     */
    public static String descriptografarComChaveFixa(String s) {
        return s;
    }
}
