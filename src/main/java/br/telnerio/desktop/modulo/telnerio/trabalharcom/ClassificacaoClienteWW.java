/*
 * Shows the client-classification list window backed by ClassificacaoClienteRN, with its default
 * buttons left as they are, and supplies ClassificacaoClienteTransacao as the child transaction it
 * opens.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.ClassificacaoClienteRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringCriptografada;

public class ClassificacaoClienteWW extends JanelaTrabalharCom<ClassificacaoClienteRN>{

	public ClassificacaoClienteWW() {
		super(null, StringCriptografada.decrypt(""));
		getTablePanel().setRegraNegocio(ClassificacaoClienteRN.getInstance());
		// Called after the business rule is set on the table panel.
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new ClassificacaoClienteTransacao(getId(), StringCriptografada.decrypt(""));
	}

}
