/*
 * Builds a report of orders that fall in a date range, with each order's items nested under it.
 * getRelatorio lays out the header through UViewer, then calls getPedidos, which runs a single
 * query and groups its rows by key into Pedido objects that each hold a list of PedidoItem. The
 * viewer calls must come in pairs and in order: report start, title block, an item header level,
 * one line per order with an optional nested level of items, an empty footer, report end, and only
 * then getRemessa. The overloads without a TipoFiltro filter by opening date.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.IIiiiiiiiIIIii;

public class MotivosCancelamentoEvlarixRelatorio extends AbstractRelatorio
{
   /**
    * Order header taken from the first query row that carries its key; later rows with the same
    * key only add items.
    */
   private static class Pedido 
   {
      public Long numero;
      
      public TipoPedidoEvlarix tipo;

      public LocalDateTime dataHora;
      
      public boolean cancelado;
      
      public String motivo;
      
      public List<PedidoItem> itensCancelados;
   }
   
   /**
    * One item line of an order, built from a single query row.
    */
   private static class PedidoItem 
   {
      public String codigoProduto;
      
      public String descricaoProduto;

      public String usuarioCancelamento;
      
      public String motivo;
   }
   
   /** Data pela qual o periodo do relatorio filtra os pedidos. */
   public enum TipoFiltro
   {
      POR_DATA_ABERTURA,
      POR_DATA_CANCELAMENTO
   }

   /**
    * Same as the three-argument overload with the filter fixed to the opening date.
    */
   private Collection<Pedido> getPedidos(LocalDate dataInicial, LocalDate dataFinal) 
   {
      return getPedidos(TipoFiltro.POR_DATA_ABERTURA, dataInicial, dataFinal);
   }

   /**
    * Returns one Pedido per distinct row key, in the order the query first returns each key, each
    * holding one item per row with that key.
    */
   private Collection<Pedido> getPedidos(TipoFiltro filtro, LocalDate dataInicial, LocalDate dataFinal) 
   {
      Pedido pedido;
      // The start bound is the first instant of dataInicial and the end bound is the last instant
      // of dataFinal, so both days are included in full; when both arguments are the same day,
      // that whole day is covered.
      LocalDateTime dataInicialFinal = DataHoraFactory.of(dataInicial, LocalTime.MIN);
      LocalDateTime dataFinalFinal = DataHoraFactory.of(dataFinal, LocalTime.MAX);
      USelect select = new USelect(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""));

      select.add(new ColunaSQL("", IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new ColunaSQL(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new ColunaSQL(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new ColunaSQL(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new ColunaSQL(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new ColunaSQL(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new ColunaSQL(IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new ColunaSQL(IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new ColunaSQL(IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new ColunaSQL(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new ColunaSQL(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new Referencia(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      select.add(new Referencia(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
      // Only the column used in the two bound conditions changes with the filter; the rest of the
      // query is identical.
      String colunaData = filtro == TipoFiltro.POR_DATA_CANCELAMENTO ? IIiiiiiiiIIIii.IiIIIiiiiiIIII("") : IIiiiiiiiIIIii.IiIIIiiiiiIIII("");
      select.add(new Condicao(colunaData, Operador.MAIOR_IGUAL_QUE, dataInicialFinal));
      select.add(new Condicao(colunaData, Operador.MENOR_IGUAL_QUE, dataFinalFinal));
      select.add(new Condicao(OperadorLogico.E));
      // The parentheses keep the OR inside the group, so a row must fall within the date bounds
      // and also meet at least one of the two conditions equal to 1.
      select.add(new Condicao(Separador.ABRE_PARENTESIS));
      select.add(new Condicao(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), Operador.IGUAL, 1));
      select.add(new Condicao(OperadorLogico.OU));
      select.add(new Condicao(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), Operador.IGUAL, 1));
      select.add(new Condicao(Separador.FECHA_PARENTESIS));
      // Grouping below relies on rows of the same key coming back in this order; LinkedHashMap
      // keeps first-seen order, so the report lists orders as the query sorts them.
      select.add(new Ordem(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), true));
      select.add(new Ordem(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), true));
      // Keyed by the row key so repeated rows of one order merge: three rows with key 5 give one
      // Pedido with three items.
      Map<Long, Pedido> cacheLocal = new LinkedHashMap<Long, Pedido>();
      Sql sql = new Sql(select);
      sql.executaQuery();
      while (sql.next()) 
      {
         Long id = sql.getLong(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""));
         // Only the first row of a key fills the header fields; values on later rows of that key
         // are not read.
         if (cacheLocal.containsKey(id) == false) 
         {
            pedido = new Pedido();
            pedido.tipo = EnumUtils.getPorId(TipoPedidoEvlarix.class, sql.getInt(IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
            pedido.dataHora = sql.getDateTime(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""));
            // situação 99 indica pedido cancelado
            pedido.cancelado = sql.getInt(IIiiiiiiiIIIii.IiIIIiiiiiIIII("")) == 99;
            pedido.motivo = sql.getString(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""));
            pedido.numero = sql.getLong(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""));
            pedido.itensCancelados = new ArrayList<PedidoItem>();
            cacheLocal.put(id, pedido);
         } 
         else 
         {
            pedido = cacheLocal.get(id);
         }
         // The user name falls back to a second column when the first is null or empty.
         String usuario = sql.getString(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""));
         if (Util.stringNullOrEmpty(usuario)) 
         {
            usuario = sql.getString(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""));
         }
         // Every row, including the one that created the order, adds an item.
         PedidoItem item = new PedidoItem();
         item.codigoProduto = sql.getString(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""));
         item.descricaoProduto = sql.getString(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""));
         item.motivo = sql.getString(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""));
         item.usuarioCancelamento = usuario;
         pedido.itensCancelados.add(item);
      }
      // Closed only after all rows are read; the returned collection is the map's values, in
      // insertion order.
      sql.close();
      return cacheLocal.values();
   }
   
   /**
    * Report filtered by opening date; see the four-argument overload.
    */
   public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException 
   {
      return getRelatorio(saidaRelatorio, TipoFiltro.POR_DATA_ABERTURA, dataInicial, dataFinal);
   }

   /**
    * Writes the whole report in one pass and returns its Remessa; the order of viewer calls is
    * fixed.
    */
   public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, TipoFiltro filtro, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException 
   {
      UViewer viewer = new UViewer(saidaRelatorio, IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), new int[] {});
      viewer.inicioRelatorio();
      viewer.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
      // The period parameter is formatted by getDataPeriodo from AbstractRelatorio, independent of
      // the chosen filter.
      viewer.escreveParametro(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), getDataPeriodo(dataInicial, dataFinal));
      // First title row, with six columns to match the six columns written for each order.
      viewer.inicioTitulo();
      viewer.escreveTitulo(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), true);
      viewer.escreveTitulo(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), false);
      viewer.escreveTitulo(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), false);
      viewer.escreveTitulo(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), false);
      viewer.escreveTitulo("", false);
      viewer.escreveTitulo(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), false);
      viewer.fimTitulo();
      viewer.saltaLinha();
      // Second title row inside a nested level, lining up with the item rows: two empty cells,
      // then four item column titles.
      viewer.inicioNivel(new int[] {});
      viewer.inicioLinha();
      viewer.escreveTitulo("", true);
      viewer.escreveTitulo("", true);
      viewer.escreveTitulo(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), true);
      viewer.escreveTitulo(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), false);
      viewer.escreveTitulo(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), false);
      viewer.escreveTitulo(IIiiiiiiiIIIii.IiIIIiiiiiIIII(""), false);
      viewer.fimLinha();
      viewer.fimNivel();
      viewer.saltaLinha();
      // Each order line writes number, type description, formatted date and time, a text chosen by
      // the cancelled flag, an empty cell and the order's motive.
      for (Pedido pedido : getPedidos(filtro, dataInicial, dataFinal)) 
      {
         viewer.inicioLinha();
         viewer.escreveColunaComFundo(pedido.numero.longValue());
         viewer.escreveColunaComFundo(pedido.tipo.getDescricao());
         viewer.escreveColunaComFundo(Util.formataDataHora(pedido.dataHora, IIiiiiiiiIIIii.IiIIIiiiiiIIII("")));
         viewer.escreveColunaComFundo(pedido.cancelado ? IIiiiiiiiIIIii.IiIIIiiiiiIIII("") : IIiiiiiiiIIIii.IiIIIiiiiiIIII(""));
         viewer.escreveColunaComFundo("");
         viewer.escreveColunaComFundo(pedido.motivo);
         viewer.fimLinha();
         // getPedidos adds one item per row, so each order it returns has at least one item and
         // gets a nested level.
         if (pedido.itensCancelados.size() > 0) 
         {
            viewer.inicioNivel(new int[] {});
            for (PedidoItem item : pedido.itensCancelados) 
            {
               viewer.inicioLinha();
               // The two empty cells place item data under the second title row's four named
               // columns.
               viewer.escreveColuna("");
               viewer.escreveColuna("");
               viewer.escreveColuna(item.codigoProduto, true);
               viewer.escreveColuna(item.descricaoProduto);
               viewer.escreveColuna(item.usuarioCancelamento);
               viewer.escreveColuna(item.motivo);
               viewer.fimLinha();
            }
            viewer.fimNivel();
            // The blank line separates an order's item block from the next order line.
            viewer.saltaLinha();
         }
      }
      viewer.saltaLinha();
      // The footer is opened and closed with no content before the report is finished.
      viewer.inicioRodape();
      viewer.fimRodape();
      viewer.fimRelatorio();
      // The Remessa is taken only after fimRelatorio has closed the report.
      return viewer.getRemessa();
   }
}
