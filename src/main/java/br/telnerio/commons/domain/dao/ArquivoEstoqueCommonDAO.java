/*
 * Finds the ArquivoEstoque record for one branch on one date, combining both equality conditions
 * in a single AbstractDAO.buscarPor call.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.pafecf.ArquivoEstoque;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ArquivoEstoqueCommonDAO extends AbstractDAO<ArquivoEstoque> {

	public ArquivoEstoque buscarPorFilial(Long idFilial, LocalDate data) {
		List<Condicao> condicoes = new ArrayList<>();
		// Neither argument is null-checked, so a null is passed on as the compared value.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
