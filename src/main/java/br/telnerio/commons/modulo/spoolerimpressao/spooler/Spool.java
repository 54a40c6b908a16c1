/*
 * Queues print jobs and prints them one at a time on a single daemon worker thread. queueJob saves
 * the request to a file under getDiretorio before adding the job. The worker takes jobs in FIFO
 * order and sends the data to every leaf printer of the job's print point. The file is deleted on
 * success or cancellation and kept on failure. Listeners are called on the thread that causes each
 * transition.
 */
package br.telnerio.commons.modulo.spoolerimpressao.spooler;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoFolhaRN;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.XorStringDecoderB;

/**
 * Fila do spooler: guarda cada trabalho no disco, imprime um por vez no ponto de impressao do pedido e avisa os
 * ouvintes de cada mudanca de situacao.
 */
public class Spool {

    /**
     * Unbounded, thread-safe FIFO shared by the threads that queue jobs and by the worker; take
     * blocks while it is empty.
     */
    private final BlockingQueue<PrintJob> fila = new LinkedBlockingQueue<>();

    /**
     * Copy-on-write lets listeners be added or removed while a notification loop is running,
     * without ConcurrentModificationException.
     */
    private final List<PrintJobListener> listeners = new CopyOnWriteArrayList<>();

    private Thread processador;

    public void addPrintJobListener(PrintJobListener listener) {
        listeners.add(listener);
    }

    public void removePrintJobListener(PrintJobListener listener) {
        listeners.remove(listener);
    }

    /** Coloca o trabalho na fila; o pedido e gravado no disco quando ainda nao esta. */
    public void queueJob(PrintJob printJob) {
        // Only a job that has a request and no file yet is written, so a requeued job keeps its
        // existing file.
        if (printJob.getPrintRequestFile() == null && printJob.getRequest() != null) {
            // Combining the millisecond clock with nanoTime keeps the names of two jobs queued in
            // the same millisecond apart.
            File arquivo = new File(getDiretorio(), System.currentTimeMillis() + XorStringDecoderB.decode("") + System.nanoTime());
            try {
                PrintRequestIO.writeToDisk(arquivo, printJob.getRequest());
                printJob.setPrintRequestFile(arquivo);
            } catch (IOException e) {
                SpoolerLogger.erro(XorStringDecoderB.decode(""), e);
            }
        }
        // The status is forced to QUEUED, even for a job that had FAILED. Listeners run on the
        // caller's thread, so a slow listener delays PrintServer's reply.
        printJob.setStatus(PrintJobStatus.QUEUED);
        fila.add(printJob);
        for (PrintJobListener listener : listeners) {
            listener.queued(printJob);
        }
    }

    /** Retira da fila um trabalho que ainda nao comecou a ser impresso; false quando ja nao esta na fila. */
    public boolean cancelJob(PrintJob printJob) {
        // remove matches by identity, since PrintJob does not override equals. It returns false
        // once the worker has taken the job, and listeners are not told about a cancellation.
        if (!fila.remove(printJob)) {
            return false;
        }
        printJob.setStatus(PrintJobStatus.CANCELLED);
        excluirArquivo(printJob);
        return true;
    }

    /**
     * The synchronized null check allows at most one worker. The field is never cleared, so once
     * the worker has stopped, start does not create another.
     */
    public synchronized void start() {
        if (processador != null) {
            return;
        }
        processador = new Thread(this::processar, XorStringDecoderB.decode(""));
        processador.setDaemon(true);
        processador.start();
    }

    private void processar() {
        // Runs until interrupted. Restoring the interrupt flag after take is interrupted keeps the
        // thread's state accurate before returning.
        while (!Thread.currentThread().isInterrupted()) {
            PrintJob printJob;
            try {
                printJob = fila.take();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            imprimir(printJob);
        }
    }

    /**
     * A null or unknown print point, a printer missing from the system list, or any exception
     * while printing marks the job FAILED. Leaves already printed before the failure are not
     * undone.
     */
    private void imprimir(PrintJob printJob) {
        printJob.setStatus(PrintJobStatus.PRINTING);
        for (PrintJobListener listener : listeners) {
            listener.printing(printJob);
        }
        try {
            PrintRequest request = printJob.getRequest();
            PontoImpressao pontoImpressao = buscarPontoImpressao(request.getCodigoPontoImpressao());
            if (pontoImpressao == null) {
                throw new IllegalStateException(XorStringDecoderB.decode("") + request.getCodigoPontoImpressao());
            }
            // ponto raiz: imprime em cada ponto folha dele
            for (PontoImpressao folha : PontoImpressaoFolhaRN.getInstance().buscarFolhas(pontoImpressao)) {
                // Each leaf of the point found has its own printer and settings; null leaves are
                // skipped.
                if (folha == null) {
                    continue;
                }
                // The leaf's printer must be among ImpressoraNaoFiscal.getImpressoras; otherwise
                // the whole job fails at this leaf.
                if (!ImpressoraNaoFiscal.getImpressoras().contains(folha.getImpressora())) {
                    throw new IllegalStateException(XorStringDecoderB.decode("") + folha.getImpressora());
                }
                // impressora nao fiscal do modelo do ponto, como na impressao sem spooler
                ImpressoraNaoFiscal impressora = ImpressoraNaoFiscalFactory.getImpressora(folha.getModeloImpressora());
                // Each leaf gets a new printer object, configured with the leaf's partial cut,
                // line spacing and paper feed before it is initialized.
                impressora.setCorteParcial(folha.isCorteParcial());
                impressora.setEspacamentoEntreLinhas(folha.getEspacoEntreLinhas().doubleValue());
                impressora.inicializa(folha.getImpressora(), folha.getNumLinhasAvancoPapel(), null, false);
                // The whole payload is turned into text with the charset name given here and
                // printed in one call per leaf.
                impressora.imprimir(new String(request.getData(), XorStringDecoderB.decode("")));
            }

            printJob.setStatus(PrintJobStatus.FINALIZED);
            excluirArquivo(printJob);
            for (PrintJobListener listener : listeners) {
                listener.finalized(printJob);
            }
        } catch (Exception e) {
            // O arquivo fica no disco: o trabalho volta para a fila quando o spooler for reiniciado
            printJob.setStatus(PrintJobStatus.FAILED);
            // The job's description goes into the log entry so the failed job can be identified.
            SpoolerLogger.erro(XorStringDecoderB.decode("") + printJob.getDescription(), e);
            for (PrintJobListener listener : listeners) {
                listener.failed(printJob);
            }
        }
    }

    /**
     * Returns null for a null, blank or non-numeric code, and the job then fails with the
     * not-found message; a code like " 12 " is trimmed and looked up as 12.
     */
    private static PontoImpressao buscarPontoImpressao(String codigo) {
        if (Util.stringNullOrEmpty(codigo)) {
            return null;
        }
        try {
            return PontoImpressaoFolhaRN.getInstance().buscarPorCodigo(Long.valueOf(codigo.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The file reference is always cleared, even when delete fails; a file that could not be
     * deleted is only logged.
     */
    private static void excluirArquivo(PrintJob printJob) {
        File arquivo = printJob.getPrintRequestFile();
        if (arquivo != null && arquivo.exists() && !arquivo.delete()) {
            SpoolerLogger.erro(XorStringDecoderB.decode("") + arquivo);
        }
        printJob.setPrintRequestFile(null);
    }

    /** Pasta onde os pedidos aguardam impressao (a mesma que o spooler le ao iniciar). */
    static File getDiretorio() {
        // A new File is built on each call; PrintRequestIO.writeToDisk creates the folder when it
        // is missing.
        return new File(Util.getDiretorioAplicacao() + XorStringDecoderB.decode(""));
    }
}
