/*
 * Shows a parameter dialog for FlexNoPeriodoRelatorio with a period, a branch chooser, a client
 * lookup, a representative lookup and two checkboxes. Each component is created lazily by its
 * getter and cached, so the layout and executar use the same instances. Each lookup takes two form
 * cells, the prompt field and next to it its display component. executar reads all values and
 * passes them to the report in one call.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.vendas.relatorio.FlexNoPeriodoRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class FlexNoPeriodoView  extends JanelaRelatorio2 {

	private UnicoPeriodoComponente    editPeriodo;
	private UnicoEscolhaEmpresaFilial cbxFilial  ;
	private UnicoPromptTextFieldEntidade editVendedor;
	private UnicoPromptTextFieldEntidade editCliente;
	private UnicoCheckBox checkMostraCancelados;
	private UnicoCheckBox checkMostraMesclados;
	
	
	public FlexNoPeriodoView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);	
	}

	

	@Override
	public UnicoFormPanel getFormPanelParametros()throws UnicoMensagemUsuarioException {
		UnicoFormPanel panelParam = new UnicoFormPanel();
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		// The period goes on the first row, and the branch chooser follows on the same form.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo()  , 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null                       , this.getCbxFilial() , 0, true);
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), ""                       , this.getEditCliente() , 20, false, false);
		// The display component comes from the same cached prompt field added above. A second
		// instance would show text that is not linked to the value executar reads.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null                       , this.getEditCliente().getTextDisplay() , 30, false, true);
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditVendedor()  , 20, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null                       , this.getEditVendedor().getTextDisplay() , 30, false, true);


		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null                       , this.getCheckMostraCancelados() , 30, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null                       , this.getCheckMostraMesclados() , 30, false, true);
		
		panelParam.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panelParam;
	}
	
	
	/**
	 * The range defaults to the first and last day of the current month, and only on first
	 * creation.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}
	
	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}
	/**
	 * Built with TipoEntidade.CLIENTE, while the representative field below uses
	 * TipoEntidade.REPRESENTANTE; the two differ only in that type.
	 */
	private UnicoPromptTextFieldEntidade getEditCliente() {
		if (editCliente == null) {
			editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return editCliente;
	}

	private UnicoPromptTextFieldEntidade getEditVendedor() {
		if (editVendedor == null) {
			editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return editVendedor;
	}
	
	
	/**
	 * Public getter that creates the checkbox on first call with two strings. executar reads it
	 * through getValorBoolean.
	 */
	public UnicoCheckBox getCheckMostraCancelados() {
		if (checkMostraCancelados == null) {
			checkMostraCancelados = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkMostraCancelados;
	}
	
	public UnicoCheckBox getCheckMostraMesclados() {
		if (checkMostraMesclados == null) {
			checkMostraMesclados = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkMostraMesclados;
	}
	

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The order of arguments is start date, end date, branches, client, representative,
		// cancelled flag, merged flag. The branches come after the dates here, which is not the
		// order CurvaABCView uses.
		return new FlexNoPeriodoRelatorio().getRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getCbxFilial().getFiliais(), 
				getEditCliente().getValor(), getEditVendedor().getValor(), getCheckMostraCancelados().getValorBoolean(), getCheckMostraMesclados().getValorBoolean());
		
	
	}
	
}
