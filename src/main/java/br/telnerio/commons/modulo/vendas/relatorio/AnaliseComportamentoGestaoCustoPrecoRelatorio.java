/*
 * Builds a report that compares sales week by week between a month and its previous month, once
 * for the chosen year and once for the year before. getRelatorio opens a UViewer and writes the
 * filter parameters and a title. For each period, the data-side processarPeriodo fetches sale
 * details through RankingVendasRN and sums them into weekly buckets. The view-side
 * processarPeriodo then splits those buckets by month, and escrevePeriodo and escreveAnalise write
 * the rows. Output goes into the viewer strictly in call order, so each level, title and line must
 * be opened and closed in sequence. Any method that switches the viewer font to bold restores the
 * previous font afterwards.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.EnumMeses;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemRelatorioGestaoCustoPreco;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.regranegocio.RankingVendasRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class AnaliseComportamentoGestaoCustoPrecoRelatorio extends AbstractRelatorio {

   public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saidaRelatorio, List<Filial> filiais, int mes, int ano, List<ModeloNotaFiscal> modelos) throws UnicoMensagemUsuarioException {
      // Rows are written at a small base font size of 6, and the bold rows keep that same size.
      UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), 1);
      viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
      viewer.inicioRelatorio();
      imprimirParametroFilias(viewer, filiais);
      imprimirParametroModelosNotaFiscal(viewer, modelos);
      viewer.inicioTitulo();
      viewer.escreveTitulo("", false);
      viewer.fimTitulo();
      // Same month of the chosen year and of the year before, each compared with its previous month
      processarPeriodo(sessao, viewer, DataHoraFactory.of(ano, mes, 1).minusMonths(1), DataHoraFactory.of(ano, mes, Util.getUltimoDiaMes(mes, ano)), filiais, modelos);
      processarPeriodo(sessao, viewer, DataHoraFactory.of(ano-1, mes, 1).minusMonths(1), DataHoraFactory.of(ano-1, mes, Util.getUltimoDiaMes(mes, ano-1)), filiais, modelos);
      viewer.fimRelatorio();
      return viewer.getRemessa();
   }

   private void processarPeriodo(Sessao sessao, UViewer viewer, LocalDate inicio, LocalDate fim, List<Filial> filiais, List<ModeloNotaFiscal> modelos) throws UnicoMensagemUsuarioException {
      // Buckets are regrouped only by month number. This works because inicio and fim always fall
      // in two different, consecutive months.
      Map<Integer, List<AnaliseComportamentoSemanal>> map = processarPeriodo(sessao, inicio, fim, filiais, modelos).values().stream().collect(Collectors.groupingBy(AnaliseComportamentoSemanal::getMes));
      List<AnaliseComportamentoSemanal> referencia = map.get(fim.getMonthValue());
      // A month with no sales gets an empty list, so it still prints with all rows filled by empty
      // weeks.
      referencia = referencia == null ? new ArrayList<>() : referencia;
      List<AnaliseComportamentoSemanal> anterior = map.get(inicio.getMonthValue());
      anterior = anterior == null ? new ArrayList<>() : anterior;
      escrevePeriodo(viewer, referencia, fim.getMonthValue(), fim.getYear());
      escrevePeriodo(viewer, anterior, inicio.getMonthValue(), inicio.getYear());
      escreveAnalise(viewer, referencia, anterior, fim.getMonthValue(), fim.getYear(), inicio.getMonthValue(), inicio.getYear());
      // Three blank lines separate this period's block from the next period's block.
      viewer.saltaLinha();
      viewer.saltaLinha();
      viewer.saltaLinha();
   }

   private void escrevePeriodo(UViewer viewer, List<AnaliseComportamentoSemanal> semanas, int mes, int ano) {
      iniciaNivel(viewer, EnumUtils.getPorId(EnumMeses.class, mes).getDescricao() + XorStringDecoderB.decode("") + ano, "");
      Map<Integer, AnaliseComportamentoSemanal> mapa = semanas.stream().collect(Collectors.toMap(AnaliseComportamentoSemanal::getSemana, Function.identity()));
      // Each month gets one row per week, computed as the number of days divided by 7 and rounded
      // up. A 28-day month gives 28/7 = 4 rows, and 29 to 31 days give 5 rows. Weeks without sales
      // still get a row.
      for (int i = 1; i <= new BigDecimal(Util.getUltimoDiaMes(mes, ano)).divide(new BigDecimal(7), 10, RoundingMode.HALF_EVEN).setScale(0, RoundingMode.UP).intValue(); i++) {
         AnaliseComportamentoSemanal semana = mapa.containsKey(i) ? mapa.get(i) : new AnaliseComportamentoSemanal(i, mes, ano);
         escreveColunas(viewer, semana, getDescricaoSemana(i, mes, ano));
      }
      // The combiner passed to collect is empty, which is enough because a sequential stream never
      // calls it.
      AnaliseComportamentoAcumulador total = semanas.stream().collect(AnaliseComportamentoAcumulador::new, AnaliseComportamentoAcumulador::accumulator, (l, r) -> {});
      Font old = viewer.getFonte();
      viewer.setFonte(new Font(Font.HELVETICA, old.getSize(), Font.BOLD));
      // The total row goes through escreveColunas, so AnaliseComportamentoAcumulador must be
      // usable as an AnaliseComportamentoSemanal.
      escreveColunas(viewer, total, XorStringDecoderB.decode(""));
      viewer.setFonte(old);
      viewer.fimNivel();
   }

   private void escreveAnalise(UViewer viewer, List<AnaliseComportamentoSemanal> referencia, List<AnaliseComportamentoSemanal> anterior, int mes, int ano, int mesAnterior, int anoAnterior) {
      Font old = viewer.getFonte();
      viewer.setFonte(new Font(Font.HELVETICA, old.getSize(), Font.BOLD));
      iniciaNivel(viewer, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      Map<Integer, AnaliseComportamentoSemanal> mapaReferencia = referencia.stream().collect(Collectors.toMap(AnaliseComportamentoSemanal::getSemana, Function.identity()));
      Map<Integer, AnaliseComportamentoSemanal> mapaAnterior = anterior.stream().collect(Collectors.toMap(AnaliseComportamentoSemanal::getSemana, Function.identity()));
      int mesMaior = mes;
      int anoMaior = ano;

      // The comparison rows follow whichever month has more days, so every week of both months
      // appears. When both months have the same length, the else branch picks the previous month.
      // For example, reference month 3 (31 days) against month 2 (28 days) uses month 3, while
      // month 2 against month 1 uses month 1.
      if (Util.getUltimoDiaMes(mes, ano) > Util.getUltimoDiaMes(mesAnterior, anoAnterior)) {
         mesMaior = mes;
         anoMaior = ano;
      } else {
         mesMaior = mesAnterior;
         anoMaior = anoAnterior;
      }

      for (int i = 1; i <= new BigDecimal(Util.getUltimoDiaMes(mesMaior, anoMaior)).divide(new BigDecimal(7), 10, RoundingMode.HALF_EVEN).setScale(0, RoundingMode.UP).intValue(); i++) {
         // A week missing from either month is replaced by an empty week for that month, so every
         // comparison row still has both sides.
         AnaliseComportamentoSemanal referente = mapaReferencia.containsKey(i) ? mapaReferencia.get(i) : new AnaliseComportamentoSemanal(i, mes, ano);
         AnaliseComportamentoSemanal antigo = mapaAnterior.containsKey(i) ? mapaAnterior.get(i) : new AnaliseComportamentoSemanal(i, mesAnterior, anoAnterior);
         // The computed row is built from both weeks and labelled with the longer month, and it is
         // passed on as an AnaliseComportamentoSemanal.
         AnaliseComportamentoCalculada calculada = new AnaliseComportamentoCalculada(i, mesMaior, anoMaior, referente, antigo);
         escreveColunas(viewer, calculada, getDescricaoSemana(i, mesMaior, anoMaior));
      }
      viewer.fimNivel();
      viewer.setFonte(old);
   }

   private void iniciaNivel(UViewer viewer, String descricao, String extra) {
      // The level is opened with an empty int array before its title is written.
      viewer.inicioNivel(new int[]{});
      viewer.inicioTitulo();
      viewer.escreveTitulo(descricao, false);
      // Each column heading is prefixed with extra. The caller passes an empty extra for month
      // blocks and a decoded text for the analysis block.
      viewer.escreveTitulo(extra + XorStringDecoderB.decode(""), true);
      viewer.escreveTitulo(extra + XorStringDecoderB.decode(""), true);
      viewer.escreveTitulo(extra + XorStringDecoderB.decode(""), true);
      viewer.escreveTitulo(extra + XorStringDecoderB.decode(""), true);
      viewer.escreveTitulo(extra + XorStringDecoderB.decode(""), true);
      viewer.escreveTitulo(extra + XorStringDecoderB.decode(""), true);
      viewer.escreveTitulo(extra + XorStringDecoderB.decode(""), true);
      viewer.escreveTitulo(extra + XorStringDecoderB.decode(""), true);
      viewer.escreveTitulo(extra + XorStringDecoderB.decode(""), true);
      viewer.escreveTitulo(extra + XorStringDecoderB.decode(""), true);
      viewer.escreveTitulo(extra + XorStringDecoderB.decode(""), true);
      viewer.fimTitulo();
   }

   /**
    * Writes one row: the label, then ten values. Quantity sold uses three decimals, the sales
    * count is written as is, and the other values use two decimals.
    */
   private void escreveColunas(UViewer viewer, AnaliseComportamentoSemanal semana, String extra) {
      viewer.inicioLinha();
      viewer.escreveColuna(extra);
      viewer.escreveColuna(semana.getFaturamento(), 2);
      viewer.escreveColuna(semana.getRentabilidade(), 2);
      viewer.escreveColuna(semana.getMargem(), 2);
      viewer.escreveColuna(semana.getQuantidadeVendas());
      viewer.escreveColuna(semana.getTicketMedio(), 2);
      viewer.escreveColuna(semana.getQuantidadeVendida(), 3);
      viewer.escreveColuna(semana.getItensPorVenda(), 2);
      viewer.escreveColuna(semana.getMediaPreco(), 2);
      viewer.escreveColuna(semana.getMediaCusto(), 2);
      viewer.escreveColuna(semana.getSpread(), 2);
      viewer.fimLinha();
   }

   private Map<String, AnaliseComportamentoSemanal> processarPeriodo(Sessao sessao, LocalDate inicio, LocalDate fim, List<Filial> filiais, List<ModeloNotaFiscal> modelos) throws UnicoMensagemUsuarioException {
      Map<String, AnaliseComportamentoSemanal> semanal = new LinkedHashMap<>();
      // The query covers inicio through fim for the given branches and invoice models. It uses
      // cost as of the last purchase date and the ANALISE_COMPORTAMENTO origin, and every other
      // filter is left null, false or 0.
      new RankingVendasRN().getRankingVendas(sessao, inicio, fim, null, null, null, null, filiais, null, null, null, TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA, false, null, null, null, null, null, null, null, 0, null, false,
            OrigemRelatorioGestaoCustoPreco.ANALISE_COMPORTAMENTO, null, false, null, false, false, modelos, null, null, null, false, 0, null, null, null, null, false)
            .getProdutos().stream().flatMap(p -> p.getDetalhes().stream()).sorted((p1, p2) -> Util.compararObjetos(p1.getData(), p2.getData())).forEach(p -> {
         int semana = getNumeroSemana(p.getData());
         int mes = p.getData().getMonthValue();
         int ano = p.getData().getYear();
         // The bucket key joins week, month and year, so the same week number in two months goes
         // to separate buckets.
         AnaliseComportamentoSemanal valor = semanal.computeIfAbsent(semana + "" + mes + "" + ano, k -> new AnaliseComportamentoSemanal(semana, mes, ano));
         // Each detail is added into its week's running totals.
         valor.somarValores(p);
      });
      return semanal;
   }

   private String getDescricaoSemana(int semana, int mes, int ano) {
      String retorno = semana + XorStringDecoderB.decode("");
      switch (semana) {
         // Weeks 1 to 4 each get a fixed suffix after the week number.
         case 1 -> retorno += XorStringDecoderB.decode("");
         case 2 -> retorno += XorStringDecoderB.decode("");
         case 3 -> retorno += XorStringDecoderB.decode("");
         case 4 -> retorno += XorStringDecoderB.decode("");
         case 5 -> {
            int ultimoDia = Util.getUltimoDiaMes(mes, ano);
            // Week 5 depends on the month's last day. A 29-day month gets one fixed suffix, and
            // any other length gets a different text followed by the last day, such as 30 or 31.
            retorno += ultimoDia == 29 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("") + ultimoDia;
         }
         default -> {
         }
      }
      return retorno;
   }

   private int getNumeroSemana(LocalDate data) {
      // Divides the day of the month by the decoded divisor and rounds up with CEILING, so any
      // remainder moves the day into the next week. The first day always falls in week 1.
      return new BigDecimal(data.getDayOfMonth()).divide(new BigDecimal(XorStringDecoderB.decode("")), 0, RoundingMode.CEILING).intValue();
   }
}
