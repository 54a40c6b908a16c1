package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.regranegocio.ControleSupervisorPdvCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.util.UUID;

import evdemex.CriarSessao;
import evdemex.dto.pdv.replicacao.OperacaoRequest;
import evdemex.processa.ProcessaCancelamento;

import unnamed.XorStringDecoderB;

/**
 * Recebe no servidor as operações não fiscais replicadas pelos PDVs e os cancelamentos delas: a operação é gravada
 * para o processador de transações, e o cancelamento marca a operação e processa o estorno.
 */
public class ReplicacaoHelper {

    /**
     * Grava a operação replicada (uma vez só, pelo uuid) para ser processada.
     */
    public void operacao(OperacaoRequest request) throws UnicoMensagemUsuarioException {
        Operacao operacao = request.getOperacao();
        if (operacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (operacao.getUuid() != null && OperacaoRN.getInstance().buscarPorUUID(operacao.getUuid()) != null) {
            return;
        }
        Sessao sessao = CriarSessao.get(operacao);
        operacao.setId(null);
        operacao.setStatusProcessamento(StatusProcessamento.PROCESSAR);
        OperacaoRN.getInstance().incluirOperacaoCompleta(operacao, sessao);
    }

    /**
     * Cancela a operação (pelo uuid) com os dados do cancelamento vindos do PDV, grava o cancelamento da NFC-e (para a
     * operação do servidor) e a liberação do supervisor e processa o estorno.
     */
    public void cancelaOperacao(OperacaoRequest request) throws UnicoMensagemUsuarioException {
        Operacao cancelada = request.getOperacao();
        if (cancelada == null || cancelada.getUuid() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Operacao operacao = cancelar(cancelada.getUuid(), cancelada.getCanceladoUsuario(), cancelada.getHistorico());
        CancelamentoOperacao cancelamento = request.getCancelamentoOperacao();
        if (cancelamento != null) {
            CancelamentoOperacao gravado = CancelamentoOperacaoRN.getInstance().buscarPorIdOperacao(operacao.getId());
            cancelamento.setId(gravado == null ? null : gravado.getId());
            cancelamento.setIdOperacao(operacao.getId());
            if (gravado == null) {
                CancelamentoOperacaoRN.getInstance().incluir(cancelamento, CriarSessao.get(operacao));
            } else {
                CancelamentoOperacaoRN.getInstance().alterar(cancelamento, CriarSessao.get(operacao));
            }
        }
        ControleSupervisorPdv supervisor = request.getControleSupervisorPdv();
        if (supervisor != null) {
            supervisor.setId(null);
            supervisor.setIdOperacao(operacao.getId());
            ControleSupervisorPdvCommonRN.getInstance().incluir(supervisor, CriarSessao.get(operacao));
        }
    }

    /**
     * Cancela a operação não fiscal importada com o uuid informado, pelo funcionário informado.
     */
    public void cancelarOperacaoNaoFiscal(UUID idImportacao, String codigoFuncionario) throws UnicoMensagemUsuarioException {
        cancelar(idImportacao, codigoFuncionario, null);
    }

    private Operacao cancelar(UUID uuid, String usuario, String historico) throws UnicoMensagemUsuarioException {
        Operacao operacao = OperacaoRN.getInstance().buscarPorUUID(uuid);
        if (operacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + uuid);
        }
        operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacao.getId());
        if (!operacao.isCancelado()) {
            operacao.setCancelado(true);
            operacao.setCanceladoUsuario(usuario);
            if (historico != null) {
                operacao.setHistorico(historico);
            }
            operacao.setCanceladoData(DataHoraFactory.getDataHora());
            operacao.setStatusProcessamento(StatusProcessamento.PROCESSAR_CANCELAMENTO);
            OperacaoRN.getInstance().alterar(operacao, CriarSessao.get(operacao));
            new ProcessaCancelamento().processar(operacao);
        }
        return operacao;
    }
}
