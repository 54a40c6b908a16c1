/*
 * Reads and deletes a filial's fiscal parameter rows through AbstractDAO's condition-based
 * helpers. It also returns one decimal value valid on a given date, using a select it builds
 * itself. Each method builds a fresh list of Condicao and passes it on as an array, so calls share
 * no state.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.FilialParametroFiscal;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FilialParametroFiscalDAO extends AbstractDAO<FilialParametroFiscal> {

	/**
	 * Removes every row whose filial matches, inside the caller's sessao; idFilial goes into the
	 * equality condition as given, null included.
	 */
	public void excluirListaPorFilial(Sessao sessao, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns all of the filial's rows in the order set by the single Ordem; the result is built
	 * entirely by buscarLista.
	 */
	public List<FilialParametroFiscal> buscarListaPorFilial(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public BigDecimal buscarFafPorPeriodo(Long idFilial, LocalDate data) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// o parametro vale a partir da sua data: o mais recente ate a data
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
		// Only one column is selected, so the value can later be read back by index 1 as a
		// BigDecimal.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		// The ordering flagged true, together with the limit of 1, keeps a single row; rows dated
		// after data never qualify because of the <= condition.
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		// With no matching row, valor stays null.
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		// A missing value comes back as ZERO, so a filial with no parameter up to that date looks
		// the same as one whose parameter is zero.
		return valor == null ? BigDecimal.ZERO : valor;
	}
}
