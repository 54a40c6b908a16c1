/*
 * Lists the sub-resellers of one reseller customer and opens SubRevendaTransacao for editing. It
 * passes on the customer id kept from the constructor, so new links are stored under that
 * reseller. No buttons are hidden here.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.telnerio.regranegocio.SubRevendaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class SubRevendaWW extends JanelaTrabalharCom<SubRevendaRN>
{
	/**
	 * Kept so that criaTransacaoFilha can hand the customer id to each child transaction.
	 */
	private Long idRevenda;

	public SubRevendaWW(Long idCliente,String nomeCliente)
	{
		super(null, XorStringDecoderA.decode("") + nomeCliente);
		this.idRevenda = idCliente;
		getTablePanel().setGridControler(SubRevendaRN.getInstance().getGridPorIdCliente(Contexto.getInstance().getSessao(),idCliente));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha()
	{
		return new SubRevendaTransacao(getId(),XorStringDecoderA.decode(""),idRevenda);
	}
}
