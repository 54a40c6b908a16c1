/*
 * Runs the Concentrador data update from a dialog. The content panel lays out an optional
 * directory picker, a status label, a progress bar and a log area. The Process button builds a
 * fresh SwingWorker that runs either the online update or the text-file export in the background.
 * Progress text flows from the business rules back into the log area through the
 * ConcentradorListener created in the constructor. While a run is under way the worker disables
 * all three buttons; done() re-enables them and turns the conflicts button on when conflict ids
 * remain.
 */
package br.telnerio.desktop.modulo.concentrador.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorPonto;
import br.telnerio.commons.domain.pojo.concentrador.TipoIntegracaoConcentrador;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorAtualizacaoDadosRN;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorListener;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorPontoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.swing.FolderChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import unnamed.Decodificador;

public class ConcentradorAtualizacaoView extends UnicoDialog {

    public static final long serialVersionUID = 4459342059304059576L;

    //O SwingWorker é a clase responsável por rodar o processo em background sem interferir no processamento da GUI.
    private transient SwingWorker<Boolean, Void> worker;
    /**
     * One listener is created per dialog and shared by every run: the worker passes it into each
     * ConcentradorAtualizacaoDadosRN call and also writes its own status lines through it.
     */
    private transient ConcentradorListener concentradorListener;
    private UnicoButton btnVerConflitos;
    private UnicoButton btnFechar;
    private UnicoButton btnProcessar;
    private UnicoLabel lbProcessoAtualizacao;
    private JProgressBar progressBar;
    private JTextArea txtLogAtualizacao;
    private UnicoTextField editDiretorio;
    private UnicoButton botaoEscolherDiretorio;

    public ConcentradorAtualizacaoView() {
        super(Decodificador.decodifica(""));
        // With the window's close control ignored, the only way out is btnFechar, which the worker
        // disables while it runs, so the dialog cannot be dismissed mid-process.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.concentradorListener = new ConcentradorListener() {

            @Override
            public void mandaMensagem(String mensagem) {
                // Writes to the field directly instead of through getTxtLogAtualizacao, so the
                // text area must already exist; criarContentPanel creates it through
                // getjScrollPane1.
                txtLogAtualizacao.append(mensagem + Util.newLine());
                // Moving the caret to the last character keeps the newest line in view; the text
                // is never empty here because a line break was just appended, so the position is
                // at least 0.
                txtLogAtualizacao.setCaretPosition(txtLogAtualizacao.getText().length() - 1);
            }
        };
    }

    @Override
    protected JPanel criarContentPanel() {
        final UnicoFormPanel panel = new UnicoFormPanel();

        // 142: propriedade com o tipo de integração do Concentrador
        TipoIntegracaoConcentrador tipoIntegracao = EnumUtils.getPorId(TipoIntegracaoConcentrador.class, PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 142));
        // Only the text-file integration shows the directory field and its chooser button; for
        // other types the field is still created lazily if the worker's file branch reads it.
        if (TipoIntegracaoConcentrador.ARQUIVO_TEXTO.equals(tipoIntegracao)) {

            UnicoForm form = new UnicoForm();
            form.addFormComponente(Decodificador.decodifica(""), Decodificador.decodifica(""), getEditDiretorio(), 50, false, false);
            form.addFormComponente(Decodificador.decodifica(""), getBotaoEscolherDiretorio(), 15, true);
            panel.add(Decodificador.decodifica(""), form, true);
        }

        panel.add(Decodificador.decodifica(""), getLbProcessoAtualizacao(), true);
        panel.add(Decodificador.decodifica(""), getProgressBar(), true);

        panel.add(Decodificador.decodifica(""), getjScrollPane1(), true);
        // Clears whatever the base dialog put in its button panel so only Process, Conflicts and
        // Close appear, in that order.
        getPanelBotoes().removeAll();
        getPanelBotoes().add(getBtnProcessar());
        getPanelBotoes().add(getBtnVerConflitos());
        getPanelBotoes().add(getBtnFechar());

        panel.packAllForms();
        return panel;
    }

    /**
     * Each call wraps the cached log area in a new scroll pane, so repeated calls return different
     * scroll panes around the same text area.
     */
    public JScrollPane getjScrollPane1() {
        return new JScrollPane(getTxtLogAtualizacao());
    }

    public UnicoButton getBtnProcessar() {
        if (btnProcessar == null) {
            btnProcessar = new UnicoButton(Decodificador.decodifica(""), Decodificador.decodifica(""), IconesFactory.Botoes.REFRESH);
            btnProcessar.setNomeAcao(Decodificador.decodifica(""));
            btnProcessar.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    getTxtLogAtualizacao().requestFocus();
                    // A SwingWorker runs doInBackground at most once, so each click must build a
                    // new worker before execute() below; executing an already finished worker
                    // would not start another run.
                    iniciaWorker();
                    // Clears the previous run's log before the new worker starts posting messages.
                    getTxtLogAtualizacao().setText("");
                    getLbProcessoAtualizacao().setText(Decodificador.decodifica(""));
                    // Indeterminate mode is used because the worker reports no progress counts;
                    // done() switches it back off.
                    getProgressBar().setIndeterminate(true);
                    worker.execute();//Executa o processo em background.
                }
            });
        }
        return btnProcessar;
    }

    public UnicoButton getBtnFechar() {
        if (btnFechar == null) {
            btnFechar = new UnicoButton(Decodificador.decodifica(""), IconesFactory.Botoes.FECHAR);
            btnFechar.setText(Decodificador.decodifica(""));
            btnFechar.setNomeAcao(Decodificador.decodifica(""));
            btnFechar.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    btnFecharActionPerformed(evento);
                }
            });
        }
        return btnFechar;
    }

    public UnicoButton getBtnVerConflitos() {
        if (btnVerConflitos == null) {
            btnVerConflitos = new UnicoButton(Decodificador.decodifica(""), Decodificador.decodifica(""), IconesFactory.Botoes.DETALHAR);
            // Starts disabled; done() enables it only when ConcentradorAtualizacaoDadosRN still
            // holds conflict ids after a run.
            btnVerConflitos.setEnabled(false);
            btnVerConflitos.setNomeAcao(Decodificador.decodifica(""));
            btnVerConflitos.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    // Reads the conflict ids from the ConcentradorAtualizacaoDadosRN singleton at
                    // click time rather than from any state kept by this dialog.
                    new JanelaConcentradorConflitosView(ConcentradorAtualizacaoDadosRN.getInstance().getIdsConflitos(), null)
                            .setVisible(true);
                }
            });
        }
        return btnVerConflitos;
    }

    public UnicoTextField getEditDiretorio() {
        if (editDiretorio == null) {
            editDiretorio = new UnicoTextField(100, Decodificador.decodifica(""));
            // 143: propriedade com o diretório dos arquivos do Concentrador
            editDiretorio.setValor(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 143));
        }
        return editDiretorio;
    }

    public UnicoButton getBotaoEscolherDiretorio() {
        if (botaoEscolherDiretorio == null) {
            botaoEscolherDiretorio  = new UnicoButton(Decodificador.decodifica(""),
                            Decodificador.decodifica(""),
                            IconesFactory.Botoes.ABRIRPASTA);
            botaoEscolherDiretorio.setFocusable(false);
            botaoEscolherDiretorio.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    FolderChooser fileChooser = new FolderChooser();
                    // The chooser opens at whatever directory is currently typed in the field.
                    fileChooser.setCurrentDirectory(new File(getEditDiretorio().getText()));
                    int retorno = fileChooser.showOpenDialog(botaoEscolherDiretorio.getTopLevelAncestor());
                    // On cancel the field keeps its text; on approval with no selected file it is
                    // cleared.
                    if (retorno == FolderChooser.APPROVE_OPTION) {
                        File arquivo = fileChooser.getSelectedFile();
                        if (arquivo != null) {
                            getEditDiretorio().setText(arquivo.toString());
                        } else {
                            getEditDiretorio().setText("");
                        }
                    }
                }
            });
        }
        return botaoEscolherDiretorio;
    }

    public UnicoLabel getLbProcessoAtualizacao() {
        if (lbProcessoAtualizacao == null) {
            lbProcessoAtualizacao = new UnicoLabel();
            lbProcessoAtualizacao.setText(Decodificador.decodifica(""));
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
            // Fifteen rows by 62 columns sets the log area's preferred size inside its scroll
            // pane.
            txtLogAtualizacao = new JTextArea("", 15, 62);
            txtLogAtualizacao.setEditable(false);
            txtLogAtualizacao.setLineWrap(true);
            txtLogAtualizacao.setAutoscrolls(true);
        }
        return txtLogAtualizacao;
    }

    // EVENTO doClick do botão btnFechar
    private void btnFecharActionPerformed(ActionEvent evento) {
        dispose();
    }

    /**
     * Inicia o SwingWorker.
     */
    public void iniciaWorker() {
        // Only builds the worker and stores it in the field; the caller must call execute() on it
        // afterwards, as the Process button does.
        this.worker = new SwingWorker<Boolean, Void>() {

            @Override
            protected Boolean doInBackground() {
                // Blocks a second run, opening conflicts from an earlier run and closing the
                // dialog while work is under way; done() restores all three.
                getBtnProcessar().setEnabled(false);
                getBtnFechar().setEnabled(false);
                getBtnVerConflitos().setEnabled(false);
                //Lógica com o LONGO PROCESSAMENTO
                try {
                    concentradorListener.mandaMensagem(Decodificador.decodifica(""));

                    // Property 142 is read again at run time. ONLINE calls the online update, and
                    // every other type, including ARQUIVO_TEXTO, takes the text-file export branch
                    // that needs the directory field.
                    TipoIntegracaoConcentrador tipoIntegracao = EnumUtils.getPorId(TipoIntegracaoConcentrador.class, PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 142));
                    if (TipoIntegracaoConcentrador.ONLINE.equals(tipoIntegracao)) {
                        //Iniciar a atualização online
                        ConcentradorAtualizacaoDadosRN.getInstance().efetuaAtualizacaoDados(Contexto.getInstance().getSessao(),
                                concentradorListener);
                    } else {
                        // A null or blank directory stops the run with a warning and returns
                        // false; done() still runs and re-enables the buttons.
                        if (getEditDiretorio().getValorString() == null || getEditDiretorio().getValorString().trim().equals("")) {
                            MensagemSistema.showMensagemAtencao(Decodificador.decodifica(""), Decodificador.decodifica(""));
                            return false;
                        }

                        File diretorio = new File(getEditDiretorio().getValorString());
                        // The directory is stored in property 143 before exporting, so it is kept
                        // even if the export then fails.
                        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 143,
                                getEditDiretorio().getValorString(), true);
                        Long numeroPonto = ControleRN.getInstance().buscaNumeroPontoConcentrador();
                        // Point number 0 exports without point arguments. Any other number looks
                        // up that point and point 0 and passes both to the overload taking points;
                        // for example, numeroPonto 3 fetches points 3 and 0.
                        if (numeroPonto.equals(0L)) {
                            ConcentradorAtualizacaoDadosRN.getInstance().efetuaExportacaoDadosArquivoTexto(Contexto.getInstance().getSessao(),
                                    diretorio, concentradorListener, false);
                        } else {
                            ConcentradorPonto concentradorPonto = ConcentradorPontoRN.getInstance().buscarPontoPorNumero(numeroPonto);
                            ConcentradorPonto pontoZero = ConcentradorPontoRN.getInstance().buscarPontoPorNumero(0L);
                            ConcentradorAtualizacaoDadosRN.getInstance().efetuaExportacaoDadosArquivoTexto(Contexto.getInstance().getSessao(),
                                    diretorio, concentradorListener, concentradorPonto, pontoZero, false);
                        }
                    }

                    //Avisa no log quando houver conflitos.
                    if (ConcentradorAtualizacaoDadosRN.getInstance().getIdsConflitos().size() > 0) {
                        // Adds a closing log line only when conflict ids exist, the same condition
                        // done() uses to enable the conflicts button.
                        concentradorListener.mandaMensagem(Decodificador.decodifica(""));
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    // A UnicoMensagemUsuarioException ends the run with a log line and false;
                    // other exceptions are not caught here and end doInBackground without this
                    // message.
                    concentradorListener.mandaMensagem(Decodificador.decodifica(""));
                    return false;//Aconteceu a exceção e definimos a msg de falha.
                }
                return true;//Terminou com sucesso!
            }

            @Override
            protected void done() {
                // done() runs on the Event Dispatch Thread after doInBackground finishes, whether
                // it returned true, returned false or threw. It does not call get(), so the
                // Boolean result is not examined here.
                getLbProcessoAtualizacao().setText(Decodificador.decodifica(""));
                getProgressBar().setIndeterminate(false);
                getBtnVerConflitos().setEnabled(ConcentradorAtualizacaoDadosRN.getInstance().getIdsConflitos().size() > 0);
                getBtnProcessar().setEnabled(true);
                getBtnFechar().setEnabled(true);
            }
        };
    }
}
