/*
 * Default OperacaoNaoFiscalUtil behavior for local processing of non-fiscal operations: finishing,
 * cancelling, and handling operations whose finish or cancellation was interrupted. The
 * replication status written depends on whether the PDV is in network mode. Persistence, clearing
 * the cancellation mark and messages are delegated to the implementor's own methods.
 */
package Sistema.RN;

import Sistema.RN.Operacao.ProcessamentoOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;

import java.time.LocalDateTime;

public interface OperacaoNaoFiscalLocalUtil extends OperacaoNaoFiscalUtil {

    @Override
    default void finalizarOperacaoNaoFiscal(Operacao operacao) throws UnicoMensagemUsuarioException {
        var processar = new ProcessamentoOperacao();
        // Hands the operation to ProcessamentoOperacao with a null second argument.
        processar.replicaOuProcessaOperacao(operacao, null);
    }

    @Override
    default void finalizarCancelamentoOperacaoNaoFiscal(Operacao operacao, ControleSupervisorPdv supervisor) throws UnicoMensagemUsuarioException {
        // The status is set before gravarCancelamentoOperacaoNaoFiscal so the saved record already
        // carries it. In network mode the cancellation stays pending for replication; otherwise it
        // is marked as already replicated.
        if (getPdvControl().isModoOperacaoRede()) {
            operacao.setReplicacao(StatusReplicacao.CANCELAMENTO_PENDENTE);
        } else {
            operacao.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
        }
        gravarCancelamentoOperacaoNaoFiscal(operacao, supervisor);
        desmarcaCancelamento();
        // Outside network mode the cancellation is processed locally by id, only after it was
        // saved and the mark was cleared.
        if (!getPdvControl().isModoOperacaoRede()) {
            new ProcessamentoOperacao().processaCancelamentoLocal(operacao.getId());
        }
    }

    @Override
    default void trataOperacaoNaoFiscalInterrompida(Operacao operacao) throws UnicoMensagemUsuarioException {
        // In network mode the unfinished operation is queued for replication; otherwise it is
        // treated as already replicated.
        marcarOperacaoNaoFiscalNaoConcluida(operacao, getPdvControl().isModoOperacaoRede() ?
                        StatusReplicacao.REPLICAR_OPERACAO : StatusReplicacao.OPERACAO_REPLICADA);
        desmarcaCancelamento();
        mensagemOperacaoInterrompida();
    }

    @Override
    default void trataCancelamentoOperacaoNaoFiscalInterrompida(Operacao operacao, LocalDateTime dataHoraCancelanento, String usuarioCancelamento, String historico) throws UnicoMensagemUsuarioException {
        // Reports using the operation's own cancelled flag, with no further check.
        mensagemCancelamentoNaoConcluido(operacao.isCancelado());
        desmarcaCancelamento();
    }
}
