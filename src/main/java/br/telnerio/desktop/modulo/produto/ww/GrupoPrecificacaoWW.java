/*
 * Builds the work-with window for pricing groups: it installs the GrupoPrecificacaoRN singleton as
 * business rules, assembles the window, and supplies a GrupoPrecificacaoTransacao as its child
 * transaction.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.GrupoPrecificacaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 *<p> GrupoPrecificacaoWW.java </p>
 *<p> Tela: de Cadastro de Grupos de Precificacao</p>
 */
public class GrupoPrecificacaoWW extends JanelaTrabalharCom<GrupoPrecificacaoRN>
{
	public GrupoPrecificacaoWW()
	{
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(GrupoPrecificacaoRN.getInstance());
		montaJanela();
		setColunaDescricao("");
	}

	@Override
	protected JanelaTransacao<GrupoPrecificacaoView> criaTransacaoFilha()
	{
		// Each call creates a new transaction window tied to this window's id.
		return new GrupoPrecificacaoTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
