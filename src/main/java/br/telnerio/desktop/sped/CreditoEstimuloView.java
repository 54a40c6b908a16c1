/*
 * Builds the data-entry form for a CreditoEstimulo record. The constructor calls initComponent,
 * which asks each lazy getter for its component and places all seven on one UnicoForm that is then
 * added to the panel. Each getter creates its component on the first call, marks it required where
 * needed and caches it in its field, so later calls return the same instance. The four table
 * combos take their lookup grids from business-rule singletons, using the session held by Contexto
 * at the moment each combo is first built.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.fiscal.CreditoEstimulo;
import br.telnerio.commons.domain.regranegocio.AjusteDocumentoFiscalCommonRN;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoIcmsRN;
import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class CreditoEstimuloView extends UnicoFormPanel<CreditoEstimulo>{

	private UnicoTextField descricao;
	private UnicoNumberField percentual;
	private UnicoTableComboBox ajusteDocumento;
	private UnicoTableComboBox ajusteIcms;
	private UnicoTableComboBox ajusteDocumentoEntrada;
	private UnicoTableComboBox observacaoComplementarNota;
	private UnicoTextArea observacaoComplementar;
	
	public CreditoEstimuloView(){
		super();
		initComponent();
	}

	/**
	 * Each getter is called here for the first time, so every component is created and configured
	 * at this point; the order of these calls is the order in which the fields are placed on the
	 * form.
	 */
	private void initComponent() {
		UnicoForm form = new UnicoForm();
		
		form.addFormComponente("", XorStringDecoderA.decode(""), getDescricao(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPercentual(), 8, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getAjusteDocumento(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getAjusteDocumentoEntrada(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getAjusteIcms(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getObservacaoComplementarNota(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getObservacaoComplementar(), 70, 5, true);
		
		// The form is added to the panel only after all seven fields are in it.
		this.add(XorStringDecoderA.decode(""), form, true);
	}

	
	
	/**
	 * Searches on column 2 of the ObservacaoLancamentoFiscalRN grid, while the other three table
	 * combos search on column 1; the grid is fetched once, with the session that is current on the
	 * first call.
	 */
	public UnicoTableComboBox getObservacaoComplementarNota() {
		if(observacaoComplementarNota == null){
			observacaoComplementarNota = new UnicoTableComboBox(XorStringDecoderA.decode(""), 1310);
			observacaoComplementarNota.setGridControler(ObservacaoLancamentoFiscalRN.getInstance()
					.getGrid(Contexto.getInstance().getSessao()));
			observacaoComplementarNota.setColunaPesquisa(2);
			observacaoComplementarNota.setObrigatorio(true);
		}
		return observacaoComplementarNota;
	}

	public UnicoTableComboBox getAjusteIcms() {
		if(ajusteIcms == null){
			ajusteIcms = new UnicoTableComboBox(XorStringDecoderA.decode(""), 1424);
			ajusteIcms.setGridControler(AjusteApuracaoIcmsRN.getInstance()
					.getGrid(Contexto.getInstance().getSessao()));
			ajusteIcms.setColunaPesquisa(1);
			ajusteIcms.setObrigatorio(true);
		}
		return ajusteIcms;
	}

	/**
	 * Set up the same way as getAjusteDocumento, from AjusteDocumentoFiscalCommonRN with search
	 * column 1, but through its own getGrid call and stored in its own field.
	 */
	public UnicoTableComboBox getAjusteDocumentoEntrada() {
		if(ajusteDocumentoEntrada == null){
			ajusteDocumentoEntrada = new UnicoTableComboBox(XorStringDecoderA.decode(""),1111); 
			ajusteDocumentoEntrada.setGridControler(AjusteDocumentoFiscalCommonRN.getInstance()
					.getGrid(Contexto.getInstance().getSessao()));
			ajusteDocumentoEntrada.setColunaPesquisa(1);
			ajusteDocumentoEntrada.setObrigatorio(true);
		}
		return ajusteDocumentoEntrada;
	}

	public UnicoTableComboBox getAjusteDocumento() {
		if(ajusteDocumento == null){
			ajusteDocumento = new UnicoTableComboBox(XorStringDecoderA.decode(""),1111); 
			ajusteDocumento.setGridControler(AjusteDocumentoFiscalCommonRN.getInstance()
					.getGrid(Contexto.getInstance().getSessao()));
			ajusteDocumento.setColunaPesquisa(1);
			ajusteDocumento.setObrigatorio(true);
		}
		return ajusteDocumento;
	}

	public UnicoNumberField getPercentual() {
		if(percentual == null){
			percentual = new UnicoNumberField(XorStringDecoderA.decode(""));
			percentual.setObrigatorio(true);
		}
		return percentual;
	}

	public UnicoTextField getDescricao() {
		if(descricao == null){
			descricao = new UnicoTextField(XorStringDecoderA.decode(""));
			descricao.setObrigatorio(true);
		}
		return descricao;
	}
	
	/**
	 * The only field on this form that is never marked required, so it may be left empty.
	 */
	public UnicoTextArea getObservacaoComplementar() {
		if(observacaoComplementar == null){
			observacaoComplementar = new UnicoTextArea(XorStringDecoderA.decode(""));
		}
		return observacaoComplementar;
	}

}
