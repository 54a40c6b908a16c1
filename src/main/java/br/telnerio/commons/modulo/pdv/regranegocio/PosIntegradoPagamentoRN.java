/*
 * Business rule for payments made through an integrated POS terminal. Lookups by operation UUID
 * and transaction UUID are delegated to the DAO. setAceiteSupervisor fetches the payments of an
 * operation that are pending acceptance and records the given supervisor on each one that is not
 * rejected and not yet accepted, saving each change separately. Shared instances come from
 * PoolRegraNegocio rather than a static field.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PosIntegradoPagamentoDAO;
import br.telnerio.commons.domain.pojo.PosIntegradoPagamento;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoPosIntegrado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class PosIntegradoPagamentoRN extends AbstractRegraNegocio<PosIntegradoPagamento, PosIntegradoPagamentoDAO> {

    public static PosIntegradoPagamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PosIntegradoPagamentoRN.class);
    }

    public PosIntegradoPagamentoRN() {
        super(new PosIntegradoPagamentoDAO());
    }

    /**
     * Lets a caller supply its own DAO instead of the default one.
     */
    public PosIntegradoPagamentoRN(PosIntegradoPagamentoDAO dao) {
        super(dao);
    }

    public PosIntegradoPagamento buscarPorUUIDTransacao(String uuidTransacao) {
        return getDao().buscarPorUUIDTransacao(uuidTransacao);
    }

    public PosIntegradoPagamento buscarPorUUIDOperacaoETransacao(String uuidOperacao, String uuidTransacao) {
        return getDao().buscarPorUUIDOperacaoETransacao(uuidOperacao, uuidTransacao);
    }

    public List<PosIntegradoPagamento> buscarPorUUIDOperacao(String uuidOperacao) {
        return getDao().buscarPorUUIDOperacao(uuidOperacao);
    }

    public List<PosIntegradoPagamento> buscarPendentesAceitePorUUIDOperacao(String uuidOperacao) {
        return getDao().buscarPendentesAceitePorUUIDOperacao(uuidOperacao);
    }

    /**
     * Each qualifying payment is saved with its own alterar call, so an exception partway through
     * leaves the earlier ones already written.
     */
    public void setAceiteSupervisor(Sessao sessao, String uuidOperacao, Long idSupervisor) throws UnicoMensagemUsuarioException {
        List<PosIntegradoPagamento> pagamentos = buscarPendentesAceitePorUUIDOperacao(uuidOperacao);
        for(PosIntegradoPagamento pagamento : pagamentos) {
            // Calling equals on the constant means a payment with a null status counts as not
            // rejected instead of throwing.
            if(!StatusTransacaoPosIntegrado.REJEITADO.equals(pagamento.getStatus())) {
                // A supervisor already recorded is never overwritten, so calling this again with
                // another id leaves accepted payments unchanged.
                if(Util.longNullOuZero(pagamento.getIdSupervisorAceite())) {
                    pagamento.setIdSupervisorAceite(idSupervisor);
                    alterar(pagamento, sessao);
                }
            }
        }

    }
}
