/*
 * Parameter window for the waiter commission report. It offers a period that starts on the current
 * month and an optional REPRESENTANTE prompt, lays both out in getFormPanelParametros and reads
 * them in executar. Each getter builds its component once and reuses it, so the form and executar
 * see the same instances.
 */
package br.telnerio.desktop.modulo.comissao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.comissao.relatorio.ComissoesPorGarcomRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

/**
 * Tela para parametrização do relatório de Comissões por Garçom
 */
@SuppressWarnings({ "serial" })
public class ComissoesPorGarcomView extends JanelaRelatorio2 {

	// Declared explicitly although the class also suppresses serial warnings.
	public static final long serialVersionUID = 6530322709002791336L;
	
	private UnicoPromptTextFieldEntidade txtGarcom;
	private UnicoPeriodoComponente editPeriodo;

	/**
	 * Construtor padrão
	 */
	public ComissoesPorGarcomView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	/**
	 * @return txtGarcom calculado
	 */
	public UnicoPromptTextFieldEntidade getTxtGarcom() {
		if (txtGarcom == null) {
			// The waiter lookup uses the REPRESENTANTE entity type.
			txtGarcom = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return txtGarcom;
	}
	
	/**
	 * @return editPeriodo calculado e com configuração definida para utlizar o mês corrente em caso de nenhum dado ser
	 *         selecionado
	 */
	public UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// The defaults are applied only when the component is first created, so later calls
			// keep whatever dates the user picked.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.desktop.sistema.JanelaRelatorio2#executar()
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		ComissoesPorGarcomRelatorio relatorio = new ComissoesPorGarcomRelatorio();
		// Parameters go in this order: period start, period end, waiter, output. Unlike the goal
		// report, nothing is checked here, so an empty waiter goes to the report exactly as
		// getValor returns it.
		Remessa remessa = relatorio.getRelatorio(
				getEditPeriodo().getDataInicial(),
				getEditPeriodo().getDataFinal(),
				getTxtGarcom().getValor(), 
				this.getSaidaRelatorio());
		return remessa;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.desktop.sistema.JanelaRelatorio2#getFormPanelParametros()
	 */
	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel formPanel = new UnicoFormPanel();
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		// The period comes first, ahead of the waiter prompt and its display field, which share
		// the following rows.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtGarcom(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtGarcom().getTextDisplay(), 50, false, true);
		
		formPanel.add(form);
		
		// The parameters go out in a single form, with no extra grouping.
		return formPanel;
	}

}
