package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

@SuppressWarnings("Duplicates")
public class NotaFiscalDAO extends NotaFiscalCommonDAO {

	public BigDecimal buscaValorFaturadoPorEntidade(Long entidadeId){
		BigDecimal retorno = BigDecimal.ZERO;
		USelect uSql = new USelect(getTabela());
		uSql.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		uSql.add(new Condicao(OperadorLogico.E));
		uSql.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		uSql.add(new Condicao(OperadorLogico.OU));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		uSql.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeId));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

		Sql sql = new Sql(uSql);
		sql.executaQuery();

		if(sql.next()){
			retorno = sql.getBigDecimal("");
		}
		sql.close();

		return retorno;
	}

	public LocalDate getUltimaDataCompraDoCliente(Long idEntidade) {

		USelect uSql = new USelect(getTabela());
		uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		uSql.add(new Ordem(XorStringDecoderB.decode(""), true));

		Sql sql = new Sql(uSql);
		sql.executaQuery();
		LocalDate ultimaDataCompra = null;

		if (sql.next()) {
			ultimaDataCompra = sql.getDate(XorStringDecoderB.decode(""));
		}

		sql.close();
		return ultimaDataCompra;
	}

    public String buscarNumerosNotaFiscalPorListaId(List<Long> listaId) {
        USelect uSql = new USelect(getTabela());

        uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSql.add(new Referencia(""));
	    uSql.add(new Condicao("", Operador.CONTIDO_EM, listaId.toArray(new Long[0])));

        Sql sql = new Sql(uSql);
        sql.executaQuery();

        StringBuilder numeros = new StringBuilder(XorStringDecoderB.decode(""));

        while (sql.next()) {
            if(!numeros.toString().equals(XorStringDecoderB.decode(""))) {
                numeros.append(XorStringDecoderB.decode(""));
            }
	        numeros.append(sql.getInt(XorStringDecoderB.decode("")));
        }

		numeros.append(XorStringDecoderB.decode(""));

		sql.close();
		return numeros.toString();
    }

	public String buscarNumerosNotaFiscalPorIdsItens(List<Long> listaIds) {
		USelect uSql = new USelect(XorStringDecoderB.decode(""));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(""));
		uSql.add(new Condicao("", Operador.CONTIDO_EM, listaIds.toArray(new Long[0])));
		uSql.setDistinct(true);

		Sql sql = new Sql(uSql);
		sql.executaQuery();

		StringBuilder numeros = new StringBuilder(XorStringDecoderB.decode(""));

		while (sql.next()) {
			if(!numeros.toString().equals(XorStringDecoderB.decode(""))) {
				numeros.append(XorStringDecoderB.decode(""));
			}
			numeros.append(sql.getInt(XorStringDecoderB.decode("")));
		}

		numeros.append(XorStringDecoderB.decode(""));

		sql.close();
		return numeros.toString();
	}

	public List<NotaFiscal> buscarNfePorEmissao(LocalDate dataInicio, LocalDate dataFim, Filial filial, Entidade entidade){
	    List<Condicao> listaCondicoes = new ArrayList<>();

	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));

	    if(entidade != null){
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
	    }

	    listaCondicoes.add(new Condicao(OperadorLogico.E));
	    listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));
	    listaCondicoes.add(new Condicao(OperadorLogico.OU));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_NEGADA.getId().intValue()));
	    listaCondicoes.add(new Condicao(OperadorLogico.OU));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.CANCELADA.getId().intValue()));
	    listaCondicoes.add(new Condicao(OperadorLogico.OU));
	    listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
	    listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
	    listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

	    List<NotaFiscal> notas = buscarLista(listaCondicoes.toArray(new Condicao[0]));
	    return notas;
    }

    public List<NotaFiscal> buscarNfsePorEmissao(LocalDate dataInicio, LocalDate dataFim, Filial filial, Entidade entidade){
	    List<NotaFiscal> notas = null;

	    List<Serie> series = SerieRN.getInstance().buscarSeriesNFSe(filial.getId());

	    if (!Util.listNullOrEmpty(series)) {
		    List<Condicao> listaCondicoes = new ArrayList<>();

		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, series.stream().map(Serie::getId).toArray(Long[]::new)));

		    if(entidade != null){
			    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
		    }

		    listaCondicoes.add(new Condicao(OperadorLogico.E));
		    listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFSE_AUTORIZADA.getId().intValue()));
		    listaCondicoes.add(new Condicao(OperadorLogico.OU));
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.CANCELADA.getId().intValue()));
		    listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

		    notas = buscarLista(listaCondicoes.toArray(new Condicao[0]));
	    }

		return notas;
	}

	public List<MapResultSet> buscarNotasFiscaisDIA(int mes, int ano, Filial filial) {
		LocalDate dataInicio = DataHoraFactory.of(ano, mes, 1);
		LocalDate dataFim = DataHoraFactory.of(ano, mes, Util.getUltimoDiaMes(mes, ano));

		USelect uSql = new USelect(getTabela());
		uSql.add(new ColunaSQL(""));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NORMAL.getId().intValue()));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, dataInicio, dataFim));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, filial.getEstado()));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, XorStringDecoderB.decode("")));

		return transformarSqlParaListaMap(uSql);
	}
}
