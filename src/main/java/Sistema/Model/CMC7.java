/*
 * Splits and checks a 30-character CMC7 code using fixed character offsets. The getters cut out
 * bank, branch, cheque and account fields, and isValido checks three modulo-10 check digits.
 * decodeString uses the same scheme as the one in AtributosVenda, with different keys.
 */
package Sistema.Model;

import br.telnerio.commons.core.util.Util;

public class CMC7 {

    /**
     * The getters do no validation, and getConta throws StringIndexOutOfBoundsException for codes
     * shorter than 29 characters, so call isValido first.
     */
    public static String getBanco(String codigo) {
        return codigo.substring(0, 3);
    }

    public static String getAgencia(String codigo) {
        return codigo.substring(3, 7);
    }

    public static String getConta(String codigo) {
        return codigo.substring(19, 29);
    }

    public static String getCheque(String codigo) {
        return codigo.substring(11, 17);
    }

    public static boolean isValido(String codigo) {
	    
	    boolean ret = true;

        if(codigo.length() == 30){

            try {

                // Digit 18 checks characters 0-6, digit 7 checks characters 8-17 and digit 29
                // checks characters 19-28; a non-digit in a check position throws
                // NumberFormatException, which is caught below and reported as invalid.
                if (Util.modulo10(codigo.substring(0, 7)) != Integer.parseInt(codigo.substring(18, 19))) {
                    ret = false;
                }else if (Util.modulo10(codigo.substring(8, 18)) != Integer.parseInt(codigo.substring(7, 8))) {
                    ret = false;
                }else if (Util.modulo10(codigo.substring(19, 29)) != Integer.parseInt(codigo.substring(29, 30))) {
                    ret = false;
                }
            }catch (NumberFormatException nfe){
                ret = false;
            }
        }else{
            ret = false;
        }
        return ret;
    }

    // XOR-decodes the string from the end, alternating two keys
    public static String decodeString(String origem) {
        char chave2 = (char) (4 << 3 ^ 2);
        char chave3 = (char) ((3 ^ 5) << 4 ^ (2 << 2 ^ 1));

        char[] retorno = new char[origem.length()];

        int i = origem.length() - 1;
        while (i >= 0) {
            retorno[i] = (char) (origem.charAt(i) ^ chave2);
            i--;
            if (i < 0) {
                break;
            }
            retorno[i] = (char) (origem.charAt(i) ^ chave3);
            i--;
        }

        return new String(retorno);
    }
}
