/*
 * Data access for RoteadorTransacaoFinanceira; buscarPorIdentificador requires two equality
 * matches, on the Long id and on the string value, and returns the single record that the
 * inherited buscarPor gives back.
 */
package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RoteadorTransacaoFinanceiraDAO extends AbstractDAO<RoteadorTransacaoFinanceira> {

	public RoteadorTransacaoFinanceira buscarPorIdentificador(Long id, String valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
