/*
 * Dialog that asks for one product through a required product prompt field. The form shows the
 * field's code input and its display text side by side.
 */
package br.telnerio.desktop.modulo.desmontagem;

import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaAlterarProdutoMestre
    extends UnicoDialog
{

    private static final long serialVersionUID = 1L;

    private UnicoPromptTextFieldProduto editProduto;

    public JanelaAlterarProdutoMestre() {

	super(XorStringDecoderA.decode(""));

	// Puts the cursor in the product field as the dialog opens.
	getEditProduto().requestFocus();
    }

    @Override
    protected JPanel criarContentPanel() {

	// One form holds both components; the integer arguments give widths of 20 and 50.
	UnicoForm formProduto = new UnicoForm("");
	formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 20, false, false);
	// The display component belongs to the same prompt field, so it shows the name for whatever
	// code is entered.
	formProduto.addFormComponente(XorStringDecoderA.decode(""), "", getEditProduto().getTextDisplay(), 50, false, true);

	UnicoFormPanel formPanel = new UnicoFormPanel();
	formPanel.add(XorStringDecoderA.decode(""), formProduto, true);
	formPanel.packAllForms();

	return formPanel;
    }

	/**
	 * Created lazily, so the constructor and criarContentPanel share one instance whichever calls
	 * first. It is marked required before use.
	 */
	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			editProduto.setObrigatorio(true);
		}
		return editProduto;
	}

}
