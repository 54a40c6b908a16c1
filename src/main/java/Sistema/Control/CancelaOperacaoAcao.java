/*
 * Chooses which cancellation action to start from the terminal mode: NFC-e or SAT goes to
 * CancelaNfceCfeAcao, an MEI license to CancelaOutrasOperacoesAcao, and anything else to
 * CancelamentoOperacaoAcao with no id and the given return action. Also holds string helpers.
 */
package Sistema.Control;

import Sistema.RN.LicencaEvdeMex;

public class CancelaOperacaoAcao {

    public static Acao getAcao(Acao acaoRetorno){

        if(PdvControl.getPdvControl().isNfceOuSat()){
            return new CancelaNfceCfeAcao();
        }else{
            if(LicencaEvdeMex.getInstance().isMEI()){
                return new CancelaOutrasOperacoesAcao();
            }else{
                return new CancelamentoOperacaoAcao(null, acaoRetorno);
            }
        }
    }

    // Decodifica o texto do fim para o início, alternando duas chaves XOR por posição
    public static String decodeString(String s) {

        // Shift binds tighter than XOR, so this is 8 ^ 1 = 9, and the next key is (6 << 4) ^ 2 =
        // 98.
        int chaveImpar = 1 << 3 ^ 1;
        int chavePar = ( 3 ^ 5 ) << 4 ^ 1 << 1;
        int tamanho = s.length();
        char[] saida = new char[tamanho];

        // The last character takes chavePar, the one before it chaveImpar, and so on; for length
        // 3, positions 2 and 0 take 98 and position 1 takes 9.
        for (int i = tamanho - 1; i >= 0; ) 
        {
            saida[i] = (char)(s.charAt(i) ^ chavePar);
            i--;
            // Ends the loop when the length is odd, after index 0 has taken chavePar.
            if (i < 0) {
                break;
            }
            saida[i] = (char)(s.charAt(i) ^ chaveImpar);
            i--;
        }
        return new String(saida);
    }

    /**
     * Returns its argument unchanged, as decodifica does.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }
}
