/*
 * Business rules for a product's Mercado Livre images, stored through
 * ProdutoImagemMercadoLivreCommonDAO; saving replaces the product's whole set instead of comparing
 * it with what is stored.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoImagemMercadoLivreCommonDAO;
import br.telnerio.commons.domain.pojo.ProdutoImagemMercadoLivre;

import java.util.List;

public class ProdutoImagemMercadoLivreCommonRN extends AbstractRegraNegocio<ProdutoImagemMercadoLivre, ProdutoImagemMercadoLivreCommonDAO> {

    public ProdutoImagemMercadoLivreCommonRN() {
        super(new ProdutoImagemMercadoLivreCommonDAO());
    }

    public List<ProdutoImagemMercadoLivre> buscarListaPorIdProduto(Long idProduto){
        return getDao().buscarListaPorIdProduto(idProduto);
    }

    /**
     * Deletes every stored image of the product first, then inserts each given one with its
     * idProduto set. A null or empty list therefore leaves the product with no Mercado Livre
     * images. Each image passed in is changed in place.
     */
    public void gravarListaPorIdProduto(Sessao sessao, Long idProduto, List<ProdutoImagemMercadoLivre> imagemMercadoLivres) throws UnicoMensagemUsuarioException {
        getDao().excluirPorIdProduto(sessao, idProduto);

        if (!Util.listNullOrEmpty(imagemMercadoLivres)){
            for (ProdutoImagemMercadoLivre imagemMercadoLivre : imagemMercadoLivres) {
                imagemMercadoLivre.setIdProduto(idProduto);
                incluir(imagemMercadoLivre, sessao);
            }
        }
    }

    public void excluirPorIdProduto(Sessao sessao, Long idProduto) {
        getDao().excluirPorIdProduto(sessao, idProduto);
    }

    public static ProdutoImagemMercadoLivreCommonRN getInstance() {
        return (ProdutoImagemMercadoLivreCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoImagemMercadoLivreCommonRN.class);
    }
}
