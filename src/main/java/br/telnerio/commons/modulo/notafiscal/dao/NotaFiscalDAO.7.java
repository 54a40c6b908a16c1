package br.telnerio.commons.modulo.notafiscal.dao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscalConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.NotaFiscalEntradaAccera;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorRanking;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoRankingREST;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NotaFiscalDAO extends NotaFiscalCommonDAO {

	public List<ProdutoRankingREST> buscaRankingProdutosPorVendedorMobile(Entidade vendedor, Filial filial,
	        LocalDate dataInicial, LocalDate dataFinal) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
		        StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));

		if (dataInicial != null) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}

		if (dataFinal != null) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		return ConversorRanking.getProdutoRanking(transformarSqlParaListaMap(select));
	}

	/*
	 * Se a consulta retornar um id, anula a coluna de referencia dessa nota
	 */
	public void removerNotaFiscalTransferenciaDestino(Long idNotaFiscal) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		idNotaFiscal = new Sql(select).executaValorQuery(rs -> rs.getLong(XorStringDecoderB.decode("")));
		if (!Util.longNullOuZero(idNotaFiscal)) {
			UUpdate update = new UUpdate(getTabela(), getClazz(), idNotaFiscal, new ColunaUPD(XorStringDecoderB.decode(""), (Long) null));
			Sql sql = new Sql(update);
			sql.executaUpdate();
			sql.close();
		}
	}

	public List<NotaFiscalEntradaAccera> buscarListaNFEntradaIntegracaoAccera(LocalDate dataInicial, LocalDate dataFinal) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NORMAL.getId().intValue()));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return new Sql(select).executaQuery(rs -> {
			NotaFiscalEntradaAccera accera = new NotaFiscalEntradaAccera();
			accera.setNumeroNF(rs.getString(XorStringDecoderB.decode("")));
			accera.setAcao(XorStringDecoderB.decode(""));
			accera.setValor(rs.getBigDecimal(XorStringDecoderB.decode("")));
			accera.setQuantidade(rs.getBigDecimal(XorStringDecoderB.decode("")));
			accera.setDataRecebimento(rs.getDate(XorStringDecoderB.decode("")));
			accera.setDataEntradaEstoque(rs.getDate(XorStringDecoderB.decode("")));
			return accera;
		});
	}

	public boolean possuiNotaComStatusEpec() {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_EMITIDA_EPEC.getId().intValue()));
		Sql sql = new Sql(select);
		sql.executaQuery();
		boolean next = sql.next();
		sql.close();
		return next;
	}

	public Map<String, Object> isPermiteGeracaoNFeWeb(Long idNotaFiscal) {
		Map<String, Object> retorno = null;
		USelect select = new USelect(getTabela());

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));

		select.add(new Condicao("", Operador.IGUAL, idNotaFiscal));

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			TipoNotaFiscal tipoNotaFiscal = EnumUtils.getPorId(TipoNotaFiscal.class, sql.getString(XorStringDecoderB.decode("")));
			StatusNotaFiscal statusNotaFiscal = EnumUtils.getPorId(StatusNotaFiscal.class,
			        Integer.valueOf(sql.getInt(XorStringDecoderB.decode(""))));
			TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal = EnumUtils.getPorId(TipoEmissaoNotaFiscal.class,
			        sql.getString(XorStringDecoderB.decode("")));

			retorno = new HashMap<>();
			retorno.put(XorStringDecoderB.decode(""), (sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId().intValue()));
			retorno.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
			retorno.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));
			retorno.put(XorStringDecoderB.decode(""), tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA));
			retorno.put(XorStringDecoderB.decode(""), tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA));
			retorno.put(XorStringDecoderB.decode(""), statusNotaFiscal);
			retorno.put(XorStringDecoderB.decode(""), tipoEmissaoNotaFiscal.equals(TipoEmissaoNotaFiscal.PROPRIA));
		}
		sql.close();

		return retorno;
	}

	public String getNumeroNotaFiscal(Long idNotaFiscal) {
		String retorno = null;
		USelect select = new USelect(getTabela());

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));

		select.add(new Condicao("", Operador.IGUAL, idNotaFiscal));

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			retorno = sql.getString(XorStringDecoderB.decode(""));
		}
		sql.close();

		return retorno;
	}

	public boolean isTodasNotasComStatusDeConsignacao(List<Long> listaIds) {
		boolean statusIncorreto = true;
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao("", Operador.CONTIDO_EM, listaIds.toArray(new Long[] {})));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			statusIncorreto = false;
		}
		sql.close();
		return statusIncorreto;
	}

	public String buscarNumerosNotasConsignadasConcluidas(List<Long> listaIds) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.CONTIDO_EM, listaIds.toArray(new Long[] {})));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscalConsignacaoEntrada.CONCLUIDA.getId()
		        .intValue()));

		Sql sql = new Sql(select);
		sql.executaQuery();
		StringBuilder numerosNotasConsignadasConcluidas = new StringBuilder();
		while (sql.next()) {
			if (numerosNotasConsignadasConcluidas.length() > 0) {
				numerosNotasConsignadasConcluidas.append(XorStringDecoderB.decode(""));
			}
			numerosNotasConsignadasConcluidas.append(sql.getString(XorStringDecoderB.decode("")));
		}
		sql.close();
		return numerosNotasConsignadasConcluidas.toString();
	}

}
