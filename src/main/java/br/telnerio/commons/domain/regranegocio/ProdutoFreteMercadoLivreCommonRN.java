/*
 * Business rules for a product's Mercado Livre shipping entries: reads and deletes by product go
 * to ProdutoFreteMercadoLivreCommonDAO, and saving replaces the product's whole set with the given
 * list.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoFreteMercadoLivreCommonDAO;
import br.telnerio.commons.domain.pojo.ProdutoFreteMercadoLivre;

import java.util.List;

public class ProdutoFreteMercadoLivreCommonRN extends AbstractRegraNegocio<ProdutoFreteMercadoLivre, ProdutoFreteMercadoLivreCommonDAO> {
    
    public ProdutoFreteMercadoLivreCommonRN() {
        super(new ProdutoFreteMercadoLivreCommonDAO());
    }
    
    public List<ProdutoFreteMercadoLivre> buscarListaPorIdProduto(Long idProduto) {
        return getDao().buscarListaPorIdProduto(idProduto);
    }
    
    public void gravarListaPorIdProduto(Sessao sessao, Long idProduto, List<ProdutoFreteMercadoLivre> listaProdutoFreteMercadoLivre) throws UnicoMensagemUsuarioException {
        // The delete runs unconditionally, so a null or empty list leaves the product with no
        // shipping entries.
        getDao().excluirPorIdProduto(sessao, idProduto);
        if (!Util.listNullOrEmpty(listaProdutoFreteMercadoLivre)) {
            for (ProdutoFreteMercadoLivre produtoFreteMercadoLivre : listaProdutoFreteMercadoLivre) {
                // The product id from the parameter overrides whatever each entry already held.
                produtoFreteMercadoLivre.setIdProduto(idProduto);
                incluir(produtoFreteMercadoLivre, sessao);
            }
        }
    }
    
    public void excluirPorIdProduto(Sessao sessao, Long idProduto) {
        getDao().excluirPorIdProduto(sessao, idProduto);
    }
    
    public static ProdutoFreteMercadoLivreCommonRN getInstance() {
        return (ProdutoFreteMercadoLivreCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoFreteMercadoLivreCommonRN.class);
    }
    
}
