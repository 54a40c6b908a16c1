/*
 * Sets up the JanelaTrabalharCom for Setor. SetorRN.getInstance() is attached before montaJanela
 * runs, and each criaTransacaoFilha call returns a new SetorTransacao under this window's getId().
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.SetorRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class SetorWW extends JanelaTrabalharCom<SetorRN> {
	public static final long serialVersionUID = 5869023270760945306L;

	public SetorWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(SetorRN.getInstance());
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new SetorTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
	
}
