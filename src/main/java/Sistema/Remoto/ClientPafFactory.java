/*
 * Chooses the ClientPaf implementation that matches the PDV's operating mode, and also holds a
 * static string decoder used elsewhere.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;

public class ClientPafFactory {
    private ClientPafFactory() {
    }

    /**
     * Checks run in order: not in network mode gives ClientPafLocal; in network mode with neither
     * isServidorYoda nor isServidorWeb true gives ClientPafRest; in network mode with either flag
     * true gives ClientPafSpring.
     */
    public static ClientPaf getIt(PdvControl pdvControl) {
        if (!pdvControl.isModoOperacaoRede()) {
            return new ClientPafLocal();
        } else if (!pdvControl.isServidorYoda() && !pdvControl.isServidorWeb()) {
            return new ClientPafRest();
        } else {
            return new ClientPafSpring();
        }
    }

    /**
     * The output array has the input's length and is filled from the last index down, with each
     * character XORed against one of two keys built from fixed constants. An empty key returns an
     * empty string.
     */
    public static String decodeString(String key) {
        int seed = (2 ^ 5) << 3;
        seed ^= 3 ^ 5;
        int size = key.length();
        int sn1 = 2;
        char c = 3;
        char[] out = new char[size];
        int f = 5;
        int i1 = size - 1;
        sn1 ^= (3 ^ f) << c;
        f = (f << c) ^ 3;
        // characters are XORed from the end, alternating between the two keys
        while (true) {
            if (i1 >= 0) {
                out[i1] = (char) (key.charAt(i1--) ^ sn1);
                if (i1 >= 0) {
                    out[i1] = (char) (key.charAt(i1--) ^ f);

                } else {
                    return new String(out);
                }
            } else {
                return new String(out);
            }
        }
    }

    /**
     * Returns its argument unchanged.
     */
    public static String unscramble(String s) {
        return s;
    }
}
