/*
 * Finds the latest authorized CartaCorrecaoConhecimentoTransporte for an id, using buscarPor with
 * a row limit and an Ordem built with the true flag.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusCartaCorrecaoConhecimento;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CartaCorrecaoConhecimentoTransporteCommonDAO extends AbstractDAO<CartaCorrecaoConhecimentoTransporte> {

	public CartaCorrecaoConhecimentoTransporte getUltimaCartaTransmitida(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusCartaCorrecaoConhecimento.AUTORIZADA.getId()));
		// Filters by id and by StatusCartaCorrecaoConhecimento.AUTORIZADA, then passes 1 as the
		// limit, so only the first row in the flagged order is returned.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
