/*
 * Thin rule layer for GnreDetalhamentoReceita records that forwards each receita-scoped call
 * straight to GnreDetalhamentoReceitaCommonDAO, with the standard operations inherited from
 * AbstractRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.GnreDetalhamentoReceitaCommonDAO;
import br.telnerio.commons.domain.pojo.gnre.GnreDetalhamentoReceita;

import java.util.List;

public class GnreDetalhamentoReceitaCommonRN extends AbstractRegraNegocio<GnreDetalhamentoReceita, GnreDetalhamentoReceitaCommonDAO> {
    public GnreDetalhamentoReceitaCommonRN() {
        super(new GnreDetalhamentoReceitaCommonDAO());
    }

    public GnreDetalhamentoReceitaCommonRN(GnreDetalhamentoReceitaCommonDAO dao) {
        super(dao);
    }

    /**
     * Removes every detail tied to the receita in a single DAO call, using the caller's session.
     */
    public void excluirPorIdReceita(Sessao sessao, Long idReceita) {
        this.getDao().excluirPorIdReceita(sessao, idReceita);
    }

    public List<GnreDetalhamentoReceita> buscarListaPorIdReceita(Long idReceita) {
        return this.getDao().buscarListaPorIdReceita(idReceita);
    }

    /**
     * Both the code and the receita id take part in the lookup, so a caller needs the receita id
     * as well as the code to find one detail.
     */
    public GnreDetalhamentoReceita buscarPorCodigoIdReceita(String codigo, Long idReceita) {
        return this.getDao().buscarPorCodigoIdReceita(codigo, idReceita);
    }

    public static GnreDetalhamentoReceitaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreDetalhamentoReceitaCommonRN.class);
    }
}
