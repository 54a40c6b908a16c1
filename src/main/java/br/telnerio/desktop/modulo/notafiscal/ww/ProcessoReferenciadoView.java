/*
 * Form for a referenced process with three required fields: the process number as free text, the
 * process indicator chosen from the IndicadorProcesso enum, and a judicial action picked through
 * AcaoJudicialRN. The constructor builds the form once, and each getter lazily creates and returns
 * its single field instance.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.fiscal.ProcessoReferenciado;
import br.telnerio.commons.domain.regranegocio.AcaoJudicialRN;
import br.telnerio.commons.sped.contribuicoes.IndicadorProcesso;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ProcessoReferenciadoView extends UnicoFormPanel<ProcessoReferenciado>{

	private UnicoTextField editNumeroProcesso;
	private UnicoEnumComboBox<IndicadorProcesso> comboIndicadorProcesso;
	private UnicoAutoCompletionComboBox comboAcaoJudicial;

	public ProcessoReferenciadoView() {
		super();
		initComponent();
	}
	
	private void initComponent() {
		UnicoForm form = new UnicoForm();
		
		// The widths 25, 40 and 35 add up to 100 across the three fields.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroProcesso(), 25, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIndicadorProcesso(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboAcaoJudicial(), 35, true);

		add(XorStringDecoderA.decode(""), form, true);
	}
	
	public UnicoTextField getEditNumeroProcesso() {
		if(editNumeroProcesso == null) {
			editNumeroProcesso = new UnicoTextField(XorStringDecoderA.decode(""));
			editNumeroProcesso.setObrigatorio(true);
		}
		return editNumeroProcesso;
	}
	
	/**
	 * Lists the constants of IndicadorProcesso, and a choice is required.
	 */
	public UnicoEnumComboBox<IndicadorProcesso> getComboIndicadorProcesso(){
		if (comboIndicadorProcesso == null) {
			comboIndicadorProcesso = new UnicoEnumComboBox<>(IndicadorProcesso.class, XorStringDecoderA.decode(""));
			comboIndicadorProcesso.setObrigatorio(true);
		}
		return comboIndicadorProcesso;
	}
	
	/**
	 * Built with the 1125 argument and AcaoJudicialRN as its rule, so choices come from the
	 * judicial action records.
	 */
	public UnicoAutoCompletionComboBox getComboAcaoJudicial() {
		if(comboAcaoJudicial == null) {
			comboAcaoJudicial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1125);
			comboAcaoJudicial.setObrigatorio(true);
			comboAcaoJudicial.setRegraNegocio(AcaoJudicialRN.getInstance());
		}
		return comboAcaoJudicial;
	}
}
