/*
 * Processes, in the background, operations waiting in the operation table. iniciar starts one
 * daemon thread, executar loops over processarPendentes, and each operation found is run through
 * processar in its own transaction. A failure is logged and handed to registrarFalha, which
 * records a pending item and an error status in a separate transaction. reprocessar later reruns
 * processar for that pending item and deletes the item in the same transaction. The only shared
 * state is the volatile ativo flag that keeps the loop alive.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoPendencia;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PendenciaProcessamentoRN;

import java.util.ArrayList;
import java.util.List;

import evdemex.CriarSessao;
import evdemex.processa.ProcessaCancelamento;
import evdemex.processa.ProcessaOperacao;
import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderB;

/**
 * Processador das operações replicadas pelos PDVs no servidor: uma thread procura as operações a processar (ou com
 * cancelamento a processar) e processa cada uma na sua transação; a que falha vira pendência de processamento, que
 * pode ser reprocessada depois pela retaguarda.
 */
public class ProcessadorTransacoes {

    /**
     * Pause after an empty batch or an unexpected error; a non-empty batch is followed at once by
     * the next query.
     */
    private static final long INTERVALO_MS = 10_000L;
    /**
     * Maximum number of operation ids read per query.
     */
    private static final int LOTE = 50;

    /**
     * Volatile so the loop thread sees the value set by the thread calling iniciar. The loop also
     * sets it false itself when interrupted.
     */
    private volatile boolean ativo;

    /**
     * Inicia a thread do processador; o servidor secundário só replica para o principal e não processa.
     */
    public void iniciar(boolean servidorSecundario) {
        // Returns without starting a thread on a secondary server, or when the flag already shows
        // a running loop.
        if (servidorSecundario || ativo) {
            return;
        }
        ativo = true;
        Thread thread = new Thread(this::executar, XorStringDecoderB.decode(""));
        // Daemon thread, so it does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void executar() {
        while (ativo) {
            try {
                // Any count above zero loops straight back. For example, a backlog of 120
                // operations is read as batches of 50, 50 and 20 before the first pause.
                if (processarPendentes() == 0) {
                    Thread.sleep(INTERVALO_MS);
                }
            } catch (InterruptedException e) {
                // Restoring the interrupt flag and clearing ativo ends the while loop after this
                // pass.
                Thread.currentThread().interrupt();
                ativo = false;
            } catch (Throwable e) {
                PdvSrvLog.PDV_SRV.erro(e);
                try {
                    Thread.sleep(INTERVALO_MS);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    ativo = false;
                }
            }
        }
    }

    // processa um lote de operações a processar; devolve quantas foram tratadas
    private int processarPendentes() {
        List<Long> ids = new ArrayList<>();
        // Reads the ids of operations whose status is PROCESSAR or PROCESSAR_CANCELAMENTO, ordered
        // by one column, at most LOTE rows.
        try (Sql sql = new Sql(new USelect(OperacaoRN.getInstance().getTabela())
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                        StatusProcessamento.PROCESSAR.getId(), StatusProcessamento.PROCESSAR_CANCELAMENTO.getId()))
                .add(new Ordem(XorStringDecoderB.decode(""))).setLimit(LOTE))) {
            sql.executaQuery();
            while (sql.next()) {
                ids.add(sql.getLong(XorStringDecoderB.decode("")));
            }
        }
        // An id whose operation is no longer found is skipped but still counts in the returned
        // size.
        for (Long id : ids) {
            Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(id);
            if (operacao == null) {
                continue;
            }
            // The status of the reloaded operation decides whether the cancellation path or the
            // normal processing path runs.
            boolean cancelamento = operacao.getStatusProcessamento() == StatusProcessamento.PROCESSAR_CANCELAMENTO;
            try {
                // Each operation gets its own transaction, so a failure in one does not undo the
                // others in the batch.
                UnicoTransacao.persistir(() -> processar(operacao, cancelamento, false));
            } catch (Throwable e) {
                PdvSrvLog.PDV_SRV.erro(XorStringDecoderB.decode("") + id, e);
                // The failure is recorded through its own persistir call, separate from the one
                // that failed.
                registrarFalha(operacao, cancelamento, e);
            }
        }
        return ids.size();
    }

    /**
     * reprocessamento reaches only ProcessaOperacao; the cancellation path does not receive it.
     */
    private static void processar(Operacao operacao, boolean cancelamento, boolean reprocessamento) throws UnicoMensagemUsuarioException {
        if (cancelamento) {
            new ProcessaCancelamento().processar(operacao);
        } else {
            new ProcessaOperacao().processa(operacao, reprocessamento);
        }
    }

    // a operação que falhou fica com o status de erro e com a pendência registrada
    private static void registrarFalha(Operacao operacao, boolean cancelamento, Throwable erro) {
        try {
            // The pending item and the status change are written in one transaction. The operation
            // is re-read by id, so the change starts from the stored row rather than from the
            // in-memory copy used by the failed processing.
            UnicoTransacao.persistir(() -> {
                PendenciaProcessamentoRN.getInstance().incluirPendencia(operacao.getId(),
                        cancelamento ? TipoPendencia.CANCELAMENTO : TipoPendencia.PROCESSAMENTO, erro);
                Operacao atual = OperacaoRN.getInstance().buscarPorId(operacao.getId());
                // Both error statuses fall outside the two statuses processarPendentes selects, so
                // a failed operation is not picked up again automatically.
                atual.setStatusProcessamento(cancelamento ? StatusProcessamento.ERRO_PROCESSAMENTO_CANCELAMENTO : StatusProcessamento.ERRO_PROCESSAMENTO);
                OperacaoRN.getInstance().alterar(atual, CriarSessao.get(atual));
            });
        } catch (Throwable e) {
            PdvSrvLog.PDV_SRV.erro(e);
        }
    }

    /**
     * Reprocessa a operação da pendência (processamento ou cancelamento) e, dando certo, exclui a pendência.
     */
    public static void reprocessar(PendenciaProcessamento pendencia, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null pending item, or an operation that no longer exists, raises a user-message
        // exception before any transaction starts.
        if (pendencia == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(pendencia.getIdOperacao());
        if (operacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pendencia.getIdOperacao());
        }
        // Processing and deletion share one transaction; the pending item is deleted only after
        // processar returns without throwing.
        UnicoTransacao.persistir(() -> {
            processar(operacao, pendencia.getTipo() == TipoPendencia.CANCELAMENTO, true);
            PendenciaProcessamentoRN.getInstance().excluir(pendencia, sessao);
        });
    }
}
