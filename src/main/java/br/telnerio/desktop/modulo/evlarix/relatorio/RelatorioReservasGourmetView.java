/*
 * Builds RelatorioReservasGourmet from a date period and a TipoPedidoEvlarix picked in a combo box
 * that excludes BALCAO, DELIVERY and DRIVE_THRU. executar refuses to run unless both dates are
 * set, throwing UnicoMensagemUsuarioException. Otherwise it passes the dates as LocalDate with the
 * selected order type; no filial is sent.
 */
package br.telnerio.desktop.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.evlarix.relatorio.RelatorioReservasGourmet;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderA;

public class RelatorioReservasGourmetView extends JanelaRelatorio2 {

	
	private UnicoPeriodoComponente editPeriodo;
	private UnicoEnumComboBox<TipoPedidoEvlarix> cbxTipoPedido;
	
	public RelatorioReservasGourmetView() {
		// Unlike the sibling views, no default component is set here, so the period is first built
		// when the form panel or executar asks for it.
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}
	
	
	/**
	 * On first call presets the period to the current month through DataHoraFactory, then returns
	 * the cached instance.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return this.editPeriodo;
	}
	
	/**
	 * On first call creates the enum combo, marks it obligatory and removes three types, so only
	 * the remaining TipoPedidoEvlarix values can be chosen; the instance is cached afterwards.
	 */
	public UnicoEnumComboBox<TipoPedidoEvlarix> getCbxTipoPedido() {
		if (cbxTipoPedido == null) {
			cbxTipoPedido = new UnicoEnumComboBox<>(TipoPedidoEvlarix.class, false,
					XorStringDecoderA.decryptWithFixedKey(""));
			this.cbxTipoPedido.setObrigatorio(true);
			this.cbxTipoPedido.removeItem(TipoPedidoEvlarix.BALCAO);
			this.cbxTipoPedido.removeItem(TipoPedidoEvlarix.DELIVERY);
			this.cbxTipoPedido.removeItem(TipoPedidoEvlarix.DRIVE_THRU);
		}
		return cbxTipoPedido;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		LocalDateTime inicio = null;
		LocalDateTime fim = null;
		LocalDate dataInicial = this.getEditPeriodo().getDataInicial();
		LocalDate dataFinal = this.getEditPeriodo().getDataFinal();
		
		// Either date missing stops the run with a user message; for example, a period with a
		// start but a cleared end throws here, before any report is built.
		if(dataInicial == null || dataFinal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		// getSelectedItem returns Object, hence the cast to TipoPedidoEvlarix.
		return new RelatorioReservasGourmet().getRelatorio(this.getSaidaRelatorio(), 
				dataInicial, dataFinal, (TipoPedidoEvlarix) this.getCbxTipoPedido().getSelectedItem());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 50, true);
		// The combo is added through the six-argument addFormComponente overload with 44, false
		// and true, unlike the period's 50 and true.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 
				this.getCbxTipoPedido(), 44, false, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return panel;
	}

}
