/*
 * Wraps a product-family hierarchy selector in a borderless form. The selector is backed by
 * FamiliaProdutoRN, and non-leaf levels can also be picked. refreshPanel climbs the container
 * parents to the enclosing count view and asks it to refresh component 1.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.inventarioestoque.ww.InventarioMovimentacaoContagemView;

import java.awt.Container;

import javax.swing.BorderFactory;

public class UFFamilia extends UnicoForm {
	private static final long serialVersionUID = 1L;
	private UnicoHierarquiaComponente comboFamilia;

	public UFFamilia() {
		addFormComponente(unnamed.StringDecoder.decode(""),
				unnamed.StringDecoder.decode(""), getComboFamilia(),
				50, true, true);

		setMargem(0, 0, 0, 0);
		setBorder(BorderFactory.createEmptyBorder());
	}

	/**
	 * Built on first call with a null second argument, and FamiliaProdutoRN supplies the hierarchy
	 * entries.
	 */
	public UnicoHierarquiaComponente getComboFamilia() {
		if (this.comboFamilia == null) {
			this.comboFamilia = new UnicoHierarquiaComponente(
					unnamed.StringDecoder.decode(""), null,
					FamiliaProdutoRN.getInstance());

			this.comboFamilia.setSelecionaApenasUltimoNivel(false);
		}

		return this.comboFamilia;
	}

	// walks up the parent chain until the count view is found
	public void refreshPanel(Container container) throws UnicoMensagemUsuarioException {
		// Tests the parent of each container rather than the container itself, then recurses one
		// level up until the count view is found.
		if ((container.getParent() instanceof InventarioMovimentacaoContagemView))
			((InventarioMovimentacaoContagemView) container.getParent())
					.refreshComponent(1);
		else
			refreshPanel(container.getParent());
	}

	public void requestFocus() {
		getComboFamilia().requestFocus();
	}
}
