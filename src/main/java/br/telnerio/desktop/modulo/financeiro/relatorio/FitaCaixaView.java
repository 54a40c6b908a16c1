/*
 * Collects the parameters for a cash-tape report and hands them to FitaCaixaRelatorio, which
 * builds the Remessa that is returned. Each input component is created lazily by its private
 * getter and kept in a field. As a result, the form built in getFormPanelParametros and the values
 * read in executar come from the same instances. executar adds the current branch from the global
 * Contexto, so the branch is not chosen on this form.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.financeiro.relatorio.FitaCaixaRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

/**
 * Report window whose inputs are a period, a PDV number, a user and a checkbox for including
 * items. The JanelaRelatorio2 superclass supplies the output choice through getSaidaRelatorio.
 */
public class FitaCaixaView extends JanelaRelatorio2 {	

	/**
	 * These fields start as null and are filled on the first call to their getters. Always go
	 * through the getters so that a field is never read before it exists.
	 */
	private UnicoPeriodoComponente editPeriodo;
	private UnicoPromptTextFieldUsuario editUsuario;
	private UnicoNumberField editNumeroPdv;
	private UnicoCheckBox chkItens;
	
	public FitaCaixaView() {
		
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true) ;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Values are read when the report is run, so the report gets whatever the user last
		// entered. The PDV number is unboxed with intValue, which means the field must hold a
		// number by this point.
		return new FitaCaixaRelatorio().getRelatorio(
				   getSaidaRelatorio(),
				   Contexto.getInstance().getFilial(),
				   getEditPeriodo().getDataInicial(),
				   getEditPeriodo().getDataFinal(),
				   this.getEditUsuario().getValor(),   
				   getEditNumeroPdv().getValor().intValue(),
				   getChkItens().isSelected());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		
		UnicoFormPanel formPanelWrapper = new UnicoFormPanel<>();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		// Components are added in display order: period, PDV number, user code, the user's text
		// display and then the items checkbox. The period and PDV rows pass true as the last flag,
		// while the user code row passes false.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroPdv(), 10, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditUsuario(), 20, false,false);
		// The user prompt takes two slots: the editable field above, and its separate text display
		// here, which is added with a null second label.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),null ,getEditUsuario().getTextDisplay(), 50, false,true);
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkItens(),  30, false, true);

		formPanelWrapper.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return formPanelWrapper;
	}
	
	/**
	 * On first creation the period defaults to the current month, using DataHoraFactory's start
	 * and end of month, and both dates are marked as required.
	 */
	private UnicoPeriodoComponente getEditPeriodo()  {
		
		if (this.editPeriodo == null) {
			
			this.editPeriodo = new UnicoPeriodoComponente();
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			this.editPeriodo.setCamposObrigatorios(true);
		}
		return editPeriodo;
	}

	private UnicoCheckBox getChkItens() {

		if (this.chkItens == null) {
			
			this.chkItens = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			this.chkItens.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkItens;
	}

	private UnicoNumberField getEditNumeroPdv() {
		
		if (this.editNumeroPdv == null) {
			editNumeroPdv = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey("")) ; 
		}
		
		return editNumeroPdv;
	}
	
	private UnicoPromptTextFieldUsuario getEditUsuario() {
		
		if (this.editUsuario == null) {
			editUsuario = new UnicoPromptTextFieldUsuario();
		}
		return editUsuario;
	}
}
