/*
 * Maps a cheque-printer id from ImpressoraCheque to a new implementation and also provides static
 * string helpers.
 */
package Sistema.Periferico.ImpressorasCheque;

import Sistema.Control.PdvControl;

public class ImpressoraChequeFactory
{
    public static ImpressoraCheque getImpressoraCheque(PdvControl pdvControl, int id)
    {
        switch (id)
        {
            case ImpressoraCheque.DUMMY:
                return new ImpressoraChequeDummy(pdvControl);
            case ImpressoraCheque.IMPRESSORA_FISCAL:
                return new ImpressoraChequeImpressoraFiscal(pdvControl);
            case ImpressoraCheque.PERTOCHECK:
                return new ImpressoraChequePertoCheck(pdvControl);
            default:
                // Unknown ids return null, so callers must check the result before calling
                // imprimeCheque.
                return null;
        }
    }

    // Decodifica o texto alternando duas chaves XOR, do ultimo caractere para o primeiro
    public static String decodeXor(String ncmTMP)
    {
        // Characters are processed from the last to the first, alternating two XOR keys, and an
        // empty input returns an empty string.
        int tamanho = ncmTMP.length();
        char[] codigo = new char[tamanho];
        int chavePar = 4;
        // (3 ^ 5) << 4 is 6 << 4, which is 96; for a 3-character input, index 2 is XORed with 96,
        // index 1 with 4 and index 0 with 96.
        int chaveImpar = (3 ^ 5) << 4;
        int i = tamanho - 1;
        while (i >= 0)
        {
            codigo[i] = (char) (ncmTMP.charAt(i) ^ chaveImpar);
            i--;
            if (i < 0)
            {
                // This exit is taken for odd lengths, where index 0 gets chaveImpar and the loop
                // must stop before reading index -1.
                break;
            }
            codigo[i] = (char) (ncmTMP.charAt(i) ^ chavePar);
            i--;
        }

        return new String(codigo);
    }

    /**
     * This method and the ones after it return their argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decifrar(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }
}
