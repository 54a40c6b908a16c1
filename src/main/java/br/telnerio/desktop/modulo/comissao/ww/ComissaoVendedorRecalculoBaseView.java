/*
 * Form panel holding the inputs for ComissaoVendedorRecalculoBase: a vendor field limited to
 * TipoEntidade.REPRESENTANTE, its display text, and start and end dates marked as required. Each
 * field is created lazily by its getter and kept, so initComponents and the window read the same
 * instances.
 */
package br.telnerio.desktop.modulo.comissao.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;

import unnamed.XorStringDecoderA;

public class ComissaoVendedorRecalculoBaseView extends UnicoFormPanel {

    public static final long serialVersionUID = -5975039002473152969L;

    private UnicoPromptTextFieldEntidade editVendedor;
    private UnicoDateField editPeriodoInicial;
    private UnicoDateField editPeriodoFinal;

    public ComissaoVendedorRecalculoBaseView() {
        initComponents();
        // Runs after initComponents, so the default component is the vendor field already placed
        // on the form.
        setComponentDefault(getEditVendedor());
    }

    public void initComponents() {
        UnicoForm unicoForm = new UnicoForm();

        unicoForm.addFormComponente(
                XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                getEditVendedor(),
                20, false
        );

        // The vendor field's display text is added as a separate component, with null in place of
        // the second label argument.
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), null,
                                    getEditVendedor().getTextDisplay(), 50, true);

        unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                                    getEditPeriodoInicial(), 15, false);
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                                    getEditPeriodoFinal(), 15, false);

        add(XorStringDecoderA.decode(""), unicoForm, true);
    }

    public UnicoPromptTextFieldEntidade getEditVendedor() {
        if (editVendedor == null) {
            // Only TipoEntidade.REPRESENTANTE can be chosen here, while
            // ComissaoVendedorRecalculoView also accepts COMISSIONADO and TECNICO.
            editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }
        return editVendedor;
    }

    public UnicoDateField getEditPeriodoInicial() {
        if (editPeriodoInicial == null) {
            editPeriodoInicial = new UnicoDateField(XorStringDecoderA.decode(""));
            // Marked required on the field itself, and ComissaoVendedorRecalculoBase.grava also
            // throws when either date is null.
            editPeriodoInicial.setObrigatorio(true);
        }
        return editPeriodoInicial;
    }

    public UnicoDateField getEditPeriodoFinal() {
        if (editPeriodoFinal == null) {
            editPeriodoFinal = new UnicoDateField(XorStringDecoderA.decode(""));
            editPeriodoFinal.setObrigatorio(true);
        }
        return editPeriodoFinal;
    }
}
