/*
 * Business rules for billing documents over DocumentoCobrancaCommonDAO. Besides the inherited
 * operations, it looks a document up by financial id and document id, forwarded to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DocumentoCobrancaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;

public class DocumentoCobrancaCommonRN extends AbstractRegraNegocio<DocumentoCobranca, DocumentoCobrancaCommonDAO> {

	public DocumentoCobrancaCommonRN() {
		super(new DocumentoCobrancaCommonDAO());
	}

	public DocumentoCobrancaCommonRN(DocumentoCobrancaCommonDAO dao) {
		super(dao);
	}

	public static DocumentoCobrancaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentoCobrancaCommonRN.class);
	}

	/**
	 * Both ids go to the DAO in the order received; the result may be null when nothing matches.
	 */
	public DocumentoCobranca buscaDocumentoCobrancaPorIdFinanceiro(Long idFinanceiro, Long idDocumento) {
		return getDao().buscaDocumentoCobrancaPorIdFinanceiro(idFinanceiro, idDocumento);
	}
}
