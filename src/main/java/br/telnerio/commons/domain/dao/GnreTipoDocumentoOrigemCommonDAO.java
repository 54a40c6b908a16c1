/*
 * Lists, fetches and deletes the origin document types of a GNRE receita. A single type can be
 * matched by code, and a missing code is handled through an IS NULL test.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.gnre.GnreTipoDocumentoOrigem;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GnreTipoDocumentoOrigemCommonDAO extends AbstractDAO<GnreTipoDocumentoOrigem> {

	/**
	 * Deletes every origin document type of the receita within the sessao.
	 */
	public void excluirPorIdReceita(Sessao sessao, Long idReceita) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReceita));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns all types of the receita in Ordem order; GnreReceitaCommonDAO attaches these to each
	 * receita.
	 */
	public List<GnreTipoDocumentoOrigem> buscarListaPorIdReceita(Long idReceita) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReceita));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public GnreTipoDocumentoOrigem buscarPorCodigoIdReceita(String codigo, Long idReceita) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null codigo becomes an IS_NULL condition, because in SQL an equality with NULL matches
		// no row; a type stored without a code can therefore still be found.
		condicoes.add(codigo == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReceita));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
