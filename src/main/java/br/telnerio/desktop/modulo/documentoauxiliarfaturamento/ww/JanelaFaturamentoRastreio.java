/*
 * A dialog for editing an order's tracking data. The constructor loads the given order into a view
 * that is created on first use. getPedido copies the edited fields back into that same order
 * object and returns it.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaFaturamentoRastreio extends UnicoDialog {

	private FaturamentoRastreioView formRastreio;
	
	private final Pedido pedido;

	public JanelaFaturamentoRastreio(Pedido pedido) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.pedido = pedido;
		this.getFormRastreio().carregarDadosRastreio(this.pedido);
	}

	@Override
	protected JPanel criarContentPanel() {
		this.getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey(""));
		this.getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));

		UnicoFormPanel unicoFormPanel = new UnicoFormPanel();
		unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormRastreio(), true);

		return unicoFormPanel;
	}

	/**
	 * Creating the view on first use means criarContentPanel and the constructor get the same
	 * instance whichever of them asks first.
	 */
	private FaturamentoRastreioView getFormRastreio() {
		if (this.formRastreio == null) {
			this.formRastreio = new FaturamentoRastreioView();
		}
		return this.formRastreio;
	}

	/**
	 * Each call overwrites the order's tracking code, URL, dispatch date-time and service with the
	 * current form values, then returns the same object.
	 */
	public Pedido getPedido() {
		this.pedido.setCodigoRastreio(this.getFormRastreio().getEdiCodigoRastreio().getValorString());
		this.pedido.setUrlRastreio(this.getFormRastreio().getEdiUrlRastreio().getValorString());
		this.pedido.setDataHoraDespacho(this.getFormRastreio().getEditDataHoraDespacho().getLocalDateTime());
		this.pedido.setServicoRastreio(this.getFormRastreio().getEditServicoRastreio().getValorString());
		return this.pedido;
	}
}
