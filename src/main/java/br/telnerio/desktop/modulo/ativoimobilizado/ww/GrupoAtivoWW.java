/*
 * Opens the work-with window for asset groups. It is bound to the GrupoAtivoRN singleton and its
 * print button is hidden before montaJanela assembles it, and each child transaction it opens is a
 * GrupoAtivoTransacao tagged with this window's id.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.GrupoAtivoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class GrupoAtivoWW extends JanelaTrabalharCom<GrupoAtivoRN>
{
	private static final long serialVersionUID = 6163582354404494850L;

	public GrupoAtivoWW()
	{
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(GrupoAtivoRN.getInstance());
		this.setBtnImprimirVisible(false);
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha()
	{
		return new GrupoAtivoTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
	
}
