/*
 * Business-rule wrapper for the pauta records of a price change. Reads and deletes go straight to
 * the DAO by price-change id, while gravarLista stamps each record with the parent id and saves it
 * through the inherited gravar. getInstance returns the instance held by PoolRegraNegocio, and the
 * second constructor lets a caller supply its own DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoAlteracaoPrecoRegistroPautaPrecoDAO;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoPrecoRegistroPautaPreco;

import java.util.List;

public class ProdutoAlteracaoPrecoRegistroPautaPrecoRN extends AbstractRegraNegocio<ProdutoAlteracaoPrecoRegistroPautaPreco, ProdutoAlteracaoPrecoRegistroPautaPrecoDAO> {

    public ProdutoAlteracaoPrecoRegistroPautaPrecoRN() {
        super(new ProdutoAlteracaoPrecoRegistroPautaPrecoDAO());
    }

    public ProdutoAlteracaoPrecoRegistroPautaPrecoRN(ProdutoAlteracaoPrecoRegistroPautaPrecoDAO dao) {
        super(dao);
    }

    public void excluirPorIdProdutoAlteracao(Sessao sessao, Long idProdutoAlteracao) throws UnicoMensagemUsuarioException {
        getDao().excluirPorIdProdutoAlteracao(sessao, idProdutoAlteracao);
    }

    public List<ProdutoAlteracaoPrecoRegistroPautaPreco> buscarListaPorIdProdutoAlteracao(Long idProdutoAlteracao) {
        return getDao().buscarListaPorIdProdutoAlteracao(idProdutoAlteracao);
    }

    public ProdutoAlteracaoPrecoRegistroPautaPreco buscarPorIdProdutoAlteracaoPauta(Long idProdutoAlteracao, Long idPauta) {

        return getDao().buscarPorIdProdutoAlteracaoPauta(idProdutoAlteracao, idPauta);
    }
    /**
     * Each entry is changed in place so its price-change id equals idProdutoAlteracao, then saved
     * through gravar with a first argument of 0. A null or empty list does nothing, and rows
     * already stored for this id are not deleted first.
     */
    public void gravarLista(Sessao sessao, Long idProdutoAlteracao, List<ProdutoAlteracaoPrecoRegistroPautaPreco> lista) throws UnicoMensagemUsuarioException {

        if (!Util.listNullOrEmpty(lista)) {
            for (ProdutoAlteracaoPrecoRegistroPautaPreco pauta : lista) {
                pauta.setIdProdutoAlteracaoPreco(idProdutoAlteracao);
                gravar(0, pauta, sessao);
            }
        }
    }

    /**
     * Looks the instance up in PoolRegraNegocio by class instead of building one here.
     */
    public static ProdutoAlteracaoPrecoRegistroPautaPrecoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoAlteracaoPrecoRegistroPautaPrecoRN.class);
    }
}
