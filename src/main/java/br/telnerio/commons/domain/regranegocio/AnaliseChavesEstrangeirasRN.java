/*
 * Scans every table in the data dictionary for foreign-key values that have no match in the
 * referenced table. It considers only single-column keys whose referenced table exists in the
 * dictionary. For each key, it runs one grouped native query and turns every returned row into a
 * ColunaTabelaComProblema carrying the value, its row count and both sides of the key. The result
 * is one flat list over all tables.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.ColunaTabelaComProblema;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Procura, em todas as tabelas do dicionario de dados, valores de chave estrangeira que nao existem na tabela referenciada
 * (registros orfaos), agrupados por valor.
 */
public class AnaliseChavesEstrangeirasRN {

	public List<ColunaTabelaComProblema> analisaFks() {
		List<ColunaTabelaComProblema> problemas = new ArrayList<>();
		DicionarioDados dicionario = DicionarioDados.getInstance();
		for (Tabela tabela : dicionario.getTabelas().values()) {
			// Tables that report null foreign keys are skipped before getChavesEstrangeira is
			// read.
			if (tabela.isChavesEstrangeiraNula()) {
				continue;
			}
			for (ChaveEstrangeira chave : tabela.getChavesEstrangeira().values()) {
				String[] colunas = chave.getColunas();
				String[] referencias = chave.getColunasReferencia();
				// Composite keys, missing column arrays and references to tables outside the
				// dictionary are skipped, because the query below compares exactly one column
				// pair.
				if (colunas == null || colunas.length != 1 || referencias == null || referencias.length != 1
						|| !dicionario.isExisteTabela(chave.getTabelaReferencia())) {
					continue;
				}
				problemas.addAll(analisaChave(tabela, colunas[0], chave.getTabelaReferencia(), referencias[0]));
			}
		}
		return problemas;
	}

	/** Valores da coluna sem registro correspondente na tabela referenciada, com a quantidade de linhas de cada um. */
	private List<ColunaTabelaComProblema> analisaChave(Tabela tabela, String coluna, String tabelaReferencia, String colunaReferencia) {
		List<ColunaTabelaComProblema> problemas = new ArrayList<>();
		// The table, key column and referenced names are concatenated into the SQL text, and the
		// key column appears several times, in selection, comparison and grouping.
		String sql = XorStringDecoderB.decode("") + coluna + XorStringDecoderB.decode("") + tabela.getNome() + XorStringDecoderB.decode("")
				+ tabelaReferencia + XorStringDecoderB.decode("") + colunaReferencia + XorStringDecoderB.decode("") + coluna
				+ XorStringDecoderB.decode("") + colunaReferencia + XorStringDecoderB.decode("") + coluna + XorStringDecoderB.decode("")
				+ coluna;
		SqlNativo consulta = new SqlNativo(sql);
		try {
			consulta.executaQuery();
			while (consulta.next()) {
				// Result column 2 is the number of rows with the orphan value, and result column 1
				// is the value itself.
				ColunaTabelaComProblema problema = new ColunaTabelaComProblema(tabela, null, consulta.getInt(2), coluna);
				Object valor = consulta.getObject(1);
				// The value is converted to BigDecimal through its text, so any numeric type is
				// accepted. A null value stays null.
				problema.setValor(valor != null ? new BigDecimal(valor.toString()) : null);
				problema.setNomeColunaReferencia(colunaReferencia);
				problema.setTabelaReferencia(tabelaReferencia);
				problemas.add(problema);
			}
		} finally {
			// Closing in finally releases the query even when executing or reading a row throws.
			consulta.close();
		}
		return problemas;
	}
}
