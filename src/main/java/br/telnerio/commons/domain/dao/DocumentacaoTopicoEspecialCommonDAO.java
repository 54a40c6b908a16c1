/*
 * Looks up special documentation topics by product, optionally narrowed by topic type. Every
 * lookup reads getId() from its arguments, so none of them may be null.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoTopicoEspecial;
import br.telnerio.commons.domain.pojo.documentacao.TipoProdutoDocumentacao;
import br.telnerio.commons.domain.pojo.documentacao.TipoTopicoEspecial;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentacaoTopicoEspecialCommonDAO extends AbstractDAO<DocumentacaoTopicoEspecial> {

	/**
	 * Todos os topicos especiais do manual do produto informado, na ordem em que entram no documento.
	 */
	public List<DocumentacaoTopicoEspecial> getTodosTopicos(TipoProdutoDocumentacao valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		// Filters on the product id alone and sorts on one fixed column.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Topicos especiais de um tipo no manual do produto informado.
	 */
	public List<DocumentacaoTopicoEspecial> getTopicos(TipoTopicoEspecial valor1, TipoProdutoDocumentacao valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		// The topic type and the product must both match; results are sorted on one fixed column.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Uses the same two filters as getTopicos, but returns one record through buscarPor rather
	 * than a list.
	 */
	public DocumentacaoTopicoEspecial getTopico(TipoTopicoEspecial valor1, TipoProdutoDocumentacao valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
