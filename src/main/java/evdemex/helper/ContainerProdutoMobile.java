/*
 * Holds the product list returned for one menu group. The list starts empty so callers can add to
 * it directly, and the setter replaces it wholesale.
 */
package evdemex.helper;

import java.util.ArrayList;
import java.util.List;

import evlarix.unimobile.pojo.ProdutoRP;

/** Produtos de um grupo (e subgrupo) do cardápio gourmet, como o aplicativo de comandas os recebe. */
public class ContainerProdutoMobile {

    private List<ProdutoRP> produtos = new ArrayList<>();

    public List<ProdutoRP> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<ProdutoRP> produtos) {
        this.produtos = produtos;
    }
}
