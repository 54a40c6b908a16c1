/*
 * Edit form for a Relatorio record, showing its code, description and location in one UnicoForm
 * placed inside this panel.
 */
package br.telnerio.desktop.modulo.geradorrelatorio.ww;

import br.telnerio.commons.domain.pojo.enuns.LocalizacaoRelatorio;
import br.telnerio.commons.domain.pojo.relatorio.Relatorio;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * The three getters each create their component only once, so initComponents and any other caller
 * share the same instances.
 */
public class RelatorioView extends UnicoFormPanel<Relatorio> {

	public static final long serialVersionUID = 5097908330501934603L;
	
	//Declaração dos Componentes
	private UnicoNumberField editCodigo;
	private UnicoTextField editDescricao;
	private UnicoEnumComboBox<LocalizacaoRelatorio> comboLocalizacao;
	
	/**
	 * Método Construtor Padrão.
	 */
	public RelatorioView() {
		initComponents();
	}

	/**
	 * Monta a tela da View.
	 */
	private void initComponents() {
		
		// Widths 20, 70 and 20 are passed for code, description and location, and packAllForms is
		// called only after the form has been added to the panel.
		UnicoForm forCad = new UnicoForm("");

		forCad.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCodigo(),
				20, true);
		forCad.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 70,
				true);
		forCad.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboLocalizacao(),
				20, true);
		this.add(XorStringDecoderA.decryptWithFixedKey(""), forCad, true);
		this.packAllForms();
	}

	/**
	 * Componente de Código.
	 * 
	 * @return::UnicoNumberField
	 */
	public UnicoNumberField getEditCodigo() {
		// The code field is read-only here; it is created once and disabled at that moment.
		if (editCodigo == null) {
			editCodigo = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			//Desabilita o Código
			editCodigo.setEnabled(false);
		}
		return editCodigo;
	}

	/**
	 * Componente de Descrição.
	 * 
	 * @return:UnicoTextField
	 */
	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			// setComponentDefault applies the panel's standard properties to the description
			// field.
			editDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			//Aplicando propriedades padrões
			setComponentDefault(editDescricao);
		}
		return editDescricao;
	}
	
	/**
	 * Componente de Localização.
	 * 
	 * @return:UnicoEnumComboBox
	 */
	public UnicoEnumComboBox<LocalizacaoRelatorio> getComboLocalizacao() {
		if (comboLocalizacao == null) {
			comboLocalizacao = new UnicoEnumComboBox<>(LocalizacaoRelatorio.class, XorStringDecoderA.decryptWithFixedKey(""));
			// Within this class, only the location combo is marked as required through
			// setObrigatorio.
			comboLocalizacao.setObrigatorio(true);
		}
		return comboLocalizacao;
	}
	

}
