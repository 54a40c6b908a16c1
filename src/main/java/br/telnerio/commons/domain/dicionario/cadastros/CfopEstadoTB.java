/*
 * Defines a cadastros table that extends the CfopTributacaoTB table definition with one extra
 * mandatory big-integer column, a unique key, eight foreign keys and a listener that fills rows
 * after an action. When the action code is 0 and a given column exists in the database, the
 * listener loads an id-to-text map from one query. It then walks every row of a wide second query
 * and, for each map entry, reads five columns whose names end with that entry's lowercased text.
 * Each row/entry pair that has at least one meaningful value becomes a CfopEstado, which is handed
 * to CfopEstadoCommonRN for inclusion.
 */
package br.telnerio.commons.domain.dicionario.cadastros;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.TabelaListener;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.regranegocio.CfopEstadoCommonRN;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * The table layout is inherited and extended through the adiciona* overrides below; this class
 * holds no fields of its own.
 */
public class CfopEstadoTB extends CfopTributacaoTB {
	public CfopEstadoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	/**
	 * Builds on the inherited column set instead of replacing it.
	 */
	@Override
	protected void adicionaColunas() {
		// Without this call the column declarations of CfopTributacaoTB would not run for this
		// table, and only the column added below would be declared here.
		super.adicionaColunas();
		// notNull() is chained on the value bigInt returns, so this column is declared mandatory.
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notNull();
	}

	/**
	 * Registers an anonymous listener; only afterAction contains logic.
	 */
	@Override
	protected void adicionaTabelaListener() {
		setTabelaListener(new TabelaListener() {
			@Override
			public void afterAction(Tabela table, int action)
					throws UnicoMensagemUsuarioException {
				// Population runs only for action code 0; any other code returns at once without
				// touching the database.
				if (action == 0) {
					// The whole step depends on this column being present in the schema; when it
					// is absent, neither query below is built or run.
					if (SGBDManager.getInstance().existeColuna(
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))) {
						// First query: two columns, read per row into the id-to-text map.
						USelect uSql = new USelect(
								XorStringDecoderB.decode(""));
						uSql.add(new ColunaSQL(""));
						uSql.add(new ColunaSQL(""));
						Sql sql = new Sql(uSql);
						sql.executaQuery();

						// Keys come from getLong and values from getString; a repeated key
						// overwrites the earlier value, and HashMap has no fixed iteration order,
						// so the order of the inclusions below is not fixed either.
						Map<Long, String> map = new HashMap<Long, String>();
						while (sql.next()) {

							map.put(sql.getLong(""), sql.getString(""));
						}
						// The first result is closed before the second Sql is created, so the two
						// queries are never open together.
						sql.close();

						// Wide select whose columns are later looked up by name; the names built
						// from the map values below must match names added here.
						USelect select = new USelect(
								XorStringDecoderB.decode(""));
						select.add(new ColunaSQL(""));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));

						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));
						select.add(new ColunaSQL(XorStringDecoderB.decode("")));

						// Reuses the variable for the second query; the first Sql object was
						// already closed above.
						sql = new Sql(select);
						sql.executaQuery();
						// Work grows as rows times map entries: with 3 map entries and 10 rows
						// there are 30 checks and up to 30 inclusions.
						while (sql.next()) {
							for (Map.Entry<Long, String> entry : map.entrySet())
							{
								// Each map value must be non-null, since toLowerCase is called on
								// it; lowercasing makes the suffix match whatever the case of the
								// text read from the first query.
								String estado = entry.getValue().toLowerCase();

                                // insert at position 0 on an empty builder followed by append
                                // gives prefix + estado; with a map value of "AB", the suffix
                                // becomes "ab" after the prefix.
                                BigDecimal percIcms = sql.getBigDecimal(new StringBuilder()
                                        .insert(0, XorStringDecoderB.decode("")).append(estado).toString());

                                BigDecimal percRedicms = sql.getBigDecimal(new StringBuilder()
                                        .insert(0, XorStringDecoderB.decode("")).append(estado).toString());

                                BigDecimal percIcmsst = sql.getBigDecimal(new StringBuilder()
                                        .insert(0, XorStringDecoderB.decode("")).append(estado).toString());

                                BigDecimal percRedIcmsst = sql.getBigDecimal(new StringBuilder()
                                        .insert(0, XorStringDecoderB.decode("")).append(estado).toString());

                                // The same name pattern, read as text rather than as a number.
                                String st = sql.getString(new StringBuilder()
                                        .insert(0, XorStringDecoderB.decode("")).append(estado).toString());

								// A pair is kept when at least one of the five values is set.
								// Example: all four numbers null or zero and st empty means it is
								// skipped; percIcms zero but st non-empty means it is included,
								// with the zero stored as read.
								if (!Util.bigDecimalNullOrZero(percIcms)
                                        || !Util.bigDecimalNullOrZero(percRedicms)
										|| !Util.bigDecimalNullOrZero(percIcmsst)
										|| !Util.bigDecimalNullOrZero(percRedIcmsst)
										|| !Util.stringNullOrEmpty(st))
                                {
									// A fresh object is built for each kept pair, so no state
									// carries over between states or rows.
									CfopEstado cfopEstado = new CfopEstado();
									cfopEstado.setIdEstado(entry.getKey());
									// The parent id comes from the current row of the wide query,
									// so every state kept from one row shares the same parent.
									cfopEstado.setIdCfopPai(sql.getLong(""));
									cfopEstado.setPercIcms(percIcms);
									cfopEstado.setPercIcmsst(percIcmsst);
									cfopEstado.setPercRedicms(percRedicms);
									cfopEstado.setPercRedicmsst(percRedIcmsst);
									cfopEstado.setSt(st);

									// Inclusion goes through the singleton business-rule object; a
									// UnicoMensagemUsuarioException thrown here leaves afterAction
									// and stops the remaining pairs from being processed.
									CfopEstadoCommonRN.getInstance()
											.incluir(cfopEstado, null);
								}
							}
						}
						// Reached only after every row has been walked.
						sql.close();
					}
				}
			}

			// Empty: nothing happens after update actions.
			@Override
			public void afterUpdateAction(Tabela tabela, int acao)
					throws UnicoMensagemUsuarioException {
			}

			// Empty: nothing is checked before an action.
			@Override
			public void beforeAction(Tabela table, int acao)
					throws UnicoMensagemUsuarioException {
			}

			// Empty: nothing is checked before update actions.
			@Override
			public void beforeUpdateAction(Tabela tabela, int acao)
					throws UnicoMensagemUsuarioException {
			}
		});
	}

	/**
	 * Declares a single unique key over the three decoded names passed below.
	 */
	@Override
	protected void adicionaChavesUnicas() {
		addChaveUnica(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""));
	}

	/**
	 * Declares eight foreign keys, each with the same four-argument shape whose last argument is
	 * an empty literal.
	 */
	@Override
	protected void adicionaChavesEstrangeiras() {
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), "");
		// descricao is chained on the value addChaveEstrangeira returns, and only the last two
		// keys receive it.
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), "")
				.descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), "")
				.descricao(XorStringDecoderB.decode(""));
	}
}
