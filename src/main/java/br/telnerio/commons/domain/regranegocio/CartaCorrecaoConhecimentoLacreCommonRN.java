/*
 * Business rules for the seal (lacre) records of a transport-document correction letter. Records
 * are attached to a letter by id and inserted in sequence through incluirLista.
 * excluirPorIdCartaCorrecao clears a letter's seals by delegating to the DAO's delete by letter
 * id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CartaCorrecaoConhecimentoLacreCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoLacre;

import java.util.List;

public class CartaCorrecaoConhecimentoLacreCommonRN extends AbstractRegraNegocio<CartaCorrecaoConhecimentoLacre, CartaCorrecaoConhecimentoLacreCommonDAO> {

	/**
	 * Construtor.
	 */
	public CartaCorrecaoConhecimentoLacreCommonRN() {
		super(new CartaCorrecaoConhecimentoLacreCommonDAO());
	}

	/**
	 * Construtor.
	 * 
	 * @param dao
	 *            CartaCorrecaoConhecimentoLacreCommonDAO
	 */
	public CartaCorrecaoConhecimentoLacreCommonRN(final CartaCorrecaoConhecimentoLacreCommonDAO dao) {
		super(dao);
	}

	/**
	 * Skips everything for a null list. Otherwise each seal gets idCartaCorrecao set, replacing
	 * any earlier value, and is passed to the inherited incluir, so an exception from one seal
	 * stops the remaining ones.
	 */
	public void incluirLista(final Sessao sessao, final Long idCartaCorrecao, final List<CartaCorrecaoConhecimentoLacre> listaLacres) throws UnicoMensagemUsuarioException {
		if (listaLacres != null) {
			for (final CartaCorrecaoConhecimentoLacre lacre : listaLacres) {
				lacre.setIdCartaCorrecao(idCartaCorrecao);
				incluir(lacre, sessao);
			}
		}
	}

	public void excluirPorIdCartaCorrecao(final Sessao sessao, final Long idCartaCorrecao) {
		getDao().excluirPorIdCarta(sessao, idCartaCorrecao);
	}

	/**
	 * Returns the instance held by PoolRegraNegocio for this class.
	 */
	public static CartaCorrecaoConhecimentoLacreCommonRN getInstance() {
		return (CartaCorrecaoConhecimentoLacreCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoLacreCommonRN.class);
	}
}
