/*
 * Sends local point-of-sale records to a remote replication client, one kind of record after
 * another. For each record it calls the matching clientReplicacao method and then runs a local
 * update keyed by that record's id. executar fixes the sequence of kinds: cancellations,
 * operations, operation logs, supervisor controls, ECFs, Z reductions, ECF documents, other PDVs'
 * status, system events, integrated POS records and customer accounts. Each record comes from a
 * list returned by a business-rule singleton. The local update only runs after the send returns,
 * so a send that throws leaves that record's update unrun. A few steps act only when PdvControl
 * reports this register as the replicating one.
 */
package Sistema.Monitor;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.Remoto.ClientReplicacao;
import Sistema.WS.PedidoAutorizacaoEcf;
import Sistema.evlarix.SincronizadorEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdv;
import br.telnerio.commons.domain.regranegocio.ControleSupervisorPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.EventoSistemaCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.DocumentoEcfRN;
import br.telnerio.commons.modulo.pdv.regranegocio.EcfRN;
import br.telnerio.commons.modulo.pdv.regranegocio.LogOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;
import br.telnerio.commons.modulo.pdv.regranegocio.StatusPdvRN;

import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.StatusReplicacaoServidorPrimario;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.ControleSupervisorGourmetRN;

import evdemex.dto.pdv.replicacao.OperacaoRequest;

/**
 * Extends PdvTarefa, whose constructor receives the PDV number; all replication work starts from
 * executar.
 */
public class ReplicaOperacaoTarefa extends PdvTarefa {

    /**
     * Singleton controller, read once in the constructor; it supplies the log, the session, the
     * replicator flag and the remote client.
     */
    private final PdvControl pdvControl;
    /**
     * Replication client taken from the controller's remote client at construction and reused by
     * every send in this task.
     */
    private final ClientReplicacao clientReplicacao;

    /**
     * Both fields are resolved here, so the controller and its remote client must already exist
     * when the task is built.
     */
    public ReplicaOperacaoTarefa(final int numeroPdv) {
        super(numeroPdv);
        this.pdvControl = PdvControl.getPdvControl();
        this.clientReplicacao = this.pdvControl.getRemotoClient().getClientReplicacao();
    }

    /**
     * Nothing here catches exceptions, so a failure in any step stops the steps after it for this
     * run.
     */
    @Override
    public void executar() throws UnicoMensagemUsuarioException {
        this.replicarCancelamentos();
        this.replicarOperacoes();
        this.replicarLogOperacao();
        this.replicarControleSupervisorSemOperacao();
        this.replicarEcfs();
        this.replicarReducoesZ();
        this.replicarDocumentosEcf();
        this.replicarStatusPdvSecundarios();
        this.replicarEventoSistema();
        this.replicarPosIntegrado();
        this.replicarContasSemOperacaoServidorPrimario();
    }
    
    /**
     * Fetches and sends operations in batches, skipping those the business rule reports as
     * invalid.
     */
    private void replicarOperacoes() throws UnicoMensagemUsuarioException {
        // Batch size requested from the business rule; it also decides whether another batch is
        // fetched.
        int max = 20;
        List<Operacao> pendentes;
        Operacao operacao;
        // Fetching repeats while a batch comes back full. For example, batches of 20, 20 and 7
        // rows mean three fetches, and the third ends the loop; an empty first batch ends it at
        // once.
        do {
            pendentes = OperacaoRN.getInstance().buscarOperacoesParaReplicar(max);
            for (Iterator<Operacao> iterator = pendentes.iterator(); iterator.hasNext();) {
                operacao = iterator.next();
                // An invalid operation is neither sent nor updated here.
                if (OperacaoRN.getInstance().isOperacaoInvalida(operacao)) {
                    continue;
                }
                this.replicarOperacao(operacao);
            }
        } while (pendentes.size() >= max);
    }

    /**
     * Sends one operation, together with its linked RPS operation when it has one. Afterwards it
     * updates the related supervisor controls, the closing calculator and both operations with the
     * confirmed-on-server status.
     */
    private void replicarOperacao(final Operacao operacaoAtual) throws UnicoMensagemUsuarioException {
        Operacao itemOperacao = null;
        // The customer account step runs only on the replicating register and only for operations
        // that carry an account hash.
        if (operacaoAtual.getHashContaCliente() != null
                && this.pdvControl.isCaixaReplicador()) {
            final ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(operacaoAtual.getHashContaCliente());
            // Only an account that is closed and was opened offline is pushed to the primary
            // server; an account with no items is not pushed.
            if (conta != null
                    && conta.isFechada()
                    && conta.isAbertaOffline()) {
                final List itens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());
                if (!Util.collectionNullOrEmpty(itens)) {
                    SincronizadorEvlarix.replicarContaParaServidorPrimario(conta, itens);
                }
            }
        }
        // A null or zero RPS id leaves itemOperacao null, so the request carries no RPS and only
        // the current operation is updated at the end.
        if (!Util.longNullOuZero(operacaoAtual.getIdRps())) {
            itemOperacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacaoAtual.getIdRps());
        }
        // The request bundles the operation and its optional RPS so both go in one remote call.
        OperacaoRequest operacaoRequest = new OperacaoRequest();
        operacaoRequest.setOperacao(operacaoAtual);
        operacaoRequest.setRps(itemOperacao);

        // If this call throws, none of the local updates below run.
        this.clientReplicacao.operacao(operacaoRequest);

        this.pdvControl.getLog().escreve("", this.getLogOperacao(operacaoAtual));
        // Every supervisor control attached to the operation gets the same update used for
        // controls replicated without an operation.
        if (!Util.collectionNullOrEmpty(operacaoAtual.getControleSupervisorPdvs())) {
            for (final Iterator<ControleSupervisorPdv> iterator2 = operacaoAtual.getControleSupervisorPdvs().iterator(); iterator2.hasNext();) {
                final ControleSupervisorPdv supervisorPdv = iterator2.next();
                this.marcarControleSupervisor(supervisorPdv.getId());
            }
        }
        // The calculator update runs only when the closing feature is active under the licence and
        // the operation has a calculator.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)
                && operacaoAtual.getCalculadora() != null) {
            this.marcarCalculadoraFechamentoReplicada(operacaoAtual.getCalculadora().getId());
        }
        // The RPS operation is updated with its own replication id, before the current operation.
        if (itemOperacao != null) {
            this.marcarOperacao(itemOperacao.getId(), StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR.getId(), itemOperacao.getReplicacao().getId());
        }
        this.marcarOperacao(operacaoAtual.getId(), StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR.getId(), operacaoAtual.getReplicacao().getId());
    }

    /**
     * Cancellation operations are sent first, then standalone cancellation records; each list is
     * capped at 100 rows per run.
     */
    private void replicarCancelamentos() throws UnicoMensagemUsuarioException {
        final List<Operacao> operacoes = OperacaoRN.getInstance().buscarOperacoesDeCancelamentoPendentes(100);
        for (final Iterator<Operacao> iterator = operacoes.iterator(); iterator.hasNext();) {
            final Operacao operacao = iterator.next();
            this.replicarCancelamento(operacao);
        }
        final List<CancelamentoOperacao> cancelamentos = CancelamentoOperacaoRN.getInstance().buscarListaCancelamentosPendentesReplicacao(100);
        for (final Iterator<CancelamentoOperacao> iterator2 = cancelamentos.iterator(); iterator2.hasNext();) {
            final CancelamentoOperacao cancelamento = iterator2.next();
            this.replicarCancelamentoNfcePendente(cancelamento);
        }
    }

    /**
     * Sends a cancellation operation together with its RPS and its cancellation record; either of
     * these may be null.
     */
    private void replicarCancelamento(final Operacao operacaoAtual) throws UnicoMensagemUsuarioException {
        final Operacao itemOperacao = OperacaoRN.getInstance().buscarRps(operacaoAtual);
        final CancelamentoOperacao cancelamentoOperacao = CancelamentoOperacaoRN.getInstance().buscarPorIdOperacao(operacaoAtual.getId());
        OperacaoRequest operacaoRequest = new OperacaoRequest();
        operacaoRequest.setRps(itemOperacao);
        operacaoRequest.setOperacao(operacaoAtual);
        operacaoRequest.setCancelamentoOperacao(cancelamentoOperacao);
        // If this call throws, the log line and the updates after it are skipped.
        this.clientReplicacao.cancelamentoOperacao(operacaoRequest);

        this.pdvControl.getLog().escreve("", SeparaPagamentos.IIiIiiiIIIII("") + this.getLogOperacao(operacaoAtual));
        // The cancellation record is updated only when one was found for this operation id.
        if (cancelamentoOperacao != null) {
            this.marcarCancelamento(cancelamentoOperacao.getId());
        }
        // The current operation gets the confirmed-on-server status; the RPS, if present, gets the
        // same status right after.
        this.marcarOperacao(operacaoAtual.getId(), StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR.getId(), operacaoAtual.getReplicacao().getId());
        if (itemOperacao != null) {
            this.marcarOperacao(itemOperacao.getId(), StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR.getId(), operacaoAtual.getReplicacao().getId());
        }
    }

    /**
     * Sends a cancellation record still pending for an NFC-e, together with the operation it
     * references.
     */
    private void replicarCancelamentoNfcePendente(final CancelamentoOperacao cancelamento) throws UnicoMensagemUsuarioException {
        final Operacao operacao = OperacaoRN.getInstance().buscarPorId(cancelamento.getIdOperacao());
        OperacaoRequest operacaoRequest = new OperacaoRequest();
        operacaoRequest.setOperacao(operacao);
        operacaoRequest.setCancelamentoOperacao(cancelamento);
        // When the referenced operation is not found, nothing is sent or logged.
        if (operacao != null) {
            this.clientReplicacao.cancelamentoNfcePendente(operacaoRequest);
            this.pdvControl.getLog().escreve("", PedidoAutorizacaoEcf.IIiIiiiIIIII("") + this.getLogOperacao(operacao));
        }
        // This update runs whether or not the operation was found, so a cancellation whose
        // operation is missing is still updated.
        this.marcarCancelamento(cancelamento.getId());
    }

    private void replicarLogOperacao() throws UnicoMensagemUsuarioException {
        final List<LogOperacao> logOperacoes = LogOperacaoRN.getInstance().buscarListaPendenteReplicacao();
        for (final Iterator<LogOperacao> iterator = logOperacoes.iterator(); iterator.hasNext();) {
            final LogOperacao logOperacao = iterator.next();
            this.replicarLogOperacao(logOperacao);
        }
    }

    /**
     * Sends one operation log entry, then runs a native update with the entry's id as its only
     * parameter.
     */
    private void replicarLogOperacao(final LogOperacao logOperacao) throws UnicoMensagemUsuarioException {
        this.clientReplicacao.logOperacao(logOperacao);
        final SqlNativo sqlNativo = new SqlNativo(SeparaPagamentos.IIiIiiiIIIII(""));
        sqlNativo.setLong(1, logOperacao.getId());
        sqlNativo.executaUpdate();
        sqlNativo.close();
    }

    /**
     * Supervisor controls of the PDV kind come first, then gourmet controls; the PDV list is
     * requested with the argument 0L.
     */
    private void replicarControleSupervisorSemOperacao() throws UnicoMensagemUsuarioException {
        List<ControleSupervisorPdv> controleSupervisorPdvs = ControleSupervisorPdvCommonRN.getInstance().getListControleSupervisorFaltaReplicar(0L);
        for (Iterator<ControleSupervisorPdv> iterator = controleSupervisorPdvs.iterator(); iterator.hasNext();) {
            final ControleSupervisorPdv controleSupervisorPdv = iterator.next();
            this.replicarControleSupervisorSemOperacao(controleSupervisorPdv);
        }
        final List<ControleSupervisorGourmet> controlesGourmet = ControleSupervisorGourmetRN.getInstance().buscarListaParaReplicar();
        for (Iterator<ControleSupervisorGourmet> iterator2 = controlesGourmet.iterator(); iterator2.hasNext();) {
            final ControleSupervisorGourmet controle = iterator2.next();
            this.replicarControleSupervisorSemOperacao(controle);
        }
    }

    /**
     * Sends a gourmet supervisor control, logs its hash, date and time, supervisor, user and
     * release type, then updates it by id.
     */
    private void replicarControleSupervisorSemOperacao(final ControleSupervisorGourmet controle) throws UnicoMensagemUsuarioException {
        this.clientReplicacao.controleSupervisorGourmet(controle);
        this.pdvControl.getLog().escreve("", PedidoAutorizacaoEcf.IIiIiiiIIIII("") + controle.getHash() + SeparaPagamentos.IIiIiiiIIIII("")
                + controle.getDataHora() + PedidoAutorizacaoEcf.IIiIiiiIIIII("") + controle.getIdUsuarioSupervisor() + SeparaPagamentos.IIiIiiiIIIII("")
                + controle.getIdUsuario() + PedidoAutorizacaoEcf.IIiIiiiIIIII("") + controle.getTipoLiberacao() + SeparaPagamentos.IIiIiiiIIIII(""));
        this.marcarControleSupervisorGourmet(controle.getId());
    }

    /**
     * Same flow as the gourmet variant, but for a PDV supervisor control; it uses the client's
     * controleSupervisor call and the update shared with replicarOperacao.
     */
    private void replicarControleSupervisorSemOperacao(final ControleSupervisorPdv controle) throws UnicoMensagemUsuarioException {
        this.clientReplicacao.controleSupervisor(controle);
        this.pdvControl.getLog().escreve("", PedidoAutorizacaoEcf.IIiIiiiIIIII("") + controle.getHashControle() + SeparaPagamentos.IIiIiiiIIIII("")
                + controle.getDataHora() + PedidoAutorizacaoEcf.IIiIiiiIIIII("") + controle.getIdUsuarioSupervisor() + SeparaPagamentos.IIiIiiiIIIII("")
                + controle.getIdUsuario() + PedidoAutorizacaoEcf.IIiIiiiIIIII("") + controle.getTipoLiberacao() + SeparaPagamentos.IIiIiiiIIIII(""));
        this.marcarControleSupervisor(controle.getId());
    }

    /**
     * Sends each ECF returned by the business rule, one remote call and one local update per ECF.
     */
    private void replicarEcfs() throws UnicoMensagemUsuarioException {
        final List<Ecf> ecfs = EcfRN.getInstance().buscarEcfsParaReplicar();
        for (final Iterator<Ecf> iterator = ecfs.iterator(); iterator.hasNext();) {
            final Ecf ecf = iterator.next();
            this.replicaEcf(ecf);
        }
    }

    /**
     * The native update is bound to the ECF id and runs only after the send returns.
     */
    private void replicaEcf(final Ecf ecf) throws UnicoMensagemUsuarioException {
        this.clientReplicacao.ecf(ecf);
        final SqlNativo sqlNativo = new SqlNativo(PedidoAutorizacaoEcf.IIiIiiiIIIII(""));
        sqlNativo.setLong(1, ecf.getId());
        sqlNativo.executaUpdate();
        sqlNativo.close();
    }

    private void replicarReducoesZ() throws UnicoMensagemUsuarioException {
        final List<ReducaoZ> reducaoZs = ReducaoZRN.getInstance().buscarReducaoZParaReplicar();
        for (final Iterator<ReducaoZ> iterator = reducaoZs.iterator(); iterator.hasNext();) {
            final ReducaoZ reducaoZ = iterator.next();
            this.replicarReducaoZ(reducaoZ);
        }
    }

    /**
     * Public and synchronized on this task instance, so two calls on the same instance never run
     * at the same time; it is also reached through the loop in replicarReducoesZ.
     */
    public synchronized void replicarReducaoZ(final ReducaoZ reducaoZ) throws UnicoMensagemUsuarioException {
        this.clientReplicacao.reducaoz(reducaoZ);
        final SqlNativo sqlNativo = new SqlNativo(SeparaPagamentos.IIiIiiiIIIII(""));
        sqlNativo.setLong(1, reducaoZ.getId());
        sqlNativo.executaUpdate();
        sqlNativo.close();
    }

    /**
     * ECF documents are capped at 100 per run.
     */
    private void replicarDocumentosEcf() throws UnicoMensagemUsuarioException {
        final List<DocumentoEcf> documentos = DocumentoEcfRN.getInstance().buscarDocumentosParaReplicar(100);
        for (final Iterator<DocumentoEcf> iterator = documentos.iterator(); iterator.hasNext();) {
            final DocumentoEcf ecf = iterator.next();
            this.replicaDocumentoEcf(ecf);
        }
    }

    /**
     * Sends one ECF document, then runs a native update bound to its id.
     */
    private void replicaDocumentoEcf(final DocumentoEcf documento) throws UnicoMensagemUsuarioException {
        this.clientReplicacao.documentoEcf(documento);
        final SqlNativo sqlNativo = new SqlNativo(PedidoAutorizacaoEcf.IIiIiiiIIIII(""));
        sqlNativo.setLong(1, documento.getId());
        sqlNativo.executaUpdate();
        sqlNativo.close();
    }

    /**
     * Pushes the status of other PDVs listed by the business rule. No local update follows, so the
     * same rows can be sent again on the next run.
     */
    private void replicarStatusPdvSecundarios() {
        // Only the replicating register forwards these status rows.
        if (!this.pdvControl.isCaixaReplicador()) {
            return;
        }

        // The filial code and PDV number identify this register's own row, which is skipped below.
        final String filial = this.pdvControl.getSessao().getFilial().getCodigo();
        final int pdv = this.pdvControl.getNumeroPdvInt();

        List<StatusPdv> statusPdvs = StatusPdvRN.getInstance().buscarListaParaExibirStatus();
        for (Iterator<StatusPdv> iterator = statusPdvs.iterator(); iterator.hasNext();) {
            final StatusPdv statusPdv = iterator.next();
            // A row is skipped only when both the filial and the PDV match this register.
            if (statusPdv.getFilial().equals(filial)
                    && statusPdv.getPdv().equals(pdv)) {
                continue;
            }
            this.clientReplicacao.statusPdv(statusPdv);
        }
    }

    /**
     * Sends each system event returned by the business rule, one at a time.
     */
    private void replicarEventoSistema() throws UnicoMensagemUsuarioException {
        final List<EventoSistema> eventosSistema = EventoSistemaCommonRN.getInstance().buscarListaPendenteReplicacao();
        for (final Iterator<EventoSistema> iterator = eventosSistema.iterator(); iterator.hasNext();) {
            final EventoSistema eventoSistema = iterator.next();
            this.replicarEventoSistema(eventoSistema);
        }
    }

    /**
     * Sends one system event, then runs a native update bound to its id.
     */
    private void replicarEventoSistema(final EventoSistema eventoSistema) throws UnicoMensagemUsuarioException {
        this.clientReplicacao.eventoSistema(eventoSistema);
        final SqlNativo sqlNativo = new SqlNativo(SeparaPagamentos.IIiIiiiIIIII(""));
        sqlNativo.setLong(1, eventoSistema.getId());
        sqlNativo.executaUpdate();
        sqlNativo.close();
    }

    /**
     * Runs a native update with three parameters bound in order: status, operation id and the id
     * passed as the third argument. The pos counter keeps the parameter order matching the
     * statement.
     */
    private void marcarOperacao(Long operacaoId, int status, int statusRpsId) {
        int pos = 1;
        SqlNativo sqlNativo = new SqlNativo(PedidoAutorizacaoEcf.IIiIiiiIIIII(""));
        sqlNativo.setInt(pos++, status);
        sqlNativo.setLong(pos++, operacaoId);
        sqlNativo.setInt(pos++, statusRpsId);

        sqlNativo.executaUpdate();
        sqlNativo.close();
    }

    /**
     * Native update bound to the cancellation id; it is used by both cancellation paths.
     */
    private void marcarCancelamento(final Long cancelamentoId) {
        final SqlNativo sqlNativo5 = new SqlNativo(SeparaPagamentos.IIiIiiiIIIII(""));
        sqlNativo5.setLong(1, cancelamentoId);
        sqlNativo5.executaUpdate();
        sqlNativo5.close();
    }

    /**
     * Native update bound to a PDV supervisor control id; it is called from both the operation
     * path and the path without an operation.
     */
    private void marcarControleSupervisor(final Long controleId) {
        final SqlNativo sqlNativo6 = new SqlNativo(PedidoAutorizacaoEcf.IIiIiiiIIIII(""));
        sqlNativo6.setLong(1, controleId);
        sqlNativo6.executaUpdate();
        sqlNativo6.close();
    }

    /**
     * Native update bound to a gourmet supervisor control id.
     */
    private void marcarControleSupervisorGourmet(final Long controleId) {
        final SqlNativo sqlNativo6 = new SqlNativo(SeparaPagamentos.IIiIiiiIIIII(""));
        sqlNativo6.setLong(1, controleId);
        sqlNativo6.executaUpdate();
        sqlNativo6.close();
    }

    /**
     * Native update bound to the closing calculator id; it is only reached when the closing
     * feature is active.
     */
    private void marcarCalculadoraFechamentoReplicada(final Long calculadoraId) {
        final SqlNativo sqlNativo9 = new SqlNativo(PedidoAutorizacaoEcf.IIiIiiiIIIII(""));
        sqlNativo9.setLong(1, calculadoraId);
        sqlNativo9.executaUpdate();
        sqlNativo9.close();
    }

    /**
     * Builds the log text by joining id, filial, date, user, PDV, sequence and type description
     * with fixed separators, then NFC-e number or COO, then UUID. The NFC-e number is used when
     * isNfce is true, the COO otherwise.
     */
    private String getLogOperacao(final Operacao operacao) {
        return SeparaPagamentos.IIiIiiiIIIII("")
                + operacao.getId()
                + PedidoAutorizacaoEcf.IIiIiiiIIIII("")
                + operacao.getFilial() + SeparaPagamentos.IIiIiiiIIIII("")
                + operacao.getData() + PedidoAutorizacaoEcf.IIiIiiiIIIII("")
                + operacao.getUsuario() + SeparaPagamentos.IIiIiiiIIIII("")
                + operacao.getPdv() + PedidoAutorizacaoEcf.IIiIiiiIIIII("")
                + operacao.getSequencia() + SeparaPagamentos.IIiIiiiIIIII("")
                + operacao.getTipo().getDescricao()
                + (operacao.isNfce() ? (PedidoAutorizacaoEcf.IIiIiiiIIIII("") + operacao.getNumeroNfce()) : (SeparaPagamentos.IIiIiiiIIIII("") + operacao.getCoo()))
                + PedidoAutorizacaoEcf.IIiIiiiIIIII("")
                + operacao.getUuid()
                + SeparaPagamentos.IIiIiiiIIIII("");
    }

    /**
     * Sends every integrated POS record returned by the business rule.
     */
    private void replicarPosIntegrado() throws UnicoMensagemUsuarioException {
        List<PosIntegrado> dados = PosIntegradoRN.getInstance().buscarListaPendenteReplicacao();

        for (Iterator<PosIntegrado> iterator = dados.iterator(); iterator.hasNext();) {
            PosIntegrado posIntegrado = iterator.next();
            this.replicarPosIntegrado(posIntegrado);
        }
    }

    /**
     * SneakyThrows lets checked exceptions from building or closing the Sql escape without being
     * declared.
     */
    @SneakyThrows
    private void replicarPosIntegrado(final PosIntegrado posIntegrado) throws UnicoMensagemUsuarioException {
        this.clientReplicacao.posIntegrado(posIntegrado);
        // Builds an update that sets a single column to 0 on the row with this record's id, in the
        // table named by the business rule.
        UUpdate update = new UUpdate(PosIntegradoRN.getInstance().getTabela(), PosIntegrado.class, posIntegrado.getId(), new ColunaUPD(PedidoAutorizacaoEcf.IIiIiiiIIIII(""), 0));
        // Try-with-resources closes the statement even when the update throws.
        try (Sql sql = new Sql(update);) {
            sql.executaUpdate();
        }
    }

    /**
     * Pushes customer accounts that have no operation to the primary server, one at a time;
     * SneakyThrows lets the Sql exceptions escape as it does in replicarPosIntegrado.
     */
    @SneakyThrows
    private void replicarContasSemOperacaoServidorPrimario() throws UnicoMensagemUsuarioException {
        // Only the replicating register pushes accounts to the primary server.
        if (!this.pdvControl.isCaixaReplicador()) {
            return;
        }

        List<ContaCliente> contas = ContaClienteRN.getInstance().buscarContasSemOperacaoReplicarServidorPrimario();

        for (ContaCliente conta : contas) {
            List itens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());
            // An account without items is neither pushed nor updated, so it can come back on the
            // next run.
            if (Util.collectionNullOrEmpty(itens)) {
                continue;
            }
            SincronizadorEvlarix.replicarContaParaServidorPrimario(conta, itens);
            // After the push, the account's replication column is set to the REPLICADO status id,
            // so a push that throws leaves the column unchanged.
            UUpdate update = new UUpdate(ContaClienteRN.getInstance().getTabela(), ContaCliente.class, conta.getId(),
                    new ColunaUPD(SeparaPagamentos.IIiIiiiIIIII(""), StatusReplicacaoServidorPrimario.REPLICADO.getId()));
            try (Sql sql = new Sql(update)) {
                sql.executaUpdate();
            }
        }
    }
}
