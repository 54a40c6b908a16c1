/*
 * Wraps a multi-select checkbox combo of product group hierarchies in a borderless form. The combo
 * gets its entries from HierarquiaGrupoProdutoRN. refreshPanel climbs the container parents to the
 * enclosing count view and asks it to refresh component 1.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.modulo.inventarioestoque.ww.InventarioMovimentacaoContagemView;

import java.awt.Container;

import javax.swing.BorderFactory;

public class UFHierarquia extends UnicoForm {
	private static final long serialVersionUID = 1L;
	private UnicoCheckBoxListComboBox<HierarquiaGrupoProduto> comboHierarquia;

	public UFHierarquia() {
		addFormComponente(unnamed.StringDecoder.decode(""),
				unnamed.StringDecoder.decode(""), getComboHierarquia(),
				50, true, false);

		setMargem(0, 0, 0, 0);
		setBorder(BorderFactory.createEmptyBorder());
	}

	/**
	 * The declared return type is the raw combo type, so callers get the items without the
	 * HierarquiaGrupoProduto type.
	 */
	public UnicoCheckBoxListComboBox getComboHierarquia() {
		if (this.comboHierarquia == null) {
			this.comboHierarquia = new UnicoCheckBoxListComboBox<HierarquiaGrupoProduto>(
					unnamed.StringDecoder.decode(""),
					null);

			// The combo is built with a null second argument, and its data source is attached only
			// afterwards.
			this.comboHierarquia.setRegraNegocio(HierarquiaGrupoProdutoRN.getInstance());
		}

		return this.comboHierarquia;
	}

	// walks up the parent chain until the count view is found
	public void refreshPanel(Container container) throws UnicoMensagemUsuarioException {
		// Stops at the first ancestor that is the count view and refreshes its component 1.
		if ((container.getParent() instanceof InventarioMovimentacaoContagemView))
			((InventarioMovimentacaoContagemView) container.getParent())
					.refreshComponent(1);
		else
			refreshPanel(container.getParent());
	}

	public void requestFocus() {
		getComboHierarquia().requestFocus();
	}
}
