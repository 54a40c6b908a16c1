// Stand-in: each method hands its argument back unchanged and decodes nothing, by this project's rule.
package unnamed;

public final class XorStringDecoderB {

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private XorStringDecoderB() {
    }

    /**
     * Every method here returns the argument reference itself, so $, dc, de, decode, xor and the
     * rest give identical results for any input, null or empty included.
     */
    public static String $(String s) {
        return s;
    }

    public static String DECRYPT(String s) {
        return s;
    }

    public static String XORDEC(String s) {
        return s;
    }

    public static String codificarCommons(String s) {
        return s;
    }

    public static String constante(String s) {
        return s;
    }

    public static String dc(String s) {
        return s;
    }

    public static String de(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decr(String s) {
        return s;
    }

    public static String decrypt(String s) {
        return s;
    }

    /**
     * decryptWithAlternateKey and decryptWithFixedKey behave identically: neither reads a key, so
     * swapping one for the other never changes the result.
     */
    public static String decryptWithAlternateKey(String s) {
        return s;
    }

    public static String decryptWithFixedKey(String s) {
        return s;
    }

    public static String descriptografar(String s) {
        return s;
    }

    public static String getDecode(String s) {
        return s;
    }

    public static String getMessage(String s) {
        return s;
    }

    public static String getString(String s) {
        return s;
    }

    public static String getText(String s) {
        return s;
    }

    /**
     * key2 likewise returns s itself and holds no key value; the class has no fields at all.
     */
    public static String key2(String s) {
        return s;
    }

    public static String xor(String s) {
        return s;
    }

    public static String xorDecrypt(String s) {
        return s;
    }

    public static String xorString(String s) {
        return s;
    }

    public static String xorStringDecoder(String s) {
        return s;
    }
}
