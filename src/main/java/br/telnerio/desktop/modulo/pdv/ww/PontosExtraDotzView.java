/*
 * Form for one extra-points record: a product picked through a prompt field, a point amount, a
 * start and an end date, and an inactive flag. Each getter builds its component once and caches
 * it, and every field except the checkbox is mandatory. The product prompt supplies two components
 * to the layout, its own input and its display text.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.pafecf.PontosExtraDotz;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import unnamed.XorStringDecoderA;

/**
 * Produto, quantidade de pontos extras e período em que valem.
 */
public class PontosExtraDotzView extends UnicoFormPanel<PontosExtraDotz> {

    public static final long serialVersionUID = 1L;

    private UnicoPromptTextFieldProduto editProduto;
    private UnicoNumberField editPontos;
    private UnicoDateField editDataInicial;
    private UnicoDateField editDataFinal;
    private UnicoCheckBox checkInativo;

    public PontosExtraDotzView() {
        initComponents();
    }

    private void initComponents() {
        // Unlike the other forms here, no sequencer component is set; the product prompt is only
        // the default component.
        setComponentDefault(getEditProduto());

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 20, false);
        // The null second argument gives the prompt's display text no caption of its own.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPontos(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicial(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFinal(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckInativo(), 15, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            // Limits the prompt to registrations of type PRODUTO.
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            editProduto.setObrigatorio(true);
        }
        return editProduto;
    }

    public UnicoNumberField getEditPontos() {
        if (editPontos == null) {
            editPontos = new UnicoNumberField(UnicoNumberField.INTEIRO, XorStringDecoderA.decode(""));
            editPontos.setObrigatorio(true);
        }
        return editPontos;
    }

    public UnicoDateField getEditDataInicial() {
        if (editDataInicial == null) {
            // Both dates are required, so the period in which the points apply always has a start
            // and an end.
            editDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataInicial.setObrigatorio(true);
        }
        return editDataInicial;
    }

    public UnicoDateField getEditDataFinal() {
        if (editDataFinal == null) {
            editDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataFinal.setObrigatorio(true);
        }
        return editDataFinal;
    }

    public UnicoCheckBox getCheckInativo() {
        if (checkInativo == null) {
            // Optional: an unticked box is a valid state, so no mandatory flag is set.
            checkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkInativo;
    }
}
