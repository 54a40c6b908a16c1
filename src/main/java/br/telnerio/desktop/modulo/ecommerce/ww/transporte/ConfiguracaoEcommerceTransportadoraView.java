/*
 * Builds the form panel for a carrier configuration, holding every field in a single general form.
 * The constructor sets the panel's identifiers and table, then initComponent adds the general
 * form. getFormGeral builds that form once by calling each lazy getter. Each getter creates its
 * component on the first call and caches it in a field, so repeated calls share one instance. The
 * branch combo is created and added only under an enterprise licence; otherwise the transaction
 * window fills the branch from the session instead.
 */
package br.telnerio.desktop.modulo.ecommerce.ww.transporte;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTransportadora;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ConfiguracaoEcommerceTransportadoraView extends UnicoFormPanel<ConfiguracaoEcommerceTransportadora> {

    private UnicoForm formGeral;
    private UnicoCheckBox chkInativo;
    private UnicoTextField txtNome;
    private UnicoTextField txtNomeUsuario;
    private UnicoTextField txtCodigoAcesso;
    private UnicoTextField txtCodigoCartaoPostagem;
    private UnicoAutoCompletionComboBox comboFilial;

    public ConfiguracaoEcommerceTransportadoraView() {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        setTabela(XorStringDecoderA.decode(""));
        initComponent();
    }

    private void initComponent() {
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
    }

    private UnicoForm getFormGeral() {
        // The null check makes the build run once, so a second call returns the same form without
        // adding its components again.
        if (formGeral == null) {
            formGeral = new UnicoForm("");
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 50, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getChkInativo(), 15, true);

            // The branch selector is only offered with an enterprise licence
            if (LicencaManager.getInstance().isEnterprise()) {
                // The licence is checked only when the form is first built, so a later licence
                // change neither adds nor removes the combo on this panel.
                formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 50, true);
            }

            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNomeUsuario(), 50, true);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoAcesso(), 50, true);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoCartaoPostagem(), 50, true);
        }
        return formGeral;
    }

    private UnicoCheckBox getChkInativo() {
        if (chkInativo == null) {
            chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkInativo;
    }

    private UnicoTextField getTxtNome() {
        if (txtNome == null) {
            txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtNome;
    }

    private UnicoTextField getTxtNomeUsuario() {
        if (txtNomeUsuario == null) {
            txtNomeUsuario = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtNomeUsuario;
    }

    private UnicoTextField getTxtCodigoAcesso() {
        if (txtCodigoAcesso == null) {
            txtCodigoAcesso = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtCodigoAcesso;
    }

    private UnicoTextField getTxtCodigoCartaoPostagem() {
        if (txtCodigoCartaoPostagem == null) {
            txtCodigoCartaoPostagem = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtCodigoCartaoPostagem;
    }

    private UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // The combo is marked mandatory, so when it is shown a branch has to be chosen.
            comboFilial.setObrigatorio(true);
            // The lambda defers the query until the combo invokes the listener, so the branch
            // options come from FilialRN for whatever session is current at that moment rather
            // than at construction.
            comboFilial.setCarregarComboboxListener(() -> {
                return FilialRN.getInstance().getCombo(Contexto.getInstance().getSessao());
            });
        }
        return comboFilial;
    }

}
