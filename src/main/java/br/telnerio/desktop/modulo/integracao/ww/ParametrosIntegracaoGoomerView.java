/*
 * Swing form panel for editing an integration parameter object: an enable checkbox, three
 * credential text fields, a button that requests an access token, and a numeric field. Each
 * component is created lazily by its getter, so initComponents, the listeners and habilitarCampos
 * all share the same instances whichever runs first. Checking or unchecking the box, or populating
 * the view with a non-null object, enables or disables all five fields together. The button reads
 * the three credentials, asks the HTTPS client to authorize them, and persists the returned token
 * with the current session; any failure is wrapped and passed to the shared error handler.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoGoomer;
import br.telnerio.commons.modulo.goomer.regranegocio.TokenGoomerRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evlarix.integracao.goomer.GoomerLog;
import evlarix.integracao.goomer.client.GoomerHttpsClient;
import evlarix.integracao.goomer.json.Token;

import unnamed.XorStringDecoderA;

public class ParametrosIntegracaoGoomerView extends UnicoFormPanel<ParametroIntegracaoGoomer> {
    /**
     * Built once per panel with a fixed log category and reused on every button press.
     */
    private GoomerHttpsClient httpsClient = new GoomerHttpsClient(GoomerLog.INT_FIS);
    private UnicoCheckBox chkHabilitada;
    private UnicoTextField txtStoreId;
    private UnicoTextField txtClientId;
    private UnicoTextField txtClientSecret;
    private UnicoButton botaoConcederAcesso;
    private UnicoNumberField numeroPdvMonitorPedidosGoomer;

    public ParametrosIntegracaoGoomerView() {
        super();
        initComponents();
    }

    @Override
    public void populaView(final ParametroIntegracaoGoomer obj) throws UnicoMensagemUsuarioException {
        super.populaView(obj);

        // With a null object the toggle is skipped, so the fields keep whatever enabled state they
        // already had.
        if (obj != null) {
            habilitarCampos(obj.isHabilitadoGoomer());
        }
    }

    /**
     * Builds four forms in turn (enable flag, credentials, button, number) and adds each to the
     * panel; fetching the checkbox first may trigger its listener, which safely creates the other
     * fields through their getters.
     */
    private void initComponents() {
        UnicoForm formHabilitar = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formHabilitar.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkHabilitada(), 50, true, false);
        add(XorStringDecoderA.decryptWithFixedKey(""), formHabilitar, true);
        UnicoForm formCadastroGoomer = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formCadastroGoomer.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtStoreId(), 40, true);
        formCadastroGoomer.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtClientId(), 40, true);
        formCadastroGoomer.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtClientSecret(), 40, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), formCadastroGoomer, true);
        UnicoForm formBotao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formBotao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoConcederAcesso(), 20, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), formBotao, true);
        UnicoForm formNumero = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formNumero.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getNumeroPdvMonitorPedidosGoomer(), 10, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), formNumero, true);
    }

    public UnicoButton getBotaoConcederAcesso() {
        if(botaoConcederAcesso == null) {
            botaoConcederAcesso = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            // Runs on each click: it validates the fields locally, then calls the network client,
            // then persists the result, stopping at the first step that throws.
            botaoConcederAcesso.addActionListener(evento -> {
                try {
                    String storeId = getTxtStoreId().getText();
                    String clientId = getTxtClientId().getText();
                    String clientSecret = getTxtClientSecret().getText();
                    // If any of the three values is null or empty, this aborts before any network
                    // call; the exception is caught below and reported the same way as a failed
                    // authorization.
                    if(Util.stringNullOrEmpty(storeId) || Util.stringNullOrEmpty(clientId) || Util.stringNullOrEmpty(clientSecret)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    }
                    // If authorize throws, no token is persisted and no success message is shown.
                    Token token = this.httpsClient.authorize(storeId, clientId, clientSecret);
                    Sessao sessao = Contexto.getInstance().getSessao();
                    TokenGoomerRN.getInstance().persistirToken(token, sessao);
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                } catch(Throwable e) {
                    UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e));
                }
            });
        }
        return botaoConcederAcesso;
    }

    public UnicoTextField getTxtStoreId() {
        if(txtStoreId == null) {
            txtStoreId = new UnicoTextField(40, XorStringDecoderA.decryptWithFixedKey(""));
            // Marks the field as required for the form; the click handler still does its own
            // emptiness check because the button can be pressed without a form save.
            txtStoreId.setObrigatorio(true);
        }
        return txtStoreId;
    }

    public UnicoTextField getTxtClientId() {
        if(txtClientId == null) {
            txtClientId = new UnicoTextField(40, XorStringDecoderA.decryptWithFixedKey(""));
            txtClientId.setObrigatorio(true);
        }
        return txtClientId;
    }

    public UnicoTextField getTxtClientSecret() {
        if(txtClientSecret == null) {
            txtClientSecret = new UnicoTextField(40, XorStringDecoderA.decryptWithFixedKey(""));
            txtClientSecret.setObrigatorio(true);
        }
        return txtClientSecret;
    }

    public UnicoNumberField getNumeroPdvMonitorPedidosGoomer() {
        if(numeroPdvMonitorPedidosGoomer == null) {
            numeroPdvMonitorPedidosGoomer = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return numeroPdvMonitorPedidosGoomer;
    }

    public UnicoCheckBox getChkHabilitada() {
        if (chkHabilitada == null) {
            chkHabilitada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            // A Swing ChangeListener on a button also fires on press, arm and rollover changes, so
            // this may run several times per click; each run applies the same flag, so repeats
            // change nothing.
            chkHabilitada.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent evento) {
                    habilitarCampos(chkHabilitada.isSelected());
                }
            });
        }

        return chkHabilitada;
    }

    /**
     * Applies one flag to all five inputs; going through the getters guarantees each component
     * exists even when this is called during construction.
     */
    private void habilitarCampos(final boolean habilitar) {
        getTxtStoreId().setEnabled(habilitar);
        getTxtClientId().setEnabled(habilitar);
        getTxtClientSecret().setEnabled(habilitar);
        getNumeroPdvMonitorPedidosGoomer().setEnabled(habilitar);
        getBotaoConcederAcesso().setEnabled(habilitar);
    }
}
