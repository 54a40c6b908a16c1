/*
 * Edits a financial reconciliation record together with its detail rows, which are held in the
 * form's detail table. Loading a record by id fills that table from
 * ConciliacaoFinanceiraDetalheRN. Building the object to save copies the table's rows back as its
 * details.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceira;
import br.telnerio.commons.domain.regranegocio.fiscal.ConciliacaoFinanceiraDetalheRN;
import br.telnerio.commons.domain.regranegocio.fiscal.ConciliacaoFinanceiraRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ConciliacaoFinanceiraTransacao extends JanelaTransacao<ConciliacaoFinanceiraView> {

	public ConciliacaoFinanceiraTransacao(String idPrograma, String nomeJanela) {
		super(idPrograma, nomeJanela);
		setFormPanel(new ConciliacaoFinanceiraView());
		setRegraNegocio(ConciliacaoFinanceiraRN.getInstance());
	}

	@Override
	protected ConciliacaoFinanceira getObjeto() throws UnicoMensagemUsuarioException {
		ConciliacaoFinanceira objeto = (ConciliacaoFinanceira) super.getObjeto();
		// Only in mode 0 is the current context's filial id stamped onto the object; in other
		// modes it keeps whatever filial it already carries.
		if (getModo() == 0) {
			objeto.setIdFilial(Contexto.getInstance().getFilial().getId());
		}
		objeto.setDetalhes(getFormPanel().getTableDetalhes().getFonteDados());
		
		return objeto;
	}
	
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		
		Long id_ = (Long) id;
		id = id_;
		
		// Details are loaded only when Util.longNullOuZero returns false for the id; otherwise the
		// table keeps its current rows.
		if (!Util.longNullOuZero((Long) id)) {
			getFormPanel().getTableDetalhes().setFonteDados(ConciliacaoFinanceiraDetalheRN.getInstance().buscarListaPorConciliacao((Long)id));
		}
	}
}
