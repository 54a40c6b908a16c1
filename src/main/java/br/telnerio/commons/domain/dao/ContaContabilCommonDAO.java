/*
 * Looks up ContaContabil rows by reduced code, extended code, parent, exercício, level and type,
 * and reads a mask column from the same table. Most methods add equality Condicoes and hand them
 * to buscarPor for one account or to buscarLista for several. getMascaraExercicioContabil instead
 * builds a USelect over getTabela and reads one column directly. buscarContaPorCodigoReduzido
 * first calls ExercicioContabilCommonDAO to turn a date and filial into an exercício id before
 * filtering.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ContaContabilCommonDAO extends AbstractDAO<ContaContabil> {

	/**
	 * Returns null at once when valor3 is null. Otherwise the valor3 filter is always applied, and
	 * the exercício filter is added only when both data and valor4 are given.
	 */
	public ContaContabil buscarContaPorCodigoReduzido(Sessao sessao, LocalDate data, String valor3, Filial valor4) {
		// sem código reduzido (espécie sem conta) ou sem exercicio no ano da data, nenhuma conta
		if (valor3 == null) {
			return null;
		}
		List<Condicao> condicoes = new ArrayList<>();
		// With data or valor4 null the exercício step is skipped entirely, so only the valor3
		// condition reaches buscarPor and accounts of any exercício can match.
		if (data != null && valor4 != null) {
			// a conta do exercicio do ano da data, da empresa da filial (as contas guardam o id da empresa)
			ExercicioContabil exercicio = new ExercicioContabilCommonDAO().buscaExercicioContabil(data.getYear(), valor4.getIdEmpresa());
			// A year with no exercício for that empresa ends the search with null; it does not
			// fall back to the valor3-only search.
			if (exercicio == null) {
				return null;
			}
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, exercicio.getId()));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both filters are equalities applied together, so an account must belong to that empresa and
	 * that exercício to be listed.
	 */
	public List<ContaContabil> buscaContaPorExercicioContabil(Long idExercicio, Long idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicio));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * A null idContaPai returns null without a query. Otherwise the account with that id comes
	 * back only if its flag column also equals 1, so a row without that flag yields no result.
	 */
	public ContaContabil buscaContaAglutinadora(Long idContaPai) {
		if (idContaPai == null) {
			return null;
		}
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(CAMPO_ID, Operador.IGUAL, idContaPai));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Compares against TipoContaContabil.ANALITICA itself, not its getId, and passes no Ordem, so
	 * the row order is left to buscarLista.
	 */
	public List<ContaContabil> buscaContaContabilAnalitica(Long idEmpresa, Long idExercicio) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicio));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoContaContabil.ANALITICA));
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Finds one account whose extended code and exercício both equal the given arguments.
	 */
	public ContaContabil buscaContaContabil(Sessao sessao, String codigoExtensoContaPaiImportacao, Long idExercicioContabil) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoExtensoContaPaiImportacao));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicioContabil));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Each non-null argument adds one equality, so any combination can be searched; passing only
	 * codigoReduzido filters on it alone. With all three null, buscarPor receives an empty
	 * condition array.
	 */
	public ContaContabil buscaContaContabilPorExtensoReduzido(Sessao sessao, String codigoExtenso, String codigoReduzido, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		if (codigoExtenso != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoExtenso));
		}
		if (codigoReduzido != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoReduzido));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Reads one string column for numberNivel under confConta without loading a ContaContabil.
	 * confConta must not be null, because its getId is read.
	 */
	public String getMascaraExercicioContabil(int numberNivel, ConfiguracaoContabilidade confConta) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numberNivel));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, confConta.getId()));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		// With a limit of 1 the value comes from the first matching row only, so several matching
		// rows still yield a single mask.
		select.setLimit(1);
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getString(1));
	}

	/**
	 * Lists the rows whose parent column equals id, in the fixed Ordem.
	 */
	public List<ContaContabil> buscaContaPorContaPai(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Lists the accounts of one exercício whose second filtered column equals posicao, in the
	 * fixed Ordem.
	 */
	public List<ContaContabil> buscaContaPorExercicioContabilENivel(Sessao sessao, Long idExercicioContabil, int posicao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicioContabil));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, posicao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
