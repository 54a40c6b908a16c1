/*
 * Shows an order's shipment tracking data in a form panel: tracking code, dispatch date-time,
 * tracking URL and service. Each field is created lazily by its getter and is enabled only when
 * the panel has no parent AbstractFaturamentoView. The constructor therefore decides the mode, and
 * it must store view before the form is built. carregarDadosRastreio then copies the four values
 * from a Pedido into the fields.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class FaturamentoRastreioView extends UnicoFormPanel {
	private UnicoForm formRastreio;

	private UnicoDateTimeField editDataHoraDespacho;
	private UnicoTextField ediCodigoRastreio;
	private UnicoTextField ediUrlRastreio;
	private UnicoTextField editServicoRastreio;

	/**
	 * Null only through the no-argument constructor. Each field getter reads it once, when it
	 * first creates its field, to fix the enabled state.
	 */
	private final AbstractFaturamentoView view;

	public AbstractFaturamentoView getView() {
		return view;
	}

	public FaturamentoRastreioView() {
		view = null;
		// The field getters run here with view already null, so all four fields come out enabled.
		add(XorStringDecoderA.decode(""), getFormRastreio(), false);
	}

	public FaturamentoRastreioView(AbstractFaturamentoView view) {
		this.view = view;
		// Only the constructor with a parent view sets a table. The form built on the next line
		// then gets every field disabled.
		setTabela(XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getFormRastreio(), false);
	}

	/**
	 * Adds the four fields once, on the first call, with widths 25, 25, 60 and 60, and returns the
	 * same form on later calls.
	 */
	private UnicoForm getFormRastreio() {
		if (formRastreio == null) {
			formRastreio = new UnicoForm();
			formRastreio
				.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEdiCodigoRastreio(), 25,
					true);
			formRastreio
				.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataHoraDespacho(), 25,
					true);
			formRastreio
				.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEdiUrlRastreio(), 60,
					true);
			formRastreio
				.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditServicoRastreio(), 60,
					true);
		}
		return formRastreio;
	}

	public UnicoTextField getEdiCodigoRastreio() {
		if (ediCodigoRastreio == null) {
			ediCodigoRastreio = new UnicoTextField(200, XorStringDecoderA.decode(""));
			ediCodigoRastreio.setEnabled(view == null);
		}
		return ediCodigoRastreio;
	}

	public UnicoDateTimeField getEditDataHoraDespacho() {
		if (editDataHoraDespacho == null) {
			editDataHoraDespacho = new UnicoDateTimeField(XorStringDecoderA.decode(""));
			editDataHoraDespacho.setEnabled(view == null);
		}
		return editDataHoraDespacho;
	}

	public UnicoTextField getEdiUrlRastreio() {
		if (ediUrlRastreio == null) {
			ediUrlRastreio = new UnicoTextField(200, XorStringDecoderA.decode(""));
			ediUrlRastreio.setEnabled(view == null);
		}
		return ediUrlRastreio;
	}

	public UnicoTextField getEditServicoRastreio() {
		if (editServicoRastreio == null) {
			editServicoRastreio = new UnicoTextField(200, XorStringDecoderA.decode(""));
			editServicoRastreio.setEnabled(view == null);
		}
		return editServicoRastreio;
	}

	/**
	 * A null order leaves the fields unchanged. Otherwise all four fields get the order's values
	 * as they are.
	 */
	public void carregarDadosRastreio(Pedido pedido) {
		if (pedido != null) {
			getEdiCodigoRastreio().setValor(pedido.getCodigoRastreio());
			getEditDataHoraDespacho().setValor(pedido.getDataHoraDespacho());
			getEdiUrlRastreio().setValor(pedido.getUrlRastreio());
			getEditServicoRastreio().setValor(pedido.getServicoRastreio());
		}
	}
}
