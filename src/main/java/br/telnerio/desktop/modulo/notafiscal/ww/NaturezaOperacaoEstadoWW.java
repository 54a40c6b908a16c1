/*
 * Builds a work-with window backed by NaturezaOperacaoEstadoRN. This window opens
 * NaturezaOperacaoEstadoTransacao windows as its child transactions.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoEstadoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoEstadoWW extends JanelaTrabalharCom <NaturezaOperacaoEstadoRN> 
{
	private static final long serialVersionUID = 5614351850387339535L;

	public NaturezaOperacaoEstadoWW()
	{
		super(null,XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(NaturezaOperacaoEstadoRN.getInstance());
		// The business rule is assigned before montaJanela assembles the window.
		montaJanela();
	}

	@Override
	protected JanelaTransacao<NaturezaOperacaoEstadoView> criaTransacaoFilha()
	{
		// Each call creates a fresh transaction window and passes this window's id as the child's
		// id.
		JanelaTransacao<NaturezaOperacaoEstadoView> janela = new NaturezaOperacaoEstadoTransacao(getId(),XorStringDecoderA.decryptWithFixedKey(""));

		return janela;
	}
}
