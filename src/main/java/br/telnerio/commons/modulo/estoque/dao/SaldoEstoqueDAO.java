/*
 * Queries and deletes stock balance rows of the table returned by the inherited getTabela,
 * building each query with the USelect builder and running it through Sql. Every query method
 * follows one path: add ColunaSQL columns, Referencia joins and Condicao filters, then Agrupamento
 * and Ordem entries, execute, read each row by column label, and close the Sql.
 * getSelectProdutosEstoque only builds its USelect and returns it unexecuted.
 * getProdutosComEstoque and buscarListaScanntech each run a first query only to collect ids, which
 * they then pass to the inherited buscarLista. Two report methods turn rows into formatted text
 * lines grouped in a map, and both swap some joins when the ESTOQUE_PRODUTO_FILIAL feature is
 * active.
 */
package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.OperadorNumeros;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.SaldoEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.SaldoEstoqueAccera;
import br.telnerio.commons.modulo.r2d2rest.pojo.SaldoEstoqueVariacaoREST;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.Format;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Extends SaldoEstoqueCommonDAO for getTabela, buscarLista and excluirLista, which the methods
 * here use to name the root table or to load and delete whole SaldoEstoque rows; the class
 * declares no fields, so calls do not depend on each other or on call order.
 */
public class SaldoEstoqueDAO extends SaldoEstoqueCommonDAO
{

  /**
   * Returns a SUM for codigoProduto across the given filiais, limited to rows where a further
   * column equals 0. The sum is grouped by one column, so more than one row may come back; only
   * the first row is read, and with no row at all the result is BigDecimal.ZERO rather than null.
   */
  public BigDecimal getQuantidade(List<Filial> filiais, Long codigoProduto)
  {
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(Funcao.SUM, "", ""));

    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            new String[] {
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
            }));
    select.add(
        new Referencia(
            XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new Referencia(
            XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new Referencia(
            XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    // filiais is converted with toArray unconditionally, so a null list throws
    // NullPointerException here; the cast to AbstractPojo[] picks the Condicao form that takes
    // pojos, and an empty list gives a CONTIDO_EM over zero elements.
    select.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoProduto));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
    // Grouping by this column is what lets the SUM aggregate sit beside it in the select list.
    select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

    Sql sql = new Sql(select);
    sql.executaQuery();

    BigDecimal saldo = BigDecimal.ZERO;
    if (sql.next())
    {
      // The second argument of getBigDecimal is an int read from another column of the same row.
      saldo =
          sql.getBigDecimal(
              "", sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
    }
    sql.close();

    return saldo;
  }

  /**
   * Deletes through excluirLista with up to two CONTIDO_EM filters, one on filiais and one on
   * product ids. A null or empty list adds no filter, so it widens the delete instead of matching
   * nothing. Example: filiais [A, B] with produtos empty gives one condition on A and B covering
   * every product; both lists empty pass an empty Condicao array, leaving the scope to
   * excluirLista.
   */
  public void limparSaldoEstoque(Sessao sessao, List<Filial> filiais, List<Long> produtos)
  {
    List<Condicao> condicoes = new ArrayList<>();
    if (!Util.listNullOrEmpty(filiais))
      condicoes.add(
          new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));

    if (!Util.listNullOrEmpty(produtos))
      condicoes.add(
          new Condicao(
              XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, produtos.toArray(new Long[produtos.size()])));

    this.excluirLista(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
  }

  /**
   * Works in two queries: the first joins three references and collects one Long per row whose
   * selected value is not zero for codigoFilial and the type's id, and the second hands those ids
   * to buscarLista to load whole SaldoEstoque objects. tipoProduto must not be null, since getId
   * is called on it.
   */
  public List<SaldoEstoque> getProdutosComEstoque(Long codigoFilial, TipoProduto tipoProduto)
  {
    // Ids are collected without grouping, so the same id can appear more than once in the list
    // passed on.
    List<Long> produtos = new ArrayList<Long>();

    USelect select = new USelect(getTabela());

    select.add(new ColunaSQL("", ""));
    select.add(new Referencia(""));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new Referencia(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao("", Operador.DIFERENTE, BigDecimal.ZERO));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoFilial));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoProduto.getId()));

    Sql sql = new Sql(select);
    sql.executaQuery();

    while (sql.next())
      produtos.add(sql.getLong(""));

    sql.close();

    // When the first query finds no row, the CONTIDO_EM list passed here is empty.
    return buscarLista(
        new Condicao("", Operador.CONTIDO_EM, produtos.toArray(new Long[produtos.size()])));
  }

  /**
   * Builds and returns the query without executing it, so no Sql is opened or closed here. Several
   * columns take a two-element String array as their third argument, the same form used by other
   * methods of this class.
   */
  public USelect getSelectProdutosEstoque(Long[] idsProdutosIgnorar)
  {
    USelect select = new USelect(this.getTabela());

    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            "",
            XorStringDecoderB.decryptWithFixedKey(""),
            new String[] {
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
            }));
    select.add(
        new ColunaSQL(
            "",
            XorStringDecoderB.decryptWithFixedKey(""),
            new String[] {
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
            }));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            new String[] {
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
            }));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            new String[] {
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
            }));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            new String[] {
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
            }));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new Referencia(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new Referencia(
            XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""),
            new String[] {
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
            }));

    // A null or empty idsProdutosIgnorar adds no NAO_CONTIDO_EM filter, so no product is excluded;
    // otherwise the listed ids are left out.
    if (!Util.arrayNullOrEmpty(idsProdutosIgnorar))
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, idsProdutosIgnorar));

    // The filter reads: a non-zero test, E, then a parenthesised group holding a flag equal to
    // EnumSimNao.NAO's id, OU an inner group with a flag equal to EnumSimNao.SIM's id plus a
    // second non-zero test.
    select.add(new Condicao("", Operador.DIFERENTE, BigDecimal.ZERO));
    select.add(new Condicao(OperadorLogico.E));
    // The outer parentheses keep the OU inside the group; without them, since SQL binds AND
    // tighter than OR, a row failing the first non-zero test could still match through the inner
    // SIM branch.
    select.add(new Condicao(Separador.ABRE_PARENTESIS));

    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    // No logical operator is added between these two conditions, nor between the optional
    // exclusion and the first non-zero test; they are joined however USelect joins adjacent
    // conditions.
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, BigDecimal.ZERO));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));

    // The three Ordem entries sort in the order they are added, the first being the primary sort
    // key.
    select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

    return select;
  }

  /**
   * Maps each result row to a SaldoEstoqueAccera carrying four strings and a quantity. Filters are
   * one joined column equal to 0, the filial equal to idFilial, and an inclusive date range whose
   * bounds are each optional.
   */
  public List<SaldoEstoqueAccera> buscarSaldoEstoqueIntegracaoAccera(Long idFilial, LocalDate dataInicio, LocalDate dataTermino)
  {
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
    select.add(new ColunaSQL(""));

    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));

    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    
    // A null dataInicio or dataTermino leaves that side of the range open, and with both null no
    // date filter is added; a given bound is inclusive, because MAIOR_IGUAL_QUE and
    // MENOR_IGUAL_QUE are used.
    if (dataInicio != null)
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
    
    if (dataTermino != null)
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataTermino));
    
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    
    select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

    Sql sql = new Sql(select);

    // This executaQuery form takes a row mapper and collects what it returns into the list, one
    // element per row, in the order set by the two Ordem entries.
    List<SaldoEstoqueAccera> relatorio = sql.executaQuery(rs -> {
      SaldoEstoqueAccera saldoEstoqueAccera = new SaldoEstoqueAccera();

      saldoEstoqueAccera.setCnpjFornecedor(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
      saldoEstoqueAccera.setCnpjFilial(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
      saldoEstoqueAccera.setCodigoProduto(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
      saldoEstoqueAccera.setCodigoBarras(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
      saldoEstoqueAccera.setQuantidade(rs.getBigDecimal(""));

      return saldoEstoqueAccera;
    });

    return relatorio;
  }

  /**
   * Returns one page of SaldoEstoque rows: the first query picks up to quantidade values greater
   * than ultimoIdProduto, and buscarLista then loads full rows for them. Two correlated subqueries
   * are joined in: the count from varietyCount must be greater than 0, and a column reached
   * through the varieties reference must be null.
   */
  public List<SaldoEstoque> buscarListaScanntech(Long[] idProdutosIgnorar, Long ultimoIdProduto, int quantidade)
  {
    USelect varieties =
        new USelect(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""));
    varieties.add(
        new ColunaSQL(
            "",
            XorStringDecoderB.decryptWithFixedKey("")));
    varieties.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    varieties.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    varieties.add(new Referencia(""));
    // IGUAL_REFERENCIA_EXTERNA ties a column of this subquery to a column of the enclosing query,
    // which makes the subquery correlated, evaluated against each outer row.
    varieties.add(
        new Condicao(
            XorStringDecoderB.decryptWithFixedKey(""),
            Operador.IGUAL_REFERENCIA_EXTERNA,
            XorStringDecoderB.decryptWithFixedKey("")));
    varieties.add(
        new Condicao(
            XorStringDecoderB.decryptWithFixedKey(""),
            Operador.IGUAL_REFERENCIA_EXTERNA,
            XorStringDecoderB.decryptWithFixedKey("")));
    varieties.add(
        new Condicao(
            "", Operador.IGUAL_REFERENCIA_EXTERNA, ""));

    // Counts rows correlated to the outer query through one IGUAL_REFERENCIA_EXTERNA condition;
    // the main query keeps only rows where this count is above 0.
    USelect varietyCount =
        new USelect(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""));
    varietyCount.add(
        new ColunaSQL(
            Funcao.COUNT,
            "",
            XorStringDecoderB.decryptWithFixedKey("")));
    varietyCount.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    varietyCount.add(
        new Condicao(
            XorStringDecoderB.decryptWithFixedKey(""),
            Operador.IGUAL_REFERENCIA_EXTERNA,
            XorStringDecoderB.decryptWithFixedKey("")));

    USelect select = new USelect(this.getTabela());
    select.add(new ColunaSQL(""));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(varietyCount, XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idProdutosIgnorar));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(""));
    select.add(new Referencia(varieties, XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
    select.add(new Condicao("", Operador.MAIOR_QUE, ultimoIdProduto));
    // setLimit caps the first query at quantidade rows, which also keeps the index below within
    // the array sized by quantidade. Example: quantidade 3 and ultimoIdProduto 10 could return 11,
    // 12 and 15; a following call with ultimoIdProduto 15 then continues after them.
    select.setLimit(quantidade);
    select.add(new Ordem("", false));

    // the parameter array is reused to hold the ids of the page that was found
    idProdutosIgnorar = new Long[quantidade];
    // i counts rows read; when fewer than quantidade rows return, the remaining slots stay null
    // and go into the CONTIDO_EM list as they are. Example: quantidade 3 with rows 11 and 12 gives
    // [11, 12, null]. A negative quantidade makes new Long[] throw NegativeArraySizeException.
    int i = 0;
    // try-with-resources closes the Sql when the block ends, also when reading throws, and before
    // the second query runs.
    try (Sql sql = new Sql(select)) {
      sql.executaQuery();
      while (sql.next()) idProdutosIgnorar[i++] = sql.getLong("");
    }
    // The loaded rows are sorted by the same Ordem as the paging query.
    return this.buscarLista(
        new Ordem("", false), new Condicao("", Operador.CONTIDO_EM, idProdutosIgnorar));
  }

  /**
   * Returns one SaldoEstoqueVariacaoREST per row, with no grouping, carrying product id, variation
   * order, filial id and balance; an empty result gives an empty list, never null.
   */
  public List<SaldoEstoqueVariacaoREST> buscaEstoqueVariacoesPorProduto(boolean somentePositivos)
  {
    List<SaldoEstoqueVariacaoREST> retorno = new ArrayList<>();

    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL("", ""));
    // Rows where this column is 0 are always excluded. somentePositivos adds a greater-than-zero
    // test on the balance column; when false, no test on that column is added, so zero and
    // negative values of it stay in.
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 0));

    if (somentePositivos)
      select.add(new Condicao("", Operador.MAIOR_QUE, BigDecimal.ZERO));

    Sql sql = new Sql(select);
    sql.executaQuery();
    while (sql.next())
    {
      SaldoEstoqueVariacaoREST variacao = new SaldoEstoqueVariacaoREST();

      variacao.setIdProduto(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
      variacao.setOrdemVariacao(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
      variacao.setIdFilial(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
      variacao.setSaldoVariacao(sql.getBigDecimal(""));

      retorno.add(variacao);
    }

    sql.close();

    return retorno;
  }

  /**
   * Builds text lines for products outside their limits, grouped in a map. The quantity column,
   * minimum column and join start in one form and are replaced by four-argument Referencia and
   * array-form ColunaSQL variants when ESTOQUE_PRODUTO_FILIAL is active; in that mode a non-null,
   * non-zero idFilial also adds an extra join filtered by that filial.
   */
  public Map<String, List<String>> buscaProdutosForaLimites(Long idFilial) {
    USelect select = new USelect(getTabela());
    // These defaults are built before the feature check because the later select.add calls use
    // whichever objects the variables hold once the check is done.
    ColunaSQL quantidade = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    ColunaSQL limiteMinimo = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    Referencia associacao = new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
      if (!Util.longNullOuZero(idFilial)) {
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
      }

      quantidade = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")});
      limiteMinimo = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")});
      associacao = new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(quantidade);
    select.add(limiteMinimo);
    select.add(new ColunaSQL(""));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
    select.add(associacao);
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(OperadorLogico.E));

    // The limit test reads ((first column > 0 E a MENOR_QUE comparison) OU (second column > 0 E a
    // MAIOR_QUE comparison)), each comparison taking two columns through OperadorNumeros; a column
    // equal to 0 fails its > 0 test and switches that branch off.
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao("", OperadorNumeros.MENOR_QUE, XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao("", OperadorNumeros.MAIOR_QUE, XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));

    // A non-null, non-zero idFilial restricts rows to that filial whatever the feature state; null
    // or 0 keeps every filial.
    if (!Util.longNullOuZero(idFilial)) {
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    }

    select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

    Sql sql = new Sql(select);
    sql.executaQuery();

    Map<String, List<String>> estoquesForaLimite = new HashMap<>();

    while (sql.next()) {
      // The scale is read per row, so rounding and the DecimalFormat mask can differ between
      // products. Example with escala 2 under HALF_EVEN: 3.145 becomes 3.14 and 3.155 becomes
      // 3.16.
      int escala = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
      BigDecimal quantidadeAtual = sql.getBigDecimal("").setScale(escala, RoundingMode.HALF_EVEN);
      BigDecimal limiteAtualMinimo = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(escala, RoundingMode.HALF_EVEN);
      BigDecimal limiteAtualMaximo = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(escala, RoundingMode.HALF_EVEN);

      // Only the minimum is compared in Java; a row not below it is reported with its maximum.
      // Example: minimum 5.00 and maximum 20.00; quantity 3.00 reports the minimum, quantity 25.00
      // reports the maximum.
      boolean ehEstoqueMenorMinimo = quantidadeAtual.compareTo(limiteAtualMinimo) < 0;

      // The formatter is rebuilt per row from Util.getMascaraQuantidade because the scale can
      // change from row to row.
      String quantidadeFormatada = Util.getMascaraQuantidade(escala);
      Format formatter = new DecimalFormat(quantidadeFormatada);

      String limite = ehEstoqueMenorMinimo
        ? new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(formatter.format(limiteAtualMinimo)).append(XorStringDecoderB.decryptWithFixedKey("")).toString()
        : new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(formatter.format(limiteAtualMaximo)).append(XorStringDecoderB.decryptWithFixedKey("")).toString();

      String line = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
          .append(XorStringDecoderB.decryptWithFixedKey("")).append(formatter.format(quantidadeAtual)).append(XorStringDecoderB.decryptWithFixedKey("")).append(limite).append(XorStringDecoderB.decryptWithFixedKey("")).toString();

      // computeIfAbsent creates the list on the first line for a key and appends afterwards, so
      // each list keeps the order of the query's Ordem; the HashMap itself keeps no key order.
      estoquesForaLimite.computeIfAbsent(XorStringDecoderB.decryptWithFixedKey(""), k -> new ArrayList<>()).add(line);
    }

    sql.close();

    return estoquesForaLimite;
  }

  /**
   * Lists groups whose summed balance is exactly zero or negative, as text lines in a map. The SQL
   * filters only by flags, filial and the chosen join; the balance test runs in Java after the sum
   * is rounded to each row's scale.
   */
  public Map<String, List<String>> buscaProdutosSaldoZeroOuNegativo(Long idFilial, boolean saldoExatamenteZero) {
    USelect select = new USelect(getTabela());

    select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
    select.add(new ColunaSQL(Funcao.SUM, "", ""));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

    if (!Util.longNullOuZero(idFilial)) {
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    }

    // referenciaLoteUnico is used when saldoExatamenteZero is true and referenciaMultiplosLotes
    // otherwise; both are replaced by four-argument forms when ESTOQUE_PRODUTO_FILIAL is active.
    Referencia referenciaLoteUnico = new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    Referencia referenciaMultiplosLotes = new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
      referenciaLoteUnico = new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
      referenciaMultiplosLotes = new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    if (saldoExatamenteZero) {
      select.add(referenciaLoteUnico);
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
    } else {
      select.add(referenciaMultiplosLotes);
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
    }

    if (!Util.longNullOuZero(idFilial)) {
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    }

    // Grouping by these three columns makes SUM give one total per group, so each group yields at
    // most one line.
    select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

    select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

    Sql sql = new Sql(select);
    sql.executaQuery();

    Map<String, List<String>> resultado = new HashMap<>();

    while (sql.next()) {
      int escala = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
      // Rounding happens before the zero test, so small remainders count as zero. Example with
      // escala 0: -0.4 rounds to 0 and is kept only when saldoExatamenteZero is true; -1.5 rounds
      // to -2 under HALF_EVEN and is kept only when it is false.
      BigDecimal saldo = sql.getBigDecimal("").setScale(escala, RoundingMode.HALF_EVEN);

      // keeps only zero balances or only negative balances, depending on the flag
      if (saldoExatamenteZero && saldo.compareTo(BigDecimal.ZERO) != 0) continue;
      if (!saldoExatamenteZero && saldo.compareTo(BigDecimal.ZERO) >= 0) continue;

      StringBuilder linha = new StringBuilder();

      linha.append(XorStringDecoderB.decryptWithFixedKey(""))
          .append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
          .append(XorStringDecoderB.decryptWithFixedKey(""))
          .append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
          .append(XorStringDecoderB.decryptWithFixedKey(""));

      // The formatted balance is appended only in the negative case; in the zero case every kept
      // balance is 0, so the line leaves the value out.
      if (!saldoExatamenteZero) {
        String mascara = Util.getMascaraQuantidade(escala);
        Format formato = new DecimalFormat(mascara);
        linha.append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(formato.format(saldo))
            .append(XorStringDecoderB.decryptWithFixedKey(""));
      }

      // Lines are grouped with computeIfAbsent under the key that this call returns for each row,
      // and each list follows the order of the two Ordem entries.
      resultado.computeIfAbsent(XorStringDecoderB.decryptWithFixedKey(""), k -> new ArrayList<>()).add(linha.toString());
    }

    sql.close();

    return resultado;
  }
}
