/*
 * Business rules for received fiscal documents over DocumentoDestinadoCommonDAO. The only addition
 * removes the reference to an invoice by its id, and that removal is done by the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.DocumentoDestinadoCommonDAO;
import br.telnerio.commons.domain.pojo.DocumentoDestinado;

public class DocumentoDestinadoCommonRN extends AbstractRegraNegocio<DocumentoDestinado, DocumentoDestinadoCommonDAO> {

	public DocumentoDestinadoCommonRN() {
		super(new DocumentoDestinadoCommonDAO());
	}

	public DocumentoDestinadoCommonRN(DocumentoDestinadoCommonDAO dao) {
		super(dao);
	}

	public static DocumentoDestinadoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentoDestinadoCommonRN.class);
	}

	/**
	 * The session goes first, as in the other DAO delete calls, and the invoice id is passed
	 * unchanged.
	 */
	public void excluirReferenciaPorIDNotaFiscal(Sessao sessao, Long id) {
		getDao().excluirReferenciaPorIDNotaFiscal(sessao, id);
	}
}
