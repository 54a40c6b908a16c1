/*
 * Reads the currency list and the latest CotacaoMoeda of one currency. getMoedas queries a
 * separate table directly through USelect and Sql and maps each row by column position, while
 * getUltimaCotacao uses the inherited buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.CotacaoMoeda;
import br.telnerio.commons.domain.pojo.Moeda;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.Sql;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CotacaoMoedaCommonDAO extends AbstractDAO<CotacaoMoeda> {

	/** Moedas cadastradas (codigo e descricao), em ordem de descricao. */
	public List<Moeda> getMoedas(Sessao sessao) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		List<Moeda> moedas = new ArrayList<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Column 1 becomes the Moeda id and column 2 its descricao, so the two ColunaSQL adds
		// above must stay in that order. The Sql is closed only after every row has been read.
		while (sql.next()) {
			Moeda moeda = new Moeda();
			moeda.setId(sql.getLong(1));
			moeda.setDescricao(sql.getString(2));
			moedas.add(moeda);
		}
		sql.close();
		return moedas;
	}

	public CotacaoMoeda getUltimaCotacao(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// Filters by the currency id and keeps one row under an Ordem flagged true. This is the
		// same limit-1 pattern buscarDataUltimaAlteracao uses for the most recent alteration.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
