/*
 * Lists the TipoComissaoPauta rows of one commission type.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPauta;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TipoComissaoPautaCommonDAO extends AbstractDAO<TipoComissaoPauta> {

	public List<TipoComissaoPauta> buscarPautasPorTipoComissao(Long idTipoComissao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoComissao));
		// Filters by equality on the commission type id and returns the rows ordered by the column
		// given to Ordem. A null id goes into the condition unchanged.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
