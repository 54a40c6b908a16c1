/*
 * Business rule for customer cards (CartaoCliente): lookups by entity or by card number go to the
 * DAO, and incluirDadosCartaoCliente saves an entity's card list. validaNumeroCartao checks a
 * loyalty card number against CartaoFidelidadeConfiguracao and throws
 * UnicoMensagemUsuarioException at the first check that fails.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CartaoClienteCommonDAO;
import br.telnerio.commons.domain.pojo.CartaoCliente;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;

import java.util.List;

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
		// a lista traz os cartoes ja gravados da entidade (alterados na tela) e os novos
		for (CartaoCliente objeto : lista) {
			objeto.setIdEntidade(id);
			// A null or zero id means a new card; any other id is updated in place. Cards missing
			// from the list are left untouched.
			if (Util.longNullOuZero(objeto.getId())) {
				incluir(objeto, sessao);
			} else {
				alterar(objeto, sessao);
			}
		}
	}

	/**
	 * Confere o número do cartão fidelidade com a configuração: só dígitos, no tamanho configurado, começando pelo prefixo
	 * e com os dígitos verificadores finais corretos (Util.digitoVerificador, como a geração dos números).
	 */
	public void validaNumeroCartao(String numeroCartao, CartaoFidelidadeConfiguracao configuracao) throws UnicoMensagemUsuarioException {
		// This check runs even without a configuration: a null or empty number, or any non-digit
		// character, fails.
		if (Util.stringNullOrEmpty(numeroCartao) || !numeroCartao.chars().allMatch(Character::isDigit)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// With no configuration, only the digit check applies.
		if (configuracao == null) {
			return;
		}
		// A size of 0 or less turns the length check off; with a size of 16, a 15-digit number
		// fails.
		if (configuracao.getTamanhoNumeroCartao() > 0 && numeroCartao.length() != configuracao.getTamanhoNumeroCartao()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + configuracao.getTamanhoNumeroCartao());
		}
		// The prefix is a number compared by its decimal text: prefix 99 accepts "9912..." and
		// rejects "1299...".
		if (configuracao.getPrefixoNumeroCartao() != null && configuracao.getPrefixoNumeroCartao() > 0
				&& !numeroCartao.startsWith(configuracao.getPrefixoNumeroCartao().toString())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + configuracao.getPrefixoNumeroCartao());
		}
		int digitos = configuracao.getTamanhoDigitoVerificador() != null ? configuracao.getTamanhoDigitoVerificador() : 0;
		// With 2 check digits, "123456789012" splits into the base "1234567890", and the number
		// must equal that base plus Util.digitoVerificador(base, 2); a number no longer than the
		// digit count skips this check.
		if (digitos > 0 && numeroCartao.length() > digitos) {
			String base = numeroCartao.substring(0, numeroCartao.length() - digitos);
			if (!(base + Util.digitoVerificador(base, digitos)).equals(numeroCartao)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}
	}
}
