/*
 * A printable transaction window for accounting lots that uses LoteContabilizadoView as its form
 * and LoteContabilizadoRN as its business rule. When an id is bound in any mode other than 0, it
 * also loads the lot's items by that id and gives them to the view.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.contabilidade.regranegocio.LoteContabilizadoItemRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.LoteContabilizadoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class LoteContabilizadoTransacao extends JanelaTransacao<LoteContabilizadoView> {

	public static final long serialVersionUID = -6555086674039912652L;

	public LoteContabilizadoTransacao(String codigoAcao, String nomeJanela) {
		super(codigoAcao, nomeJanela);

		// Marked printable for the transaction framework.
		setTransacaoImprimivel(true);

		LoteContabilizadoView loteContabilizadoView = new LoteContabilizadoView();
		setFormPanel(loteContabilizadoView);
		setRegraNegocio(LoteContabilizadoRN.getInstance());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// In mode 0 no items are loaded; otherwise the id is cast to Long, so a non-Long id fails
		// here with a ClassCastException.
		if (this.getModo() != 0) {
			((LoteContabilizadoView) this.getFormPanel()).setFonteDados(LoteContabilizadoItemRN.getInstance().buscaPorIdLote((Long) id));
		}
	}
}
