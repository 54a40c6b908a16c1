/*
 * Report window for the trip complements of transport documents. The parameter panel shows a
 * single period component. executar reads that component's two dates and hands them, with the
 * selected output, to ComplementosViagemConhecimentoRelatorio. The component is cached, so the
 * panel and executar see the same dates.
 */
package br.telnerio.desktop.modulo.cte.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.cte.relatorio.ComplementosViagemConhecimentoRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class ComplementosViagemConhecimentoView extends JanelaRelatorio2 {
	
	public static final long serialVersionUID = 8485952927498200001L;
	
	private UnicoPeriodoComponente editPeriodo;

	public ComplementosViagemConhecimentoView() {

		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	/**
	 * The dates go to the report exactly as the period component returns them, with no check in
	 * this method, and a new report object is created on every run.
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		
		final LocalDate dataInicial = getEditPeriodo().getDataInicial();
		final LocalDate dataFinal = getEditPeriodo().getDataFinal();
		
		return new ComplementosViagemConhecimentoRelatorio().getRelatorio(getSaidaRelatorio(), dataInicial, dataFinal);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public UnicoFormPanel getFormPanelParametros() {
		
		// The panel and form are rebuilt on each call, but they hold the cached period component,
		// so the entered dates survive a rebuild.
		final UnicoFormPanel panel = new UnicoFormPanel();
		
		final UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return panel;
	}
	
	/**
	 * Created on first call with no default dates and not marked required.
	 */
	public UnicoPeriodoComponente getEditPeriodo() {
		
		if(editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
		}
		return editPeriodo;
	}
	

}
