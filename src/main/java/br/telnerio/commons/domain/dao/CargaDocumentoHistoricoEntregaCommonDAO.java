/*
 * Maps the delivery-history entries attached to load documents. getObjeto maps a row and then adds
 * the description of its standard history from HistoricoEntregaCommonRN.
 * buscarListaDadosPorCliente runs one joined, ordered query filtered by client. It builds each
 * entry by hand from the row, then loads the matching load document through CargaDocumentoCommonRN
 * to copy its document number.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumentoHistoricoEntrega;
import br.telnerio.commons.domain.pojo.vendas.HistoricoEntrega;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.HistoricoEntregaCommonRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CargaDocumentoHistoricoEntregaCommonDAO extends AbstractDAO<CargaDocumentoHistoricoEntrega> {

	@Override
	protected CargaDocumentoHistoricoEntrega getObjeto(Sql sql) {
		// The base mapping must come first, because the standard-history id used next comes from
		// it.
		CargaDocumentoHistoricoEntrega cargaDocumentoHistoricoEntrega = super.getObjeto(sql);

		HistoricoEntrega historicoEntrega = HistoricoEntregaCommonRN.getInstance().buscarPorId(cargaDocumentoHistoricoEntrega.getIdHistoricoEntregaPadrao());
		// If the lookup finds no standard history, the description is left unset.
		if (historicoEntrega != null)
			cargaDocumentoHistoricoEntrega.setDescricaoHistoricoPadrao(historicoEntrega.getDescricao());

		return cargaDocumentoHistoricoEntrega;
	}

	/**
	 * Rows here are built by the lambda, not by getObjeto, so the description comes from a joined
	 * column instead of a separate lookup.
	 */
	public List<CargaDocumentoHistoricoEntrega> buscarListaDadosPorCliente(Long idCliente) {
		USelect uSelect = new USelect(getTabela());
		uSelect.add(new ColunaSQL("", ""));
		uSelect.add(new ColunaSQL("", ""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// The two references join the related tables, so the client filter and the
		// standard-history description can be read in the same query.
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCliente));
		uSelect.add(new Ordem("", true));

		Sql sql = new Sql(uSelect);
		return sql.executaQuery(rs -> {
			final CargaDocumentoHistoricoEntrega historicoCargaDocumentoEntrega = new CargaDocumentoHistoricoEntrega();
			historicoCargaDocumentoEntrega.setData(rs.getDate(""));
			historicoCargaDocumentoEntrega.setIdHistoricoEntregaPadrao(rs.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			historicoCargaDocumentoEntrega.setDescricaoHistoricoPadrao(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
			historicoCargaDocumentoEntrega.setHistoricoComplementar(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));

			// Each row triggers a separate lookup of its load document. A null result leaves the
			// document number unset but still returns the entry.
			CargaDocumento cargaDocumento = CargaDocumentoCommonRN.getInstance().buscarPorId(rs.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			if (cargaDocumento != null)
				historicoCargaDocumentoEntrega.setNumeroDocumento(cargaDocumento.getNumeroDocumento());

			return historicoCargaDocumentoEntrega;
		});
	}

}
