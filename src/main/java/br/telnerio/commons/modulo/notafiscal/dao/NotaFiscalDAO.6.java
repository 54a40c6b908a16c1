package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorRanking;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavItemUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavRankingREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.XorStringDecoderB;

public class NotaFiscalDAO extends NotaFiscalCommonDAO {

	@NotNull
	private static DavItemUltimaVendaREST getDavItemUltimaVendaREST(Sql sql) {
		DavItemUltimaVendaREST davItemUltimaVendaREST = new DavItemUltimaVendaREST();

		davItemUltimaVendaREST.setIdRepresentada(sql.getLong(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setIdNota(sql.getLong(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setNumeroNota(sql.getString(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setSerie(sql.getString(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setIdProduto(sql.getLong(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setDescontoSubTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setAcrescimo(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setAcrescimoSubTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setPrecoTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setPrecoUnitario(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setQuantidade(sql.getBigDecimal(""));
		davItemUltimaVendaREST.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setOrdem(sql.getInt(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
		return davItemUltimaVendaREST;
	}

	@NotNull
	private static DavUltimaVendaREST getDavUltimaVendaREST(Sql sql) {
		DavUltimaVendaREST davUltimaVendaREST = new DavUltimaVendaREST();

		davUltimaVendaREST.setIdRepresentada(sql.getLong(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setIdCliente(sql.getLong(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setIdFilial(sql.getLong(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setNumeroNota(sql.getString(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setSerie(sql.getString(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setDataLancamento(sql.getDate(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setIdCondicao(sql.getLong(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setDsCondicao(sql.getString(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setTotalVenda(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setFrete(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setNotaFiscal(sql.getInt(XorStringDecoderB.decode("")) == 2);
		return davUltimaVendaREST;
	}

	private List<MapResultSet> buscarUltimasVendasPorClienteModelo65(Sessao sessao, Long[] idsCliente, List<Long> idsFiliais) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));

		ColunaSQL modeloSegundaGeracaoColuna = new ColunaSQL(XorStringDecoderB.decode(""));
		modeloSegundaGeracaoColuna.setVirtual(true);

		ColunaSQL modeloSATColuna = new ColunaSQL(XorStringDecoderB.decode(""));
		modeloSATColuna.setVirtual(true);

		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(modeloSegundaGeracaoColuna);
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(modeloSATColuna);
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		if (!Util.listNullOrEmpty(idsFiliais)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais.toArray(new Long[0])));
		} else {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
		}
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 1, 31));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsCliente));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Ordem(XorStringDecoderB.decode(""), true));

		List<MapResultSet> resultado = transformarSqlParaListaMap(select);

		for (MapResultSet map : resultado) {
			map.put(XorStringDecoderB.decode(""), false);

			String modeloSegundaGeracao = (String) map.get(XorStringDecoderB.decode(""));

			String modeloSAT = (String) map.get(XorStringDecoderB.decode(""));

			if (!modeloSegundaGeracao.isEmpty() && Util.isApenasNumeros(modeloSegundaGeracao)) {
				map.put(XorStringDecoderB.decode(""), Long.valueOf(modeloSegundaGeracao));
			} else {
				map.put(XorStringDecoderB.decode(""), 0L);
			}

			if (!modeloSAT.isEmpty() && Util.isApenasNumeros(modeloSAT)) {
				map.put(XorStringDecoderB.decode(""), Util.string2BigDecimal(modeloSAT));
			} else {
				map.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
			}
		}
		return resultado;
	}

	public boolean verificaSePossuiNotaInvalidaAtivo(Long idCliente, LocalDate dataInicial, LocalDate dataFinal) {
		List<StatusNotaFiscal> statusNotaFiscal = new ArrayList<>();
		statusNotaFiscal.add(StatusNotaFiscal.NFE_AUTORIZADA);
		statusNotaFiscal.add(StatusNotaFiscal.CANCELADA);
		statusNotaFiscal.add(StatusNotaFiscal.NFE_NEGADA);
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));

		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, statusNotaFiscal));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		boolean next = sql.next();
		sql.close();
		return next;
	}

	/**
	 * Busca as notas fiscais por vendedor no período
	 *
	 * @param idVendedor   idVendedor
	 * @param dataInicial  dataInicial
	 * @param dataFinal    dataFinal
	 * @return List<DavRankingREST>
	 */
	public List<DavRankingREST> buscaNotasFiscaisPorVendedorMobile(Long idVendedor, LocalDate dataInicial, LocalDate dataFinal) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
				StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		select.add(new Ordem("", true));

		return ConversorRanking.getDavRanking(transformarSqlParaListaMap(select));
	}
}
