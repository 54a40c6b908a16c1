/*
 * Produces a kit sales report by running two queries, one over electronic invoices and one over
 * fiscal coupons, and merging their rows into one map keyed by product code. getRelatorio builds
 * each USelect with the same period, branch list and optional customer filter, then passes it to
 * getDadosSQL. getDadosSQL adds each row's converted quantity and value into that shared map.
 * After both queries the entries are sorted by product name and written through UViewer as
 * parameters, titles, one line per product and a footer of grand totals, and the viewer's Remessa
 * is returned.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own; each call builds a fresh map, so separate report runs share no data.
 */
public class VendasDeKitRelatorio extends AbstractRelatorio {

  /**
   * kitPai chooses whether parent-kit rows or kit-component rows are counted, and a null cliente
   * means all customers. parametrosFilial must not be null, since both queries convert it to an
   * array.
   */
  public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, List<Filial> parametrosFilial,
      LocalDate dataInicialLanc, LocalDate dataFinalLanc, Entidade cliente, boolean kitPai)
      throws UnicoMensagemUsuarioException {

    UViewer uViewer;
    Remessa rem;
    USelect select;
    Sql SQL;
    List<RegistroKitRelatorio> registros;
    Map<Long, RegistroKitRelatorio> mapaProdutos;
    BigDecimal valorTotal, quantidadeTotal;
    boolean entidadeComplemento;
    int coluna;

    // Definir o padrão de datas
    if (dataInicialLanc == null) {
      // A missing bound is replaced by a fixed extreme date rather than dropped, so the date
      // conditions below are always added and the printed period always shows two dates.
      dataInicialLanc = DataHoraFactory.of(1753, 1, 1);
    }
    if (dataFinalLanc == null) {
      dataFinalLanc = DataHoraFactory.of(9999, 12, 31);
    }

    // Recorded once so the header prints the customer parameter only when the queries were also
    // filtered by that customer.
    entidadeComplemento = (cliente != null);
    // Shared by both queries: a product sold on invoices and on coupons ends up as a single line
    // with summed quantity and value.
    mapaProdutos = new HashMap<>();

    // Notas Fiscais eletrônicas
    select = new USelect(XorStringDecoderB.decode(""));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", ""));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(
        new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));

    // Only invoices whose status is in StatusNotaFiscal's invoiced list and whose type is SAIDA
    // are read.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
        StatusNotaFiscal.getListaFaturadas()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
        TipoNotaFiscal.SAIDA.getId()));
    // One run counts either parent kits or components, never both, because exactly one of these
    // two equality conditions is added.
    if (!kitPai) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
          TipoKit.KIT_COMPONENTE.getId().intValue()));
    } else {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
          TipoKit.KIT_PAI.getId().intValue()));
    }
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));

    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
        dataInicialLanc));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE,
        dataFinalLanc));

    // The explicit E and the parentheses group the two SIM tests into one OR, so a row passes when
    // either flag is SIM.
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
        EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
        EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    // Branches are matched here as an array of pojos, while the coupon query below matches them
    // through Util.formataArrayCodigo.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
        (AbstractPojo[]) parametrosFilial.toArray(new Filial[parametrosFilial.size()])));
    // The invoice query filters the customer by id, whereas the coupon query filters it by codigo.
    if (cliente != null) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getId()));
    }

    // The query is run and closed inside getDadosSQL before the select variable is reused for the
    // coupon query.
    SQL = new Sql(select);
    getDadosSQL(SQL, mapaProdutos);

    // Cupons Fiscais
    select = new USelect(XorStringDecoderB.decode(""));

    select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new Referencia(
        new Coalesce(XorStringDecoderB.decode(""), ""),
        XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia("", "", XorStringDecoderB.decode("")));
    select.add(new Referencia("", "", XorStringDecoderB.decode("")));

    // Coupons must have an operation type in TipoOperacao's invoiced list, two columns equal to
    // zero and, further down, an NFC-e status among those authorized for reports.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
        TipoOperacao.getListaFaturadas()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
    if (!kitPai) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
          TipoKit.KIT_COMPONENTE.getId().intValue()));
    } else {
      // For parent kits the coupon query compares against the literal 1, not TipoKit.KIT_PAI's id.
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }
    select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE,
        dataInicialLanc));
    select.add(new Condicao("", Operador.MENOR_IGUAL_QUE,
        dataFinalLanc));
    select.add(new Condicao("", Operador.CONTIDO_EM,
        Util.formataArrayCodigo(parametrosFilial)));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
        StatusNfce.getStatusAutorizadasRelatorio()));
    if (cliente != null) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
          cliente.getCodigo()));
    }

    SQL = new Sql(select);
    getDadosSQL(SQL, mapaProdutos);

    // Imprime
    registros = new ArrayList<>(mapaProdutos.values());
    // Sorting by name makes the output order independent of HashMap iteration; List.sort is
    // stable, so equal names keep their arbitrary map order.
    registros.sort(Comparator.comparing(RegistroKitRelatorio::getNomeProduto));

    // The viewer calls must follow this order: inicioRelatorio, parameters, title block, lines,
    // footer, fimRelatorio, and only then getRemessa.
    uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});

    uViewer.inicioRelatorio();
    imprimirParametroFilias(uViewer, parametrosFilial);
    // Both formatted dates are joined with a separator into a single parameter value.
    uViewer.escreveParametro(XorStringDecoderB.decode(""),
        new StringBuilder()
            .append(Util.formataDataHora(dataInicialLanc, ""))
            .append(XorStringDecoderB.decode(""))
            .append(Util.formataDataHora(dataFinalLanc, ""))
            .toString());
    // cliente is non-null here because entidadeComplemento was derived from it.
    if (entidadeComplemento) {
      uViewer.escreveParametro(XorStringDecoderB.decode(""), new StringBuilder()
          .append(cliente.getCodigo()).append(XorStringDecoderB.decode("")).append(cliente.getNome()).toString());
    }

    uViewer.inicioTitulo();
    uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
    uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
    uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
    uViewer.escreveTitulo("", true);
    uViewer.fimTitulo();

    // Starting at zero means an empty result still prints zero totals in the footer.
    quantidadeTotal = BigDecimal.ZERO;
    valorTotal = BigDecimal.ZERO;

    for (RegistroKitRelatorio registro : registros) {
      uViewer.inicioLinha();
      uViewer.escreveColuna(registro.codigoProduto);
      uViewer.escreveColuna(registro.nomeProduto);
      uViewer.escreveColuna(registro.quantidade);
      uViewer.escreveColuna(registro.valorTotal);
      uViewer.fimLinha();

      // Totals are summed from the same values printed on each line, so the footer always equals
      // the column sums.
      quantidadeTotal = quantidadeTotal.add(registro.quantidade);
      valorTotal = valorTotal.add(registro.valorTotal);
    }
    uViewer.saltaLinha();

    uViewer.inicioRodape();
    // The post-increment places the footer cells in columns 1 to 4 (blank, label, quantity total,
    // value total), lining up with the four title columns.
    coluna = 1;
    uViewer.escreveRodape(coluna++, "");
    uViewer.escreveRodape(coluna++, XorStringDecoderB.decode(""));
    uViewer.escreveRodape(coluna++, quantidadeTotal);
    uViewer.escreveRodape(coluna++, valorTotal);
    uViewer.fimRodape();

    uViewer.fimRelatorio();

    rem = uViewer.getRemessa();

    return rem;
  }

  /**
   * Executes the query, folds every row into mapaProdutos, and closes it; the caller's map is
   * mutated in place rather than returned.
   */
  private void getDadosSQL(Sql SQL, Map<Long, RegistroKitRelatorio> mapaProdutos) {
    RegistroKitRelatorio registro;
    Long codProduto;

    SQL.executaQuery();
    while (SQL.next()) {
      // The product code is the map key, so rows from either query with the same code accumulate
      // into one record.
      codProduto = SQL.getLong(XorStringDecoderB.decode(""));

      // The record is created from the current row's code and name only the first time a code
      // appears; later rows reuse it, so the first row's name is the one printed.
      registro =
          mapaProdutos.computeIfAbsent(codProduto, codProd -> new RegistroKitRelatorio(
              SQL.getString(XorStringDecoderB.decode("")),
              SQL.getString(XorStringDecoderB.decode(""))));

      // The amount added is the result of Util.calculaFatorConversaoQuantidade on two decimal
      // columns and one integer column, not the raw quantity column.
      registro.somaQuantidade(Util.calculaFatorConversaoQuantidade(SQL.getBigDecimal(""),
          SQL.getBigDecimal(XorStringDecoderB.decode("")),
          SQL.getInt(XorStringDecoderB.decode(""))));
      // Values accumulate across both queries; for example, invoice rows of 5.00 and 3.00 plus a
      // coupon row of 2.00 for one product give a single line of 10.00.
      registro.somaValorTotal(SQL.getBigDecimal(XorStringDecoderB.decode("")));
    }

    // Closing here, after the loop, frees the query before the caller builds and runs the next
    // one.
    SQL.close();
  }
}
