/*
 * Shows a modal login dialog with user and password fields. The user field is filled with the last
 * logged-in user from the context properties. gravarObjeto counts attempts and checks the
 * credentials through UsuarioCommonRN. On a full login it also forces a password change when the
 * password has expired or is temporary. Callers read isPermiteAcesso and the authenticated user
 * afterwards. apenasVerificarSenha and trocarUsuario change how validation is called and must be
 * set before the user confirms.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * <p>
 * Tela de solicitacao de login do usuario para acesso ao sistema.
 * </p>
 */
public class Login extends UnicoDialog {

    public static final long serialVersionUID = -840727939852820335L;
    /**
     * Reset to false at the start of every attempt. It becomes true only when validation and any
     * forced password change return without an exception.
     */
    private boolean permiteAcesso = false;
    /**
     * Incremented before validation, so failed attempts also count. It is never reset, so after
     * three attempts the dialog stays locked.
     */
    private int nroTentativas = 0;
    private Usuario usuario;
    private String ultimoUsuarioLogado;
    private UnicoPanel panelCampos;
    private UnicoPasswordField txtSenha;
    private UnicoTextField txtUsuario;
    private boolean apenasVerificarSenha;
    private boolean trocarUsuario;

    /**
     * Construtor da Classe
     */
    public Login() {
        this(false);
    }

    /**
     * Construtor da Classe
     *
     * @param exibirCabecalho
     */
    public Login(boolean exibirCabecalho) {
        this(exibirCabecalho, XorStringDecoderA.decode(""));
    }

    /**
     * Construtor da Classe
     *
     * @param exibirCabecalho
     * @param textoCabecalho
     */
    public Login(boolean exibirCabecalho, String textoCabecalho) {
        super(XorStringDecoderA.decode("") +
                UnicoSistema.getNomeSistema() + XorStringDecoderA.decode("")
                + UnicoSistema.getVersao());


        // setBounds reads panelCampos, which only criarContentPanel assigns, so that method must
        // have run by this point or this branch fails with a NullPointerException.
        if (exibirCabecalho) {

            UnicoPanel panelCabecalho = new UnicoPanel(new BorderLayout());
            panelCabecalho.setBorder(BorderFactory.createEmptyBorder(5, 1, 5, 5));
            panelCabecalho.add(new JLabel(textoCabecalho), XorStringDecoderA.decode(""));

            panelCabecalho.add(new JLabel(XorStringDecoderA.decode("")),
                    XorStringDecoderA.decode(""));
            this.getContentPane().add(panelCabecalho, XorStringDecoderA.decode(""));

            // The dialog is sized 20 pixels wider and 100 pixels taller than the fields panel to
            // make room for the header, then centred on the screen.
            this.setBounds(0, 0, this.panelCampos.getWidth() + 20, this.panelCampos.getHeight() + 100);
            this.setLocationRelativeTo(null);
        }
    }

    public void setNaoPermitirSairsemDigitarUsuario() {
        // The window close button is ignored and Cancel is hidden and disabled, so the dialog can
        // only be left through a successful OK.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        getBotaoCancelar().setVisible(false);
        getBotaoCancelar().setEnabled(false);
    }

    @Override
    protected JPanel criarContentPanel() {
        panelCampos = new UnicoPanel(new BorderLayout());
        panelCampos.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        UnicoForm form = new UnicoForm("");
        form.setEspacoVEntreCampos(6);
        form.setMargem(20, 4, 20, 20);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUsuario(), 35, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtSenha(), 35, true);
        form.pack();
        panelCampos.add(form, XorStringDecoderA.decode(""));
        return panelCampos;
    }

    /**
     * Recupera o objeto que faz a entrada da senha de acesso do usuario
     *
     * @return Um objeto do tipo <code>UnicoPasswordField</code>
     */
    public UnicoPasswordField getTxtSenha() {
        if (this.txtSenha == null) {
            this.txtSenha = new UnicoPasswordField(256, "");
        }
        return this.txtSenha;
    }

    /**
     * Recupera o objeto que faz a entrada do login do usuario
     *
     * @return Um objeto do tipo <code>UnicoTextField</code>
     */
    private UnicoTextField getTxtUsuario() {
        if (this.txtUsuario == null) {
            this.txtUsuario = new UnicoTextField(10, "");
            // The last user is read from the shared context properties. When it is present it is
            // filled in and fully selected, so typing replaces it.
            ultimoUsuarioLogado = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decode(""));
            if (ultimoUsuarioLogado != null && !ultimoUsuarioLogado.isEmpty()) {
                this.txtUsuario.setText(ultimoUsuarioLogado);
                this.txtUsuario.selectAll();
            }
        }

        return this.txtUsuario;
    }

    public boolean isPermiteAcesso() {
        return this.permiteAcesso;
    }

    private void chamaJanelaAlterarSenha(Long idUsuario) throws UnicoMensagemUsuarioException {
        AlterarSenha janelaSenha = new AlterarSenha(idUsuario);
        janelaSenha.setVisible(true);
        if (!janelaSenha.isOk()) {
            // Declining the password change shuts the system down.
            SairSistema.getInstance().shutDown(false);
        }
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        this.permiteAcesso = false;
        // At the fourth confirmation only the error is shown. Validation no longer runs and access
        // stays denied.
        if (this.nroTentativas == 3) {
            MensagemSistema.showMensagemErro(
                    XorStringDecoderA.decode("")
                    , XorStringDecoderA.decode("")
            );
        } else {
            this.nroTentativas++;
            // The third argument is true unless only the password is being checked. The fourth is
            // true unless the user is being switched. If validation throws, the attempt is still
            // counted and access stays denied.
            usuario = UsuarioCommonRN.getInstance()
                    .validarLogin(
                            getTxtUsuario().getValorString()
                            , this.getTxtSenha().getValorString()
                            , !this.apenasVerificarSenha
                            , !this.trocarUsuario);

            // Password status is checked only on a full login. A temporary password is checked
            // only when the password has not expired, so the change window opens at most once.
            if (!this.apenasVerificarSenha) {

                if (UsuarioCommonRN.getInstance().isSenhaExpirada(getTxtUsuario().getValorString())) {
                    MensagemSistema.showMensagemInformacao(
                            XorStringDecoderA.decode("")
                            , XorStringDecoderA.decode("")
                    );
                    this.chamaJanelaAlterarSenha(usuario.getId());
                } else {
                    if (UsuarioCommonRN.getInstance().isSenhaTemporaria(getTxtUsuario().getValorString())) {
                        MensagemSistema.showMensagemInformacao(
                                XorStringDecoderA.decode("")
                                , XorStringDecoderA.decode("")
                        );
                        this.chamaJanelaAlterarSenha(usuario.getId());
                    }
                }
            }
            this.permiteAcesso = true;
        }
    }

    public String getUsuario() {
        // Throws NullPointerException until a login has succeeded, while getIdUsuario returns 0 in
        // that case.
        return usuario.getCodigo();
    }

    /**
     * Retorna o Id do usuario autenticado
     *
     * @return
     */
    public Long getIdUsuario() {
        return usuario != null ? usuario.getId() : 0L;
    }

    public boolean isApenasVerificarSenha() {
        return apenasVerificarSenha;
    }

    public void setApenasVerificarSenha(boolean apenasVerificarSenha) {
        this.apenasVerificarSenha = apenasVerificarSenha;
    }

    public void setTrocarUsuario(boolean trocarUsuario) {
        this.trocarUsuario = trocarUsuario;
    }

    @Override
    protected void acaoOk() throws UnicoMensagemUsuarioException {
        this.getTxtSenha().grabFocus();
        super.acaoOk();
    }
}
