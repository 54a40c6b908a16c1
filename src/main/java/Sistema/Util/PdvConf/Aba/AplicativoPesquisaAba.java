/*
 * Builds a form tab, extending UnicoForm, that holds one combo box, one number field and three
 * check boxes, all placed by addFormComponente calls in the constructor. Each component is kept in
 * a private field and created lazily by its getter. The constructor's calls therefore both build
 * and place the components, and any later getter call returns that same instance. Every caption
 * and option text comes from a static decode helper rather than a literal.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Tef.Elgin.ElginTefColeta;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;

import javax.swing.DefaultComboBoxModel;

public class AplicativoPesquisaAba extends UnicoForm {
	
	private UnicoComboBox cmbTamanhoFontePesquisa;
	private UnicoNumberField textNumeroProdutosPrompt;
	private UnicoCheckBox chkPesquisaProdutoInicioDescricao;
	private UnicoCheckBox chkPesquisaProdutoReferencia;
	private UnicoCheckBox chkPesquisaNomeVenda;
	
	public AplicativoPesquisaAba() {
		// The two rows for the combo box and the number field pass a second text, while the
		// check-box rows pass null for it. The order of these calls is the order in which the
		// components are added to the form.
		this.addFormComponente(ComboContexto.decodeXorString(""), ElginTefColeta.decodeColetaText(""), getCmbTamanhoFontePesquisa(), 30, true);
		this.addFormComponente(ComboContexto.decodeXorString(""), ElginTefColeta.decodeColetaText(""), getTextNumeroProdutosPrompt(), 30, true);
		this.addFormComponente(ComboContexto.decodeXorString(""), null, getChkPesquisaProdutoInicioDescricao(), 60, true);
		this.addFormComponente(ElginTefColeta.decodeColetaText(""), null, getChkPesquisaProdutoReferencia(), 60, true);
		this.addFormComponente(ComboContexto.decodeXorString(""), null, getChkPesquisaNomeVenda(), 60, true);
	}
	
	/**
	 * Returns the shared combo box. On the first call it builds the box with a model of four
	 * decoded strings, and later calls skip that setup.
	 */
	private UnicoComboBox getCmbTamanhoFontePesquisa() {
		if(cmbTamanhoFontePesquisa == null){
			cmbTamanhoFontePesquisa = new UnicoComboBox("");
			// DefaultComboBoxModel built from a non-empty array selects its first entry, so the
			// first decoded string is the initial choice.
			cmbTamanhoFontePesquisa.setModel(new DefaultComboBoxModel<String>(new String[] {ElginTefColeta.decodeColetaText(""), ComboContexto.decodeXorString(""), ElginTefColeta.decodeColetaText(""), ComboContexto.decodeXorString("")}));
		}
		
		return cmbTamanhoFontePesquisa;
	}
	
	private UnicoNumberField getTextNumeroProdutosPrompt(){
		if(textNumeroProdutosPrompt == null){
			textNumeroProdutosPrompt = new UnicoNumberField(ElginTefColeta.decodeColetaText(""));
			// This setTamanho call runs only once, when the field is first created.
			textNumeroProdutosPrompt.setTamanho(6);
		}
		
		return textNumeroProdutosPrompt;
	}
	
	private UnicoCheckBox getChkPesquisaProdutoInicioDescricao(){
		if(chkPesquisaProdutoInicioDescricao == null){
			// The check box is constructed with an empty string, and its visible caption is set
			// afterwards through setText.
			chkPesquisaProdutoInicioDescricao = new UnicoCheckBox("");
			chkPesquisaProdutoInicioDescricao.setText(ComboContexto.decodeXorString(""));
		}

		return chkPesquisaProdutoInicioDescricao;
	}
	
	private UnicoCheckBox getChkPesquisaProdutoReferencia(){
		if(chkPesquisaProdutoReferencia == null){
			chkPesquisaProdutoReferencia = new UnicoCheckBox("");
			chkPesquisaProdutoReferencia.setText(ElginTefColeta.decodeColetaText(""));
		}

		return chkPesquisaProdutoReferencia;
	}	
	
	private UnicoCheckBox getChkPesquisaNomeVenda(){
		if(chkPesquisaNomeVenda == null){
			chkPesquisaNomeVenda = new UnicoCheckBox("");
			chkPesquisaNomeVenda.setText(ComboContexto.decodeXorString("")); 
		}
		
		return chkPesquisaNomeVenda;
	}	
}
