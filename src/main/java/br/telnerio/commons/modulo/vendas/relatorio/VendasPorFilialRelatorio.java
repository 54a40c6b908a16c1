/*
 * Builds a sales report grouped by branch for a chosen set of branches and a date range,
 * optionally with each sale's items. getRelatorio stores the parameters in fields, loads the sales
 * into a map keyed by a sale key, optionally attaches item rows to those sales, then calls
 * imprimirRelatorio. imprimirRelatorio sorts the sales, writes one row per sale, and writes a
 * footer at each change of branch plus a grand total. The fields are the state these steps share,
 * so getCuponsFiscais must fill the sales map before getItensCupom or imprimirRelatorio read it.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds per-run state in instance fields, so one instance should not run two reports at the same
 * time; each getRelatorio call resets the maps before loading.
 */
public class VendasPorFilialRelatorio extends AbstractRelatorio
{
   
   /**
    * Used both to print the branch parameter and as the branch filter in both queries.
    */
   private List<Filial> filiais;
   /**
    * Either period bound may be null, which drops that side of the date filter and leaves the
    * range open.
    */
   private LocalDate periodoInicial;
   private LocalDate periodoFinal;
   /**
    * Zero means no document-number filter; only a positive value adds the equality condition to
    * both queries.
    */
   private int numeroCOO;
   
   private boolean imprimirItens;
   /**
    * Keyed by the sale key read from the sales query; the first row seen for a key creates the
    * entry and later rows with the same key are ignored.
    */
   private Map<Long, VendasPorFilialVenda> vendas;
   /**
    * Reset on every run and printed by escreveTributacoes only when it holds entries.
    */
   private Map<Object, BigDecimal> totalTributacoes;
   
   
   /**
    * Entry point: the queries read the fields set here, so these assignments must come before
    * getCuponsFiscais and getItensCupom.
    */
   public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate periodoInicial,
         LocalDate periodoDestino, boolean imprimirItens, int numeroCOODigitado)throws UnicoMensagemUsuarioException
   {
      // Fresh maps on each call, so sales from a previous run never leak into this one.
      this.vendas = new HashMap<Long, VendasPorFilialVenda>();
      this.totalTributacoes = new HashMap<>();
      this.filiais = filiais;
      this.periodoInicial = periodoInicial;
      this.periodoFinal = periodoDestino;
      this.imprimirItens = imprimirItens;
      // Reset first, so a value typed for an earlier run does not survive into this one.
      this.numeroCOO  = 0;
      
      // The typed document number is honoured only when UnicoSistema.isGnioOrPlus() holds and the
      // number is positive; otherwise the filter stays off.
      if(UnicoSistema.isGnioOrPlus() && numeroCOODigitado > 0)
      {
         this.numeroCOO = numeroCOODigitado;
      }
      
      // Only these two operation types reach the sales query's type filter.
      TipoOperacao[] tipos = new TipoOperacao[]
            { TipoOperacao.VENDA, TipoOperacao.VENDA_MANUAL};
      this.getCuponsFiscais(this.vendas, tipos);
      
      // Items are loaded only on request, and only after the sales map is filled, because items
      // attach to sales already present in it.
      if (imprimirItens)
      {
         this.getItensCupom(this.vendas);
      }
      
      return this.imprimirRelatorio(saidaRelatorio);
   }
   
   /**
    * Requires the sales map to be filled, as getRelatorio does, since it reads getVendas()
    * directly.
    */
   public Remessa imprimirRelatorio(SaidaRelatorio saidaRelatorio)throws UnicoMensagemUsuarioException
   {
      // Five column widths, one for each of the five values escreveVenda writes per sale.
      UViewer v = this.getUViewer(saidaRelatorio, 7, 7, 10, 10, 10);
      v.inicioRelatorio();
      v.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
      // Parameters go out before the title block.
      this.escreveParametros(v);
      v.inicioTitulo();
      
      // Five column titles for the five sale columns; the last two pass true while the first three
      // pass false.
      v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      v.fimTitulo();
      
      // Starts empty so the first sale opens a branch heading without first writing a footer for a
      // branch that does not exist.
      String filialAtual = "";
      VendasPorFilialTotalizador totalizadorFilial = new VendasPorFilialTotalizador();
      VendasPorFilialTotalizador totalizadorGeral = new VendasPorFilialTotalizador();
      
      
      // Copied into a list because the map has no order; the sort on the next line groups sales by
      // branch, which the control break below relies on.
      List<VendasPorFilialVenda> vendasFiliai = new ArrayList<VendasPorFilialVenda>(this.getVendas().values());
      vendasFiliai = this.ordenarVendas(vendasFiliai);
      for (VendasPorFilialVenda venda : vendasFiliai)
      {
         // Control break: when the branch changes after at least one sale, the previous branch's
         // footer is written and its totalizer is cleared so the next branch starts from zero.
         if (!venda.getFilial().equals(filialAtual) && !filialAtual.isEmpty())
         {
            this.escreveRodape(v, XorStringDecoderB.decryptWithFixedKey("") + filialAtual, totalizadorFilial);
            totalizadorFilial.zerarValores();;
         }
         
         // Writes the heading with code and name once per branch, then remembers the code for the
         // next comparison.
         if (!venda.getFilial().equals(filialAtual))
         {
            v.inicioLinha();
            v.escreveTexto(venda.getFilial() + XorStringDecoderB.decryptWithFixedKey("") + venda.getFilialNome());
            v.fimLinha();
            
            filialAtual = venda.getFilial();
         }
         
         // Each sale is added to both the branch and the overall totalizer, so the grand total
         // equals the sum of the branch footers.
         this.escreveVenda(v, venda, 1);
         totalizadorFilial.totalizarVenda(venda);
         totalizadorGeral.totalizarVenda(venda);
         
         // Item rows follow directly under their sale row.
         if (this.isImprimirItens())
         {
            this.escreveItens(v, venda);
         }
      }
      v.saltaLinha();
      // Closes the last branch, which the loop never closes because no change follows it. With no
      // sales at all, this footer and the grand total are still written, using the fresh
      // totalizers and an empty branch code.
      this.escreveRodape(v, XorStringDecoderB.decryptWithFixedKey("") + filialAtual, totalizadorFilial);
      this.escreveRodape(v, XorStringDecoderB.decryptWithFixedKey(""), totalizadorGeral);
      // Written last, after the grand total.
      this.escreveTributacoes(v);
      v.fimRelatorio();
      return v.getRemessa();
   }
   
   /**
    * Level 1 writes date, time, document, gross and net in that order; any other level writes ten
    * blank cells. Only level 1 is passed in this class.
    */
   private void escreveVenda(UViewer v, VendasPorFilialVenda venda, int nivel)
   {
      v.inicioLinha();
      if (nivel == 1)
      {
         
         // When item rows follow, the escreveColunaComFundo variants are used, so sale rows are
         // written differently from the item rows beneath them.
         if (this.isImprimirItens())
         {
            v.escreveColunaComFundo(venda.getData());
            // The time is formatted from the stored LocalDateTime rather than taken from the date
            // column.
            v.escreveColunaComFundo(Util.formataDataHora(venda.getHora(), XorStringDecoderB.decryptWithFixedKey("")));
            v.escreveColunaComFundo(venda.getDocumento());
            v.escreveColunaComFundo(venda.getValorBruto(), 2);
            v.escreveColunaComFundo(venda.getValorLiquido(), 2);
         }
         else
         {
            v.escreveColuna(venda.getData());
            v.escreveColuna(Util.formataDataHora(venda.getHora(), XorStringDecoderB.decryptWithFixedKey("")));
            v.escreveColuna(venda.getDocumento());
            v.escreveColuna(venda.getValorBruto(), 2);
            v.escreveColuna(venda.getValorLiquido(), 2);
         }
      }
      else
      {
         // Blank cells keep the same style choice as level 1, so a row stays consistent with the
         // sale rows around it.
         if (this.isImprimirItens())
         {
            v.escreveColunaComFundo("");
            v.escreveColunaComFundo("");
            v.escreveColunaComFundo("");
            v.escreveColunaComFundo("");
            v.escreveColunaComFundo("");
            v.escreveColunaComFundo("");
            v.escreveColunaComFundo("");
            v.escreveColunaComFundo("");
            v.escreveColunaComFundo("");
            v.escreveColunaComFundo("");
         }
         else
         {
            v.escreveColuna("");
            v.escreveColuna("");
            v.escreveColuna("");
            v.escreveColuna("");
            v.escreveColuna("");
            v.escreveColuna("");
            v.escreveColuna("");
            v.escreveColuna("");
            v.escreveColuna("");
            v.escreveColuna("");
         }
      }
      v.fimLinha();
   }
   
   /**
    * Footer indices 4 and 5 carry gross and net, the same order escreveVenda writes them, with the
    * label at index 3.
    */
   private void escreveRodape(UViewer v, String nomeFilial, VendasPorFilialTotalizador total)
   {
      v.inicioRodape();
      v.escreveRodape(1, "");
      v.escreveRodape(3, nomeFilial);
      v.escreveRodape(4, total.getValorBruto(), 2);
      v.escreveRodape(5, total.getValorLiquido(), 2);
      v.fimRodape();
   }
   
   /**
    * Prints the selected branches, then the period built from the two bounds, then a further
    * parameter with an empty value.
    */
   public void escreveParametros(UViewer v)
   {
      this.imprimirParametroFilias(v, this.filiais);
      
      String periodo = this.getDataPeriodo(this.periodoInicial, this.periodoFinal);
      v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), periodo);
      
      v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), "");
   }
   
   public void escreveTributacoes(UViewer v)
   {
      // Nothing is written, not even the heading, when the map is null or empty.
      if (!Util.mapNullOrEmpty(this.totalTributacoes))
      {
         // Two decimal places come from the quantity mask helper.
         DecimalFormat f = new DecimalFormat(Util.getMascaraQuantidade(2));
         v.saltaLinha();
         v.inicioLinha();
         v.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
         v.fimLinha();
         
         // HashMap iteration has no defined order, so these lines can come out in any order
         // between runs.
         for (Map.Entry<Object, BigDecimal> tribValor : this.totalTributacoes.entrySet())
         {
            BigDecimal totalValor = tribValor.getValue();
            v.inicioLinha();
            v.escreveTexto(tribValor.getKey().toString() + XorStringDecoderB.decryptWithFixedKey("") + f.format(totalValor));
            v.fimLinha();
         }
      }
   }
   
   /**
    * Opens a nested level with an empty width array, writes an eight-title header, then one row
    * per item and an optional footer with the sums.
    */
   public void escreveItens(UViewer v, VendasPorFilialVenda venda)
   {
      v.inicioNivel(new int[]
      { });
      v.inicioLinha();
      v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      v.escreveTitulo("", true);
      v.escreveTitulo("", true);
      v.escreveTitulo("", true);
      v.fimLinha();
      // Items come from the sale's own ordered list, not from query order.
      List<VendasPorECFItemVenda> itens = venda.getItensOrdenado();
      BigDecimal totalQuantidade = BigDecimal.ZERO;
      BigDecimal totalAcrescimo = BigDecimal.ZERO;
      BigDecimal totalDesconto = BigDecimal.ZERO;
      BigDecimal totalLiquido = BigDecimal.ZERO;
      
      // Columns are code, name, unit, quantity, unit price, discount, surcharge and net, so footer
      // indices 4, 6, 7 and 8 match quantity, discount, surcharge and net.
      for (VendasPorECFItemVenda item : itens)
      {
         v.inicioLinha();
         v.escreveColuna(item.getCodigoProduto());
         v.escreveColuna(item.getNomeProduto());
         v.escreveColuna(item.getUnidadeMedida());
         v.escreveColuna(item.getQuantidade());
         v.escreveColuna(item.getPrecoUnitario());
         v.escreveColuna(item.getValorDesconto());
         v.escreveColuna(item.getValorAcrescimo());
         v.escreveColuna(item.getValorLiquido());
         v.fimLinha();
         
         // Running sums start at BigDecimal.ZERO so add never sees a null accumulator; with no
         // items the sums stay zero.
         totalQuantidade = totalQuantidade.add(item.getQuantidade());
         totalAcrescimo = totalAcrescimo.add(item.getValorAcrescimo());
         totalDesconto = totalDesconto.add(item.getValorDesconto());
         totalLiquido = totalLiquido.add(item.getValorLiquido());
      }
      
      // The item footer is written only when UnicoSistema.isGnioOrPlus() holds; in every case the
      // level is still closed below.
      if (UnicoSistema.isGnioOrPlus())
      {
         v.inicioRodape();
         v.escreveRodape(1, "");
         v.escreveRodape(2, XorStringDecoderB.decryptWithFixedKey(""));
         v.escreveRodape(4, totalQuantidade);
         v.escreveRodape(6, totalDesconto);
         v.escreveRodape(7, totalAcrescimo);
         v.escreveRodape(8, totalLiquido);
         v.fimRodape();
      }
      
      // Must pair with inicioNivel above; the blank line separates this sale's items from the next
      // sale row.
      v.fimNivel();
      v.saltaLinha();
   }
   
   /**
    * Runs the sales query and fills the map with one VendasPorFilialVenda per key; the tipos array
    * feeds the operation-type filter.
    */
   private void getCuponsFiscais(Map<Long, VendasPorFilialVenda> vendas, TipoOperacao[] tipos)
   {
      
      // Aggregate subquery: a SUM column, three references, a condition using
      // IGUAL_REFERENCIA_EXTERNA, a flag equal to EnumSimNao.NAO, and a kit type limited to
      // SEM_KIT or KIT_COMPONENTE. Both subqueries share this shape and are added to the main
      // select as columns.
      USelect select2 = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
      select2.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
      select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
      select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
      
      // Same conditions as select2 but summing a different column, giving the main query a second
      // computed value per row.
      USelect select3 = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
      select3.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select3.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      select3.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      select3.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select3.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
      select3.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
      select3.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
      
      // Main select: assigned and given its first column in one statement, then extended with the
      // joined columns below.
      USelect select;
      (select = new USelect(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      
      // Most joins here are RIGHT_JOIN, so how they chain decides which rows survive; changing one
      // join type can add or drop sales.
      select.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      
      select.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]
      { XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]
      { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]
      { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]
      { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
      
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      // The two aggregate subqueries become result columns of the main query.
      select.add(new ColunaSQL(select2));
      select.add(new ColunaSQL(select3));
      
      // These references also use RIGHT_JOIN; the third wraps its expression in Coalesce.
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Referencia(new Coalesce(XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decryptWithFixedKey("")));
      
      // Restricts operation types to the tipos passed in, VENDA and VENDA_MANUAL from
      // getRelatorio.
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Arrays.asList(tipos)));
      // Branch filter built from the codes of the selected branches.
      select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(this.filiais)));
      
      // Only rows whose status is in StatusNfce.getStatusAutorizadasRelatorio() are kept.
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
      
      // Inclusive bounds: for a period from the 1st to the 10st-inclusive range, sales on the 1st
      // and on the 10th both match; a null bound adds no condition.
      if (this.periodoInicial != null)
      {
         select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
      }
      if (this.periodoFinal != null)
      {
         select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, this.periodoFinal));
      }
      
      // A further flag must equal the id of EnumSimNao.NAO.
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
      
      // Document filter applies only when getRelatorio set a positive number.
      if (this.numeroCOO > 0)
      {
         select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.numeroCOO));
      }
      
      Sql sql = new Sql(select);
      sql.executaQuery();
      // Each row is read in turn; rows for a key already in the map are skipped, so the first row
      // per key decides every stored value.
      while (sql.next())
      {
         // The flag counts as set only when the column equals exactly 1; any other value takes the
         // non-flagged path below.
         boolean nfce = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
         int tipo = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
         Long chave = sql.getLong("");
         LocalDateTime hora = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
         
         // Flagged rows with a negative type are dropped before they can create an entry;
         // non-flagged rows with a negative type are kept.
         if (tipo < 0 && nfce)
         {
            continue;
         }
         
         VendasPorFilialVenda venda;
         // Assigns and tests in one step, so an existing entry is left untouched.
         if ((venda = vendas.get(chave)) == null)
         {
            venda = new VendasPorFilialVenda();
            venda.setTipo(tipo);
            venda.setFilial(sql.getString(""));
            venda.setFilialNome(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            venda.setData(sql.getDate(""));
            venda.setHora(hora);
            
            // For flagged rows the document is two string columns joined; for the others it is an
            // integer column turned into text.
            if (nfce)
            {
               venda.setDocumento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")) + "" +
                     sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            }
            else
            {
               venda.setDocumento(String.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
            }
            
            // Gross and net are stored as read, without rescaling.
            venda.setValorBruto(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            venda.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            vendas.put(chave, venda);
         }
      }
      // Closed only after the loop finishes, so every row has been read before the map is used.
      sql.close();
   }
   
   /**
    * Runs the item query and attaches each row to a sale already in the map; rows whose sale key
    * is not there are ignored.
    */
   private void getItensCupom(Map<Long, VendasPorFilialVenda> vendas)
   {
      // Assigned and given its first column in one statement, like the main sales select.
      USelect select;
      (select = new USelect(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(""));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]
      { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]
      { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
      select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
      
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      
      // This filter also admits VENDA_NAO_CONCLUIDA, but those items appear only if their sale key
      // is already in the map, which the sales query fills from VENDA and VENDA_MANUAL.
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoOperacao.VENDA_NAO_CONCLUIDA.getId(), TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
      // Same branch, period and document filters as the sales query, so both queries cover the
      // same set of sales.
      select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(this.filiais)));
      
      if (this.periodoInicial != null)
      {
         select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
      }
      if (this.periodoFinal != null)
      {
         select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, this.periodoFinal));
      }
      
      if(this.numeroCOO > 0)
      {
         select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numeroCOO));
      }
      
      // Two flags must both equal the id of EnumSimNao.NAO.
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
      select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
      
      Sql sql = new Sql(select);
      sql.executaQuery();
      while (sql.next())
      {
         VendasPorFilialVenda venda;
         // Looks up the parent sale by the key column; no entry means the row is skipped.
         if ((venda = vendas.get(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")))) != null)
         {
            VendasPorECFItemVenda item = new VendasPorECFItemVenda();
            item.setContador(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            item.setCodigoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // Uses the first name column when it is non-empty and falls back to another column
            // otherwise.
            item.setNomeProduto(!sql.getString(XorStringDecoderB.decryptWithFixedKey("")).isEmpty() ? sql.getString(XorStringDecoderB.decryptWithFixedKey("")) : sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // The unit text is built by Util.getUnidadeMedidaEmbalagem from a string, a decimal
            // and an integer read from the row.
            item.setUnidadeMedida(Util.getUnidadeMedidaEmbalagem(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
            item.setTributacao(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // Price and quantity are rescaled to a decimal count read from the row, using
            // HALF_EVEN: 2.345 at scale 2 becomes 2.34 and 2.355 becomes 2.36.
            item.setPrecoUnitario(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN));
            item.setQuantidade(sql.getBigDecimal("").setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN));
            item.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setValorBruto(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setCancelado(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            
            // Discount is the sum of three columns.
            BigDecimal desconto = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            desconto = desconto.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            desconto = desconto.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            // Surcharge is the sum of two columns.
            BigDecimal acrescimo = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            acrescimo = acrescimo.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            
            item.setValorDesconto(desconto);
            item.setValorAcrescimo(acrescimo);
            
            // Rows are added in query order; escreveItens reads them back through
            // getItensOrdenado.
            venda.addItem(item);
         }
      }
      sql.close();
   }
   
   /**
    * Sorts the given list in place by branch, then date, then document, and returns the same list
    * object.
    */
   public List<VendasPorFilialVenda> ordenarVendas(List<VendasPorFilialVenda> vendas)
   {
      // The comparator keeps its two key arrays as fields and refills them on every compare, so it
      // should serve only one sort at a time.
      Collections.sort(vendas, new Comparator<VendasPorFilialVenda>()
      {
         // Three slots: branch, date and document, in priority order.
         Comparable<?>[] objs1 = new Comparable<?>[3];
         Comparable<?>[] objs2 = new Comparable<?>[3];
         
         @Override
         public int compare(VendasPorFilialVenda venda1, VendasPorFilialVenda venda2)
         {
            objs1[0] = venda1.getFilial();
            objs1[1] = venda1.getData();
            objs1[2] = venda1.getDocumento();
            
            objs2[0] = venda2.getFilial();
            objs2[1] = venda2.getData();
            objs2[2] = venda2.getDocumento();
            
            // Util.compararObjetos compares the two key arrays; the this qualifier refers to the
            // anonymous comparator's own fields.
            return Util.compararObjetos(this.objs1, this.objs2);
         }
      });
      return vendas;
   }
   
   /**
    * Builds the viewer with the given output, a fixed report title and the column widths from the
    * varargs.
    */
   public UViewer getUViewer(SaidaRelatorio saidaRelatorio, int... largurasColunas)
   {
      return new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), largurasColunas);
   }
   
   /**
    * Read by imprimirRelatorio and escreveVenda to decide both whether item rows are printed and
    * which cell style a sale row uses.
    */
   public boolean isImprimirItens()
   {
      return imprimirItens;
   }
   
   /**
    * Returns the live map, not a copy; it is null until getRelatorio has run.
    */
   public Map<Long, VendasPorFilialVenda> getVendas()
   {
      return vendas;
   }
}
