/*
 * Collects a required date period and an optional customer, then passes both, with the chosen
 * output, to ResgateCartaoFidelidadeRelatorio in executar. Each field is built lazily by its
 * getter, so the parameter panel and executar share the same instances and the report reads what
 * the user typed.
 */
package br.telnerio.desktop.modulo.cadastros.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.cadastros.relatorio.ResgateCartaoFidelidadeRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

/**
 * Relatório dos resgates de pontos do cartão fidelidade no período, de um cliente ou de todos
 * (programa 1426).
 */
public class ResgateCartaoFidelidadeView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoPromptTextFieldEntidade editCliente;

	public ResgateCartaoFidelidadeView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	private UnicoPromptTextFieldEntidade getEditCliente() {
		if (editCliente == null) {
			editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return editCliente;
	}

	/**
	 * The period starts with the dates DataHoraFactory gives for the start and end of the month,
	 * and it is marked as required.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {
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
		// The fields are read when the report runs. Whatever the customer field holds, including
		// no value, goes straight to the report class, which decides how an empty customer is
		// handled.
		return new ResgateCartaoFidelidadeRelatorio().getRelatorio(getSaidaRelatorio(), getEditPeriodo().getPeriodoData(),
				getEditCliente().getValor());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		final UnicoFormPanel panel = new UnicoFormPanel<>();
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
		// The customer takes two form components from the same lazily built instance: the entry
		// field itself, and the display text that getTextDisplay returns.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCliente().getTextDisplay(), 40, false, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}
}
