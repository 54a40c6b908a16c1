// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class XorStringDecoderA {

    /**
     * Private and empty: the class offers only static methods and cannot be instantiated from
     * outside.
     */
    private XorStringDecoderA() {
    }

    /**
     * Every method in this class, from $ to xorString, returns its argument reference unchanged.
     * Any of them can replace another, and a chain of calls still yields the original object, null
     * included.
     */
    public static String $(String s) {
        return s;
    }

    public static String DECRYPT(String s) {
        return s;
    }

    public static String alteracao(String s) {
        return s;
    }

    public static String black(String s) {
        return s;
    }

    public static String cryptografa(String s) {
        return s;
    }

    public static String dc(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeStr(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }

    public static String decodificarStringA(String s) {
        return s;
    }

    public static String decrypt(String s) {
        return s;
    }

    public static String decryptWithFixedKey(String s) {
        return s;
    }

    public static String desc(String s) {
        return s;
    }

    public static String descriptografar(String s) {
        return s;
    }

    public static String descriptografarA(String s) {
        return s;
    }

    /**
     * encryptWithFixedKey also returns s itself, so pairing it with any method here round-trips
     * trivially: the string that goes in is the one that comes out.
     */
    public static String encryptWithFixedKey(String s) {
        return s;
    }

    public static String tr(String s) {
        return s;
    }

    public static String xChave(String s) {
        return s;
    }

    public static String xorString(String s) {
        return s;
    }
}
