/*
 * Dialog that runs either the authorization or the status update of one manifest in a SwingWorker
 * and shows progress messages in a read-only log. The constructor sets up the components and the
 * worker, and doProcesso starts it. processar runs on the worker thread: it disables Cancel,
 * registers a listener that appends each manager message through logar, and calls the operation
 * chosen by processo. done reads the outcome, logs it and stops the progress bar. The window
 * ignores the close button, so the relabelled Cancel button is the way out.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.sistema.Launcher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

/**
 * Janela de processamento MDFE
 * @see {@link UnicoDialog}
 *
 */
public class JanelaProcessoMDFE extends UnicoDialog {

  /**
   * Values for processo; any other value makes processar call neither operation, yet it still
   * reports success.
   */
  public static final int AUTORIZAR = 0;
  public static final int ATUALIZAR = 1;

  private final int processo;
  private final Long idManifesto;
  private final transient SwingWorker<Boolean, Void>
      worker;
  private JScrollPane scrollPane;
  private JProgressBar progressBar;
  private UnicoTextArea txtLog;

  JanelaProcessoMDFE(final int processo, final Long idManifesto) {
    super(XorStringDecoderA.decode(""));
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    getTxtLog().setEditable(false);
    getProgressBar().setIndeterminate(true);

    this.processo = processo;
    this.idManifesto = idManifesto;
    worker = new SwingWorker<Boolean, Void>() {
      @Override
      protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
        return processar();
      }

      @Override
      protected void done() {
        boolean sucesso = false;
        try {
          // get returns processar's result, which is true whenever no exception was thrown.
          sucesso = get().booleanValue();
        } catch (InterruptedException | ExecutionException exv) {
          // A user-facing error from the manager arrives wrapped in ExecutionException; the
          // wrapper's message is logged and the dialog finishes normally. Any other failure is
          // rethrown as UnicoException before terminarProcesso runs.
          if (exv.getCause() instanceof UnicoMensagemUsuarioException) {
            logar(exv.getMessage());
          } else {
            throw new UnicoException(XorStringDecoderA.decode(""), exv);
          }
        }
        if (sucesso) {
          logar(XorStringDecoderA.decode(""));
        }
        terminarProcesso();
      }
    };

    getBotaoCancelar().setText(XorStringDecoderA.decode(""));
    getBotaoOk().setVisible(false);
  }

  /**
   * A SwingWorker runs only once, so later calls on the same dialog do not repeat the process.
   */
  public void doProcesso() {
    worker.execute();
  }

  private boolean processar() throws UnicoMensagemUsuarioException {
    getBotaoCancelar().setEnabled(false);
    // Registering the listener also creates the MdfeManager if needed, which may throw and end the
    // process before any operation runs; the int argument is ignored.
    MdfeManagerView.
        getInstance().
        setListenerProcesso((final String s, final int b) -> logar(s));
    if (processo == AUTORIZAR) {
      MdfeManagerView.getInstance().processaMdfe(idManifesto);
    } else if (processo == ATUALIZAR) {
      MdfeManagerView.getInstance().atualizarMdfe(idManifesto);
    }
    return true;
  }

  private void terminarProcesso() {
    getProgressBar().setIndeterminate(false);
    getBotaoCancelar().setEnabled(true);
  }

  @Override
  protected JPanel criarContentPanel() {
    final UnicoPanel panel = new UnicoPanel(new BorderLayout());
    panel.add(getProgressBar(), XorStringDecoderA.decode(""));
    panel.add(getScrollPane(), XorStringDecoderA.decode(""));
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
      txtLog.setName(XorStringDecoderA.decode(""));
    }
    return txtLog;
  }

  protected void logar(final String log) {
    logar(log, true);
  }

  protected void logar(final String log, final boolean quebrarLinha) {
    getTxtLog().append(log);
    if (quebrarLinha) {
      getTxtLog().append(Util.newLine());
    }
    // Moves the caret to the last character so the log scrolls to the newest line; the area must
    // hold at least one character at this point.
    getTxtLog().setCaretPosition(getTxtLog().getText().length() - 1);
  }

  /**
   * Atualiza a filial da janela principal quando for a filial do contexto.
   * @param filial Filial a ser atualizada
   */
  public void atualizaContextoFilial(final Filial filial) {
    // The main window is updated only when the context filial has the same id as the given one;
    // for example, ids 3 and 3 update it, while 3 and 4 leave it unchanged. filial must not be
    // null.
    if (Contexto.getInstance() != null
        && Contexto.getInstance().getFilial() != null
        && Contexto.getInstance().getFilial().getId().equals(filial.getId())
    && Launcher.getLauncher() != null) {
      Launcher.
          getLauncher().
          getJanelaPrincipal().
          setFilial(filial);
    }
  }

}
