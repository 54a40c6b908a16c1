/*
 * Keeps the category attribute rows linked to one product. gravarListaPorIdProduto replaces the
 * whole set: it deletes every row for the product through the DAO, then inserts each given
 * attribute with the product id set. The other lookups and deletes by product id pass straight to
 * the DAO, and getInstance fetches the pooled instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoAtributoCategoriaMercadoLivreCommonDAO;
import br.telnerio.commons.domain.pojo.ProdutoAtributoCategoriaMercadoLivre;

import java.util.List;

public class ProdutoAtributoCategoriaMercadoLivreCommonRN extends AbstractRegraNegocio<ProdutoAtributoCategoriaMercadoLivre, ProdutoAtributoCategoriaMercadoLivreCommonDAO> {

    public ProdutoAtributoCategoriaMercadoLivreCommonRN() {
        super(new ProdutoAtributoCategoriaMercadoLivreCommonDAO());
    }

    public List<ProdutoAtributoCategoriaMercadoLivre> buscarListaPorIdProduto(Long idProduto) {

        return getDao().buscarListaPorIdProduto(idProduto);
    }

    /**
     * The delete runs before the null/empty check, so a null or empty list clears all of the
     * product's attributes. Each item then goes through incluir after its id is overwritten, so
     * any product id it already carried is replaced.
     */
    public void gravarListaPorIdProduto(Sessao sessao, Long idProduto, List<ProdutoAtributoCategoriaMercadoLivre> lista) throws UnicoMensagemUsuarioException {

        getDao().excluirPorIdProduto(sessao, idProduto);

        if (!Util.listNullOrEmpty(lista)) {
            for (ProdutoAtributoCategoriaMercadoLivre atributo: lista) {
                atributo.setIdProduto(idProduto);
                incluir(atributo, sessao);
            }
        }
    }

    public void excluirPorIdProduto(Sessao sessao, Long idProduto) {

        getDao().excluirPorIdProduto(sessao, idProduto);
    }

    public static ProdutoAtributoCategoriaMercadoLivreCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoAtributoCategoriaMercadoLivreCommonRN.class);
    }
}
