/*
 * Form panel behind ComissaoVendedorRecalculo. It holds a vendor field that accepts three entity
 * types, the field's display text, start and end dates, and a checkbox whose state becomes the
 * atualizarPercentuaisComissao argument of the recalculation. Each component is built lazily by
 * its getter and kept in a field, so the form layout and the window share one instance of each.
 */
package br.telnerio.desktop.modulo.comissao.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;

import unnamed.XorStringDecoderA;

public class ComissaoVendedorRecalculoView extends UnicoFormPanel {

    public static final long serialVersionUID = 7259808753089360262L;

    private UnicoPromptTextFieldEntidade editVendedor;
    private UnicoDateField editPeriodoInicial;
    private UnicoDateField editPeriodoFinal;
    private UnicoCheckBox checkAtualizarPercentuaisComissao;

    public ComissaoVendedorRecalculoView() {
        initComponents();
        // The vendor field gets default focus; it is the same instance that grava later reads.
        setComponentDefault(getEditVendedor());
    }

    public void initComponents() {
        UnicoForm unicoForm = new UnicoForm();

        unicoForm.addFormComponente(XorStringDecoderA.decode(""),               XorStringDecoderA.decode(""),      getEditVendedor(),                             20, false);
        // The vendor's display text sits beside the code field as a separate component, with no
        // second label argument.
        unicoForm.addFormComponente(XorStringDecoderA.decode(""),               null,                              getEditVendedor().getTextDisplay(),            50, true );
        unicoForm.addFormComponente(XorStringDecoderA.decode(""),               XorStringDecoderA.decode(""),      getEditPeriodoInicial(),                       15, false);
        unicoForm.addFormComponente(XorStringDecoderA.decode(""),               XorStringDecoderA.decode(""),      getEditPeriodoFinal(),                         15, true );
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), null,   getCheckAtualizarPercentuaisComissao(),            50, true );

        add(XorStringDecoderA.decode(""), unicoForm, true);
    }

    public UnicoPromptTextFieldEntidade getEditVendedor() {
        if (editVendedor == null) {
            // COMISSIONADO, REPRESENTANTE and TECNICO entities are all accepted, so the per-vendor
            // recalculation can target any of them.
            editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.COMISSIONADO,
                                                            TipoEntidade.REPRESENTANTE,
                                                            TipoEntidade.TECNICO);
        }
        return editVendedor;
    }

    public UnicoDateField getEditPeriodoInicial() {
        if (editPeriodoInicial == null) {
            // Unlike ComissaoVendedorRecalculoBaseView, these date fields are not set as required,
            // so empty dates reach grava unchecked.
            editPeriodoInicial = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editPeriodoInicial;
    }

    public UnicoDateField getEditPeriodoFinal() {
        if (editPeriodoFinal == null) {
            editPeriodoFinal = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editPeriodoFinal;
    }

    public UnicoCheckBox getCheckAtualizarPercentuaisComissao() {
        if (checkAtualizarPercentuaisComissao == null) {
            checkAtualizarPercentuaisComissao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // Starts checked, so grava passes true for atualizarPercentuaisComissao unless the
            // user unticks the box.
            checkAtualizarPercentuaisComissao.setSelected(true);
        }
        return checkAtualizarPercentuaisComissao;
    }

}
