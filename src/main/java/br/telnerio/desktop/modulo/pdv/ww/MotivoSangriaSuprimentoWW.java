/*
 * List window for withdrawal/supply reasons, bound to the shared MotivoSangriaSuprimentoRN. Each
 * child transaction it creates is a MotivoSangriaSuprimentoTransacao carrying this window's id,
 * whose getObjeto checks the reason type against the account's movement type.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.modulo.pdv.regranegocio.MotivoSangriaSuprimentoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MotivoSangriaSuprimentoWW extends JanelaTrabalharCom<MotivoSangriaSuprimentoRN> {

	public static final long serialVersionUID = -6694226951193936054L;

	public MotivoSangriaSuprimentoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(MotivoSangriaSuprimentoRN.getInstance());
		setColunaDescricao("");
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new MotivoSangriaSuprimentoTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
