/*
 * Edit window for one record that links a product to a dispenser product, using
 * DispenserProdutoRelacionadoRN and the DispenserProdutoRelacionadoView form; each object it
 * returns carries the id given at construction.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.dispenser.DispenserProdutoRelacionado;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserProdutoRelacionadoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class DispenserProdutoRelacionadoTransacao extends JanelaTransacao<DispenserProdutoRelacionadoView> {

	/**
	 * Set once in the constructor and copied into each object returned by getObjeto.
	 */
	private Long idProdutoRelacionado;

	public DispenserProdutoRelacionadoTransacao(String id, String descricao, Long idProdutoRelacionado) {
		super(id, descricao);
		this.idProdutoRelacionado = idProdutoRelacionado;
		setRegraNegocio(DispenserProdutoRelacionadoRN.getInstance());
		setFormPanel(new DispenserProdutoRelacionadoView());
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		DispenserProdutoRelacionado objeto;
		// A null object from the parent is returned as is, without the id.
		if ((objeto = (DispenserProdutoRelacionado) super.getObjeto()) != null) {
			objeto.setIdDispenserProduto(idProdutoRelacionado);
		}
		return objeto;
	}

}
