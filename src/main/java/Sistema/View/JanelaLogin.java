/*
 * Login dialog for a point-of-sale terminal that identifies an operator or supervisor and exposes
 * the resulting UsuarioPdv through getUsuario. The constructor reads configuration flags to pick
 * an input mode: a magnetic card read through the TEF layer on a SwingWorker, a barcode reader
 * that types into the dialog, a single typed credential string with a masked echo, or separate
 * operator and password fields. Keys pressed on the dialog build up bufferTeclado. Enter splits or
 * routes that buffer into the two text fields and clicks OK, whose handler calls executa to look
 * up the user and then either hide the dialog or show the error. Callers read getUsuario once the
 * dialog is gone, and null means no login succeeded.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.PasswordInput;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.TextPane;
import Sistema.Control.PdvControl;
import Sistema.Model.UsuarioPdv;
import Sistema.Tef.DocumentoCorrespondenteBancario;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

public class JanelaLogin extends Dialog {

    /**
     * Passed unchanged to UsuarioPdv.getUsuario. The value 1, together with a supervisor already
     * logged in, lets setVisible skip the dialog.
     */
    private int tipoVerificacao;
    /**
     * Null until executa succeeds or setVisible takes its bypass path. It is set back to null
     * after any failed attempt.
     */
    private UsuarioPdv usuario;
    /**
     * These three mode flags are set once in the constructor and are independent of each other.
     * The constructor gives precedence to card, then barcode, then typed string, but
     * tipoLeituraSenha still governs key handling in every mode.
     */
    private boolean leituraPinPadCartaoUsuario;
    private boolean leituraLeitorCodigoBarras;
    /**
     * When true, executa rejects the user who is already logged in, and setVisible never takes its
     * supervisor bypass.
     */
    private boolean informarOutroSupervisor;
    private boolean tipoLeituraSenha;
    /**
     * Kept so the worker's done method and UIUtil can refer to the dialog itself.
     */
    private JanelaLogin eumesmo = this;
    /**
     * Holds characters typed directly on the dialog through the key listener, outside any text
     * field. It is replaced with an empty buffer on every error.
     */
    private StringBuffer bufferTeclado = new StringBuffer();
    /**
     * Prefix that must start the buffer before Enter moves it into the operator field in the
     * non-typed-string modes. An empty prefix accepts any non-empty buffer. The prefix is stripped
     * before the text is used.
     */
    private String stringIdentificacaoSupervisor = getPC().getConfiguracao().getString(DocumentoCorrespondenteBancario.decodeText(""));

    private JButton btnOk;
    private JLabel labelMensagem;
    private JLabel lblOperador;
    private JLabel lblSenha;
    private JScrollPane scrollMensagem;
    private JTextPane txtMensagem;
    private JTextField txtOperador;
    private JPasswordField txtSenha;

    @SuppressWarnings("LeakingThisInConstructor")
    public JanelaLogin(int tipo, String mensagemCabec, String mensagem, boolean informarOutroSupervisor) {
        // The title falls back to a default when mensagemCabec is null or empty. Otherwise it is
        // the header with a suffix appended.
        super(Util.stringNullOrEmpty(mensagemCabec)
                ? PdvControl.decodeLiteral("")
                : mensagemCabec + DocumentoCorrespondenteBancario.decodeText(""));
        this.informarOutroSupervisor = informarOutroSupervisor;
        // Makes serial barcode scans arrive as keystrokes that the dialog's key listener can
        // buffer. This is switched off again after a successful login or a failed card read.
        if (getPC().getLeitorCodigoBarrasSerial() != null) {
            getPC().getLeitorCodigoBarrasSerial().setEnviaParaBufferTeclado(true);
        }
        tipoVerificacao = tipo;
        usuario = null;
        leituraPinPadCartaoUsuario =
                getPC().getConfiguracao().getInt(PdvControl.decodeLiteral("")) == 1;
        leituraLeitorCodigoBarras =
                getPC().getConfiguracao().getInt(DocumentoCorrespondenteBancario.decodeText("")) == 2;
        tipoLeituraSenha =
                getPC().getConfiguracao().getInt(PdvControl.decodeLiteral(""), 0) == 0;
        // Must run before anything below, because the components are created here and stay null
        // until then.
        initComponents();
        desabilitaMenuFiscal();
        txtMensagem.setText(mensagem);
        getPC().getLog().escreve(Log.INFO, mensagem);
        ((TextInput) txtOperador).enviaTeclaAcao(false);
        ((PasswordInput) txtSenha).enviaTeclaAcao(false);
        UIUtil.setCorRotulos(eumesmo);
        setLocationRelativeTo(null);
        // In card mode every input is hidden and the operator label becomes a prompt. The dialog
        // itself takes focus so stray keys still reach formKeyPressed, and the card read starts in
        // the background.
        if (leituraPinPadCartaoUsuario) {
            txtOperador.setVisible(false);
            lblOperador.setText(DocumentoCorrespondenteBancario.decodeText(""));
            lblSenha.setVisible(false);
            txtSenha.setVisible(false);
            btnOk.setVisible(false);
            // Deferred with invokeLater so focus is requested only after the dialog has been
            // built.
            SwingUtilities.invokeLater(this::requestFocus);
            new TarefaLeCartaoMagnetico().execute();
        } else if (leituraLeitorCodigoBarras) {
            txtOperador.setVisible(false);
            lblOperador.setText(PdvControl.decodeLiteral(""));
            lblSenha.setVisible(false);
            txtSenha.setVisible(false);
            btnOk.setVisible(false);
            SwingUtilities.invokeLater(this::requestFocus);
        } else if (tipoLeituraSenha) {
            txtOperador.setVisible(false);
            lblOperador.setText(DocumentoCorrespondenteBancario.decodeText(""));
            txtSenha.setVisible(false);
            lblSenha.setText("");
            lblSenha.setFont(FontePdv.NEGRITO_22);
            btnOk.setVisible(false);
            SwingUtilities.invokeLater(this::requestFocus);
        } else {
            // Field mode only: the operator field gets focus and ordinary text entry is used.
            SwingUtilities.invokeLater(txtOperador::requestFocus);
        }
        // The virtual keyboard only follows the dialog in typed-string mode. It opens next to the
        // dialog when the dialog is shown and closes when it is hidden.
        if (PdvControl.getPdvControl().isTecladoVirtualHabilitado() && tipoLeituraSenha) {
            addComponentListener(new ComponentAdapter() {
                @Override
                public void componentShown(ComponentEvent evento) {
                    TecladoVirtualUnicoManager.getInstance()
                            .habilitarTecladoVirtualViaComponente(true, false, true, getLocationOnScreen(), 150);
                }
                @Override
                public void componentHidden(ComponentEvent evento) {
                    TecladoVirtualUnicoManager.getInstance().desabilitarTecladoVirtual();
                }
            });
        }
    }

    @Override
    public void setVisible(boolean visivel) {
        if ((tipoVerificacao == 1 && getPC().getUsuario().isSupervisor() && !informarOutroSupervisor)
                || getPC().isSelfCheckout()) {
            usuario = getPC().getUsuario();
        } else {
            super.setVisible(visivel);
        }
    }

    public UsuarioPdv getUsuario() {
        return usuario;
    }

    /**
     * Builds one credential string as operator, separator, then password, and has UsuarioPdv
     * resolve it. Rejections come back as UnicoMensagemUsuarioException for btnOkActionPerformed
     * to show.
     */
    private void executa() throws UnicoMensagemUsuarioException {
        usuario = UsuarioPdv.getUsuario(
                txtOperador.getText() +
                PdvControl.decodeLiteral("") +
                new String(txtSenha.getPassword()),
                tipoVerificacao, getPC());
        if (usuario.isCriticado()) {
            throw new UnicoMensagemUsuarioException(DocumentoCorrespondenteBancario.decodeText(""), usuario.getCritica());
        } else if (informarOutroSupervisor && usuario.getCodigo().equals(getPC().getUsuario().getCodigo())) {
            throw new UnicoMensagemUsuarioException(PdvControl.decodeLiteral(""), DocumentoCorrespondenteBancario.decodeText(""));
        } else {
            // Stops barcode forwarding before closing so later scans are not sent to the keyboard
            // buffer.
            if (getPC().getLeitorCodigoBarrasSerial() != null) {
                getPC().getLeitorCodigoBarrasSerial().setEnviaParaBufferTeclado(false);
            }
            setVisible(false);
        }
    }

    /**
     * Echo refresh uses only the buffer length, never the buffered characters.
     */
    private void teclaPressionada(char caractere) {
        bufferTeclado = bufferTeclado.append(caractere);
        if (tipoLeituraSenha) {
            lblSenha.setText(Util.replicate("", bufferTeclado.length()));
        }
    }

    /**
     * Backspace on an empty buffer is ignored. Otherwise it drops exactly the last character.
     */
    private void teclaBackSpacePressionada() {
        if (bufferTeclado.length() > 0) {
            bufferTeclado = bufferTeclado.delete(bufferTeclado.length()-1, bufferTeclado.length());
            if (tipoLeituraSenha) {
                lblSenha.setText(Util.replicate("", bufferTeclado.length()));
            }
        }
    }

    private void teclaEnterPressionada() {
        if (tipoLeituraSenha) {
            // Text before the first separator becomes the operator, and everything after it
            // becomes the password. With a buffer of 12, then the separator, then 999, ctrl is 2,
            // giving operator 12 and password 999. The ctrl + 1 offset assumes the separator is a
            // single character.
            int ctrl = bufferTeclado.indexOf(PdvControl.decodeLiteral(""));
            if (ctrl > -1) {
                txtOperador.setText(bufferTeclado.substring(0, ctrl));
                txtSenha.setText(bufferTeclado.substring(ctrl + 1));
                labelMensagem.setText("");
                // doClick runs btnOkActionPerformed synchronously, so validation happens before
                // this method returns.
                btnOk.doClick();
            } else {
                // A buffer with no separator cannot be split. The attempt is discarded and the
                // echo cleared.
                labelMensagem.setText(DocumentoCorrespondenteBancario.decodeText(""));
                lblSenha.setText("");
                bufferTeclado = new StringBuffer();
            }
        } else if (bufferTeclado.length() > 0 &&
                (stringIdentificacaoSupervisor.isEmpty() || bufferTeclado.toString().startsWith(stringIdentificacaoSupervisor))) {
            txtOperador.setText(bufferTeclado.substring(stringIdentificacaoSupervisor.length()));
            lblOperador.setVisible(false);
            lblSenha.setVisible(true);
            txtSenha.setVisible(true);
            btnOk.setVisible(true);
            txtSenha.requestFocus();
        }
    }

    /**
     * Reads a magnetic card off the event thread. trilha2 is written in doInBackground and read in
     * done, which SwingWorker runs on the event thread afterwards.
     */
    private class TarefaLeCartaoMagnetico extends SwingWorker {

        String trilha2 = null;

        @Override
        protected Object doInBackground() {
            if (getPC().getTef().leCartaoMagnetico(ListagemComanda.decodeXorString(""))) {
                // Track 2 is captured only when the TEF read reports success, so null in done
                // means failure.
                trilha2 = getPC().getTef().getTrilha2();
            }
            return null;
        }

        @Override
        protected void done() {
            // On a failed read the dialog is disposed without a user, so getUsuario stays null. A
            // good read uses track 2 as the operator and asks for the password.
            if (trilha2 == null) {
                if (getPC().getLeitorCodigoBarrasSerial() != null) {
                    getPC().getLeitorCodigoBarrasSerial().setEnviaParaBufferTeclado(false);
                }
                eumesmo.dispose();
            } else {
                txtOperador.setText("" + trilha2);
                lblOperador.setVisible(false);
                lblSenha.setVisible(true);
                txtSenha.setVisible(true);
                btnOk.setVisible(true);
                txtSenha.requestFocus();
            }
        }

    }

    private void initComponents() {
        btnOk = new Button();
        lblOperador = new JLabel();
        lblSenha = new JLabel();
        txtOperador = new TextInput(60);
        txtSenha = new PasswordInput(40);
        labelMensagem = new JLabel();
        scrollMensagem = new Scroll(false);
        txtMensagem = new TextPane();

        scrollMensagem.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Closing the window disposes it without setting usuario, so the caller sees null.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Sends keys pressed on the dialog itself, not inside a focused text field, to the buffer
        // logic.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evento) {
                formKeyPressed(evento);
            }
        });

        btnOk.setFont(FontePdv.NEGRITO_14);
        btnOk.setText("");
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evento) {
                btnOkActionPerformed(evento);
            }
        });

        lblOperador.setFont(FontePdv.NEGRITO_14);
        lblOperador.setText(PdvControl.decodeLiteral(""));

        lblSenha.setFont(FontePdv.NEGRITO_14);
        lblSenha.setText(DocumentoCorrespondenteBancario.decodeText(""));

        txtOperador.setFont(FontePdv.NEGRITO_14);
        txtOperador.setPreferredSize(new java.awt.Dimension(120, 23));

        txtSenha.setFont(FontePdv.NEGRITO_14);
        txtSenha.setPreferredSize(new java.awt.Dimension(120, 23));

        labelMensagem.setFont(FontePdv.NEGRITO_14);
        labelMensagem.setForeground(new java.awt.Color(255, 0, 0));

        txtMensagem.setEditable(false);
        txtMensagem.setFocusable(false);
        txtMensagem.setFont(FontePdv.NEGRITO_16);
        txtMensagem.setMargin(new java.awt.Insets(4, 4, 4, 4));
        txtMensagem.setContentType(PdvControl.decodeLiteral(""));
        scrollMensagem.setViewportView(txtMensagem);

        JPanel pnllogin = new JPanel();
        pnllogin.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnllogin.add(criarLoginForm());

        JPanel pnlInfo = new JPanel();
        pnlInfo.setLayout(new BorderLayout());
        pnlInfo.add(scrollMensagem, DocumentoCorrespondenteBancario.decodeText(""));
        pnlInfo.add(pnllogin, PdvControl.decodeLiteral(""));

        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlButtons.add(btnOk);
        pnlButtons.add(labelMensagem);

        JPanel pnlDialog = new JPanel();
        pnlDialog.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlDialog.setLayout(new BorderLayout());
        pnlDialog.add(pnlInfo, DocumentoCorrespondenteBancario.decodeText(""));
        pnlDialog.add(pnlButtons, PdvControl.decodeLiteral(""));

        getContentPane().add(pnlDialog);
        setSize(800, 380);
    }

    /**
     * The grid has two rows. Labels go in column 0 and fields in column 1. Because gridy is left
     * relative, each add lands below the last component in its column.
     */
    private JPanel criarLoginForm() {
        JPanel pnl = new JPanel();
        pnl.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 4, 4 ,0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.gridx = 0;

        pnl.add(lblOperador, gbc);
        ++gbc.gridx;
        pnl.add(txtOperador, gbc);
        gbc.gridx = 0;
        pnl.add(lblSenha, gbc);
        ++gbc.gridx;
        pnl.add(txtSenha, gbc);
        return pnl;
    }

    /**
     * On failure the error is shown, buffer and echo are reset, and usuario is cleared so a
     * rejected lookup is never returned. Success closes the dialog inside executa.
     */
    private void btnOkActionPerformed(ActionEvent evento) {
        try {
            executa();
        } catch (UnicoMensagemUsuarioException usuarioException) {
            labelMensagem.setText(usuarioException.getMensagemSemCodigoDeErro());
            bufferTeclado = new StringBuffer();
            if (tipoLeituraSenha) {
                lblSenha.setText("");
            }
            txtOperador.requestFocus();
            usuario = null;
        }
    }

    /**
     * Enter and Backspace have their own handlers. Any other key is buffered only if
     * PainelEntradaSaida.isTeclaAlfanumericaValida accepts it, so control keys never enter the
     * credential.
     */
    private void formKeyPressed(KeyEvent evento) {
        if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
            teclaEnterPressionada();
        } else if (evento.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            teclaBackSpacePressionada();
        } else {
            char caractere = evento.getKeyChar();
            if (PainelEntradaSaida.isTeclaAlfanumericaValida(caractere, true)) {
                teclaPressionada(caractere);
            }
        }
    }

}
