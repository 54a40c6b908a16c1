/*
 * A dialog with one prompt field for an invoice item, preset with the id passed to the
 * constructor. The form shows the prompt field and, on a second row, its text display component.
 * getItemSelecionado returns the NotaFiscalItem that the prompt currently holds.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldNotaFiscalItem;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaPromptNotaFiscalItem extends UnicoDialog {

    private UnicoPromptTextFieldNotaFiscalItem editNotaFiscalItem;

    public JanelaPromptNotaFiscalItem(Long valor) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        // The getter creates the field if needed, so setting the value here does not depend on the
        // content panel already being built.
        getEditNotaFiscalItem().setValor(valor);
    }
    
    @Override
    protected JPanel criarContentPanel() {
        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNotaFiscalItem(), 15, false, false);
        // This row holds the prompt's text display component, with null passed where the first row
        // passes a second string.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditNotaFiscalItem().getTextDisplay(), 60, false, false);
        return form;
    }

    public UnicoPromptTextFieldNotaFiscalItem getEditNotaFiscalItem() {
        if (editNotaFiscalItem == null) {
            editNotaFiscalItem = new UnicoPromptTextFieldNotaFiscalItem();
        }
        return editNotaFiscalItem;
    }

    public NotaFiscalItem getItemSelecionado() {
        // Whatever item the prompt holds when this is called is returned, including any change the
        // user made in the dialog.
        return getEditNotaFiscalItem().getValor();
    }
}
