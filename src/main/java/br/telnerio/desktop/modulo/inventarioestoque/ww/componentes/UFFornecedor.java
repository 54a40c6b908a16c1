/*
 * Wraps a supplier picker in a borderless, visible form. The picker is an entity component fixed
 * to the FORNECEDOR entity type. refreshPanel climbs the container parents to the enclosing count
 * view and asks it to refresh component 1, the same call the family and hierarchy forms make.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.modulo.inventarioestoque.ww.InventarioMovimentacaoContagemView;

import java.awt.Container;

import javax.swing.BorderFactory;

public class UFFornecedor extends UnicoForm {
	private static final long serialVersionUID = 1L;
	private UnicoEntidadeComponente comboFornecedor;

	public UFFornecedor() {
		// Unlike the other fields, this one passes the literal "Fornecedor" as its second
		// argument.
		addFormComponente(unnamed.StringDecoder.decode(""), "Fornecedor",
				getComboFornecedor(), 50, true, false);

		setMargem(0, 0, 0, 0);
		setBorder(BorderFactory.createEmptyBorder());
		setVisivel(true);
	}

	public UnicoEntidadeComponente getComboFornecedor() {
		if (this.comboFornecedor == null) {
			// The entity type is fixed when the component is built, so only supplier entities can
			// be chosen.
			this.comboFornecedor = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
		}
		return this.comboFornecedor;
	}

	// walks up the parent chain until the count view is found
	public void refreshPanel(Container container) throws UnicoMensagemUsuarioException {
		// Recurses through the parents one level at a time, starting from the parent of the
		// container passed in.
		if ((container.getParent() instanceof InventarioMovimentacaoContagemView))
			((InventarioMovimentacaoContagemView) container.getParent())
					.refreshComponent(1);
		else
			refreshPanel(container.getParent());
	}

	public void requestFocus() {
		getComboFornecedor().grabFocus();
	}
}
