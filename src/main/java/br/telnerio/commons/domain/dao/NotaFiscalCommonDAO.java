/*
 * Runs database lookups and a few updates for NotaFiscal rows. Simple lookups pass Condicao
 * filters to the inherited buscarPor and buscarLista helpers. The other methods build a USelect by
 * adding select columns, Referencia joins, Condicao filters in sequence, Ordem entries and an
 * optional limit, then hand it to a Sql object that executes it, is read row by row and is closed.
 * Several entry-note checks share one shape: a correlated subquery on the item table aggregates
 * values per note, Java compares the result against a note-level value, and the ids of notes that
 * fail the test are collected. atualizarDataHoraEmissao pages through the whole table and issues
 * one UUpdate for each row that needs it, while setPossuiCartaCorrecao writes through the
 * inherited alterar.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.OperadorNumeros;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DataValorCompraCliente;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRetornoDataValorCompraCliente;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields, so every method builds its query from scratch and nothing carries over
 * between calls. The table, entity class and query helpers all come from AbstractDAO<NotaFiscal>.
 */
public class NotaFiscalCommonDAO extends AbstractDAO<NotaFiscal> {

  /**
   * Busca a nota fiscal referente a chave informada
   *
   * @param chaveNFe
   */
  public NotaFiscal buscarPorChaveNFe(String chaveNFe) {
    // Passes a single equality Condicao on chaveNFe to the inherited buscarPor, which returns one
    // NotaFiscal.
    return buscarPor(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chaveNFe));
  }

  /**
   * Does the same key lookup as the one-argument overload, narrowed by a second equality on
   * idFilial. Both conditions go to buscarPor together, so a note must match the key and the
   * filial at once.
   */
  public NotaFiscal buscarPorChaveNFe(String chaveNFe, Long idFilial) {
    return buscarPor(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chaveNFe),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
  }

  /**
   * Lists notes that match one equality filter whose column and compared value are both fixed
   * constants. No Ordem is passed, so row order is whatever buscarLista produces.
   */
  public List<NotaFiscal> buscarListaNotaFiscalEntrada() {
    return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        XorStringDecoderB.decryptWithFixedKey("")));
  }

  /**
   * Works like buscarListaNotaFiscalEntrada: one equality filter and no ordering, but here the
   * column is compared against a plain literal instead of a second constant.
   */
  public List<NotaFiscal> buscarListaNotaFiscalSaida() {
    return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
  }

  /**
   * Checks whether a row exists. It selects three columns filtered by idEntidade,
   * TipoNotaFiscal.ENTRADA and TipoEmissaoNotaFiscal.TERCEIROS, but the selected values are never
   * read. The result depends only on whether the query yields a row.
   */
  @SuppressWarnings("unchecked")
  public boolean isEntradaTerceiros(Long idEntidade) {
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao("", Operador.IGUAL, idEntidade));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoNotaFiscal.ENTRADA.getId()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.TERCEIROS.getId()));

    Sql sql = new Sql(select);
    sql.executaQuery();

    // Calls next() once; a first row is enough to answer true. The cursor is closed before
    // returning in both outcomes.
    boolean isTerceiros = sql.next();

    sql.close();

    return isTerceiros;
  }

  /**
   * Fills in two date-time columns across the note table. No Condicao is added, so every row is
   * visited. Each row gets its own UUpdate only when at least one of the two cases below applies;
   * rows that are already complete cause no write at all.
   */
  public void atualizarDataHoraEmissao() {
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Ordem(""));

    // Reads the rows in pages of 500 so a large table is not loaded at once. The Ordem added just
    // above gives the pages a fixed row order.
    SqlPaginado sql = new SqlPaginado(select, 500);
    sql.executaQuery();

    while (sql.next()) {
      // Reads all five temporal values before building any update. The second case below therefore
      // works from the values as they were stored, not from a column that the first case writes in
      // the same pass.
      Long idNota = sql.getLong("");
      LocalDate dataEmissao = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
      LocalDate dataSaida = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
      LocalDateTime horaEmissao = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
      LocalDateTime horaSaida = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
      LocalDateTime horaEntrada = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
      List<ColunaUPD> colunas = new ArrayList<>();

      // First case: when horaSaida is null and dataEmissao is present, the first update column
      // gets dataEmissao's calendar day at 00:00. Hour and minute are passed as zero, so whatever
      // day dataEmissao holds becomes that day at midnight.
      if (horaSaida == null && dataEmissao != null) {
        LocalDateTime dataHoraEmissao = DataHoraFactory.of(dataEmissao.getYear(),
            dataEmissao.getMonthValue(), dataEmissao.getDayOfMonth(), 0, 0);

        colunas.add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), dataHoraEmissao));
      }

      // Second case: when horaEntrada is null and dataSaida is present, the new value takes its
      // day from dataSaida and its hour and minute from horaEmissao, or 00:00 when horaEmissao is
      // null. Example: dataSaida on some day with horaEmissao at 14:37:52 gives that day at 14:37,
      // because seconds are not carried over.
      if (horaEntrada == null && dataSaida != null) {
        int ano = dataSaida.getYear();
        int mes = dataSaida.getMonthValue();
        int dia = dataSaida.getDayOfMonth();
        int horaDeSaida = 0;
        int minuto = 0;

        if (horaEmissao != null) {
          horaDeSaida = horaEmissao.getHour();
          minuto = horaEmissao.getMinute();
        }

        LocalDateTime dataHoraSaida = DataHoraFactory.of(ano, mes, dia, horaDeSaida, minuto);

        colunas.add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), dataHoraSaida));
      }

      // An empty list means neither case applied, and skipping the write avoids a UUpdate with no
      // columns. The update targets the row by idNota, using the DAO's table and entity class.
      if (!colunas.isEmpty()) {
        UUpdate update = new UUpdate(getTabela(), getClazz(), idNota,
            colunas.toArray(new ColunaUPD[colunas.size()]));

        // Each update opens and closes its own Sql while the paged query stays open. The outer
        // cursor is closed only after the loop finishes.
        Sql sqlUpdate = new Sql(update);
        sqlUpdate.executaUpdate();
        sqlUpdate.close();
      }
    }

    sql.close();
  }

  /**
   * Soma o total das notas de saida de um vendedor em um periodo
   *
   * @param idVendedor
   * @param dataInicial
   * @param dataFinal
   * @return BigDecimal - Soma Do total das notas por um vendedor em um período
   */
  public BigDecimal buscaTotalNotasFiscaisPorVendedor(Long idVendedor, LocalDate dataInicial,
      LocalDate dataFinal) {
    // Sums one column over sale notes, joined through six Referencia entries to the tables the
    // filters need. The filters are: SAIDA type, either of two flags at SIM, status among NORMAL,
    // NFE_AUTORIZADA and NFSE_AUTORIZADA, the given idVendedor, and a date from dataInicial to
    // dataFinal with both ends included.
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoNotaFiscal.SAIDA.getId()));
    // The explicit E, the parentheses and the OU group the two flag tests into one alternative. A
    // note passes when either flag is SIM, and the OU does not split the rest of the WHERE clause.
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    // CONTIDO_EM takes the three status ids as varargs and builds an IN list. Any other status,
    // CANCELADA among them, keeps a note out of the total.
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
        StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(),
        StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE,
        dataInicial));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE,
        dataFinal));

    // Starts at ZERO so that a query returning no row reports zero. When a row comes back, its
    // summed value replaces the default exactly as read.
    BigDecimal totalNotas = BigDecimal.ZERO;

    Sql sql = new Sql(select);
    sql.executaQuery();

    if (sql.next()) {
      totalNotas = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    }

    sql.close();

    return totalNotas;
  }

  /**
   * Lists every note type except CONHECIMENTO_TRANSPORTE for idFilial within the inclusive date
   * range. The Ordem is passed to buscarLista ahead of the Condicao filters.
   */
  public List<NotaFiscal> buscaNotasFiscaisParaSef(LocalDate dataInicial, LocalDate dataFinal,
      Long idFilial) {
    return buscarLista(new Ordem(XorStringDecoderB.decryptWithFixedKey("")),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE,
            TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE,
            dataInicial),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
  }

  /**
   * Mirrors buscaNotasFiscaisParaSef but keeps only CONHECIMENTO_TRANSPORTE documents within the
   * inclusive date range and idFilial. The conditions go into a list so the transp filter can be
   * appended only when transp is non-null. A null transp leaves that column unfiltered. No Ordem
   * is given.
   */
  public List<NotaFiscal> buscaConhecimentoEntradaParaSef(LocalDate dataInicial, LocalDate dataFinal,
      Long idFilial, Entidade transp) {
    List<Condicao> condicoes = new ArrayList<Condicao>();
    condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
    condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE,
        dataInicial));
    condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE,
        dataFinal));
    condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    if (transp != null)
      condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
          transp.getId()));
    return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));

  }

  /**
   * Builds three correlated subqueries on the item table, each tied to the current note through
   * IGUAL_REFERENCIA_EXTERNA: two SUMs and one COUNT. The outer query returns the note id and
   * those three figures for ENTRADA, TERCEIROS notes of idEntidade in the inclusive date range.
   * The loop keeps a note when rateio equals totalBase and possuiItemIncluido is above zero.
   */
  @SuppressWarnings("unchecked")
  public List<Long> buscaListaNotaFiscalEntradaBaseIcmsRateioInvalido(Long idEntidade,
      LocalDate dataInicial, LocalDate dataFinal) {
    // This first correlated subquery sums one item column over the items of the outer note only,
    // not over the whole item table.
    USelect select = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela(),
        XorStringDecoderB.decryptWithFixedKey(""));
    select
        .add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA,
        ""));

    USelect selectTotal = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela(),
        XorStringDecoderB.decryptWithFixedKey(""));
    selectTotal
        .add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    selectTotal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    selectTotal.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));

    // The COUNT subquery adds a DIFERENTE test, so it counts only the note's items whose column
    // differs from a fixed value. A result of 0 means the note has no such item.
    USelect selectContagem = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela(),
        XorStringDecoderB.decryptWithFixedKey(""));
    selectContagem
        .add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
    selectContagem.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    selectContagem.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
    selectContagem.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), OperadorNumeros.DIFERENTE,
        XorStringDecoderB.decryptWithFixedKey("")));

    // Wrapping a USelect in ColunaSQL places it in the select list, so each note row carries its
    // own aggregates rather than one total over the whole result.
    USelect selectPrincipal = new USelect(getTabela());
    selectPrincipal.add(new ColunaSQL(""));
    selectPrincipal.add(new ColunaSQL(selectTotal));
    selectPrincipal.add(new ColunaSQL(select));
    selectPrincipal.add(new ColunaSQL(selectContagem));
    selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

    // The conditions open with E before a parenthesised OU pair. The pair admits a note when
    // either of two columns equals 1, and grouping it keeps the OU from splitting the filters that
    // follow.
    selectPrincipal.add(new Condicao(OperadorLogico.E));
    selectPrincipal.add(new Condicao(Separador.ABRE_PARENTESIS));
    selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
    selectPrincipal.add(new Condicao(OperadorLogico.OU));
    selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
    selectPrincipal.add(new Condicao(Separador.FECHA_PARENTESIS));

    selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoNotaFiscal.ENTRADA.getId()));
    selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.TERCEIROS.getId()));
    selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
    selectPrincipal.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    selectPrincipal
        .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

    Sql sql = new Sql(selectPrincipal);
    sql.executaQuery();

    List<Long> idNotas = new ArrayList<>();

    while (sql.next()) {
      // Reads all three aggregates by alias from the same row before testing them. The note id is
      // read only for rows that pass.
      BigDecimal rateio = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
      BigDecimal totalBase = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
      BigDecimal possuiItemIncluido = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

      // Uses compareTo rather than equals, so values that differ only in scale, such as 150.0 and
      // 150.00, count as equal. Example: rateio 150.00, totalBase 150.0 and possuiItemIncluido 2
      // add the note id; the same sums with possuiItemIncluido 0 leave it out.
      if (rateio.compareTo(totalBase) == 0 && possuiItemIncluido.compareTo(BigDecimal.ZERO) > 0) {
        idNotas.add(sql.getLong(""));
      }
    }

    sql.close();
    return idNotas;
  }

  /**
   * Works at item level rather than per note. It returns one row per item whose value column is
   * above zero and whose kit type is KIT_PAI, joined up to the note so the ENTRADA, TERCEIROS,
   * idEntidade and date filters apply. A note with several such items gives several rows, which is
   * why the ids are gathered in a set.
   */
  public List<Long> buscaListaNotaFiscalEntradaIcmsInvalidoKitPai(Long idEntidade,
      LocalDate dataInicial, LocalDate dataFinal) {
    USelect select = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela(),
        XorStringDecoderB.decryptWithFixedKey(""));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
    // Passes the kit id with intValue(), so it is compared as an int, as the enum flags are
    // elsewhere in this class.
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoKit.KIT_PAI.getId().intValue()));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoNotaFiscal.ENTRADA.getId()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.TERCEIROS.getId()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
    select.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

    Sql sql = new Sql(select);
    sql.executaQuery();

    Set<Long> idNotas = new HashSet<Long>();

    while (sql.next()) {
      BigDecimal valorIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
      // Repeats the above-zero test from the SQL filter on the value as read, skipping any row
      // where it is zero or negative.
      if (valorIcms.compareTo(BigDecimal.ZERO) <= 0)
        continue;
      idNotas.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
    }

    sql.close();
    // The HashSet drops duplicate note ids. Copying it into an ArrayList returns them in no
    // particular order.
    return new ArrayList<Long>(idNotas);
  }

  /**
   * Uses one correlated SUM subquery to total an item column per note. The outer query returns the
   * note id, a note-level column and that sum for ENTRADA, TERCEIROS notes of idEntidade in the
   * inclusive date range. Notes whose note-level figure differs from the item sum are returned.
   */
  public List<Long> buscaListaNotaFiscalEntradaIcmsSubstituicaoInvalido(Long idEntidade,
      LocalDate dataInicial, LocalDate dataFinal) {
    USelect select = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela(),
        XorStringDecoderB.decryptWithFixedKey(""));
    select
        .add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA,
        ""));

    USelect select4 = new USelect(getTabela());
    select4.add(new ColunaSQL(""));
    select4.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    // The correlated SUM in the select list yields one sum per note, next to the note-level column
    // it is checked against.
    select4.add(new ColunaSQL(select));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoNotaFiscal.ENTRADA.getId()));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.TERCEIROS.getId()));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
    select4.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select4
        .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

    Sql sql = new Sql(select4);
    sql.executaQuery();

    List<Long> idNotas = new ArrayList<>();

    while (sql.next()) {
      BigDecimal totalIcmsSubstituicao = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
      BigDecimal totalIcmsItem = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

      // Any difference flags the note, even a single cent: 10.00 against 9.99 is listed. 10.0
      // against 10.00 is not, because compareTo ignores scale.
      if (totalIcmsSubstituicao.compareTo(totalIcmsItem) != 0) {
        idNotas.add(sql.getLong(""));
      }
    }

    sql.close();
    return idNotas;
  }

  /**
   * Uses the same per-note layout as buscaListaNotaFiscalEntradaIcmsSubstituicaoInvalido, but the
   * test is not equality. A note is listed only when base is exactly zero while total is positive.
   */
  @SuppressWarnings("unchecked")
  public List<Long> buscaListaNotaFiscalEntradaIPIInvalido(Long idEntidade, LocalDate dataInicial,
      LocalDate dataFinal) {
    USelect select = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela(),
        XorStringDecoderB.decryptWithFixedKey(""));
    select
        .add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA,
        ""));

    USelect select4 = new USelect(getTabela());
    select4.add(new ColunaSQL(""));
    select4.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new ColunaSQL(select));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoNotaFiscal.ENTRADA.getId()));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.TERCEIROS.getId()));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
    select4.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select4
        .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

    Sql sql = new Sql(select4);
    sql.executaQuery();

    List<Long> idNotas = new ArrayList<>();

    while (sql.next()) {
      BigDecimal base = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
      BigDecimal total = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

      // Example: base 0.00 with total 35.00 lists the note. Base 0 with total 0 does not, and
      // neither does any non-zero base, whatever total holds.
      if (base.compareTo(BigDecimal.ZERO) == 0 && total.compareTo(BigDecimal.ZERO) > 0) {
        idNotas.add(sql.getLong(""));
      }
    }

    sql.close();
    return idNotas;
  }

  /**
   * Runs another per-note check in the same layout. The item sum from the correlated subquery is
   * compared with a note-level column, and each unequal pair adds the note id.
   */
  @SuppressWarnings("unchecked")
  public List<Long> buscaListaNotaFiscalEntradaBaseIcmsSTInvalido(Long idEntidade,
      LocalDate dataInicial, LocalDate dataFinal) {
    USelect select = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela(),
        XorStringDecoderB.decryptWithFixedKey(""));
    select
        .add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA,
        ""));

    USelect select4 = new USelect(getTabela());
    select4.add(new ColunaSQL(""));
    select4.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new ColunaSQL(select));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoNotaFiscal.ENTRADA.getId()));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.TERCEIROS.getId()));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
    select4.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select4
        .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

    Sql sql = new Sql(select4);
    sql.executaQuery();

    List<Long> idNotas = new ArrayList<>();

    while (sql.next()) {
      BigDecimal totalBaseST = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
      BigDecimal totalItem = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

      // Compares with compareTo, so a difference in scale alone never flags a note; 80.0 and 80.00
      // pass.
      if (totalBaseST.compareTo(totalItem) != 0) {
        idNotas.add(sql.getLong(""));
      }
    }

    sql.close();
    return idNotas;
  }

  /**
   * Runs the same per-note comparison on another pair of columns. Unlike its siblings, the
   * correlated condition names its outer reference explicitly, and the first outer column carries
   * an alias.
   */
  @SuppressWarnings("unchecked")
  public List<Long> buscaListaNotaFiscalEntradaIcmsInvalido(Long idEntidade, LocalDate dataInicial,
      LocalDate dataFinal) {
    USelect select = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela(),
        XorStringDecoderB.decryptWithFixedKey(""));
    select
        .add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA,
        XorStringDecoderB.decryptWithFixedKey("")));

    USelect select4 = new USelect(getTabela());
    select4.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new ColunaSQL(select));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoNotaFiscal.ENTRADA.getId()));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.TERCEIROS.getId()));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
    select4.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select4
        .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

    Sql sql = new Sql(select4);
    sql.executaQuery();

    List<Long> idNotas = new ArrayList<>();

    while (sql.next()) {
      BigDecimal totalItem = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
      BigDecimal totalIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

      // totalItem and totalIcms are aliased results of the outer query. Any unequal pair under
      // compareTo adds the note id.
      if (totalItem.compareTo(totalIcms) != 0) {
        idNotas.add(sql.getLong(""));
      }
    }

    sql.close();
    return idNotas;
  }

  /**
   * Compares a note-level column with the correlated item sum for each note and returns the ids of
   * notes whose two figures are unequal.
   */
  @SuppressWarnings("unchecked")
  public List<Long> buscaListaNotaFiscalEntradaBaseIcmsInvalida(Long idEntidade, LocalDate dataInicial,
      LocalDate dataFinal) {
    USelect select = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela(),
        XorStringDecoderB.decryptWithFixedKey(""));
    select
        .add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA,
        ""));

    USelect select4 = new USelect(getTabela());
    select4.add(new ColunaSQL(""));
    select4.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new ColunaSQL(select));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoNotaFiscal.ENTRADA.getId()));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.TERCEIROS.getId()));
    select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
    select4.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select4
        .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

    Sql sql = new Sql(select4);
    sql.executaQuery();

    List<Long> idNotas = new ArrayList<>();

    while (sql.next()) {
      BigDecimal totalItem = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
      BigDecimal totalBaseIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

      // Amounts that are equal but differ in scale pass, since compareTo ignores scale.
      if (totalItem.compareTo(totalBaseIcms) != 0) {
        idNotas.add(sql.getLong(""));
      }
    }

    sql.close();
    return idNotas;
  }

  /**
   * Returns item rows rather than note ids. It selects four columns from the item table with two
   * joins, limited to idEntidade and the inclusive date range. An item is kept when the grouped
   * test finds a zero, the literal value or a null in the columns it checks.
   */
  @SuppressWarnings("unchecked")
  public List<MapResultSet> buscaItensSemUnidadeMedida(Long idEntidade, LocalDate dataInicial,
      LocalDate dataFinal) {
    USelect select = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela());
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("")));
    select.add(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select
        .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
    // The four alternatives sit inside one parenthesised group after E. Any one of them admits an
    // item, while the date and entity filters still apply to every row.
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        Long.valueOf(0L)));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));

    Sql sql = new Sql(select);
    sql.executaQuery();

    // The inherited helper copies the rows into MapResultSet objects while the cursor is still
    // open, so the list stays usable after sql.close().
    List<MapResultSet> itens = transformarSqlParaListaMap(sql);

    sql.close();
    return itens;
  }

  /**
   * Loads the note by id, changes one flag and saves it through alterar with the given session. An
   * id with no note makes the call do nothing, and no error is raised.
   */
  public void setPossuiCartaCorrecao(Sessao sessao, Long id, boolean possuiCartaCorrecao) {
    NotaFiscal notaFiscal = buscarPorId(id);

    if (notaFiscal != null) {
      notaFiscal.setPossuiCartaCorrecao(possuiCartaCorrecao);
      alterar(sessao, notaFiscal);
    }
  }

  /**
   * Busca o conhecimento pela serie, modelo, numero e filial
   *
   * @param serie
   * @param numero
   * @return NotaFiscal
   */
  public NotaFiscal buscarConhecimento(String serie, String modelo, String numero, Long idFilial) {
    // Compares all four values as given with equality. No trimming or zero handling is applied
    // here, unlike isNotaGravada, which normalises numero and serie first.
    return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modelo),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numero),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
  }

  /**
   * Lists notes where one column equals 1, with no other filter and no ordering.
   */
  public List<NotaFiscal> buscarListaNotaFiscalTransferencia() {
    return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
  }

  /**
   * Adds two guards to the id lookup: the note must belong to sessao.getFilial(), and its status
   * must differ from CANCELADA. A cancelled note, or one from another filial, is not returned.
   * sessao and its filial must be non-null.
   */
  public NotaFiscal buscaNotaPorIdFilialNaoCanceladas(Sessao sessao, Long idNota) {
    return buscarPor(new Condicao("", Operador.IGUAL, idNota),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
            sessao.getFilial().getId()),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE,
            StatusNotaFiscal.CANCELADA.getId().intValue()));
  }

  /**
   * Builds a query without running it: one column wrapped in Funcao.STR2INT, four joins, and
   * filters on idNota, the serie id, PROPRIA emission and numero. The caller executes or embeds
   * the returned USelect. serie must be non-null because its id is read here.
   */
  public USelect getSelectNumeroNota(Serie serie, BigDecimal numero, Long idNota) {
    USelect uSelect = new USelect(getTabela());
    uSelect.add(new ColunaSQL(Funcao.STR2INT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNota));
    uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie.getId()));
    uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.PROPRIA.getId()));
    uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numero));
    return uSelect;
  }

  /**
   * Verifica se a nota já esta gravada na base de dados
   *
   * @param numero
   * @param serie
   * @param idNota
   */
  @SuppressWarnings("unchecked")
  public boolean isNotaGravada(String numero, BigDecimal serie, Long idNota) {
    // Normalises numero with Util.tiraZerosDaFrente and serie with Util.formataNumero at width 6
    // before comparing. Callers therefore pass raw values, and the stored forms must match what
    // those helpers produce. Returns whether at least one PROPRIA note matches idNota and both
    // values.
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNota));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        Util.tiraZerosDaFrente(numero)));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.PROPRIA.getId()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        Util.formataNumero(serie, XorStringDecoderB.decryptWithFixedKey(""), 6)));

    Sql sql = new Sql(select);
    sql.executaQuery();

    boolean nfGravada = sql.next();

    sql.close();

    return nfGravada;
  }

  /**
   * Retorna o status de uma nota de emissão propria
   *
   * @param numero
   * @param serie
   * @param idNota
   */
  @SuppressWarnings("unchecked")
  public StatusNotaFiscal buscarStatusNotaEmissaoPropria(String numero, BigDecimal serie,
      Long idNota) {
    // Applies the same filters as isNotaGravada but reads the status column of the first matching
    // row. The integer is mapped to a StatusNotaFiscal through EnumUtils.getPorId.
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNota));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        Util.tiraZerosDaFrente(numero)));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.PROPRIA.getId()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        Util.formataNumero(serie, XorStringDecoderB.decryptWithFixedKey(""), 6)));

    Sql sql = new Sql(select);
    sql.executaQuery();

    // Stays null when no row matches, and callers must tell that apart from a real status.
    StatusNotaFiscal statusNota = null;

    if (sql.next()) {
      statusNota = EnumUtils.getPorId(StatusNotaFiscal.class,
          sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
    }

    sql.close();

    return statusNota;
  }

  /**
   * Reads from a fixed table instead of getTabela() and joins through seven Referencia entries. It
   * filters by filial, produto and a date before dataEscrita, sorts descending on one column and
   * keeps a single row with setLimit(1). Returns that row's date, or null when nothing qualifies.
   */
  public LocalDate buscarUltimaMovimentacaoProdutoSped(Filial filial, Produto produto,
      LocalDate dataEscrita) {
    USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
    select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    // MENOR_QUE is strict, so movements dated on dataEscrita itself are left out.
    select
        .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_QUE, dataEscrita));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produto.getId()));
    // The outer parenthesis after E holds alternative groups joined by OU. The groups are:
    // TERCEIROS notes of the five listed models; PROPRIA electronic notes with one column non-zero
    // and non-null; and PROPRIA notes with a column equal to the literal and a flag at NAO or
    // null. A fourth group is added further down.
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.TERCEIROS.getId()));
    // CONTIDO_EM with five model ids builds an IN list, and these five are the only models
    // admitted in the TERCEIROS group.
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
        ModeloNotaFiscal.NOTA_FISCAL_MODELO_1.getId(),
        ModeloNotaFiscal.NOTA_FISCAL_MODELO_01.getId(),
        ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A.getId(),
        ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL.getId(),
        ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.PROPRIA.getId()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 0L));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.PROPRIA.getId()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        EnumSimNao.NAO.getId().intValue()));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    // Adds the fourth group, PROPRIA electronic notes with a flag at SIM, only when the filial's
    // parameter enables it. filial.getParametroSpedFiscal() must be non-null. The group is added
    // before the final closing parenthesis, so it stays one more OU alternative rather than a
    // filter on every row.
    if (filial.getParametroSpedFiscal().isEmitirItensNfRegimeEspecial()) {
      select.add(new Condicao(OperadorLogico.OU));
      select.add(new Condicao(Separador.ABRE_PARENTESIS));
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
          TipoEmissaoNotaFiscal.PROPRIA.getId()));
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
          EnumSimNao.SIM.getId().intValue()));
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
          ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()));
      select.add(new Condicao(Separador.FECHA_PARENTESIS));
    }
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
    // With the descending Ordem, the single row kept is the one with the highest sort value.
    select.setLimit(1);

    Sql sql = new Sql(select);
    sql.executaQuery();
    LocalDate ultimaMovimentacao = null;
    if (sql.next()) {
      ultimaMovimentacao = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
    }
    sql.close();
    return ultimaMovimentacao;
  }

  /**
   * Busca NF de Emissão Própria.
   *
   * @param chaveNFe
   * @param serie
   * @param numero
   * @param idFilial
   */
  public NotaFiscal buscarNotaEmissaoPropria(String chaveNFe, String serie, String numero,
      Long idFilial) {
    // Requires all five equalities at once, chaveNFe included. A note is not found if any one
    // value differs from what is stored, even when the others match.
    return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chaveNFe),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numero),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
            TipoEmissaoNotaFiscal.PROPRIA.getId()));
  }

  public NotaFiscal buscarPorIdTransacaoFinanceira(Long idTransacaoFinanceira) {
    // Finds the note linked to idTransacaoFinanceira while skipping cancelled ones. The status is
    // compared as an int through intValue().
    return buscarPor(
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idTransacaoFinanceira),
        new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE,
            StatusNotaFiscal.CANCELADA.getId().intValue()));
  }

  /**
   * Picks one sale note of idTerceiro, first or last depending on the sort direction tipoRetorno
   * supplies. It returns that note's date together with either a date-time or a money value. The
   * filters mirror buscaTotalNotasFiscaisPorVendedor (SAIDA, either flag at SIM, one of the three
   * accepted statuses), plus a joined column equal to 0.
   */
  @SuppressWarnings("unchecked")
  public DataValorCompraCliente buscarDataValorCompraCliente(Long idTerceiro,
      TipoRetornoDataValorCompraCliente tipoRetorno) {
    USelect select = new USelect(getTabela());

    String colunaValor;
    // For the two date kinds, only colunaValor is selected. For the other kinds, an extra column
    // is added first and colunaValor names a different column, so the select list changes shape
    // with tipoRetorno.
    if (tipoRetorno
        .in(TipoRetornoDataValorCompraCliente.DATA_PRIMEIRA_COMPRA,
            TipoRetornoDataValorCompraCliente.DATA_ULTIMA_COMPRA))
      colunaValor = XorStringDecoderB.decryptWithFixedKey("");
    else {
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      colunaValor = XorStringDecoderB.decryptWithFixedKey("");
    }
    select.add(new ColunaSQL(colunaValor));

    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idTerceiro));

    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoNotaFiscal.SAIDA.getId()));

    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));

    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
        StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(),
        StatusNotaFiscal.NFSE_AUTORIZADA.getId()));

    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));

    // tipoRetorno.isDecrescente() chooses the sort direction, and setLimit(1) keeps only the first
    // row in that order.
    select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""),
        tipoRetorno.isDecrescente()));
    select.setLimit(1);

    // Created before the query, so an empty object rather than null comes back when no row
    // matches; its fields then keep their defaults.
    DataValorCompraCliente dataValorCompraCliente = new DataValorCompraCliente();
    Sql sql = new Sql(select);
    sql.executaQuery();

    if (sql.next()) {
      // setDataCompra always reads the same date-time column by name, whatever kind was asked for.
      // The value field is read as a date-time for the two date kinds and as a BigDecimal
      // otherwise, matching how colunaValor was chosen.
      dataValorCompraCliente.setDataCompra(sql.getDateTime(XorStringDecoderB.decryptWithFixedKey("")));
      if (tipoRetorno.in(TipoRetornoDataValorCompraCliente.DATA_PRIMEIRA_COMPRA,
          TipoRetornoDataValorCompraCliente.DATA_ULTIMA_COMPRA)) {
        dataValorCompraCliente.setValorCompra(sql.getDateTime(colunaValor));
      } else {
        dataValorCompraCliente.setValorCompra(sql.getBigDecimal(colunaValor));
      }
    }

    sql.close();

    return dataValorCompraCliente;
  }

  /**
   * Returns a partly filled NotaFiscal rather than a fully loaded one. Only id, dataHoraEmissao
   * and tipoDocumento are set, and the id is the idWeb argument itself, not a column read from the
   * row. Returns null when no row matches.
   */
  public NotaFiscal buscarNotaFiscalPorIdWeb(Long idWeb) {
    NotaFiscal notaFiscal = null;
    USelect uSelect = new USelect(getTabela());
    uSelect.add(new ColunaSQL(""));
    uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    uSelect.add(new Condicao("", Operador.IGUAL, idWeb));

    Sql sql = new Sql(uSelect);
    sql.executaQuery();

    if (sql.next()) {
      notaFiscal = new NotaFiscal();
      notaFiscal.setId(idWeb);
      // The stored value is read as a date, and atStartOfDay turns it into 00:00 of that day.
      // tipoDocumento is mapped from a string id through EnumUtils.getPorId.
      notaFiscal.setDataHoraEmissao(
          sql.getDate(XorStringDecoderB.decryptWithFixedKey("")).atStartOfDay());
      notaFiscal.setTipoDocumento(EnumUtils.getPorId(TipoNotaFiscal.class,
          sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
    }

    sql.close();

    return notaFiscal;
  }

  /**
   * Checks for a duplicate chaveNfe with the given tipoEmissao and returns true when any matching
   * row exists. tipoEmissao must be non-null because its id is read.
   */
  @SuppressWarnings("unchecked")
  public boolean isNfeJaIncluida(String chaveNfe, TipoEmissaoNotaFiscal tipoEmissao, Long idNotaNaoIncluir) {
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(""));

    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chaveNfe));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        tipoEmissao.getId()));
    // When idNotaNaoIncluir is set, that note is excluded, so saving an existing note again does
    // not count it as its own duplicate. Util.longNullOuZero makes both null and 0 mean no
    // exclusion.
    if (!Util.longNullOuZero(idNotaNaoIncluir)) {
      select.add(new Condicao("", Operador.DIFERENTE, idNotaNaoIncluir));
    }

    Sql sql = new Sql(select);
    sql.executaQuery();

    boolean isNfeJaIncluida = sql.next();
    sql.close();
    return isNfeJaIncluida;
  }

  /**
   * Runs the same duplicate check keyed on number, serie, modelo, filial, document type and
   * emission type. The joined number column is wrapped in Funcao.TO_NUMBER so it can be compared
   * with a Long.
   */
  @SuppressFBWarnings("DM_BOXED_PRIMITIVE_FOR_PARSING")
  @SuppressWarnings({"unchecked", "deprecation", "boxing"})
  public boolean isNfJaIncluida(String numeroNota, String serieNota, String modelo, Long idFilial, TipoNotaFiscal tipoNota,
      Long idNotaNaoIncluir, TipoEmissaoNotaFiscal tipoEmissao) {
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(""));

    select.add(new Referencia(Funcao.TO_NUMBER, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    // Long.valueOf parses numeroNota before any query runs. "000123" and "123" both become 123,
    // and a null or non-numeric value throws NumberFormatException.
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        Long.valueOf(numeroNota)));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serieNota));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modelo));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        tipoNota.getId()));
    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        tipoEmissao.getId()));
    if (!Util.longNullOuZero(idNotaNaoIncluir)) {
      select.add(new Condicao("", Operador.DIFERENTE, idNotaNaoIncluir));
    }

    Sql sql = new Sql(select);
    sql.executaQuery();

    boolean isNfJaIncluida = sql.next();
    sql.close();
    return isNfJaIncluida;
  }

  /**
   * Lists PROPRIA notes of the session's filial in TipoAmbienteNfe.HOMOLOGACAO, with one column
   * equal to the literal, of any type except CONHECIMENTO_TRANSPORTE.
   */
  public List<NotaFiscal> buscarNotasParaExclusaoPatch(Sessao sessao, LocalDate dataInicial,
      LocalDate dataFinal) {
    // Collects the filters in a list so the optional date bounds below can be appended before it
    // becomes an array.
    List<Condicao> filtros = new ArrayList<>();
    filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoEmissaoNotaFiscal.PROPRIA.getId()));
    filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        sessao.getFilial().getId()));
    filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
        TipoAmbienteNfe.HOMOLOGACAO.getId().intValue()));
    filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
    filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE,
        TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
    // Each date bound is optional: a null dataInicial or dataFinal leaves that side open, and when
    // both are null every note that passes the other filters is listed.
    if (dataInicial != null)
      filtros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
          Operador.MAIOR_IGUAL_QUE, dataInicial));
    if (dataFinal != null)
      filtros.add(
          new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

    // Applies the two orderings in list order: the first sets the sequence and the second breaks
    // ties.
    List<Ordem> ordens = new ArrayList<>();
    ordens.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
    ordens.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

    // Passing a zero-length array to toArray lets the list allocate an array of the right size for
    // the varargs call.
    return buscarLista(ordens, filtros.toArray(new Condicao[0]));
  }
}
