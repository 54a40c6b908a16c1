/*
 * Builds a point-of-sale cash report as a list of text lines and sends the list to the fiscal
 * printer as a managerial report. The constructor reads the printer's column count and then runs
 * the whole flow. It checks authorization, opens the cash drawer when closing, loads the closing
 * model through BuscaFechamento and appends sections to the shared rel list in a fixed order.
 * Every section helper writes into rel and sizes its columns from colunas, so colunas must be set
 * before any of them runs. The isFechamento flag chooses between closing output (drawer, closing
 * time, shortfall and surplus) and a partial reading (net balance).
 */
package Sistema.RN;

import Requisitos.RN.PafEcfUtil;

import Sistema.Componentes.TableMenu;
import Sistema.Control.EcfIndisponivelAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.KitComponente;
import Sistema.RN.Fechamento.BuscaFechamento;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FechamentoFinalizador;
import br.telnerio.commons.domain.pojo.FechamentoHistoricoDetalhe;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoCancelamento;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoHistorico;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoOperacao;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvItem;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvModel;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoResumo;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoResumoDetalhe;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoSangria;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoSuprimento;
import br.telnerio.commons.modulo.pdv.funcionalidades.FuncionalidadeFechamentoPdv;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class RelatorioFechamentoPdv {

  /**
   * The shared PdvControl singleton supplies the printer, session, user, configuration, calculator
   * and info panel used by every section.
   */
  private final PdvControl pdvControl = PdvControl.getPdvControl();
  /**
   * Fixed for the object's life: when true the drawer opens, a closing timestamp is printed, and
   * the history ends with shortfall and surplus instead of the net balance.
   */
  private boolean isFechamento;
  /**
   * Accumulates every report line in print order. It is never cleared, and imprimirRelatorio is
   * private and runs once from the constructor, so each instance prints exactly one report.
   */
  private final List<String> rel = new ArrayList<>();
  /**
   * The printer's line width. Separators, headers and all description widths are derived from it,
   * so every column layout depends on this value.
   */
  private int colunas;

  /**
   * Creating the object prints the report as a side effect. Nothing is left for the caller to
   * invoke afterwards.
   */
  public RelatorioFechamentoPdv(boolean fechamento) {
    this.isFechamento = fechamento;
    this.colunas = pdvControl.getImpressoraFiscal().getNumeroColunas();
    imprimirRelatorio();
  }

  /**
   * Prints only when PafEcfUtil reports authorization. Otherwise it shows the printer's error
   * message and dispatches EcfIndisponivelAcao, and it adds nothing to rel.
   */
  private void imprimirRelatorio() {
    if (PafEcfUtil.isAutorizada()) {
      // A status message stays on the info panel while the report is built and printed, and it is
      // cleared once executaRelatorio returns.
      pdvControl.getPainelInfo().setaMensagem(TableMenu.decryptString(""));
      if (isFechamento) {
        pdvControl.getImpressoraFiscal().abreGaveta();
      }
      executaRelatorio();
      pdvControl.getPainelInfo().setaMensagem("");
    } else {
      pdvControl.exibeMensagem(KitComponente.unscrambleText(""),
          pdvControl.getImpressoraFiscal().getMensagemErro());
      pdvControl.executaAcao(new EcfIndisponivelAcao());
    }
  }

  /**
   * Loads the closing model once, then appends the header, optional offline marker and each
   * section in a fixed order, and finally hands rel to the printer in a single call.
   */
  private void executaRelatorio() {
    FechamentoPdv fechamento;

    BuscaFechamento busca = new BuscaFechamento();
    FechamentoPdvModel modelo = busca.getFechamento();
    // The closing record can be null. The header then carries only branch, register number and
    // operator, without closing code or dates.
    fechamento = modelo.getFechamento();

    rel.add(Util.replicate(TableMenu.decryptString(""), colunas));
    rel.add(FuncionalidadeFechamentoPdv.getTitulo());

    // With a closing record the header adds its code and its opening date-time. The closing
    // date-time is added only when isFechamento is set.
    if (fechamento != null) {
      rel.add(
          new StringBuilder().insert(
                  0, KitComponente.unscrambleText(""))
              .append(pdvControl.getSessao().getFilial()).toString());
      rel.add(
          new StringBuilder().insert(
                  0, TableMenu.decryptString(""))
              .append(fechamento.getCodigo()).toString());
      rel.add(
          new StringBuilder().insert(
                  0, KitComponente.unscrambleText(""))
              .append(pdvControl.getNumeroPdvInt()).toString());
      rel.add(
          new StringBuilder().insert(
                  0, TableMenu.decryptString(""))
              .append(pdvControl.getUsuario().getCodigo())
              .append(KitComponente.unscrambleText(""))
              .append(pdvControl.getUsuario().getNome()).toString());
      rel.add(
          new StringBuilder().insert(
                  0, TableMenu.decryptString(""))
              .append(Util.formataDataHora(fechamento.getDataHora(),
                  KitComponente.unscrambleText(""))).toString());
      if (isFechamento) {
        LocalDateTime dataHora = fechamento.getDataHoraFechamento();
        // A closing that has not been stamped yet falls back to the current date-time from
        // DataHoraFactory, so the closing header line is always filled.
        if (dataHora == null) {
          dataHora = DataHoraFactory.getDataHora();
        }
        rel.add(
            new StringBuilder().insert(
                    0, TableMenu.decryptString(""))
                .append(Util.formataDataHora(dataHora,
                    KitComponente.unscrambleText(""))).toString());
      }
    } else {
      rel.add(
          new StringBuilder().insert(
                  0, TableMenu.decryptString(""))
              .append(pdvControl.getSessao().getFilial()).toString());
      rel.add(
          new StringBuilder().insert(
                  0, KitComponente.unscrambleText(""))
              .append(pdvControl.getNumeroPdvInt()).toString());
      rel.add(
          new StringBuilder().insert(
                  0, TableMenu.decryptString(""))
              .append(pdvControl.getUsuario().getCodigo())
              .append(KitComponente.unscrambleText(""))
              .append(pdvControl.getUsuario().getNome()).toString());

    }

    // When the model was assembled offline, a centred marker line and a centred caption are added
    // right after the header.
    if (modelo.isOffLine()) {
      rel.add(destacarNoCentro(TableMenu.decryptString("")));
      rel.add(Util.padc(KitComponente.unscrambleText(""), colunas));
    }

    // Section order on paper: coin and note count, history, operations, change vouchers, three
    // summaries, withdrawals, supplies, cancellations, discounts and surcharges, then sold and
    // cancelled items.
    imprimirCalculadoraFechamento();
    this.imprimirHistorico(modelo.getHistorico());
    this.imprimirOperacoes(modelo.getOperacoes());
    this.imprimirTrocoContraVale(modelo);
    // Administrator and card-brand summaries print only when BuscaFechamento asks for detail.
    // Digital wallets pass true, so they print whenever they have details.
    this.imprimirResumo(TableMenu.decryptString(""), modelo.getAdms(),
        busca.isDetalharAdms());
    this.imprimirResumo(KitComponente.unscrambleText(""), modelo.getBandeiras(),
        busca.isDetalharBandeiras());
    this.imprimirResumo(TableMenu.decryptString(""), modelo.getCarteirasDigitais(),
        true);
    this.imprimirSangrias(modelo.getSangrias());
    this.imprimirSuprimentos(modelo.getSuprimentos());
    this.imprimirCancelamentos(modelo.getCancelamentos());
    this.imprimirDescontosAcrescimos(modelo);
    this.imprimirItens(KitComponente.unscrambleText(""), modelo.getItensVendidos());
    this.imprimirItens(TableMenu.decryptString(""), modelo.getItensCancelados());

    // The managerial report code comes from configuration, looked up by a fixed key.
    String codigoRelatorioGerencial = pdvControl.getConfiguracao()
        .getCodigoRelatorioGerencial(KitComponente.unscrambleText(""));

    // If the printer call returns false, a message is shown. The lines are not resent and rel
    // keeps them.
    if (!pdvControl.getImpressoraFiscalUtil()
        .imprimeRelatorioGerencial(codigoRelatorioGerencial, rel)) {
      pdvControl.exibeMensagem(TableMenu.decryptString(""),
          "");
    }
  }

  /**
   * Header uses two 10-wide columns, matching the width formatarNumero produces. For example, with
   * 48 columns and headings that fit, the description gets 48 − 20 = 28 characters.
   */
  private void imprimirHistorico(FechamentoHistorico historico) {
    rel.add("");
    rel.add(negrito(KitComponente.unscrambleText("")));
    rel.add(Util.replicate(TableMenu.decryptString(""), colunas));

    int larguraDescricao = this
        .imprimeCabecalho(KitComponente.unscrambleText(""),
            TableMenu.decryptString(""),
            KitComponente.unscrambleText(""), 10, 10);

    // Each description is cut to the column width, then padded to it so the entry and exit values
    // line up. A zero or null value prints as filler through formatarNumero.
    for (FechamentoHistoricoDetalhe detalhe : historico.getDetalhes()) {
      rel.add(
          new StringBuilder().insert(0,
                  Util.padl(Util.left(detalhe.getDescricao(), larguraDescricao),
                      larguraDescricao))
              .append(formatarNumero(detalhe.getEntrada(),
                  TableMenu.decryptString("")))
              .append(formatarNumero(detalhe.getSaida(),
                  KitComponente.unscrambleText("")))
              .toString());
    }

    // The total row reuses the same cut-and-pad layout, so its figures sit under the detail
    // columns.
    rel.add(negrito(
        Util.padl(Util.left(TableMenu.decryptString(""), larguraDescricao),
            larguraDescricao)
            + formatarNumero(historico.getTotalEntrada(),
            KitComponente.unscrambleText(""))
            + formatarNumero(historico.getTotalSaida(),
            TableMenu.decryptString(""))));

    // On closing, shortfall and surplus each print only when positive, so a balanced register
    // shows neither line.
    if (isFechamento) {
      this.imprimirValor(KitComponente.unscrambleText(""),
          historico.getValorFalta(), larguraDescricao, 10, true);
      this.imprimirValor(TableMenu.decryptString(""),
          historico.getValorSobra(), larguraDescricao, 10, true);
    } else {
      // For a partial reading the net is entry minus exit. For example, 500.00 in and 120.00 out
      // prints 380.00, while a zero or negative net prints nothing.
      BigDecimal vlrTotalFinalizadoPositivo = historico.getTotalEntrada()
          .subtract(historico.getTotalSaida());
      this
          .imprimirValor(KitComponente.unscrambleText(""),
              vlrTotalFinalizadoPositivo,
              larguraDescricao, 10, true);
    }
  }

  /**
   * One block per operation, each with its own title, separator and a header with a 15-wide value
   * column and an 8-wide quantity column.
   */
  private void imprimirOperacoes(List<FechamentoOperacao> operacoes) {
    for (var operacao : operacoes) {
      rel.add("");
      rel.add(negrito(operacao.getDescricao()));
      rel.add(Util.replicate(TableMenu.decryptString(""), colunas));

      int larguraDescricao = this
          .imprimeCabecalho(KitComponente.unscrambleText(""), "",
              TableMenu.decryptString(""), 15, 8);

      for (FechamentoFinalizador finalizador : operacao.getFinalizadores()) {
        rel.add(
            new StringBuilder().insert(0,
                    Util.padl(
                        Util.left(finalizador.getDescricaoRelatorio(),
                            larguraDescricao),
                        larguraDescricao))
                .append(Util.formataNumero(finalizador.getValorTotal(),
                    KitComponente.unscrambleText(""), 15))
                .append(Util.padr(String.valueOf(finalizador.getQtdTotal()), 8))
                .toString());
      }

      // The operation total row appears only with two or more finalizers. A single finalizer shows
      // just its own line.
      if (operacao.getFinalizadores().size() > 1) {
        rel.add(negrito(Util.padl(
                Util.left(TableMenu.decryptString(""), larguraDescricao),
                larguraDescricao) + Util.formataNumero(operacao.getValorTotal(),
                KitComponente.unscrambleText(""), 15)
            + Util.padr(String.valueOf(operacao.getQtdTotal()), 8)));
      }
    }
  }

  /**
   * Skipped entirely when empty. Unlike the summaries, the total here is summed locally from the
   * listed values instead of being read from the model.
   */
  private void imprimirSangrias(List<FechamentoSangria> sangrias) {
    if (sangrias.isEmpty()) {
      return;
    }
    rel.add("");
    rel.add(negrito(TableMenu.decryptString("")));
    rel.add(Util.replicate(KitComponente.unscrambleText(""), colunas));
    BigDecimal total = BigDecimal.ZERO;

    int larguraDescricao = this
        .imprimeCabecalho(TableMenu.decryptString(""), "", "", 15,
            8);
    for (var sangria : sangrias) {
      rel.add(
          new StringBuilder().insert(0,
                  Util.padl(
                      Util.left(sangria.getDescricaoRelatorio(), larguraDescricao),
                      larguraDescricao))
              .append(Util.formataNumero(sangria.getValor(),
                  KitComponente.unscrambleText(""), 15))
              .append(Util.replicate(TableMenu.decryptString(""), 8))
              .toString());
      // BigDecimal is immutable, so the sum has to be reassigned on each pass.
      total = total.add(sangria.getValor());
    }
    // With two or more withdrawals, the total row puts a prefixed count in the 8-wide column. For
    // example, three withdrawals of 10, 20 and 30 print 60 and a count of 3.
    if (sangrias.size() > 1) {
      rel.add(negrito(Util.padl(
              Util.left(KitComponente.unscrambleText(""), larguraDescricao),
              larguraDescricao) + Util.formataNumero(total,
              TableMenu.decryptString(""), 15)
          + Util
          .padr(new StringBuilder().insert(0, KitComponente.unscrambleText("")).append(sangrias.size())
              .toString(),
              8)));
    }
  }

  /**
   * Same layout and rules as the withdrawals: skipped when empty, total summed locally, and a
   * count row only for two or more entries.
   */
  private void imprimirSuprimentos(List<FechamentoSuprimento> suprimentos) {
    if (suprimentos.isEmpty()) {
      return;
    }
    rel.add("");
    rel.add(negrito(TableMenu.decryptString("")));
    rel.add(Util.replicate(KitComponente.unscrambleText(""), colunas));
    BigDecimal total = BigDecimal.ZERO;

    int larguraDescricao = this
        .imprimeCabecalho(TableMenu.decryptString(""), "", "", 15,
            8);
    for (var suprimento : suprimentos) {
      rel.add(
          new StringBuilder().insert(0,
                  Util.padl(
                      Util.left(suprimento.getDescricaoRelatorio(), larguraDescricao),
                      larguraDescricao))
              .append(Util.formataNumero(suprimento.getValor(),
                  KitComponente.unscrambleText(""), 15))
              .append(Util.replicate(TableMenu.decryptString(""), 8))
              .toString());
      total = total.add(suprimento.getValor());
    }
    if (suprimentos.size() > 1) {
      rel.add(negrito(Util.padl(
              Util.left(KitComponente.unscrambleText(""), larguraDescricao),
              larguraDescricao) + Util.formataNumero(total,
              TableMenu.decryptString(""), 15)
          + Util
          .padr(new StringBuilder().insert(0, KitComponente.unscrambleText("")).append(suprimentos.size())
              .toString(),
              8)));
    }
  }

  /**
   * Prints nothing unless analitico is true and the summary has details. The total row then needs
   * at least two details, and its totals come from the resumo itself.
   */
  private void imprimirResumo(String descricao, FechamentoResumo resumo, boolean analitico) {
    if (!analitico || resumo.getDetalhes().isEmpty()) {
      return;
    }
    rel.add("");
    rel.add(negrito(descricao));
    rel.add(Util.replicate(TableMenu.decryptString(""), colunas));

    int larguraDescricao = this
        .imprimeCabecalho(KitComponente.unscrambleText(""), "",
            TableMenu.decryptString(""), 15, 8);

    for (FechamentoResumoDetalhe det : resumo.getDetalhes()) {
      rel.add(
          new StringBuilder().insert(0,
                  Util
                      .padl(Util.left(det.getDescricao(), larguraDescricao),
                          larguraDescricao))
              .append(Util.formataNumero(det.getValorTotal(),
                  KitComponente.unscrambleText(""), 15))
              .append(Util.padr(String.valueOf(det.getQtdTotal()), 8))
              .toString());
    }

    if (resumo.getDetalhes().size() > 1) {
      rel.add(negrito(
          Util.padl(Util.left(TableMenu.decryptString(""), larguraDescricao),
              larguraDescricao) + Util.formataNumero(resumo.getValorTotal(),
              KitComponente.unscrambleText(""), 15)
              + Util.padr(String.valueOf(resumo.getQtdTotal()), 8)));
    }
  }

  /**
   * Skipped when empty. Cancellations list description, value and quantity with no total row.
   */
  private void imprimirCancelamentos(List<FechamentoCancelamento> cancelamentos) {
    if (cancelamentos.isEmpty()) {
      return;
    }
    rel.add("");
    rel.add(negrito(TableMenu.decryptString("")));
    rel.add(Util.replicate(KitComponente.unscrambleText(""), colunas));

    int larguraDescricao = this
        .imprimeCabecalho(TableMenu.decryptString(""), "",
            KitComponente.unscrambleText(""), 15, 8);

    for (FechamentoCancelamento cancelamento : cancelamentos) {
      rel.add(
          new StringBuilder().insert(0,
                  Util.padl(Util.left(cancelamento.getDescricao(), larguraDescricao),
                      larguraDescricao))
              .append(Util.formataNumero(cancelamento.getValorTotal(),
                  TableMenu.decryptString(""), 15))
              .append(Util.padr(String.valueOf(cancelamento.getQtdTotal()), 8))
              .toString());
    }
  }

  /**
   * The section appears only for a strictly positive change-voucher amount. The header has no
   * value headings, just the 15-wide column layout.
   */
  private void imprimirTrocoContraVale(FechamentoPdvModel modelo) {
    if (modelo.getTrocoContraVale().compareTo(BigDecimal.ZERO) > 0) {
      rel.add("");
      rel.add(negrito(KitComponente.unscrambleText("")));
      rel.add(Util.replicate(TableMenu.decryptString(""), colunas));

      int larguraDescricao = this
          .imprimeCabecalho(KitComponente.unscrambleText(""), "", "", 15,
              8);

      this.imprimirValor(TableMenu.decryptString(""),
          modelo.getTrocoContraVale(), larguraDescricao, 15, true);
    }
  }

  /**
   * Skipped when discounts plus surcharges add up to exactly zero.
   */
  private void imprimirDescontosAcrescimos(FechamentoPdvModel modelo) {
    if (modelo.getTotalDescontos().add(modelo.getTotalAcrescimos())
        .compareTo(BigDecimal.ZERO) == 0) {
      return;
    }
    rel.add("");
    rel.add(negrito(KitComponente.unscrambleText("")));
    rel.add(Util.replicate(TableMenu.decryptString(""), colunas));

    // A quantity width of 0 leaves only the 15-wide value column, so the description gets colunas
    // − 15 characters.
    int larguraDescricao = this
        .imprimeCabecalho(KitComponente.unscrambleText(""), "", "", 15,
            0);

    // pularLinha is false, so the discount and surcharge lines sit together. Each still prints
    // only when positive.
    this.imprimirValor(TableMenu.decryptString(""),
        modelo.getTotalDescontos(),
        larguraDescricao, 15, false);
    this.imprimirValor(KitComponente.unscrambleText(""),
        modelo.getTotalAcrescimos(),
        larguraDescricao, 15, false);
  }

  /**
   * Null or empty lists are skipped. Here the header line comes before the separator, the reverse
   * of the other sections.
   */
  private void imprimirItens(String descricao, List<FechamentoPdvItem> itens) {
    if (Util.collectionNullOrEmpty(itens)) {
      return;
    }
    rel.add("");
    int larguraDescricao = imprimeCabecalho(descricao,
        TableMenu.decryptString(""), KitComponente.unscrambleText(""), 15,
        6);
    rel.add(Util.replicate(TableMenu.decryptString(""), colunas));
    for (var item : itens) {
      // The quantity mask is built from each item's decimal count, so items with different decimal
      // settings each format their quantity to their own precision.
      var stringQuantidade = Util.getMascaraQuantidade(item.getDecimaisQuantidade());
      rel.add(String.join(
          "",
          Util.padl(Util.left(item.getNome(), larguraDescricao), larguraDescricao),
          Util.formataNumero(item.getQuantidade(), stringQuantidade, 15),
          Util.padr(item.getUnidade(), 6)));
    }
  }

  /**
   * Adds a description plus value line only for values above zero. Zero and negative values are
   * omitted, along with the optional blank line before them.
   */
  private void imprimirValor(String descricao, BigDecimal valor, int larguraDescricao,
      int larguraValor, boolean pularLinha) {
    if (valor.compareTo(BigDecimal.ZERO) > 0) {
      if (pularLinha) {
        rel.add("");
      }
      rel.add(
          new StringBuilder().insert(0, Util.padl(Util.left(descricao, larguraDescricao),
                  larguraDescricao))
              .append(Util.formataNumero(valor,
                  KitComponente.unscrambleText(""), larguraValor))
              .toString());
    }
  }

  /**
   * Prints only when the controller holds a calculator. Coins and notes each get a header between
   * separators, their non-zero lines, and a total.
   */
  private void imprimirCalculadoraFechamento() {
    CalculadoraFechamentoPdv calculadora;

    if ((calculadora = pdvControl.getCalculadora()) == null) {
      return;
    }

    rel.add(Util.replicate(TableMenu.decryptString(""), colunas));
    int larguraDescricao = this
        .imprimeCabecalho(KitComponente.unscrambleText(""),
            TableMenu.decryptString(""),
            KitComponente.unscrambleText(""), 15, 5);
    rel.add(Util.replicate(TableMenu.decryptString(""), colunas));

    // Each denomination line is dropped by imprimirValorCalculadora when its total is zero, so
    // only counted coins appear.
    imprimirValorCalculadora(larguraDescricao, KitComponente.unscrambleText(""),
        calculadora.getTotalUmCent(),
        calculadora.getQtdUmCentavo());
    imprimirValorCalculadora(larguraDescricao, TableMenu.decryptString(""),
        calculadora.getTotalCincoCent(),
        calculadora.getQtdCincoCentavos());
    imprimirValorCalculadora(larguraDescricao, KitComponente.unscrambleText(""),
        calculadora.getTotalDezCent(),
        calculadora.getQtdDezCentavos());
    imprimirValorCalculadora(larguraDescricao, TableMenu.decryptString(""),
        calculadora.getTotalVinteCincoCent(),
        calculadora.getQtdVinteCincoCentavos());
    imprimirValorCalculadora(larguraDescricao, KitComponente.unscrambleText(""),
        calculadora.getTotalCinquentaCentavos(),
        calculadora.getQtdCinquentaCentavos());
    imprimirValorCalculadora(larguraDescricao, TableMenu.decryptString(""),
        calculadora.getTotalUmReal(),
        calculadora.getQtdUmReal());

    // The coin total is printed unconditionally, even when every coin line was skipped.
    rel.add(
        new StringBuilder().insert(0, Util.padl(KitComponente.unscrambleText(""), larguraDescricao))
            .append(Util.formataNumero(calculadora.getTotalMoedas(),
                TableMenu.decryptString(""), 15))
            .toString());

    rel.add(Util.replicate(KitComponente.unscrambleText(""), colunas));

    // The note block gets its own header, and larguraDescricao is recomputed from it before the
    // note lines use it.
    larguraDescricao = this.imprimeCabecalho(TableMenu.decryptString(""),
        KitComponente.unscrambleText(""), TableMenu.decryptString(""), 15, 5);

    rel.add(Util.replicate(KitComponente.unscrambleText(""), colunas));

    imprimirValorCalculadora(larguraDescricao, TableMenu.decryptString(""),
        calculadora.getTotalDoisReais(),
        calculadora.getQtdDoisReais());
    imprimirValorCalculadora(larguraDescricao, KitComponente.unscrambleText(""),
        calculadora.getTotalCincoReais(),
        calculadora.getQtdCincoReais());
    imprimirValorCalculadora(larguraDescricao, TableMenu.decryptString(""),
        calculadora.getTotalDezReais(),
        calculadora.getQtdDezReais());
    imprimirValorCalculadora(larguraDescricao, KitComponente.unscrambleText(""),
        calculadora.getTotalVinteReais(),
        calculadora.getQtdVinteReais());
    imprimirValorCalculadora(larguraDescricao, TableMenu.decryptString(""),
        calculadora.getTotalCinquentaReais(),
        calculadora.getQtdCinquentaReais());
    imprimirValorCalculadora(larguraDescricao, KitComponente.unscrambleText(""),
        calculadora.getTotalCemReais(),
        calculadora.getQtdCemReais());
    imprimirValorCalculadora(larguraDescricao, TableMenu.decryptString(""),
        calculadora.getTotalDuzentosReais(),
        calculadora.getQtdDuzentosReais());

    // The note total is also unconditional, and a trailing blank line separates the calculator
    // from the history section.
    rel.add(
        new StringBuilder().insert(0, Util.padl(KitComponente.unscrambleText(""), larguraDescricao))
            .append(Util.formataNumero(calculadora.getTotalCedulas(),
                TableMenu.decryptString(""), 15))
            .toString());

    rel.add("");
  }

  /**
   * The quantity is right-padded to 5, matching the 5-wide second column declared in the
   * calculator headers.
   */
  private void imprimirValorCalculadora(int larguraDescricao, String nomeValor,
      BigDecimal total, int quantidade) {
    if (total.compareTo(BigDecimal.ZERO) > 0) {
      rel.add(new StringBuilder().insert(0, Util.padl(nomeValor, larguraDescricao))
          .append(Util.formataNumero(total,
              KitComponente.unscrambleText(""), 15))
          .append(Util.padr(String.valueOf(quantidade), 5))
          .toString());
    }
  }

  // Prints the header line and returns the width left for the description column.
  private int imprimeCabecalho(String descricao, String cabecalho1, String cabecalho2,
      int tamanho1, int tamanho2) {
    // The two headings are padded to their widths and the remaining width goes to the description.
    // For example, colunas 48 with widths 15 and 8 leaves 48 − 23 = 25.
    cabecalho1 = new StringBuilder().insert(0, Util.padr(cabecalho1, tamanho1))
        .append(Util.padr(cabecalho2, tamanho2)).toString();
    int larguraDescricao = colunas - cabecalho1.length();
    rel.add(negrito(Util.padl(Util.left(descricao, larguraDescricao), larguraDescricao)
        + cabecalho1));
    return larguraDescricao;
  }

  /**
   * Returns a fixed 10-wide filler for null or zero values, so empty entry or exit cells keep the
   * row aligned with the 10-wide columns.
   */
  private String formatarNumero(BigDecimal valor, String mascara) {
    if (Util.bigDecimalNullOrZero(valor)) {
      return Util.replicate(TableMenu.decryptString(""), 10);
    }
    return Util.formataNumero(valor, mascara, 10);
  }

  private String negrito(String valor) {
    // On a printer that is not an ECF, a fixed prefix is prepended to mark emphasis. On an ECF the
    // text passes through unchanged.
    if (!pdvControl.isPdvEcf()) {
      return new StringBuilder().insert(0, KitComponente.unscrambleText("")).append(valor)
          .toString();
    }
    return valor;
  }

  private String destacarNoCentro(String texto) {
    // The leftover width is clamped at 0, so text longer than the line gets no padding. Any odd
    // leftover goes after the text: 48 columns and 19 characters leave 29, split 14 before and 15
    // after.
    int sobra = Math.max(colunas - texto.length(), 0);
    int antes = sobra / 2;
    int depois = sobra - antes;
    return new StringBuilder()
        .insert(0, Util.replicate("", antes))
        .append(texto)
        .append(Util.replicate("", depois))
        .toString();
  }
}
