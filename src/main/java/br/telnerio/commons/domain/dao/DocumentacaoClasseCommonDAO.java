/*
 * Answers questions about class documentation: whether a class still has undocumented attributes,
 * and which classes belong to a documentation product.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoClasse;
import br.telnerio.commons.domain.pojo.documentacao.TipoProdutoDocumentacao;
import br.telnerio.commons.modulo.documentacao.regranegocio.DocumentacaoAtributoRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentacaoClasseCommonDAO extends AbstractDAO<DocumentacaoClasse> {

	public boolean possuiAtributoSemDocumentacao(Long valor1) {
		// True when at least one attribute not marked to skip documentation has text that is null
		// or only whitespace.
		return DocumentacaoAtributoRN.getInstance().buscaAtributosPorClasse(valor1, true).stream()
				.anyMatch(atributo -> !atributo.isNaoDocumentar() && (atributo.getDocumentacao() == null || atributo.getDocumentacao().trim().isEmpty()));
	}

	public List<DocumentacaoClasse> buscaDocumentacao(TipoProdutoDocumentacao tipoHelpSet, boolean valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		// tipoHelpSet must not be null. When valor2 is set, an extra filter keeps only rows equal
		// to SIM's id as an int.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoHelpSet.getId()));
		if (valor2) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
