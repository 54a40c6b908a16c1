// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class DescriptografaClasseDesofuscada {

    private DescriptografaClasseDesofuscada() {
    }

    /**
     * Gives back s itself, so repeated calls on the same input always return the same object.
     */
    public static String descriptografarAleatorio(String s) {
        return s;
    }
}
