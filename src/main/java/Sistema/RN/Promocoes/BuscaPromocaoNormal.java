/*
 * Runs the promotion search as a non-loyalty customer by clearing the loyalty flag and category on
 * the shared parameters before delegating.
 */
package Sistema.RN.Promocoes;

import Sistema.Model.Promocao;

import evdemex.pojo.Cliente;

public class BuscaPromocaoNormal extends BuscaPromocao {

	protected BuscaPromocaoNormal() {
		super(null);
	}

	@Override
	public Promocao buscar(final Cliente cliente, final BuscaPromocaoParam param, final BuscaPromocaoDetalhe detalhe) {
		// Both writes change the caller's param object, so they persist after this call returns.
		param.setClienteFidelidade(false);
		param.setIdCategoriaCliente(null);
		return super.buscar(cliente, param, detalhe);
	}
}
