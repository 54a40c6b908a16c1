/*
 * Form panel for a RelacionaBandeira record. It holds one form with a brand auto-completion combo,
 * a TipoCartaoManual enum combo and three number fields: txtPrazoVenctoCredito,
 * txtPrazoVenctoCredParc and txtPrazoVenctoDebito. Each component is created lazily by its getter,
 * and iniComponent calls every getter while it builds the form, so all five exist once the
 * constructor returns. Only the two combos are marked obrigatorio.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class RelacionaBandeiraView
extends UnicoFormPanel<RelacionaBandeira> {
    private UnicoAutoCompletionComboBox comboBandeira;
    private UnicoEnumComboBox<TipoCartaoManual> comboManual;
    private UnicoNumberField txtPrazoVenctoCredito;
    private UnicoNumberField txtPrazoVenctoCredParc;
    private UnicoNumberField txtPrazoVenctoDebito;

    public RelacionaBandeiraView() {
        this.iniComponent();
    }

    private void iniComponent() {
        // All five components go into this single form, which is then added to the panel as its
        // one section.
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBandeira(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboManual(), 25, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPrazoVenctoCredito(), 10, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPrazoVenctoCredParc(), 10, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPrazoVenctoDebito(), 10, false);
        this.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
    }

    public UnicoAutoCompletionComboBox getComboBandeira() {
        if (this.comboBandeira == null) {
            // The combo is created without its items; they are supplied later through the load
            // listener set below.
            this.comboBandeira = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000017);
            this.comboBandeira.setObrigatorio(true);
            // The brand list is fetched from BandeiraCartaoRN with the session current at the
            // moment the listener runs, not at the moment the combo is built.
            this.comboBandeira.setCarregarComboboxListener(() -> BandeiraCartaoRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
        }
        return this.comboBandeira;
    }

    public UnicoEnumComboBox<TipoCartaoManual> getComboManual() {
        if (this.comboManual == null) {
            this.comboManual = new UnicoEnumComboBox<>(TipoCartaoManual.class, XorStringDecoderA.decryptWithFixedKey(""));
            // Both combos are required, while none of the three number fields sets obrigatorio.
            this.comboManual.setObrigatorio(true);
        }
        return this.comboManual;
    }

    public UnicoNumberField getTxtPrazoVenctoCredito() {
        if (this.txtPrazoVenctoCredito == null) {
            this.txtPrazoVenctoCredito = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtPrazoVenctoCredito;
    }

    public UnicoNumberField getTxtPrazoVenctoDebito() {
        if (this.txtPrazoVenctoDebito == null) {
            this.txtPrazoVenctoDebito = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtPrazoVenctoDebito;
    }

    /**
     * Unlike the other getters, this one is private, so the txtPrazoVenctoCredParc field can be
     * reached only inside this class.
     */
    private UnicoNumberField getTxtPrazoVenctoCredParc() {
        if (this.txtPrazoVenctoCredParc == null) {
            this.txtPrazoVenctoCredParc = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtPrazoVenctoCredParc;
    }
}
