/*
 * Form holding one label that shows item quantities summed per unit of measure. Both public entry
 * points build an insertion-ordered map from unit id to total and hand it to mostrar. mostrar
 * formats each total with a mask fitted to its scale, appends the unit code looked up by id, and
 * replaces the label text.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;

import java.awt.Font;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * Mostra a quantidade total dos itens de um documento somada por unidade de medida.
 */
public class LabelQuantidadePorUnidadeMedida extends UnicoForm {

	public static final long serialVersionUID = 7215436120898123476L;

	private final UnicoLabel label;
	/**
	 * Defaults to true, so the leading text appears unless setMensagem(false) is called before the
	 * totals are shown.
	 */
	private boolean mensagem = true;

	public LabelQuantidadePorUnidadeMedida() {
		super();
		setMargem(0, 0, 0, 0);
		label = new UnicoLabel();
		addFormComponente(XorStringDecoderA.decode(""), label, 60, true);
	}

	/** Com mensagem, o rótulo traz o texto que antecede os totais. */
	public void setMensagem(boolean mensagem) {
		this.mensagem = mensagem;
	}

	public void setFonteLabel(Font fonte) {
		setFontLabel(fonte);
		label.setFont(fonte);
	}

	/** Soma as quantidades dos itens não cancelados (de faturamento ou de DAV) por unidade de medida e mostra os totais. */
	public void getQuantidadesTotalItem(List<?> itens) {
		// LinkedHashMap keeps the units in order of first appearance, which is the order they are
		// shown.
		Map<Long, BigDecimal> totais = new LinkedHashMap<>();
		if (itens != null) {
			for (Object item : itens) {
				// Cancelled items and items of any other type are skipped without notice; a list
				// made only of these clears the label.
				if (item instanceof AbstractFaturamentoItem && !((AbstractFaturamentoItem) item).isCancelado()) {
					somar(totais, ((AbstractFaturamentoItem) item).getIdUnidadeMedida(), ((AbstractFaturamentoItem) item).getQuantidade());
				} else if (item instanceof DavItem && !((DavItem) item).isCancelado()) {
					somar(totais, ((DavItem) item).getIdUnidadeMedida(), ((DavItem) item).getQuantidade());
				}
			}
		}
		mostrar(totais);
	}

	/** Soma as quantidades dos itens do pedido de compra por unidade de medida e mostra os totais. */
	public void getQuantidadeTotalItemPedidoCompra(List<PedidoCompraItem> itens) {
		Map<Long, BigDecimal> totais = new LinkedHashMap<>();
		if (itens != null) {
			for (PedidoCompraItem item : itens) {
				somar(totais, item.getIdUnidadeMedida(), item.getQuantidade());
			}
		}
		mostrar(totais);
	}

	/**
	 * merge adds into the running total, so 2 and 3.5 under unit 7 give 5.5. Null quantities are
	 * skipped. A null unit id is a valid key, and its total is shown without a unit code.
	 */
	private static void somar(Map<Long, BigDecimal> totais, Long idUnidade, BigDecimal quantidade) {
		if (quantidade != null) {
			totais.merge(idUnidade, quantidade, BigDecimal::add);
		}
	}

	private void mostrar(Map<Long, BigDecimal> totais) {
		StringBuilder texto = new StringBuilder();
		// The leading text is added only when there is at least one total, so an empty map leaves
		// the label blank.
		if (mensagem && !totais.isEmpty()) {
			texto.append(XorStringDecoderA.decode(""));
		}
		for (Map.Entry<Long, BigDecimal> total : totais.entrySet()) {
			if (texto.length() > 0) {
				texto.append(' ');
			}
			// The mask follows each total's own scale, so 5.5 (scale 1) and 10 (scale 0) can come
			// out with different numbers of decimals.
			texto.append(Util.bigDecimal2String(total.getValue(), Util.getMascaraQuantidade(total.getValue().scale())));
			// One unit lookup per distinct unit on every refresh.
			Unidademedida unidade = total.getKey() == null ? null : UnidademedidaCommonRN.getInstance().buscarPorId(total.getKey());
			if (unidade != null) {
				texto.append(' ').append(unidade.getCodigo());
			}
		}
		label.setText(texto.toString());
	}
}
