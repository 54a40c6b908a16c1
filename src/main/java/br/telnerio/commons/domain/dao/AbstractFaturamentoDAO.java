/*
 * Runs lookups and aggregate queries against the table named by getTabela for any
 * AbstractFaturamento subtype, on top of the inherited helpers buscarPor, buscarLista and
 * transformarSqlParaListaMap. Most methods follow one sequence: build a USelect from columns,
 * references, conditions and grouping, wrap it in Sql, call executaQuery, read rows with next and
 * a typed getter, then close. The remaining finders only pass Condicao filters to the inherited
 * single or list lookups. Results come back as a single value, a list, a joined string or a
 * boolean derived from a count.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

@SuppressWarnings("unchecked")
public abstract class AbstractFaturamentoDAO<E extends AbstractFaturamento> extends AbstractDAO<E> {
	
	@Override
	public String getTabela() {
		// Most queries below target this name; buscaListaUtimoFaturamentoPorCliente and
		// buscaPorIdItem pass their own table name to USelect instead.
		return XorStringDecoderB.decode("");
	}
	
	/**
	 * Returns null when no row matches the code; otherwise it reads the integer column from the
	 * first row only.
	 */
	public Integer getStatus(Long codigo) {
		USelect usql = new USelect(getTabela());
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia(""));
		usql.add(new Condicao("", Operador.IGUAL, codigo));
		
		Sql sql = new Sql(usql);
		Integer status = null;
		
		sql.executaQuery();
		if (sql.next()) {
			status = sql.getInt(XorStringDecoderB.decode(""));
		}
		
		sql.close();
		
		return status;
	}

	/**
	 * Computes the next code as the column MAX plus one, counting only rows whose document type
	 * differs from PREVENDA.
	 */
	public Long getCodigo() {
		
		USelect usql = new USelect(this.getTabela());
		usql.add(new ColunaSQL(Funcao.MAX, "", XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoDocumentoDAV.PREVENDA.getId().intValue()));
		
		Sql sql = new Sql(usql);
		
		// last stays 0 when the query returns no row, which falls into the branch that yields 1.
		Long last = 0L, codigochave = 0L;
		sql.executaQuery();
		if (sql.next()) {
			last = sql.getLong(1);
		}

		// For example, a maximum of 41 returns 42; when Util.longNullOuZero(last) is true the
		// result is 1 instead.
		if (!Util.longNullOuZero(last)) {
			last = last + 1;
			codigochave = last;
		} else {
			codigochave = 1L;
		}
		sql.close();
		return codigochave;
	}

	/**
	 * Returns one MAX value per group, restricted to the given document type and to dates from de
	 * to ate inclusive.
	 */
	public List<Long> buscaListaUtimoFaturamentoPorCliente(LocalDate de, LocalDate ate, TipoDocumentoDAV tipoDocumentoDAV) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new Referencia(""));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(Funcao.MAX, "", ""));
		usql.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumentoDAV.getId().intValue()));
		usql.add(new Condicao( "", Operador.MAIOR_IGUAL_QUE, de));
		usql.add(new Condicao( "", Operador.MENOR_IGUAL_QUE, ate));
		usql.add(new Agrupamento( XorStringDecoderB.decode("")));
		
		Sql sql = new Sql(usql);
		List<Long> faturamentos = new ArrayList<Long>();
		sql.executaQuery();
		while (sql.next()) {
			long codigo = sql.getLong("");
			// Groups whose maximum reads as 0 are left out of the list, so a group with no value
			// adds nothing.
			if (codigo != 0L) {
				faturamentos.add(codigo);
			}
		}
		sql.close();
		return faturamentos;
	}
	
	/**
	 * Counts distinct values among the given documents and reports whether that count differs from
	 * one.
	 */
	public boolean isClientesDiferentes(List<Long> codigoDocumentos) {

		USelect usql = new USelect(this.getTabela());
		usql.add(new ColunaSQL(Funcao.COUNT_DISTINCT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(""));
		usql.add(new Condicao("", Operador.CONTIDO_EM, codigoDocumentos.toArray(new Long[codigoDocumentos.size()])));
		
		Sql sql = new Sql(usql);

		long clientes = 0L;
		sql.executaQuery();
		// Only the last row read is kept; the aggregate is expected to yield a single row.
		while (sql.next()) {
			clientes = sql.getLong(XorStringDecoderB.decode(""));
		}

		// A zero count is treated as one, so an unmatched list returns false; a count of 2 returns
		// true.
		if (clientes == 0) {
			clientes = 1;
		}

		sql.close();

		return (clientes != 1);

	}

	/**
	 * Rows with status CANCELADO are excluded, so a cancelled record with the same value is not
	 * returned.
	 */
	public E buscarPorPedidoCliente(String pedidoCliente) {
		return this.buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pedidoCliente), new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusDAV.CANCELADO.getId().intValue()));
	}

	public E buscarPorCodigoLong(Long codigo) {
		return this.buscarPor(new Condicao("", Operador.IGUAL, codigo));
	}

	public E buscarPorCodigoETipoDocumento(Long codigo, TipoDocumentoDAV tipo) {
		return this.buscarPor(new Condicao("", Operador.IGUAL, codigo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId().intValue()));
	}

	/**
	 * Returns the MAX of one date column over the given codes, or null when the query yields no
	 * row.
	 */
	public LocalDate buscaMaiorData(List<Long> codigoDocumentos) {
		
		USelect usql = new USelect(this.getTabela());
		usql.add(new ColunaSQL(Funcao.MAX, "", ""));
		usql.add(new Referencia(""));
		usql.add(new Condicao("", Operador.CONTIDO_EM, codigoDocumentos.toArray(new Long[codigoDocumentos.size()])));
		
		Sql sql = new Sql(usql);
		LocalDate data = null;
		sql.executaQuery();
		if (sql.next()) {
			data = sql.getDate("");
		}
		sql.close();
		
		return data;
		
		
	}

	public E buscarPorCodigoUnico(String codigo) {
		return this.buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
	}

	/**
	 * Resolves in two steps: the first query reads a single value from a separate table for the
	 * given code, then that value is used as the code for the entity lookup through buscarPor.
	 */
	public E buscaPorIdItem(Long codigo) {
		
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia(""));
		usql.add(new Condicao("", Operador.IGUAL, codigo));
		
		Sql sql = new Sql(usql);
		// executaValorQuery applies the lambda to the result to extract the value as a Long.
		Long codigoFaturamento = sql.executaValorQuery(rs -> rs.getLong(XorStringDecoderB.decode("")));
		sql.close();
		
		return this.buscarPor(new Condicao("", Operador.IGUAL, codigoFaturamento));

	}

	public Long buscarIdCliente(Long codigo) {

		USelect usql = new USelect(this.getTabela());
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia(""));
		usql.add(new Condicao("", Operador.IGUAL, codigo));
		
		Sql sql = new Sql(usql);
		Long idCliente = null;
		sql.executaQuery();
		
		if (sql.next()) {
			idCliente = sql.getLong(XorStringDecoderB.decode(""));
		}
		
		sql.close();
		
		return idCliente;
		

	}

	/**
	 * Joins the codes matching both the id list and the document type into one string and returns
	 * it.
	 */
	public String buscarCodigosPorListaId(List<Long> codigosDocumento, TipoDocumentoDAV tipoDocumento) {
		
		USelect usql = new USelect(this.getTabela());
		usql.add(new ColunaSQL(""));
		usql.add(new Referencia(""));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Condicao("", Operador.CONTIDO_EM, codigosDocumento.toArray(new Long[codigosDocumento.size()])));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumento.getId().intValue()));
		
		Sql sql = new Sql(usql);
		
		
		StringBuilder codigosDocumentoStr = new StringBuilder(XorStringDecoderB.decode(""));
		
		sql.executaQuery();
		while (sql.next()) {
			
			// A separator is appended only while the builder's content differs from the decoded
			// comparison string, which keeps a separator from being added before the first code.
			if (!codigosDocumentoStr.toString().equals(XorStringDecoderB.decode(""))) {
				codigosDocumentoStr.append(XorStringDecoderB.decode(""));
			}
			codigosDocumentoStr.append(sql.getLong(""));
		}

		// One more decoded string is appended after the loop, whether or not any row was read.
		codigosDocumentoStr.append(XorStringDecoderB.decode(""));
		sql.close();
		return codigosDocumentoStr.toString();
		
		
	}

	public List<E> buscarPedidosMesclados(Long codigoDavPai) {
		return this.buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoDavPai));
	}

	public List<E> buscarDavsGeradas(Long codigoPedido, TipoDocumentoDAV tipo) {
		return this.buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPedido), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId().intValue()));
	}

	/**
	 * Sums three columns over the given codes in one aggregate row and returns that row as a map,
	 * or null if the list is empty.
	 */
	public MapResultSet buscarInformacoesCarga(List<Long> codigoFaturamentos) {

		USelect usql = new USelect(this.getTabela());
		usql.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(""));
		usql.add(new Condicao("", Operador.CONTIDO_EM, codigoFaturamentos.toArray(new Long[0])));

		List<MapResultSet> mapResultSet = this.transformarSqlParaListaMap(usql);

		if (mapResultSet.size() > 0) {
			return mapResultSet.get(0);
		} else {
			return null;
		}

	}
	
	/**
	 * Counts the given documents whose status differs from the requested one; a count of 0 means
	 * every matched document already has that status.
	 */
	public boolean isDavsPossuemMesmoStatus(List<Long> faturamentos, StatusDAV status) {


		USelect usql = new USelect(this.getTabela());
		usql.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
		usql.add(new Referencia(""));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Condicao("", Operador.CONTIDO_EM, faturamentos.toArray(new Long[0])));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, status.getId().intValue()));

		Sql sql = new Sql(usql);
		
		long numeroDeStatusDiferentes = 0L;
		sql.executaQuery();
		
		while(sql.next()) {
			numeroDeStatusDiferentes = sql.getLong(XorStringDecoderB.decode(""));
		}
		
		
		sql.close();
		
		
		if (numeroDeStatusDiferentes == 0) {
			return true;
		} else {
			return false;
		}
		
		
	}

	/**
	 * The method declares its own type parameter E, which hides the class's E, so the result is
	 * cast unchecked to whatever type the caller's assignment expects.
	 */
	public <E extends AbstractFaturamento> E buscarPorCodigoMobile(String codigoMobile) {
		return (E) this.buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoMobile));
	}

}
