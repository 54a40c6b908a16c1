/*
 * Gathers a period, a flag for leaving out entries that have no chart-of-accounts link, and the
 * accounts chosen in a hierarchical combo. These are handed to MovimentoPorPlanoContaRelatorio,
 * whose Remessa is returned. The constructor presets the period to the current month and makes it
 * the default component. Each component is created once by its getter, so the form and executar
 * read the same instances.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.financeiro.relatorio.MovimentoPorPlanoContaRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.modulo.financeiro.componentes.UnicoHierarquiaPlanoContasComboBox;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class MovimentoPorPlanoContaRelatorioView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	
	private UnicoCheckBox chkNaoMostrarLancamentoSemPlanoContas;
	
	private UnicoHierarquiaPlanoContasComboBox comboPlanoContas;

	public MovimentoPorPlanoContaRelatorioView() {

		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);

		// The month defaults are applied here rather than in the getter. Unlike the cash-tape
		// view, the dates are not marked as required.
		this.getEditPeriodo().setDataInicial(DataHoraFactory.getLocalDateInicioMes());
		this.getEditPeriodo().setDataFinal(DataHoraFactory.getLocalDateFimMes());
		
		this.setComponenteDefault(this.getEditPeriodo());
	}

	private UnicoPeriodoComponente getEditPeriodo() {

		if (editPeriodo == null) {

			editPeriodo = new UnicoPeriodoComponente();
		}
		return editPeriodo;
	}
	
	private UnicoCheckBox getChkNaoMostrarLancamentoSemPlanoContas() {
		
		if (this.chkNaoMostrarLancamentoSemPlanoContas == null) {
			
			// This constructor takes two strings, which are presumably the component name and the
			// label text passed separately.
			this.chkNaoMostrarLancamentoSemPlanoContas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoMostrarLancamentoSemPlanoContas;
	}
	
	private UnicoHierarquiaPlanoContasComboBox getComboPlanoContas() {
		
		if (comboPlanoContas == null) {
			
			// The account combo is created on first use, and its getContas result is what executar
			// passes on as the account filter.
			comboPlanoContas = new UnicoHierarquiaPlanoContasComboBox(XorStringDecoderA.decryptWithFixedKey(""), 14);
		}
		return comboPlanoContas;
	}
 
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		// Period dates, the exclusion flag and the chosen accounts are all read at run time,
		// together with the output choice from the superclass.
		return new MovimentoPorPlanoContaRelatorio().getRelatorio(
				this.getSaidaRelatorio(),
				getEditPeriodo().getDataInicial(),
				getEditPeriodo().getDataFinal(),
				getChkNaoMostrarLancamentoSemPlanoContas().isSelected(),
				getComboPlanoContas().getContas());		
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {

		UnicoFormPanel formPanelWrapper = new UnicoFormPanel<>();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		// The rows are added in the order period, exclusion checkbox, account combo. The checkbox
		// row uses an empty second label.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50,false,true);
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNaoMostrarLancamentoSemPlanoContas(), 50,false, true);
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPlanoContas(),45,false, true);
		
		formPanelWrapper.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return formPanelWrapper;
	}
}
