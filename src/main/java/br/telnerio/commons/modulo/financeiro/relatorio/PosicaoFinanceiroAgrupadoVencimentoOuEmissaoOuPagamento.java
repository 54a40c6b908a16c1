/*
 * Builds a financial position report that groups documents by emission, due or payment date,
 * either as one row per document (analytic) or as one summary row per date (synthetic). Both paths
 * first bucket the documents into a TreeMap keyed by a formatted string of the chosen date, with
 * each bucket holding per-date document lists. They then open a UViewer, let the shared
 * PosicaoFinanceiroRelatorio write the parameters and footers, and roll ten running totals up from
 * date to period to the whole report. Each run clears the documents field's list, so an instance
 * is meant to produce a single report.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.modulo.financeiro.relatorio.PosicaoFinanceiroRelatorio.RDocumento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Report strategy picked by the caller: the date field that drives grouping comes from
 * tipoAgrupamento, and the layout comes from analitico.
 */
public class PosicaoFinanceiroAgrupadoVencimentoOuEmissaoOuPagamento implements PosicaoFinanceiroInterface {
   /**
    * Shared report helper that writes the parameter block, sorts the per-date lists, supplies the
    * font and writes every footer line; this class only arranges data and columns around it.
    */
   private final PosicaoFinanceiroRelatorio posicaoFinanceiro;
   /**
    * Not final because the analytic path may replace it with a flattened list; it is emptied after
    * bucketing in both paths.
    */
   private List<RDocumento> documentos;
   /**
    * Selects the grouping date: 1 uses emissao, 0 uses vencimento, and any other value uses
    * pagamento; the analytic path also tests for 2 specifically to flatten launches and drop the
    * payment column.
    */
   private final int tipoAgrupamento;
   /**
    * True routes getRelatorio to the per-document layout, false to the per-date summary layout.
    */
   private final boolean analitico;

   /**
    * Stores the arguments as given; the list is kept by reference, so clearing it later also
    * empties the caller's list unless the analytic path has already swapped it for a flattened
    * copy.
    */
   public PosicaoFinanceiroAgrupadoVencimentoOuEmissaoOuPagamento(PosicaoFinanceiroRelatorio posicaoFinanceiro, List<RDocumento> documentos, int tipoAgrupamento, boolean analitico) {
      this.posicaoFinanceiro = posicaoFinanceiro;
      this.documentos = documentos;
      this.tipoAgrupamento = tipoAgrupamento;
      this.analitico = analitico;
   }

   /**
    * Only dispatches on analitico, passing every filter through unchanged; the filters are used
    * only to print the parameter block, because the documents arrive already selected.
    */
   @Override
   public Remessa getRelatorio(String pNomeRelatorio, SaidaRelatorio pSaida, String pTitulo, List<Filial> pFiliais, LocalDate dataEmissaoInicio, LocalDate dataEmissaoFim, LocalDate dataVencimentoInicio, LocalDate dataVencimentoFim, LocalDate dataPagamentoInicio, LocalDate dataPagamentoFim, LocalDate dataReferenciaPortador, LocalDateTime dataHoraInicio, LocalDateTime dataHoraFim, String pSituacao, Entidade pEntidadeInicial, Entidade pEntidadeFinal, Long codigoCliente, Rota rota, boolean imprimeObservacoes, List<Long> idsLancamentos, Long codigoConta, Entidade portador) throws UnicoMensagemUsuarioException {
      if (this.analitico) {
         return this.getRelatorioAnalitico(pNomeRelatorio, pSaida, pTitulo, pFiliais, dataEmissaoInicio, dataEmissaoFim, dataVencimentoInicio, dataVencimentoFim, dataPagamentoInicio, dataPagamentoFim, dataReferenciaPortador, dataHoraInicio, dataHoraFim, pSituacao, pEntidadeInicial, pEntidadeFinal, codigoCliente, rota, imprimeObservacoes, idsLancamentos, codigoConta, portador);
      } else {
         return this.getRelatorioSintetico(pNomeRelatorio, pSaida, pTitulo, pFiliais, dataEmissaoInicio, dataEmissaoFim, dataVencimentoInicio, dataVencimentoFim, dataPagamentoInicio, dataPagamentoFim, dataReferenciaPortador, dataHoraInicio, dataHoraFim, pSituacao, pEntidadeInicial, pEntidadeFinal, codigoCliente, rota, imprimeObservacoes, idsLancamentos, codigoConta, portador);
      }
   }

   /**
    * Writes one row per document, or per launch when grouping by payment, under a date heading
    * line, with a subtotal per date when the date has more than one row, a subtotal per period and
    * a grand total.
    */
   private Remessa getRelatorioAnalitico(String pNomeRelatorio, SaidaRelatorio pSaida, String pTitulo, List<Filial> pFiliais, LocalDate dataEmissaoInicio, LocalDate dataEmissaoFim, LocalDate dataVencimentoInicio, LocalDate dataVencimentoFim, LocalDate dataPagamentoInicio, LocalDate dataPagamentoFim, LocalDate dataReferenciaPortador, LocalDateTime dataHoraInicio, LocalDateTime dataHoraFim, String pSituacao, Entidade pEntidadeInicial, Entidade pEntidadeFinal, Long codigoCliente, Rota rota, boolean imprimeObservacoes, List<Long> idsLancamentos, Long codigoConta, Entidade portador) throws UnicoMensagemUsuarioException {
      // TreeMap keeps the periods in ascending string order of the formatted key, so the report
      // order follows how Util.formataDataHora renders the date.
      Map<String, PeriodoMesPosicaoFinanceiro> periodos = new TreeMap();
      // With grouping value 2, each document is replaced by its launches so that every payment
      // lands on its own payment date; a document without launches stays as a single entry.
      if (this.tipoAgrupamento == 2) {
         List<RDocumento> documentosAux = new ArrayList();
         this.documentos.forEach((documento) -> {
            documentosAux.addAll(documento.getLancamentos().isEmpty() ? Collections.singletonList(documento) : documento.getLancamentos());
         });
         // The field now points at the new list, so the clear below empties this copy instead of
         // the caller's list.
         this.documentos = documentosAux;
      }

      Iterator documentosIterator = this.documentos.iterator();

      while(documentosIterator.hasNext()) {
         RDocumento documento = (RDocumento)documentosIterator.next();
         // Same selection as in the synthetic path: 1 picks emissao, 0 picks vencimento, and
         // anything else picks pagamento.
         LocalDate data = this.tipoAgrupamento == 1 ? documento.emissao : (this.tipoAgrupamento == 0 ? documento.vencimento : documento.pagamento);
         // A missing date becomes year 1, January 1, so it still gets a bucket; later code
         // compares against the same DataHoraFactory value to print a special heading for it.
         if (data == null) {
            data = DataHoraFactory.of(1, 1, 1);
         }

         // The bucket key is the date rendered with a fixed pattern, so all dates that render to
         // the same string share one period, while the dates inside stay separate in
         // documentosPorData.
         String format = Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey(""));
         PeriodoMesPosicaoFinanceiro periodo = (PeriodoMesPosicaoFinanceiro)periodos.get(format);
         if (periodo == null) {
            periodo = new PeriodoMesPosicaoFinanceiro();
            periodos.put(format, periodo);
         }

         // Second level of grouping, keyed by the exact LocalDate, so each distinct date within a
         // period gets its own heading and subtotal.
         DocumentosDataPosicaoFinanceiro documentosData = (DocumentosDataPosicaoFinanceiro)periodo.documentosPorData.get(data);
         if (documentosData == null) {
            documentosData = new DocumentosDataPosicaoFinanceiro();
            periodo.documentosPorData.put(data, documentosData);
         }

         documentosData.add(documento);
      }

      // The documents are still reachable through the period buckets; only the list is emptied, so
      // a second call on this instance would find nothing to group.
      this.documentos.clear();
      // Both branches yield an empty array, so the viewer gets no column widths from here in
      // either grouping.
      int[] totalizardorColunas = this.tipoAgrupamento == 2 ? new int[]{} : new int[]{};
      UViewer viewer = new UViewer(pSaida, pTitulo, totalizardorColunas);
      viewer.setFonte(this.posicaoFinanceiro.getFonteRelatorio());
      viewer.inicioRelatorio();
      this.posicaoFinanceiro.escreveParametrosRelatorio(viewer, pFiliais, dataEmissaoInicio, dataEmissaoFim, dataVencimentoInicio, dataVencimentoFim, dataPagamentoInicio, dataPagamentoFim, dataReferenciaPortador, dataHoraInicio, dataHoraFim, pSituacao, pEntidadeInicial, pEntidadeFinal, codigoCliente, pNomeRelatorio, rota, idsLancamentos, codigoConta, portador);
      viewer.inicioTitulo();
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      viewer.escreveTitulo("", false);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      // Header cells must match the row cells written below one for one: 15 headings with the
      // payment column, 14 without it, mirroring the 15 or 14 escreveColuna calls per document
      // row.
      if (this.tipoAgrupamento == 1) {
         viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      } else {
         viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      }

      // The payment heading is skipped for grouping value 2 because the grouping date already is
      // the payment date.
      if (this.tipoAgrupamento != 2) {
         viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      }

      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo("", true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      viewer.fimTitulo();
      BigDecimal totalGeralValor = BigDecimal.ZERO;
      BigDecimal totalGeralEncargos = BigDecimal.ZERO;
      BigDecimal totalGeralDescontos = BigDecimal.ZERO;
      BigDecimal totalGeralSaldo = BigDecimal.ZERO;
      BigDecimal totalGeralPago = BigDecimal.ZERO;
      BigDecimal totalGeralBaixa = BigDecimal.ZERO;
      BigDecimal totalGeralSubstituido = BigDecimal.ZERO;
      BigDecimal totalGeralDevolucao = BigDecimal.ZERO;
      BigDecimal totalGeralJuros = BigDecimal.ZERO;
      BigDecimal totalGeralMulta = BigDecimal.ZERO;
      // Passed to escreveRodape and kept one above the number of leading columns before valor: 7
      // leading columns give 8, and without the payment column 6 give 7.
      int tamanhoColuna = this.tipoAgrupamento == 2 ? 7 : 8;
      // documentos já somados em valor e saldo (um documento pode aparecer em vários lançamentos)
      Set<Object> visto = new HashSet();
      Iterator periodosIterator = periodos.entrySet().iterator();

      // The outer loop runs once: the inner loop drains every period, and the code after it always
      // returns.
      while(true) {
         while(periodosIterator.hasNext()) {
            Entry<String, PeriodoMesPosicaoFinanceiro> entry = (Entry)periodosIterator.next();
            PeriodoMesPosicaoFinanceiro periodo = (PeriodoMesPosicaoFinanceiro)entry.getValue();
            BigDecimal totalPeriodoValor = BigDecimal.ZERO;
            BigDecimal totalPeriodoEncargos = BigDecimal.ZERO;
            BigDecimal totalPeriodoDescontos = BigDecimal.ZERO;
            BigDecimal totalPeriodoSaldo = BigDecimal.ZERO;
            BigDecimal totalPeriodoPago = BigDecimal.ZERO;
            BigDecimal totalPeriodoBaixa = BigDecimal.ZERO;
            BigDecimal totalPeriodoSubstituido = BigDecimal.ZERO;
            BigDecimal totalPeriodoDevolucao = BigDecimal.ZERO;
            BigDecimal totalPeriodoJuros = BigDecimal.ZERO;
            BigDecimal totalPeriodoMulta = BigDecimal.ZERO;
            Iterator datasIterator = periodo.documentosPorData.keySet().iterator();

            while(datasIterator.hasNext()) {
               LocalDate data = (LocalDate)datasIterator.next();
               BigDecimal totalDataValor = BigDecimal.ZERO;
               BigDecimal totalDataEncargos = BigDecimal.ZERO;
               BigDecimal totalDataDescontos = BigDecimal.ZERO;
               BigDecimal totalDataSaldo = BigDecimal.ZERO;
               BigDecimal totalDataPago = BigDecimal.ZERO;
               BigDecimal totalDataBaixa = BigDecimal.ZERO;
               BigDecimal totalDataSubstituido = BigDecimal.ZERO;
               BigDecimal totalDataDevolucao = BigDecimal.ZERO;
               BigDecimal totalDataJuros = BigDecimal.ZERO;
               BigDecimal totalDataMulta = BigDecimal.ZERO;
               DocumentosDataPosicaoFinanceiro documentosData = (DocumentosDataPosicaoFinanceiro)periodo.documentosPorData.get(data);
               viewer.saltaLinha();
               viewer.inicioLinha();
               String textoBaixa;
               // Each grouping sorts the date's list by a different date than it groups by:
               // emission groups by due date, due groups by emission, and payment groups by
               // payment, which leaves the missing-date bucket unsorted.
               if (this.tipoAgrupamento == 1) {
                  viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(data, ""));
                  this.posicaoFinanceiro.ordenaDocumentosPorVencimento(documentosData.getLista());
               } else if (this.tipoAgrupamento == 0) {
                  viewer.escreveTexto((new StringBuilder()).insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(data, "")).toString());
                  this.posicaoFinanceiro.ordenaDocumentosPorEmissao(documentosData.getLista());
               } else {
                  // This is the bucket built from documents with no payment date; it gets its own
                  // fixed heading instead of a formatted date.
                  if (data.equals(DataHoraFactory.of(1, 1, 1))) {
                     viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
                  } else {
                     viewer.escreveTexto((new StringBuilder()).insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(data, "")).toString());
                     this.posicaoFinanceiro.ordenaDocumentosPorPagamento(documentosData.getLista());
                  }
               }

               viewer.fimLinha();
               Iterator listaIterator = documentosData.getLista().iterator();

               while(listaIterator.hasNext()) {
                  RDocumento documento = (RDocumento)listaIterator.next();
                  textoBaixa = "";
                  BigDecimal valorBaixa = BigDecimal.ZERO;
                  // Each of the four settlement amounts that is positive adds into valorBaixa, and
                  // a separator goes into textoBaixa only when text is already there. For example,
                  // valorBaixa 10 and valorPago 5 with nothing substituted or returned shows 15.
                  if (documento.valorBaixa.compareTo(BigDecimal.ZERO) > 0) {
                     textoBaixa = XorStringDecoderB.decryptWithFixedKey("");
                     valorBaixa = documento.valorBaixa;
                  }

                  if (documento.valorPago.compareTo(BigDecimal.ZERO) > 0) {
                     if (!textoBaixa.equals("")) {
                        textoBaixa = textoBaixa.concat(XorStringDecoderB.decryptWithFixedKey(""));
                     }

                     textoBaixa = textoBaixa.concat("");
                     valorBaixa = valorBaixa.add(documento.valorPago);
                  }

                  if (documento.valorSubstituido.compareTo(BigDecimal.ZERO) > 0) {
                     if (!textoBaixa.equals("")) {
                        textoBaixa = textoBaixa.concat(XorStringDecoderB.decryptWithFixedKey(""));
                     }

                     textoBaixa = textoBaixa.concat("");
                     valorBaixa = valorBaixa.add(documento.valorSubstituido);
                  }

                  if (documento.valorDevolucao.compareTo(BigDecimal.ZERO) > 0) {
                     if (!textoBaixa.equals("")) {
                        textoBaixa = textoBaixa.concat(XorStringDecoderB.decryptWithFixedKey(""));
                     }

                     textoBaixa = textoBaixa.concat("");
                     valorBaixa = valorBaixa.add(documento.valorDevolucao);
                  }

                  // The columns follow the header order; the sixth column is emissao when grouping
                  // by due date and vencimento otherwise.
                  viewer.inicioLinha();
                  viewer.escreveColuna(documento.numeroDocumento);
                  viewer.escreveColuna(documento.codigoFilial);
                  viewer.escreveColuna(documento.tipoDocumento);
                  viewer.escreveColuna(documento.codigoEntidade);
                  viewer.escreveColuna(documento.nomeEntidade);
                  if (this.tipoAgrupamento == 0) {
                     viewer.escreveColuna(documento.emissao);
                  } else {
                     viewer.escreveColuna(documento.vencimento);
                  }

                  // Skipped for grouping value 2, matching the omitted header cell, so the columns
                  // stay aligned.
                  if (this.tipoAgrupamento != 2) {
                     viewer.escreveColuna(documento.pagamento);
                  }

                  viewer.escreveColuna(documento.valor, 2);
                  viewer.escreveColuna(documento.getEncargos(), 2);
                  viewer.escreveColuna(documento.descontos, 2);
                  viewer.escreveColuna(documento.saldo, 2);
                  viewer.escreveColuna(valorBaixa, 2);
                  viewer.escreveColuna(textoBaixa);
                  viewer.escreveColuna(documento.jurosDosLancamentos);
                  viewer.escreveColuna(documento.multaDosLancamentos);
                  viewer.fimLinha();
                  // Notes are printed only when the flag is set and at least one of the two notes
                  // is non-empty; when both are present, the document note comes first, then a
                  // separator, then the launch note.
                  if (imprimeObservacoes && (!Util.stringNullOrEmpty(documento.observacao) || !Util.stringNullOrEmpty(documento.obsLancamento))) {
                     String obs = !Util.stringNullOrEmpty(documento.observacao) ? documento.observacao : "";
                     if (!Util.stringNullOrEmpty(documento.obsLancamento)) {
                        obs = (new StringBuilder()).insert(0, obs).append(XorStringDecoderB.decryptWithFixedKey("")).append(documento.obsLancamento).toString();
                     }

                     viewer.escreveTextoSemFundo((new StringBuilder()).insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(obs).toString());
                  }

                  // Only valor and saldo are deduplicated; every other amount is added for each
                  // row. For example, a document with valor 100 that appears as two launch rows
                  // adds 100 on its first row and 0 on the second, while each row's valorPago
                  // still counts.
                  if (!visto.contains(documento.idDocumento)) {
                     totalDataValor = totalDataValor.add(documento.valor);
                     totalDataSaldo = totalDataSaldo.add(documento.saldo);
                  }

                  totalDataEncargos = totalDataEncargos.add(documento.getEncargos());
                  totalDataDescontos = totalDataDescontos.add(documento.descontos);
                  totalDataPago = totalDataPago.add(documento.valorPago);
                  totalDataBaixa = totalDataBaixa.add(documento.valorBaixa);
                  totalDataSubstituido = totalDataSubstituido.add(documento.valorSubstituido);
                  totalDataDevolucao = totalDataDevolucao.add(documento.valorDevolucao);
                  totalDataJuros = totalDataJuros.add(documento.jurosDosLancamentos);
                  totalDataMulta = totalDataMulta.add(documento.multaDosLancamentos);
                  // Added only after the check above, so the first row for an id is still counted.
                  visto.add(documento.idDocumento);
               }

               totalPeriodoValor = totalPeriodoValor.add(totalDataValor);
               totalPeriodoEncargos = totalPeriodoEncargos.add(totalDataEncargos);
               totalPeriodoDescontos = totalPeriodoDescontos.add(totalDataDescontos);
               totalPeriodoSaldo = totalPeriodoSaldo.add(totalDataSaldo);
               totalPeriodoPago = totalPeriodoPago.add(totalDataPago);
               totalPeriodoBaixa = totalPeriodoBaixa.add(totalDataBaixa);
               totalPeriodoSubstituido = totalPeriodoSubstituido.add(totalDataSubstituido);
               totalPeriodoDevolucao = totalPeriodoDevolucao.add(totalDataDevolucao);
               totalPeriodoJuros = totalPeriodoJuros.add(totalDataJuros);
               totalPeriodoMulta = totalPeriodoMulta.add(totalDataMulta);
               // A single-row date prints no subtotal, since it would just repeat the row; its
               // amounts are still added to the period totals above.
               if (documentosData.getLista().size() > 1) {
                  this.posicaoFinanceiro.escreveRodape(viewer, tamanhoColuna, 5, XorStringDecoderB.decryptWithFixedKey(""), totalDataValor, totalDataEncargos, totalDataDescontos, totalDataSaldo, totalDataJuros, totalDataMulta);
                  this.posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decryptWithFixedKey(""), totalDataPago, totalDataBaixa, totalDataSubstituido, totalDataDevolucao);
               }
            }

            viewer.saltaLinha();
            // A key equal to the fixed decoded string is treated as empty and gets a separate
            // label; any other key is rebuilt as characters 4 to 6, then 0 to 4, so it must be at
            // least six characters long.
            String chave = ((String)entry.getKey()).compareTo(XorStringDecoderB.decryptWithFixedKey("")) == 0 ? "" : (String)entry.getKey();
            String chaveTexto = chave.isEmpty() ? XorStringDecoderB.decryptWithFixedKey("") : (new StringBuilder()).insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(chave.substring(4, 6)).append("").append(chave.substring(0, 4)).toString();
            this.posicaoFinanceiro.escreveRodape(viewer, tamanhoColuna, 5, chaveTexto, totalPeriodoValor, totalPeriodoEncargos, totalPeriodoDescontos, totalPeriodoSaldo, totalPeriodoJuros, totalPeriodoMulta);
            this.posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decryptWithFixedKey(""), totalPeriodoPago, totalPeriodoBaixa, totalPeriodoSubstituido, totalPeriodoDevolucao);
            totalGeralValor = totalGeralValor.add(totalPeriodoValor);
            totalGeralEncargos = totalGeralEncargos.add(totalPeriodoEncargos);
            totalGeralDescontos = totalGeralDescontos.add(totalPeriodoDescontos);
            totalGeralSaldo = totalGeralSaldo.add(totalPeriodoSaldo);
            totalGeralPago = totalGeralPago.add(totalPeriodoPago);
            totalGeralBaixa = totalGeralBaixa.add(totalPeriodoBaixa);
            totalGeralSubstituido = totalGeralSubstituido.add(totalPeriodoSubstituido);
            totalGeralDevolucao = totalGeralDevolucao.add(totalPeriodoDevolucao);
            totalGeralJuros = totalGeralJuros.add(totalPeriodoJuros);
            totalGeralMulta = totalGeralMulta.add(totalPeriodoMulta);
         }

         // Grand totals are built from the period totals, which are built from the date totals, so
         // the deduplicated valor and saldo carry through to every level.
         viewer.saltaLinha();
         this.posicaoFinanceiro.escreveRodape(viewer, tamanhoColuna, 5, XorStringDecoderB.decryptWithFixedKey(""), totalGeralValor, totalGeralEncargos, totalGeralDescontos, totalGeralSaldo, totalGeralJuros, totalGeralMulta);
         this.posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decryptWithFixedKey(""), totalGeralPago, totalGeralBaixa, totalGeralSubstituido, totalGeralDevolucao);
         viewer.fimRelatorio();
         return viewer.getRemessa();
      }
   }

   /**
    * Writes one line per distinct date with that date's ten summed amounts, then a footer per
    * period and a grand-total footer; unlike the analytic path it does not flatten launches and
    * does not deduplicate valor or saldo.
    */
   private Remessa getRelatorioSintetico(String pNomeRelatorio, SaidaRelatorio pSaida, String pTitulo, List<Filial> pFiliais, LocalDate dataEmissaoInicio, LocalDate dataEmissaoFim, LocalDate dataVencimentoInicio, LocalDate dataVencimentoFim, LocalDate dataPagamentoInicio, LocalDate dataPagamentoFim, LocalDate dataReferenciaPortador, LocalDateTime dataHoraInicio, LocalDateTime dataHoraFim, String pSituacao, Entidade pEntidadeInicial, Entidade pEntidadeFinal, Long codigoCliente, Rota rota, boolean imprimeObservacoes, List<Long> idsLancamentos, Long codigoConta, Entidade portador) throws UnicoMensagemUsuarioException {
      // Named data but holds the period buckets; its bucketing is the same as in the analytic
      // path: missing dates fall back to year 1, January 1, and periods are keyed by the formatted
      // date string.
      Map<String, PeriodoMesPosicaoFinanceiro> data = new TreeMap();
      Iterator documentosIterator = this.documentos.iterator();

      while(documentosIterator.hasNext()) {
         RDocumento documento = (RDocumento)documentosIterator.next();
         LocalDate codigo = this.tipoAgrupamento == 1 ? documento.emissao : (this.tipoAgrupamento == 0 ? documento.vencimento : documento.pagamento);
         if (codigo == null) {
            codigo = DataHoraFactory.of(1, 1, 1);
         }

         String format = Util.formataDataHora(codigo, XorStringDecoderB.decryptWithFixedKey(""));
         PeriodoMesPosicaoFinanceiro periodo = (PeriodoMesPosicaoFinanceiro)data.get(format);
         if (periodo == null) {
            periodo = new PeriodoMesPosicaoFinanceiro();
            data.put(format, periodo);
         }

         DocumentosDataPosicaoFinanceiro documentosData = (DocumentosDataPosicaoFinanceiro)periodo.documentosPorData.get(codigo);
         if (documentosData == null) {
            documentosData = new DocumentosDataPosicaoFinanceiro();
            periodo.documentosPorData.put(codigo, documentosData);
         }

         documentosData.add(documento);
      }

      // Empties the caller's list, because this path never replaces the field.
      this.documentos.clear();
      // Eleven widths, one for the date column and one for each of the ten amount columns written
      // per line.
      int[] totalizardorColunas = new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 7, 7};
      UViewer viewer = new UViewer(pSaida, pTitulo, totalizardorColunas);
      viewer.setFonte(this.posicaoFinanceiro.getFonteRelatorio());
      viewer.inicioRelatorio();
      this.posicaoFinanceiro.escreveParametrosRelatorio(viewer, pFiliais, dataEmissaoInicio, dataEmissaoFim, dataVencimentoInicio, dataVencimentoFim, dataPagamentoInicio, dataPagamentoFim, dataReferenciaPortador, dataHoraInicio, dataHoraFim, pSituacao, pEntidadeInicial, pEntidadeFinal, codigoCliente, pNomeRelatorio, rota, idsLancamentos, codigoConta, portador);
      viewer.inicioTitulo();
      // Only the first heading depends on the grouping; the other ten are the same amount headings
      // for every grouping.
      if (this.tipoAgrupamento == 1) {
         viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      } else if (this.tipoAgrupamento == 0) {
         viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      } else {
         viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      }

      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo("", true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      viewer.fimTitulo();
      BigDecimal totalGeralValor = BigDecimal.ZERO;
      BigDecimal totalGeralEncargos = BigDecimal.ZERO;
      BigDecimal totalGeralDescontos = BigDecimal.ZERO;
      BigDecimal totalGeralSaldo = BigDecimal.ZERO;
      BigDecimal totalGeralPago = BigDecimal.ZERO;
      BigDecimal totalGeralBaixa = BigDecimal.ZERO;
      BigDecimal totalGeralSubstituido = BigDecimal.ZERO;
      BigDecimal totalGeralDevolucao = BigDecimal.ZERO;
      BigDecimal totalGeralJuros = BigDecimal.ZERO;
      BigDecimal totalGeralMulta = BigDecimal.ZERO;
      Iterator periodosIterator = data.entrySet().iterator();

      while(periodosIterator.hasNext()) {
         Entry<String, PeriodoMesPosicaoFinanceiro> entry = (Entry)periodosIterator.next();
         PeriodoMesPosicaoFinanceiro periodo = (PeriodoMesPosicaoFinanceiro)entry.getValue();
         BigDecimal totalPeriodoValor = BigDecimal.ZERO;
         BigDecimal totalPeriodoEncargos = BigDecimal.ZERO;
         BigDecimal totalPeriodoDescontos = BigDecimal.ZERO;
         BigDecimal totalPeriodoSaldo = BigDecimal.ZERO;
         BigDecimal totalPeriodoPago = BigDecimal.ZERO;
         BigDecimal totalPeriodoBaixa = BigDecimal.ZERO;
         BigDecimal totalPeriodoSubstituido = BigDecimal.ZERO;
         BigDecimal totalPeriodoDevolucao = BigDecimal.ZERO;
         BigDecimal totalPeriodoJuros = BigDecimal.ZERO;
         BigDecimal totalPeriodoMulta = BigDecimal.ZERO;
         Iterator datasIterator = periodo.documentosPorData.keySet().iterator();

         while(datasIterator.hasNext()) {
            LocalDate dataDssao = (LocalDate)datasIterator.next();
            BigDecimal totalDataValor = BigDecimal.ZERO;
            BigDecimal totalDataEncargos = BigDecimal.ZERO;
            BigDecimal totalDataDescontos = BigDecimal.ZERO;
            BigDecimal totalDataSaldo = BigDecimal.ZERO;
            BigDecimal totalDataPago = BigDecimal.ZERO;
            BigDecimal totalDataBaixa = BigDecimal.ZERO;
            BigDecimal totalDataSubstituido = BigDecimal.ZERO;
            BigDecimal totalDataDevolucao = BigDecimal.ZERO;
            BigDecimal totalDataJuros = BigDecimal.ZERO;
            BigDecimal totalDataMulta = BigDecimal.ZERO;
            Iterator listaIterator = ((DocumentosDataPosicaoFinanceiro)periodo.documentosPorData.get(dataDssao)).getLista().iterator();

            // Every document in the date's list is summed in full, including repeated valor and
            // saldo.
            while(listaIterator.hasNext()) {
               RDocumento documento = (RDocumento)listaIterator.next();
               totalDataValor = totalDataValor.add(documento.valor);
               totalDataEncargos = totalDataEncargos.add(documento.getEncargos());
               totalDataDescontos = totalDataDescontos.add(documento.descontos);
               totalDataSaldo = totalDataSaldo.add(documento.saldo);
               totalDataPago = totalDataPago.add(documento.valorPago);
               totalDataBaixa = totalDataBaixa.add(documento.valorBaixa);
               totalDataSubstituido = totalDataSubstituido.add(documento.valorSubstituido);
               totalDataDevolucao = totalDataDevolucao.add(documento.valorDevolucao);
               totalDataJuros = totalDataJuros.add(documento.jurosDosLancamentos);
               totalDataMulta = totalDataMulta.add(documento.multaDosLancamentos);
            }

            viewer.inicioLinha();
            // The missing-date bucket prints a fixed text in place of a date.
            if (dataDssao.equals(DataHoraFactory.of(1, 1, 1))) {
               viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
               viewer.escreveColuna(dataDssao);
            }

            viewer.escreveColuna(totalDataValor, 2);
            viewer.escreveColuna(totalDataEncargos, 2);
            viewer.escreveColuna(totalDataDescontos, 2);
            viewer.escreveColuna(totalDataSaldo, 2);
            // The columns go pago, substituido, baixa, devolucao, which differs from the
            // accumulation order; escreveRodapeSintetico below gets the amounts in this same
            // column order.
            viewer.escreveColuna(totalDataPago, 2);
            viewer.escreveColuna(totalDataSubstituido, 2);
            viewer.escreveColuna(totalDataBaixa, 2);
            viewer.escreveColuna(totalDataDevolucao, 2);
            viewer.escreveColuna(totalDataJuros, 2);
            viewer.escreveColuna(totalDataMulta, 2);
            viewer.fimLinha();
            totalPeriodoValor = totalPeriodoValor.add(totalDataValor);
            totalPeriodoEncargos = totalPeriodoEncargos.add(totalDataEncargos);
            totalPeriodoDescontos = totalPeriodoDescontos.add(totalDataDescontos);
            totalPeriodoSaldo = totalPeriodoSaldo.add(totalDataSaldo);
            totalPeriodoPago = totalPeriodoPago.add(totalDataPago);
            totalPeriodoBaixa = totalPeriodoBaixa.add(totalDataBaixa);
            totalPeriodoSubstituido = totalPeriodoSubstituido.add(totalDataSubstituido);
            totalPeriodoDevolucao = totalPeriodoDevolucao.add(totalDataDevolucao);
            totalPeriodoJuros = totalPeriodoJuros.add(totalDataJuros);
            totalPeriodoMulta = totalPeriodoMulta.add(totalDataMulta);
         }

         viewer.saltaLinha();
         // The same key-to-label rule as the analytic path: a key equal to the fixed string gets
         // its own label, and otherwise characters 4 to 6 come before characters 0 to 4.
         String chave = ((String)entry.getKey()).compareTo(XorStringDecoderB.decryptWithFixedKey("")) == 0 ? "" : (String)entry.getKey();
         String chaveTexto = chave.isEmpty() ? XorStringDecoderB.decryptWithFixedKey("") : (new StringBuilder()).insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(chave.substring(4, 6)).append("").append(chave.substring(0, 4)).toString();
         this.posicaoFinanceiro.escreveRodapeSintetico(viewer, 2, 1, chaveTexto, totalPeriodoValor, totalPeriodoEncargos, totalPeriodoDescontos, totalPeriodoSaldo, totalPeriodoPago, totalPeriodoSubstituido, totalPeriodoBaixa, totalPeriodoDevolucao, totalPeriodoJuros, totalPeriodoMulta);
         totalGeralValor = totalGeralValor.add(totalPeriodoValor);
         totalGeralEncargos = totalGeralEncargos.add(totalPeriodoEncargos);
         totalGeralDescontos = totalGeralDescontos.add(totalPeriodoDescontos);
         totalGeralSaldo = totalGeralSaldo.add(totalPeriodoSaldo);
         totalGeralPago = totalGeralPago.add(totalPeriodoPago);
         totalGeralBaixa = totalGeralBaixa.add(totalPeriodoBaixa);
         totalGeralSubstituido = totalGeralSubstituido.add(totalPeriodoSubstituido);
         totalGeralDevolucao = totalGeralDevolucao.add(totalPeriodoDevolucao);
         totalGeralJuros = totalGeralJuros.add(totalPeriodoJuros);
         totalGeralMulta = totalGeralMulta.add(totalPeriodoMulta);
      }

      viewer.saltaLinha();
      // The grand-total footer uses the same argument order as the period footers so the amounts
      // land under the same columns.
      this.posicaoFinanceiro.escreveRodapeSintetico(viewer, 2, 1, XorStringDecoderB.decryptWithFixedKey(""), totalGeralValor, totalGeralEncargos, totalGeralDescontos, totalGeralSaldo, totalGeralPago, totalGeralSubstituido, totalGeralBaixa, totalGeralDevolucao, totalGeralJuros, totalGeralMulta);
      viewer.fimRelatorio();
      return viewer.getRemessa();
   }
}
