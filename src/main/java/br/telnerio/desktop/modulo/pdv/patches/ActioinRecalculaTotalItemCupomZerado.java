/*
 * Menu action that, inside a database transaction, has ItemRN correct items with a zero value for
 * the current session, commits, and shows a confirmation message.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class ActioinRecalculaTotalItemCupomZerado implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			ConnectionSql.inicioTransacao();
			ItemRN.getInstance().corrigeItemComValorZerado(Contexto.getInstance().getSessao());
			ConnectionSql.commit();

			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		} catch (UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
		}
	}
}
