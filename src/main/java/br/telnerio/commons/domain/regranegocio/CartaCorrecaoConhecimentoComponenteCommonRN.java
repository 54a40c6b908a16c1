/*
 * Business rules for the component records attached to a transport-document correction letter.
 * incluirLista links each record to its parent letter and inserts the records one by one through
 * the inherited incluir. excluirPorIdCartaCorrecao removes all of one letter's records through the
 * DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CartaCorrecaoConhecimentoComponenteCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoComponente;

import java.util.List;

public class CartaCorrecaoConhecimentoComponenteCommonRN
		extends AbstractRegraNegocio<CartaCorrecaoConhecimentoComponente, CartaCorrecaoConhecimentoComponenteCommonDAO> {

	public CartaCorrecaoConhecimentoComponenteCommonRN() {
		super(new CartaCorrecaoConhecimentoComponenteCommonDAO());
	}

	public CartaCorrecaoConhecimentoComponenteCommonRN(final CartaCorrecaoConhecimentoComponenteCommonDAO dao) {
		super(dao);
	}

	/**
	 * A null or empty list inserts nothing. Each element has its letter id overwritten with
	 * idCartaCorrecao before incluir, so any id it carried before is replaced.
	 */
	public void incluirLista(final Sessao sessao, final Long idCartaCorrecao,
			final List<CartaCorrecaoConhecimentoComponente> listaComponentes) throws UnicoMensagemUsuarioException {
		if (listaComponentes != null) {
			for (final CartaCorrecaoConhecimentoComponente componente : listaComponentes) {
				componente.setIdCartaCorrecao(idCartaCorrecao);
				incluir(componente, sessao);
			}
		}
	}

	public void excluirPorIdCartaCorrecao(final Sessao sessao, final Long idCartaCorrecao) {
		getDao().excluirPorIdCarta(sessao, idCartaCorrecao);
	}

	/**
	 * Returns the pooled instance registered for this class in PoolRegraNegocio.
	 */
	public static CartaCorrecaoConhecimentoComponenteCommonRN getInstance() {
		return (CartaCorrecaoConhecimentoComponenteCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoComponenteCommonRN.class);
	}

}
