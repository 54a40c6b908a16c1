/*
 * Business rules for fiscal-note item lots. It passes list queries straight to the DAO supplied to
 * or built by the constructor, and adds no logic of its own.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.NotaFiscalItemLoteCommonDAO;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;

import java.util.List;

public class NotaFiscalItemLoteCommonRN extends AbstractRegraNegocio<NotaFiscalItemLote, NotaFiscalItemLoteCommonDAO> {

	public NotaFiscalItemLoteCommonRN() {
		super(new NotaFiscalItemLoteCommonDAO());
	}

	public NotaFiscalItemLoteCommonRN(NotaFiscalItemLoteCommonDAO dao) {
		super(dao);
	}

	public static NotaFiscalItemLoteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemLoteCommonRN.class);
	}

	/**
	 * Passes valor1 and id to the DAO in the same order. The DAO query gives them their meaning.
	 */
	public List<NotaFiscalItemLote> buscarListaPorNotaFiscal(Long valor1, Long id) {
		return getDao().buscarListaPorNotaFiscal(valor1, id);
	}

	/**
	 * Returns a List despite the buscarPor name, so callers must expect any number of matches.
	 */
	public List<NotaFiscalItemLote> buscarPorIdNotaFiscalItem(Long idNotaFiscalItem) {
		return getDao().buscarPorIdNotaFiscalItem(idNotaFiscalItem);
	}
}
