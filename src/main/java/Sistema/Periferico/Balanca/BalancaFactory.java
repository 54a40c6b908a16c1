/*
 * Turns a configured scale type code into a Balanca subclass, passing the controller to every
 * driver except the dummy.
 */
package Sistema.Periferico.Balanca;

import Sistema.Control.PdvControl;

public class BalancaFactory {

    public static Balanca getBalanca(PdvControl pdvControl, int pTipo) {
        switch (pTipo) {
            case Balanca.TESTE:
                return new BalancaTeste(pdvControl);
            case Balanca.TOLEDO:
                return new BalancaToledo(pdvControl);
            case Balanca.FILIZOLA:
                return new BalancaFilizola(pdvControl);
            case Balanca.URANO:
                return new BalancaUrano(pdvControl);
            // Because default shares the SEM_BALANCA branch, any unknown code also gets a
            // BalancaDummy. For example, type 7 returns a dummy and not an exception.
            default:
            case Balanca.SEM_BALANCA:
                return new BalancaDummy();
        }
    }

    /**
     * Uses the same backward alternating XOR as Balanca.decodeString, with key3 and key2 taking
     * different values. Characters at the end take key3 first.
     */
    public static String decodeString(String str) {
        int key = (4 << 3) ^ 5;
        int len = str.length();
        char[] result = new char[len];
        int key2 = ((2 ^ 5) << 4) ^ (3 << 1);
        int pos = len - 1;
        int key3 = 2;
        while (pos >= 0) {
            result[pos] = (char) (str.charAt(pos--) ^ key3);
            if (pos < 0) {
                break;
            }
            result[pos] = (char) (str.charAt(pos--) ^ key2);
        }
        return new String(result);
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged, as does xorDecodeString.
     */
    public static String decodeText(String s) {
        return s;
    }

    public static String xorDecodeString(String s) {
        return s;
    }
}
