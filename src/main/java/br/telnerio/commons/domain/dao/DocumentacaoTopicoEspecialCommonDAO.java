package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoTopicoEspecial;
import br.telnerio.commons.domain.pojo.documentacao.TipoProdutoDocumentacao;
import br.telnerio.commons.domain.pojo.documentacao.TipoTopicoEspecial;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentacaoTopicoEspecialCommonDAO extends AbstractDAO<DocumentacaoTopicoEspecial> {

	public DocumentacaoTopicoEspecial getTodosTopicos(TipoProdutoDocumentacao valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1.getId()));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public DocumentacaoTopicoEspecial getTopico(TipoTopicoEspecial valor1, TipoProdutoDocumentacao valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
