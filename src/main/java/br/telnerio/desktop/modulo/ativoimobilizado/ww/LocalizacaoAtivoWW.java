package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.LocalizacaoAtivoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Work-with list window for asset locations, using the location business rule singleton with its
 * print button hidden. criaTransacaoFilha opens a LocalizacaoAtivoTransacao under this window's id
 * to add or edit a record.
 */
public class LocalizacaoAtivoWW extends JanelaTrabalharCom<LocalizacaoAtivoRN>{

	private static final long serialVersionUID = 6163582354404494850L;

	public LocalizacaoAtivoWW() {
		// The rule object and the print button setting are applied before montaJanela so the
		// window is built with them already in place.
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(LocalizacaoAtivoRN.getInstance());
		setBtnImprimirVisible(false);
		montaJanela();
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {	
		return new LocalizacaoAtivoTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
