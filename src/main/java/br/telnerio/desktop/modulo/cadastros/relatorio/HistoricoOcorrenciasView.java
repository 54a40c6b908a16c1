/*
 * Report dialog for a history of occurrences that collects a date period and a client, then passes
 * them to HistoricoOcorrenciasRelatorio in executar. Both inputs are created lazily, and the
 * constructor sets the period defaults before the form is built.
 */
package br.telnerio.desktop.modulo.cadastros.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.cadastros.relatorio.HistoricoOcorrenciasRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class HistoricoOcorrenciasView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoPromptTextFieldEntidade txtCliente;

	public HistoricoOcorrenciasView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
		// Removes the validator at index 0 from both date fields and defaults the period to the
		// current month, following the same steps as AniversariantesView.
		getEditPeriodo().getTxtDataInicio().removeValidador(0);
		getEditPeriodo().getTxtDataFinal().removeValidador(0);
		getEditPeriodo().getTxtDataInicio().setLocalDate(DataHoraFactory.getLocalDateInicioMes());
		getEditPeriodo().getTxtDataFinal().setLocalDate(DataHoraFactory.getLocalDateFimMes());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		final UnicoFormPanel panel = new UnicoFormPanel<>();
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
		// The client code and its display text come from one cached component, so the value read
		// in executar matches what is shown.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCliente(), 20, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCliente().getTextDisplay(), 50, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}

	public UnicoPromptTextFieldEntidade getTxtCliente() {
		if (txtCliente == null) {
			txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return txtCliente;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
		}
		return editPeriodo;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The start and end dates are passed separately, together with the client value taken from
		// getTxtCliente.
		return new HistoricoOcorrenciasRelatorio().getRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(),
				getTxtCliente().getValor());
	}
}
