/*
 * Dialog with one required combo for choosing a card administradora, and the base for the dialog
 * that also picks a bandeira. The combo is built lazily, and its loader fetches the administradora
 * list through AdministradoraCartaoRN, scoped to the session captured when the dialog is created.
 * getAdministradora turns the selected id back into an entity.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AdministradoraCartaoDialog extends UnicoDialog {

    /**
     * Read once per dialog instance and reused each time the combo loader runs.
     */
    private final Sessao sessao = Contexto.getInstance().getSessao();

    private UnicoAutoCompletionComboBox comboAdministradora;

    public AdministradoraCartaoDialog() {
        super(XorStringDecoderA.decryptWithFixedKey(""), false);
    }

    @Override
    protected JPanel criarContentPanel() {

        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboAdministradora(), 40, false, true);

        UnicoFormPanel panel = new UnicoFormPanel();
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        panel.packAllForms();

        return panel;
    }

    /**
     * Protected so the subclass can reuse this same combo and listen to its selections; the null
     * check makes repeated calls return one instance.
     */
    protected UnicoAutoCompletionComboBox getComboAdministradora() {
        if (this.comboAdministradora == null) {
            this.comboAdministradora = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            this.comboAdministradora.setCarregarComboboxListener(() -> {
                return AdministradoraCartaoRN.getInstance().getCombo(this.sessao);
            });
            this.comboAdministradora.setObrigatorio(true);
        }
        return this.comboAdministradora;
    }

    public AdministradoraCartao getAdministradora() {
        return AdministradoraCartaoRN.getInstance()
                .buscarPorId(
                        this.getComboAdministradora().getValorLong());
    }

}
