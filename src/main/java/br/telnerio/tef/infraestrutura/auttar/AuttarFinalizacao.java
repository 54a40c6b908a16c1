/*
 * Closes out the pending transactions in the control file held by AuttarTef. confirmar sends a
 * confirmation through the client for each non-PIX pending entry, while cancelar sends a
 * cancellation only for the entry with the lowest counter. Both then delete the control file. Each
 * call goes through finalizarTransacaoPendente, which throws on any client result other than "00",
 * so a failure leaves the control file in place.
 */
package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefTransacaoPendente;
import br.telnerio.tef.domain.port.UniTefEstornoView;
import br.telnerio.tef.utils.ReflectionToString;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finaliza transações no Auttar, confirmando ou cancelando.
 *
 */
class AuttarFinalizacao {

    private static final Logger log = LoggerFactory.getLogger(AuttarFinalizacao.class);
    private final AuttarTef tef;

    AuttarFinalizacao(AuttarTef tef) {
        super();
        this.tef = tef;
    }

    /**
     * The loop stops at the first entry that throws, so entries before it are already confirmed,
     * the rest are not, and the control file is not deleted.
     */
    public void confirmar() throws UniTefException {
        // Confirma as transacoes pendentes, exceto as de PIX
        for (AuttarTransacaoPendente pendencia : tef.getControle().getTransacoesPendentes()) {
            if (pendencia.getFormaPagamento() == UniTefFormaPagamento.PIX) {
                log.info("Pagamento PIX não precisa de confirmação");
                log.info(pendencia.toString());
            } else {
                finalizarTransacaoPendente(pendencia, true);
            }
        }

        tef.getControle().apagar();
    }

    /**
     * Only one entry is cancelled per call, and the returned list is always empty.
     */
    public List<TefAdmResponse> cancelar(UniTefEstornoView view) throws UniTefException {
        // Cancela a transacao de menor contador
        List<AuttarTransacaoPendente> lista = tef.getControle().getTransacoesPendentes();
        // Sorting by counter puts the earliest recorded transaction at index 0; an empty list
        // makes get(0) throw IndexOutOfBoundsException.
        lista.sort(Comparator.comparing(TefTransacaoPendente::getContador));
        finalizarTransacaoPendente(lista.get(0), false);

        // Finalizou a operação, apaga o arquivo de controle
        tef.getControle().apagar();
        
        return Collections.emptyList();
    }

    private void finalizarTransacaoPendente(AuttarTransacaoPendente pendencia, boolean confirmar) throws UniTefException {
        log.info(confirmar ? "Confirmando pagamento" : "Cancelando pagamento");
        log.info(ReflectionToString.toString(pendencia));
        // The boolean tells the client whether to confirm (true) or cancel (false) the given
        // entry.
        String result = tef.getClient().finalizarTransacao(confirmar, pendencia);
        if (!result.equals("00")) {
            throw AuttarErroUtil.getExceptionFuncao(result, "Erro ao finalizar transação TEF Auttar");
        }
    }

}
