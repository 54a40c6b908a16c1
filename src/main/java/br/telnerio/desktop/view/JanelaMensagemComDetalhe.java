/*
 * Displays a modal message dialog that can reveal an attached stack trace and, for questions,
 * records a yes or no answer. The constructor stores its inputs, and initiComponents assembles a
 * JOptionPane for the message, a center panel holding the trace and a button row chosen by the
 * message type. The option pane's own buttons are hidden, so only the row's buttons act. For
 * non-question types the trace starts hidden, and showHide toggles it together with the copy and
 * open-file buttons. Because the dialog is modal, each static show method blocks until a button
 * disposes the dialog.
 */
package br.telnerio.desktop.view;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.PainelMensagemHTML;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import unnamed.XorStringDecoderA;

public class JanelaMensagemComDetalhe extends JDialog {

    private String mensagem;
    private String stackTrace;
    private JButton btnDetalhes;
    private JButton btnCopiarAreaTransferencia;
    private JButton btnAbrirArquivo;
    private JButton btnFechar;
    private JOptionPane pane;
    private JPanel panelCenter;
    private JPanel panelButton;
    private JScrollPane scrollEx;
    private JTextPane txtPaneMsg;
    private JTextArea txtAreaEx;
    private int tipoMensagem;
    private UnicoButton botaoSim;
    private UnicoButton botaoNao;
    /**
     * escolha starts at 0, the same value as JOptionPane.YES_OPTION, and only the yes and no
     * buttons change it.
     */
    private int escolha;
    /**
     * When false, the copy and open-file buttons are never added to the button row.
     */
    private boolean mostrarBotaoLog;

    private String codigoErro;

    private String identificadorErro;

    public JanelaMensagemComDetalhe(String titulo, String mensagem, String stackTrace, int tipoMensagem) {
        // The short form shows the log buttons and passes no error code or identifier.
        this(titulo, mensagem, stackTrace, tipoMensagem, true, null, null);
    }

    public JanelaMensagemComDetalhe(String titulo, String mensagem, String stackTrace, int tipoMensagem, boolean mostrarBotaoLog, String codigoErro, String identificador) {
        // A null owner with modal set to true makes setVisible(true) block until dispose, and the
        // static helpers rely on this to read escolha afterwards.
        super((Frame) null, titulo, true);
        // Closing from the title bar does nothing, so the dialog ends only through a button that
        // calls dispose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setIconImage(AbstractTema.getInstance().getIcone().getImage());
        this.mensagem = mensagem;
        this.stackTrace = stackTrace;
        this.tipoMensagem = tipoMensagem;
        this.mostrarBotaoLog = mostrarBotaoLog;
        this.codigoErro = codigoErro;
        this.identificadorErro = identificador;
        initiComponents();
    }

    private void initiComponents() {
        // The trace scroll pane goes into the center panel first; building it also builds the
        // option pane, whose width it borrows.
        getPanelCenter().add(getScrollPaneException(), XorStringDecoderA.decryptWithFixedKey(""));

        setLayout(new BorderLayout());
        add(getJOption(), XorStringDecoderA.decryptWithFixedKey(""));
        add(getPanelCenter(), XorStringDecoderA.decryptWithFixedKey(""));
        add(getPanelButton(), XorStringDecoderA.decryptWithFixedKey(""));

        getPaneMSG().setText(mensagem);

        // Question dialogs show the trace from the start because they have no details button;
        // other types keep it hidden until showHide.
        if (tipoMensagem != JOptionPane.QUESTION_MESSAGE) {
            getPanelCenter().setVisible(false);
        }

        getTxtAreaException().setText(stackTrace);
        // pack sizes the dialog only to the visible parts, so the hidden trace panel adds no
        // height.
        pack();
        setLocationRelativeTo(null);
        setAlwaysOnTop(true);
    }

    private JOptionPane getJOption() {
        if (pane == null) {
            // The message goes through the HTML panel together with the error code and identifier,
            // which are null when the short constructor is used.
            pane = new JOptionPane(PainelMensagemHTML.getPainelHTML(this.codigoErro, this.identificadorErro, mensagem), tipoMensagem);
            invisibleButton(pane);
        }
        return pane;
    }

    private JTextPane getPaneMSG() {
        if (txtPaneMsg == null) {
            txtPaneMsg = new JTextPane();
            txtPaneMsg.setFont(txtPaneMsg.getFont().deriveFont(txtPaneMsg.getFont().getStyle() | Font.BOLD, txtPaneMsg.getFont().getSize() + 1));
            txtPaneMsg.setBorder(null);
            txtPaneMsg.setEditable(false);
            txtPaneMsg.setBackground(null);
        }
        return txtPaneMsg;
    }

    private JPanel getPanelCenter() {
        if (panelCenter == null) {
            panelCenter = new JPanel();
            panelCenter.setLayout(new BorderLayout());
        }
        return panelCenter;
    }

    private JTextArea getTxtAreaException() {
        if (txtAreaEx == null) {
            txtAreaEx = new JTextArea();
            txtAreaEx.setEditable(false);
        }
        return txtAreaEx;
    }

    private JScrollPane getScrollPaneException() {
        if (scrollEx == null) {
            scrollEx = new JScrollPane(getTxtAreaException());
            // The trace area is at least 600 pixels wide and otherwise matches the option pane,
            // with a fixed height of 200: a pane 450 wide gives 600, one 800 wide gives 800.
            int largura = getJOption().getPreferredSize().width;
            if (largura < 600) {
                largura = 600;
            }
            scrollEx.setPreferredSize(new Dimension(largura, 200));
        }
        return scrollEx;
    }

    private JPanel getPanelButton() {
        if (panelButton == null) {
            panelButton = new JPanel();
            panelButton.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 15));
            // Question dialogs get No then Yes; other types get the optional copy and open-file
            // buttons, then details and close.
            if (tipoMensagem == JOptionPane.QUESTION_MESSAGE) {
                panelButton.add(getBotaoNao());
                panelButton.add(getBotaoSim());
            } else {
                if (mostrarBotaoLog) {
                    panelButton.add(getBtnCopiarAreaTransferencia());
                    panelButton.add(getBtnAbrirArquivo());
                }
                panelButton.add(getBtnDetalhes());
                panelButton.add(getBtnFechar());
            }
        }
        return panelButton;
    }

    private JButton getBtnDetalhes() {
        if (btnDetalhes == null) {
            btnDetalhes = new JButton();
            btnDetalhes.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnDetalhes.addActionListener(evento -> showHide());
        }
        return btnDetalhes;
    }

    private JButton getBtnFechar() {
        if (btnFechar == null) {
            btnFechar = new JButton();
            btnFechar.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnFechar.addActionListener(evento -> dispose());
        }
        return btnFechar;
    }

    private JButton getBtnCopiarAreaTransferencia() {
        if (btnCopiarAreaTransferencia == null) {
            btnCopiarAreaTransferencia = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
            // Copies the whole trace text, not just a selection, then confirms with a balloon over
            // the button.
            btnCopiarAreaTransferencia.addActionListener(evento -> {

                UtilDesktop.setClipboard(getTxtAreaException().getText());
                MensagemSistema.showMensagemBalaoInformacao(btnCopiarAreaTransferencia, XorStringDecoderA.decryptWithFixedKey(""));
            });
            // Starts hidden; showHide reveals it along with the trace panel.
            btnCopiarAreaTransferencia.setVisible(false);
        }

        return btnCopiarAreaTransferencia;
    }

    private JButton getBtnAbrirArquivo() {
        if (btnAbrirArquivo == null) {
            btnAbrirArquivo = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
            btnAbrirArquivo.addActionListener(evento -> {
                try {
                    final File file;
                    // Writes the trace to a new temporary file and opens it with the system's
                    // default program. Any failure is logged and the dialog stays open.
                    file = File.createTempFile(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    Util.salvarStringEmArquivo(getTxtAreaException().getText(), file.getAbsolutePath());
                    UtilDesktop.abrirArquivoProgramaPadrao(file.getAbsolutePath());
                } catch (Throwable e) {
                    UnicoTratamentoExcecao.logar(e);
                }

            });
            btnAbrirArquivo.setVisible(false);
        }

        return btnAbrirArquivo;
    }

    public UnicoButton getBotaoSim() {
        if (botaoSim == null) {
            botaoSim = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            // The answer is recorded before dispose, so it is set by the time the blocked
            // setVisible call returns.
            botaoSim.addActionListener(evento -> {
                escolha = JOptionPane.YES_OPTION;
                dispose();
            });
        }
        return botaoSim;
    }

    public UnicoButton getBotaoNao() {
        if (botaoNao == null) {
            botaoNao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CANCELAR);
            botaoNao.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent evento) {
                    escolha = JOptionPane.NO_OPTION;
                    dispose();
                }
            });
        }
        return botaoNao;
    }

    public int getEscolha() {
        return escolha;
    }

    private void showHide() {

        // Trace visibility and both log buttons switch together, and pack then shrinks or grows
        // the dialog to fit.
        if (getPanelCenter().isVisible()) {
            getBtnDetalhes().setText(XorStringDecoderA.decryptWithFixedKey(""));
            getPanelCenter().setVisible(false);
            // These calls create the buttons even when mostrarBotaoLog kept them out of the row;
            // toggling them then changes nothing visible.
            getBtnCopiarAreaTransferencia().setVisible(false);
            getBtnAbrirArquivo().setVisible(false);
            this.pack();

        } else {
            getBtnDetalhes().setText(XorStringDecoderA.decryptWithFixedKey(""));
            // Resetting the caret makes the trace open scrolled to its first line.
            getTxtAreaException().setCaretPosition(0);
            getPanelCenter().setVisible(true);
            getBtnCopiarAreaTransferencia().setVisible(true);
            getBtnAbrirArquivo().setVisible(true);
            pack();
        }
    }

    // oculta recursivamente os botões padrão do container
    private JButton invisibleButton(Container container) {
        // Applied to the JOptionPane so its built-in buttons never appear beside panelButton's;
        // nested containers are searched through the recursive call.
        if (container != null) {
            for (int i = 0; i < container.getComponentCount(); i++) {
                final Component temp = container.getComponent(i);
                if (temp instanceof JButton) {
                    ((JButton) temp).setVisible(false);
                } else if (temp instanceof Container) {
                    JButton botao = invisibleButton((Container) temp);
                    if (botao != null) {
                        botao.setVisible(false);
                    }
                }
            }
        }
        return null;
    }

    public static void showMensagemErro(String mensagem, String stackTrace) {
        // Error messages use their own title, while the other helpers use the system name.
        new JanelaMensagemComDetalhe(XorStringDecoderA.decryptWithFixedKey(""), mensagem, stackTrace, JOptionPane.ERROR_MESSAGE).setVisible(true);
    }

    public static void showMensagemAtencao(String mensagem, String stackTrace) {
        new JanelaMensagemComDetalhe(UnicoSistema.getNomeSistema(), mensagem, stackTrace, JOptionPane.WARNING_MESSAGE).setVisible(true);
    }

    public static void showMensagemAtencao(String mensagem, String stackTrace, boolean mostrarBotaoLog, String codigoErro, String identificadorErro) {
        new JanelaMensagemComDetalhe(UnicoSistema.getNomeSistema(), mensagem, stackTrace, JOptionPane.WARNING_MESSAGE, mostrarBotaoLog, codigoErro, identificadorErro).setVisible(true);
    }

    public static int showMensagemPerguntaYesNo(String mensagem, String stackTrace) {
        // setVisible returns only after a button disposes the modal dialog, so getEscolha then
        // holds the answer.
        final JanelaMensagemComDetalhe tela = new JanelaMensagemComDetalhe(UnicoSistema.getNomeSistema(), mensagem, stackTrace, JOptionPane.QUESTION_MESSAGE);
        tela.setVisible(true);
        return tela.getEscolha();
    }

    public static void showMensagemInformacao(String mensagem, String stackTrace, String codigoErro, String identificadorErro) {
        // Information messages never offer the copy and open-file buttons.
        new JanelaMensagemComDetalhe(UnicoSistema.getNomeSistema(), mensagem, stackTrace, JOptionPane.INFORMATION_MESSAGE, false, codigoErro, identificadorErro).setVisible(true);
    }
}
