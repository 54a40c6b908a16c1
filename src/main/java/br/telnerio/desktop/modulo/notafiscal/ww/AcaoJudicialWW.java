/*
 * Work-with window for AcaoJudicial records: it uses AcaoJudicialRN as its rule and builds itself,
 * and it supplies an AcaoJudicialTransacao whenever the base class asks for a child transaction.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.regranegocio.AcaoJudicialRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

@SuppressWarnings("rawtypes")
public class AcaoJudicialWW extends JanelaTrabalharCom<AcaoJudicialRN> {

	public AcaoJudicialWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(AcaoJudicialRN.getInstance());
		// Called after setRegraNegocio, so the rule is already set when the window is built.
		montaJanela();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new AcaoJudicialTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));

	}

}
