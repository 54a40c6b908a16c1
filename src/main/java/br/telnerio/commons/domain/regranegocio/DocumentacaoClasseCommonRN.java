/*
 * Business rules for documentation classes over DocumentacaoClasseCommonDAO. The attribute check
 * is forwarded to the DAO. buscaDocumentacao loads the classes and then fills each one with its
 * attributes through DocumentacaoAtributoRN.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DocumentacaoClasseCommonDAO;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoClasse;
import br.telnerio.commons.domain.pojo.documentacao.TipoProdutoDocumentacao;
import br.telnerio.commons.modulo.documentacao.regranegocio.DocumentacaoAtributoRN;

import java.util.List;

public class DocumentacaoClasseCommonRN extends AbstractRegraNegocio<DocumentacaoClasse, DocumentacaoClasseCommonDAO> {

	public DocumentacaoClasseCommonRN() {
		super(new DocumentacaoClasseCommonDAO());
	}

	public DocumentacaoClasseCommonRN(DocumentacaoClasseCommonDAO dao) {
		super(dao);
	}

	public static DocumentacaoClasseCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentacaoClasseCommonRN.class);
	}

	public boolean possuiAtributoSemDocumentacao(Long valor1) {
		return getDao().possuiAtributoSemDocumentacao(valor1);
	}

	public List<DocumentacaoClasse> buscaDocumentacao(TipoProdutoDocumentacao tipoHelpSet, boolean valor2) {
		// One extra query per class loads its attributes, called with true. An empty result causes
		// no further queries. The list returned is the DAO's own list, with the attributes set on
		// each element.
		List<DocumentacaoClasse> classes = getDao().buscaDocumentacao(tipoHelpSet, valor2);
		for (DocumentacaoClasse classe : classes) {
			classe.setAtributos(DocumentacaoAtributoRN.getInstance().buscaAtributosPorClasse(classe.getId(), true));
		}
		return classes;
	}
}
