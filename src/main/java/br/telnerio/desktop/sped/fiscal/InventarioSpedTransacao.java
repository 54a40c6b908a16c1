/*
 * Edit window for an InventarioSped whose item rows are held in a table on the view, next to the
 * header fields. On save, getObjeto puts the table's current rows into the object. When a record
 * is bound, setIdBinding reloads the table from the item business rule or empties it.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSped;
import br.telnerio.commons.sped.regranegocio.InventarioSpedItemRN;
import br.telnerio.commons.sped.regranegocio.InventarioSpedRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class InventarioSpedTransacao
		extends JanelaTransacao<InventarioSpedView> {
	public InventarioSpedTransacao(String menuPath, String nomeTransacao) {
		super(menuPath, nomeTransacao);
		setFormPanel(new InventarioSpedView());
		setRegraNegocio(InventarioSpedRN.getInstance());
	}

	@Override
	protected InventarioSped getObjeto() throws UnicoMensagemUsuarioException {
		InventarioSped inventarioSped = (InventarioSped) super.getObjeto();
		// The item list is taken straight from the table's data source, so rows edited in the grid
		// reach the saved object.
		inventarioSped.setItens(getFormPanel().getTableItens().getFonteDados());
		return inventarioSped;
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// Items are loaded only when there is an id and the mode is nonzero; in every other case
		// the table is emptied so rows from an earlier record do not stay.
		if(id != null && getModo() != 0) {
			getFormPanel().getTableItens().setFonteDados(InventarioSpedItemRN.getInstance().buscaLista((Long)id));
		} else {
			getFormPanel().getTableItens().getModelo().clear();
		}
		// The table is told its data changed after either branch so the grid repaints.
		getFormPanel().getTableItens().fireTableDataChanged();
	}
}
