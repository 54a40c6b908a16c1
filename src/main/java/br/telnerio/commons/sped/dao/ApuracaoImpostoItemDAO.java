/*
 * Loads the items of a tax assessment and attaches each item's adjustment. It can also list items
 * by a single not-null condition, or pick the item whose adjustment is the PE presumed-credit
 * type.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostoItemDAO extends AbstractDAO<ApuracaoImpostoItem> {

	/** Os itens da apuracao, cada um com o seu ajuste (os geradores do bloco E e a apuracao leem getAjuste()). */
	public List<ApuracaoImpostoItem> buscaLista(Long idApuracaoImposto) {
		List<ApuracaoImpostoItem> itens = buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApuracaoImposto));
		// One adjustment DAO serves the whole loop, and each item with an adjustment id costs one
		// extra lookup by id.
		AjusteApuracaoImpostoDAO ajustes = new AjusteApuracaoImpostoDAO();
		for (ApuracaoImpostoItem item : itens) {
			// Items without an adjustment id keep a null ajuste, which
			// buscarItemCreditoPresumidoPe skips.
			if (item.getIdAjusteApuracaoImposto() != null) {
				item.setAjuste(ajustes.buscarPorId(item.getIdAjusteApuracaoImposto()));
			}
		}
		return itens;
	}

	public List<ApuracaoImpostoItem> buscarListaSef() {
		// There is only a not-null filter and no assessment id, so items of every assessment come
		// back, and their adjustments are not attached.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
	}

	/** O item da apuracao cujo ajuste e o credito presumido da sistematica de PE (o item guarda o id do ajuste, nao o tipo). */
	public ApuracaoImpostoItem buscarItemCreditoPresumidoPe(Long idApuracaoImposto) {
		// Goes through buscaLista so that adjustments are loaded. The first matching item in list
		// order wins, and null means none matched.
		for (ApuracaoImpostoItem item : buscaLista(idApuracaoImposto)) {
			if (item.getAjuste() != null && TipoAjusteApuracao.CREDITO_PRESUMIDO_SISTEMATICA_PE.equals(item.getAjuste().getTipoAjusteApuracao())) {
				return item;
			}
		}
		return null;
	}
}
