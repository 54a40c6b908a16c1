package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.CartaoClienteCommonDAO;
import br.telnerio.commons.domain.pojo.CartaoCliente;

import java.util.List;

public class CartaoClienteCommonRN extends AbstractRegraNegocio<CartaoCliente, CartaoClienteCommonDAO> {

	public CartaoClienteCommonRN() {
		super(new CartaoClienteCommonDAO());
	}

	public CartaoClienteCommonRN(CartaoClienteCommonDAO dao) {
		super(dao);
	}

	public static CartaoClienteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CartaoClienteCommonRN.class);
	}

	public List<CartaoCliente> buscarPorIdEntidade(Long idEntidade) {
		return getDao().buscarPorIdEntidade(idEntidade);
	}

	public CartaoCliente buscarPorCartao(String valor) {
		return getDao().buscarPorCartao(valor);
	}
}
