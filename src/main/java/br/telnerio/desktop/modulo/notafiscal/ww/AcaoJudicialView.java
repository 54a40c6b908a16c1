/*
 * Form panel for editing an AcaoJudicial: it creates six input components lazily in getters and
 * lays them out in one UnicoForm, which is added to the panel during construction. Process number,
 * section, vara and nature are marked obrigatorio, while description and sentence date are not.
 * The getters are public and return the same instance on every call, so any caller reading a field
 * sees the component the form shows.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.fiscal.AcaoJudicial;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaAcaoJudicial;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class AcaoJudicialView extends UnicoFormPanel<AcaoJudicial> {

	private UnicoTextField editNumeroProcesso;
	private UnicoTextField editSecao;
	private UnicoTextField editVara;
	private UnicoEnumComboBox<IndicadorNaturezaAcaoJudicial> comboNatureza;
	private UnicoTextField editDescricao;
	private UnicoDateField editDataSentenca;
	
	public AcaoJudicialView() {
		// Runs from the constructor, so each component exists and is placed before the panel can
		// be shown.
		initComponent();
	}

	private void initComponent() {     
		UnicoForm campos = new UnicoForm();
		// Components are added in a different order from the field declarations: the sentence date
		// follows the process number, and vara follows section.
		campos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroProcesso(), 25, false);
		campos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataSentenca(), 15, true);
		campos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSecao(), 55, false);
		campos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditVara(), 5, true);
		campos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNatureza(), 65, true);
		// Unlike the other rows, this one gets the literal "" as its first argument instead of a
		// value from XorStringDecoderA.
		campos.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 65, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), campos, true);
	} 
	
 
	public UnicoTextField getEditNumeroProcesso() {
		// The component is created and marked required only on the first call; later calls return
		// it unchanged.
		if (this.editNumeroProcesso == null) {
			this.editNumeroProcesso = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editNumeroProcesso.setObrigatorio(true);
		}
		return this.editNumeroProcesso;
	}
	
	public UnicoTextField getEditSecao() {
		if (this.editSecao == null) {
			this.editSecao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editSecao.setObrigatorio(true);
		}
		return this.editSecao;
	}
	
	public UnicoTextField getEditVara() {
		if (this.editVara == null) {
			this.editVara = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editVara.setObrigatorio(true);
 		}
		return this.editVara;
	}
	
	public UnicoEnumComboBox<IndicadorNaturezaAcaoJudicial> getComboNatureza() {
		if (this.comboNatureza == null) {
			this.comboNatureza = new UnicoEnumComboBox<>(IndicadorNaturezaAcaoJudicial.class, XorStringDecoderA.decryptWithFixedKey(""));
			this.comboNatureza.setObrigatorio(true);
 		}
		return this.comboNatureza;
	}
	
	public UnicoTextField getEditDescricao() {
		// The description is the only text field here that is not marked obrigatorio.
		if (this.editDescricao == null) {
			this.editDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.editDescricao;
	}

	public UnicoDateField getEditDataSentenca() {
		// The sentence date is also left optional, with no setObrigatorio call.
		if (this.editDataSentenca == null) {
			this.editDataSentenca = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.editDataSentenca;
	}
}
