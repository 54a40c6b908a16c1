/*
 * Writes the id, code, PDV and date of a FechamentoPdv closing record to the PdvControl log in two
 * entries, with labels produced by decoding helpers. It also holds static string helpers:
 * decryptString XORs each character with one of two alternating keys, and the other two return
 * their argument unchanged.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.RN.Operacao.CancelaOperacaoAberta;

import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;

public class LogaDadosFechamento {

    public void logar(FechamentoPdv fechamentoPdv) {
        PdvControl pc = PdvControl.getPdvControl();
        // The first entry carries only label text; the second interleaves labels with the record's
        // fields, so fechamentoPdv must not be null.
        pc.getLog().escreve("", LibCashProxy.decodeString(""));
        pc.getLog().escreve("", CancelaOperacaoAberta.xorDecodeText(""), fechamentoPdv.getId(), LibCashProxy.decodeString(""), fechamentoPdv.getCodigo(), CancelaOperacaoAberta.xorDecodeText(""), fechamentoPdv.getPdv(), LibCashProxy.decodeString(""), fechamentoPdv.getData());

    }

    /**
     * Output has the same length as the input, and an empty input gives an empty string.
     */
    public static String decryptString(String encryptedStr) {
        char[] decrypted = new char[encryptedStr.length()];
        int key = (00 ^ 5) << 3 ^ 1;
        int key2 = (0 ^ 4) << 4 ^ (4 ^ 0) << 1;
        int key3 = (0 ^ 5) << 4 ^ 0 ^ 0 ^ 5;
        char encr2;
        // characters are decoded from the end, alternating between the two keys
        for (int i = encryptedStr.length() - 1; i >= 0; i--) {
            encr2 = encryptedStr.charAt(i);
            // The i-- inside the index steps to the preceding character, so the keys alternate
            // from the end: for length 3, index 2 uses key2, index 1 uses key3 and index 0 uses
            // key2.
            decrypted[i--] = (char) (encr2 ^ key2);
            // Stops when an odd-length input has no character left for key3.
            if (i < 0) {
                break;
            }
            encr2 = encryptedStr.charAt(i);
            decrypted[i] = (char) (encr2 ^ key3);
        }
        return new String(decrypted);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodifica(String s) {
        return s;
    }
}
