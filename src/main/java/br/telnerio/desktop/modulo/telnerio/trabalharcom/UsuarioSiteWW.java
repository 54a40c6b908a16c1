/*
 * Lists the site users of one reseller customer and opens UsuarioSiteTransacao for each edit. It
 * passes on the customer id kept from the constructor, so saved users are tied to that reseller.
 * No buttons are hidden here.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.telnerio.regranegocio.UsuarioSiteRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class UsuarioSiteWW extends JanelaTrabalharCom<UsuarioSiteRN>
{
	/**
	 * Kept so that criaTransacaoFilha can hand the customer id to each child transaction.
	 */
	private Long idRevenda;

	public UsuarioSiteWW(Long idCliente,String nomeCliente)
	{
		super(null, XorStringDecoderA.decode("") + nomeCliente);
		this.idRevenda = idCliente;
		getTablePanel().setGridControler(UsuarioSiteRN.getInstance().getGridPorIdCliente(Contexto.getInstance().getSessao(),idCliente));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha()
	{
		return new UsuarioSiteTransacao(getId(),XorStringDecoderA.decode(""),idRevenda);
	}
}
