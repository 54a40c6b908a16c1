/*
 * Business rules for Signatario records, built on AbstractRegraNegocio with a SignatarioCommonDAO
 * that the caller may supply. Reads and bulk deletion by filial id go straight to the DAO, while
 * list inserts go one by one through the inherited incluir.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.SignatarioCommonDAO;
import br.telnerio.commons.domain.pojo.Signatario;

import java.util.List;

public class SignatarioCommonRN extends AbstractRegraNegocio<Signatario, SignatarioCommonDAO> {

    public SignatarioCommonRN() {
        super(new SignatarioCommonDAO());
    }

    public SignatarioCommonRN(SignatarioCommonDAO dao) {
        super(dao);
    }

    /**
     * Busca por filial
     */
    public List<Signatario> buscaPorIdFilial(Long idFilial) {
        return getDao().buscaPorIdFilial(idFilial);
    }

    /**
     * Singleton
     */
    public static SignatarioCommonRN getInstance() {
        // Returns the instance that PoolRegraNegocio holds for this class; the cast works only if
        // the pool keeps a SignatarioCommonRN under this class key.
        return (SignatarioCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(SignatarioCommonRN.class);

    }

    public void incluirLista(Sessao sessao, Long idFilial, List<Signatario> signatarios) throws UnicoMensagemUsuarioException {
        // A null list is a no-op, not an error.
        if (signatarios == null) {
            return;
        }
        for (Signatario sig : signatarios) {
            // Each signatario's idFilial is overwritten before inclusion, so callers need not set
            // it; if incluir throws, the loop stops and items already passed to incluir stay
            // included.
            sig.setIdFilial(idFilial);
            this.incluir(sig, sessao);
        }
    }

    public void excluirListaPorFilial(Long idFilial, Sessao sessao) {
        getDao().excluirListaPorFilial(idFilial, sessao);
    }

}
