/*
 * Recalculates an item's taxes when the ICMS percentage field loses focus with a value different
 * from the one it held when focus was gained.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

class NotaFiscalViewProdutoPercentualIcmsListener extends FocusAdapter {
    BigDecimal valor = null;
	final NotaFiscalViewProduto notaFiscalViewProduto;

	NotaFiscalViewProdutoPercentualIcmsListener(NotaFiscalViewProduto notaFiscalViewProduto) {
		super();
		this.notaFiscalViewProduto = notaFiscalViewProduto;
	}

	@Override
	public void focusGained(FocusEvent evt) {
		valor = this.notaFiscalViewProduto.txtPercentualICMS.getValor();
	}

	@Override
	public void focusLost(FocusEvent e) {
		try {

			// A temporary loss, as reported by Util.isTemporary, leaves both the snapshot and the
			// taxes untouched.
			if (Util.isTemporary(e)) {
				return;
			}

			// compareTo ignores BigDecimal scale, so 18.0 and 18.00 count as unchanged and trigger
			// no recalculation.
			if (valor.compareTo(this.notaFiscalViewProduto.txtPercentualICMS.getValor()) == 0) {
				return;
			}

			// Import notes recalculate from the ICMS base (BASE_ICMS_PARA_ELE_MESMO); all other
			// notes recalculate the ICMS value.
			if (! notaFiscalViewProduto.getNotaFiscalView().isImportacao()) {
				this.notaFiscalViewProduto.calcularImpostos(TipoCalculoImposto.VALOR_ICMS);
			} else {
				this.notaFiscalViewProduto.calcularImpostos(TipoCalculoImposto.BASE_ICMS_PARA_ELE_MESMO);
			}
			this.notaFiscalViewProduto.atualizarStatusComponentesItens();
		} catch (UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
		}
	}
}
