/*
 * Looks up Cep records from a CEP text and backs the unique-code check of the CEP register.
 * maiorIdCadastrado instead runs a MAX aggregate and reads back the single value.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CepCommonDAO extends AbstractDAO<Cep> {

	public Long maiorIdCadastrado() {
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		// The first column of the result row is read as a long.
		return sql.executaValorQuery(rs -> rs.getLong(1));
	}

	/** O CEP pelo texto informado, com ou sem a máscara: a consulta aos Correios grava só os números. */
	public Cep buscarPorCep(String cepTexto) {
		String numeros = cepTexto == null ? null : Util.apenasNumeros(cepTexto);
		List<Condicao> condicoes = new ArrayList<>();
		// If apenasNumeros turns "12345-678" into "12345678", the two texts differ and both forms
		// are matched through CONTIDO_EM. A null input, an input already made only of digits, or
		// one that is empty after stripping uses a plain IGUAL on the text as given.
		if (numeros == null || numeros.isEmpty() || numeros.equals(cepTexto)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cepTexto));
		} else {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new String[] { cepTexto, numeros }));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** O código único do cadastro de CEP é o próprio CEP (o sequenciador de CepView, que confere o informado). */
	@Override
	public boolean existeCodigoUnico(Sessao sessao, Object objeto) {
		String cep = objeto instanceof Cep ? ((Cep) objeto).getCep() : objeto == null ? null : objeto.toString().trim();
		Cep existente = Util.stringNullOrEmpty(cep) ? null : buscarPorCep(cep);
		// A stored Cep with the same id as the Cep passed in is the record being edited, so it is
		// not a duplicate: id 5 against stored id 5 gives false, and against stored id 7 gives
		// true. A value that is not a Cep, such as a string, counts as a duplicate whenever any
		// match exists.
		return existente != null && !(objeto instanceof Cep && existente.getId().equals(((Cep) objeto).getId()));
	}
}
