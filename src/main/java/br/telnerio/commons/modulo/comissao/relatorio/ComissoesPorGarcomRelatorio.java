/*
 * Builds a per-waiter commission report for a date range. One USelect with fixed columns,
 * references and conditions is run once, and each result row is grouped by waiter id into a Garcom
 * holder with its Item lines. The result is rendered through a UViewer into the returned Remessa,
 * with waiters ordered by name and each waiter's items by date and then account number. Each
 * item's commission comes from the item total and the waiter's rate, and is summed into a
 * per-waiter subtotal and a grand total. The viewer calls follow a fixed nesting: report start,
 * filter parameters, title block, line and footer blocks, then report end.
 */
package br.telnerio.commons.modulo.comissao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evlarix.pojo.StatusContaCliente;

import unnamed.StringDecoder;

/**
 * Comissões por Garçom
 *
 */
public class ComissoesPorGarcomRelatorio extends AbstractRelatorio {

  /**
   * Any of dataInicial, dataFinal and root may be null, and a null value just drops the matching
   * filter condition. tipoSaida is passed straight to the UViewer. With no matching rows, the
   * report still gets its titles and a grand total footer of zero.
   */
  public Remessa getRelatorio(LocalDate dataInicial, LocalDate dataFinal, Entidade root, SaidaRelatorio tipoSaida)
      throws UnicoMensagemUsuarioException {

    USelect select = new USelect(StringDecoder.decode(""));
    select.add(new ColunaSQL("", StringDecoder.decode(""), StringDecoder.decode("")));
    select.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));

    select.add(new ColunaSQL("", StringDecoder.decode(""), StringDecoder.decode("")));
    select.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));

    select.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
    select.add(new ColunaSQL("", "", StringDecoder.decode("")));
    select.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
    select.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode("")));
    select.add(new ColunaSQL("", ""));
    select.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode("")));
    select.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode("")));

    select.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), new String[]{StringDecoder.decode(""),
        StringDecoder.decode("")}));

    select.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
    select.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode("")));
    select.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
    select.add(new Referencia("", "", StringDecoder.decode("")));

    // These conditions are applied on every run: the first excludes rows whose status equals
    // StatusContaCliente.CANCELADA, and the last keeps only values greater than zero.
    select.add(new Condicao(StringDecoder.decode(""), Operador.DIFERENTE, StatusContaCliente.CANCELADA.getId().intValue()));
    select.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
    select.add(new Condicao(StringDecoder.decode(""), Operador.IS_NOT_NULL));
    select.add(new Condicao(StringDecoder.decode(""), Operador.MAIOR_QUE, 0));

    // Both date bounds are inclusive, and either one can be left out on its own.
    if (dataInicial != null) {
      select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
    }
    if (dataFinal != null) {
      select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
    }
    if (root != null) {
      select.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, root.getId()));
    }

    // Keyed by waiter id, so that several result rows for the same waiter collapse into one
    // Garcom. A HashMap keeps no order, which is why the list is sorted below.
    Map<Long, Garcom> mapGarcons = new HashMap<>();
    Sql sql = new Sql(select);
    sql.executaQuery();
    while (sql.next()) {
      Long idGarcom = sql.getLong(StringDecoder.decode(""));
      Garcom garcom = mapGarcons.get(idGarcom);
      // Waiter data is read only from the first row seen for that id. Later rows for the same
      // waiter only add items.
      if (garcom == null) {
        garcom = new Garcom();
        garcom.codigo = sql.getString(StringDecoder.decode(""));
        garcom.nome = sql.getString(StringDecoder.decode(""));
        garcom.comissao = sql.getBigDecimal(StringDecoder.decode(""));
        mapGarcons.put(idGarcom, garcom);
      }
      // Every result row becomes exactly one Item, appended to its waiter's list in query order.
      Item item = new Item();
      item.data = sql.getDate("");
      item.numeroConta = sql.getLong(StringDecoder.decode(""));
      item.codigoProduto = sql.getString(StringDecoder.decode(""));
      item.nomeProduto = sql.getString(StringDecoder.decode(""));
      item.casasDecimaisUnidade = sql.getInt(StringDecoder.decode(""));
      item.quantidade = sql.getBigDecimal("");
      item.precoUnitario = sql.getBigDecimal(StringDecoder.decode(""));
      item.valorTotal = sql.getBigDecimal(StringDecoder.decode(""));

      garcom.itensVendidos.add(item);
    }
    sql.close();

    // Waiters are ordered by nome through Util.compararObjetos, so output order does not depend on
    // the map.
    List<Garcom> garcons = new ArrayList<>(mapGarcons.values());
    Collections.sort(garcons,
            new Comparator<Garcom>() {
              @Override
              public int compare(Garcom o1, Garcom o2) {
                return Util.compararObjetos(o1.nome, o2.nome);
              }
            });

    UViewer viewer = new UViewer(tipoSaida, StringDecoder.decode(""), new int[]{});

    viewer.inicioRelatorio();
    escreveFiltro(viewer, dataInicial, dataFinal, root);

    // The eight titles line up with the eight columns written for each item row below.
    viewer.inicioTitulo();
    viewer.escreveTitulo(StringDecoder.decode(""), false);
    viewer.escreveTitulo(StringDecoder.decode(""), false);
    viewer.escreveTitulo(StringDecoder.decode(""), false);
    viewer.escreveTitulo(StringDecoder.decode(""), false);
    viewer.escreveTitulo(StringDecoder.decode(""), true);
    viewer.escreveTitulo(StringDecoder.decode(""), true);
    viewer.escreveTitulo(StringDecoder.decode(""), true);
    viewer.escreveTitulo(StringDecoder.decode(""), true);
    viewer.fimTitulo();

    // The grand totals are built by adding each waiter's subtotal after that waiter's items have
    // been written.
    BigDecimal totalVenda = BigDecimal.ZERO;
    BigDecimal totalComissao = BigDecimal.ZERO;
    for (Garcom garcom : garcons) {
      BigDecimal totalVendaGarcom = BigDecimal.ZERO;
      BigDecimal totalComissaoGarcom = BigDecimal.ZERO;

      viewer.saltaLinha();
      viewer.inicioLinha();
      // Header line for the waiter, putting code, name and formatted commission rate into a single
      // text cell.
      final StringBuilder sb = new StringBuilder().insert(0, StringDecoder.decode(""));
      viewer.escreveTexto(sb.append(garcom.codigo).append("").append(garcom.nome)
          .append(StringDecoder.decode("")).append(Util.formataNumero(garcom.comissao, "", 10)).toString());
      viewer.fimLinha();

      for (Item item : garcom.getItensOrdenados()) {

        // The commission is valorTotal times the waiter's rate. Only a positive product is divided
        // by Util.CEM and rounded half-even to two places. Otherwise the product is kept as it is
        // and summed unchanged.
        BigDecimal comissao = item.valorTotal.multiply(garcom.comissao);
        if (comissao.compareTo(BigDecimal.ZERO) > 0) {
          comissao = comissao.divide(Util.CEM).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        }
        totalVendaGarcom = totalVendaGarcom.add(item.valorTotal);
        totalComissaoGarcom = totalComissaoGarcom.add(comissao);

        viewer.inicioLinha();
        viewer.escreveColuna(item.data);
        viewer.escreveColuna(item.numeroConta.longValue());
        viewer.escreveColuna(item.codigoProduto);
        viewer.escreveColuna(item.nomeProduto);
        viewer.escreveColuna(item.quantidade, item.casasDecimaisUnidade);
        viewer.escreveColuna(item.precoUnitario, Item.CASAS_DECIMAIS_PRECO_UNITARIO);
        viewer.escreveColuna(item.valorTotal, Item.CASAS_DECIMAIS_PRECO_TOTAL);
        viewer.escreveColuna(comissao, Item.CASAS_DECIMAIS_PRECO_TOTAL);
        viewer.fimLinha();
      }

      // A waiter subtotal footer is written only for two or more items, because with a single item
      // the line already shows the same values.
      if (garcom.itensVendidos.size() > 1) {
        escreveRodape(viewer, StringDecoder.decode(""), totalVendaGarcom, totalComissaoGarcom);
      }
      totalVenda = totalVenda.add(totalVendaGarcom);
      totalComissao = totalComissao.add(totalComissaoGarcom);
    }

    viewer.saltaLinha();

    // The grand total footer is always written, even when no waiter was found.
    escreveRodape(viewer, StringDecoder.decode(""), totalVenda, totalComissao);

    viewer.fimRelatorio();

    return viewer.getRemessa();
  }

  /**
   * The period parameter is always written, using getDataPeriodo from the base class. The root
   * parameter, with code and name joined, appears only when a root was given.
   */
  private void escreveFiltro(UViewer viewer, LocalDate dataInicial, LocalDate dataFinal, Entidade root) {
    String filtro = getDataPeriodo(dataInicial, dataFinal);
    viewer.escreveParametro(StringDecoder.decode(""), filtro);
    if (root != null) {
      viewer.escreveParametro(StringDecoder.decode(""),
          new StringBuilder().insert(0, root.getCodigo()).append(StringDecoder.decode("")).append(root.getNome()).toString());
    }
  }

  /**
   * Writes one footer row, with an empty text at position 1, the label at 6 and the two totals at
   * 7 and 8. The totals come in the same order as the last two item columns, total value and then
   * commission.
   */
  private void escreveRodape(UViewer viewer, String rotulo, BigDecimal totalVendaGarcom,
      BigDecimal totalComissaoGarcom) {
    viewer.inicioRodape();
    viewer.escreveRodape(1, "");
    viewer.escreveRodape(6, rotulo);
    viewer.escreveRodape(7, totalVendaGarcom);
    viewer.escreveRodape(8, totalComissaoGarcom);
    viewer.fimRodape();
  }

  /**
   * Holds one waiter's code, name, rate and sold items while result rows are read. It is used only
   * inside this report.
   */
  private static class Garcom {

    String codigo;
    String nome;
    BigDecimal comissao;
    List<Item> itensVendidos = new ArrayList<>();

    /**
     * Sorts itensVendidos in place by date and then account number, and returns that same list, so
     * the stored order changes as well.
     */
    List<Item> getItensOrdenados() {
      Collections.sort(itensVendidos, new Comparator<Item>() {
        // Each comparator keeps these two arrays and overwrites them on every compare call instead
        // of allocating new ones.
        Comparable[] objs1 = new Comparable[2];
        Comparable[] objs2 = new Comparable[2];

        @Override
        public int compare(Item o1, Item o2) {
          this.objs1[0] = o1.data;
          this.objs1[1] = o1.numeroConta;

          this.objs2[0] = o2.data;
          this.objs2[1] = o2.numeroConta;

          return Util.compararObjetos(this.objs1, this.objs2);
        }
      });
      return itensVendidos;
    }
  }

  private static class Item {

    /**
     * Both price columns are shown with two decimals, while quantity uses the per-item
     * casasDecimaisUnidade read from the query.
     */
    private final static int CASAS_DECIMAIS_PRECO_UNITARIO = 2;
    private final static int CASAS_DECIMAIS_PRECO_TOTAL = 2;
    LocalDate data;
    Long numeroConta;
    String codigoProduto;
    String nomeProduto;
    int casasDecimaisUnidade;
    BigDecimal quantidade;
    BigDecimal precoUnitario;
    BigDecimal valorTotal;
  }
}
