/*
 * Swing form for editing an email box record (CaixaEmail), with two modes driven by the
 * service-type combo. In PERSONALIZADO mode the SMTP server, port, user, password and SSL/TLS
 * fields are shown and copied into the record. In any other mode those fields are hidden and the
 * record carries an external OAuth2 token instead: autorizar opens the provider login in the
 * browser and a java.util.Timer polls LogTrackerSpring until the token arrives. popularForm loads
 * a record, getObjeto writes the form back into it, and externalTokenAtual is the state that the
 * combo listener, autorizar, the polling task, popularForm and getObjeto all share. If
 * setJanelaTransacao was called first, the host window's save button is disabled while an
 * authorization is pending.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogTrackerSpring;
import br.telnerio.commons.core.logtracker.retorno.ExternalOAuth2Token;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CaixaEmail;
import br.telnerio.commons.domain.pojo.ExternalToken;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoCaixaEmail;
import br.telnerio.commons.domain.pojo.enuns.externaloauth2.ExternalOAuth2Status;
import br.telnerio.commons.domain.regranegocio.CaixaEmailRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

/**
 * Components are created lazily by their getters, so any getter can be called before
 * initComponents and still returns the single shared instance.
 */
public class PanelCaixaEmail extends UnicoForm {

    private UnicoEnumComboBox<TipoServicoCaixaEmail> comboTipo;
    private UnicoTextField txtEmailPadrao;
    private UnicoButton btnAutorizar;
    private UnicoButton btnTestarEmail;
    private UnicoTextField txtServidorSmtp;
    private UnicoPasswordField txtSenhaSmtp;
    private UnicoNumberField txtPortaSmtp;
    private UnicoTextField txtUsuarioSmtp;
    private UnicoCheckBox chkSslAtivo;
    private UnicoCheckBox chkTlsAtivo;
    private UnicoLabel labelAutorizado;
    private UnicoPanel panelAutorizado;

    /**
     * Record given to popularForm; getObjeto edits this same instance in place, and null means a
     * new record is built.
     */
    private CaixaEmail caixaEmailOriginal;
    /**
     * Optional host window; every use is null-checked, so the panel works without one but then
     * cannot lock the save button.
     */
    private JanelaTransacao<?> janelaTransacao;
    private final LogTrackerSpring logTrackerSpring = new LogTrackerSpring();
    /**
     * Starts as an empty token with no type. It is replaced by the loaded record's token, reset
     * when the service type changes, and filled in by the polling task on the Timer thread.
     */
    private ExternalToken externalTokenAtual = new ExternalToken();
    /**
     * Holds only the most recent polling timer; autorizar cancels it before scheduling a new one.
     */
    private java.util.Timer timer;
    /**
     * When true, the e-mail field is always required and the SMTP server, port and password become
     * required in PERSONALIZADO mode.
     */
    private final boolean camposObrigatorios;

    /**
     * The layout is configured for PERSONALIZADO right after building, so the visible fields match
     * the combo's default value before any record is loaded.
     */
    public PanelCaixaEmail(boolean camposObrigatorios) {
        this.camposObrigatorios = camposObrigatorios;
        initComponents();
        this.configurarCadastroPorTipo(TipoServicoCaixaEmail.PERSONALIZADO);

    }

    /**
     * Each getter creates its component on first call, and the call order here sets the order in
     * which the fields are added to the form.
     */
    public void initComponents() {
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipo(), 20, false, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmailPadrao(), 50, false, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUsuarioSmtp(), 50, false, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSenhaSmtp(), 50, false, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtServidorSmtp(), 50, false, false);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPortaSmtp(), 8, false, true);
        addFormComponente(XorStringDecoderA.decode(""), "", getChkSslAtivo(), 50, false, true);
        addFormComponente(XorStringDecoderA.decode(""), "", getChkTlsAtivo(), 50, false, true);
        addFormComponente(XorStringDecoderA.decode(""), "", getBtnAutorizar(), 24, false, false);
        addFormComponente(XorStringDecoderA.decode(""), "", getBtnTestarEmail(), 25, false, true);
        addFormComponente(XorStringDecoderA.decode(""), "", getPanelAutorizado(), 50, false, true);
    }

    /**
     * @return comboTipo
     */
    protected UnicoEnumComboBox<TipoServicoCaixaEmail> getComboTipo() {
        // Created once; the default value PERSONALIZADO matches the mode the constructor
        // configures.
        if (comboTipo == null) {
            comboTipo = new UnicoEnumComboBox<TipoServicoCaixaEmail>(TipoServicoCaixaEmail.class, XorStringDecoderA.decode(""));
            comboTipo.setValorDefault(TipoServicoCaixaEmail.PERSONALIZADO);
            comboTipo.addItemListener(item -> {
                // A selection change also fires a DESELECTED event for the old item; reacting only
                // to SELECTED runs the reconfiguration once per change.
                if (item.getStateChange() == ItemEvent.SELECTED) {
                    configurarCadastroPorTipo(comboTipo.getSelectedItem());

                    // A held token is discarded only if it has a type that differs from the new
                    // service's token type. An empty token (type null) is left alone, and
                    // switching back to a service with the same token type keeps the
                    // authorization.
                    if (externalTokenAtual != null && comboTipo.getSelectedItem() != null
                            && externalTokenAtual.getTokenType() != null &&
                            !externalTokenAtual.getTokenType().equals(comboTipo.getSelectedItem().getTokenType())) {
                        setStatusAutorizacao(TipoMensagemPanelAutorizacao.NAO_AUTORIZADO);
                        externalTokenAtual = new ExternalToken();
                    }
                }

            });
        }
        return comboTipo;
    }

    /**
     * A null type counts as not personalized, so it gets the OAuth layout with the authorize
     * button and status panel shown.
     */
    public void configurarCadastroPorTipo(TipoServicoCaixaEmail tipoSelecionado) {
        boolean isPersonalizado = TipoServicoCaixaEmail.PERSONALIZADO.equals(tipoSelecionado);
        getBtnAutorizar().setVisible(!isPersonalizado);
        getPanelAutorizado().setVisible(!isPersonalizado);
        getTxtServidorSmtp().setVisible(isPersonalizado);
        // Required flags follow the same rule for server, port and password: they are required
        // only when the type is PERSONALIZADO and camposObrigatorios is true, so hidden fields
        // never block validation.
        getTxtServidorSmtp().setObrigatorio(isPersonalizado && camposObrigatorios);
        getTxtPortaSmtp().setVisible(isPersonalizado);
        getTxtPortaSmtp().setObrigatorio(isPersonalizado && camposObrigatorios);

        // Port behaviour is picked by the same condition as its required flag.
        if (isPersonalizado && camposObrigatorios) {
            getTxtPortaSmtp().setComportamentoAtual(1);
        } else {
            getTxtPortaSmtp().setComportamentoAtual(2);
        }

        getTxtSenhaSmtp().setVisible(isPersonalizado);
        getTxtSenhaSmtp().setObrigatorio(isPersonalizado && camposObrigatorios);

        // The user and SSL/TLS fields only change visibility and are never marked required.
        getTxtUsuarioSmtp().setVisible(isPersonalizado);
        getChkSslAtivo().setVisible(isPersonalizado);
        getChkTlsAtivo().setVisible(isPersonalizado);

        // The visible set of fields changed, so the form is repacked to recompute its layout.
        repack();
    }

    /**
     * @return txtEmailPadrão
     */
    protected UnicoTextField getTxtEmailPadrao() {
        if (txtEmailPadrao == null) {
            txtEmailPadrao = new UnicoTextField(256, XorStringDecoderA.decode(""));
            // The required flag is set once at creation and is not touched by
            // configurarCadastroPorTipo, so the e-mail stays required in every mode.
            txtEmailPadrao.setObrigatorio(camposObrigatorios);
        }
        return txtEmailPadrao;
    }

    /**
     * @return txtSenha
     */
    protected UnicoPasswordField getTxtSenhaSmtp() {
        if (txtSenhaSmtp == null) {
            txtSenhaSmtp = new UnicoPasswordField(256, XorStringDecoderA.decode(""));
        }
        return txtSenhaSmtp;
    }

    /**
     * @return txtServidorSmtp
     */
    protected UnicoTextField getTxtServidorSmtp() {
        if (txtServidorSmtp == null) {
            txtServidorSmtp = new UnicoTextField(256, XorStringDecoderA.decode(""));
        }
        return txtServidorSmtp;
    }

    /**
     * @return txtPortaSmtp
     */
    protected UnicoNumberField getTxtPortaSmtp() {
        if (txtPortaSmtp == null) {
            // getObjeto reads this value with getValor().intValue() and popularForm fills it from
            // getPortaSmtp.
            txtPortaSmtp = new UnicoNumberField(5, 0, XorStringDecoderA.decode(""));
        }
        return txtPortaSmtp;
    }

    /**
     * @return txtUsuarioSmtp
     */
    protected UnicoTextField getTxtUsuarioSmtp() {
        if (txtUsuarioSmtp == null) {
            txtUsuarioSmtp = new UnicoTextField(256, XorStringDecoderA.decode(""));
        }
        return txtUsuarioSmtp;
    }

    protected UnicoCheckBox getChkSslAtivo() {
        if (chkSslAtivo == null) {
            chkSslAtivo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkSslAtivo;
    }

    protected UnicoCheckBox getChkTlsAtivo() {
        if (chkTlsAtivo == null) {
            chkTlsAtivo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkTlsAtivo;
    }

    /**
     * @return btnAutorizar
     */
    public UnicoButton getBtnAutorizar() {
        if (btnAutorizar == null) {
            btnAutorizar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            // Failures that autorizar reports as user-message exceptions are shown through
            // tratarErro; other runtime exceptions are not caught here.
            btnAutorizar.addActionListener(e -> {
                try {
                    autorizar();
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }

            });
        }
        return btnAutorizar;
    }

    /**
     * @return btnTestarEmail
     */
    protected UnicoButton getBtnTestarEmail() {
        if (btnTestarEmail == null) {
            btnTestarEmail = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EMAIL);
            // Starts disabled, and within this class only the polling task enables it, after a
            // token has arrived.
            btnTestarEmail.setEnabled(false);
            btnTestarEmail.addActionListener(e -> {

                String emailParaTeste = MensagemSistema.showInputDialog(XorStringDecoderA.decode(""));
                // A cancelled or empty input ends the action before any background work starts.
                if (Util.stringNullOrEmpty(emailParaTeste)) return;

                ProcessoManager<Boolean> processmanager = new ProcessoManager<Boolean>(XorStringDecoderA.decode(""));
                // The background work builds the record with getObjeto, so it tests the values
                // currently in the form, and then asks CaixaEmailRN to send to the typed address.
                processmanager.setProcessarListener(() -> {
                    CaixaEmail caixaEmail = getObjeto();
                    return CaixaEmailRN.getInstance().testarEmail(Contexto.getInstance().getSessao(), caixaEmail, emailParaTeste);
                });

                processmanager.setProcessadoListener(sucesso -> {
                    // A message is shown only for a true result; a false result ends silently.
                    if (sucesso) {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                });

                processmanager.setErroProcessoListener(throwable -> {
                    // Errors are unwrapped one level: a user-message exception, either thrown
                    // directly or as the cause, is shown as is, and anything else is wrapped in a
                    // new user-message exception with the original throwable attached.
                    if (throwable instanceof UnicoMensagemUsuarioException) {
                        UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) throwable);
                    } else if (throwable.getCause() instanceof UnicoMensagemUsuarioException) {
                        UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) throwable.getCause());
                    } else {
                        UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), throwable));
                    }
                });

                processmanager.iniciar();
            });
        }
        return btnTestarEmail;
    }

    protected UnicoPanel getPanelAutorizado() {
        if (panelAutorizado == null) {
            panelAutorizado = new UnicoPanel(new BorderLayout());
            panelAutorizado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            panelAutorizado.setBackground(Color.decode(XorStringDecoderA.decode("")));
            panelAutorizado.add(getLabelAutorizado(), XorStringDecoderA.decode(""));
        }
        return panelAutorizado;
    }

    protected UnicoLabel getLabelAutorizado() {
        if (labelAutorizado == null) {
            labelAutorizado = new UnicoLabel(XorStringDecoderA.decode(""));
            labelAutorizado.setUtilizarSufixoLabel(false);
            labelAutorizado.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return labelAutorizado;
    }

    /**
     * Maps the status to a label text and panel colour. AUTORIZADO, VERIFICANDO and EXPIRADO have
     * their own branches; NAO_AUTORIZADO and any other value, null included, fall to the last
     * branch.
     */
    private void setStatusAutorizacao(TipoMensagemPanelAutorizacao status) {
        if (status == TipoMensagemPanelAutorizacao.AUTORIZADO) {
            getLabelAutorizado().setText(XorStringDecoderA.decode(""));
            getPanelAutorizado().setBackground(Color.decode(XorStringDecoderA.decode("")));
        } else if (status == TipoMensagemPanelAutorizacao.VERIFICANDO) {
            getLabelAutorizado().setText(XorStringDecoderA.decode(""));
            getPanelAutorizado().setBackground(Color.decode(XorStringDecoderA.decode("")));
        } else if (status == TipoMensagemPanelAutorizacao.EXPIRADO) {
            getLabelAutorizado().setText(XorStringDecoderA.decode(""));
            getPanelAutorizado().setBackground(Color.decode(XorStringDecoderA.decode("")));
        } else {
            getLabelAutorizado().setText(XorStringDecoderA.decode(""));
            getPanelAutorizado().setBackground(Color.decode(XorStringDecoderA.decode("")));
        }
    }

    /**
     * Needs a non-empty e-mail. Each attempt gets a fresh random UUID scope that identifies this
     * login both in the URL request and in the later polling. If the browser cannot be opened, the
     * method returns without changing state and without throwing.
     */
    private void autorizar() throws UnicoMensagemUsuarioException {

        if (!Util.stringNullOrEmpty(getTxtEmailPadrao().getValorString())) {
            externalTokenAtual.setScope(UUID.randomUUID());
            // The token type comes from the service selected in the combo, and the e-mail is sent
            // along with the scope.
            String url = logTrackerSpring.getLoginUrlOAuthExternalToken(externalTokenAtual.getScope(), ((TipoServicoCaixaEmail) getComboTipo().getValor()).getTokenType(),
                    getTxtEmailPadrao().getValorString());

            if (url != null) {
                url = url.replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

                if (UtilDesktop.abrirUrlBrowserPadrao(url)) {
                    // Shows the pending state, then cancels any earlier poll so only the new scope
                    // is queried; an earlier scope is abandoned.
                    setStatusAutorizacao(TipoMensagemPanelAutorizacao.VERIFICANDO);
                    terminateTimer();
                    // The buttons and the host save button stay disabled until a token arrives, so
                    // a record cannot be saved or tested while authorization is pending.
                    this.getBtnAutorizar().setEnabled(false);
                    this.getBtnTestarEmail().setEnabled(false);
                    if (janelaTransacao != null)
                        janelaTransacao.getBtnGravar().setEnabled(false);

                    // Consulta periodicamente se a autorização externa foi concluída
                    timer = new java.util.Timer();
                    // First check after 3000 ms, then every 2000 ms, so checks run at about 3 s, 5
                    // s, 7 s and so on. The number of attempts has no limit: polling ends only
                    // when a token arrives or terminateTimer is called. The task runs on the
                    // Timer's own thread.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            ExternalOAuth2Token externalOAuth2Token = logTrackerSpring.getExternalAccessToken(externalTokenAtual.getScope());
                            if (externalOAuth2Token != null) {
                                // The token type is read from the combo when the token arrives,
                                // not when the login started.
                                externalTokenAtual.setTokenType(((TipoServicoCaixaEmail) getComboTipo().getValor()).getTokenType());
                                externalTokenAtual.setAuth2Token(externalOAuth2Token);
                                externalTokenAtual.setRefreshToken(externalOAuth2Token.getRefreshToken());
                                // Marking the token AUTHORIZED matches what popularForm checks
                                // when the record is loaded again.
                                externalTokenAtual.setStatus(ExternalOAuth2Status.AUTHORIZED);
                                setStatusAutorizacao(TipoMensagemPanelAutorizacao.AUTORIZADO);
                                getBtnAutorizar().setEnabled(true);
                                getBtnTestarEmail().setEnabled(true);
                                if (janelaTransacao != null)
                                    janelaTransacao.getBtnGravar().setEnabled(true);
                                // Cancelling from inside the running task makes this run the
                                // timer's last execution, so the token is stored only once.
                                terminateTimer();
                            }
                        }

                    }, 3000, 2000);
                }

            } else {
                // Thrown when LogTrackerSpring returns no login URL; no timer is started and the
                // buttons are untouched.
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

        } else {
            // Thrown when the e-mail field is empty, before any scope is generated or any request
            // is made.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }


    }

    /**
     * The status is reset first so a previous record's status never carries over. With a null
     * record only that reset happens: the fields and externalTokenAtual keep their earlier values.
     */
    public void popularForm(CaixaEmail caixaEmail) {
        this.caixaEmailOriginal = caixaEmail;
        setStatusAutorizacao(TipoMensagemPanelAutorizacao.NAO_AUTORIZADO);
        if (caixaEmail != null) {
            getTxtEmailPadrao().setValor(caixaEmail.getEmailPadrao());
            getComboTipo().setValor(caixaEmail.getTipoServico());
            getTxtServidorSmtp().setValor(caixaEmail.getServidorSmtp());
            getTxtPortaSmtp().setValor(caixaEmail.getPortaSmtp());
            getTxtSenhaSmtp().setValor(caixaEmail.getSenhaSmtp());
            getTxtUsuarioSmtp().setValor(caixaEmail.getUsuarioSmtp());
            getChkSslAtivo().setValor(caixaEmail.isSslAtivo());
            getChkTlsAtivo().setValor(caixaEmail.isTlsAtivo());

            // The record's token is adopted only when it has a status; otherwise
            // externalTokenAtual keeps whatever it held before. Statuses other than AUTHORIZED and
            // EXPIRED leave the display as not authorized.
            if (caixaEmail.getExternalToken() != null && caixaEmail.getExternalToken().getStatus() != null) {
                externalTokenAtual = caixaEmail.getExternalToken();

                if (caixaEmail.getExternalToken().getStatus().equals(ExternalOAuth2Status.AUTHORIZED)) {
                    setStatusAutorizacao(TipoMensagemPanelAutorizacao.AUTORIZADO);
                } else if (caixaEmail.getExternalToken().getStatus().equals(ExternalOAuth2Status.EXPIRED)) {
                    setStatusAutorizacao(TipoMensagemPanelAutorizacao.EXPIRADO);
                }
            }
            // Called explicitly with the loaded type, so the layout matches the record whether or
            // not setting the combo value fired its listener.
            configurarCadastroPorTipo(caixaEmail.getTipoServico());
        }
    }

    /**
     * Returns the loaded record itself, mutated, or a new CaixaEmail when none was loaded, so the
     * caller and popularForm's argument share the same object.
     */
    public CaixaEmail getObjeto() throws UnicoMensagemUsuarioException {
        CaixaEmail caixaEmail;
        if (caixaEmailOriginal == null) {
            caixaEmail = new CaixaEmail();
        } else {
            caixaEmail = caixaEmailOriginal;
        }

        caixaEmail.setTipoServico((TipoServicoCaixaEmail) getComboTipo().getValor());
        caixaEmail.setEmailPadrao(getTxtEmailPadrao().getValorString());

        // In PERSONALIZADO mode all SMTP fields are copied and the record's token is left as it
        // was.
        if (TipoServicoCaixaEmail.PERSONALIZADO.equals(caixaEmail.getTipoServico())) {
            caixaEmail.setEmailPadrao(getTxtEmailPadrao().getValorString());
            caixaEmail.setServidorSmtp(getTxtServidorSmtp().getValorString());
            caixaEmail.setPortaSmtp(getTxtPortaSmtp().getValor().intValue());
            caixaEmail.setSenhaSmtp(getTxtSenhaSmtp().getValorString());
            caixaEmail.setUsuarioSmtp(getTxtUsuarioSmtp().getValorString());
            caixaEmail.setSslAtivo(getChkSslAtivo().getValorBoolean());
            caixaEmail.setTlsAtivo(getChkTlsAtivo().getValorBoolean());
        } else {
            // In OAuth modes the SMTP fields are cleared to empty strings, port 0 and false flags,
            // and the shared token is attached. For example, a record switched from PERSONALIZADO
            // to an OAuth service loses its stored SMTP password here.
            caixaEmail.setServidorSmtp("");
            caixaEmail.setPortaSmtp(0);
            caixaEmail.setSenhaSmtp("");
            caixaEmail.setUsuarioSmtp("");
            caixaEmail.setSslAtivo(false);
            caixaEmail.setTlsAtivo(false);
            caixaEmail.setExternalToken(externalTokenAtual);
        }
        return caixaEmail;
    }

    /**
     * Cancelling an already cancelled Timer has no effect, so this can be called repeatedly. The
     * field is not cleared, so the reference stays after cancelling.
     */
    public void terminateTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Stores the window whose save button autorizar disables and the polling task enables again;
     * it must be set before autorizar to take effect.
     */
    public void setJanelaTransacao(JanelaTransacao janelaTransacao) {
        this.janelaTransacao = janelaTransacao;
    }
}
