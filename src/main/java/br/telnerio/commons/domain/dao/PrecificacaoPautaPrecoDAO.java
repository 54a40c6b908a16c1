/*
 * Reads PrecificacaoPautaPreco rows linked to a pricing. Callers get either all rows of one
 * pricing in order, or the single row for a pricing and price-list pair. Both methods build IGUAL
 * conditions and pass them to the inherited finders.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.PrecificacaoPautaPreco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PrecificacaoPautaPrecoDAO extends AbstractDAO<PrecificacaoPautaPreco> {

	/**
	 * id is the pricing id. The list follows the Ordem column and is empty when nothing matches.
	 */
	public List<PrecificacaoPautaPreco> buscarListaPorIdPrecificacao(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * idPrecificacao and idPauta must both match. buscarPor returns one record for the pair.
	 */
	public PrecificacaoPautaPreco buscarPorIdPrecificacaoPauta(Long idPrecificacao, Long idPauta) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecificacao));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
