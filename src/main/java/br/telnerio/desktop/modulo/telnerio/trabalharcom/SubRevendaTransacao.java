/*
 * Edit-form transaction for a sub-reseller link that belongs to one reseller customer. It pairs
 * SubRevendaView with SubRevendaRN. Before each save it stamps the reseller id onto the record.
 * For inclusion or change it also asks the business rules whether the link is allowed, and then
 * hands off to the standard save.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.SubRevenda;
import br.telnerio.commons.modulo.telnerio.regranegocio.SubRevendaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class SubRevendaTransacao extends JanelaTransacao<SubRevendaView>
{
	/**
	 * Reseller customer id passed in by the opening window and written onto every saved record.
	 */
	private Long idCliente;

	public SubRevendaTransacao(String id, String titulo,Long idCliente)
	{
		super(id, titulo);
		this.idCliente = idCliente;
		setTransacaoImprimivel(true);
		setFormPanel(new SubRevendaView());
		setRegraNegocio(SubRevendaRN.getInstance());
	}

	@Override
	protected void gravarObjeto(int modo, AbstractPojo pojo, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		SubRevenda subRevenda = (SubRevenda) pojo;
		// The reseller id is set before both the check and the save, so both see the owning
		// reseller, even on deletion.
		subRevenda.setIdRevenda(idCliente);
		// Modos 0 (inclusão) e 1 (alteração)
		if (getModo() == 0 || getModo() == 1)
			SubRevendaRN.getInstance().verificarSePodeIncluirSubRevenda(subRevenda.getIdSubRevenda(), idCliente, getModo() == 1);
		// Mode 2 (deletion) reaches this point without the check; the last argument of the check
		// tells it whether this is a change.
		super.gravarObjeto(modo,pojo,sessao);
	}
}
