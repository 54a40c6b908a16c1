/*
 * Runs the inherited promotion search only for a customer with a loyalty card, first marking param
 * as a loyalty customer and setting the customer's category on it. Any other customer, or a search
 * that finds nothing, goes on to proximo.
 */
package Sistema.RN.Promocoes;

import Sistema.Model.Promocao;

import evdemex.pojo.Cliente;

public class BuscaPromocaoFidelidade extends BuscaPromocao{

	public BuscaPromocaoFidelidade(BuscaPromocao proximo) {
		super(proximo);
	}

	@Override
	public Promocao buscar(Cliente cliente, BuscaPromocaoParam param, BuscaPromocaoDetalhe detalhe) {		
		Promocao promocao;
		if(cliente != null && cliente.isCartaofidelidade()) {
			param.setClienteFidelidade(true);
			param.setIdCategoriaCliente(cliente.getIdCategoriaCliente());
			
			if((promocao = super.buscar(cliente, param, detalhe)) != null) {
				return promocao;
			}
		}
		
		return proximo(cliente, param, detalhe);
	}	
}
