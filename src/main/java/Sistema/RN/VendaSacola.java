/*
 * Keeps one shared instance that finds and caches the product of specific type SACOLA and reports
 * whether this kind of sale is available. isHabilitado calls getProduto, which on first use loads
 * that product list through ProdutoRN, wraps the first entry as a ProdutoPdv and keeps it. The
 * result is true only when such a product exists and the VENDA_SACOLA feature is active.
 */
package Sistema.RN;

import Sistema.Model.ProdutoPdv;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.List;

public class VendaSacola {

    private static VendaSacola instance;

    private ProdutoPdv produto;

    /**
     * Creates the instance lazily; synchronized so that concurrent first calls share one object.
     */
    public static synchronized VendaSacola getInstance() {
        if (instance == null) {
            instance = new VendaSacola();
        }
        return instance;
    }

    private VendaSacola() {

    }

    public boolean isHabilitado() {
        // getProduto runs first, so the product lookup happens even when the feature is inactive.
        if ((getProduto() != null) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_SACOLA)) {
            return true;
        }
        return false;
    }

    public ProdutoPdv getProduto() {
        // While nothing is cached, every call repeats the lookup; once a wrapper is found it is
        // kept for the life of the instance.
        if (produto == null) {
            List<Produto> produtos = ProdutoRN.getInstance().buscarListaPorTipoEspecifico(TipoProdutoEspecifico.SACOLA);
            if (!Util.listNullOrEmpty(produtos)) {
                // Only the first product of the list is used when several exist.
                Produto produto = produtos.get(0);
                this.produto = ProdutoPdv.getProduto(produto.getCodigo(), produto, null);
                if (this.produto != null) {
                    this.produto.setFaltaQuantidade(false);
                }

            }
        }
        return this.produto;
    }

    // Decodes a string by XOR-ing its characters from the end, alternating between two keys.
    public static String decryptText(String x) {
        int n = 1 << 3 ^ (2 ^ 5);
        int length = x.length();
        char[] d = new char[length];
        int secondKey = 4 << 4 ^ 1;
        int firstKey = 2 ^ 5;
        // Same backward walk as in VendaManual.decryptText: the last character uses firstKey, the
        // one before it secondKey, alternating down to index 0.
        for (int z = length - 1; z >= 0; ) {
            d[z] = (char) (x.charAt(z) ^ firstKey);
            z--;
            if (z < 0) {
                break;
            }
            d[z] = (char) (x.charAt(z) ^ secondKey);
            z--;
        }
        return new String(d);
    }

    /**
     * Returns its argument unchanged, as does decodifica below.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }
}
