/*
 * Looks up the product's image of type GOURMET_SELF_CHECKOUT by product id and returns its bytes
 * for CarregarImagemWorker.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;

import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;

public abstract class CarregarImagemProdutoWorker extends CarregarImagemWorker<ProdutoVenda> {

    public CarregarImagemProdutoWorker(ProdutoVenda produtoVenda) {
        super(produtoVenda);
    }

    @Override
    protected byte[] getBytesImagem(ProdutoVenda produtoVenda) {
        ProdutoImagem produtoImagem;
        if ((produtoImagem = ProdutoImagemRN.getInstance()
                .buscar(produtoVenda.getProduto()
                        .getId(), TipoProdutoImagem.GOURMET_SELF_CHECKOUT)) != null) {
            return produtoImagem.getImagem();
        }
        // No stored image yields null, which makes doInBackground return a null image instead of
        // failing.
        return null;
    }
}
