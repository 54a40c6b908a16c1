/*
 * Rule layer for GnreTipoDocumentoOrigem records that forwards each receita-scoped delete and
 * lookup to GnreTipoDocumentoOrigemCommonDAO, with the standard operations inherited from
 * AbstractRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.GnreTipoDocumentoOrigemCommonDAO;
import br.telnerio.commons.domain.pojo.gnre.GnreTipoDocumentoOrigem;

import java.util.List;

public class GnreTipoDocumentoOrigemCommonRN extends AbstractRegraNegocio<GnreTipoDocumentoOrigem, GnreTipoDocumentoOrigemCommonDAO> {
    public GnreTipoDocumentoOrigemCommonRN() {
        super(new GnreTipoDocumentoOrigemCommonDAO());
    }

    public GnreTipoDocumentoOrigemCommonRN(GnreTipoDocumentoOrigemCommonDAO dao) {
        super(dao);
    }

    /**
     * Deletes all origin document types of the receita in a single DAO call using the caller's
     * session.
     */
    public void excluirPorIdReceita(Sessao sessao, Long idReceita) {
        this.getDao().excluirPorIdReceita(sessao, idReceita);
    }

    public List<GnreTipoDocumentoOrigem> buscarListaPorIdReceita(Long idReceita) {
        return this.getDao().buscarListaPorIdReceita(idReceita);
    }

    /**
     * Matches a String code within one receita, so the same code is looked up per receita id.
     */
    public GnreTipoDocumentoOrigem buscarPorCodigoIdReceita(String codigo, Long idReceita) {
        return this.getDao().buscarPorCodigoIdReceita(codigo, idReceita);
    }

    public static GnreTipoDocumentoOrigemCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreTipoDocumentoOrigemCommonRN.class);
    }
}
