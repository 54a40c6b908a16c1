/*
 * Dialog holding a single entity prompt limited to TipoEntidade.REPRESENTANTE. The prompt's input
 * field and its display text component sit side by side in one form. Because the window's close
 * button does nothing, other code must close the dialog, and callers read the selection through
 * getEditVendedor.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaVendedor extends UnicoDialog
{

    public static final long serialVersionUID = -2520081715287089680L;
    private UnicoPromptTextFieldEntidade editVendedor;

	public JanelaEscolhaVendedor()
	{
        super(XorStringDecoderA.decryptWithFixedKey(""));

		// DO_NOTHING_ON_CLOSE ignores the title-bar close button.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	@Override
	protected JPanel criarContentPanel()
	{
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditVendedor(), 15, false, false);
        // The display component belongs to the same prompt as the input field above, so both rows
        // reflect one selection.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditVendedor().getTextDisplay(), 50, false, true);


        final UnicoFormPanel umFormPanel = new UnicoFormPanel();
        umFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return umFormPanel;
	}
	
	public UnicoPromptTextFieldEntidade getEditVendedor()
	{
		if(editVendedor == null)
        {
            editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
            // The prompt is created once and set to the NAO_PERMITIR behaviour for inactive
            // records before it is first placed on the form.
            editVendedor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return editVendedor;
	}
}
