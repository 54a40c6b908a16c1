/*
 * Adapts the SGBDManager contract to one database by reading catalog metadata, issuing schema
 * changes and turning the USelect, UUpdate and UDelete query models into SQL text. Catalog reads
 * build a query from fixed text plus names, run it through a new SqlNativo, fold the rows into
 * Coluna, Chave subclasses or Indice objects, and close the SqlNativo before returning. Schema
 * changes follow the same build, run, close pattern with executaUpdate. A few methods instead work
 * on a JDBC Connection supplied by the caller or taken from ConnectionSql. Query generation starts
 * in geraSql(USelect), which recurses into subqueries, coalesce selects and unions and hands
 * conditions, functions and CASE-like choices to geraWhere, geraValorCondicao, geraFuncao,
 * geraEscolha and formatarOperando.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Chave;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.ChavePrimaria;
import br.telnerio.commons.core.sql.model.ChaveUnica;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.ColunaIndice;
import br.telnerio.commons.core.sql.model.Indice;
import br.telnerio.commons.core.sql.model.OrdenacaoIndice;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Join;
import br.telnerio.commons.core.sql.usql.OperacaoUnaria;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.UDelete;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields of its own, so every method works only from its arguments, the type names
 * registered in the constructor, inherited helpers and the database it queries.
 */
public class SQLServerManager extends SGBDManager {
	
	/**
	 * Fills the inherited type-name registry with twelve TipoDadoBase entries, SERIAL through
	 * BYTE. alterarColunaImpl and alterarColunaNullableImpl write getNomeTipoDado's result for a
	 * column's type straight into their statements, and getColuna maps catalog type names back
	 * through getTipoDado, so both paths depend on these registrations.
	 */
	public SQLServerManager() {
		// SERIAL is registered next to BIGINT. When catalog rows are read, getColuna tells the two
		// apart by a flag column and not by type name: a BIGINT whose flag reads 1 comes back as
		// SERIAL.
		addNomeTipoDado(TipoDadoBase.SERIAL,XorStringDecoderB.decryptWithFixedKey(""));
		
		addNomeTipoDado(TipoDadoBase.BIGINT,XorStringDecoderB.decryptWithFixedKey(""));
		addNomeTipoDado(TipoDadoBase.INT,XorStringDecoderB.decryptWithFixedKey(""));
		addNomeTipoDado(TipoDadoBase.SMALLINT,XorStringDecoderB.decryptWithFixedKey(""));
		addNomeTipoDado(TipoDadoBase.NUMERIC,XorStringDecoderB.decryptWithFixedKey(""));
		
		addNomeTipoDado(TipoDadoBase.CHARACTER,XorStringDecoderB.decryptWithFixedKey(""));
		addNomeTipoDado(TipoDadoBase.CHARACTER_VARYING,XorStringDecoderB.decryptWithFixedKey(""));
		addNomeTipoDado(TipoDadoBase.TEXT,XorStringDecoderB.decryptWithFixedKey(""));
		
		// DATE, DATETIME and TIME are registered separately. getColuna first classifies a catalog
		// column as DATETIME and then narrows it to DATE or TIME by comparing a second string
		// column against fixed text.
		addNomeTipoDado(TipoDadoBase.DATE,XorStringDecoderB.decryptWithFixedKey(""));
		addNomeTipoDado(TipoDadoBase.DATETIME,XorStringDecoderB.decryptWithFixedKey(""));
		addNomeTipoDado(TipoDadoBase.TIME,XorStringDecoderB.decryptWithFixedKey(""));
		
		addNomeTipoDado(TipoDadoBase.BYTE,XorStringDecoderB.decryptWithFixedKey(""));
	}
	
	//Retorna todas as colunas ou a coluna passada
	@SuppressWarnings("unchecked")
	private Object getColuna(String nomeTabela, String nomeColuna) {
		// Returns Object so that one query path can serve two callers. With a null nomeColuna the
		// result is a Map from column name to Coluna, and with a name it is that single Coluna.
		// colunas stays null until the first row arrives, so an unknown table gives null rather
		// than an empty map, and an unknown column also gives null.
		Map<String, Coluna> colunas = null;
		StringBuilder sql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		// The extra filter text is appended only when a column name is given, and it has to carry
		// the second placeholder that setString(2, ...) fills below. The two nomeColuna checks
		// must stay in step, or the placeholder count and the bound parameters will disagree.
		if (nomeColuna != null) {
			sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		SqlNativo sqlNativo = new SqlNativo(sql.toString());
		sqlNativo.setString(1, nomeTabela);
		if (nomeColuna != null) {
			sqlNativo.setString(2, nomeColuna);
		}
		sqlNativo.executaQuery();
		while (sqlNativo.next()) {
			// The map is created lazily inside the loop, which is what makes a query with no rows
			// return null instead of an empty map.
			if (colunas == null) {
				colunas = new HashMap<>();
			}
			String nomeCp = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));
			int tamanho = sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			int tamanho2 = sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			int decimal = sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			boolean nullable = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(XorStringDecoderB.decryptWithFixedKey(""));
			TipoDadoBase tipoDado = getTipoDado(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));

			// A BIGINT column is reported as SERIAL only when the flag column reads exactly 1. Any
			// other value, including 0, leaves it as BIGINT.
			if (tipoDado == TipoDadoBase.BIGINT && sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1) {
				tipoDado = TipoDadoBase.SERIAL;
			}

			// Both narrowing checks test for DATETIME, so at most one of them applies. Once the
			// first check turns the type into DATE, the second check no longer sees DATETIME and
			// is skipped.
			if (tipoDado == TipoDadoBase.DATETIME && sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(XorStringDecoderB.decryptWithFixedKey(""))) {
				tipoDado = TipoDadoBase.DATE;
			}
			if (tipoDado == TipoDadoBase.DATETIME && sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(XorStringDecoderB.decryptWithFixedKey(""))) {
				tipoDado = TipoDadoBase.TIME;
			}

			int tam;
			// The size comes from the first length column when it is positive, and otherwise from
			// the second. For example, values of 0 and 10 give 10, while 50 and 10 give 50.
			if (tamanho > 0) {
				tam = tamanho;
			} else {
				tam = tamanho2;
			}

			// Only the name, type, size, decimal places and nullability come from the catalog row.
			// The remaining constructor arguments are the same fixed values for every column read
			// here.
			Coluna coluna = new Coluna(nomeCp, tipoDado, tam, decimal, nullable, "", false, null, null, null, true);
			coluna.setNomeTabela(nomeTabela);
			// Rows are keyed by column name, so if the query returned the same name twice, the
			// later row would replace the earlier one.
			colunas.put(nomeCp, coluna);
		}
		sqlNativo.close();

		Object res = null;
		// In single-column mode the map is searched for the requested name, and the null check
		// keeps an empty result from throwing. In all-columns mode the map itself, possibly null,
		// is returned.
		if (nomeColuna != null) {
			if (colunas != null) {
				res = colunas.get(nomeColuna);
			}
		} else {
			res = colunas;
		}

		return res;
	}
	
	//Retorna todas as colunas
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Coluna> getColunasBanco(String nomeTabela) {
		// The unchecked cast is valid because passing null as the column name makes getColuna
		// return its map. The result is null, not empty, for a table with no catalog rows.
		return (Map<String, Coluna>) getColuna(nomeTabela, null);
	}
	
    @Override
    public void dropView(String nomeView) {
        // The view name is written into the statement twice, after two different fixed fragments,
        // each time straight from the argument with no parameter binding.
        StringBuilder sql = new StringBuilder();
        sql.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
           .append(nomeView)
           .append(XorStringDecoderB.decryptWithFixedKey(""))
           .append(nomeView);
        SqlNativo.executaComandoSql(sql.toString());
    }	
	
	//Retorna a coluna passada
	@Override
	public Coluna getColunaBanco(String nomeTabela, String nomeColuna) {
		// This guard keeps the single-column path. With a null name, getColuna would return the
		// whole map, and the cast to Coluna below would throw ClassCastException instead of this
		// UnicoException.
		if (nomeColuna == null) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		Coluna cp = (Coluna) getColuna(nomeTabela, nomeColuna);
		return cp;
	}
	
	@SuppressWarnings("unchecked")
	private Object getChaves(String nomeTabela, String tipoChave) {
		// Returns Object because the two branches give different shapes. When tipoChave matches
		// the first fixed text, ignoring case, the result is a single ChavePrimaria or null. Any
		// other tipoChave gives a Map of ChaveUnica by constraint name, which may be empty but is
		// never null. In both branches each row contributes one column to the key named in that
		// row, so column order follows row order.
		Map<String, Chave> chaves = new HashMap<>();

		if (tipoChave.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {

			StringBuilder sbSelectPK = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
			sbSelectPK.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSelectPK.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSelectPK.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSelectPK.append(XorStringDecoderB.decryptWithFixedKey(""));

			SqlNativo sqlNativo = new SqlNativo(sbSelectPK.toString());
			sqlNativo.setString(1, nomeTabela);
			sqlNativo.executaQuery();

			while (sqlNativo.next()) {
				String nomeChave = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String colunaChave = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));

				// Rows are grouped by constraint name. The first row of a key creates it and
				// stamps it with the table name, and every row, including that first one, adds its
				// column.
				Chave chave = chaves.get(nomeChave);
				if (chave == null) {
					chave = new ChavePrimaria(nomeChave);
					chave.setNomeTabela(nomeTabela);
					chaves.put(nomeChave, chave);
				}

				chave.addColuna(colunaChave);
			}
			sqlNativo.close();

			Chave cp = null;
			// Only one key is returned from the map. If the rows ever named more than one key,
			// which one comes back depends on HashMap iteration order.
			if (chaves.values().size() > 0) {
				cp = (Chave) chaves.values().iterator().next();
			}

			return cp;
		} else {

			StringBuilder sbSelectUK = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
			sbSelectUK.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSelectUK.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSelectUK.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSelectUK.append(XorStringDecoderB.decryptWithFixedKey(""));

			SqlNativo sqlNativo = new SqlNativo(sbSelectUK.toString());
			sqlNativo.setString(1, nomeTabela);
			sqlNativo.executaQuery();

			while (sqlNativo.next()) {
				String nomeChave = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String colunaChave = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));

				Chave chave = chaves.get(nomeChave);
				if (chave == null) {
					chave = new ChaveUnica(nomeChave);
					chave.setNomeTabela(nomeTabela);
					chaves.put(nomeChave, chave);
				}

				chave.addColuna(colunaChave);
			}
			sqlNativo.close();

			// Unlike the primary-key branch, this branch returns the map even when it is empty, so
			// callers can iterate it without a null check.
			return chaves;
		}
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, ChaveEstrangeira> getChavesEstrangeiraBanco(String nomeTabela) {
		// Passing null as the key name selects the by-table mode of getChavesEstrangeirasBanco,
		// which returns a Map. That map is null, not empty, when the table has no foreign keys.
		return (Map<String, ChaveEstrangeira>) getChavesEstrangeirasBanco(nomeTabela, null);
	}	
	
	@SuppressWarnings("unchecked")
	private Object getChavesEstrangeirasBanco(String nomeTabela, String nomeChave) {
		// Works in one of two modes, chosen by which argument is non-null. Given a table name, it
		// returns a Map of that table's foreign keys by constraint name. Given only a key name, it
		// returns that single ChaveEstrangeira. Both values are concatenated into the statement
		// text rather than bound, which is why no setString call follows.
		Map<String, ChaveEstrangeira> chaves = null;
		StringBuilder sbSelectFK = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));

		// The table name takes precedence when both arguments are given. If both are null,
		// StringBuilder.append writes the text "null" as the key name.
		if (nomeTabela != null) {
			sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSelectFK.append(nomeTabela);
			sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSelectFK.append(nomeChave);
			sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		SqlNativo sqlNativo = new SqlNativo(sbSelectFK.toString());
		sqlNativo.executaQuery();
		while (sqlNativo.next()) {
			String nomeChaveLocal = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));
			String colunaLocal = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));

			if (chaves == null) {
				chaves = new HashMap<>();
			}

			ChaveEstrangeira cp = chaves.get(nomeChaveLocal);
			if (cp == null) {
				// The referenced table and the owning table are read only from the first row of
				// each constraint. The owning table comes from the row, not from the argument,
				// because in key-name mode nomeTabela is null.
				String tabelaReferencia = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));
				cp = new ChaveEstrangeira(nomeChaveLocal, new String[1], tabelaReferencia, new String[1]);
				cp.setNomeTabela(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
				chaves.put(nomeChaveLocal, cp);
			}

			// Each row adds a local column and its referenced column as a pair, so position i in
			// one list matches position i in the other. The join loop in geraSql depends on that
			// pairing.
			cp.addColuna(colunaLocal);
			cp.addColunaReferencia(sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey("")));
		}
		sqlNativo.close();

		Object res = null;
		// Table mode returns the possibly null map. Key mode looks up the requested name, which
		// gives null when nothing matched or when the constraint name in the rows differs from the
		// argument.
		if (nomeTabela != null) {
			res = chaves;
		} else {
			if (chaves != null) {
				res = chaves.get(nomeChave);
			}
		}

		return res;
	}
	
	@Override
	public ChavePrimaria getChavePrimariaBanco(String nomeTabela) {
		// The cast to ChavePrimaria holds only when getChaves takes its first branch, which
		// returns a ChavePrimaria or null. The Map from the other branch would fail the cast.
		return (ChavePrimaria) getChaves(nomeTabela, XorStringDecoderB.decryptWithFixedKey(""));
	}	
	
	@Override
	public ChaveUnica getChaveUnicaBanco(String nomeTabela, String nomeChave) {
		return (ChaveUnica) getChaves(nomeTabela, XorStringDecoderB.decryptWithFixedKey(""));
	}	
	
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, ChaveUnica> getChavesUnicaBanco(String nomeTabela) {
		// The cast to Map holds only when getChaves takes its second branch. That branch returns
		// an empty map, never null, when the table has no such keys.
		Map<String, ChaveUnica> chaves = (Map<String, ChaveUnica>) getChaves(nomeTabela, XorStringDecoderB.decryptWithFixedKey(""));
		return chaves;
	}
	
	/**
	 * Método responsável por fazer a recuperação os indices do banco de
	 * dados a partir do nome da tabela
	 * 
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public Map<String, Indice> getIndicesBanco(String nomeTabela) {
		// Returns an empty map, never null, when the table has no indexes. Each row names an
		// index, one of its columns and a direction flag, and rows for the same index accumulate
		// in row order. For example, rows (ix1, a, 0) and (ix1, b, 1) give ix1 with a ascending
		// and b descending.
		Map<String, Indice> indices = new HashMap<>();

		/* Obtendo os Indices do banco de dados */
		StringBuilder sbSelectFK = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSelectFK.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sbSelectFK.toString());
		sqlNativo.setString(1, nomeTabela);
		sqlNativo.executaQuery();
		while (sqlNativo.next()) {
			String nomeChaveLocal = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));
			String colunaLocal = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));
			int tipo = sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey(""));

			Indice indice = indices.get(nomeChaveLocal);
			if (indice == null) {
				indice = new Indice(nomeChaveLocal);
				indice.setNomeTabela(nomeTabela);
				indices.put(nomeChaveLocal, indice);
			}

			OrdenacaoIndice ordenacao = OrdenacaoIndice.ASCENDENTE;
			// A ordenação para SQLServer é default ASCENDENTE
			if (tipo == 1) {
				ordenacao = OrdenacaoIndice.DESCENDENTE;
			}
			indice.addColuna(new ColunaIndice(colunaLocal, ordenacao));
		}
		sqlNativo.close();

		return indices;
	}	
	
	@Override
	public boolean existeFuncao(String nomeFuncao) {
		// The function name is concatenated into the query text. The function counts as existing
		// if the query returns at least one row.
		boolean res = false;
		StringBuilder sbSql = new StringBuilder();
		sbSql.insert(0, XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(nomeFuncao);
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaQuery();
		if (sqlNativo.next()) {
			res = true;
		}
		sqlNativo.close();

		return res;
	}	
	
	@Override
	public Object executaFuncao(String nomeFuncao, String tipoParams, String tipoRespostas, String script, Object[] params) {
		// Creates the function on first use, then calls it. createOrReplaceFunction repeats the
		// existence check and returns early when the function exists, so two existence queries run
		// before a new function is created.
		if (!existeFuncao(nomeFuncao)) {
			createOrReplaceFunction(nomeFuncao, tipoParams, tipoRespostas, script);
		}

		Object ret = null;
		StringBuilder strb = new StringBuilder();
		// One placeholder is written for each piece that tipoParams splits into. String.split
		// returns at least one element for any non-null input, so even an empty tipoParams
		// produces one placeholder.
		int qtdParams = tipoParams.split(XorStringDecoderB.decryptWithFixedKey("")).length;
		for (int i = 0; i < qtdParams; i++) {
			if (strb.length() > 0) {
				strb.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			strb.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		StringBuilder sbSql = new StringBuilder();
		sbSql.insert(0, XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(nomeFuncao);

		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(strb);
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());

		// Seta os parametros
		int idParam = 1;
		// Parameters are bound in array order starting at index 1, so params must be non-null and
		// its length should match the placeholder count built above.
		for (Object item : params) {
			sqlNativo.setObject(idParam++, item);
		}

		sqlNativo.executaQuery();
		// Only the first column of the first row is returned, and a call that yields no row
		// returns null.
		if (sqlNativo.next()) {
			ret = sqlNativo.getObject(1);
		}
		sqlNativo.close();

		return ret;
	}	
	
	//Banco de Dados
	@Override
	public boolean existeDataBase(String nomeDataBase) {
		//Verifica se o banco já existe
		boolean res = false;
	    // The database name is bound to the single placeholder rather than concatenated. Any
	    // returned row counts as existing.
	    SqlNativo sqlN = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
	    sqlN.setString(1, nomeDataBase);
	    sqlN.executaQuery();
	    if (sqlN.next()) {
	      res = true;
	    }	
	    sqlN.close();
	    return res;
	}	
	
	
//Tabelas
	/**
	 * Método responsável por retornar caso a tabela exista
	 * 
	 * @param nomeTabela
	 * @return
	 */
	@Override
	public boolean existeTabela(String nomeTabela) {
	    boolean res = false;
	    // The table name is bound as parameter 1, and the method answers true as soon as one row
	    // comes back.
	    SqlNativo sqlN = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
	    sqlN.setString(1, nomeTabela);
	    sqlN.executaQuery();
	    if (sqlN.next()) {
	      res = true;
	    }
	    sqlN.close();
	    return res;
	}
	
	/**
	 * Método responsável por retornar caso a coluna exista
	 * 
	 * @param nomeColuna
	 * @param nomeTabela
	 * @return
	 */
	@Override
	public boolean existeColuna(String nomeTabela, String nomeColuna) {
	    boolean res = false;
	    // The table is bound as parameter 1 and the column as parameter 2, so the fixed query has
	    // to list its placeholders in that order.
	    SqlNativo sqlN = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
	    sqlN.setString(1, nomeTabela);
	    sqlN.setString(2, nomeColuna);
	    sqlN.executaQuery();
	    if (sqlN.next()) {
	      res = true;
	    }
	    sqlN.close();
	    return res;
	}
	
	@Override
	public boolean existeChavePrimaria(String nomeTabela, String nomeChave) {
		boolean res = false;
		// Only nomeTabela is written into the query, so the answer does not vary with nomeChave.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(nomeTabela);
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaQuery();

		if (sqlNativo.next()) {
			res = true;
		}
		sqlNativo.close();

		return res;
	}	
	
	@Override
	public boolean existeChaveUnica(String nomeTabela, String nomeChave) {
		boolean res = false;

		// Both the table name and the key name are concatenated into the text, in that order,
		// between fixed fragments.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(nomeTabela);
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(nomeChave);
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaQuery();

		if (sqlNativo.next()) {
			res = true;
		}
		sqlNativo.close();

		return res;
	}	
	
	@Override
	public boolean existeChaveEstrangeira(String nomeTabela, String nomeChave) {
		boolean res = false;
		// The statement is assembled from several fixed fragments, with the table name and the key
		// name each inserted once.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(nomeTabela);
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(nomeChave);
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaQuery();

		if (sqlNativo.next()) {
			res = true;
		}
		sqlNativo.close();

		return res;
	}	
	
	@Override
	public boolean existeSequencia(String nomeSequencia) {
		// Always returns true without querying, so callers that create a sequence only when it is
		// missing never do so through this class.
		return true;
	}
	
	@Override
	protected void criarDataBaseImpl(String nomeDataBase) {
		//Cria a base de dados
		SqlNativo sqlN = new SqlNativo(new StringBuilder().insert(0,XorStringDecoderB.decryptWithFixedKey("")).append(nomeDataBase).toString());
		sqlN.executaUpdate(false);
		sqlN.close();

		sqlN = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sqlN.executaUpdate(false);
		sqlN.close();

		sqlN = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sqlN.executaUpdate(false);
		sqlN.close();
	}	
	
	
	@Override
	protected void criarTabelaImpl(Tabela tabela) {
		// Writes one column definition per entry through the inherited formatarCampo, in the
		// iteration order of the map that tabela.getColunas() returns. The separator is written
		// only before the second and later columns, so a table with one column gets none.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(tabela.getNome()).append(XorStringDecoderB.decryptWithFixedKey(""));
		int qtdColunas = 0;

		Coluna cp;
		Iterator<String> iterColunas = tabela.getColunas().keySet().iterator();
		while (iterColunas.hasNext()) {
			cp = tabela.getColuna(iterColunas.next());
			if (qtdColunas > 0) {
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			qtdColunas++;

			formatarCampo(sbSql, cp);
		}
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();
	}	
	
	/**
	 * Has an empty body, so a call changes neither Coluna object nor the database.
	 */
	@Override
	protected void acertaTipoColuna(Coluna colunaNova, Coluna colunaAtual) {
	}	
	
	
	@Override
	protected void alterarColunaImpl(Coluna colunaNova) {
		// Renders the column's type from the registered names and then its size. For NUMERIC with
		// a size, both precision and scale are written, so 10 and 2 give the size fragment, 10,
		// the scale fragment, 2 and the closing text. Other types with a size get only the size.
		// With a size of zero or less, the size part is omitted, except that NUMERIC throws
		// because it needs a precision.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(colunaNova.getNomeTabela());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(colunaNova.getNome()).append(' ');
		sbSql.append(getNomeTipoDado(colunaNova.getTipoDado()));
		if (colunaNova.getTamanho() > 0) {
			if (colunaNova.getTipoDado() == TipoDadoBase.NUMERIC) {
				sbSql.append(XorStringDecoderB.decryptWithFixedKey("")).append(colunaNova.getTamanho());
				sbSql.append(XorStringDecoderB.decryptWithFixedKey("")).append(colunaNova.getDecimal()).append(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				sbSql.append(XorStringDecoderB.decryptWithFixedKey("")).append(colunaNova.getTamanho());
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		} else {
			if (colunaNova.getTipoDado() == TipoDadoBase.NUMERIC) {
				// The message includes the column's toString and its table name, so the failing
				// definition can be identified from the log.
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(colunaNova).append(XorStringDecoderB.decryptWithFixedKey("")).append(colunaNova.getNomeTabela()).toString());
			}
		}

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();
	}	
	
	@Override
	protected void alterarColunaNullableImpl(Coluna coluna) {
		// Renders the type and size by the same rules as alterarColunaImpl, including the NUMERIC
		// check, and then adds a nullability fragment. A change to the type rendering in one
		// method should be mirrored in the other.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(coluna.getNomeTabela());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(coluna.getNome()).append(' ');
		sbSql.append(getNomeTipoDado(coluna.getTipoDado()));
		if (coluna.getTamanho() > 0) {
			if (coluna.getTipoDado() == TipoDadoBase.NUMERIC) {
				sbSql.append(XorStringDecoderB.decryptWithFixedKey("")).append(coluna.getTamanho());
				sbSql.append(XorStringDecoderB.decryptWithFixedKey("")).append(coluna.getDecimal()).append(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				sbSql.append(XorStringDecoderB.decryptWithFixedKey("")).append(coluna.getTamanho());
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		} else {
			if (coluna.getTipoDado() == TipoDadoBase.NUMERIC) {
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(coluna).append(XorStringDecoderB.decryptWithFixedKey("")).append(coluna.getNomeTabela()).toString());
			}
		}

		// isNotNull selects between the two fixed nullability fragments, so the statement always
		// states nullability explicitly in one direction or the other.
		if (coluna.isNotNull()) {
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();
	}	
	
	@Override
	protected void criarColunaImpl(Coluna coluna) {
		// Uses the same formatarCampo as criarTabelaImpl, so a column added later is defined
		// exactly as it would be in a new table.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(coluna.getNomeTabela());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		formatarCampo(sbSql, coluna);

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();
	}	
	
	
	@Override
	protected void criarChaveUnicaImpl(ChaveUnica chaveUnica) {
		// Writes the constraint name before the table name, the reverse of the primary-key and
		// foreign-key builders below. The columns come from the inherited getColunasChave.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(chaveUnica.getNome());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(chaveUnica.getNomeTabela());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey("")).append(getColunasChave(chaveUnica.getColunas())).append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();
	}	
	
	
	@Override
	protected void criarChavePrimariaImpl(ChavePrimaria chavePrimaria) {
		// Writes the table name first and then the constraint name, followed by the key columns
		// between fixed fragments.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(chavePrimaria.getNomeTabela());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(chavePrimaria.getNome());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(getColunasChave(chavePrimaria.getColunas())).append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();
	}	
	
	
	@Override
	protected void criarChaveEstrangeiraImpl(ChaveEstrangeira chaveEstrangeira) {
		// Writes the table, the constraint name, the local columns, the referenced table and the
		// referenced columns in that order. The two column lists are paired by position, so their
		// lengths and order must match.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(chaveEstrangeira.getNomeTabela());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(chaveEstrangeira.getNome());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(getColunasChave(chaveEstrangeira.getColunas())).append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(chaveEstrangeira.getTabelaReferencia());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey("")).append(getColunasChave(chaveEstrangeira.getColunasReferencia())).append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();
	}	
	
	@Override
	protected void criarIndiceImpl(Indice indice) {
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(indice.getNome());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(indice.getNomeTabela());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));

		// Each column is followed by a fixed direction fragment, chosen by whether its ordering is
		// ASCENDENTE. Any other ordering value gets the descending fragment.
		for (ColunaIndice ci : indice.getColunas()) {
			sbSql.append("").append(ci.getNome());
			if (ci.getOrdenacao() == OrdenacaoIndice.ASCENDENTE) {
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		// Removes exactly one character, the last one written by the loop, before the closing text
		// is added. This works only if each direction fragment ends in a one-character separator.
		// With no columns, the character removed belongs to the fragment after the table name.
		sbSql.delete(sbSql.length() - 1, sbSql.length());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();
	}	
	
	@Override
	protected void removerColunaImpl(String nomeTabela, String nomeColuna) {
		// Writes the table name and then the column name, both concatenated directly after fixed
		// fragments.
		StringBuilder sql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(nomeTabela);
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(nomeColuna);

		SqlNativo sqlNativo = new SqlNativo(sql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();
	}
	
	@Override
	protected void removerTabelaImpl(String nomeTabela) {
		// The table name is appended as the last part of the statement, with nothing after it.
		StringBuilder sql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(nomeTabela);
		SqlNativo sqlNativo = new SqlNativo(sql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();
	}	
	
	@Override
	protected void removerChavePrimariaImpl(String nomeTabela, String nomeChave) {
		// Puts the table before the constraint name, the same order used by
		// removerChaveEstrangeiraImpl.
		StringBuilder sql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(nomeTabela);
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(nomeChave);
		SqlNativo sqlNativo = new SqlNativo(sql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();			
	}	
	
	@Override
	protected void removerChaveUnicaImpl(String nomeTabela, String nomeChave) {
		// Puts the key name before the table name, the opposite of the primary-key and foreign-key
		// removers.
		StringBuilder sql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(nomeChave);
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(nomeTabela);

		SqlNativo sqlNativo = new SqlNativo(sql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();		
	}	
	
	@Override
	protected void removerChaveEstrangeiraImpl(String nomeTabela, String nomeChave) {
		// Puts the table before the constraint name, and the name is the final part of the
		// statement.
		StringBuilder sql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(nomeTabela);
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(nomeChave);

		SqlNativo sqlNativo = new SqlNativo(sql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();			
	}	
	
	@Override
	protected void removerIndiceImpl(String nomeTabela, String nomeIndice) {
		StringBuilder sql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		// Writes the table name, a fixed separator and the index name; the empty string appended
		// at the end adds nothing.
		sql.append(nomeTabela).append(XorStringDecoderB.decryptWithFixedKey("")).append(nomeIndice).append("");

		SqlNativo sqlNativo = new SqlNativo(sql.toString());
		sqlNativo.executaUpdate(false);
		sqlNativo.close();
	}	
	
	//Sequence
	@Override
	public Long getIdGerado(String nomeTabela, String nomeColuna) {
		// Starts at 1L, so a query that returns no row yields 1. Only nomeTabela goes into the
		// query text.
		Long res = 1L;
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(nomeTabela);
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		SqlNativo sqlNativo = new SqlNativo(sbSql.toString());
		sqlNativo.executaQuery();
		if (sqlNativo.next()) {
			res = sqlNativo.getLong(1);
		}
		sqlNativo.close();
		return res;
	}	
	
	@SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING") 
	@Override
	public Long getIdGeradoPorConnection(Connection connection, String nomeTabela, String nomeColuna) {
		// Runs on the caller's connection, which stays open. Unlike getIdGerado, this method does
		// not fall back to 1 when there is no row: the result of rs.next() is ignored, getLong on
		// a result set with no current row raises SQLException, and that exception is rethrown as
		// UnicoException.
		Long res = 1L;
        String comando = new StringBuilder().insert(0,XorStringDecoderB.decryptWithFixedKey("")).append(nomeTabela).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
		
		
		try (PreparedStatement sqlNativo = connection.prepareStatement(comando)) {
			try (ResultSet rs = sqlNativo.executeQuery()) {
				rs.next();
				res = rs.getLong(1);
			}
		} catch (SQLException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}

		return res;
	}
	
	@Override
	public void atualizaSequence(Connection connection, String nomesequence, Long chaveAtual) {
		// Both the sequence name and the key are concatenated into the statement, and a null
		// chaveAtual is written as the text "null". Only the Statement is closed, and the caller
		// keeps ownership of the connection.
		try (Statement statement = connection.createStatement()) {
			statement.execute(new StringBuilder().insert(0,XorStringDecoderB.decryptWithFixedKey(""))
						.append(nomesequence)
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(chaveAtual)
						.toString());
		} catch (SQLException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);	
		}
	}	
	
	@Override
	public void setPermiteInserirColunaSerial(String nomeTabela, boolean valor) {
		// valor selects one of two fixed suffixes after the table name. The statement runs on the
		// connection returned by ConnectionSql.getConnection(). The finally block closes the
		// Statement but not that connection.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(nomeTabela);
		sbSql.append(valor ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));

		Statement sqlNativo = null;

		try {
			sqlNativo = ConnectionSql.getConnection().createStatement();
			sqlNativo.execute(sbSql.toString());

		} catch (SQLException e) {
			// Passes only the SQLException's message, not the exception itself, so the cause's
			// stack trace is not attached. If the close in finally also fails, its UnicoException
			// replaces this one.
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
		} finally {
			try {
				if (sqlNativo != null) {
					sqlNativo.close();
				}
			} catch (SQLException e) {
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
			}
		}
	}	
	
	//Funções  
	
	
	@Override
	public String concatenar() {
		return XorStringDecoderB.decryptWithFixedKey("");
	}	
	
	//Util
	@Override
	public LocalDate buscarDataServidor() {
		// The result of next() is ignored, so the query is expected to return a row. The date is
		// read by column label, not by position.
		LocalDate data = null;
		SqlNativo sqlN = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sqlN.executaQuery();
		sqlN.next();
		data = sqlN.getDate(XorStringDecoderB.decryptWithFixedKey(""));
		sqlN.close();
		return data;
	}	
	
	@Override
	public LocalDateTime buscarDataHoraServidor() {
		// Reads the date and time the same way as buscarDataServidor, from a single fixed query
		// and a labelled column.
		LocalDateTime dataHora = null;
		SqlNativo sqlN = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sqlN.executaQuery();
		sqlN.next();
		dataHora = sqlN.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
		sqlN.close();
		return dataHora;
	}

	@Override
	public String getFuncaoDataHoraServidor() {
		// Returns null, so callers must handle a missing server date-time function expression.
		return null;
	}


	/**
	 * These helpers return expression text, not results. Each one writes its argument between
	 * fixed fragments without escaping, so str has to be valid expression text already.
	 */
	@Override
	public String trim(String str) {
		return new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))
				.append(str)
				.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}

	@Override
	public String length(String str) {
		return new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))
				.append(str)
				.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}

	/**
	 * Only str is written into the expression, so the result is the same for any formato.
	 */
	@Override
	public String to_Number(String str, String formato) {
		return new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))
				.append(str)
				.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}
	/**
	 * The subject comes first and the pattern sits between two fixed fragments. The like variants
	 * below differ only in those fragments, and in each of them the pattern is inserted without
	 * quote escaping.
	 */
	@Override
	public String like(String str, String like) {
		return new StringBuilder(str)
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(like)
				.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}

	@Override
	public String likeCaseInsensitive(String str, String like) {
		return new StringBuilder(str)
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(like)
				.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}

	@Override
	public String likeInicioCaseInsensitive(String str, String like) {
		return new StringBuilder(str)
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(like)
				.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}
	
	@Override
	public String likeFinalCaseInsensitive(String str, String like) {
		return new StringBuilder(str)
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(like)
				.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}

	@Override
	public String notLikeCaseInsensitive(String str, String like) {
		return new StringBuilder(str)
			.append(XorStringDecoderB.decryptWithFixedKey(""))
			.append(like)
			.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}	

	/**
	 * getYear and getMonth wrap the expression in the same way and differ only in their fixed
	 * fragments.
	 */
	@Override
	public String getYear(String str) {
		return new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))
				.append(str)
				.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}

	@Override
	public String getMonth(String str) {
		return new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))
				.append(str)
				.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
	}

	@Override
	public String getTesteConexao() {
		return XorStringDecoderB.decryptWithFixedKey("");
	}
	
	//Não implementado
	@Override
	public String getVersaoBanco() {
		// Returns an empty string rather than null, so callers get a non-null value without a
		// version lookup.
		return "";
	}
	
	//Não implementado
	@Override
	public String getTipoBanco() {
		return "";
	}	
	
	@Override
	public byte[] getBytes(String coluna, ResultSet rs) {
		try {
			Blob b = rs.getBlob(coluna);
			if (b == null) {
				return null ;
			}
			return b.getBytes(1, (int) b.length());
		} catch (SQLException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}
	
	@Override
	protected boolean podeCriarChave(Chave chave) {
		// Returns true only when neither check query returns a row. sbColunas holds the key
		// columns joined by a separator and is used twice in the first query. sbValores holds each
		// column followed by a fixed fragment, with a separator between entries, and feeds the
		// second query. The second query runs only if the first found nothing.
		StringBuilder sbValores = new StringBuilder();
		StringBuilder sbColunas = new StringBuilder();
		for (String s : chave.getColunas()) {
			if (sbColunas.length() > 0) {
				sbColunas.append(XorStringDecoderB.decryptWithFixedKey(""));
				sbValores.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			sbColunas.append("").append(s).append("");
			sbValores.append("").append(s).append("");
			sbValores.append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		StringBuilder sql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(sbColunas);
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(chave.getNomeTabela());
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(sbColunas);
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));

		boolean ok = true;
		SqlNativo sqlNativo = new SqlNativo(sql.toString());
		sqlNativo.executaQuery();
		if (sqlNativo.next()) {
			ok = false;
			// Each failed check is logged at INFO with the key, its table and the column list, and
			// the method then returns false instead of throwing.
			LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + chave + XorStringDecoderB.decryptWithFixedKey("") + chave.getNomeTabela() + XorStringDecoderB.decryptWithFixedKey("") + sbColunas.toString(), false);
		}
		sqlNativo.close();

		if (ok) {
			sql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
			sql.append(XorStringDecoderB.decryptWithFixedKey(""));
			sql.append(XorStringDecoderB.decryptWithFixedKey(""));
			sql.append(chave.getNomeTabela());
			sql.append(XorStringDecoderB.decryptWithFixedKey(""));
			sql.append(sbValores);
			sql.append(XorStringDecoderB.decryptWithFixedKey(""));

			sqlNativo = new SqlNativo(sql.toString());
			sqlNativo.executaQuery();
			if (sqlNativo.next()) {
				ok = false;
				LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + chave + XorStringDecoderB.decryptWithFixedKey("") + chave.getNomeTabela() + XorStringDecoderB.decryptWithFixedKey("") + sbColunas.toString(), false);
			}
			sqlNativo.close();
		}

		return ok;
	}	
	
	@Override
	public void inicioTransacao(Connection conn) {
		// The transaction is started by executing fixed text on the given connection rather than
		// through Connection methods. The Statement is closed, and the connection is left to the
		// caller.
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(XorStringDecoderB.decryptWithFixedKey(""));
		} catch (SQLException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);	
		}
	}	
	
	@Override
	public void commit(Connection conn) {
		// Commits by executing fixed text on the same connection. Connection.commit is never
		// called, so it is the caller's job to keep autocommit settings consistent with this.
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(XorStringDecoderB.decryptWithFixedKey(""));
		} catch (SQLException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);	
		}
	}
	
	@Override
	public void rollback(Connection conn) {
		// Rolls back by executing fixed text, following the same pattern as inicioTransacao and
		// commit.
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(XorStringDecoderB.decryptWithFixedKey(""));
		} catch (SQLException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);	
		}
	}	
	
	@Override
	public String getGeracaoId(String nometabela) {
		// Returns null, so callers cannot get an id-generation expression from this class.
		return null;
	}
	
	@Override
	public String getSelectCodigoUnico(Sessao sessao, String chave, String tabela, boolean claimIf) {
		// When claimIf is true, the text holds the table, then the key, then the table again, each
		// between fixed fragments. Otherwise it holds only the table and then the key. The key
		// name is concatenated, not bound.
		if(claimIf) {
			return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
					.append(tabela)
					.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(chave)
					.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(tabela)
					.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
		}
	    return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(tabela).append(XorStringDecoderB.decryptWithFixedKey("")).append(chave).toString();
	}

	//Select
	
	@Override
	public String geraSql(USelect select) {
		// Plain generation is total mode switched off, so the column list, ordering, offset and
		// union are all written.
		return geraSql(select, false);
	}
	
	@Override
	public String geraSql(USelect select, boolean modoTotalizacao) {
		// Builds the query in a fixed order: head, columns, FROM, joins, WHERE, GROUP BY, and then
		// ordering, offset and union outside total mode. Subqueries, coalesce selects and unions
		// re-enter geraSql, so this method is recursive. Note that one path clears the union's
		// ordering list, which changes the union object passed in.
		StringBuilder sbSql = new StringBuilder("");

		// Partial selects skip the opening text here and the FROM part below. When a union
		// follows, one more fixed fragment is written before the usual opening, and the union
		// branch at the end supplies the rest.
		if (!select.isParcial()) {
			if (select.getUniao() != null) {
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		if (select.isDistinct() == true) {
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		// The limit is written in the head only when there is no offset. For example, limit 10
		// with offset 0 writes 10 here, while limit 10 with offset 20 writes nothing here and uses
		// the offset path instead.
		if(select.getLimit() > 0 && select.getOffset() == 0) {
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(select.getLimit())
				.append(" ");
		}

		// With an offset, the ordering from geraOrderBy is written into the head, which is why the
		// regular ORDER BY further down is skipped whenever the offset is above zero.
		if(select.getOffset() > 0) {
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSql.append(geraOrderBy(select));
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Colunas
		int qtdColunas = 0;
		// Reference columns are never written. In total mode, only columns flagged for totalizing
		// are written, each wrapped in fixed text. qtdColunas counts only the columns actually
		// written, so separators fall between them and never at the start.
		for (ColunaSQL colunaSql : select.getColunas()) {
			if(!colunaSql.isReferencia()) {
				if (modoTotalizacao == true) {
					if (!colunaSql.isTotalizar()) {
						continue;
					} else {
						if (qtdColunas++ > 0) {
							sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
					}
				} else {
					if (qtdColunas++ > 0) {
						sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
					// The checks run in this order, and the first true flag decides the rendering:
					// function, single function, formula, subquery, coalesce, choice, and finally
					// the plain column.
					if (colunaSql.isFuncao()) {
						sbSql.append(geraFuncao(select,colunaSql));
					}
					else if (colunaSql.isFuncaoUnico()) {
						sbSql.append(geraFuncaoUnico(select, colunaSql));
					}else if(colunaSql.isFormula()) {
						sbSql.append(select.geraFormula(colunaSql));
					}					
					else if (colunaSql.isSubquery()) {
						sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
						sbSql.append(geraSql(colunaSql.getSubquery()));
						sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));						
					}else if(colunaSql.isCoalesce()) {
						// A coalesce backed by a USelect writes that subquery followed by the
						// column resolved from its alias. Otherwise the column and the value are
						// appended as they stand, without going through formatarOperando.
						if(colunaSql.getCoalesce().getUSelect() != null) {
							sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
							sbSql.append(geraSql(colunaSql.getCoalesce().getUSelect()));
							sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
							sbSql.append(select.getColunaPeloAlias(colunaSql.getCoalesce().getAlias()));
							sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
						}else {
							sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
							sbSql.append(colunaSql.getCoalesce().getColuna());
							sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
							sbSql.append(colunaSql.getCoalesce().getValor());
							sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));							
						}
					}else if(colunaSql.isEscolha()) {
						sbSql.append(geraEscolha(select,colunaSql.getEscolha()));
					} else {
						// Columns are qualified with their table alias only when the select has
						// more than one table or is a subquery. This must match the FROM rule
						// below, which adds the base alias in the same cases.
						if (select.getContadorTabelas() > 1 || select.isSubquery()) {
							sbSql.append(colunaSql.getAliasTabela()).append('.');
						}
						sbSql.append(colunaSql.getNome());
					}
				
				if (modoTotalizacao == true && colunaSql.isTotalizar()) {
					sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (colunaSql.getAlias() != null) {
					// Column aliases are written only outside subqueries, so a subquery's columns
					// carry no alias text.
					if (!select.isSubquery()) {
						sbSql.append(XorStringDecoderB.decryptWithFixedKey("")).append(colunaSql.getAlias());
					}
				}
			}
			
		}

		if (select.isAll()) {
			sbSql.append("");
		}
		
		//FROM
		if (select.isParcial()==false) {
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSql.append(select.getTabelaBase());
			if (select.getContadorTabelas() > 1 || select.isSubquery()) {
				sbSql.append(" ").append(select.getAliasTabelaBase());
			}
		}
		
		// JOIN
		if(!select.getListJoins().isEmpty()) {	
			// Each join pairs referenced column i on the target alias with local column i on the
			// source alias. For example, local [cliente_id] and referenced [id] give aliasPara.id,
			// a fixed fragment and aliasDe.cliente_id. The local array must be at least as long as
			// the referenced one.
			for(Join join : select.getListJoins()) {
				ChaveEstrangeira ce = join.getChaveEstrangeira();
				sbSql.append(XorStringDecoderB.decryptWithFixedKey("")).append(join.getTabelaPara()).append(' ').append(join.getAliasPara()).append(XorStringDecoderB.decryptWithFixedKey(""));
				StringBuilder strb = new StringBuilder();
				int i = 0;
				for(i=0; i < ce.getColunasReferencia().length; i++) {
					if(strb.length() > 0) {
						strb.append(XorStringDecoderB.decryptWithFixedKey(""));
					}
					strb.append(join.getAliasPara()).append('.').append(ce.getColunasReferencia()[i]).append(XorStringDecoderB.decryptWithFixedKey("")).append(join.getAliasDe()).append('.').append(ce.getColunas()[i]);
				}
				sbSql.append(strb.toString());
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		
		//Where
		if (select.getCondicoes().size() > 0) {
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			// CONDICOES
			sbSql.append(geraWhere(select, select.getCondicoes()));
		}

		//GroupBy
		if (select.getAgrupamentos().size() > 0) {
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			int entraAgrp = 0;
			// Group columns are resolved through their aliases and joined by commas, with no
			// leading comma.
			for(Agrupamento ag : select.getAgrupamentos()) {
				if(entraAgrp++ > 0) {
					sbSql.append(',');
				}
				sbSql.append(select.getColunaPeloAlias(ag.getAlias()));
			}
		}

		//OrderBy
		if (!modoTotalizacao) {
			// The regular ORDER BY is written only with no union and no offset. A union gets the
			// ordering after the union part, and an offset already has it in the head.
			if (select.getOrdens().size() > 0 && select.getUniao() == null && select.getOffset() == 0) {
				sbSql.append(geraOrderBy(select));
			}

			// The offset and the upper bound are written as offset and offset plus limit. For
			// example, offset 20 and limit 10 write 20 and 30.
			if(select.getOffset() > 0) {
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
				sbSql.append(select.getOffset());
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
				sbSql.append(select.getOffset() + select.getLimit());
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			
			//União
			if(select.getUniao() != null) {
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
				if(select.isUniaoAll()) {
					sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				
				// The union's own ordering is cleared before it is generated, and the outer
				// select's ordering is appended after the union part. Because the union object is
				// changed, its ordering stays empty for any later use.
				select.getUniao().getOrdens().clear();				
				sbSql.append(XorStringDecoderB.decryptWithFixedKey("")).append(geraSql(select.getUniao())).append(XorStringDecoderB.decryptWithFixedKey(""));
				sbSql.append(geraOrderBy(select));
			}	
			
		}

		return(sbSql.toString());
	}
	
	/**
	 * The fixed opening fragment is always written, even when the ordering list is empty. Each
	 * column is resolved through its alias and separated by a comma, and descending columns get a
	 * fixed suffix.
	 */
	private StringBuilder geraOrderBy(USelect select) {
		StringBuilder sb = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		int ordem = 0;
		for(Ordem o : select.getOrdens()) {
			if(ordem++ > 0) {
				sb.append(',');
			}
			sb.append(select.getColunaPeloAlias(o.getAlias()));
			if(o.isDescendente()) {
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
		return sb;
	}

	/**
	 * Uses the enum constant's id as a template and fills its two markers with the column for the
	 * alias and the column for the first parameter. String.replaceAll treats '$' and '\' in the
	 * replacement specially, so column text containing them changes the result. Values other than
	 * SOMA_COM_FATOR_CONVERSAO return the template unchanged.
	 */
	private StringBuilder geraFuncaoUnico(USelect select,ColunaSQL colunaSql) {
		String expressao = colunaSql.getFuncaoUnico().getId();
		switch (colunaSql.getFuncaoUnico()) {
			case SOMA_COM_FATOR_CONVERSAO:
				expressao = expressao.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), select.getColunaPeloAlias(colunaSql.getAlias()));
				expressao = expressao.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), select.getColunaPeloAlias(USelect.parmString(colunaSql, 0)));
				break;
		}
		return new StringBuilder(expressao);
	}

	private StringBuilder geraFuncao(USelect select, ColunaSQL colunaSql) {
		StringBuilder sb = new StringBuilder();

		// COUNT writes fixed text only. COUNT_DISTINCT, SUM, MIN, MAX, MAXSTR and DATEGT resolve
		// the column through getAlias, while the other cases resolve it through getNome. A
		// function not listed here produces an empty builder.
		switch (colunaSql.getFuncao()) {
			case COUNT:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case COUNT_DISTINCT:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getAlias()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;			
			case SUM:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getAlias()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case MIN:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getAlias()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case MAX:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getAlias()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case MAXSTR:
				// MAXSTR writes the same resolved column twice, between three fixed fragments.
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getAlias()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getAlias()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case LENGTH:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getNome()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case BYTELENGHT:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getNome()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			// The two parameters are an inclusive start and end, and they are turned into a start
			// and a length. For example, 3 and 7 give a start of 3 and a length of 7 - 3 + 1 = 5.
			// The start is written as the parameter text, not as the parsed int.
			case SUBSTR:
				StringBuilder param1 = USelect.parmInt(colunaSql, 0);
				int inicio = Util.string2int(param1.toString());
				StringBuilder param2 = USelect.parmInt(colunaSql, 1);
				int qtd = Util.string2int(param2.toString()) - inicio + 1;
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getNome()));
				sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(param1).append(XorStringDecoderB.decryptWithFixedKey("")).append(qtd).append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case CONCAT:
				// The first parameter is formatted as a literal and comes before the column, so
				// the constant ends up on the left of the concatenation.
				sb.append(formatarOperando(USelect.parmString(colunaSql, 0)));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getNome()));
				break;
			case TRIM:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getNome()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case DATEGT:
				// Compares the column found through this column's alias against the column found
				// through its first parameter, using a literal '>' between them.
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getAlias()));
				sb.append('>');
				sb.append(select.getColunaPeloAlias(USelect.parmString(colunaSql, 0)));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case UPPER:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getNome()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case LOWER:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getNome()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case YEAR:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getNome()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case MONTH:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getNome()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case STR2INT:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getNome()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
			case STR2INTEAN:
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getColunaPeloAlias(colunaSql.getNome()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				break;
				}
		return sb;
	}

	@SuppressWarnings("unchecked")
	private String geraValorCondicao(USelect select, Condicao condicao) { 
		// Builds one condition as text: first the left side, then the operator and right side.
		// Partial selects use the raw alias as the left side. Otherwise the ColunaSQL is looked up
		// by alias and rendered by kind: function, formula, subquery, coalesce, choice, or plain
		// column. Each check repeats the lookup.
		StringBuilder sb = new StringBuilder();
		if (select.isParcial()) {
			sb.append(condicao.getAliasCondicao());
		}else {
			if (select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).isFuncao()) {
				sb.append(geraFuncao(select,select.getColunaSQLPeloAlias(condicao.getAliasCondicao())));
			}else if(select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).isFormula()) {
				sb.append(select.geraFormula(select.getColunaSQLPeloAlias(condicao.getAliasCondicao())));
			}else if (select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).isSubquery()) {
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(geraSql(select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).getSubquery()));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));			
			}else if(select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).isCoalesce()) {
				if(select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).getCoalesce().getUSelect() != null) {
					sb.append(XorStringDecoderB.decryptWithFixedKey(""));
					sb.append(geraSql(select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).getCoalesce().getUSelect()));
					sb.append(XorStringDecoderB.decryptWithFixedKey(""));
					sb.append(select.getColunaPeloAlias(select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).getCoalesce().getAlias()));
					sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				}else {
					sb.append(XorStringDecoderB.decryptWithFixedKey(""));
					sb.append(select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).getCoalesce().getColuna());
					sb.append(XorStringDecoderB.decryptWithFixedKey(""));
					sb.append(select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).getCoalesce().getValor());
					sb.append(XorStringDecoderB.decryptWithFixedKey(""));							
				}
			}else if(select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).isEscolha()) {
				sb.append(geraEscolha(select,select.getColunaSQLPeloAlias(condicao.getAliasCondicao()).getEscolha()));
			} else {
				sb.append(select.getColunaPeloAlias(condicao.getAliasCondicao()));
			}
		}
		
		// A comparison between two columns writes the operator id and the second column, resolved
		// through its alias, or the raw alias for a partial select.
		if (condicao.isOperacaoEntreColunas()) {
			sb.append(condicao.getOperador().getId());
			if (select.isParcial()) {
				sb.append(condicao.getAlias2Condicao());
			} else {
				sb.append(select.getColunaPeloAlias(condicao.getAlias2Condicao()));
			}
		} else {
			Operador operador = condicao.getOperador();
			Object valor1 = condicao.getOperando1();
			Object valor2 = condicao.getOperando2();
			// The four text-matching operators write operand 1 between fixed fragments after
			// doubling its single quotes. For example, O'Neil becomes O''Neil.
			if (operador == Operador.CONTEM) {
				sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(escaparAspas(valor1)).append(XorStringDecoderB.decryptWithFixedKey(""));
			} else if (operador == Operador.NAO_CONTEM) {
				sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(escaparAspas(valor1)).append(XorStringDecoderB.decryptWithFixedKey(""));
			} else if (operador == Operador.COMECE_COM) {
				sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(escaparAspas(valor1)).append(XorStringDecoderB.decryptWithFixedKey(""));
			} else if (operador == Operador.TERMINE_COM) {
				sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(escaparAspas(valor1)).append(XorStringDecoderB.decryptWithFixedKey(""));
			} else if (operador == Operador.CONTIDO_EM || operador == Operador.NAO_CONTIDO_EM) {
				if (operador == Operador.NAO_CONTIDO_EM) {
					sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				if (valor1 instanceof Integer[]) {
					int i = 0;
					Integer[] ints = (Integer[]) valor1;
					for (i = 0; i < ints.length; i++) {
						if (i > 0) {
							sb.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						sb.append(ints[i]);
					}
				} else if (valor1 instanceof Character[]) {
					int i = 0;
					Character[] chars = (Character[]) valor1;
					for (i = 0; i < chars.length; i++) {
						if (i > 0) {
							sb.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						sb.append('\'').append(escaparAspas(chars[i])).append('\'');
					}
				} else if (valor1 instanceof Long[]) {
					int i = 0;
					Long[] longs = (Long[]) valor1;
					for (i = 0; i < longs.length; i++) {
						if (i > 0) {
							sb.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						sb.append(longs[i]);
					}
				} else if (valor1 instanceof List<?>) {
					// The cast is unchecked, so a list whose elements are not AbstractEnum fails
					// with ClassCastException when get(i) is used.
					List<AbstractEnum> abstractEnums = (List<AbstractEnum>) valor1;
					int i = 0;
					for (i = 0; i < abstractEnums.size(); i++) {
						if (i > 0) {
							sb.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						sb.append('\'').append(abstractEnums.get(i).getId()).append('\'');
					}
				} else if (valor1 instanceof String[]) {
					String[] strs = (String[]) valor1;
					int i = 0;
					for (i = 0; i < strs.length; i++) {
						if (i > 0) {
							sb.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						sb.append('\'').append(escaparAspas(strs[i])).append('\'');
					}
				} else if (valor1 instanceof AbstractPojo[]) {
					AbstractPojo[] pojos = (AbstractPojo[]) valor1;
					int i = 0;
					for (i = 0; i < pojos.length; i++) {
						if (i > 0) {
							sb.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						sb.append(pojos[i].getId());
					}
				} else if (valor1 instanceof USelect) {
					USelect usql = (USelect) valor1;
					sb.append(geraSql(usql));
				}
				sb.append(')');
			} else if (operador == Operador.ENTRE) {
				// Both bounds go through formatarOperando, so each must be a type it accepts. A
				// null bound throws UnicoException.
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(formatarOperando(valor1));
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(formatarOperando(valor2));
			} else if (operador == Operador.IS_NULL || operador == Operador.IS_NOT_NULL) {
				// Null tests write only the operator id and have no operand.
				sb.append(operador.getId());
			} else if (operador == Operador.IGUAL_REFERENCIA_EXTERNA) {
				// Operand 1 is an alias in the enclosing select, not a value, and it is resolved
				// there. getUSelectExterno must therefore be non-null, which holds only inside a
				// correlated subquery.
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
				sb.append(select.getUSelectExterno().getColunaPeloAlias((String) condicao.getOperando1()));
			} else {
				// Any other operator writes its id followed by operand 1 formatted as a literal.
				// Unsupported operand types, including null, throw from formatarOperando.
				sb.append(operador.getId());
				sb.append(formatarOperando(valor1));
			}
		}
		return sb.toString();
	}	
	
	
	/**
	 * The list mixes conditions with marker entries. A separator writes its id. A logical operator
	 * writes its id and resets primeira, so the next condition gets no joining fragment. Every
	 * other condition gets the default joining fragment unless it is the first. For example, [c1,
	 * c2, OR, c3] gives c1, fragment, c2, OR, c3, and [c1, separator, c2] gives c1, separator,
	 * fragment, c2.
	 */
	private StringBuilder geraWhere(USelect select, List<Condicao> condicoes) {
		StringBuilder sbWhere = new StringBuilder();
		boolean primeira = true;
		for (Condicao condicao : condicoes) {
			if (condicao.getSeparador() != null) {
				sbWhere.append(condicao.getSeparador().getId());
			} else if (condicao.getOperadorLogico() != null) {
				sbWhere.append(condicao.getOperadorLogico().getId());
				primeira = true;
			} else {
				if (primeira == false) {
					sbWhere.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				primeira = false;
				// A condition marked as matching every record writes fixed text instead of a
				// comparison, and it still counts as a condition for joining.
				if (condicao.isTodosOsRegistros()) {
					sbWhere.append(XorStringDecoderB.decryptWithFixedKey(""));
				} else {
					sbWhere.append(geraValorCondicao(select, condicao));
				}
			}
		}
		
		return sbWhere;
	}	
	
	/**
	 * Writes an opening fragment, then for each case its conditions through geraWhere followed by
	 * its result, then the default result and a closing fragment. The default is always written,
	 * even when its parts are empty.
	 */
	private StringBuilder geraEscolha(USelect select, Escolha escolha) {
		StringBuilder strb = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		for(Caso caso : escolha.getCasos()) {
			strb.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(geraWhere(select, caso.getCondicoes()))
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(geraEscolhaEntao(select,caso.getAlias(),caso.getValor(),caso.getOperadorUnario()));
		}
		strb.append(XorStringDecoderB.decryptWithFixedKey(""))
			.append(geraEscolhaEntao(select,escolha.getAliasDefault(),escolha.getValorDefault(),escolha.getOperacaoUnaraoDefault()))
			.append(XorStringDecoderB.decryptWithFixedKey(""));
		return strb;
	}

	/**
	 * The result comes from the first non-null source: the column for the alias, then the
	 * formatted constant, then the unary operation. At least one must be set, because otherwise
	 * geraOperacaoUnaria dereferences a null operacaoUnaria.
	 */
	private StringBuilder geraEscolhaEntao(USelect uSql,String alias,Constante valor,OperacaoUnaria operacaoUnaria) {
		if(alias != null) {
			return new StringBuilder(uSql.getColunaPeloAlias(alias));
		}else if(valor != null) {
			return formatarOperando(valor.getValor());
		}else {
			return geraOperacaoUnaria(uSql,operacaoUnaria);
		}
	}

	private StringBuilder geraOperacaoUnaria(USelect uSql, OperacaoUnaria operacaoUnaria) {
		// Writes the operator id immediately before the column resolved through the operation's
		// alias, with no space between them.
		return new StringBuilder(operacaoUnaria.getOperador().getId()).append(uSql.getColunaPeloAlias(operacaoUnaria.getAlias()));
	}
	
	private String escaparAspas(Object valor) {
		// String.valueOf turns null into the text "null". Each single quote is doubled, so it's
		// becomes it''s.
		return String.valueOf(valor).replace("'", "''");
	}

	/**
	 * Turns a Java value into literal text. Strings are transformed and then wrapped in fixed
	 * text. Integer, Long and BigDecimal are written bare, and BigDecimal.toString can use
	 * exponent form, for example 1E+3. Characters are quoted and escaped, and dates use the
	 * helpers below. Any other type, including null and Boolean, throws UnicoException.
	 */
	private StringBuilder formatarOperando(Object valor) {
		StringBuilder strb = new StringBuilder();
		if (valor instanceof String) {
			valor = ((String) valor).replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			strb.append(XorStringDecoderB.decryptWithFixedKey("")).append(valor.toString()).append(XorStringDecoderB.decryptWithFixedKey(""));
		} else if (valor instanceof Integer) {
			strb.append(Integer.toString((int) valor));
		} else if (valor instanceof Long) {
			strb.append(Long.toString((long) valor));
		} else if (valor instanceof BigDecimal) {
			strb.append(((BigDecimal) valor).toString());
		} else if (valor instanceof Character) {
			strb.append('\'').append(escaparAspas(valor)).append('\'');
		} else if (valor instanceof LocalDate) {
			strb.append(formatarData((LocalDate) valor));
		} else if (valor instanceof LocalDateTime) {
			strb.append(formatarDataHora((LocalDateTime) valor));
		} else {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return strb;
	}	

	private String formatarData(LocalDate valor) {
		// Formats the date through Util.formataDataHora and wraps it between two fixed fragments,
		// as formatarDataHora does for date-times.
		return new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))
				.append(Util.formataDataHora(valor, ""))
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.toString();
	}	
	
	/**
	 * This is public, unlike formatarData, so date-time literals can be produced outside query
	 * generation. It uses the same wrap-between-fragments pattern.
	 */
	public String formatarDataHora(LocalDateTime data) {
		return new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))
				.append(Util.formataDataHora(data, ""))
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.toString();
	}		
	
	//Update
	@Override
	public String geraSql(UUpdate update) {
		// Each column is written as its name, a fixed fragment and its value formatted by
		// formatarOperando, so a null or unsupported value throws. The id clause is added only
		// when getId is non-null, and otherwise no id restriction is written at all.
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(update.getTabelaBase());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		int qtdColunas = 0;
		for (ColunaUPD c : update.getColunaUPDs()) {
			if (qtdColunas++ > 0) {
				sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			sbSql.append(c.getNome());
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSql.append(formatarOperando(c.getValor()));
		}

		if (update.getId() != null) {
			sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
			sbSql.append(update.getId());
		}

		return sbSql.toString();
	}	
	
	//Delete
	@Override
	public String geraSql(UDelete delete) {
		// The id is always appended, with no null check, and StringBuilder writes a null object as
		// the text "null".
		StringBuilder sbSql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(delete.getTabelaBase());
		sbSql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sbSql.append(delete.getId());

		return sbSql.toString();
	}

	@Override
	public boolean existeUsuario(String utilizador) {
		// Always answers false without querying.
		return false;
	}

	@Override
	public void criaUsuario(String utilizador, String senha) {
		// Não Implementado
	}

	@Override
	public void createOrReplaceFunction(String nome, String parametrosDeclaracao, String retorno, String corpo) {
		// Returns early when the function already exists, so an existing body is never replaced.
		// Parameters split on a fixed separator when it occurs, and otherwise form a single item.
		// Each trimmed item is added back with a fixed prefix and separators.
		if (existeFuncao(nome)) {
			return;
		}
		
		String retorno2 = retorno;

		// Manipula os parametros do script
		String[] params;
		if (parametrosDeclaracao.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
			params = parametrosDeclaracao.split(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			params = new String[] { parametrosDeclaracao };
		}
		
		parametrosDeclaracao = "";
		
		for (int i = 0; i < params.length; i++) {
			String item = params[i].trim(); //O comando trim remove espaços em branco antes e depois
			
			if(!parametrosDeclaracao.isEmpty()) {
				parametrosDeclaracao = new StringBuilder().insert(0, parametrosDeclaracao).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
			}
			parametrosDeclaracao = new StringBuilder().insert(0, parametrosDeclaracao).append(XorStringDecoderB.decryptWithFixedKey("")).append(item).toString();
			
			// The first space-separated word of an item is taken as the parameter's name. For item
			// i, every occurrence in corpo of a fixed marker followed by i + 1 becomes a fixed
			// prefix plus that name. For example, a first item "valor int" replaces the marker for
			// 1 with the prefix and valor.
			String[] valores = item.split(" ");
			String find = XorStringDecoderB.decryptWithFixedKey("") + (i + 1);
			corpo = corpo.replace(find, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(valores[0]).toString());
		}

		// retorno2 holds the same value as retorno, so the return text appears at both positions
		// in the statement.
		StringBuilder sbSql = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
						.append(nome)
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(parametrosDeclaracao)
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(retorno2)
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(retorno)
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(corpo)
						.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNat = new SqlNativo(sbSql.toString());
		sqlNat.executaUpdate();
		sqlNat.close();
	
	}

	/**
	 * Has an empty body, so no view is created or replaced.
	 */
	@Override
	public void createOrReplaceView(String nome, String sql) {
		//Não implementado
	}

	@Override
	public boolean existeIndice(String nomeIndice) {
		// Always answers false without querying, and existeView and possuiExtensaoUnaccent below
		// do the same.
		return false;
	}

	@Override
	public boolean existeView(String nomeView) {
		return false;
	}

	@Override
	public boolean possuiExtensaoUnaccent() {
		return false;
	}

}
