/*
 * Business rules for the price-composition records of a fiscal-note item. Each query method
 * forwards its arguments to the DAO that the constructor received or created, and adds no logic of
 * its own.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.NotaFiscalItemComposicaoPrecoDAO;
import br.telnerio.commons.domain.pojo.NotaFiscalItemComposicaoPreco;

import java.util.List;

public class NotaFiscalItemComposicaoPrecoRN extends AbstractRegraNegocio<NotaFiscalItemComposicaoPreco, NotaFiscalItemComposicaoPrecoDAO> {

	public NotaFiscalItemComposicaoPrecoRN() {
		super(new NotaFiscalItemComposicaoPrecoDAO());
	}

	public NotaFiscalItemComposicaoPrecoRN(NotaFiscalItemComposicaoPrecoDAO dao) {
		super(dao);
	}

	/**
	 * Gets the object from the PoolRegraNegocio singleton instead of calling a constructor here.
	 */
	public static NotaFiscalItemComposicaoPrecoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemComposicaoPrecoRN.class);
	}

	public List<NotaFiscalItemComposicaoPreco> buscarListaPorIdNotaFiscalItem(Long id) {
		return getDao().buscarListaPorIdNotaFiscalItem(id);
	}

	/**
	 * Single-record lookup keyed on both the item id and the pauta id. The DAO decides the result
	 * when nothing matches.
	 */
	public NotaFiscalItemComposicaoPreco buscarPorIdNotaFiscalItemPauta(Long idNotaFiscalItem, Long idPauta) {
		return getDao().buscarPorIdNotaFiscalItemPauta(idNotaFiscalItem, idPauta);
	}
}
