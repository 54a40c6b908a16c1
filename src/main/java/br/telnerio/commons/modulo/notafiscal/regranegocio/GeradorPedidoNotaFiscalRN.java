/*
 * Builds one outgoing invoice (NotaFiscal) from one or more orders, optionally limited to the
 * items and quantities of a load when origem is -26. The constructor checks the order list and may
 * throw before any work is done. getNotaFiscal then builds a GeradorNotaFiscal once, with header,
 * delivery, transport and payment data taken from the first order. It adds one generator item per
 * billable order item and finally asks the generator for the invoice. The first order, its branch
 * (filial), the customer and the load-item map are loaded lazily and cached in fields that later
 * steps read directly, so getGerador must run before the helpers that use pedido or filial.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItemSerie;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImpostoIbsCbsIs;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaDocumentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class GeradorPedidoNotaFiscalRN extends AbstractRegraNegocioSimplificada {

  /**
   * Order ids in the order they are processed; the first id supplies the header order, so the list
   * must hold at least one id by the time getNotaFiscal runs.
   */
  private final List<Long> listaPedidos;
  private final Long idOperacaoFiscalEscolhidaUsuario;
  private final String idNaturezaOperacaoProperties;
  private final List<CargaItem> itensCarga;
  /**
   * Only the value -26 changes behaviour: it switches quantities, variations, series and CFOP
   * lookup to the load (carga) path, and it skips the check that the orders are already in a load.
   */
  private final int origem;

  /**
   * Built once by getGerador and reused by every later step that adds items, payment data or reads
   * the branch state.
   */
  private GeradorNotaFiscal gerador;
  /**
   * First order of listaPedidos, filled by getPedido; getIdOperacaoFiscal, getIdCfop and
   * gerarFinanceiro read this field directly, so it must be loaded first.
   */
  private Pedido pedido;
  private List<Pedido> pedidos;
  private Entidade entidade;
  /**
   * Null means not yet queried; after the first query it caches the answer for the whole order
   * list.
   */
  private Boolean faturamentoParcialAnterior;
  private Map<Long, CargaItem> mapCargaItemPorIdPedidoItem;
  private final Sessao sessao;

  private Estado estadoEntidade;
  private Filial filial;

  /**
   * itensCarga must not be null when origem is -26, because the load-item map streams it; for
   * other origins it is only read to set the load id.
   */
  public GeradorPedidoNotaFiscalRN(Sessao sessao, List<Long> listaPedidos, Long idOperacaoFiscal,
    String idNaturezaOperacao, int origem, List<CargaItem> itensCarga) throws UnicoMensagemUsuarioException {
    this.listaPedidos = listaPedidos;
    this.idOperacaoFiscalEscolhidaUsuario = idOperacaoFiscal;
    this.idNaturezaOperacaoProperties = idNaturezaOperacao;
    this.origem = origem;
    this.itensCarga = itensCarga;
    this.sessao = sessao;

    List<String> listaCarga;
    // The assignment sits inside the condition, so the load codes are fetched only when origem is
    // not -26. Any order already present in a load blocks billing with a message that lists each
    // distinct load code once.
    if(origem != -26 &&
      !Util.listNullOrEmpty(listaCarga = CargaDocumentoRN.getInstance().buscarListaCodigoCarga(listaPedidos))) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("") + listaCarga.stream().distinct().collect(Collectors.joining(XorStringDecoderB.decode("")))
          + XorStringDecoderB.decode(""));
    }

    // With more than one row, billing is refused as soon as any row carries a non-null, non-zero
    // financial transaction id; a single row, or several rows that all have null or zero, pass.
    if(!listaPedidos.isEmpty()) {
      List<MapResultSet> listaTransacao = PedidoRN.getInstance().buscarListaIdTransacaoFinanceira(listaPedidos);

      if (listaTransacao.size() > 1 && listaTransacao.stream().anyMatch(linha -> !Util.longNullOuZero((Long)linha.get(XorStringDecoderB.decode("")))))
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    // A null or zero operation is not stored, but getIdOperacaoFiscal still returns a zero choice
    // as it stands, because it only tests for null.
    if (!Util.longNullOuZero(idOperacaoFiscal))
      PropriedadeRN.getInstance().setPropriedade(sessao, 359, idOperacaoFiscal);
  }

  /**
   * Each call runs the whole import again against the cached generator.
   */
  public NotaFiscal getNotaFiscal() throws UnicoMensagemUsuarioException {
    return importarPedidosFaturamento();
  }

  /**
   * Two flags are collected across every order: recalcularCarga becomes true if any item's billed
   * quantity differs from its ordered quantity, and calcularImpostosNoPedido stays true only while
   * every billed item keeps the taxes already calculated on the order.
   */
  private NotaFiscal importarPedidosFaturamento() throws UnicoMensagemUsuarioException {
    GeradorNotaFiscal gerador = getGerador();
    boolean calcularImpostosNoPedido = calcularImpostosNoPedido();
    boolean recalcularCarga = false;

    for (Long idPedido : listaPedidos) {
      // Kit parent items of this order, keyed by product id, so that later child items can add
      // their subtotal discount to the parent.
      Map<Long, NotaFiscalItem> mapNotaFiscalItemKit = new HashMap<>();
      for (PedidoItem pedidoItem : PedidoItemRN.getInstance().buscarListaPorIdFaturamento(idPedido)) {
        String codigoDav = pedidoItem.getCodigoDav() != null ? pedidoItem.getCodigoDav().toString() : null;
        BigDecimal quantidade = getQuantidadeParaFaturamento(pedidoItem, codigoDav);
        // This runs before the cancelled and zero checks, so a cancelled item whose saldo differs
        // from its quantity also marks the load for recalculation.
        if (!recalcularCarga && quantidade.compareTo(pedidoItem.getQuantidade()) != 0) {
          recalcularCarga = true;
        }

        // Cancelled items and items with nothing left to bill add nothing and do not affect the
        // tax flag.
        if (pedidoItem.isCancelado() || quantidade.compareTo(BigDecimal.ZERO) == 0)
          continue;

        // On the load path, getQuantidadeParaFaturamento already returns zero for items that are
        // not in the load, so they are normally skipped at the previous check. This guard also
        // keeps buscarSaldoVariacoes from reading a missing map entry.
        if (origem == -26
          && !getMapCargaItemPorIdPedidoItem().containsKey(pedidoItem.getId())) {
          continue;
        }

        // With per-item price lists enabled, the item's price list is used; otherwise the first
        // order's price list applies, even to items of other orders.
        Long pautaPreco;
        if (isHabilitadoPautaPrecoItem())
          pautaPreco = pedidoItem.getPautaPreco();
        else
          pautaPreco = pedido.getPautaPreco();
        String informacoesAdicionaisProduto = isConsiderarInformacaoAdicionaProduto() ? pedidoItem.getInformacaoAdicional() : null;
        // Totals are recomputed for the quantity actually billed, not for the ordered quantity, so
        // a partial bill gets proportional original, net, discount, surcharge and gross values.
        Map<String, BigDecimal> totalParcial = PedidoItemRN.getInstance().getTotalParcial(pedidoItem, quantidade);
        BigDecimal totalOriginal = totalParcial.get(XorStringDecoderB.decode(""));
        BigDecimal totalLiquido = totalParcial.get(XorStringDecoderB.decode(""));
        BigDecimal valorDesconto = totalParcial.get(XorStringDecoderB.decode(""));
        BigDecimal valorAcrescimo = totalParcial.get(XorStringDecoderB.decode(""));
        BigDecimal totalBruto = totalParcial.get(XorStringDecoderB.decode(""));
        String variacoesItemPedido = buscarSaldoVariacoes(pedidoItem);
        boolean isQuantidadeAlterada = pedidoItem.getQuantidade().compareTo(quantidade) != 0;
        BigDecimal percentualDesconto = pedidoItem.getPercentualdesconto();
        List<String> listaNumeroSerie = getListaNumeroSerie(pedidoItem);
        Produto produto = CacheSistema.getInstance().getProduto(pedidoItem.getIdproduto());
        BigDecimal precoUnitario = pedidoItem.getPreco();
        Long idPromocao = pedidoItem.getIdPromocao();
        Long idUnidadeMedida = pedidoItem.getIdUnidadeMedida();
        Long idEmbalagem = pedidoItem.getIdEmbalagem();
        int tipoKit = pedidoItem.getTipoKit();
        Long idProdutoKit = pedidoItem.getIdProdutoKit();
        List lotes = pedidoItem.getLotes();
        BigDecimal fatorConversao = pedidoItem.getFatorConversao();
        Integer periodoGarantiaDias = 0;
        boolean brinde = pedidoItem.getBrinde() == 1;
        GeradorNotaFiscalItem item = gerador.adicionarItem(produto, quantidade, precoUnitario, totalBruto, idPromocao, idUnidadeMedida,
            idEmbalagem, totalOriginal, percentualDesconto, totalLiquido, valorDesconto, valorAcrescimo, tipoKit, idProdutoKit, lotes,
            fatorConversao, null, informacoesAdicionaisProduto, true, pautaPreco, periodoGarantiaDias, variacoesItemPedido, brinde, pedidoItem,
            listaNumeroSerie, pedidoItem.getIdMotivoDesconto(), getIdCfopItem(pedidoItem), null);
        item.setDadosDimensao(pedidoItem.getQuantidadepeca(), pedidoItem.getAltura(), pedidoItem.getLargura(), pedidoItem.getComprimento());
        item.setDadosPrecoMinimo(pedidoItem.getIdSupervisorVenda(), pedidoItem.getPrecoMinimoVenda());
        item.setDadosControleEntrega(pedidoItem.getTipoRetiradaEntregaItem(), pedidoItem.getIdFilialRetirada(),
            pedidoItem.getIdLocalEstoqueRetirada());
        item.setDadosPedidoCompra(pedidoItem.getNumeroPedidoCompra(), pedidoItem.getNumeroItemPedidoCompra());
        item.setTipoProdutoEspecifico(pedidoItem.getTipoProdutoEspecifico());
        item.setDadosProdutoEspecifico(pedidoItem);

        BigDecimal outrasDespesas = pedidoItem.getOutrasDespesas();
        BigDecimal frete = pedidoItem.getFrete();
        // frete e outras despesas do item nao sao repetidos quando o pedido ja foi faturado parcialmente
        boolean ratearValoresNota = !(Util.bigDecimalNullOrZero(frete) && Util.bigDecimalNullOrZero(outrasDespesas))
          && isFaturamentoParcialAnterior();
        if(ratearValoresNota) {
          frete = BigDecimal.ZERO;
          outrasDespesas = BigDecimal.ZERO;
        }
        item.setDadosFreteSeguroOutrasDespesas(frete, BigDecimal.ZERO, outrasDespesas);

        NotaFiscalItem notaFiscalItem = item.getItem();
        notaFiscalItem.setChaveNfeRecebidaExportacao(pedidoItem.getChaveNfeRecebidaExportacao());
        notaFiscalItem.setIdUnidadeMedidaTributavel(pedidoItem.getIdUnidadeMedidaTributavel());
        notaFiscalItem.setIdEmbalagemTributavel(pedidoItem.getIdEmbalagemTributavel());
        notaFiscalItem.setQuantidadeTributavel(pedidoItem.getQuantidadeTributavel());
        notaFiscalItem.setDecimaisQuantidade(pedidoItem.getDecimaisQuantidade());

        // Parents are registered under their product id; a child adds its getDescontoSubTotal to
        // the parent only if that parent was added earlier in this order, so a child read before
        // its parent, or without a parent, changes nothing.
        if (TipoKit.KIT_PAI.getId().equals(notaFiscalItem.getTipoKit())) {
          mapNotaFiscalItemKit.put(notaFiscalItem.getIdProduto(), notaFiscalItem);
        } else if (!Util.longNullOuZero(notaFiscalItem.getIdProdutoKit())) {
          NotaFiscalItem notaFiscalKitPai = mapNotaFiscalItemKit.get(notaFiscalItem.getIdProdutoKit());
          if(notaFiscalKitPai != null) {
            notaFiscalKitPai.setDesconto(notaFiscalKitPai.getDesconto().add(pedidoItem.getDescontoSubTotal()));
          }
        }

        // A single item without calculated taxes, with a changed quantity, or with zeroed freight
        // forces the generator to calculate taxes for the whole invoice.
        if(!pedidoItem.isImpostosCalculados() || isQuantidadeAlterada || ratearValoresNota) {
          calcularImpostosNoPedido = false;
        }
      }

      // After all of an order's items are added, each kit parent's percentage is recomputed from
      // its accumulated discount measured against unit price times quantity; for example, price 50
      // and quantity 2 give a base of 100.
      for (Map.Entry<Long, NotaFiscalItem> entry : mapNotaFiscalItemKit.entrySet()) {
        NotaFiscalItem notaFiscalItemKit = entry.getValue();
        notaFiscalItemKit.setPercentualDesconto(Util.percentual(notaFiscalItemKit.getPrecoUnitario()
            .multiply(notaFiscalItemKit.getQuantidade()),
          notaFiscalItemKit.getDesconto()));
      }
    }

    // Only the false case is pushed to the generator; when some quantity differed, the generator's
    // own setting stands.
    if (!recalcularCarga)
      gerador.setRecalcularCarga(false);

    return getNotaFiscal(gerador, calcularImpostosNoPedido);
  }

  private NotaFiscal getNotaFiscal(GeradorNotaFiscal gerador, boolean calcularImpostosNoPedido)
    throws UnicoMensagemUsuarioException {
    // The second argument is the inverse of the flag, so when order taxes are reused the generator
    // is told not to do its own calculation.
    NotaFiscal notaFiscal = gerador.getNotaFiscal(false, !calcularImpostosNoPedido);

    for (Long idPedido : listaPedidos) {
      // Records, per order, the date and time stored for that order row in the order table.
      notaFiscal.getCurrentTimeMillisPedidosImportados().put(idPedido,
        SGBDManager.getInstance().buscarDataHoraObjeto(PedidoRN.getInstance().getTabela(), idPedido));
    }
    notaFiscal.setPedido(PedidoCommonRN.getInstance().buscarNumeroPedidoXPed(listaPedidos));
    // Only the first order is checked: overdue documents are validated unless a user released that
    // order.
    notaFiscal.setValidarDocumentosEmAtraso(Util.longNullOuZero(getPedido().getIdUsuarioLiberouAtraso()));

    // Reusing order taxes still forces the generator's tax values and then runs the IBS/CBS/IS
    // calculation on every invoice item with the branch loaded by getGerador and the invoice's
    // emission date.
    if(calcularImpostosNoPedido) {
      gerador.forcarValoresImpostos(true, false, false, true);
      notaFiscal.getNotaFiscalItens().forEach(notaFiscalItem -> new CalculoImpostoIbsCbsIs(filial, notaFiscal.getEmissao(), notaFiscalItem,
        ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, TipoEmissaoNotaFiscal.PROPRIA).calcular());
    }

    // The invoice is linked to the load of the first load item only.
    if (!Util.listNullOrEmpty(itensCarga))
      notaFiscal.setIdCarga(itensCarga.get(0).getIdCarga());

    return notaFiscal;
  }

  /**
   * The branch is loaded before the constructor call because
   * getInformacaoComplementarPersonalizada and getSerie read the filial field while the arguments
   * are being evaluated. gerarFinanceiro runs after the generator field is assigned because it
   * writes into it. The transport freight value is passed as zero.
   */
  private GeradorNotaFiscal getGerador() throws UnicoMensagemUsuarioException {
    if (gerador == null) {
      Pedido pedido = getPedido();
      filial = FilialRN.getInstance().buscarPorId(pedido.getIdFilial());

      gerador = new GeradorNotaFiscal(getEntidade(), pedido.getIdcondicaopagamento(), pedido.getIdRepresentante(),
          pedido.getIdRepresentante2(), getInformacaoComplementarPersonalizada(), TipoNotaFiscal.SAIDA, getIdOperacaoFiscal(),
        18, 18, 2, TipoEmissaoNotaFiscal.PROPRIA,
          pedido.getIdFilial(), getSerie(), sessao.getIdUsuario(), null, null, getIdCfop(), null, pedido.getIdTipoDocumentoFinanceiro(),
          pedido.getPautaPreco(), getMapOrigens());

      gerador.setDadosEntregaManualmente(pedido.getIdEstadoEntrega(), pedido.getIdCidadeEntrega(), pedido.getEnderecoEntrega(),
        pedido.getNumeroEnderecoEntrega(), pedido.getComplementoEntrega(), pedido.getBairroEntrega(), pedido.getCepentrega(),
          pedido.getTelefoneEntrega(), pedido.getCelularEntrega(), pedido.getNomeRazaoSocialEntrega(), pedido.getEmailEntrega(),
          pedido.getTipoPessoaEntrega(), pedido.getCnpjCpfEntrega());
      gerador.setDadosTransporte(pedido.getTipoFrete(), BigDecimal.ZERO, pedido.getIdTransportadora(),
              pedido.getCnpjCpfTransportadora(), pedido.getIdEstadoTransportadora(), pedido.getIdCidadeTransportadora(),
              pedido.getEnderecoTransportadora(), pedido.getIeTransportadora(), pedido.getNumeroEnderecoTransportadora(),
              pedido.getPlacaVeiculoTransportadora(), pedido.getIdEstadoVeiculoTransportadora(), pedido.getQuantidadeTransportadora(),
              pedido.getPesoBrutoTransportadora(), pedido.getPesoLiquidoTransportadora(), pedido.getEspecieTransportadora(),
              pedido.getMarcaTransportadora(), pedido.getNumeroTransportadora());


      gerador.setLocalEstoque(pedido.getIdLocalEstoque());
      gerador.setTransacaoFinanceira(pedido.getIdTransacaoFinanceira());
      gerador.setLocalRetirada(pedido.getIdLocalRetiradaNf());

      gerarFinanceiro();

      // Weight and volume figures come from all orders together, and are applied only when the
      // feature is active and the query returns a row.
      if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_PESO_VOLUME_NOTA_FISCAL_DAF)) {
        MapResultSet informacoesCarga = PedidoRN.getInstance().buscarInformacoesCarga(listaPedidos);
        if(informacoesCarga != null) {
          gerador.setInformacoesCarga((BigDecimal) informacoesCarga.get(XorStringDecoderB.decode("")),
                  (BigDecimal) informacoesCarga.get(XorStringDecoderB.decode("")),
                  (BigDecimal) informacoesCarga.get(XorStringDecoderB.decode("")));
        }
      }
    }
    return gerador;
  }

  /**
   * Nothing is added when the first order's financial transaction is already settled. The detailed
   * branch copies payment data and documents only for a single-order list, so several orders with
   * the detailed feature active and a non-zero total get no payment data here. Otherwise the
   * summary payment fields of every order are summed.
   */
  private void gerarFinanceiro() {
    if(!TransacaoFinanceiraRN.getInstance().isFinanceiroQuitado(this.pedido.getIdTransacaoFinanceira())) {
      if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO) && !Util.bigDecimalNullOrZero(this.pedido.getValorTotalFinanceiro())) {
        Pedido pedido = getPedido();

        if(listaPedidos.size() == 1) {
          gerador.setDadosFinanceiroDetalhado(pedido.getAVista(), pedido.getAPrazo(), pedido.getDinheiro(), pedido.getCheque(),
                  pedido.getDevolucao(), pedido.getOutros(), pedido.getPosAVista(), pedido.getPosAPrazo(), pedido.getValorTotalFinanceiro(),
                  pedido.getNumeroCheque(), pedido.getVencimentoCheque(), pedido.getIdBancoCheque(), pedido.getAgenciaBancoCheque(),
                  pedido.getNumeroContaCorrenteBancoCheque(), pedido.getCpfCnpjEmitenteCheque(), pedido.getNomeEmitenteCheque(),
                  pedido.getDeposito(), pedido.getIdContaCorrenteDeposito(), pedido.getPix(), pedido.getIdContaCorrentePix(),
                  pedido.getCarteiraDigital(), pedido.getIdAdmCarteiraDigital(), pedido.getCodigoAutorizacaoPix());

          // For documents that are not card payments, unless branch property 149 is true, the due
          // date keeps its day offset from the order date but counts from today. For example, a
          // document due 30 days after the order date, billed today, becomes due today plus 30
          // days.
          LocalDate dataAtual = DataHoraFactory.getData();
          LocalDate dataEmissao = pedido.getData();
          for(PedidoDocumentoFinanceiro docFinanceiro : PedidoDocumentoFinanceiroCommonRN.getInstance().buscarListaPorIdPedido(pedido.getId())) {
            LocalDate vencimento = docFinanceiro.getVencimento();
            if(!docFinanceiro.isCartaoDebitoCredito() && !PropriedadeRN.getInstance().getPropriedadeBoolean(pedido.getIdFilial(),
              149)) {
              long dias = ChronoUnit.DAYS.between(dataEmissao, vencimento);
              vencimento = dataAtual.plusDays(dias);
            }

            gerador.adicionarDocumentoFinanceiro(vencimento, docFinanceiro.getValor(), docFinanceiro.getCodigoBanco(),
                    docFinanceiro.getIdBanco(),
                    docFinanceiro.getAgencia(), docFinanceiro.getNumeroContaCorrente(), docFinanceiro.getNumeroCheque(),
                    docFinanceiro.getCpfCnpjEmitente(), docFinanceiro.getNomeEmitente(), docFinanceiro.getIdAdministradoraPOS(),
                    docFinanceiro.getIdBandeiraPOS(), docFinanceiro.getAutorizacaoPOS(), docFinanceiro.getParcelasPOS(),
                    docFinanceiro.getTipoPOS(), docFinanceiro.getTipoPagamentoPOS(), docFinanceiro.getNomeAdministradoraPOS(),
                    docFinanceiro.getNomeBandeiraPOS());
          }
        }
      }
      else {
        for (Pedido pedido : getPedidos()) {
          gerador.somaDadosFinanceiro(pedido.getAVista(), pedido.getAPrazo(), pedido.getDinheiro(), pedido.getCheque(),
              pedido.getDevolucao(), pedido.getOutros(), pedido.getPix(), pedido.getCarteiraDigital(), pedido.getPosAVista(), pedido
              .getPosAPrazo());
        }
      }
    }
  }

  private boolean isConsiderarInformacaoAdicionaProduto() {
    return PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 37);
  }

  /**
   * Reads index 0, so an empty id list fails here.
   */
  private Pedido getPedido() {
    if (pedido == null)
      pedido = PedidoRN.getInstance().buscarPorId(listaPedidos.get(0));
    return pedido;
  }

  /**
   * Loads every order once, in list order, and keeps the list for later calls.
   */
  public List<Pedido> getPedidos() {
    if (pedidos == null) {
      pedidos = new ArrayList<>();
      for(Long idPedido : listaPedidos) {
        pedidos.add(PedidoRN.getInstance().buscarPorId(idPedido));
      }
    }
    return pedidos;
  }

  private Entidade getEntidade() {
    if(entidade == null)
      entidade = CacheSistema.getInstance().getEntidade(getPedido().getIdCliente());
    return entidade;
  }

  private boolean calcularImpostosNoPedido() {
    return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
  }

  /**
   * The user's choice wins; without one, the first order's operation is used only when taxes come
   * from the order, and otherwise the result is null.
   */
  private Long getIdOperacaoFiscal() {
    Long idOperacaoFiscal = idOperacaoFiscalEscolhidaUsuario;

    if (idOperacaoFiscal == null) {
      boolean calcularImpostosNoPedido = calcularImpostosNoPedido();

      if (calcularImpostosNoPedido)
        idOperacaoFiscal = pedido.getIdOperacaoFiscal();
    }
    return idOperacaoFiscal;
  }

  /**
   * A non-numeric property string makes parseLong throw NumberFormatException. When taxes come
   * from the order, the first order's CFOP replaces the parsed value even if it is null.
   */
  private Long getIdCfop() {
    Long idCfopRetorno = null;
    if (!Util.stringNullOrEmpty(idNaturezaOperacaoProperties))
      idCfopRetorno = Long.parseLong(idNaturezaOperacaoProperties);

    if (calcularImpostosNoPedido())
      idCfopRetorno = pedido.getIdCfop();
    return idCfopRetorno;
  }

  /**
   * On the load path, when neither the item nor a fiscal operation gives a CFOP, a preferred CFOP
   * is looked up for the product from the customer's state code, the branch state and the
   * customer's contributor type; a null result leaves the item without a CFOP.
   */
  private Long getIdCfopItem(PedidoItem pedidoItem) throws UnicoMensagemUsuarioException {
    Long idCfopRetorno = calcularImpostosNoPedido() ? pedidoItem.getIdCfop() : null;

    if(Util.longNullOuZero(idCfopRetorno) && Util.longNullOuZero(getIdOperacaoFiscal()) && origem == -26) {
      Estado estadoEntidade = getEstadoEntidade();
      String uf = estadoEntidade != null ? estadoEntidade.getCodigo() : null;
      NaturezaOperacao naturezaOperacao = ProdutoRN.getInstance().getCFOPPreferencialTributacaoEspecial(pedidoItem.getIdProduto(), uf,
        getGerador().getEstadoFilial(), true, true, 18, null, false,
        getEntidade().getTipoContribuinte(), getGerador().getFilial(), getEntidade(), null, null);
      idCfopRetorno = naturezaOperacao != null ? naturezaOperacao.getId() : null;
    }
    return idCfopRetorno;
  }

  /**
   * The first order's note becomes the complementary information only when branch property 148 is
   * true.
   */
  private String getInformacaoComplementarPersonalizada() {
    Pedido pedido = getPedido();
    if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 148))
      return pedido.getObservacao();
    return null;
  }

  /**
   * A single origin key, 18, maps to the whole order list.
   */
  private Map<Integer, List<Long>> getMapOrigens() {
    Map<Integer, List<Long>> mappedPedidosOrigens = new HashMap<>();
    mappedPedidosOrigens.put(18, listaPedidos);
    return mappedPedidosOrigens;
  }

  /**
   * Returns null, not an empty list, when the item has no serial numbers; otherwise it returns the
   * serials in the item's order.
   */
  private List<String> getListaNumeroSerie(PedidoItem pedidoItem) {
    List<String> listaNumeroSerie = null;
    List<? extends AbstractDavItemSerie> itensNumeroSerie = pedidoItem.getItensNumeroSerie();
    if (!Util.listNullOrEmpty(itensNumeroSerie))
      listaNumeroSerie = itensNumeroSerie.stream().map(AbstractDavItemSerie::getNumeroSerie).collect(Collectors.toList());
    return listaNumeroSerie;
  }

  private boolean isHabilitadoPautaPrecoItem() {
    return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
  }

  private Boolean isFaturamentoParcialAnterior() throws UnicoMensagemUsuarioException {
    if (faturamentoParcialAnterior == null)
      faturamentoParcialAnterior = PedidoCommonRN.getInstance().isPedidoFaturadoParcial(listaPedidos);
    return faturamentoParcialAnterior;
  }

  /**
   * Load items with a null or zero order-item id are left out. Collectors.toMap throws
   * IllegalStateException if two load items point to the same order item.
   */
  public Map<Long, CargaItem> getMapCargaItemPorIdPedidoItem() {
    if (mapCargaItemPorIdPedidoItem == null)
      mapCargaItemPorIdPedidoItem = itensCarga.stream().filter(cargaItem -> !Util.longNullOuZero(cargaItem.getIdPedidoItem()))
        .collect(Collectors.toMap(CargaItem::getIdPedidoItem, Function.identity()));
    return mapCargaItemPorIdPedidoItem;
  }

  /**
   * On the load path the quantity is the load item's quantity, or zero when the item is not
   * loaded; a loaded quantity above the item's remaining balance throws, for example load 5
   * against saldo 3. Other origins bill the full remaining balance.
   */
  public BigDecimal getQuantidadeParaFaturamento(PedidoItem pedidoItem, String codigoDav) throws UnicoMensagemUsuarioException {
    BigDecimal quantidade = BigDecimal.ZERO;

    if (origem == -26) {
      if (getMapCargaItemPorIdPedidoItem().containsKey(pedidoItem.getId())) {
        quantidade = getMapCargaItemPorIdPedidoItem().get(pedidoItem.getId()).getQuantidade();
        if (quantidade.compareTo(pedidoItem.getSaldoItem()) > 0) {
          String msg = XorStringDecoderB.decode("") + codigoDav + XorStringDecoderB.decode("")
              + pedidoItem.getProduto() + XorStringDecoderB.decode("");
          throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msg);
        }
      }
    } else {
      quantidade = pedidoItem.getSaldoItem();
    }

    return quantidade;
  }

  /**
   * Reads the load item without a null check, so on the load path it must be called only for items
   * present in the map.
   */
  private String buscarSaldoVariacoes(PedidoItem pedidoItem) {
    if (origem == -26) {
      return getMapCargaItemPorIdPedidoItem().get(pedidoItem.getId()).getVariacoesItemPedido();
    }

    return PedidoItemRN.getInstance().buscaSaldoVariacaoItemPedido(pedidoItem);
  }

  /**
   * The entidade field is filled by getEntidade in the same condition before it is read. When the
   * address has no state, the result stays null and the check repeats on every call.
   */
  public Estado getEstadoEntidade() {
    if (estadoEntidade == null && !Util.longNullOuZero(getEntidade().getEndereco().getIdEstado()))
      estadoEntidade = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
    return estadoEntidade;
  }

  /**
   * Only the load path picks a series, the branch's default, and it throws if the branch has none;
   * other origins pass null to the generator.
   */
  public Serie getSerie() throws UnicoMensagemUsuarioException {
    Serie serie = null;
    if (origem == -26) {
      serie = SerieRN.getInstance().buscaSerieDefaultNotaFiscal(filial);
      if (serie == null)
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
          XorStringDecoderB.decode("") + filial.getCodigo() + XorStringDecoderB.decode(""));
    }
    return serie;
  }
}
