/*
 * Report window that asks for a required date period, defaulting to the current month, and passes
 * it with the chosen output and the current session to ReceitaBrutaMEIRelatorio, which builds the
 * report.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.notafiscal.relatorio.ReceitaBrutaMEIRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class ReceitaBrutaMEIView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	
	public ReceitaBrutaMEIView() {
		super(null, XorStringDecoderA.decode(""), true);
	}
	
	@Override	
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel formPanel = new UnicoFormPanel();
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		// The field placed on the form is the same instance executar reads, so the dates the user
		// edits are the ones used.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, true);

		formPanel.add(form);
		
		return formPanel;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		// Created once and reused, so the form and executar always share one period and the
		// defaults are set only on first use.
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			editPeriodo.setObrigatorio(true);
		}
		
		return editPeriodo;
	}
	
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		ReceitaBrutaMEIRelatorio relatorio = new ReceitaBrutaMEIRelatorio();
		// Reads the period at the moment of execution, after the user has edited it.
		return relatorio.getRelatorio(getSaidaRelatorio(), Contexto.getInstance().getSessao(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal());
	}
}
