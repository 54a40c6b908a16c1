/*
 * Receives, on the server, the records that PDVs replicate. Operations are stored with status
 * PROCESSAR for ProcessadorTransacoes to pick up. Cancellations are found by uuid, marked and
 * processed at once through ProcessaCancelamento by the shared cancelar method, while
 * gravarCancelamento keeps at most one cancellation row per operation. Most other records have
 * their id cleared so the server assigns its own, and some are skipped when their uuid is already
 * stored. arquivo rebuilds a file sent in numbered parts.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.regranegocio.ControleSupervisorPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.EventoSistemaCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.DocumentoEcfRN;
import br.telnerio.commons.modulo.pdv.regranegocio.EcfRN;
import br.telnerio.commons.modulo.pdv.regranegocio.LogOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import evlarix.regranegocio.ControleSupervisorGourmetRN;

import evdemex.CriarSessao;
import evdemex.ZipUtil;
import evdemex.dto.pdv.replicacao.OperacaoRequest;
import evdemex.processa.ProcessaCancelamento;

import unnamed.XorStringDecoderB;

/**
 * Recebe no servidor as operações não fiscais replicadas pelos PDVs e os cancelamentos delas: a operação é gravada
 * para o processador de transações, e o cancelamento marca a operação e processa o estorno. Grava também os demais
 * registros que os PDVs replicam (ClientReplicacaoRest) e responde as consultas deles sobre as operações.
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
        // A uuid already on the server makes the call a no-op, so a resend does not create a
        // second operation; an operation without a uuid is always inserted.
        if (operacao.getUuid() != null && OperacaoRN.getInstance().buscarPorUUID(operacao.getUuid()) != null) {
            return;
        }
        Sessao sessao = CriarSessao.get(operacao);
        // The PDV's id is cleared so the server assigns its own. The PROCESSAR status queues the
        // operation for the processor thread.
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
        // cancelar throws for an unknown uuid, so nothing below is written for a missing
        // operation. It also returns the server's operation, whose id links the records that
        // follow.
        Operacao operacao = cancelar(cancelada.getUuid(), cancelada.getCanceladoUsuario(), cancelada.getHistorico());
        gravarCancelamento(operacao, request.getCancelamentoOperacao());
        ControleSupervisorPdv supervisor = request.getControleSupervisorPdv();
        if (supervisor != null) {
            // The supervisor release gets a new id and is tied to the server operation's id,
            // replacing whatever ids the PDV sent.
            supervisor.setId(null);
            supervisor.setIdOperacao(operacao.getId());
            ControleSupervisorPdvCommonRN.getInstance().incluir(supervisor, CriarSessao.get(operacao));
        }
    }

    /**
     * Grava no servidor o cancelamento da NFC-e que ficou pendente no PDV (CancelaNfce sem o web service), para a
     * operação do servidor com o mesmo uuid; a operação só é cancelada quando o cancelamento for autorizado.
     */
    public void cancelamentoNfcePendente(OperacaoRequest request) throws UnicoMensagemUsuarioException {
        UUID uuid = request.getOperacao().getUuid();
        Operacao operacao = OperacaoRN.getInstance().buscarPorUUID(uuid);
        if (operacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + uuid);
        }
        // Only the NFC-e cancellation record is written here; the operation itself is not marked
        // as canceled.
        gravarCancelamento(operacao, request.getCancelamentoOperacao());
    }

    private void gravarCancelamento(Operacao operacao, CancelamentoOperacao cancelamento) throws UnicoMensagemUsuarioException {
        if (cancelamento != null) {
            // At most one cancellation per operation: an existing row is updated with the incoming
            // data under its stored id, otherwise a new row is inserted. A null cancellation
            // writes nothing.
            CancelamentoOperacao gravado = CancelamentoOperacaoRN.getInstance().buscarPorIdOperacao(operacao.getId());
            cancelamento.setId(gravado == null ? null : gravado.getId());
            cancelamento.setIdOperacao(operacao.getId());
            if (gravado == null) {
                CancelamentoOperacaoRN.getInstance().incluir(cancelamento, CriarSessao.get(operacao));
            } else {
                CancelamentoOperacaoRN.getInstance().alterar(cancelamento, CriarSessao.get(operacao));
            }
        }
    }

    /** Se o servidor já tem a operação com o uuid informado. */
    public boolean existeOperacaoNoServidor(UUID uuid) {
        return OperacaoRN.getInstance().buscarPorUUID(uuid) != null;
    }

    /** Se a operação com o uuid informado está cancelada no servidor. */
    public boolean isOperacaoCanceladaNoServidor(UUID uuid) {
        Operacao operacao = OperacaoRN.getInstance().buscarPorUUID(uuid);
        // Returns false both for an unknown uuid and for a known operation that is not canceled;
        // existeOperacaoNoServidor tells the two apart.
        return operacao != null && operacao.isCancelado();
    }

    /** Grava a liberação do supervisor feita no PDV fora de uma operação. */
    public void controleSupervisor(ControleSupervisorPdv controle, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The id is cleared and the record marked as already replicated before the insert.
        controle.setId(null);
        controle.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
        ControleSupervisorPdvCommonRN.getInstance().incluir(controle, sessao);
    }

    /** Grava a liberação do supervisor do restaurante feita no PDV. */
    public void controleSupervisorGourmet(ControleSupervisorGourmet controle, Sessao sessao) throws UnicoMensagemUsuarioException {
        controle.setId(null);
        controle.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
        ControleSupervisorGourmetRN.getInstance().incluir(controle, sessao);
    }

    /** Grava a redução Z do ECF (uma vez só, pelo uuid na série do ECF); os totalizadores são gerados pela regra. */
    public void reducaoZ(ReducaoZ reducaoZ, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A reduction is a duplicate only when both serial number and uuid match; one without a
        // uuid is always inserted.
        if (reducaoZ.getUuid() != null && ReducaoZRN.getInstance().buscarPorUUID(reducaoZ.getNumeroSerie(), reducaoZ.getUuid()) != null) {
            return;
        }
        reducaoZ.setId(null);
        ReducaoZRN.getInstance().incluir(reducaoZ, sessao);
    }

    /** Grava o documento emitido no ECF. */
    public void documentoEcf(DocumentoEcf documento, Sessao sessao) throws UnicoMensagemUsuarioException {
        documento.setId(null);
        DocumentoEcfRN.getInstance().incluir(documento, sessao);
    }

    /** Grava o ECF, ou altera o do servidor com o mesmo número de série, como o PDV faz na redução Z. */
    public void ecf(Ecf ecf, Sessao sessao) throws UnicoMensagemUsuarioException {
        Ecf gravado = EcfRN.getInstance().buscarPorNumeroSerie(ecf.getNumeroSerie());
        // The ECF is matched by serial number, and an existing row is updated under the server's
        // id, so each serial keeps a single row.
        ecf.setId(gravado == null ? null : gravado.getId());
        if (gravado == null) {
            EcfRN.getInstance().incluir(ecf, sessao);
        } else {
            EcfRN.getInstance().alterar(ecf, sessao);
        }
    }

    /** Grava o log da operação do PDV. */
    public void logOperacao(LogOperacao logOperacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        logOperacao.setId(null);
        LogOperacaoRN.getInstance().incluir(logOperacao, sessao);
    }

    /** Grava o evento do sistema do PDV (uma vez só, pelo uuid que o PDV dá ao evento replicado). */
    public void eventoSistema(EventoSistema evento, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The same uuid check as for operations; an event without a uuid is always inserted.
        if (evento.getUuid() != null && EventoSistemaCommonRN.getInstance().buscarPorUUID(evento.getUuid()) != null) {
            return;
        }
        evento.setId(null);
        EventoSistemaCommonRN.getInstance().incluir(evento, sessao);
    }

    /**
     * Recebe uma parte do arquivo compactado que o PDV replica (MonitorArquivosPafUnico): as partes se juntam na pasta
     * informada e, com a última, o arquivo é extraído e conferido pelo MD5. Responde false quando o arquivo já está no
     * servidor, e o PDV não manda as demais partes.
     */
    public boolean arquivo(int totalPartes, int numeroParte, byte[] conteudo, String md5, String diretorio, String nomeArquivo) throws UnicoMensagemUsuarioException {
        File pasta = new File(diretorio);
        File arquivo = new File(pasta, nomeArquivo);
        // If the target file already exists with the expected MD5, returns false and writes
        // nothing.
        if (arquivo.isFile() && md5.equalsIgnoreCase(Util.getMd5String(arquivo))) {
            return false;
        }
        pasta.mkdirs();
        // Parts accumulate in a file named after the MD5 inside the target folder. Part 1 opens it
        // without append, truncating it, and later parts append, so parts must arrive in order.
        // For example, with totalPartes 3, part 1 truncates, parts 2 and 3 append, and extraction
        // follows part 3.
        File zip = new File(pasta, md5);
        try (OutputStream saida = new FileOutputStream(zip, numeroParte > 1)) {
            saida.write(conteudo);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + zip, e);
        }
        // After the last part the archive is extracted into the folder and deleted. The MD5 is
        // then checked on the extracted file named nomeArquivo, so a mismatch throws after the
        // archive is gone and all parts have to be sent again.
        if (numeroParte == totalPartes) {
            ZipUtil.descompactar(pasta, zip);
            Util.excluirArquivo(zip);
            if (!md5.equalsIgnoreCase(Util.getMd5String(arquivo))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo);
            }
        }
        return true;
    }

    /**
     * Cancela a operação não fiscal importada com o uuid informado, pelo funcionário informado.
     */
    public void cancelarOperacaoNaoFiscal(UUID idImportacao, String codigoFuncionario) throws UnicoMensagemUsuarioException {
        // No history text is passed, so the operation keeps the history it already has.
        cancelar(idImportacao, codigoFuncionario, null);
    }

    private Operacao cancelar(UUID uuid, String usuario, String historico) throws UnicoMensagemUsuarioException {
        Operacao operacao = OperacaoRN.getInstance().buscarPorUUID(uuid);
        if (operacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + uuid);
        }
        // The uuid lookup is followed by loading the complete operation, which is what gets
        // altered and handed to ProcessaCancelamento.
        operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacao.getId());
        // An operation already canceled is returned unchanged, and no second cancellation is
        // processed.
        if (!operacao.isCancelado()) {
            operacao.setCancelado(true);
            operacao.setCanceladoUsuario(usuario);
            if (!Util.stringNullOrEmpty(historico)) {
                operacao.setHistorico(historico);
            }
            operacao.setCanceladoData(DataHoraFactory.getDataHora());
            // The operation is saved with status PROCESSAR_CANCELAMENTO before the cancellation is
            // processed in this same call.
            operacao.setStatusProcessamento(StatusProcessamento.PROCESSAR_CANCELAMENTO);
            OperacaoRN.getInstance().alterar(operacao, CriarSessao.get(operacao));
            new ProcessaCancelamento().processar(operacao);
        }
        return operacao;
    }
}
