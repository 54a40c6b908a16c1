/*
 * Builds the settings form for a ParametroIntegracaoIfood record. Its controls are an enable check
 * box, a button that grants access to the ifoodClient, a merchant id field, a price list combo
 * with a markup percentage, and a PDV number. Each control is created lazily by its getter, so the
 * layout, the listeners and habilitarCampos all share the same instances whatever order they run
 * in. The grant button asks the client for a UserCode and shows it in ConcederAcessoDialog. If the
 * user confirms with an authorization code, that code and the verifier are exchanged for a Token,
 * which TokenIfoodRN persists with the current time and session.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoIfood;
import br.telnerio.commons.modulo.ifood.regranegocio.TokenIfoodRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDateTime;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evlarix.integracao.ifood.IFoodLog;
import evlarix.integracao.ifood.client.IfoodHttpsClient;
import evlarix.integracao.ifood.jsonv2.Token;
import evlarix.integracao.ifood.jsonv2.UserCode;

import unnamed.XorStringDecoderA;

public class ParametrosIntegracaoIfoodView extends UnicoFormPanel<ParametroIntegracaoIfood> {

    /**
     * One client is created per view and reused by every click on the grant button; it is built
     * with the IFoodLog.INT_FIS log type.
     */
    private IfoodHttpsClient ifoodClient = new IfoodHttpsClient(IFoodLog.INT_FIS);
    private UnicoCheckBox chkHabilitada;
    private UnicoButton botaoConcederAcesso;
    private UnicoTextField txtMerchantId;
    private UnicoNumberField numeroPdvMonitorPedidosIfood;
    private UnicoComboBoxPautaPreco comboPautaPreco;
    private UnicoNumberField percentualAcrescimo;

    public ParametrosIntegracaoIfoodView() {
        initComponents();
    }

    @Override
    public void populaView(ParametroIntegracaoIfood p) throws UnicoMensagemUsuarioException {
        // The superclass fills the fields, and the following call then sets the enabled state of
        // the inputs from the stored flag; a null record leaves the enabled state unchanged.
        super.populaView(p);
        if (p != null) {
            habilitarCampos(p.isHabilitadoIfood());
        }
    }

    /**
     * Adds four form sections in a fixed order; each getter creates its component on first use, so
     * later calls return these same instances.
     */
    private void initComponents() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decrypt(""));
        form.addFormComponente(XorStringDecoderA.decrypt(""), "", getChkHabilitada(), 50, true, false);
        add(XorStringDecoderA.decrypt(""), form, true);

        UnicoForm form2 = new UnicoForm(XorStringDecoderA.decrypt(""));
        form2.addFormComponente(XorStringDecoderA.decrypt(""), getBotaoConcederAcesso(), 30, true);
        add(XorStringDecoderA.decrypt(""), form2, true);

        UnicoForm form3 = new UnicoForm(XorStringDecoderA.decrypt(""));
        form3.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getTxtMerchantId(), 50, true);
        add(XorStringDecoderA.decrypt(""), form3, true);

        UnicoForm form4 = new UnicoForm(XorStringDecoderA.decrypt(""));
        form4.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getComboPautaPreco(), 30, true);
        form4.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getPercentualAcrescimo(), 10, true);
        form4.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getNumeroPdvMonitorPedidosIfood(), 10, true);
        add(XorStringDecoderA.decrypt(""), form4, true);
    }

    public UnicoButton getBotaoConcederAcesso() {
        if (botaoConcederAcesso == null) {
            botaoConcederAcesso = new UnicoButton(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""),
                    IconesFactory.Botoes.GRAVAR);
            // The user code request, the dialog and the token exchange all run in sequence inside
            // this listener.
            botaoConcederAcesso.addActionListener((ActionEvent e) -> {
                try {
                    // Obtain a user code, let the user authorize it, then exchange the authorization code for a token
                    UserCode code = this.ifoodClient.userCode();

                    // The dialog shows the verification URL and user code returned by userCode()
                    // so the user can authorize them outside the application.
                    ConcederAcessoDialog dialog = new ConcederAcessoDialog(code.verificationUrlComplete, code.userCode);
                    dialog.setSize(550, 220);
                    dialog.setVisible(true);
                    // On cancel nothing is persisted, and the user code just obtained is dropped.
                    if (!dialog.isOk()) {
                        return;
                    }
                    String authorizationCode = dialog.getTxtAuthorizationCode().getText();
                    // The verifier comes from the same UserCode response the dialog displayed, so
                    // the code and the verifier belong to one authorization attempt.
                    String authorizationCodeVerifier = code.authorizationCodeVerifier;

                    Token token = this.ifoodClient.token(authorizationCode, authorizationCodeVerifier);
                    // The timestamp is taken after the token arrives and is stored with it and the
                    // current session.
                    LocalDateTime dataHora = DataHoraFactory.getDataHora();
                    Sessao sessao = Contexto.getInstance().getSessao();
                    TokenIfoodRN.getInstance().persistirToken(token, dataHora, sessao);
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                } catch (Throwable th) {
                    UnicoTratamentoExcecao.tratarErro(
                            new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), th));
                }
            });
        }
        return botaoConcederAcesso;
    }

    public UnicoTextField getTxtMerchantId() {
        if (txtMerchantId == null) {
            txtMerchantId = new UnicoTextField(40, XorStringDecoderA.decrypt(""));
            // Marked as required, so form validation rejects an empty merchant id.
            txtMerchantId.setObrigatorio(true);
        }
        return txtMerchantId;
    }

    public UnicoNumberField getNumeroPdvMonitorPedidosIfood() {
        if (numeroPdvMonitorPedidosIfood == null) {
            numeroPdvMonitorPedidosIfood = new UnicoNumberField("", XorStringDecoderA.decrypt(""));
        }
        return numeroPdvMonitorPedidosIfood;
    }

    public UnicoComboBoxPautaPreco getComboPautaPreco() {
        if (comboPautaPreco == null) {
            comboPautaPreco = new UnicoComboBoxPautaPreco();
            comboPautaPreco.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A combo value of 0 enables the percentage field, while any other value, say
                    // 5, forces the percentage to 0 and disables it, so a markup is only kept when
                    // no price list is chosen.
                    if (comboPautaPreco.getValor()
                            .longValue() == 0L) {
                        getPercentualAcrescimo().setEnabled(true);
                    } else {
                        getPercentualAcrescimo().setValor(0);
                        getPercentualAcrescimo().setEnabled(false);
                    }
                }
            });
        }
        return comboPautaPreco;
    }

    public UnicoNumberField getPercentualAcrescimo() {
        if (percentualAcrescimo == null) {
            percentualAcrescimo = new UnicoNumberField("", XorStringDecoderA.decrypt(""));
        }
        return percentualAcrescimo;
    }

    public UnicoCheckBox getChkHabilitada() {
        if (this.chkHabilitada == null) {
            this.chkHabilitada = new UnicoCheckBox(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
            // Every selection change of the check box enables or disables all five inputs at once.
            this.chkHabilitada.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent evento) {
                    habilitarCampos(chkHabilitada.isSelected());
                }
            });
        }
        return this.chkHabilitada;
    }

    /**
     * The grant button is included, so access can only be granted while the integration is
     * enabled.
     */
    private void habilitarCampos(boolean p) {
        getTxtMerchantId().setEnabled(p);
        getComboPautaPreco().setEnabled(p);
        getPercentualAcrescimo().setEnabled(p);
        getNumeroPdvMonitorPedidosIfood().setEnabled(p);
        getBotaoConcederAcesso().setEnabled(p);
    }

    /**
     * The caller reads isOk and the authorization code as soon as setVisible(true) returns.
     */
    private static class ConcederAcessoDialog extends UnicoDialog {

        private UnicoFormPanel panelDados;
        private UnicoTextField txtVerificationUrl;
        private UnicoTextField txtUserCode;
        private UnicoTextField txtAuthorizationCode;
        private UnicoButton btnCopiarUrl;
        /**
         * Kept apart from the text field so the copy button always copies the URL passed to the
         * constructor.
         */
        private String urlVerificacao;

        public ConcederAcessoDialog(String verificationUrlComplete, String userCode) {
            super(XorStringDecoderA.decrypt(""));
            this.urlVerificacao = verificationUrlComplete;
            // Through the lazy getters these are the same field instances that criarContentPanel
            // later places in the layout.
            getTxtVerificationUrl().setText(verificationUrlComplete);
            getTextUserCode().setText(userCode);
        }

        @Override
        protected JPanel criarContentPanel() {
            // Stored in a field because gravarObjeto validates this panel when the user confirms.
            this.panelDados = new UnicoFormPanel();

            UnicoTextArea label = new UnicoTextArea("");
            label.setOpaque(false);
            label.setText(XorStringDecoderA.decrypt(""));
            label.setFocusable(false);
            label.setEditable(false);

            UnicoPanel panelAviso = new UnicoPanel();
            panelAviso.setLayout(new BorderLayout());
            panelAviso.add(label, XorStringDecoderA.decrypt(""));
            UnicoForm form = new UnicoForm("");
            {
                form.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getTxtVerificationUrl(), 45, false);
                form.addFormComponente(XorStringDecoderA.decrypt(""), getBtnCopiarUrl(), 15, true);
                form.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getTextUserCode(), 25, true);
                form.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getTxtAuthorizationCode(), 25, true);
            }

            this.panelDados.add(XorStringDecoderA.decrypt(""), panelAviso, true);
            this.panelDados.add(XorStringDecoderA.decrypt(""), form, true);

            return this.panelDados;
        }

        public UnicoButton getBtnCopiarUrl() {
            if (btnCopiarUrl == null) {
                btnCopiarUrl = new UnicoButton(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""),
                        IconesFactory.Botoes.DUPLICAR);
                // Restores the button label 2500 ms after a copy, giving brief feedback.
                Timer timer = new Timer(2500, new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        btnCopiarUrl.setText(XorStringDecoderA.decrypt(""));
                    }
                });
                btnCopiarUrl.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Copies the stored URL to the clipboard, changes the label and starts the
                        // timer that resets it.
                        UtilDesktop.setClipboard(urlVerificacao);
                        btnCopiarUrl.setText(XorStringDecoderA.decrypt(""));
                        timer.start();
                    }
                });
            }
            return btnCopiarUrl;
        }

        public UnicoTextField getTxtVerificationUrl() {
            if (txtVerificationUrl == null) {
                txtVerificationUrl = new UnicoTextField(255, XorStringDecoderA.decrypt(""));
                txtVerificationUrl.setEditable(false);
                txtVerificationUrl.setSelecionarTextoAoGanharFoco(true);
            }
            return txtVerificationUrl;
        }

        public UnicoTextField getTextUserCode() {
            if (txtUserCode == null) {
                txtUserCode = new UnicoTextField(255, XorStringDecoderA.decrypt(""));
                txtUserCode.setEditable(false);
                txtUserCode.setSelecionarTextoAoGanharFoco(true);
            }
            return txtUserCode;
        }

        public UnicoTextField getTxtAuthorizationCode() {
            if (txtAuthorizationCode == null) {
                txtAuthorizationCode = new UnicoTextField(255, XorStringDecoderA.decrypt(""));
                // Required, so validaForm in gravarObjeto rejects an empty code and the dialog
                // cannot confirm without one.
                txtAuthorizationCode.setObrigatorio(true);
            }
            return txtAuthorizationCode;
        }

        @Override
        public void gravarObjeto() throws UnicoMensagemUsuarioException {
            // Ok is cleared first, so if validaForm throws it stays false; it is set true only
            // when validation passes.
            setOk(false);
            this.panelDados.validaForm();
            setOk(true);
        }

    }

}
