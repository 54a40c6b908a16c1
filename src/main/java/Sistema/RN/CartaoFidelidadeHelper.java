/*
 * Converts between loyalty-card points and money using the ratio in CartaoFidelidadeConfiguracao,
 * where getValor money is worth getPontos points. It also holds a character decoder and two
 * methods that return their input unchanged.
 */
package Sistema.RN;

import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;

import java.math.BigDecimal;

public class CartaoFidelidadeHelper {

    /**
     * Computes pontos × valor ÷ configured points. The division keeps the product's scale, and the
     * result is then set to 2 decimals, both with half-even rounding. For example, 3 points at
     * 0.50 per 100 points gives 1.50 ÷ 100 → 0.02. A configured point count of zero throws
     * ArithmeticException.
     */
    public static BigDecimal pontosParaReais(BigDecimal pontos, CartaoFidelidadeConfiguracao cfg) {
        return pontos
                .multiply(cfg.getValor())
                .divide(new BigDecimal(cfg.getPontos().intValue()), BigDecimal.ROUND_HALF_EVEN)
                .setScale(2, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Computes valor × points ÷ valor and rounds to 2 decimals, then intValue drops the fraction.
     * For example, 2.579 at 100 points per 1.00 gives 257.900 → 257.90 → 257.
     */
    public static int reaisParaPontos(BigDecimal valor, CartaoFidelidadeConfiguracao cfg) {
        return valor
                .multiply(new BigDecimal(cfg.getPontos().intValue()))
                .divide(cfg.getValor(), BigDecimal.ROUND_HALF_EVEN)
                .setScale(2, BigDecimal.ROUND_HALF_EVEN)
                .intValue();
    }
    
     // Decodifica do fim para o início, alternando duas chaves XOR
     public static String decodeString(String decStr) {
                
        char keyLow = 1 << 3 ^ (3 ^ 5);
        char keyHigh = 2 << 3 ^ (3 ^ 5);
                
        int decStrLen = decStr.length();
        char[] out = new char[decStrLen];
        char encChar;
        for (int i = decStrLen - 1; i >= 0; i--) {
            encChar = (char) (decStr.charAt(i--) ^ keyHigh);
                if (i < 0) {
                out[i + 1] = encChar;
                break;
            }
            out[i + 1] = encChar;
            out[i] = (char) (decStr.charAt(i) ^ keyLow);
        }
        return new String(out);
    }

    /**
     * Returns its argument unchanged, and so does decifrar.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decifrar(String s) {
        return s;
    }
}
