/*
 * Edit window for a tax assessment that pairs ApuracaoImpostoView with the ApuracaoImpostoRN
 * singleton. When a record is bound, setIdBinding loads its items through ApuracaoImpostoItemRN
 * and shows them in the view's table. When the object is read for saving, getObjeto attaches the
 * table's current rows as its items.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoItemAdicionalRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoItemRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

public class ApuracaoImpostoTransacao extends
		JanelaTransacao<ApuracaoImpostoView> {

	public ApuracaoImpostoTransacao(final String idPai, final String titulo) {
		super(idPai, titulo);
		setFormPanel(new ApuracaoImpostoView());
		setRegraNegocio(ApuracaoImpostoRN.getInstance());
	}

	@Override
	@SuppressWarnings("unchecked")
	protected ApuracaoImposto getObjeto() throws UnicoMensagemUsuarioException {
		ApuracaoImposto objeto = (ApuracaoImposto) super.getObjeto();
		// The items saved are the table's data source, so additions, edits and removals made in
		// the view are carried over.
		objeto.setItens(getFormPanel().getTableItens().getFonteDados());
		return objeto;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setIdBinding(Object objetoBinding)
			throws UnicoMensagemUsuarioException {
		super.setIdBinding(objetoBinding);

		// In any mode other than 0, a non-null binding is cast to Long and used as the id for
		// loading items. The variable is then reused to hold the item list. Otherwise the table is
		// emptied.
		if (objetoBinding != null && getModo() != 0) {
			objetoBinding = ((List<ApuracaoImpostoItem>) ApuracaoImpostoItemRN
					.getInstance().buscaLista((Long) objetoBinding));
			// Each item needs one extra lookup for its additional information.
			for (ApuracaoImpostoItem it : ((List<ApuracaoImpostoItem>) objetoBinding)) {
				it
						.setInformacoesAdicionais(ApuracaoImpostoItemAdicionalRN
								.getInstance().buscaPorApuracaoImpostoItem(
										it.getId()));
			}
			getFormPanel().getTableItens().setFonteDados(
					(List<ApuracaoImpostoItem>) objetoBinding);
		} else {
			getFormPanel().getTableItens().getModelo().clear();
		}
		getFormPanel().getTableItens().fireTableDataChanged();
	}

}
