/*
 * Runs one of two GNRE manager operations on a SwingWorker and shows each progress message in a
 * read-only log under an indeterminate progress bar. Callers choose the operation with
 * setTipoProcesso and then call doProcesso, because the worker reads tipoProcesso only when it
 * starts running. Each operation passes its messages to mandarMensagem through a callback that
 * drops the message type. When the worker ends, done reports user-facing errors in the log and
 * then calls terminarProcesso, which stops the progress bar and enables the cancel button.
 */
package br.telnerio.desktop.modulo.gnre.ww;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoValicacaoXSDException;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.gnre.GnreManager;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoder;

public class JanelaProcessoGNRE extends UnicoDialog {

    /**
     * Stays null when the no-argument constructor is used, and it is handed unchanged to
     * GnreManager.processarGnres.
     */
    private List<Long> listaIdsGnre;
    private final SwingWorker<Boolean, Void> worker;

    /**
     * Defaults to PROCESSAR_GNRES, so a caller that never calls setTipoProcesso gets GNRE
     * processing.
     */
    TipoProcessoJanelaGNRE tipoProcesso = TipoProcessoJanelaGNRE.PROCESSAR_GNRES;

    private JScrollPane scrollPane;
    private JProgressBar progressBar;
    private UnicoTextArea txtLog;

    /**
     * Chains to the no-argument constructor first, so the components and the worker already exist
     * when the ids are stored.
     */
    JanelaProcessoGNRE(List<Long> ids) {
        this();
        this.listaIdsGnre = ids;
    }


    public JanelaProcessoGNRE() {
        super("");
        // The window's close control does nothing, so the dialog stays open while the worker runs.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        getTxtLog().setEditable(false);
        getProgressBar().setIndeterminate(true);
        // The worker is built once per dialog, and a SwingWorker runs doInBackground at most once,
        // so only the first doProcesso call has any effect.
        worker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                setTitle(tipoProcesso.getDescricaoProcesso());
                if (tipoProcesso.equals(TipoProcessoJanelaGNRE.PROCESSAR_GNRES)) {
                    return processarGnres();
                } else if (tipoProcesso.equals(TipoProcessoJanelaGNRE.CARREGAR_CONFIG_ESTADOS)) {
                    return carregarConfigEstados();
                }
                // Any other process type does no work and reports false.
                return false;
            }

            @Override
            protected void done() {
                // get rethrows a failure from doInBackground wrapped in an ExecutionException, and
                // the catch below inspects its cause.
                try {
                    get();
                } catch (final InterruptedException | ExecutionException e) {
                    // Any cause other than a user-message exception is rethrown wrapped in
                    // UnicoException. That includes an interruption, where the cause is not that
                    // type, and in that case terminarProcesso below does not run.
                    if (!(e.getCause() instanceof UnicoMensagemUsuarioException)) {
                        throw new UnicoException(XorStringDecoder.decryptWithFixedKey(""), e);
                    }
                    UnicoTratamentoExcecao.logar(e.getCause());
                    final UnicoMensagemUsuarioException cause = (UnicoMensagemUsuarioException) e.getCause();
                    // Shows the message without its error code, and if the error came from XSD
                    // validation, adds the validation detail as a second line.
                    mandarMensagem(cause.getMensagemSemCodigoDeErro());
                    if (cause.getCause() instanceof UnicoValicacaoXSDException) {
                        mandarMensagem(((UnicoValicacaoXSDException) cause.getCause()).getMessage());
                    }
                }
                // Runs after a successful result or after a handled user-message error.
                terminarProcesso();
            }
        };

        getBotaoCancelar().setText(XorStringDecoder.decryptWithFixedKey(""));
        getBotaoOk().setVisible(false);
    }

    public void setTipoProcesso(TipoProcessoJanelaGNRE tipo) {
        this.tipoProcesso = tipo;
    }

    public void doProcesso() {
        worker.execute();
    }

    final boolean carregarConfigEstados() {

        // Each call builds a new manager from the current session and forwards only the text of
        // each message to the log.
        GnreManager gnreManager = new GnreManager(Contexto.getInstance().getSessao());
        gnreManager.carregarConfigEstados((texto, tipoMensagem) -> mandarMensagem(texto));

        return true;
    }

    final boolean processarGnres() throws UnicoMensagemUsuarioException {

        GnreManager gnreManager = new GnreManager(Contexto.getInstance().getSessao());
        gnreManager.processarGnres(listaIdsGnre, (texto, tipoMensagem) -> mandarMensagem(texto));

        return true;
    }

    final void terminarProcesso() {
        getProgressBar().setIndeterminate(false);
        getBotaoCancelar().setEnabled(true);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        panel.add(getProgressBar(), XorStringDecoder.decryptWithFixedKey(""));
        panel.add(getScrollPane(), XorStringDecoder.decryptWithFixedKey(""));
        return panel;
    }

    public JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane(getTxtLog());
            scrollPane.setPreferredSize(new Dimension(500, 300));
        }
        return scrollPane;
    }

    public JProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = new JProgressBar();
            progressBar.setPreferredSize(new Dimension(500, 30));
        }
        return progressBar;
    }

    private UnicoTextArea getTxtLog() {
        if (txtLog == null) {
            txtLog = new UnicoTextArea("");
            txtLog.setLineWrap(true);
            txtLog.setName(XorStringDecoder.decryptWithFixedKey(""));
        }
        return txtLog;
    }

    final void mandarMensagem(String texto) {
        getTxtLog().append(texto + Util.newLine());
        // Puts the caret on the last character so the log scrolls to the newest line. For example,
        // a log holding "ab" plus a one-character newline has length 3, so the caret goes to 2.
        getTxtLog().setCaretPosition(getTxtLog().getText().length() - 1);
    }

}
