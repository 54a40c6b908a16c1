/*
 * Transaction window for a SEF tax assessment whose items are edited in a table on the view.
 * Binding loads the items for the record id into the table, and getObjeto puts the table's rows
 * back onto the object before it is saved.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoSef;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoSefItemRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoSefRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ApuracaoImpostoSefTransacao extends JanelaTransacao<ApuracaoImpostoSefView>{
	
	public ApuracaoImpostoSefTransacao(final String id, final String sTitulo) {
		super(id, sTitulo);
		setFormPanel(new ApuracaoImpostoSefView());
		
		setRegraNegocio(ApuracaoImpostoSefRN.getInstance());
	}
	
	@Override
	protected ApuracaoImpostoSef getObjeto() throws UnicoMensagemUsuarioException {
		ApuracaoImpostoSef objeto = (ApuracaoImpostoSef) super.getObjeto();
		// The table's data source replaces the object's items, so row edits are saved with the
		// header.
		objeto.setItens(((ApuracaoImpostoSefView) getFormPanel()).getTableItens().getFonteDados());
		return objeto;
	}
	
	@Override
	public void setIdBinding(Object id)
			throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// Items are loaded only for a non-null id when the mode is not 0. Otherwise the table
		// model is cleared, and in both cases the table is then told to redraw.
		if (id != null && getModo() != 0) {
			((ApuracaoImpostoSefView) getFormPanel()).getTableItens().setFonteDados(ApuracaoImpostoSefItemRN.getInstance().buscaLista((Long) id));
		} else {
			((ApuracaoImpostoSefView) getFormPanel()).getTableItens().getModelo().clear();
		}
		((ApuracaoImpostoSefView) getFormPanel()).getTableItens().fireTableDataChanged();
	}

}
