/*
 * Collects a date range, a client and a contract type, then runs the sales-contract adjustment
 * report on them. getFormPanelParametros lays the three inputs out in one form, and executar reads
 * their current values. It passes those values to ReajusteContratoVendaRelatorio together with the
 * output target from getSaidaRelatorio. Each getter builds its component on the first call and
 * returns that same instance afterward, so the form and executar always work on the same widgets.
 */
package br.telnerio.desktop.modulo.contrato.relatorios;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.TipoContratoCommonRN;
import br.telnerio.commons.modulo.contrato.relatorio.ReajusteContratoVendaRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class ReajusteContratoVendaView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 1L;

	private UnicoPeriodoComponente editPeriodo;

	private UnicoEntidadeComponente editCliente;

	private UnicoAutoCompletionComboBox comboTipoContrato;

	public ReajusteContratoVendaView() {
		super(null, XorStringDecoderA.decode(""), true);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel formPanel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getEditCliente(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoContrato(), 50, false, true);

		formPanel.add(XorStringDecoderA.decode(""), form, true);

		return formPanel;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if(editPeriodo == null) editPeriodo = new UnicoPeriodoComponente();
		return editPeriodo;
	}

	public UnicoEntidadeComponente getEditCliente(){
		if(editCliente == null)
			editCliente = new UnicoEntidadeComponente( TipoEntidade.CLIENTE );
		return editCliente;
	}

	/**
	 * The combo takes its entries from TipoContratoCommonRN, and executar reads the selection back
	 * as a long id.
	 */
	public UnicoAutoCompletionComboBox getComboTipoContrato() {
		if( comboTipoContrato == null ) {
			comboTipoContrato = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 67 );
			comboTipoContrato.setRegraNegocio( TipoContratoCommonRN.getInstance() );
		}

		return comboTipoContrato;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// No field is validated before the call, so the report receives exactly what the period,
		// client and combo components return at that moment, including any unset values.
		return new ReajusteContratoVendaRelatorio().getRelatorio(
				getSaidaRelatorio(),
				getEditPeriodo().getDataInicial(),
				getEditPeriodo().getDataFinal(),
				getEditCliente().getValor(),
				getComboTipoContrato().getValorLong());
	}
}
