/*
 * Tracks one component of a kit: its product code, the required quantity, the quantity sold so far
 * and the sale items that consumed it. Both quantities start at zero and the item list starts
 * empty, so callers can add to them straight away. The list has a getter but no setter, so it is
 * changed in place. Static helpers provide an XOR character transform and an identity
 * pass-through.
 */
package Sistema.Model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KitComponente {

    private String produto;
    private BigDecimal quantidade = BigDecimal.ZERO;
    private BigDecimal quantidadeVendida = BigDecimal.ZERO;
    private List<DetalheItem> itensVendido = new ArrayList();

    public String getProduto() { return produto; }
    public void setProduto(String value) { produto = value; }

    public BigDecimal getQuantidade() { return quantidade; }
    public void setQuantidade(BigDecimal value) { quantidade = value; }

    public BigDecimal getQuantidadeVendida() { return quantidadeVendida; }
    public void setQuantidadeVendida(BigDecimal value) { quantidadeVendida = value; }

    public List<DetalheItem> getItensVendido() { return itensVendido; }

    // XORs the characters from the end, alternating between two keys
    public static String unscrambleText(String s) {
        int k = 5 << 4 ^ 5 << 1;
        int len = s.length();
        char[] data = new char[len];
        int m = len - 1;
        char[] decoded = data;
        int n = 4 << 3 ^ 2;
        int n2 = 0x2 << 3 ^ (0x3 ^ 0x5);
        // Processes from the last index backward: index len-1 uses n2, len-2 uses n, and the keys
        // keep alternating. An empty string makes m start at -1, so the result is an empty string.
        do {
            if (m < 0) break;
            decoded[m] = (char) (s.charAt(m) ^ n2);
            if (--m < 0) break;
            decoded[m] = (char) (s.charAt(m) ^ n);
        } while (--m >= 0);
        return new String(data);
    }

    public static String decodeString(String s) {
        return s;
    }
}
