/*
 * Groups a sale product with its components, kept in a map keyed by string, and lets the caller
 * reset every component's sold quantity to zero and clear its sold-item list before the kit is
 * counted again. It also carries static string helpers: one reverses a two-key character XOR and
 * two return their argument unchanged.
 */
package Sistema.Model;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class KitProduto {

    private ProdutoPdv produto;
    /**
     * Created empty in the constructor and never replaced, since there is no setter, so callers of
     * getComponentes add and remove entries on this same live map.
     */
    private Map<String, KitComponente> componentes;

    public KitProduto() {
        componentes = new HashMap<String, KitComponente>();
    }

    public Map<String, KitComponente> getComponentes() {
        return componentes;
    }

    public ProdutoPdv getProduto() {
        return produto;
    }

    public void setProduto(ProdutoPdv produto) {
        this.produto = produto;
    }

    public void zeraQuantidadeVendida() {
        for (KitComponente comp : componentes.values()) {
            comp.setQuantidadeVendida(BigDecimal.ZERO);
            comp.getItensVendido().clear();
        }
    }

    // Decodes a string XOR-masked with two alternating keys, starting from the last character
    public static String xorDecode(String xorString) {
        int xorKeyEven = (3 ^ 5) << 4 ^ (3 << 2 ^ 1);
        int xorKeyOdd = (3 ^ 5) << 3 ^ 3;

        char chs[] = new char[xorString.length()];

        int i = xorString.length() - 1;
        while (i >= 0) {
            chs[i] = (char) (xorString.charAt(i--) ^ xorKeyEven);
            if (i < 0) {
                break;
            }

            chs[i] = (char) (xorString.charAt(i--) ^ xorKeyOdd);
        }

        return new String(chs);
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String obterTextoProduto(String s) {
        return s;
    }
}
