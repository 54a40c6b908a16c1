package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.CartaoClienteCommonDAO;
import br.telnerio.commons.domain.pojo.CartaoCliente;

import java.util.List;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import unnamed.XorStringDecoderB;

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

	public void incluirDadosCartaoCliente(Sessao sessao, List<CartaoCliente> lista, Long id) throws UnicoMensagemUsuarioException {
		if (lista == null) {
			return;
		}
		for (CartaoCliente objeto : lista) {
			BeanUtil.set(objeto, XorStringDecoderB.decode(""), id);
			objeto.setId(null);
			incluir(objeto, sessao);
		}
	}
}
