package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DocumentacaoTopicoEspecialCommonDAO;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoTopicoEspecial;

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
}
