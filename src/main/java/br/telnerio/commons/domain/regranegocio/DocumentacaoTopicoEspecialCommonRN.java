/*
 * Business rules for special documentation topics over DocumentacaoTopicoEspecialCommonDAO. It has
 * three lookups: all topics of one product type, the topics of one topic type and product type as
 * a list, and a single topic for that same pair. Each is forwarded unchanged to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DocumentacaoTopicoEspecialCommonDAO;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoTopicoEspecial;
import br.telnerio.commons.domain.pojo.documentacao.TipoProdutoDocumentacao;
import br.telnerio.commons.domain.pojo.documentacao.TipoTopicoEspecial;

import java.util.List;

public class DocumentacaoTopicoEspecialCommonRN extends AbstractRegraNegocio<DocumentacaoTopicoEspecial, DocumentacaoTopicoEspecialCommonDAO> {

	public DocumentacaoTopicoEspecialCommonRN() {
		super(new DocumentacaoTopicoEspecialCommonDAO());
	}

	public DocumentacaoTopicoEspecialCommonRN(DocumentacaoTopicoEspecialCommonDAO dao) {
		super(dao);
	}

	public static DocumentacaoTopicoEspecialCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentacaoTopicoEspecialCommonRN.class);
	}

	public List<DocumentacaoTopicoEspecial> getTodosTopicos(TipoProdutoDocumentacao valor1) {
		return getDao().getTodosTopicos(valor1);
	}

	public List<DocumentacaoTopicoEspecial> getTopicos(TipoTopicoEspecial valor1, TipoProdutoDocumentacao valor2) {
		return getDao().getTopicos(valor1, valor2);
	}

	/**
	 * Takes the same two filters as getTopicos but returns a single topic. Which topic is returned
	 * when several match is decided by the DAO.
	 */
	public DocumentacaoTopicoEspecial getTopico(TipoTopicoEspecial valor1, TipoProdutoDocumentacao valor2) {
		return getDao().getTopico(valor1, valor2);
	}
}
