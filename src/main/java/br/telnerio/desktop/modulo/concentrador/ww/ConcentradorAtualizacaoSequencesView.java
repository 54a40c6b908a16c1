/*
 * A modal-style dialog that runs a one-off update of the client's sequences in the background,
 * driven by the integration type configured for the current branch. The constructor wires a
 * listener that appends progress text to the log area, builds the worker and starts it at once.
 * The worker either calls the online sequence update or exports data to a text file, and both
 * routines report through the same listener. Completion re-enables the close button, which is the
 * only way out because the window's close action is ignored.
 */
package br.telnerio.desktop.modulo.concentrador.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.concentrador.TipoIntegracaoConcentrador;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorAtualizacaoDadosRN;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorListener;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorManutencaoBaseDadosRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import unnamed.StringCodec;

/**
 * Tela de atualização das sequences no cliente quando da integração com o
 * concentrador
 * 
 */
public class ConcentradorAtualizacaoSequencesView extends UnicoDialog {

    public static final long serialVersionUID = 634685981452195079L;

    /**
     * Built by iniciaWorker and started once by the constructor; it is null until iniciaWorker
     * runs.
     */
    private transient SwingWorker<Boolean, Void> worker;
    /**
     * Shared sink for progress messages: both business routines and the error handler write
     * through it into the log area.
     */
    private transient ConcentradorListener concentradorListener;

    // - Componentes - //
    private UnicoButton btnFechar;
    private UnicoLabel lbProcessoAtualizacao;
    private JProgressBar progressBar;
    private JTextArea txtLogAtualizacao;

    public ConcentradorAtualizacaoSequencesView() {
        super(StringCodec.decode(""));
        // Closing through the window frame does nothing, so the dialog can only be dismissed with
        // the close button, which stays disabled while the update runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        concentradorListener = new ConcentradorListener() {

            @Override
            public void mandaMensagem(String mensagem) {
                txtLogAtualizacao.append(mensagem + Util.newLine());
                // Moving the caret to the end of the text makes the scroll pane follow the newest
                // message.
                txtLogAtualizacao.setCaretPosition(txtLogAtualizacao.getText().length() - 1);
            }
        };

        getTxtLogAtualizacao().requestFocus();

        // Must run before worker.execute below, because worker is still null until this call
        // assigns it.
        iniciaWorker();
        getTxtLogAtualizacao().setText("");
        getLbProcessoAtualizacao().setText(StringCodec.decode(""));
        // The update reports no known total, so the bar animates without a percentage until done
        // stops it.
        getProgressBar().setIndeterminate(true);
        worker.execute();
    }

    @Override
    protected JPanel criarContentPanel() {
        setPreferredSize(new Dimension(530, 330));
        UnicoFormPanel panel = new UnicoFormPanel();

        panel.add(
                StringCodec.decode(""),
                getLbProcessoAtualizacao(), true);

        panel.add(
                StringCodec.decode(""),
                getProgressBar(), true);

        panel.add(
                StringCodec.decode(""),
                getjScrollPane1(), true);

        // Clears whatever buttons the base dialog placed there, leaving the close button as the
        // only action.
        getPanelBotoes().removeAll();
        getPanelBotoes().add(getBtnFechar());
        panel.packAllForms();
        return panel;
    }

    public JScrollPane getjScrollPane1() {
        // Builds a new scroll pane around the shared log area on every call; criarContentPanel
        // calls it once.
        JScrollPane jTxtLogAtualizacao = new JScrollPane(getTxtLogAtualizacao());
        return jTxtLogAtualizacao;
    }

    public UnicoButton getBtnFechar() {
        // Lazily created; the action listener is attached only on creation, so repeated getter
        // calls never stack duplicate listeners.
        if (btnFechar == null) {
            btnFechar = new UnicoButton(StringCodec.decode(""), IconesFactory.Botoes.FECHAR);
            btnFechar.setText(StringCodec.decode(""));
            btnFechar.setNomeAcao(StringCodec.decode(""));
            btnFechar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    btnFecharActionPerformed(evento);
                }
            });
        }
        return btnFechar;
    }

    public UnicoLabel getLbProcessoAtualizacao() {
        if (lbProcessoAtualizacao == null) {
            lbProcessoAtualizacao = new UnicoLabel();
            lbProcessoAtualizacao.setText(StringCodec.decode(""));
        }
        return lbProcessoAtualizacao;
    }

    public JProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = new JProgressBar();
            progressBar.setPreferredSize(new Dimension(501, 30));
        }
        return progressBar;
    }

    public JTextArea getTxtLogAtualizacao() {
        if (txtLogAtualizacao == null) {
            // Fifteen rows by sixty-two columns; not editable, so only the listener writes text
            // into it.
            txtLogAtualizacao = new JTextArea("", 15, 62);
            txtLogAtualizacao.setEditable(false);
            txtLogAtualizacao.setLineWrap(true);
            txtLogAtualizacao.setAutoscrolls(true);
        }
        return txtLogAtualizacao;
    }

    private void btnFecharActionPerformed(ActionEvent evento) {
        dispose();
    }

    public void iniciaWorker() {
        worker = new SwingWorker<Boolean, Void>() {

            @Override
            protected Boolean doInBackground() {
                // Disabling close at the start of the work keeps the dialog open until done
                // re-enables it.
                getBtnFechar().setEnabled(Boolean.FALSE);
                try {
                    TipoIntegracaoConcentrador tipoIntegracao = null;

                    // propriedade 142: tipo de integracao com o concentrador
                    tipoIntegracao = EnumUtils.getPorId(
                            TipoIntegracaoConcentrador.class,
                            PropriedadeRN.getInstance().getPropriedadeInt(
                            Contexto.getInstance().getFilial(),
                            142));

                    // Only the ONLINE type takes the online route; any other type, and a null
                    // lookup result, falls through to the file export.
                    if (TipoIntegracaoConcentrador.ONLINE.equals(tipoIntegracao)) {
                        ConcentradorManutencaoBaseDadosRN.getInstance().atualizaSequencesPontos(concentradorListener);
                    } else {
                        // propriedade 143: diretorio de saida da exportacao
                        String caminhoSaida = PropriedadeRN.getInstance().getPropriedadeString(
                                Contexto.getInstance().getFilial(),
                                143);

                        // A null path, or one of spaces only such as "   " that trims to empty,
                        // falls back to the user's home directory.
                        if (caminhoSaida == null || caminhoSaida.trim().equals("")) {
                            caminhoSaida = Util.getDiretorioUsuario();
                        }

                        ConcentradorAtualizacaoDadosRN.getInstance().efetuaExportacaoDadosArquivoTexto(
                                Contexto.getInstance().getSessao(),
                                new File(caminhoSaida),
                                concentradorListener,
                                Boolean.TRUE);
                    }
                } catch (UnicoMensagemUsuarioException ex) {
                    // Only this exception type is caught: its message goes to the log and the
                    // worker's result becomes FALSE.
                    concentradorListener.mandaMensagem(StringCodec.decode("") + ex.getMessage());
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }

            @Override
            protected void done() {
                // Runs after doInBackground finishes, whether it returned TRUE or FALSE or threw,
                // so the bar always stops and close is re-enabled.
                getLbProcessoAtualizacao().setText(StringCodec.decode(""));
                getProgressBar().setIndeterminate(false);
                getBtnFechar().setEnabled(Boolean.TRUE);
            }
        };
    }
}
