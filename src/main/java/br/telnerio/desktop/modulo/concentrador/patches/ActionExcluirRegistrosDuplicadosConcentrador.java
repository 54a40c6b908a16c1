/*
 * Menu action that asks the concentrator data-update rule to remove duplicate records from its
 * main tables, then shows an information message; the removal finishes inside the listener before
 * that message is displayed.
 */
package br.telnerio.desktop.modulo.concentrador.patches;

import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorAtualizacaoDadosRN;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.Textos;

public class ActionExcluirRegistrosDuplicadosConcentrador implements ActionListener {
	public ActionExcluirRegistrosDuplicadosConcentrador() {
		super();
	}

	@Override
	public void actionPerformed(ActionEvent evento) {
		ConcentradorAtualizacaoDadosRN.getInstance().removerRegistrosDuplicadosTabelasPrincipais();
		MensagemSistema.showMensagemInformacao(Textos.obter(""), Textos.obter(""));
	}
}
