// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class ObfuscatedBundle {

    private ObfuscatedBundle() {
    }

    /**
     * Returns s itself, so null and empty strings pass through without error.
     */
    public static String getString(String s) {
        return s;
    }
}
