/*
 * Builds the form for editing a region, with a code field, a name field and a mandatory numeric
 * value. A delivery-fee combo backed by TaxaEntregaRN is added as a fourth field only when the
 * EVLARIX module is active. The constructor lays the form out once. Each getter creates its
 * component on first use and returns the same one afterwards, so the layout and any caller share
 * instances.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.pojo.RegiaoEntidade;
import br.telnerio.commons.modulo.evlarix.regranegocio.TaxaEntregaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class RegiaoEntidadeView extends UnicoFormPanel<RegiaoEntidade> {

    public static final long serialVersionUID = 4652062018544236214L;

    private UnicoNumberField                editValor;
    private UnicoTextField                  editCodigo;
    private UnicoTextField                  editNome;
    private UnicoAutoCompletionComboBox comboTaxaEntrega;

    public RegiaoEntidadeView() {

        initComponents();

    }

    /**
     * The module check runs only while the view is built, so a view already built keeps its layout
     * whatever the module state later becomes.
     */
    public void initComponents() {

        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCodigo(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNome(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValor(), 20, true);

        if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
            form.addFormComponente(XorStringDecoderA.decode(""),
                                   XorStringDecoderA.decode(""),
                                   getComboTaxaEntrega(),
                                   30,
                                   true);
        }

        this.add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoAutoCompletionComboBox getComboTaxaEntrega() {
        if (comboTaxaEntrega == null) {
            // Optional, and looks up its choices through the delivery-fee business rule.
            comboTaxaEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
                                                               543);
            comboTaxaEntrega.setObrigatorio(false);
            comboTaxaEntrega.setRegraNegocio(TaxaEntregaRN.getInstance());
        }

        return comboTaxaEntrega;
    }

    public UnicoTextField getEditCodigo() {

        if (editCodigo == null) {
            editCodigo = new UnicoTextField(XorStringDecoderA.decode(""));

            // Registered with the base panel as both its sequencing component and its default
            // component, which no other field in this view is.
            setComponenteSequenciador(editCodigo);
            setComponentDefault(editCodigo);
        }

        return editCodigo;
    }

    public UnicoTextField getEditNome() {

        if (editNome == null) {
            editNome = new UnicoTextField(XorStringDecoderA.decode(""));
        }

        return editNome;
    }

    /**
     * The getter name differs from its field editValor, but both refer to the same mandatory value
     * field used in the layout.
     */
    public UnicoNumberField getTxtValor() {
        if (editValor == null) {
            editValor = new UnicoNumberField("",
                                             XorStringDecoderA.decode(""));
            editValor.setObrigatorio(true);
        }

        return editValor;
    }

}
