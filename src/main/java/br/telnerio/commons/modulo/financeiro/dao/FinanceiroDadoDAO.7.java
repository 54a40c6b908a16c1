package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FinanceiroDadoDAO extends FinanceiroDadoCommonDAO {
  /**
   * Busca os financeiros dos eventos informados
   * @param idsEvento
   * @return Lista de FinanceiroDado
   */
  public List<FinanceiroDado> buscaFinanceirosDeEventosOrigem(List<Long> idsEvento) {
    List<FinanceiroDado> retorno = new ArrayList<FinanceiroDado>();

    USelect select = new USelect(getTabela());

    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(""));

    select.add(new Condicao("", Operador.CONTIDO_EM
           , idsEvento.toArray(new Long[0])));

    Sql sql = new Sql(select);
    sql.executaQuery();

    FinanceiroDado financeiroDado;
    while (sql.next()) {
      financeiroDado = new FinanceiroDado();

      financeiroDado.setIdOrigem(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setTipoOrigem(sql.getInt(XorStringDecoderB.decode("")));
      financeiroDado.setEvento(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setId(sql.getLong(""));

      retorno.add(financeiroDado);
    }
    sql.close();
    return retorno; 
  }

  /**
   * Busca os financeiros de pedidos do ecommerce para integração
   * @param idConfiguracaoEcommerce
   * @param dataReferencia
   * @param idFaturadoEcommerce
   * @return Lista de FinanceiroDado
   */
  public List<FinanceiroDado> buscarFinanceiroPedidoEcommerce(Long idConfiguracaoEcommerce, LocalDate dataReferencia, Long idFaturadoEcommerce) {
    List<FinanceiroDado> retorno = new ArrayList<FinanceiroDado>();

    // Subconsultas correlacionadas, incluídas como colunas da consulta principal
    USelect usubquery1 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    usubquery1.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery1.add(new Referencia(XorStringDecoderB.decode(""), ""));
    usubquery1.add(new Condicao("", Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

    USelect usubquery2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    usubquery2.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery2.add(new Referencia(XorStringDecoderB.decode(""), ""));
    usubquery2.add(new Condicao("", Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

    USelect usql = new USelect(getTabela());

    usql.add(new ColunaSQL(""));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(""));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(usubquery1));
    usql.add(new ColunaSQL(usubquery2));

    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 32));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
    usql.add(new Condicao(OperadorLogico.E));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataReferencia));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));
    usql.add(new Condicao(OperadorLogico.OU));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, idFaturadoEcommerce));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));

    Sql sql = new Sql(usql);
    sql.executaQuery();

    FinanceiroDado financeiroDado;
    while (sql.next()) {
      financeiroDado = new FinanceiroDado();

      financeiroDado.setId(sql.getLong(""));
      financeiroDado.setIdOrigem(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setTipo(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setTipoOrigem(sql.getInt(XorStringDecoderB.decode("")));
      financeiroDado.setDocumento(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setParcela(sql.getInt(XorStringDecoderB.decode("")));
      financeiroDado.setVencimento(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setPagamento(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setValor(sql.getBigDecimal(""));
      financeiroDado.setSaldo(sql.getBigDecimal(XorStringDecoderB.decode("")));
      financeiroDado.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setIdConfiguracaoEcommerce(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setCodigoEcommerce(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setCurrentTimeMillis(sql.getLong(XorStringDecoderB.decode("")));

      retorno.add(financeiroDado);
    }

    sql.close();

    return retorno; 
  }

  /**
   * Busca os financeiros de notas fiscais do ecommerce para integração
   * @param idConfiguracaoEcommerce
   * @param dataReferencia
   * @param idFaturadoEcommerce
   * @return Lista de FinanceiroDado
   */
  public List<FinanceiroDado> buscarFinanceiroNotaFiscalEcommerce(Long idConfiguracaoEcommerce, LocalDate dataReferencia, Long idFaturadoEcommerce) {
    List<FinanceiroDado> retorno = new ArrayList<FinanceiroDado>();

    // Subconsultas correlacionadas, incluídas como colunas da consulta principal
    USelect usubquery1 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    usubquery1.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery1.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery1.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

    USelect usubquery2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    usubquery2.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usubquery2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

    USelect usql = new USelect(getTabela());

    usql.add(new ColunaSQL(""));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(""));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    usql.add(new ColunaSQL(usubquery1));
    usql.add(new ColunaSQL(usubquery2));

    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    usql.add(new Condicao(OperadorLogico.E));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
    usql.add(new Condicao(OperadorLogico.OU));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));
    usql.add(new Condicao(OperadorLogico.E));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataReferencia));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));
    usql.add(new Condicao(OperadorLogico.OU));
    usql.add(new Condicao(Separador.ABRE_PARENTESIS));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, idFaturadoEcommerce));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));
    usql.add(new Condicao(Separador.FECHA_PARENTESIS));

    Sql sql = new Sql(usql);
    sql.executaQuery();

    FinanceiroDado financeiroDado;
    while (sql.next()) {
      financeiroDado = new FinanceiroDado();

      financeiroDado.setId(sql.getLong(""));
      financeiroDado.setIdOrigem(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setTipo(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setTipoOrigem(sql.getInt(XorStringDecoderB.decode("")));
      financeiroDado.setDocumento(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setParcela(sql.getInt(XorStringDecoderB.decode("")));
      financeiroDado.setVencimento(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setPagamento(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setValor(sql.getBigDecimal(""));
      financeiroDado.setSaldo(sql.getBigDecimal(XorStringDecoderB.decode("")));
      financeiroDado.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
      financeiroDado.setEvento(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setIdConfiguracaoEcommerce(sql.getLong(XorStringDecoderB.decode("")));
      financeiroDado.setCodigoEcommerce(sql.getString(XorStringDecoderB.decode("")));
      financeiroDado.setCurrentTimeMillis(sql.getLong(XorStringDecoderB.decode("")));

      retorno.add(financeiroDado);
    }

    sql.close();

    return retorno; 
  }
}
