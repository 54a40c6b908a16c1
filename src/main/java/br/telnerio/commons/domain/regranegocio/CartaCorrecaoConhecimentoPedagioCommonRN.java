/*
 * Business rules for the toll (pedágio) records of a transport-document correction letter.
 * incluirLista stamps each record with the owning letter's id and inserts it through the inherited
 * incluir. excluirPorIdCartaCorrecao deletes every toll record of a letter in one DAO call.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CartaCorrecaoConhecimentoPedagioCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoPedagio;

import java.util.List;

public class CartaCorrecaoConhecimentoPedagioCommonRN extends AbstractRegraNegocio<CartaCorrecaoConhecimentoPedagio, CartaCorrecaoConhecimentoPedagioCommonDAO> {

	/**
	 * Construtor.
	 */
	public CartaCorrecaoConhecimentoPedagioCommonRN() {
		super(new CartaCorrecaoConhecimentoPedagioCommonDAO());
	}

	/**
	 * Construtor.
	 * 
	 * @param dao
	 *            CartaCorrecaoConhecimentoPedagioCommonDAO
	 */
	public CartaCorrecaoConhecimentoPedagioCommonRN(final CartaCorrecaoConhecimentoPedagioCommonDAO dao) {
		super(dao);
	}

	/**
	 * For a null list nothing happens. Each toll then has its letter id set to idCartaCorrecao
	 * before it is inserted, in list order; an exception from incluir ends the loop at that
	 * element.
	 */
	public void incluirLista(final Sessao sessao, final Long idCartaCorrecao, final List<CartaCorrecaoConhecimentoPedagio> listaPedagios) throws UnicoMensagemUsuarioException {
		if (listaPedagios != null) {
			for (final CartaCorrecaoConhecimentoPedagio pedagio : listaPedagios) {
				pedagio.setIdCartaCorrecao(idCartaCorrecao);
				incluir(pedagio, sessao);
			}
		}
	}

	public void excluirPorIdCartaCorrecao(final Sessao sessao, final Long idCartaCorrecao) {
		getDao().excluirPorIdCarta(sessao, idCartaCorrecao);
	}

	/**
	 * Fetches the pooled instance for this class from PoolRegraNegocio and casts it.
	 */
	public static CartaCorrecaoConhecimentoPedagioCommonRN getInstance() {
		return (CartaCorrecaoConhecimentoPedagioCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoPedagioCommonRN.class);
	}

}
