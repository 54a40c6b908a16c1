/*
 * Menu action that asks the concentrator database-maintenance rule to update the point sequences
 * on the shared SQL connection, then shows an information message once that call has returned.
 */
package br.telnerio.desktop.modulo.concentrador.patches;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorManutencaoBaseDadosRN;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.Textos;

public class ActionAtualizarSequenciasTabelas implements ActionListener {
	public ActionAtualizarSequenciasTabelas() {
		super();
	}

	@Override
	public void actionPerformed(ActionEvent evento) {
		// Both trailing arguments are passed as null, and the call runs to completion inside the
		// listener before the message appears.
		ConcentradorManutencaoBaseDadosRN.getInstance().atualizaSequencePonto(ConnectionSql.getConnection(), null, null);
		MensagemSistema.showMensagemInformacao(Textos.obter(""), Textos.obter(""));
	}
}
