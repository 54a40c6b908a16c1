/*
 * Report dialog for a loyalty card statement that collects a period, a client and a balances-only
 * flag, then passes them to ExtratoCartaoFidelidadeRelatorio in executar. The components are
 * created lazily and cached, and the checkbox listener links the flag to the period field's
 * enabled state.
 */
package br.telnerio.desktop.modulo.cadastros.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.cadastros.relatorio.ExtratoCartaoFidelidadeRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class ExtratoCartaoFidelidadeView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoPromptTextFieldEntidade editCliente;

	private UnicoCheckBox chkApenasSaldos;

	public ExtratoCartaoFidelidadeView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	private UnicoPromptTextFieldEntidade getEditCliente() {
		if (editCliente == null) {
			editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return editCliente;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// The defaults of the first to last day of the current month are set only when the
			// component is first created, so later calls keep whatever period the user entered.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	public UnicoCheckBox getChkApenasSaldos() {
		if (chkApenasSaldos == null) {
			chkApenasSaldos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// Ticking the checkbox disables the period and unticking enables it again; executar
			// still sends the period's value whichever state the box is in.
			chkApenasSaldos.addItemListener(evento -> {
				getEditPeriodo().setEnabled(!getChkApenasSaldos().isSelected());
			});
		}
		return chkApenasSaldos;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The period is sent as a single value from getPeriodoData, unlike the other report views,
		// which pass the start and end dates separately.
		return new ExtratoCartaoFidelidadeRelatorio().getRelatorio(getSaidaRelatorio(), getEditPeriodo().getPeriodoData(), getEditCliente().getValor(),
				getChkApenasSaldos().isSelected());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		final UnicoFormPanel panel = new UnicoFormPanel<>();
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
		// The client code field and its display text are added as two separate components, 15 and
		// 40 wide, and both come from the same cached editCliente.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCliente().getTextDisplay(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkApenasSaldos(), 35, false, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}

}
