/*
 * Builds a single form with two rows: a number field for a shortcut key and a text field for a
 * product code. Each control is created lazily by its getter and cached, and the constructor
 * builds the form once.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class AplicativoTicketRefeicaoPanelGlobal extends UnicoFormPanel {

	
	private UnicoNumberField txtTeclaAtalhoTicketRefeicao;

	private UnicoTextField txtProdutoTicketRefeicao;
	
	public AplicativoTicketRefeicaoPanelGlobal() {
		super();
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
	}

	public UnicoForm getFormGeral() {
		
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), 
				getTxtTeclaAtalhoTicketRefeicao(), 15, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), 
				getTxtProdutoTicketRefeicao(), 15, true);


		return form;
	}

	public UnicoNumberField getTxtTeclaAtalhoTicketRefeicao() {
		if (txtTeclaAtalhoTicketRefeicao == null) {
			txtTeclaAtalhoTicketRefeicao = new UnicoNumberField("", "");
			// Gives the field a preset text right at creation, so a new panel shows that value
			// until something else sets it.
			txtTeclaAtalhoTicketRefeicao.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtTeclaAtalhoTicketRefeicao;
	}

	public UnicoTextField getTxtProdutoTicketRefeicao() {
		if(txtProdutoTicketRefeicao == null) {
			// Takes its size argument from Dominio.CODIGOPRODUTO.getTamanho(), which ties the
			// field to the product-code domain's size.
			txtProdutoTicketRefeicao = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtProdutoTicketRefeicao;
	}
	
	
}
