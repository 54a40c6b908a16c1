/*
 * Default OperacaoNaoFiscalUtil behavior for a PDV that talks to a server. Operations are
 * replicated synchronously. Cancellations go through the remote replication client in network
 * mode, or through ReplicacaoHelper inside a transaction otherwise. Interrupted operations and
 * cancellations are reconciled with what the server reports before the local record is updated.
 */
package Sistema.RN;

import Sistema.Periferico.Monitoramento.Monitoramento;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.RN.Operacao.ProcessamentoOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;

import java.time.LocalDateTime;

import evdemex.dto.pdv.replicacao.OperacaoRequest;
import evdemex.helper.ReplicacaoHelper;

public interface OperacaoNaoFiscalServidorUtil extends OperacaoNaoFiscalUtil {

    @Override
    default void finalizarOperacaoNaoFiscal(Operacao operacao) throws UnicoMensagemUsuarioException {
        var processar = new ProcessamentoOperacao();
        processar.replicarOperacaoSincrono(operacao);
    }

    @Override
    default void finalizarCancelamentoOperacaoNaoFiscal(Operacao operacao, ControleSupervisorPdv supervisor) throws UnicoMensagemUsuarioException {
        // Retries until one attempt completes. After each UnicoMensagemUsuarioException the
        // operator must confirm a retry; declining throws and ends the loop. Other exceptions are
        // not caught.
        boolean interrompido = true;
        while (interrompido){
            try {
                OperacaoRequest operacaoRequest = new OperacaoRequest();
                operacaoRequest.setOperacao(operacao);
                operacaoRequest.setControleSupervisorPdv(supervisor);
                // In network mode the remote cancellation runs first, so a failed remote call
                // leaves the local record unchanged. The local record is then saved as confirmed
                // by the server. Outside network mode ReplicacaoHelper does the cancellation and
                // gravarCancelamentoOperacaoNaoFiscal is not called.
                if (getPdvControl().isModoOperacaoRede()) {
                    getPdvControl().getRemotoClient().getClientReplicacao().cancelamentoOperacao(operacaoRequest);
                    operacao.setReplicacao(StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR);
                    gravarCancelamentoOperacaoNaoFiscal(operacao, supervisor);
                } else {
                    UnicoTransacao.persistir(() -> new ReplicacaoHelper().cancelaOperacao(operacaoRequest));
                }
                // The mark is cleared only after a successful attempt.
                desmarcaCancelamento();
                interrompido = false;
            } catch (UnicoMensagemUsuarioException u) {
                if (!getPdvControl().confirma(Monitoramento.decodeXorText(""),
                        CancelaOperacaoAberta.decodeText(""),
                        Monitoramento.decodeXorText(""))){
                    throw new UnicoMensagemUsuarioException(CancelaOperacaoAberta.decodeText(""), Monitoramento.decodeXorText(""));
                }
            }
        }
    }

    @Override
    default void trataOperacaoNaoFiscalInterrompida(Operacao operacao) throws UnicoMensagemUsuarioException {
        // A copy that already reached the server is cancelled there, by uuid, before the local
        // status is set.
        if (getPdvControl().isModoOperacaoRede()) {
            boolean existeOperacaoNoServidor = getPdvControl().getRemotoClient().getClientReplicacao().existeOperacaoNoServidor(operacao.getUuid());
            if (existeOperacaoNoServidor) {
                getPdvControl().getRemotoClient().getClientReplicacao().cancelarOperacaoNaoFiscal(operacao.getFilial(), operacao.getData(), operacao.getUuid(), operacao.getUsuario());
            }
        }
        StatusReplicacao statusReplicacao;
        // The four cases: network with isUnico gives confirmed on server, network without isUnico
        // gives replicate, and offline gives replicated either way.
        if (getPdvControl().isUnico()) {
            statusReplicacao = getPdvControl().isModoOperacaoRede() ? StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR :  StatusReplicacao.OPERACAO_REPLICADA;
        } else {
            statusReplicacao = getPdvControl().isModoOperacaoRede() ? StatusReplicacao.REPLICAR_OPERACAO :  StatusReplicacao.OPERACAO_REPLICADA;
        }
        marcarOperacaoNaoFiscalNaoConcluida(operacao, statusReplicacao);
        mensagemOperacaoInterrompida();
    }

    @Override
    default void trataCancelamentoOperacaoNaoFiscalInterrompida(Operacao operacao, LocalDateTime dataHoraCancelanento, String usuarioCancelamento, String historico) throws UnicoMensagemUsuarioException {
        // Starts from the local flag, which the server check below can turn to true.
        boolean cancelado = operacao.isCancelado();
        if (getPdvControl().isModoOperacaoRede()) {
            boolean operacaoCanceladaNoServidor = getPdvControl().getRemotoClient().getClientReplicacao().isOperacaoCanceladaNoServidor(operacao.getUuid());
            // The server's cancellation is copied into the local operation, using the given date,
            // user and history, and marked as confirmed.
            if (operacaoCanceladaNoServidor) {
                cancelado = true;
                operacao.setCanceladoUsuario(usuarioCancelamento);
                operacao.setCancelado(true);
                operacao.setCanceladoData(dataHoraCancelanento);
                operacao.setHistorico(historico);
                operacao.setReplicacao(StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR);
                ControleSupervisorPdv controleSupervisorPdv = null;
                // A supervisor control is built only when the cancelling user differs from the
                // operation's user; otherwise null is saved with the cancellation. Both users are
                // looked up by code to get their ids.
                if(!operacao.getUsuario().equals(usuarioCancelamento)){
                    Usuario usuario = UsuarioRN.getInstance().buscarPorCodigo(operacao.getUsuario());
                    Usuario usuarioSupervisor = UsuarioRN.getInstance().buscarPorCodigo(usuarioCancelamento);
                    controleSupervisorPdv = new ControleSupervisorPdv();
                    controleSupervisorPdv.setDataHora(dataHoraCancelanento);
                    controleSupervisorPdv.setIdOperacao(operacao.getId());
                    controleSupervisorPdv.setIdUsuario(usuario.getId());
                    controleSupervisorPdv.setIdUsuarioSupervisor(usuarioSupervisor.getId());
                    controleSupervisorPdv.setReplicacao(StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR);
                    controleSupervisorPdv.setTipoLiberacao(TipoLiberacaoSupervisorPdv.CANCELA_OPERACAO);
                }
                gravarCancelamentoOperacaoNaoFiscal(operacao, controleSupervisorPdv);
            }
        }
        // The message uses the flag after the server check.
        mensagemCancelamentoNaoConcluido(cancelado);
        desmarcaCancelamento();
    }
}
