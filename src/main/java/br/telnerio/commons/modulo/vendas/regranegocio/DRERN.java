/*
 * Builds an income statement (DRE) for a list of branches over a date range by filling one shared
 * DRE object through a fixed sequence of steps. montaDRE resolves the cost settings, validates the
 * dates and splits the branches by Simples Nacional status. It then runs the steps in order:
 * inventory (CMV mode only), sales, entry notes and transport documents, optional standard-cost
 * CMV, non-sale outgoing notes, financial and cash entries, discounts, note and PDV taxes, and
 * Simples Nacional. Most steps run one query, turn each row into a DREDetalhe, look up a
 * chart-of-accounts hierarchy through a per-call cache and route the row to costs, expenses, taxes
 * or non-operating revenue. The order matters: the standard-cost CMV step reads the sold
 * quantities and the sale devolutions that the earlier sales and entry-note steps store in the
 * DRE.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ApuracaoSimplesNacional;
import br.telnerio.commons.domain.pojo.CalculoIcmsCupom;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumMeses;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.OrigemRelatorioGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.ApuracaoSimplesNacionalRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.financeiro.enums.ModoCalculoCustoDRE;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DRE;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DRECustoOperacional;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DRECustosOperacionais;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREDespesaOperacional;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREDetalhe;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREImposto;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREPeriodo;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class DRERN extends AbstractDRERN {
  /**
   * Returns a new instance on every call rather than a shared one, so two reports built at the
   * same time do not share an instance of this class.
   */
  public static DRERN getInstance() {
    return new DRERN();
  }

  /**
   * Shorthand overload. The property with id 805 is read as a string id and mapped to
   * TipoCalculoCusto, and property 804 is read as an int id and mapped to ModoCalculoCustoDRE. It
   * then delegates with a null product-type list, so the full overload falls back to the branch's
   * configured product types.
   */
  public DRE montaDRE(Sessao sessao, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, CustoProdutoListener listener) throws UnicoMensagemUsuarioException {
    TipoCalculoCusto tipoCalculo = (TipoCalculoCusto)EnumUtils.getPorId(TipoCalculoCusto.class, PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 805));
    ModoCalculoCustoDRE modoCalculo = (ModoCalculoCustoDRE)EnumUtils.getPorId(ModoCalculoCustoDRE.class, PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 804));
    return montaDRE(sessao, filiais, tipoCalculo, modoCalculo, dataInicial, dataFinal, null, listener);
  }

  /**
   * DRE com o tipo de calculo do custo, o modo (CMV/gerencial) e os tipos de produto do inventario informados (nulos =
   * os configurados nas propriedades 805/804 e da filial).
   */
  public DRE montaDRE(Sessao sessao, List<Filial> filiais, TipoCalculoCusto tipoCalculoInformado, ModoCalculoCustoDRE modoCalculoInformado, LocalDate dataInicial, LocalDate dataFinal, List<TipoProduto> tiposProdutoInformados, CustoProdutoListener listener) throws UnicoMensagemUsuarioException {
    // Validation runs first, so a bad range fails before any property is read or the mode is
    // written back at the setProperty call below.
    this.validaData(dataInicial, dataFinal);
    // An explicit argument always wins. The property lookups run only when the caller passes null,
    // which mirrors what the shorthand overload does.
    TipoCalculoCusto tipoCalculo = tipoCalculoInformado != null ? tipoCalculoInformado : (TipoCalculoCusto)EnumUtils.getPorId(TipoCalculoCusto.class, PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 805));
    ModoCalculoCustoDRE modoCalculo = modoCalculoInformado != null ? modoCalculoInformado : (ModoCalculoCustoDRE)EnumUtils.getPorId(ModoCalculoCustoDRE.class, PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 804));
    boolean processarImpostosPeloFinanceiro = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 875);
    boolean processarNotasSaidaNaoVenda = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 874);
    boolean considerarDevolucoesInventario = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 807);
    // A null or empty list falls back to getListaTiposProduto for the session branch. The list is
    // only used by the inventory lookups in CMV mode.
    List<TipoProduto> tiposProduto = !Util.listNullOrEmpty(tiposProdutoInformados) ? tiposProdutoInformados : this.getListaTiposProduto(sessao.getFilial());
    // Both flags are true when the list mixes regime types. The two flags are stored on the DRE,
    // and they also decide which of the later tax steps run.
    boolean possuiFilialSimplesNacional = filiais.stream().anyMatch(Filial::isSimplesNacional);
    boolean possuiFilialLucroRealPresumido = filiais.stream().anyMatch((filial) -> {
      return !filial.isSimplesNacional();
    });
    // Sale devolutions reduce CMV only in DRE_GERENCIAL mode and only when property 873 is on. In
    // CMV mode this flag is always false, whatever the property says.
    boolean considerarDevolucoes = ModoCalculoCustoDRE.DRE_GERENCIAL.equals(modoCalculo) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 873);
    boolean comparativoMensal = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 983);
    // Processing taxes through the financial module cannot be combined with the two
    // acquisition-cost calculation types. The exception is thrown before the mode is persisted, so
    // a rejected call leaves the properties unchanged.
    if (processarImpostosPeloFinanceiro && tipoCalculo.in(new Enum[]{TipoCalculoCusto.CUSTO_AQUISICAO_DATA, TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL})) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    } else {
      // Side effect: the mode actually used is written back to property 804 for the session's
      // branch. A later call that passes no mode therefore reuses this choice.
      PropriedadeRN.getInstance().setPropriedade(sessao, 804, modoCalculo.getId());
      // The two sublists are complementary. Each branch lands in exactly one of them, depending on
      // isSimplesNacional.
      List<Filial> filiaisSimplesNacional = (List)filiais.stream().filter(Filial::isSimplesNacional).collect(Collectors.toList());
      List<Filial> filiaisLucroRealPresumido = (List)filiais.stream().filter((filial) -> {
        return !filial.isSimplesNacional();
      }).collect(Collectors.toList());
      if (listener != null) {
        // The base of 8 matches the increments of a non-comparative CMV run: two inside
        // buscaInventario, one after it, four after the middle steps and one at the end. Each tax
        // group that will run adds one more. Example: a mixed list of branches gives 8 + 1 + 1 =
        // 10 lines.
        int linhas = 8;
        if (!Util.listNullOrEmpty(filiaisLucroRealPresumido)) {
          ++linhas;
        }

        if (!Util.listNullOrEmpty(filiaisSimplesNacional)) {
          ++linhas;
        }

        listener.setTotalLinhas(linhas);
      }

      // The flags and the period list are set before any processing because several steps read
      // isComparativoMensal and the period list from the DRE itself.
      DRE dre = new DRE();
      dre.setPossuiFilialLucroRealPresumido(possuiFilialLucroRealPresumido);
      dre.setPossuiFilialSimplesNacional(possuiFilialSimplesNacional);
      dre.setProcessarImpostosPeloFinanceiro(processarImpostosPeloFinanceiro);
      dre.setModoCalculoCustoDRE(modoCalculo);
      dre.setComparativoMensal(comparativoMensal);
      // The period list is split into months between the two dates.
      // validaDadosBuscaComparativoMensal then checks that list when comparative mode is on,
      // before any query runs.
      dre.setListaPeriodo(this.getListaPeriodoMeses(dataInicial, dataFinal));
      this.validaDadosBuscaComparativoMensal(dre.isComparativoMensal(), dre.getListaPeriodo());
      // Opening and closing inventories are only needed when CMV comes from stock movement. In
      // DRE_GERENCIAL mode the CMV comes from sold quantities instead.
      if (modoCalculo.equals(ModoCalculoCustoDRE.CMV)) {
        this.buscaInventario(sessao, dre, filiais, dataInicial, dataFinal, tipoCalculo, considerarDevolucoesInventario, tiposProduto, listener);
        this.incrementarProgresso(listener);
      }

      this.definirMensagemProgresso(listener, XorStringDecoderB.decode(""));
      this.processaVendas(dre, filiais, dataInicial, dataFinal, tipoCalculo, modoCalculo, considerarDevolucoes);
      this.incrementarProgresso(listener);
      this.definirMensagemProgresso(listener, XorStringDecoderB.decode(""));
      // Entry notes must run before processaCustoMercadoriaVendida, because this step is what
      // fills the sale devolution list that the later step subtracts.
      this.processaNotasEntrada(dre, filiais, dataInicial, dataFinal);
      this.processaConhecimentosTransporteEntrada(dre, filiais, dataInicial, dataFinal);
      this.incrementarProgresso(listener);
      // In DRE_GERENCIAL mode exactly one CMV path runs. With the cost and price feature active,
      // processaVendas already set the CMV from its caches. Without it, this step sets the CMV
      // from standard costs. In CMV mode neither path runs.
      if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && modoCalculo.equals(ModoCalculoCustoDRE.DRE_GERENCIAL)) {
        this.processaCustoMercadoriaVendida(dre, tipoCalculo, considerarDevolucoes);
      }

      if (processarNotasSaidaNaoVenda) {
        this.definirMensagemProgresso(listener, XorStringDecoderB.decode(""));
        this.processaNotasSaidaNaoVenda(dre, filiais, dataInicial, dataFinal);
      }

      this.incrementarProgresso(listener);
      this.definirMensagemProgresso(listener, XorStringDecoderB.decode(""));
      // Property 875 is passed as considerarImpostos. Payable entries on tax accounts become tax
      // deductions only when taxes are processed through the financial module; otherwise those
      // entries are skipped.
      this.processaLancamentosFinanceiro(dre, filiais, dataInicial, dataFinal);
      this.processaContasPagarReceberSemOrigem(dre, filiais, dataInicial, dataFinal, processarImpostosPeloFinanceiro);
      this.incrementarProgresso(listener);
      this.definirMensagemProgresso(listener, XorStringDecoderB.decode(""));
      this.processaLancamentosCaixaSemEvento(dre, filiais, dataInicial, dataFinal);
      this.definirMensagemProgresso(listener, XorStringDecoderB.decode(""));
      this.processaDescontosFinanceiroContaCorrente(dre, filiais, dataInicial, dataFinal);
      // Note-based taxes run only when taxes are not taken from the financial module and at least
      // one branch is not Simples Nacional. Only those branches are passed, so Simples branches
      // never get itemized taxes from this step.
      if (!processarImpostosPeloFinanceiro && !Util.listNullOrEmpty(filiaisLucroRealPresumido)) {
        this.incrementarProgresso(listener);
        this.definirMensagemProgresso(listener, XorStringDecoderB.decode(""));
        this.processaImpostos(dre, filiaisLucroRealPresumido, dataInicial, dataFinal);
      }

      // Simples Nacional branches take their deduction from the apuração records instead of the
      // note-based tax queries.
      if (!Util.listNullOrEmpty(filiaisSimplesNacional)) {
        this.incrementarProgresso(listener);
        this.definirMensagemProgresso(listener, XorStringDecoderB.decode(""));
        this.processaSimplesNacional(dre, filiaisSimplesNacional, dataInicial, dataFinal);
      }

      this.incrementarProgresso(listener);
      this.definirMensagemProgresso(listener, XorStringDecoderB.decode(""));
      return dre;
    }
  }

  private void buscaInventario(Sessao sessao, DRE dre, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, TipoCalculoCusto tipoCalculo, boolean considerarDevolucoes, List<TipoProduto> tiposProduto, CustoProdutoListener listener) throws UnicoMensagemUsuarioException {
    // In comparative mode each month gets its own DRECustosOperacionais, with its own opening and
    // closing stock, added to the DRE's list. Otherwise a single opening and closing pair is
    // stored on the DRE's main cost block.
    if (dre.isComparativoMensal()) {
      if (!Util.listNullOrEmpty(dre.getListaPeriodo())) {
        // The guard checks getListaPeriodo, but the loop iterates getNovaListaPeriodo. Each period
        // costs two progress increments here.
        Iterator iterator = dre.getNovaListaPeriodo().iterator();

        while(iterator.hasNext()) {
          DREPeriodo periodo = (DREPeriodo)iterator.next();
          DRECustosOperacionais custosOperacionais = new DRECustosOperacionais();
          if (listener != null) {
            this.incrementarProgresso(listener);
            this.definirMensagemProgresso(listener, XorStringDecoderB.decode("") + periodo.getDataInicial() + XorStringDecoderB.decode(""));
          }

          custosOperacionais.setDataInicial(periodo.getDataInicial());
          // estoque inicial do período: inventário do dia anterior
          custosOperacionais.setValorEstoqueInicial(this.buscaInventario(sessao, filiais, custosOperacionais.getDataInicial().minusDays(1L), tipoCalculo, considerarDevolucoes, tiposProduto));
          if (listener != null) {
            this.incrementarProgresso(listener);
            this.definirMensagemProgresso(listener, new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(periodo.getDataFinal()).append(XorStringDecoderB.decode("")).toString());
          }

          custosOperacionais.setDataFinal(periodo.getDataFinal());
          custosOperacionais.setValorEstoqueFinal(this.buscaInventario(sessao, filiais, custosOperacionais.getDataFinal(), tipoCalculo, considerarDevolucoes, tiposProduto));
          dre.getListaCustosOperacionais().add(custosOperacionais);
        }
      }
    } else {
      if (listener != null) {
        this.incrementarProgresso(listener);
        this.definirMensagemProgresso(listener, XorStringDecoderB.decode(""));
      }

      // The same rule as the monthly branch, applied once over the whole range: the opening stock
      // is taken on the day before dataInicial and the closing stock on dataFinal.
      dre.getCustosOperacionais().setValorEstoqueInicial(this.buscaInventario(sessao, filiais, dataInicial.minusDays(1L), tipoCalculo, considerarDevolucoes, tiposProduto));
      if (listener != null) {
        this.incrementarProgresso(listener);
        this.definirMensagemProgresso(listener, XorStringDecoderB.decode(""));
      }

      dre.getCustosOperacionais().setValorEstoqueFinal(this.buscaInventario(sessao, filiais, dataFinal, tipoCalculo, considerarDevolucoes, tiposProduto));
    }

  }

  /**
   * Reads one row per sold item and stores it as a DREDetalhe under goods or services. Along the
   * way it collects the distinct product and branch ids. When the cost and price feature is active
   * and the mode is DRE_GERENCIAL, it then computes CMV per item from cost and price caches, both
   * in total and per month.
   */
  private void processaVendas(DRE dre, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, TipoCalculoCusto tipoCalculo, ModoCalculoCustoDRE modoCalculo, boolean considerarDevolucoes) {
    // These lists collect distinct ids to filter the caches. The contains check keeps duplicates
    // out, at a cost of one linear scan per row.
    List<Long> idsProdutos = new ArrayList();
    List<Long> idsFiliais = new ArrayList();
    // A branch cache used only by the PIS/COFINS recalculation for fiscal-coupon rows, so each
    // branch is loaded once per call.
    CacheLocal cacheFilial = new CacheLocal();
    Sql sql = new Sql(this.getUSelectVendas(filiais, dataInicial, dataFinal, considerarDevolucoes));
    sql.executaQuery();

    while(sql.next()) {
      Integer nfe = sql.getInt(XorStringDecoderB.decode(""));
      // A null or zero value in the first column gives situacao 2. Any other value gives 1, and
      // only situacao 1 rows can take the recalculation branch below.
      int situacao = Util.intNullOuZero(nfe) ? 2 : 1;
      ModeloNotaFiscal modelo = (ModeloNotaFiscal)EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decode("")));
      LocalDate data = sql.getDate(XorStringDecoderB.decode(""));
      Long id = sql.getLong("");
      String numero = sql.getString(XorStringDecoderB.decode(""));
      String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
      String descricaoProduto = sql.getString(XorStringDecoderB.decode(""));
      BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal quantidade = sql.getBigDecimal("");
      BigDecimal quantidadeOriginal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal quantidadeDevolvida = considerarDevolucoes ? sql.getBigDecimal(XorStringDecoderB.decode("")) : null;
      BigDecimal qds = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal precoUnitario = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal valorDescontos = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal valorIcmsFcp = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal valorIcms = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal valorPis = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal valorCofins = sql.getBigDecimal(XorStringDecoderB.decode(""));
      String tipoRegistroProduto = sql.getString(XorStringDecoderB.decode(""));
      Long idFilial = sql.getLong(XorStringDecoderB.decode(""));
      Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
      LocalDateTime dataHora = sql.getDateTime(XorStringDecoderB.decode(""));
      CalculoPisCofins calculoPisCofins;
      // For situacao 1 rows whose model is neither NFC-e nor SAT, the ICMS, PIS and COFINS read
      // from the query are replaced by recalculated values. ICMS is computed first because
      // CalculoPisCofins takes it as an input.
      if (situacao == 1 && !modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA) && !modelo.equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT)) {
        // cupom fiscal: impostos recalculados a partir do item
        CalculoIcmsCupom calculoIcmsCupom = new CalculoIcmsCupom(sql.getString(XorStringDecoderB.decode("")), valorTotal);
        valorIcms = calculoIcmsCupom.getValorIcms();
        calculoPisCofins = new CalculoPisCofins(CstPisCofins.getById(sql.getString(XorStringDecoderB.decode(""))), quantidade, valorTotal, sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")), valorIcms, (Filial)cacheFilial.getFilial(idFilial), sql.getBigDecimal(XorStringDecoderB.decode("")));
        valorPis = calculoPisCofins.getValorPis();
        valorCofins = calculoPisCofins.getValorCofins();
      }

      if (idProduto != null && !idsProdutos.contains(idProduto)) {
        idsProdutos.add(idProduto);
      }

      if (idFilial != null && !idsFiliais.contains(idFilial)) {
        idsFiliais.add(idFilial);
      }

      // An empty type column defaults to PRODUTO, so rows without a type are counted as goods and
      // feed the CMV.
      TipoRegistroProduto tipoRegistro = TipoRegistroProduto.PRODUTO;
      if (!Util.stringNullOrEmpty(tipoRegistroProduto)) {
        tipoRegistro = (TipoRegistroProduto)EnumUtils.getPorId(TipoRegistroProduto.class, tipoRegistroProduto);
      }

      DREDetalhe detalhe = new DREDetalhe(data, id, numero, modelo, codigoProduto, descricaoProduto, valorTotal, tipoRegistro);
      detalhe.setIdProduto(idProduto);
      detalhe.setIdFilial(idFilial);
      detalhe.setDataHora(dataHora);
      detalhe.setQuantidade(quantidade);
      detalhe.setQuantidadeOriginal(quantidadeOriginal);
      detalhe.setQuantidadeDevolvida(quantidadeDevolvida);
      detalhe.setEmbalagem(qds);
      detalhe.setDescontos(valorDescontos);
      detalhe.setPrecoUnitario(precoUnitario);
      detalhe.setIcms(valorIcms);
      detalhe.setIcmsFcp(valorIcmsFcp);
      detalhe.setPis(valorPis);
      detalhe.setCofins(valorCofins);
      // Goods record their quantity per product code and branch, and
      // processaCustoMercadoriaVendida later reads that map. Services record quantity per code
      // only and never reach the CMV.
      if (TipoRegistroProduto.PRODUTO.equals(tipoRegistro)) {
        dre.getReceitaOperacionalBruta().addVendaMercadoriasDetalhe(detalhe);
        dre.getReceitaOperacionalBruta().addQuantidadeProduto(codigoProduto, quantidade, idFilial);
      } else {
        dre.getReceitaOperacionalBruta().addPrestacaoServicoDetalhe(detalhe);
        dre.getReceitaOperacionalBruta().addQuantidadeServico(codigoProduto, quantidade);
      }
    }

    // The cursor is closed before the caches run, so the cache queries do not overlap this result
    // set.
    sql.close();
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && modoCalculo.equals(ModoCalculoCustoDRE.DRE_GERENCIAL)) {
      // The last argument is true only for the three *_ATUAL calculation types. The cost cache is
      // filtered to the products seen in the loop.
      CustoProdutoCacheRN custoCache = new CustoProdutoCacheRN(OrigemRelatorioGestaoCustoPreco.DRE, Util.getListaIds(filiais), dataInicial, dataFinal, tipoCalculo.in(new Enum[]{TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL, TipoCalculoCusto.CUSTO_MEDIO_ATUAL, TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL}));
      custoCache.setIdsProdutosFiltro(idsProdutos);
      custoCache.processar();
      PrecoProdutoCache precoCache = new PrecoProdutoCache(Util.lista2Array(Long.class, idsFiliais), dataInicial, dataFinal, false);
      // With no goods sold, the price cache is left unfiltered instead of being given an empty
      // filter.
      if (!Util.listNullOrEmpty(idsProdutos)) {
        precoCache.setIdsProdutosFiltro(Util.lista2Array(Long.class, idsProdutos));
      }

      precoCache.processar();
      BigDecimal totalCMV = BigDecimal.ZERO;
      Map<String, DREPeriodo> mapPeriodo = new HashMap();
      Iterator iterator = dre.getReceitaOperacionalBruta().getListaVendaMercadorias().iterator();

      while(iterator.hasNext()) {
        DREDetalhe det = (DREDetalhe)iterator.next();
        // Computes the unit CMV for each item from the cost and price caches. ICMS plus FCP and
        // PIS plus COFINS are passed as two combined tax amounts, together with quantity,
        // packaging, unit price and discounts.
        CalculoCMV calculo = new CalculoCMV(custoCache, precoCache, det.getIdFilial(), det.getIdProduto(), det.getDataHora(), det.getQuantidade(), det.getEmbalagem(), det.getPrecoUnitario(), det.getDescontos(), det.getIcms().add(det.getIcmsFcp()), det.getPis().add(det.getCofins()));
        // The month key groups items into calendar months, and each month gets one DREPeriodo
        // created on first use.
        String chavePeriodo = Util.formataDataHora(det.getData(), XorStringDecoderB.decode(""));
        DREPeriodo periodo = (DREPeriodo)mapPeriodo.get(chavePeriodo);
        if (periodo == null) {
          periodo = new DREPeriodo();
          // For an item dated on the 17th of a month, the period runs from day 1 to that month's
          // last day.
          periodo.setDataInicial(det.getData().with(TemporalAdjusters.firstDayOfMonth()));
          periodo.setDataFinal(det.getData().with(TemporalAdjusters.lastDayOfMonth()));
          mapPeriodo.put(chavePeriodo, periodo);
        }

        // The item CMV is the quantity multiplied by the unit CMV from CalculoCMV, kept unrounded
        // at this point.
        BigDecimal cmv = det.getQuantidade().multiply(calculo.getCmv());
        if (!Util.bigDecimalNullOrZero(det.getQuantidadeDevolvida())) {
          // desconta a parte proporcional à quantidade devolvida
          BigDecimal valorDevolucao = cmv.multiply(det.getQuantidadeDevolvida().divide(det.getQuantidade(), 20, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
          cmv = cmv.subtract(valorDevolucao);
        }

        // Period values and the total are accumulated unrounded. They are rounded only after the
        // loop, so the sum of the rounded months can differ from the rounded total by a few cents.
        periodo.addValor(cmv);
        totalCMV = totalCMV.add(cmv);
      }

      iterator = mapPeriodo.values().iterator();

      while(iterator.hasNext()) {
        DREPeriodo periodo = (DREPeriodo)iterator.next();
        periodo.setValor(periodo.getValor().setScale(2, RoundingMode.HALF_EVEN));
      }

      dre.getReceitaOperacionalBruta().setValorCMV(totalCMV.setScale(2, RoundingMode.HALF_EVEN));
      // The monthly list comes from HashMap values, so its order is not guaranteed to be
      // chronological.
      dre.getReceitaOperacionalBruta().setListaPeriodoCMV(new ArrayList(mapPeriodo.values()));
    }

  }

  /**
   * Computes CMV from standard costs: for each branch and product, the quantity sold times
   * buscaCustoPadraoEComFilial. When devolutions count, their quantities times the same cost are
   * subtracted. In comparative mode it also builds a monthly breakdown from the individual sale
   * details.
   */
  private void processaCustoMercadoriaVendida(DRE dre, TipoCalculoCusto tipoCalculo, boolean considerarDevolucoes) {
    BigDecimal cmv = BigDecimal.ZERO;
    Iterator iterator = dre.getReceitaOperacionalBruta().getMapQuantidadeProdutoPorFilial().entrySet().iterator();

    Iterator it;
    while(iterator.hasNext()) {
      Map.Entry<Long, HashMap<String, BigDecimal>> entry = (Map.Entry)iterator.next();
      Long idFilial = (Long)entry.getKey();

      Map.Entry entryProduto;
      // The loop body is empty. Each step adds the product's quantity times its standard cost for
      // that branch in the for-update clause, after the entry is fetched.
      for(it = ((HashMap)entry.getValue()).entrySet().iterator(); it.hasNext(); cmv = cmv.add(((BigDecimal)entryProduto.getValue()).multiply(this.buscaCustoPadraoEComFilial((String)entryProduto.getKey(), tipoCalculo, idFilial)))) {
        entryProduto = (Map.Entry)it.next();
      }
    }

    if (considerarDevolucoes) {
      // Devolutions are grouped by a key built from the branch id and the product code, so each
      // group needs only one cost lookup.
      Map<String, List<DREDetalhe>> mapDevolucao = (Map)dre.getDeducoesReceitaBruta().getListaDevolucoes().stream().collect(Collectors.groupingBy((d) -> {
        return d.getIdFilial() + "" + d.getCodigoProduto();
      }));
      it = mapDevolucao.entrySet().iterator();

      while(it.hasNext()) {
        Map.Entry<String, List<DREDetalhe>> entryDevolucao = (Map.Entry)it.next();
        // Recovers the branch id and the product code from the group key built by the groupingBy
        // above.
        Long idFilial = Long.parseLong(((String)entryDevolucao.getKey()).split("")[0]);
        String codigoProduto = ((String)entryDevolucao.getKey()).split("")[1];
        // The group's quantities are summed from zero and multiplied by the cost. Example: returns
        // of 2 and 3 units at a cost of 4.00 subtract 5 × 4.00 = 20.00.
        cmv = cmv.subtract(entryDevolucao.getValue().stream().map(DREDetalhe::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add).multiply(this.buscaCustoPadraoEComFilial(codigoProduto, tipoCalculo, idFilial)));
      }
    }

    // The total is rounded to cents with HALF_EVEN, replacing any CMV set earlier on the revenue
    // block.
    dre.getReceitaOperacionalBruta().setValorCMV(cmv.setScale(2, RoundingMode.HALF_EVEN));
    // The monthly breakdown is built from the sale details only, so devolutions do not reduce the
    // monthly values.
    if (dre.isComparativoMensal() && !Util.listNullOrEmpty(dre.getReceitaOperacionalBruta().getListaVendaMercadorias())) {
      Map<String, DREDetalhe> map = new HashMap();
      it = dre.getReceitaOperacionalBruta().getListaVendaMercadorias().iterator();

      // agrupa as quantidades vendidas por mês, produto e filial
      while(it.hasNext()) {
        DREDetalhe detalhe = (DREDetalhe)it.next();
        // The key combines month, product code and branch, so sales of the same product in the
        // same branch and month add into one quantity and share one cost lookup.
        String chave = (new StringBuilder()).insert(0, Util.formataDataHora(detalhe.getData(), XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).append(detalhe.getCodigoProduto()).append(XorStringDecoderB.decode("")).append(detalhe.getIdFilial()).toString();
        DREDetalhe item = (DREDetalhe)map.get(chave);
        if (item == null) {
          // The aggregate detail has a zero value and a null id, number and model. It only carries
          // the date, product, branch and the running quantity.
          item = new DREDetalhe(detalhe.getData(), (Long)null, (String)null, (ModeloNotaFiscal)null, detalhe.getCodigoProduto(), (String)null, BigDecimal.ZERO);
          item.setIdFilial(detalhe.getIdFilial());
          item.setQuantidade(BigDecimal.ZERO);
          map.put(chave, item);
        }

        item.setQuantidade(item.getQuantidade().add(detalhe.getQuantidade()));
      }

      if (!Util.mapNullOrEmpty(map) && !Util.listNullOrEmpty(dre.getListaPeriodo())) {
        // With true, the periods are keyed by the month's short name followed by a formatted date.
        // The lookup below must build its key in exactly the same format to find the month.
        Map<String, DREPeriodo> mapPeriodo = dre.mapNovaListaPeriodo(true);
        it = map.entrySet().iterator();

        while(it.hasNext()) {
          Map.Entry<String, DREDetalhe> entry = (Map.Entry)it.next();
          DREDetalhe nota = (DREDetalhe)entry.getValue();
          EnumMeses mes = (EnumMeses)EnumUtils.getPorId(EnumMeses.class, nota.getData().getMonthValue());
          DREPeriodo periodo = (DREPeriodo)mapPeriodo.get((new StringBuilder()).insert(0, mes.getDescricaoResumida()).append("").append(Util.formataDataHora(nota.getData(), XorStringDecoderB.decode(""))).toString());
          BigDecimal precoCompra = this.buscaCustoPadraoEComFilial(nota.getCodigoProduto(), tipoCalculo, nota.getIdFilial());
          periodo.addValor(nota.getQuantidade().multiply(precoCompra));
        }

        // Each monthly value is rounded to cents only after all products have been added to it.
        mapPeriodo.values().forEach((d) -> {
          d.setValor(d.getValor().setScale(2, RoundingMode.HALF_EVEN));
        });
        dre.getReceitaOperacionalBruta().setListaPeriodoCMV(new ArrayList(mapPeriodo.values()));
      }
    }
  }

  /**
   * Classifies entry-note items in a fixed order. Sale devolutions go to the revenue deductions.
   * Rows flagged as entries go to purchases. All others are routed by chart of accounts: CUSTO
   * accounts to costs, any other type to expenses, and NAO_SE_APLICA rows are dropped.
   */
  private void processaNotasEntrada(DRE dre, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
    Sql sql = new Sql(this.getUSelectEntradas(filiais, dataInicial, dataFinal));
    sql.executaQuery();
    // The chart-of-accounts cache lives only for this call, so account lookups are reused across
    // rows but not across steps.
    HashMap<Long, HierarquiaPlanoContas> cachePlanoContas = new HashMap();

    while(sql.next()) {
      FinalidadeEmissaoNfeCFOP finalidade = (FinalidadeEmissaoNfeCFOP)EnumUtils.getPorId(FinalidadeEmissaoNfeCFOP.class, sql.getInt(XorStringDecoderB.decode("")));
      ModeloNotaFiscal modelo = (ModeloNotaFiscal)EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decode("")));
      // A row counts as an entry when either of the two flag columns equals 1.
      boolean entrada = sql.getInt(XorStringDecoderB.decode("")) == 1 || sql.getInt(XorStringDecoderB.decode("")) == 1;
      Long idNatureza = sql.getLong(XorStringDecoderB.decode(""));
      Long idFilial = sql.getLong(XorStringDecoderB.decode(""));
      Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
      DREDetalhe detalhe = new DREDetalhe(sql.getDate(XorStringDecoderB.decode("")), sql.getLong(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), modelo, sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")), (TipoRegistroProduto)EnumUtils.getPorId(TipoRegistroProduto.class, sql.getString(XorStringDecoderB.decode(""))));
      detalhe.setIdFilial(sql.getLong(XorStringDecoderB.decode("")));
      // The quantity is the product of two columns, rounded to 6 decimals. Example: 2 × 12 gives
      // 24.000000.
      detalhe.setQuantidade(sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode(""))).setScale(6, RoundingMode.HALF_EVEN));
      // The devolution check comes first, so a sale devolution never counts as a purchase even
      // when its entry flags are set.
      if (FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA.equals(finalidade)) {
        dre.getDeducoesReceitaBruta().addDevolucao(detalhe);
        continue;
      }

      if (entrada) {
        dre.getCustosOperacionais().addCompra(detalhe);
        continue;
      }

      HierarquiaPlanoContas hierarquia = this.buscaPlanoContas(idNatureza, idProduto, idFilial, cachePlanoContas);
      // Defaults for rows without a hierarchy: account id 0, an empty code and a cost
      // classification. All unclassified rows therefore pool into a single cost line under id 0.
      String codigoConta = "";
      Long idPlanoContas = 0L;
      String descricaoConta = XorStringDecoderB.decode("");
      boolean contaCusto = true;
      if (hierarquia != null) {
        if (TipoPlanoContas.NAO_SE_APLICA.equals(hierarquia.getTipoConta())) {
          continue;
        }

        codigoConta = hierarquia.getCodigo();
        idPlanoContas = hierarquia.getId();
        descricaoConta = hierarquia.getNome();
        // Only CUSTO accounts are costs. IMPOSTO and every other type fall into expenses in this
        // step.
        contaCusto = TipoPlanoContas.CUSTO.equals(hierarquia.getTipoConta());
      }

      if (contaCusto) {
        // Each account gets one line, found by id or created on first use. The code and
        // description are set again on every row with the same values, and addValor adds the
        // detail to the line.
        DRECustoOperacional custo = dre.getCustosOperacionais().getCustoPorIdPlanoContas(idPlanoContas);
        if (custo == null) {
          custo = new DRECustoOperacional();
          dre.getCustosOperacionais().addCusto(custo);
        }

        custo.setCodigoConta(codigoConta);
        custo.setIdConta(idPlanoContas);
        custo.setDescricaoConta(descricaoConta);
        custo.addValor(detalhe);
      } else {
        DREDespesaOperacional despesa = dre.getDespesasOperacionais().getDespesaPorIdPlanoContas(idPlanoContas);
        if (despesa == null) {
          despesa = new DREDespesaOperacional();
          dre.getDespesasOperacionais().addDespesa(despesa);
        }

        despesa.setCodigoConta(codigoConta);
        despesa.setIdConta(idPlanoContas);
        despesa.setDescricaoConta(descricaoConta);
        despesa.addValor(detalhe);
      }
    }

    sql.close();
  }

  /**
   * Routes outgoing notes that are not sales into costs or expenses with the same account rules as
   * processaNotasEntrada, but without the devolution and purchase branches. This step only runs
   * when property 874 is on.
   */
  private void processaNotasSaidaNaoVenda(DRE dre, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
    Sql sql = new Sql(this.getUSelectNotasSaidaNaoVenda(filiais, dataInicial, dataFinal));
    sql.executaQuery();
    HashMap<Long, HierarquiaPlanoContas> cachePlanoContas = new HashMap();

    while(sql.next()) {
      ModeloNotaFiscal modelo = (ModeloNotaFiscal)EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decode("")));
      Long idNatureza = sql.getLong(XorStringDecoderB.decode(""));
      Long idFilial = sql.getLong(XorStringDecoderB.decode(""));
      Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
      // This constructor takes no TipoRegistroProduto, unlike the one used for entry notes.
      DREDetalhe detalhe = new DREDetalhe(sql.getDate(XorStringDecoderB.decode("")), sql.getLong(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), modelo, sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")));
      HierarquiaPlanoContas hierarquia = this.buscaPlanoContas(idNatureza, idProduto, idFilial, cachePlanoContas);
      String codigoConta = "";
      Long idPlanoContas = 0L;
      String descricaoConta = XorStringDecoderB.decode("");
      boolean contaCusto = true;
      if (hierarquia != null) {
        if (TipoPlanoContas.NAO_SE_APLICA.equals(hierarquia.getTipoConta())) {
          continue;
        }

        codigoConta = hierarquia.getCodigo();
        idPlanoContas = hierarquia.getId();
        descricaoConta = hierarquia.getNome();
        contaCusto = TipoPlanoContas.CUSTO.equals(hierarquia.getTipoConta());
      }

      if (contaCusto) {
        DRECustoOperacional custo = dre.getCustosOperacionais().getCustoPorIdPlanoContas(idPlanoContas);
        if (custo == null) {
          custo = new DRECustoOperacional();
          dre.getCustosOperacionais().addCusto(custo);
        }

        custo.setCodigoConta(codigoConta);
        custo.setIdConta(idPlanoContas);
        custo.setDescricaoConta(descricaoConta);
        custo.addValor(detalhe);
      } else {
        DREDespesaOperacional despesa = dre.getDespesasOperacionais().getDespesaPorIdPlanoContas(idPlanoContas);
        if (despesa == null) {
          despesa = new DREDespesaOperacional();
          dre.getDespesasOperacionais().addDespesa(despesa);
        }

        despesa.setCodigoConta(codigoConta);
        despesa.setIdConta(idPlanoContas);
        despesa.setDescricaoConta(descricaoConta);
        despesa.addValor(detalhe);
      }
    }

    sql.close();
  }

  /**
   * Routes inbound transport documents into costs or expenses with the same account rules as the
   * note steps. Rows without a hierarchy pool into the cost line with id 0.
   */
  private void processaConhecimentosTransporteEntrada(DRE dre, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
    Sql sql = new Sql(this.getUSelectConhecimentosTransporteEntrada(filiais, dataInicial, dataFinal));
    sql.executaQuery();
    HashMap<Long, HierarquiaPlanoContas> cachePlanoContas = new HashMap();

    while(sql.next()) {
      ModeloNotaFiscal modelo = (ModeloNotaFiscal)EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decode("")));
      Long idNatureza = sql.getLong(XorStringDecoderB.decode(""));
      // Transport rows carry no product, so the product code and description are passed as null.
      DREDetalhe detalhe = new DREDetalhe(sql.getDate(XorStringDecoderB.decode("")), sql.getLong(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), modelo, (String)null, (String)null, sql.getBigDecimal(XorStringDecoderB.decode("")));
      // Only the value read as idNatureza is passed, as the third argument. Nature and product are
      // null for this lookup.
      HierarquiaPlanoContas hierarquia = this.buscaPlanoContas((Long)null, (Long)null, idNatureza, cachePlanoContas);
      String codigoConta = "";
      Long idPlanoContas = 0L;
      String descricaoConta = XorStringDecoderB.decode("");
      boolean contaCusto = true;
      if (hierarquia != null) {
        if (TipoPlanoContas.NAO_SE_APLICA.equals(hierarquia.getTipoConta())) {
          continue;
        }

        codigoConta = hierarquia.getCodigo();
        idPlanoContas = hierarquia.getId();
        descricaoConta = hierarquia.getNome();
        contaCusto = TipoPlanoContas.CUSTO.equals(hierarquia.getTipoConta());
      }

      if (contaCusto) {
        DRECustoOperacional custo = dre.getCustosOperacionais().getCustoPorIdPlanoContas(idPlanoContas);
        if (custo == null) {
          custo = new DRECustoOperacional();
          dre.getCustosOperacionais().addCusto(custo);
        }

        custo.setCodigoConta(codigoConta);
        custo.setIdConta(idPlanoContas);
        custo.setDescricaoConta(descricaoConta);
        custo.addValor(detalhe);
      } else {
        DREDespesaOperacional despesa = dre.getDespesasOperacionais().getDespesaPorIdPlanoContas(idPlanoContas);
        if (despesa == null) {
          despesa = new DREDespesaOperacional();
          dre.getDespesasOperacionais().addDespesa(despesa);
        }

        despesa.setCodigoConta(codigoConta);
        despesa.setIdConta(idPlanoContas);
        despesa.setDescricaoConta(descricaoConta);
        despesa.addValor(detalhe);
      }
    }

    sql.close();
  }

  /**
   * Splits each financial movement into up to four details: interest, fine, payment discount and
   * addition. Each detail goes to the paid or the received side of the financial result. A
   * component that is null or zero produces no detail.
   */
  private void processaLancamentosFinanceiro(DRE dre, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
    Sql sql = new Sql(this.getUSelectLancamentosFinanceiro(filiais, dataInicial, dataFinal));
    sql.executaQuery();

    while(sql.next()) {
      String tipo = sql.getString(XorStringDecoderB.decode(""));
      BigDecimal juros = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal multa = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal descontoPgt = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal acrescimo = sql.getBigDecimal(XorStringDecoderB.decode(""));
      String complemento = sql.getString(XorStringDecoderB.decode(""));
      LocalDate data = sql.getDate(XorStringDecoderB.decode(""));
      // When the first date column is null, the second date column is used instead.
      if (data == null) {
        data = sql.getDate(XorStringDecoderB.decode(""));
      }

      DREDetalhe detalhe;
      // One movement can produce several details. All of them share the date and the complement
      // suffix, which is added to the description only when the complement is not empty.
      if (!Util.bigDecimalNullOrZero(juros)) {
        detalhe = new DREDetalhe(data, XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""))
                + (!Util.stringNullOrEmpty(complemento) ? (new StringBuilder()).insert(0, XorStringDecoderB.decode("")).append(complemento).append(XorStringDecoderB.decode("")).toString() : ""), juros);
        // Only the PAGAR id goes to the paid side. Any other type value, including unexpected
        // ones, counts as received.
        if (tipo.equals(TipoFinanceiro.PAGAR.getId())) {
          dre.getResultadoFinanceiro().addJuroPago(detalhe);
        } else {
          dre.getResultadoFinanceiro().addJuroRecebido(detalhe);
        }
      }

      if (!Util.bigDecimalNullOrZero(multa)) {
        detalhe = new DREDetalhe(data, (new StringBuilder()).insert(0, XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).append(!Util.stringNullOrEmpty(complemento) ? (new StringBuilder()).insert(0, XorStringDecoderB.decode("")).append(complemento).append(XorStringDecoderB.decode("")).toString() : "").toString(), multa);
        if (tipo.equals(TipoFinanceiro.PAGAR.getId())) {
          dre.getResultadoFinanceiro().addMultaPaga(detalhe);
        } else {
          dre.getResultadoFinanceiro().addMultaRecebida(detalhe);
        }
      }

      if (!Util.bigDecimalNullOrZero(descontoPgt)) {
        detalhe = new DREDetalhe(data, (new StringBuilder()).insert(0, XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).append(!Util.stringNullOrEmpty(complemento) ? (new StringBuilder()).insert(0, XorStringDecoderB.decode("")).append(complemento).append(XorStringDecoderB.decode("")).toString() : "").toString(), descontoPgt);
        // The discount detail also records the financial event type, which the other three details
        // leave unset.
        detalhe.setTipoEventoFinanceiro(sql.getInt(XorStringDecoderB.decode("")));
        if (tipo.equals(TipoFinanceiro.PAGAR.getId())) {
          dre.getResultadoFinanceiro().addDescontoPagamento(detalhe);
        } else {
          dre.getResultadoFinanceiro().addDescontoRecebimento(detalhe);
        }
      }

      if (!Util.bigDecimalNullOrZero(acrescimo)) {
        detalhe = new DREDetalhe(data, (new StringBuilder()).insert(0, XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode("")))
            .append(!Util.stringNullOrEmpty(complemento) ? (new StringBuilder()).insert(0, XorStringDecoderB.decode("")).append(complemento).append(XorStringDecoderB.decode("")).toString() : "").toString(), acrescimo);
        if (tipo.equals(TipoFinanceiro.PAGAR.getId())) {
          dre.getResultadoFinanceiro().addAcrescimoPago(detalhe);
        } else {
          dre.getResultadoFinanceiro().addAcrescimoRecebidos(detalhe);
        }
      }
    }

    sql.close();
  }

  /**
   * Handles payables and receivables that have no originating document. A payable goes to costs,
   * taxes or expenses depending on its account. A receivable goes to non-operating revenue unless
   * its account is NAO_SE_APLICA.
   */
  private void processaContasPagarReceberSemOrigem(DRE dre, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, boolean considerarImpostos) {
    HashMap<Long, HierarquiaPlanoContas> cachePlanoContas = new HashMap();
    Sql sql = new Sql(this.getUSelectContasPagarReceberSemOrigem(filiais, dataInicial, dataFinal));
    sql.executaQuery();

    while(sql.next()) {
      DREDetalhe detalhe = new DREDetalhe(sql.getDate(XorStringDecoderB.decode("")),
              (new StringBuilder()).insert(0, XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).toString(), sql.getBigDecimal(""));
      // The account is looked up by a single id column, using the overload that takes the cache
      // first.
      HierarquiaPlanoContas hierarquia = this.buscaPlanoContas(cachePlanoContas, sql.getLong(XorStringDecoderB.decode("")));
      if (sql.getString(XorStringDecoderB.decode("")).equals(TipoFinanceiro.PAGAR.getId())) {
        String codigoConta = "";
        Long idPlanoContas = 0L;
        String descricaoConta = XorStringDecoderB.decode("");
        if (hierarquia != null) {
          if (TipoPlanoContas.NAO_SE_APLICA.equals(hierarquia.getTipoConta())) {
            continue;
          }

          // When taxes are not processed through the financial module, payables on IMPOSTO
          // accounts are skipped entirely. They are not moved to expenses, which keeps them from
          // being counted alongside the note-based taxes.
          if (TipoPlanoContas.IMPOSTO.equals(hierarquia.getTipoConta()) && !considerarImpostos) {
            continue;
          }

          codigoConta = hierarquia.getCodigo();
          idPlanoContas = hierarquia.getId();
          descricaoConta = hierarquia.getNome();
        }

        // A payable with no hierarchy skips both the cost and the tax branches and lands in
        // expenses under account id 0.
        if (hierarquia != null && TipoPlanoContas.CUSTO.equals(hierarquia.getTipoConta())) {
          DRECustoOperacional custo = dre.getCustosOperacionais().getCustoPorIdPlanoContas(idPlanoContas);
          if (custo == null) {
            custo = new DRECustoOperacional();
            dre.getCustosOperacionais().addCusto(custo);
          }

          custo.setCodigoConta(codigoConta);
          custo.setIdConta(idPlanoContas);
          custo.setDescricaoConta(descricaoConta);
          custo.addValor(detalhe);
        } else if (hierarquia != null && TipoPlanoContas.IMPOSTO.equals(hierarquia.getTipoConta()) && considerarImpostos) {
          // Tax lines live under the revenue deductions' other taxes, with one DREImposto per
          // account id, created on first use.
          DREImposto imposto = dre.getDeducoesReceitaBruta().getOutrosImpostos().getImpostoPorIdPlanoContas(idPlanoContas);
          if (imposto == null) {
            imposto = new DREImposto();
            dre.getDeducoesReceitaBruta().getOutrosImpostos().addImposto(imposto);
          }

          imposto.setCodigoConta(codigoConta);
          imposto.setIdConta(idPlanoContas);
          imposto.setDescricaoConta(descricaoConta);
          imposto.addValor(detalhe);
        } else {
          DREDespesaOperacional despesa = dre.getDespesasOperacionais().getDespesaPorIdPlanoContas(idPlanoContas);
          if (despesa == null) {
            despesa = new DREDespesaOperacional();
            dre.getDespesasOperacionais().addDespesa(despesa);
          }

          despesa.setCodigoConta(codigoConta);
          despesa.setIdConta(idPlanoContas);
          despesa.setDescricaoConta(descricaoConta);
          despesa.addValor(detalhe);
        }
      } else if (hierarquia == null || !TipoPlanoContas.NAO_SE_APLICA.equals(hierarquia.getTipoConta())) {
        dre.getReceitasNaoOperacionais().addReceita(detalhe);
      }
    }

    sql.close();
  }

  /**
   * Routes cash entries that have no financial event, with the same routing as
   * processaContasPagarReceberSemOrigem. Unlike that step, IMPOSTO accounts always go to taxes
   * here, whatever the financial-tax property says.
   */
  private void processaLancamentosCaixaSemEvento(DRE dre, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
    HashMap<Long, HierarquiaPlanoContas> cachePlanoContas = new HashMap();
    Sql sql = new Sql(this.getUSelectLancamentosCaixaSemEvento(filiais, dataInicial, dataFinal));
    sql.executaQuery();

    while(sql.next()) {
      // The amount is stored as an absolute value. The direction comes only from the type column
      // compared on the next lines, never from the sign.
      DREDetalhe detalhe = new DREDetalhe(sql.getDate(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), sql.getBigDecimal("").abs());
      HierarquiaPlanoContas hierarquia = this.buscaPlanoContas(cachePlanoContas, sql.getLong(XorStringDecoderB.decode("")));
      if (sql.getString(XorStringDecoderB.decode("")).equals("")) {
        String codigoConta = "";
        Long idPlanoContas = 0L;
        String descricaoConta = XorStringDecoderB.decode("");
        if (hierarquia != null) {
          if (TipoPlanoContas.NAO_SE_APLICA.equals(hierarquia.getTipoConta())) {
            continue;
          }

          codigoConta = hierarquia.getCodigo();
          idPlanoContas = hierarquia.getId();
          descricaoConta = hierarquia.getNome();
        }

        if (hierarquia != null && TipoPlanoContas.CUSTO.equals(hierarquia.getTipoConta())) {
          DRECustoOperacional custo = dre.getCustosOperacionais().getCustoPorIdPlanoContas(idPlanoContas);
          if (custo == null) {
            custo = new DRECustoOperacional();
            dre.getCustosOperacionais().addCusto(custo);
          }

          custo.setCodigoConta(codigoConta);
          custo.setIdConta(idPlanoContas);
          custo.setDescricaoConta(descricaoConta);
          custo.addValor(detalhe);
        } else if (hierarquia != null && TipoPlanoContas.IMPOSTO.equals(hierarquia.getTipoConta())) {
          DREImposto imposto = dre.getDeducoesReceitaBruta().getOutrosImpostos().getImpostoPorIdPlanoContas(idPlanoContas);
          if (imposto == null) {
            imposto = new DREImposto();
            dre.getDeducoesReceitaBruta().getOutrosImpostos().addImposto(imposto);
          }

          imposto.setCodigoConta(codigoConta);
          imposto.setIdConta(idPlanoContas);
          imposto.setDescricaoConta(descricaoConta);
          imposto.addValor(detalhe);
        } else {
          DREDespesaOperacional despesa = dre.getDespesasOperacionais().getDespesaPorIdPlanoContas(idPlanoContas);
          if (despesa == null) {
            despesa = new DREDespesaOperacional();
            dre.getDespesasOperacionais().addDespesa(despesa);
          }

          despesa.setCodigoConta(codigoConta);
          despesa.setIdConta(idPlanoContas);
          despesa.setDescricaoConta(descricaoConta);
          despesa.addValor(detalhe);
        }
      } else if (hierarquia == null || !TipoPlanoContas.NAO_SE_APLICA.equals(hierarquia.getTipoConta())) {
        dre.getReceitasNaoOperacionais().addReceita(detalhe);
      }
    }

    sql.close();
  }

  /**
   * Routes the discount entries read by the LancamentosCaixaDescontoDocFinanceiro query, using the
   * same cost, tax, expense and revenue routing as processaLancamentosCaixaSemEvento, including
   * absolute amounts.
   */
  private void processaDescontosFinanceiroContaCorrente(DRE dre, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
    HashMap<Long, HierarquiaPlanoContas> cachePlanoContas = new HashMap();
    Sql sql = new Sql(this.getUSelectLancamentosCaixaDescontoDocFinanceiro(filiais, dataInicial, dataFinal));
    sql.executaQuery();

    while(sql.next()) {
      DREDetalhe detalhe = new DREDetalhe(sql.getDate(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), sql.getBigDecimal("").abs());
      HierarquiaPlanoContas hierarquia = this.buscaPlanoContas(cachePlanoContas, sql.getLong(XorStringDecoderB.decode("")));
      if (sql.getString(XorStringDecoderB.decode("")).equals("")) {
        String codigoConta = "";
        Long idPlanoContas = 0L;
        String descricaoConta = XorStringDecoderB.decode("");
        if (hierarquia != null) {
          if (TipoPlanoContas.NAO_SE_APLICA.equals(hierarquia.getTipoConta())) {
            continue;
          }

          codigoConta = hierarquia.getCodigo();
          idPlanoContas = hierarquia.getId();
          descricaoConta = hierarquia.getNome();
        }

        if (hierarquia != null && TipoPlanoContas.CUSTO.equals(hierarquia.getTipoConta())) {
          DRECustoOperacional custo = dre.getCustosOperacionais().getCustoPorIdPlanoContas(idPlanoContas);
          if (custo == null) {
            custo = new DRECustoOperacional();
            dre.getCustosOperacionais().addCusto(custo);
          }

          custo.setCodigoConta(codigoConta);
          custo.setIdConta(idPlanoContas);
          custo.setDescricaoConta(descricaoConta);
          custo.addValor(detalhe);
        } else if (hierarquia != null && TipoPlanoContas.IMPOSTO.equals(hierarquia.getTipoConta())) {
          DREImposto imposto = dre.getDeducoesReceitaBruta().getOutrosImpostos().getImpostoPorIdPlanoContas(idPlanoContas);
          if (imposto == null) {
            imposto = new DREImposto();
            dre.getDeducoesReceitaBruta().getOutrosImpostos().addImposto(imposto);
          }

          imposto.setCodigoConta(codigoConta);
          imposto.setIdConta(idPlanoContas);
          imposto.setDescricaoConta(descricaoConta);
          imposto.addValor(detalhe);
        } else {
          DREDespesaOperacional despesa = dre.getDespesasOperacionais().getDespesaPorIdPlanoContas(idPlanoContas);
          if (despesa == null) {
            despesa = new DREDespesaOperacional();
            dre.getDespesasOperacionais().addDespesa(despesa);
          }

          despesa.setCodigoConta(codigoConta);
          despesa.setIdConta(idPlanoContas);
          despesa.setDescricaoConta(descricaoConta);
          despesa.addValor(detalhe);
        }
      } else if (hierarquia == null || !TipoPlanoContas.NAO_SE_APLICA.equals(hierarquia.getTipoConta())) {
        dre.getReceitasNaoOperacionais().addReceita(detalhe);
      }
    }

    sql.close();
  }

  /**
   * Takes the Simples Nacional deduction from stored apuração records instead of the note queries.
   * The total is the sum of the amounts due. There is one detail per apuração item, valued at its
   * calculation base, and in comparative mode a per-month total.
   */
  private void processaSimplesNacional(DRE dre, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
    List<ApuracaoSimplesNacional> simplesNacional = ApuracaoSimplesNacionalRN.getInstance().buscaApuracaoSimplesNacional(Util.getListaId(filiais), dataInicial, dataFinal);
    if (Util.listNullOrEmpty(simplesNacional)) {
      if (dre.isComparativoMensal()) {
        // Even with no records, comparative mode gets a list of periods, all without added values.
        // The report therefore always has a monthly line for Simples Nacional.
        dre.getDeducoesReceitaBruta().setListaPeriodoSimplesNacional(new ArrayList(dre.mapNovaListaPeriodo(false).values()));
      }

    } else {
      // The total starts from zero and adds each record's amount due.
      dre.getDeducoesReceitaBruta().setValorSimplesNacional((BigDecimal)simplesNacional.stream().map(ApuracaoSimplesNacional::getSimplesNacionalAPagar).reduce(BigDecimal.ZERO, BigDecimal::add));
      simplesNacional.forEach((s) -> {
        s.getItens().forEach((i) -> {
          DREDetalhe detalhe = new DREDetalhe(i.getData(), (Long)null, i.getNumeroDocumento(), i.getModelo(), i.getCodigoProduto(), i.getNomeProduto(), i.getBaseCalculo());
          dre.getDeducoesReceitaBruta().addSimplesNacional(detalhe);
        });
      });
      if (dre.isComparativoMensal()) {
        Map<String, DREPeriodo> mapPeriodo = dre.mapNovaListaPeriodo(false);
        simplesNacional.forEach((s) -> {
          // Records are matched to periods by the record's own period key against
          // mapNovaListaPeriodo(false). A record whose period is not in the map is ignored.
          DREPeriodo periodo = (DREPeriodo)mapPeriodo.get(s.getPeriodo());
          if (periodo != null) {
            periodo.addValor(s.getSimplesNacionalAPagar());
          }

        });
        dre.getDeducoesReceitaBruta().setListaPeriodoSimplesNacional(new ArrayList(mapPeriodo.values()));
      }

    }
  }

  /**
   * Collects tax deductions in two passes. The first reads note-level taxes directly from a query.
   * The second reads PDV items and computes ICMS or ISS from the coded rate, and PIS and COFINS
   * through CalculoPisCofins.
   */
  private void processaImpostos(DRE dre, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
    // Collectors.toMap throws IllegalStateException on duplicate keys, so the branch list must not
    // contain the same id twice.
    Map<Long, Filial> cacheFilial = (Map)filiais.stream().collect(Collectors.toMap(Filial::getId, Function.identity()));
    Sql sql = new Sql(this.getUselectImpostosNota(filiais, dataInicial, dataFinal));
    sql.executaQuery();

    BigDecimal valorTotal;
    while(sql.next()) {
      ModeloNotaFiscal modelo = (ModeloNotaFiscal)EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decode("")));
      LocalDate data = sql.getDate(XorStringDecoderB.decode(""));
      Long id = sql.getLong(XorStringDecoderB.decode(""));
      String serie = sql.getString(XorStringDecoderB.decode(""));
      String numero = sql.getString(XorStringDecoderB.decode(""));
      String chave = sql.getString(XorStringDecoderB.decode(""));
      valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      DREDetalhe detalhe;
      // Each tax column becomes a detail only when it is strictly positive, so zero or negative
      // amounts are left out of the deductions.
      if (valorTotal.compareTo(BigDecimal.ZERO) > 0) {
        detalhe = new DREDetalhe(data, id, serie, modelo, numero, chave, valorTotal);
        dre.getDeducoesReceitaBruta().addIcms(detalhe);
      }

      // For PIS, the first column is used unless it is null or zero, in which case the second
      // column is read. COFINS below follows the same fallback.
      valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      if (Util.bigDecimalNullOrZero(valorTotal)) {
        valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      }

      if (valorTotal.compareTo(BigDecimal.ZERO) > 0) {
        detalhe = new DREDetalhe(data, id, serie, modelo, numero, chave, valorTotal);
        dre.getDeducoesReceitaBruta().addPis(detalhe);
      }

      valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      if (Util.bigDecimalNullOrZero(valorTotal)) {
        valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      }

      if (valorTotal.compareTo(BigDecimal.ZERO) > 0) {
        detalhe = new DREDetalhe(data, id, serie, modelo, numero, chave, valorTotal);
        dre.getDeducoesReceitaBruta().addCofins(detalhe);
      }

      valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      if (valorTotal.compareTo(BigDecimal.ZERO) > 0) {
        detalhe = new DREDetalhe(data, id, serie, modelo, numero, chave, valorTotal);
        dre.getDeducoesReceitaBruta().addIss(detalhe);
      }

      valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      if (valorTotal.compareTo(BigDecimal.ZERO) > 0) {
        detalhe = new DREDetalhe(data, id, serie, modelo, numero, chave, valorTotal);
        dre.getDeducoesReceitaBruta().addIssRetido(detalhe);
      }

      valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      if (valorTotal.compareTo(BigDecimal.ZERO) > 0) {
        detalhe = new DREDetalhe(data, id, serie, modelo, numero, chave, valorTotal);
        dre.getDeducoesReceitaBruta().addImpostoRenda(detalhe);
      }

      valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      if (valorTotal.compareTo(BigDecimal.ZERO) > 0) {
        detalhe = new DREDetalhe(data, id, serie, modelo, numero, chave, valorTotal);
        dre.getDeducoesReceitaBruta().addInss(detalhe);
      }

      valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      if (valorTotal.compareTo(BigDecimal.ZERO) > 0) {
        detalhe = new DREDetalhe(data, id, serie, modelo, numero, chave, valorTotal);
        dre.getDeducoesReceitaBruta().addCSLL(detalhe);
      }

      valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      if (valorTotal.compareTo(BigDecimal.ZERO) > 0) {
        detalhe = new DREDetalhe(data, id, serie, modelo, numero, chave, valorTotal);
        dre.getDeducoesReceitaBruta().addIpi(detalhe);
      }

      valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
      if (valorTotal.compareTo(BigDecimal.ZERO) > 0) {
        detalhe = new DREDetalhe(data, id, serie, modelo, numero, chave, valorTotal);
        dre.getDeducoesReceitaBruta().addIcmsst(detalhe);
      }
    }

    sql.close();
    // The nature of operation is used as the last-resort PIS/COFINS source for PDV items that have
    // neither a prior taxation record nor a CST.
    NaturezaOperacao naturezaOperacaoPDV = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigoSemTributacaoEspecial("");
    // Prior taxation records for the whole range are loaded once, keyed by product id, and looked
    // up per item by product and date.
    HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance().buscarTributacoesParaCalculoSped(dataInicial, dataFinal);
    sql = new Sql(this.getUSelectImpostosPDV(filiais, dataInicial, dataFinal));
    sql.executaQuery();

    while(sql.next()) {
      Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
      Long idFilial = sql.getLong(XorStringDecoderB.decode(""));
      String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
      String nomeProduto = sql.getString(XorStringDecoderB.decode(""));
      LocalDate data = sql.getDate("");
      BigDecimal ordesp = sql.getBigDecimal("", 3);
      BigDecimal qde = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
      String aliquotaIcms = sql.getString(XorStringDecoderB.decode(""));
      BigDecimal valorIcms = BigDecimal.ZERO;
      BigDecimal valorIss = BigDecimal.ZERO;
      BigDecimal baseCalculo = sql.getBigDecimal(XorStringDecoderB.decode(""));
      BigDecimal redutorICMS = sql.getBigDecimal(XorStringDecoderB.decode(""));
      CstPisCofins cst = (CstPisCofins)EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
      ModeloNotaFiscal modeloNota;
      String numeroNota;
      // When this flag is 1, the model, number, ICMS and ISS come straight from the note columns.
      // Otherwise the item came from a fiscal printer or coupon and its taxes are derived from the
      // coded rate.
      if (sql.getInt(XorStringDecoderB.decode("")) == 1) {
        modeloNota = (ModeloNotaFiscal)EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decode("")));
        numeroNota = sql.getString(XorStringDecoderB.decode(""));
        valorIcms = sql.getBigDecimal(XorStringDecoderB.decode(""));
        valorIss = sql.getBigDecimal(XorStringDecoderB.decode(""));
      } else {
        String serieECF = sql.getString(XorStringDecoderB.decode(""));
        boolean ecf = !Util.stringNullOrEmpty(serieECF);
        int numeroCupom = sql.getInt(XorStringDecoderB.decode(""));
        if (ecf) {
          // A printer row with a series but a zero coupon number is skipped entirely, so it
          // produces no tax detail.
          if (numeroCupom == 0) {
            continue;
          }

          modeloNota = ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR;
          numeroNota = serieECF;
        } else {
          modeloNota = ModeloNotaFiscal.CUPOM_FISCAL;
          numeroNota = Integer.toString(numeroCupom);
        }

        // a alíquota vem codificada: o prefixo indica ICMS ou ISS e o restante o percentual
        boolean icms = true;
        // The first marker means ICMS. If it is missing, the second marker is tried and means ISS.
        // If neither marker is found, both values stay zero.
        int posicao = aliquotaIcms.indexOf(XorStringDecoderB.decode(""));
        if (posicao == -1) {
          icms = false;
          posicao = aliquotaIcms.indexOf("");
        }

        if (posicao > -1) {
          // The digits after the marker are parsed as the rate. A positive rate is divided by
          // Util.DEZ_MIL at 2 decimals with HALF_DOWN before it is applied.
          BigDecimal aliquota = new BigDecimal(aliquotaIcms.substring(posicao + 1));
          if (aliquota.compareTo(BigDecimal.ZERO) > 0) {
            aliquota = aliquota.divide(Util.DEZ_MIL, 2, RoundingMode.HALF_DOWN);
          }

          // The tax is the second amount column times the scaled rate. Example: 50.00 at a scaled
          // rate of 0.18 gives 9.00, stored as ICMS or ISS depending on the marker found.
          BigDecimal valor = qde.multiply(aliquota);
          if (icms) {
            valorIcms = valor;
          } else {
            valorIss = valor;
          }
        }
      }

      // PIS/COFINS source precedence: a prior taxation record for the product and date, then the
      // item's CST, then the PDV nature of operation.
      TributacaoAnteriorProduto tribut = TributacaoAnteriorProdutoRN.getInstance().getTributacaoAnteriorProduto(tributacoesAnteriores, idProduto, data);
      CalculoPisCofins calculoPisCofins;
      // The branch is taken from the map built at the start of the method. An id not in that map
      // yields null, which is passed on to CalculoPisCofins.
      Filial filial = (Filial)cacheFilial.get(sql.getLong(XorStringDecoderB.decode("")));
      if (tribut != null) {
        calculoPisCofins = new CalculoPisCofins(tribut, ordesp, qde, valorIcms, filial);
      } else if (cst != null) {
        calculoPisCofins = new CalculoPisCofins(cst, ordesp, qde, baseCalculo, redutorICMS, valorIcms, filial, sql.getBigDecimal(XorStringDecoderB.decode("")));
      } else {
        calculoPisCofins = new CalculoPisCofins(naturezaOperacaoPDV, ordesp, qde, valorIcms, filial);
      }

      DREDetalhe detalhe;
      // Only nonzero values produce details. PIS and COFINS details also carry the base, CST,
      // reduction percentage, printer series and rate taken from the calculation.
      if (!Util.bigDecimalNullOrZero(valorIcms)) {
        detalhe = new DREDetalhe(data, idFilial, numeroNota, modeloNota, codigoProduto, nomeProduto, valorIcms);
        dre.getDeducoesReceitaBruta().addIcms(detalhe);
      }

      if (!Util.bigDecimalNullOrZero(calculoPisCofins.getValorPis())) {
        detalhe = new DREDetalhe(data, idFilial, numeroNota, modeloNota, codigoProduto, nomeProduto, calculoPisCofins.getValorPis());
        detalhe.setBasePisCofins(calculoPisCofins.getBaseCalculo());
        detalhe.setCstPisCofins(calculoPisCofins.getCstPisCofins());
        detalhe.setPercentualReducaoPisCofins(calculoPisCofins.getPercentualReducaoPisCofins());
        detalhe.setEcfSerie(sql.getString(XorStringDecoderB.decode("")));
        detalhe.setAliquotaPisCofins(calculoPisCofins.getAliquotaPis());
        dre.getDeducoesReceitaBruta().addPis(detalhe);
      }

      if (!Util.bigDecimalNullOrZero(calculoPisCofins.getValorCofins())) {
        detalhe = new DREDetalhe(data, idFilial, numeroNota, modeloNota, codigoProduto, nomeProduto, calculoPisCofins.getValorCofins());
        detalhe.setBasePisCofins(calculoPisCofins.getBaseCalculo());
        detalhe.setCstPisCofins(calculoPisCofins.getCstPisCofins());
        detalhe.setPercentualReducaoPisCofins(calculoPisCofins.getPercentualReducaoPisCofins());
        detalhe.setEcfSerie(sql.getString(XorStringDecoderB.decode("")));
        detalhe.setAliquotaPisCofins(calculoPisCofins.getAliquotaCofins());
        dre.getDeducoesReceitaBruta().addCofins(detalhe);
      }

      if (!Util.bigDecimalNullOrZero(valorIss)) {
        detalhe = new DREDetalhe(data, idFilial, numeroNota, modeloNota, codigoProduto, nomeProduto, valorIss);
        dre.getDeducoesReceitaBruta().addIss(detalhe);
      }
    }

    sql.close();
  }
}
