/*
 * Loads load-document rows and fills in details from other records. getObjeto first maps the row,
 * then chooses one source document by checking, in order, the nota fiscal, operation and order
 * ids; the first that is neither null nor zero wins. It copies number, value, date, volume and
 * weight from the value map that source's business-rule singleton returns. Next it fills the
 * client name and CPF/CNPJ from the entity record if still blank, then the route name and the
 * delivery history. The other methods build conditions or USelect queries on this DAO's table and
 * return lists, single objects or yes/no flags.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoCargaDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaDocumentoHistoricoEntregaRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class CargaDocumentoCommonDAO extends AbstractDAO<CargaDocumento> {

	@Override
	protected CargaDocumento getObjeto(Sql sql) {
		// The base mapping must run first so the ids tested below hold the row's values.
		CargaDocumento cargaDocumento = super.getObjeto(sql);

		// The branch order sets precedence: a row with both a nota fiscal id and an operation id
		// is treated only as a nota fiscal. If no id is set, the type and document fields keep
		// whatever the base mapping gave them.
		if (Util.longNullOuZero(cargaDocumento.getIdNotaFiscal()) == false) {
			// The lookup returns the requested columns keyed in a map, and each value is cast
			// directly below. A column whose type differs from the cast fails with
			// ClassCastException.
			Map<String, Object> map = NotaFiscalCommonRN.getInstance().buscarValoresPorID(cargaDocumento.getIdNotaFiscal(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""));

			cargaDocumento.setTipoCargaDocumento(TipoCargaDocumento.NOTA_FISCAL);
			cargaDocumento.setNumeroNotaFiscal((String) map.get(XorStringDecoderB.decryptWithFixedKey("")));
			cargaDocumento.setSerieNotaFiscal((String) map.get(XorStringDecoderB.decryptWithFixedKey("")));
			cargaDocumento.setValorDocumento((BigDecimal) map.get(XorStringDecoderB.decryptWithFixedKey("")));
			cargaDocumento.setDataDocumento((LocalDate) map.get(XorStringDecoderB.decryptWithFixedKey("")));
			cargaDocumento.setVolume((BigDecimal) map.get(""));
			cargaDocumento.setPesoBruto((BigDecimal) map.get(XorStringDecoderB.decryptWithFixedKey("")));

		} else if (Util.longNullOuZero(cargaDocumento.getIdOperacao()) == false) {
			Map<String, Object> map = OperacaoCommonRN.getInstance().buscarValoresPorID(cargaDocumento.getIdOperacao(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

			// The flag is unboxed and compared with 1, so a null value here throws
			// NullPointerException rather than counting as false.
			boolean isEscritaFiscalLancada = (Integer) map.get(XorStringDecoderB.decryptWithFixedKey("")) == 1;
			// Calling equals on the model id tolerates a missing map value, which gives false.
			boolean isCupomFiscal = ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId().equals(map.get(XorStringDecoderB.decryptWithFixedKey("")));

			cargaDocumento.setTipoCargaDocumento(TipoCargaDocumento.PDV);
			// When the fiscal entry is posted, the number is read from a string column. Otherwise
			// an Integer column is turned into text, so 123 becomes "123".
			cargaDocumento.setNumeroOperacao(isEscritaFiscalLancada ? (String) map.get(XorStringDecoderB.decryptWithFixedKey("")) : ((Integer) map.get(XorStringDecoderB.decryptWithFixedKey(""))).toString());
			// The cupom-fiscal check comes before the fiscal-entry flag, so a SAT coupon always
			// takes its complement from the first column, whether or not the entry is posted.
			cargaDocumento.setComplementoOperacao(isCupomFiscal ? (String) map.get(XorStringDecoderB.decryptWithFixedKey("")) : isEscritaFiscalLancada ? (String) map.get(XorStringDecoderB.decryptWithFixedKey("")) : ((Integer) map.get(XorStringDecoderB.decryptWithFixedKey(""))).toString());
			cargaDocumento.setValorDocumento((BigDecimal) map.get(XorStringDecoderB.decryptWithFixedKey("")));
			cargaDocumento.setDataDocumento((LocalDate) map.get(""));
			cargaDocumento.setNomeCliente((String) map.get(XorStringDecoderB.decryptWithFixedKey("")));
			cargaDocumento.setCnpjCpfCliente((String) map.get(XorStringDecoderB.decryptWithFixedKey("")));
			// Volume and weight are set to zero rather than left null for operation documents, so
			// any sum over them stays defined.
			cargaDocumento.setVolume(BigDecimal.ZERO);
			cargaDocumento.setPesoBruto(BigDecimal.ZERO);
		} else if (Util.longNullOuZero(cargaDocumento.getIdPedido()) == false) {
			// An order supplies its number, value, date, volume and weight. Client data is not
			// taken from it here.
			Map<String, Object> map = PedidoCommonRN.getInstance().buscarValoresPorID(cargaDocumento.getIdPedido(), "", "", "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

			cargaDocumento.setTipoCargaDocumento(TipoCargaDocumento.PEDIDO_FATURAMENTO);
			cargaDocumento.setNumeroPedido((Long) map.get(""));
			cargaDocumento.setValorDocumento((BigDecimal) map.get(""));
			cargaDocumento.setDataDocumento((LocalDate) map.get(""));
			cargaDocumento.setVolume((BigDecimal) map.get(XorStringDecoderB.decryptWithFixedKey("")));
			cargaDocumento.setPesoBruto((BigDecimal) map.get(XorStringDecoderB.decryptWithFixedKey("")));

		}

		// The entity lookup runs only when no earlier branch set a name and a client id exists. In
		// this method only the operation branch sets a name, so nota fiscal and order documents
		// get theirs here.
		if (Util.stringNullOrEmpty(cargaDocumento.getNomeCliente()) && Util.longNullOuZero(cargaDocumento.getIdCliente()) == false) {
			Map<String, Object> map = EntidadeCommonRN.getInstance().buscarValoresPorID(cargaDocumento.getIdCliente(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

			// A legal-person client takes its name from one column, and every other person type
			// from another.
			cargaDocumento.setNomeCliente(TipoPessoa.JURIDICA.getId().equals(map.get(XorStringDecoderB.decryptWithFixedKey(""))) ? (String) map.get(XorStringDecoderB.decryptWithFixedKey("")) : (String) map.get(XorStringDecoderB.decryptWithFixedKey("")));
			cargaDocumento.setCnpjCpfCliente((String) map.get(XorStringDecoderB.decryptWithFixedKey("")));
		}

		// The route name is set only when a route id exists; otherwise the field keeps its mapped
		// value.
		if (Util.longNullOuZero(cargaDocumento.getIdRotaEntrega()) == false)
			cargaDocumento.setNomeRotaEntrega((String) RotaCommonRN.getInstance().buscarValoresPorID(cargaDocumento.getIdRotaEntrega(), XorStringDecoderB.decryptWithFixedKey("")).get(XorStringDecoderB.decryptWithFixedKey("")));

		// History is queried by this document's id on every call, so each mapped row costs at
		// least one more query.
		cargaDocumento.setHistorico(CargaDocumentoHistoricoEntregaRN.getInstance().buscaCargaDocumentoHistorico(cargaDocumento.getId()));

		return cargaDocumento;
	}

	/**
	 * All documents whose load column equals idCarga, with no ordering set here.
	 */
	public List<CargaDocumento> buscarListaPorIdCarga(Long idCarga) {
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCarga));
	}

	/**
	 * Deletes every document of the load within the caller's session, which ties it to that
	 * session's transaction handling.
	 */
	public void excluirListaPorIdCarga(Sessao sessao, Long idCarga) {
		excluirLista(sessao, new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCarga));
	}

	/**
	 * Returns a single document for the nota fiscal. buscarListaDocumentoPorNotaFiscal below uses
	 * the same condition to get all matches.
	 */
	public CargaDocumento buscarDocumentoPorNotaFiscal(Long idNotaFiscal) {
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
	}

	public List<CargaDocumento> buscarListaDocumentoPorNotaFiscal(Long idNotaFiscal) {
		return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
	}

	public CargaDocumento buscarDocumentoPorOperacao(Long idOperacao) {
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idOperacao));
	}

	/**
	 * With LIMIT 1 the query returns at most one row, so the result is true exactly when the table
	 * has any row. The Sql is closed by hand after next().
	 */
	public boolean existeCargaDocumento() {
		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL(""));
		uSelect.setLimit(1);
		Sql sql = new Sql(uSelect);
		sql.executaQuery();
		boolean existeCargaDocumento = sql.next();
		sql.close();
		return existeCargaDocumento;
	}

	/**
	 * Joins the referenced table and keeps only order ids above zero, so documents without an
	 * order are left out. The result has one Long per matching row.
	 */
	public List<Long> buscarListaIdPedidos(Long idCarga) {
		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCarga));
		Sql sql = new Sql(uSelect);

		return sql.executaQuery((rs) -> rs.getLong(XorStringDecoderB.decryptWithFixedKey("")));
	}

	/**
	 * Same filter as buscarListaIdPedidos, narrowed by CODIGO and limited to one row. It returns
	 * false when no row matches, and otherwise whether the first row's id is non-zero.
	 */
	public boolean possuiPedido(Long CODIGO) {
		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, CODIGO));
		uSelect.setLimit(1);
		Sql sql = new Sql(uSelect);

		return sql.executaValorQuery(false, (rs) -> !Util.longNullOuZero(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
	}

	/**
	 * The ids are passed as a Long[] to an IN-style condition. The query returns one string per
	 * joined row, read from a computed column named in the ColunaSQL.
	 */
	public List<String> buscarListaCodigoCarga(List<Long> listaIdCarga) {
		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, listaIdCarga.toArray(new Long[0])));
		Sql sql = new Sql(uSelect);

		return sql.executaQuery(rs -> rs.getString(""));
	}

	/**
	 * Looks up a single row by document id and reports whether its selected column holds a
	 * non-zero value. It returns false when the id matches nothing.
	 */
	public boolean verificaPedidoEmCarga(Long IdCargaDocumento) {
		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IdCargaDocumento));
		uSelect.setLimit(1);
		Sql sql = new Sql(uSelect);
		return sql.executaValorQuery(false, (rs) -> !Util.longNullOuZero(rs.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
	}

}
