/*
 * Rule layer for GnreProduto records that delegates each receita-scoped delete and lookup to
 * GnreProdutoCommonDAO, leaving the standard operations to AbstractRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.GnreProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.gnre.GnreProduto;

import java.util.List;

public class GnreProdutoCommonRN extends AbstractRegraNegocio<GnreProduto, GnreProdutoCommonDAO> {
    public GnreProdutoCommonRN() {
        super(new GnreProdutoCommonDAO());
    }

    public GnreProdutoCommonRN(GnreProdutoCommonDAO dao) {
        super(dao);
    }

    public void excluirPorIdReceita(Sessao sessao, Long idReceita) {
        this.getDao().excluirPorIdReceita(sessao, idReceita);
    }

    public List<GnreProduto> buscarListaPorIdReceita(Long idReceita) {
        return this.getDao().buscarListaPorIdReceita(idReceita);
    }

    /**
     * The product code is an Integer here, unlike the String codes of the detail and origin
     * document lookups; the receita id narrows the search to one receita.
     */
    public GnreProduto buscarPorCodigoIdReceita(Integer codigo, Long idReceita) {
        return this.getDao().buscarPorCodigoIdReceita(codigo, idReceita);
    }

    public static GnreProdutoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreProdutoCommonRN.class);
    }
}
