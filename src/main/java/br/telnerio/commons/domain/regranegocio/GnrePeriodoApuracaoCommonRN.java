/*
 * Rule layer for GnrePeriodoApuracao records that delegates each receita-scoped delete and query
 * to GnrePeriodoApuracaoCommonDAO and inherits the standard operations from AbstractRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.CodigoPeriodoApuracao;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.GnrePeriodoApuracaoCommonDAO;
import br.telnerio.commons.domain.pojo.gnre.GnrePeriodoApuracao;

import java.util.List;

public class GnrePeriodoApuracaoCommonRN extends AbstractRegraNegocio<GnrePeriodoApuracao, GnrePeriodoApuracaoCommonDAO> {
    public GnrePeriodoApuracaoCommonRN() {
        super(new GnrePeriodoApuracaoCommonDAO());
    }

    public GnrePeriodoApuracaoCommonRN(GnrePeriodoApuracaoCommonDAO dao) {
        super(dao);
    }

    /**
     * Deletes all apuracao periods of the receita in one DAO call with the caller's session.
     */
    public void excluirPorIdReceita(Sessao sessao, Long idReceita) {
        this.getDao().excluirPorIdReceita(sessao, idReceita);
    }

    public List<GnrePeriodoApuracao> buscarListaPorIdReceita(Long idReceita) {
        return this.getDao().buscarListaPorIdReceita(idReceita);
    }

    /**
     * Unlike the string codes of the sibling receita lookups, the code here is the
     * CodigoPeriodoApuracao enum, combined with the receita id to find one period.
     */
    public GnrePeriodoApuracao buscarPorCodigoIdReceita(CodigoPeriodoApuracao codigoPeriodoApuracao, Long idReceita) {
        return this.getDao().buscarPorCodigoIdReceita(codigoPeriodoApuracao, idReceita);
    }

    public static GnrePeriodoApuracaoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnrePeriodoApuracaoCommonRN.class);
    }
}
