/*
 * Opens the edit window for a Flex record tied to one seller. The constructor wires FlexRN and a
 * FlexView form. getObjeto writes the seller id given at construction onto each Flex the base
 * class builds, so saved records carry that seller whatever the form holds.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Flex;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.FlexRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class FlexTransacao extends JanelaTransacao<FlexView> {
	
	private Long idVendedor;
	
	public FlexTransacao(String id, Long idVendedor,String title) {
		super(id, title);
		this.idVendedor = idVendedor;
	
		setRegraNegocio(FlexRN.getInstance());
		setFormPanel(new FlexView());
	}
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException{
		
		// The cast relies on the base class returning a Flex for this form and rule pair.
		Flex flex = (Flex) super.getObjeto();
		flex.setIdVendedor(idVendedor);
		return flex;
	}

}
