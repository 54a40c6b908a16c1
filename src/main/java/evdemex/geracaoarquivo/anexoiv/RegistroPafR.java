/*
 * Writes seven record groups, R01 to R07, each into a File under a directory, for the date range
 * and optional ECF serial carried by a RegistroPafRequest. R01 to R06 each build a USelect from
 * columns, references, conditions and orderings and pass it to consumirSQL from
 * AbstractGravaRegistroPaf to be written. R07 runs its query itself because its rows must be
 * merged first. It groups adjacent rows by id, keeps one map per tipo with running amount totals,
 * checks each row's stored hash, and writes each group as unit-separator-delimited lines. The
 * request is the only shared state; the queries that filter by it read it, but none change it.
 */
package evdemex.geracaoarquivo.anexoiv;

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
import evdemex.dto.pdv.RegistroPafRequest;
import evdemex.geracaoarquivo.AbstractGravaRegistroPaf;

import unnamed.StringDecoder;

public class RegistroPafR extends AbstractGravaRegistroPaf {

	/**
	 * Operation type ids for incomplete sale, sale and pre-sale discharge, used as the CONTIDO_EM
	 * filter in registroR04 and registroR05; it is an instance field, so each RegistroPafR builds
	 * its own array.
	 */
	private final Integer[] TIPOS_VENDA = new Integer[]{ 
		TipoOperacao.VENDA_NAO_CONCLUIDA.getId(),
		TipoOperacao.VENDA.getId(),
		TipoOperacao.DESCARGA_PREVENDAS.getId()
	};
	
	/**
	 * Set once by the constructor and read by every query except R01, which takes nothing from the
	 * request.
	 */
	private RegistroPafRequest request;

	public RegistroPafR(RegistroPafRequest req) {
		this.request = req;
	}
	
	/**
	 * Same as gerar(File), but the target directory is a fixed File built here instead of one the
	 * caller passes.
	 */
	public void gerar() {
		gerar(new File(StringDecoder.decode("")));
	}
	
	/**
	 * Produces the groups in fixed order, R01 through R07, each by pairing a File under diretorio
	 * with the method reference that fills its writer.
	 */
	public void gerar(File diretorio) {
		this.gerarArquivo(new File(diretorio, StringDecoder.decode("")), this::registroR01);
		this.gerarArquivo(new File(diretorio, StringDecoder.decode("")), this::registroR02);
		this.gerarArquivo(new File(diretorio, StringDecoder.decode("")), this::registroR03);
		this.gerarArquivo(new File(diretorio, StringDecoder.decode("")), this::registroR04);
		this.gerarArquivo(new File(diretorio, StringDecoder.decode("")), this::registroR05);
		this.gerarArquivo(new File(diretorio, StringDecoder.decode("")), this::registroR06);
		this.gerarArquivo(new File(diretorio, StringDecoder.decode("")), this::registroR07);
	}
	
	/**
	 * The only query without a Condicao, so its output is the same whatever dates or serial the
	 * request holds: every row of the referenced source, in the given ordering.
	 */
	protected void registroR01(BufferedWriter writer)
			throws IOException {
		consumirSQL(writer, new USelect(StringDecoder.decode("")) 
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new Referencia(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode(""))));
	}
	
	/**
	 * Restricts rows with ENTRE to the request's getDataInicial to getDataFinal range, then orders
	 * on four keys.
	 */
	protected void registroR02(BufferedWriter writer)
			throws IOException {
		USelect sql = new USelect(StringDecoder.decode("")) 
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode(""))) 
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(""))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new Referencia(StringDecoder.decode("")))
			.add(new Condicao("", Operador.ENTRE, this.request.getDataInicial(), this.request.getDataFinal()))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")));
		// The serial is compared after EcfNumeroSerie.encrypt, so the matching column must hold
		// serials in that encrypted form; with a null serial no filter is added and rows of every
		// ECF in the date range are written.
		if (this.request.getEcfSerie() != null)
			sql.add( new Condicao(StringDecoder.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(this.request.getEcfSerie())) );
		
		consumirSQL(writer, sql);
	}
	
	/**
	 * Same shape as registroR02: a date range with ENTRE, four orderings, and the optional
	 * encrypted-serial filter added only when a serial is present.
	 */
	protected void registroR03(BufferedWriter writer) 
			throws IOException {
		USelect sql = new USelect(StringDecoder.decode("")) 
			.add(new Referencia(""))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new Condicao("", Operador.ENTRE, this.request.getDataInicial(), this.request.getDataFinal()))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")));
		
		if (this.request.getEcfSerie() != null) 
			sql.add( new Condicao(StringDecoder.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(this.request.getEcfSerie())) );

		consumirSQL(writer, sql);
	}
	
	/**
	 * Besides the date range, keeps only rows whose type is in TIPOS_VENDA and whose flag column
	 * differs from the id of EnumSimNao.SIM, so rows marked SIM are left out.
	 */
	protected void registroR04(BufferedWriter writer)
			throws IOException {
		USelect sql = new USelect(StringDecoder.decode("")) 
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode(""))) 
			.add(new ColunaSQL(""))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new Referencia(StringDecoder.decode("")))
			.add(new Condicao("", Operador.ENTRE, this.request.getDataInicial(), this.request.getDataFinal()))
			.add(new Condicao(StringDecoder.decode(""), Operador.CONTIDO_EM, this.TIPOS_VENDA))
			.add(new Condicao(StringDecoder.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")));
		// Optional serial filter, added only when the request names an ECF, as in the other
		// queries.
		if (this.request.getEcfSerie() != null) 
			sql.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(this.request.getEcfSerie())));

		consumirSQL(writer, sql);
	}
	
	/**
	 * Joins three more references, each given with its join columns, and applies the same type and
	 * SIM filters as registroR04, plus one more column that must differ from 1.
	 */
	protected void registroR05(BufferedWriter writer)
			throws IOException {
		USelect sql = new USelect(StringDecoder.decode("")) 
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode(""))) 
			.add(new ColunaSQL(""))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode(""))) 
			.add(new ColunaSQL(""))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new Referencia(StringDecoder.decode("")))
			.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
			.add(new Referencia("", StringDecoder.decode(""), StringDecoder.decode("")))
			.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
			.add(new Condicao(StringDecoder.decode(""), Operador.ENTRE, this.request.getDataInicial(), this.request.getDataFinal()))
			.add(new Condicao(StringDecoder.decode(""), Operador.CONTIDO_EM, this.TIPOS_VENDA))
			.add(new Condicao(StringDecoder.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()))
			.add(new Condicao(StringDecoder.decode(""), Operador.DIFERENTE, 1))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")));
		
		// Without a serial, all ECFs that match the other conditions are written.
		if (this.request.getEcfSerie() != null) 
			sql.add( new Condicao(StringDecoder.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(this.request.getEcfSerie())) );
		
		consumirSQL(writer, sql);
	}
	
	/**
	 * Uses a half-open range instead of ENTRE: at or after getDataInicial and before getDataFinal
	 * plus one day, so a final day D becomes the bound D+1 and a value with a time late on D still
	 * passes; a further column must be greater than 0.
	 */
	protected void registroR06(BufferedWriter writer)
			throws IOException {
		USelect sql = new USelect(StringDecoder.decode("")) 
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode(""))) 
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new Referencia(StringDecoder.decode("")))
			.add(new Condicao(StringDecoder.decode(""), Operador.MAIOR_IGUAL_QUE, this.request.getDataInicial()))
			.add(new Condicao(StringDecoder.decode(""), Operador.MENOR_QUE, this.request.getDataFinal().plusDays(1L)))
			.add(new Condicao(StringDecoder.decode(""), Operador.MAIOR_QUE, 0))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")));
		
		if (this.request.getEcfSerie() != null) 
			sql.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(this.request.getEcfSerie())));
		
		consumirSQL(writer, sql);
	}
	
	/**
	 * Rows are merged before output: each run of adjacent rows with the same id becomes one group,
	 * and within a group rows with the same tipo fold into one map whose three amounts are summed.
	 */
	protected void registroR07(BufferedWriter writer)
			throws IOException {
		// Holds only the current id's group; LinkedHashMap keeps the tipos in the order first
		// seen, which is the order their lines are written.
		Map<Integer, Map<String, Object>> registros = new LinkedHashMap<Integer, Map<String,Object>>();
		// The id of the group being built; null until the first row, so the first row always
		// starts a group.
		Long atual = null;
		
		USelect sql = new USelect(StringDecoder.decode("")) 
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new ColunaSQL(StringDecoder.decode("")))
			.add(new Referencia(StringDecoder.decode("")))
			.add(new Referencia(StringDecoder.decode("")))
			.add(new Referencia("", StringDecoder.decode(""), StringDecoder.decode("")))
			.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
			.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
			.add(new Condicao(StringDecoder.decode(""), Operador.ENTRE, this.request.getDataInicial(), this.request.getDataFinal()))
			.add(new Condicao(StringDecoder.decode(""), Operador.CONTIDO_EM, 1, 2, 19, 20, 30))
			.add(new Condicao(StringDecoder.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")))
			.add(new Ordem(StringDecoder.decode("")));
		
		// Optional encrypted-serial filter, appended as in the other queries.
		if (this.request.getEcfSerie() != null) 
			sql.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, EcfNumeroSerie.encrypt(this.request.getEcfSerie())));

		// Runs the query here, not through consumirSQL, because rows must be combined before
		// anything is written.
		Sql s = new Sql(sql);
		s.executaQuery();
		
		// Called once, before any row is read.
		gravarTipos(writer, s);
		
		while (s.next()) {
			Long id = s.getLong(StringDecoder.decode(""));
			Integer tipo = s.getInt(StringDecoder.decode(""));
			BigDecimal cancelamento = s.getBigDecimal(StringDecoder.decode(""), 2);
			BigDecimal devolucao = s.getBigDecimal(StringDecoder.decode(""), 2);
			// The row's desconto is its cancelamento plus its devolucao; both must be non-null,
			// since add is called on each.
			BigDecimal desconto = cancelamento.add(devolucao);
			
			// An id change flushes the previous group. Trace for ids 5, 5, 7: row one sets atual
			// to 5 with an empty map, row two joins it, row three writes the id 5 group, clears it
			// and sets atual to 7. Grouping depends on the ordering keeping equal ids adjacent;
			// otherwise one id is split into several groups.
			if (atual == null || !id.equals(atual)) {
				if (registros.size() > 0) {
					this.gravarJson(writer, registros);
					registros.clear();
				}
				atual = id;
			}
			
			// The first row of a tipo in the group seeds a map with sixteen entries, in the order
			// they are put, and that order becomes the column order on output.
			Map<String, Object> registro = registros.get(tipo);
			if (registro == null) {
				registro = new LinkedHashMap<String, Object>(20);
				registro.put(StringDecoder.decode(""), s.getLong(StringDecoder.decode("")));
				registro.put(StringDecoder.decode(""), s.getString(StringDecoder.decode("")));
				registro.put(StringDecoder.decode(""), s.getString(StringDecoder.decode("")));
				registro.put(StringDecoder.decode(""), s.getString(StringDecoder.decode("")));
				registro.put(StringDecoder.decode(""), s.getInt(StringDecoder.decode("")));				
				registro.put(StringDecoder.decode(""), s.getInt(StringDecoder.decode("")));
				registro.put(StringDecoder.decode(""), s.getInt(StringDecoder.decode("")));
				registro.put(StringDecoder.decode(""), s.getInt(StringDecoder.decode("")));
				registro.put(StringDecoder.decode(""), s.getInt(StringDecoder.decode("")));
				registro.put(StringDecoder.decode(""), s.getString(StringDecoder.decode("")));
				registro.put(StringDecoder.decode(""), s.getString(StringDecoder.decode("")));
				registro.put(StringDecoder.decode(""), s.getBigDecimal(StringDecoder.decode("")));
				registro.put(StringDecoder.decode(""), s.getLong(StringDecoder.decode(""))); 
				registro.put(StringDecoder.decode(""), cancelamento);
				registro.put(StringDecoder.decode(""), devolucao);
				registro.put(StringDecoder.decode(""), desconto);
				registros.put(tipo, registro);
			} else {
				// Later rows of the same tipo only add their three amounts to the stored totals;
				// every other field keeps the first row's value. Cancellations of 1.00 and then
				// 2.50 give 3.50.
				registro.put(StringDecoder.decode(""), cancelamento.add( (BigDecimal) registro.get(StringDecoder.decode("")) ));
				registro.put(StringDecoder.decode(""), devolucao.add( (BigDecimal) registro.get(StringDecoder.decode("")) ));
				registro.put(StringDecoder.decode(""), desconto.add( (BigDecimal) registro.get(StringDecoder.decode("")) ));
			}
			
			// Recomputes this row's hash from the live result set and compares it with the stored
			// one; a null stored hash counts as 0, so such a row matches only if the computed hash
			// is also 0.
			long hashReg = HashPafEcf.getInstance().gerarHash(s.getResultSet(), StringDecoder.decode(""));
			Long hash = s.getLong(StringDecoder.decode(""));
			if (hash == null)
				hash = 0L;
			// a row whose stored hash does not match marks the whole record as tampered
			if (hashReg != hash.longValue())
				registro.put(StringDecoder.decode(""), Long.MAX_VALUE );
		}
		
		// Flushes the last group, which the loop never writes because no later id change follows
		// it; an empty result writes nothing here.
		if (registros.size() > 0)
			this.gravarJson(writer, registros);
		
		s.close();
	}
	
	/**
	 * Writes one line per tipo map of the group, in first-seen order.
	 */
	private void gravarJson(BufferedWriter writer, Map<Integer, Map<String, Object>>  registros) 
			throws IOException {
		for (Map<String, Object> r : registros.values()) {
			// Long.MAX_VALUE is the marker registroR07 sets on a hash mismatch; a marked map keeps
			// the marker, and any other map gets a hash computed over its own entries and put back
			// before the values are written.
			long hashCanc = (Long) r.get(StringDecoder.decode(""));
			if (hashCanc != Long.MAX_VALUE) {
				HashPafEcf h = HashPafEcf.getInstance();
				long hash = h.gerarHash(r ,StringDecoder.decode(""));
				r.put(StringDecoder.decode(""), hash);
			}
			
			// Counts written columns, so the separator goes only between values, never before the
			// first or after the last.
			int col = 0;
			for (Map.Entry<String, Object> colunas : r.entrySet()) {
				// columns are separated by the unit separator character
				if (col > 0)
					writer.append('\u001f');
				// A null value is written as empty text, so a missing value still takes up its
				// column and the column count stays the same.
				if (colunas.getValue() == null)
					writer.append("");
				else
					writer.append(colunas.getValue().toString());
				
				col++;
			}
			// Each map ends with CRLF, whatever the platform's line separator is.
			writer.append("\r\n");
		}
	}
}
