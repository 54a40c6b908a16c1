/*
 * Writes seven record files, R01 to R07, covering a request's date range and optionally a single
 * ECF serial. gerar runs the record methods in a fixed order through the inherited gerarArquivo.
 * R01 to R06 each build a USelect from columns, references, conditions and orderings, then pass it
 * to the inherited consumirSQL. R07 reads its rows itself: it groups them by document id and type,
 * sums the debit, credit and total amounts, and checks each source row's hash against its stored
 * checksum. gravarJson then writes each group as one line of values separated by 0x1F. The request
 * is the only state held, and every builder from R02 on reads its dates and serial.
 */
package evdemex.geracaoarquivo.pafecf;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import evdemex.EcfNumeroSerie;
import evdemex.HashPafEcf;
import evdemex.dto.pdv.paf.RegistroPafRequest;
import evdemex.geracaoarquivo.AbstractGravaRegistroPaf;

import unnamed.XorStringDecoderB;

public class RegistroPafR extends AbstractGravaRegistroPaf {

	//Utilizado como filtro nos registros R04 e R05
	private final Integer[] TIPOS_VENDA = new Integer[] {
		TipoOperacao.VENDA_NAO_CONCLUIDA.getId(),
		TipoOperacao.VENDA.getId(),
		TipoOperacao.DESCARGA_PREVENDAS.getId()
	};

	/**
	 * Set once by the constructor and read by each query builder when it runs, so date and serial
	 * changes made to this object before gerar is called are reflected in the output.
	 */
	private RegistroPafRequest request;

	public RegistroPafR(RegistroPafRequest registroPafRequest) {
		request = registroPafRequest;
	}

	public void gerar() {
		// Resolves a default directory from a decoded path and delegates to gerar(File), so both
		// entry points produce the same seven files.
		gerar(new File(XorStringDecoderB.decode("")));
	}

	public void gerar(File fileDir) {
		// Each call pairs a target file inside fileDir with the method that writes its rows. R01
		// is written first and R07 last. An IOException thrown from inside gerarArquivo is handled
		// there, not here.
		gerarArquivo(new File(fileDir, XorStringDecoderB.decode("")), this::registroR01);
		gerarArquivo(new File(fileDir, XorStringDecoderB.decode("")), this::registroR02);
		gerarArquivo(new File(fileDir, XorStringDecoderB.decode("")), this::registroR03);
		gerarArquivo(new File(fileDir, XorStringDecoderB.decode("")), this::registroR04);
		gerarArquivo(new File(fileDir, XorStringDecoderB.decode("")), this::registroR05);
		gerarArquivo(new File(fileDir, XorStringDecoderB.decode("")), this::registroR06);
		gerarArquivo(new File(fileDir, XorStringDecoderB.decode("")), this::registroR07);
	}

	/*
	 * Registro tipo: R01
	 */
	protected void registroR01(BufferedWriter writer) throws IOException {
		// R01 is the only record that ignores the request: it has no date, serial or type filter,
		// so it always selects every row of its source, in the single given order.
		consumirSQL(writer, new USelect(XorStringDecoderB.decode(""))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode("")))
			.add(new Ordem(XorStringDecoderB.decode(""))));
	}

	/*
	 * Registro tipo: R02
	 */
	protected void registroR02(BufferedWriter writer) throws IOException {
		// The date condition uses ENTRE with both request dates as bounds, while the serial
		// condition is added only afterwards and only when a serial is present.
		USelect select = new USelect(XorStringDecoderB.decode(""))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(""))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new Referencia(XorStringDecoderB.decode("")))
			.add(new Condicao("", Operador.ENTRE, request.getDataInicial(), request.getDataFinal()))
			.add(new Ordem(XorStringDecoderB.decode("")) )
			.add(new Ordem(XorStringDecoderB.decode("")))
			.add(new Ordem(XorStringDecoderB.decode("")))
			.add(new Ordem(XorStringDecoderB.decode("")));

		// With no serial in the request, the query is left unfiltered by ECF and covers every
		// serial within the date range.
		if(request.getEcfSerie() != null) {
			// The condition compares against the value returned by EcfNumeroSerie.encrypt, not
			// against the raw serial taken from the request.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(request.getEcfSerie())));
		}

		consumirSQL(writer, select);
	}

	/*
	 * Registro tipo: R03
	 */
	protected void registroR03(BufferedWriter writer) throws IOException {
		// Same shape as R02: a plain date-range query with four orderings, plus the optional
		// serial filter added below.
		USelect select = new USelect(XorStringDecoderB.decode(""))
			.add(new Referencia(""))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new ColunaSQL(XorStringDecoderB.decode("")))
			.add(new Condicao("", Operador.ENTRE, request.getDataInicial(), request.getDataFinal()))
			.add(new Ordem(XorStringDecoderB.decode("")))
			.add(new Ordem(XorStringDecoderB.decode("")))
			.add(new Ordem(XorStringDecoderB.decode("")))
			.add(new Ordem(XorStringDecoderB.decode("")));

			if(request.getEcfSerie() != null) {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(request.getEcfSerie())));
			}

			consumirSQL(writer, select);
	}

	/*
	 * Registro tipo: R04
	 */
	protected void registroR04(BufferedWriter writer) throws IOException {
		// Keeps rows within the date range whose type id is one of the three TIPOS_VENDA ids, and
		// whose flag column differs from the id of EnumSimNao.SIM.
		USelect select = new USelect(XorStringDecoderB.decode(""))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(""))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode("")))
				.add(new Condicao("", Operador.ENTRE, request.getDataInicial(), request.getDataFinal()))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) TIPOS_VENDA))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()))
				.add(new Ordem(XorStringDecoderB.decode("")))
				.add(new Ordem(XorStringDecoderB.decode("")))
				.add(new Ordem(XorStringDecoderB.decode("")));

			// Added after the orderings. The lines above show that the position of a condition
			// within the add chain does not alter which rows the filter keeps.
			if(request.getEcfSerie() != null) {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(request.getEcfSerie())));
			}

			consumirSQL(writer, select);
	}

	/*
	 * Registro tipo: R05
	 */
	protected void registroR05(BufferedWriter writer) throws IOException {
		// Extends the R04 filters with three three-argument Referencia entries and a second
		// exclusion, added in the statement below. The rows must match every one of these
		// conditions together.
		USelect select = new USelect(XorStringDecoderB.decode(""))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(""))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(""))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, request.getDataInicial(), request.getDataFinal()))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) TIPOS_VENDA))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));

				// A second DIFERENTE condition, this time against the literal 1. The orderings are
				// appended to the same select after it.
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1))
				.add(new Ordem(XorStringDecoderB.decode("")))
				.add(new Ordem(XorStringDecoderB.decode("")))
				.add(new Ordem(XorStringDecoderB.decode("")))
				.add(new Ordem(XorStringDecoderB.decode("")));

				if(request.getEcfSerie() != null) {
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(request.getEcfSerie())));
				}

				consumirSQL(writer, select);
	}

	/*
	 * Registro tipo: R06
	 */
	protected void registroR06(BufferedWriter writer) throws IOException {
		// Unlike the records above it, R06 bounds its dates with two separate conditions and also
		// requires a further column to be greater than zero.
		USelect select = new USelect(XorStringDecoderB.decode(""))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode("")))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, request.getDataInicial()))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, request.getDataFinal().plusDays(1)))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0))
				.add(new Ordem(XorStringDecoderB.decode("")))
				.add(new Ordem(XorStringDecoderB.decode("")))
				.add(new Ordem(XorStringDecoderB.decode("")));

		if(request.getEcfSerie() != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(request.getEcfSerie())));
		}

		consumirSQL(writer, select);
	}

	/*
	 * Registro tipo: R07
	 */
	protected void registroR07(BufferedWriter writer) throws IOException {
		// Holds the accumulated rows of the current document only, keyed by type. LinkedHashMap
		// makes gravarJson write the types in the order they first appear.
		Map<Integer, Map<String, Object>> rows = new LinkedHashMap<>();
		// Stays null until the first row is read, so that first row always opens a new group
		// without flushing anything.
		Long lastId = null;

		// Filters by the date range, by a fixed set of five type codes and by the same SIM
		// exclusion used in R04. Grouping below depends on rows with the same id arriving next to
		// each other. If they did not, one document would be written as several groups.
		USelect select = new USelect(XorStringDecoderB.decode(""))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode("")))
				.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, request.getDataInicial(), request.getDataFinal()))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(19), Integer.valueOf(20), Integer.valueOf(30)))
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()))
				.add(new Ordem(XorStringDecoderB.decode("")))
				.add(new Ordem(XorStringDecoderB.decode("")))
				.add(new Ordem(XorStringDecoderB.decode("")))
				.add(new Ordem(XorStringDecoderB.decode("")));

		if(request.getEcfSerie() != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(request.getEcfSerie())));
		}

			Sql sql = new Sql(select);
			sql.executaQuery();
			// Called once the query has run and before any row is read, so whatever it writes
			// comes ahead of all data lines.
			gravarTipos(writer, sql);

			Long id;
			Integer tipo;
			BigDecimal debit;
			BigDecimal credit;
			BigDecimal total;

			while(sql.next()) {
				id = sql.getLong(XorStringDecoderB.decode(""));
				tipo = sql.getInt(XorStringDecoderB.decode(""));
				debit = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
				credit = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
				// This row's total is its debit plus its credit. For example, 10.00 and 2.50 give
				// 12.50.
				total = debit.add(credit);

				// a cada novo documento grava as linhas acumuladas do anterior
				if(lastId == null || !id.equals(lastId)) {
					// On a change of id, the previous document's types are written and then
					// cleared. An empty map is skipped, so nothing is written before the first
					// document.
					if(rows.size() > 0) {
						gravarJson(writer, rows);
						rows.clear();
					}
					lastId = id;
				}

				// Source rows of the same document with the same type merge into one output row.
				Map<String, Object> row = rows.get(tipo);
				if(row == null) {
					row = new LinkedHashMap<>(20);
					// The identifying fields, codes and texts come only from the first source row
					// of each type. Later rows of that type change only the three amount entries.
					row.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));

					row.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
					row.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
					row.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));

					row.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
					row.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
					row.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
					row.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
					row.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));

					row.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
					row.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
					row.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
					row.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));

					row.put(XorStringDecoderB.decode(""), debit);
					row.put(XorStringDecoderB.decode(""), credit);
					row.put(XorStringDecoderB.decode(""), total);
					rows.put(tipo, row);
				} else {
					// Adds this row's amounts to the stored ones. For example, stored debit 10.00,
					// credit 0.00 and total 10.00, plus a row with 5.00 and 2.00, become 15.00,
					// 2.00 and 17.00. The cast requires the stored value to be a BigDecimal, which
					// the first-row branch guarantees.
					row.put(XorStringDecoderB.decode(""), debit.add((BigDecimal) row.get(XorStringDecoderB.decode(""))));
					row.put(XorStringDecoderB.decode(""), credit.add((BigDecimal) row.get(XorStringDecoderB.decode(""))));
					row.put(XorStringDecoderB.decode(""), total.add((BigDecimal) row.get(XorStringDecoderB.decode(""))));
				}

				// Checked once per source row, not per merged row. The hash is computed from the
				// result set's current row and compared with that row's stored checksum.
				long dataDebHash = HashPafEcf.getInstance().gerarHash(sql.getResultSet(), XorStringDecoderB.decode(""));
				Long checksum = sql.getLong(XorStringDecoderB.decode(""));
				// A missing checksum counts as 0, so the row passes only if its computed hash is
				// also 0.
				if(checksum == null) {
					checksum = Long.valueOf(0);
				}
				// Long.MAX_VALUE marca o registro como adulterado
				if(dataDebHash != checksum.longValue()) {
					// Once set on a merged row, the marker stays, because later matching rows
					// never overwrite it. One mismatching source row is enough to mark the whole
					// type for that document.
					row.put(XorStringDecoderB.decode(""), Long.MAX_VALUE);
				}
			}
			// Writes the last document, which no change of id follows. If the query returned no
			// rows, the map is empty and nothing is written.
			if(rows.size() > 0) {
				gravarJson(writer, rows);
			}
			sql.close();
	}

	private void gravarJson(BufferedWriter writer, Map<Integer, Map<String, Object>> rows) throws IOException {
		// Produces one output line per type of the current document, in the map's insertion order.
		for (Map<String, Object> mapValue : rows.values()) {
			long dataHash;
			// Every map must hold a Long in this entry. A missing or non-Long value makes the cast
			// or unboxing below fail.
			Object checksum = mapValue.get(XorStringDecoderB.decode(""));
			// recalcula o hash apenas dos registros nao marcados como adulterados
			if((dataHash = (Long) checksum) != Long.MAX_VALUE) {
				// An unmarked row gets a hash computed over its own entries, replacing the value
				// copied from the query. A row holding Long.MAX_VALUE keeps it and is written with
				// that marker instead of a hash.
				mapValue.put(XorStringDecoderB.decode(""), HashPafEcf.getInstance().gerarHash(mapValue, XorStringDecoderB.decode("")));
			}

			// i only suppresses the separator before the first value, so a row of n entries gets n
			// minus 1 separators.
			int i = 0;
			for (Map.Entry<String, Object> entry : mapValue.entrySet()) {
				if(i > 0) {
					// Fields are separated by the 0x1F control character, not a comma, so text
					// values can contain commas without ambiguity.
					writer.append((char) 0x1f);
				}
				// A null value becomes an empty field rather than the text "null", which keeps the
				// field count constant.
				if(entry.getValue() == null) {
					writer.append("");
				} else {
					writer.append(entry.getValue().toString());
				}
				i++;
			}
			// Each row ends with CR LF regardless of the platform's own line separator.
			writer.append("\r\n");
		}
	}
}
