/*
 * Sets up the JanelaTrabalharCom for SeveridadeCaso. SeveridadeCasoRN.getInstance() is attached
 * before montaJanela runs, and each criaTransacaoFilha call returns a new SeveridadeCasoTransacao
 * under this window's getId().
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.SeveridadeCasoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class SeveridadeCasoWW extends JanelaTrabalharCom<SeveridadeCasoRN> {

	public static final long serialVersionUID = 994137745058934085L;

	public SeveridadeCasoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(SeveridadeCasoRN.getInstance());
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new SeveridadeCasoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}
