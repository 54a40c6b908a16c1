/*
 * Business rule for CT-e correction letters (CartaCorrecaoConhecimentoTransporte) and their seals,
 * components and tolls, each kept by its own rule. gravar numbers and resets new letters. On any
 * other operation it replaces the children wholesale: it deletes them before super.gravar and
 * reinserts them after, except on exclusion.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.CartaCorrecaoConhecimentoTransporteCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusCartaCorrecaoConhecimento;

import unnamed.XorStringDecoderB;

public class CartaCorrecaoConhecimentoTransporteCommonRN extends AbstractRegraNegocio<CartaCorrecaoConhecimentoTransporte, CartaCorrecaoConhecimentoTransporteCommonDAO> {

	public CartaCorrecaoConhecimentoTransporteCommonRN() {
		super(new CartaCorrecaoConhecimentoTransporteCommonDAO());
	}

	public CartaCorrecaoConhecimentoTransporteCommonRN(CartaCorrecaoConhecimentoTransporteCommonDAO dao) {
		super(dao);
	}

	public static CartaCorrecaoConhecimentoTransporteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoTransporteCommonRN.class);
	}

	public CartaCorrecaoConhecimentoTransporte getUltimaCartaTransmitida(Long id) {
		// The DAO alone picks the latest transmitted letter for the given id.
		return getDao().getUltimaCartaTransmitida(id);
	}

	/**
	 * Grava a carta com os seus lacres, componentes e pedágios; a carta nova (também a copiada da anterior) começa normal,
	 * com a sequência seguinte à maior das cartas do conhecimento.
	 */
	@Override
	public Long gravar(final int operacao, final CartaCorrecaoConhecimentoTransporte carta, final Sessao sessao) throws UnicoMensagemUsuarioException {
		if (operacao == 0 || operacao == 7) {
			carta.setStatus(StatusCartaCorrecaoConhecimento.NORMAL);
			// The sequence counts all letters of the same transport document: stored 1, 2 and 4
			// give 5, and no letters give 0 + 1 = 1.
			carta.setSequencia(getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, carta.getIdConhecimentoTransporte())).stream()
					.mapToInt(CartaCorrecaoConhecimentoTransporte::getSequencia).max().orElse(0) + 1);
		} else {
			// On alteration or exclusion the old children go first; the new lists are inserted
			// after the save, so an alteration ends with exactly the lists now on the letter.
			CartaCorrecaoConhecimentoLacreCommonRN.getInstance().excluirPorIdCartaCorrecao(sessao, carta.getId());
			CartaCorrecaoConhecimentoComponenteCommonRN.getInstance().excluirPorIdCartaCorrecao(sessao, carta.getId());
			CartaCorrecaoConhecimentoPedagioCommonRN.getInstance().excluirPorIdCartaCorrecao(sessao, carta.getId());
		}
		Long id = super.gravar(operacao, carta, sessao);
		if (operacao != 2) {
			// These calls use carta.getId(), so they run after super.gravar; for a new letter the
			// id must be set by then.
			CartaCorrecaoConhecimentoLacreCommonRN.getInstance().incluirLista(sessao, carta.getId(), carta.getLacres());
			CartaCorrecaoConhecimentoComponenteCommonRN.getInstance().incluirLista(sessao, carta.getId(), carta.getComponentes());
			CartaCorrecaoConhecimentoPedagioCommonRN.getInstance().incluirLista(sessao, carta.getId(), carta.getPedagios());
		}
		return id;
	}
}
