/*
 * Looks up ReducaoZ records by date range, series, crz, date or UUID. It also reports missing
 * reductions through two native SQL queries that bind a start date, an end date and a series. The
 * neighbour finders pair a strict comparison against crz with an Ordem and a limit of one. Native
 * queries are executed, read, then closed before returning.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.XorStringDecoderB;

public class ReducaoZCommonDAO extends AbstractDAO<ReducaoZ> {

	/**
	 * Each bound is inclusive and applied only when non-null. Passing null for both dates leaves
	 * only the optional series filter.
	 */
	public List<ReducaoZ> buscarReducaoZParaSef(LocalDate dtaIni, LocalDate dtaFin, String serie) {
		List<Condicao> condicoes = new ArrayList<>();
		if (dtaIni != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtaIni));
		}
		if (dtaFin != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtaFin));
		}
		if (serie != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public ReducaoZ buscarReducaoZ(String numeroSerie, int crz) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, crz));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public ReducaoZ buscarReducaoZ(LocalDate data, String numeroSerie) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * data and numeroSerieECF are optional, but crz is a primitive int and always becomes a
	 * condition. Passing 0 therefore matches only rows whose column is 0.
	 */
	public ReducaoZ buscarReducaoZ(LocalDate data, String numeroSerieECF, int crz) {
		List<Condicao> condicoes = new ArrayList<>();
		if (data != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
		}
		if (numeroSerieECF != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerieECF));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, crz));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * A null uuid still adds its condition, with a null value, instead of being skipped. Otherwise
	 * the UUID is compared in its string form.
	 */
	public ReducaoZ buscarPorUUID(String numeroSerieECF, UUID uuid) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerieECF));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uuid == null ? null : uuid.toString()));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** A redução da série com o maior CRZ abaixo do informado (o chamador confere se é o CRZ - 1). */
	public ReducaoZ buscarReducaoZAnterior(String serie, int crz) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, crz));
		// MENOR_QUE excludes crz itself, and buscarPor(1, ...) keeps only the first row of the
		// ordering. With 5, 8 and 12 stored and crz 10, the result is 8, so the caller sees that 9
		// is absent.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** A redução da série com o menor CRZ acima do informado (o chamador confere se é o CRZ + 1). */
	public ReducaoZ buscarReducaoZPosterior(String serie, int crz) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, crz));
		// Mirror of the previous lookup: MAIOR_QUE excludes crz, and the false flag puts the
		// smallest remaining value first. With 5, 8 and 12 stored and crz 6, the result is 8.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), false), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<Map<String, Object>> buscarReducoesZFaltantesAD(LocalDate inicial, LocalDate fim, String serie) {
		// The placeholders are bound by position (start date, end date, series), so the query text
		// must keep that order.
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
		sql.setDate(1, inicial);
		sql.setDate(2, fim);
		sql.setString(3, serie);
		sql.executaQuery();
		List<Map<String, Object>> lista = new ArrayList<>();
		for (MapResultSet linha : transformarSqlParaListaMap(sql)) {
			// Rows are copied into plain HashMaps, so callers get Map<String, Object> values
			// rather than MapResultSet objects.
			lista.add(new HashMap<String, Object>(linha));
		}
		sql.close();
		return lista;
	}

	public HashMap<LocalDate, String> buscarReducoesZFaltantes(LocalDate inicial, LocalDate fim, String serie) {
		HashMap<LocalDate, String> faltantes = new HashMap<>();
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
		sql.setDate(1, inicial);
		sql.setDate(2, fim);
		sql.setString(3, serie);
		sql.executaQuery();
		while (sql.next()) {
			// The map is keyed by the first column's date. When two rows share a date, the later
			// row overwrites the earlier value.
			faltantes.put(sql.getDate(1), sql.getString(2));
		}
		sql.close();
		return faltantes;
	}
}
