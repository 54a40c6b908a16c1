/*
 * Business rule for Z-reduction totalizers. It adds a bulk delete of every totalizer stored for
 * one reduction to the common rule, and exposes the pooled instance.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.pojo.pafecf.TotalizadorReducaoZ;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TotalizadorReducaoZCommonRN;

public class TotalizadorReducaoZRN extends TotalizadorReducaoZCommonRN {

    /** Exclui os totalizadores gravados da redução Z (para gravá-los de novo). */
    public void excluirListaPorReducaoZ(ReducaoZ reducaoZ, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null reduction, or one without an id, has no stored totalizers, so the method returns
        // without touching the database.
        if (reducaoZ == null || reducaoZ.getId() == null) {
            return;
        }
        // Each totalizer found for the reduction id goes to the inherited excluir in the caller's
        // session. An exception from any delete stops the loop and propagates, after the earlier
        // rows have already been handed to excluir.
        for (TotalizadorReducaoZ totalizador : buscarListaPorReducao(reducaoZ.getId())) {
            excluir(totalizador, sessao);
        }
    }

    /**
     * Returns the shared instance kept by PoolRegraNegocio, not a new object.
     */
    public static TotalizadorReducaoZRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TotalizadorReducaoZRN.class);
    }
}
