/*
 * Report window for transport documents, filtered by branch, period and client entity, with an
 * option to show associated notes. getFormPanelParametros places the cached components on one
 * form. executar checks that both period dates are set, then passes the selected output, branches,
 * dates, entity value and check box state to ConhecimentosTransporteRelatorio. Since every getter
 * caches its component, executar reads whatever the user entered in the panel.
 */
package br.telnerio.desktop.modulo.cte.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.cte.relatorio.ConhecimentosTransporteRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class ConhecimentosTransporteView extends JanelaRelatorio2 {

	private UnicoPromptTextFieldEntidade txtEntidade;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoCheckBox  chkExibirNotasAssociadas;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	
	
	public ConhecimentosTransporteView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}
	

	/**
	 * On first creation the period is marked required and preset to the start and end of the
	 * current month from DataHoraFactory. The report can therefore run without edits unless the
	 * user clears a date.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {
		
		if(editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setObrigatorio(true);
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	
	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if(cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}


	private UnicoCheckBox getChkExibirNotasAssociadas() {
		
		if(chkExibirNotasAssociadas == null) {
			chkExibirNotasAssociadas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));  
			chkExibirNotasAssociadas.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkExibirNotasAssociadas;
	}


	/**
	 * The prompt is limited to entities of type TipoEntidade.CLIENTE.
	 */
	private UnicoPromptTextFieldEntidade getTxtEntidade() {
		if(txtEntidade==null) {
			txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return txtEntidade;
	}


	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		 
		  // A missing date stops the run with a UnicoMensagemUsuarioException before the report is
		  // built. The start date is checked first, so when both dates are empty only the first
		  // message is raised.
		  if(getEditPeriodo().getDataInicial() == null) {
			  throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		  }
		  
		  if(getEditPeriodo().getDataFinal() == null) {
			  throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		  }
		  
		  // Unlike the dates, the entity value and the branch list go to the report without any
		  // check here.
		  return new ConhecimentosTransporteRelatorio().getRelatorio(getSaidaRelatorio(),getCbxFilial().getFiliais(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getTxtEntidade().getValor(), 
				  getChkExibirNotasAssociadas().isSelected());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public UnicoFormPanel getFormPanelParametros() {
		
		final UnicoFormPanel panel = new UnicoFormPanel();
		
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);
		
		// getTxtEntidade returns one cached instance, so this line and the one two below add the
		// same component twice, around its display text from getTextDisplay.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEntidade(), 20, false, false); 
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtEntidade().getTextDisplay(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEntidade(), 20, false, false);
		// The check box is added with the five-argument form of addFormComponente, while the
		// entity entries above pass an extra sixth flag.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkExibirNotasAssociadas(), 30, true);  
	
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		
		return panel;
	}
}
