/*
 * Applies business rules to purchase requisitions. It splits open requisition items into
 * per-supplier purchase-order groups or a quotation list, and checks each grouped item for a CFOP
 * operation. It also cancels requisitions with cleanup of linked quotations, builds a new
 * requisition from transfer-requisition items, and marks a requisition processed. The per-supplier
 * map that separaPedidoCompraCotacao fills is the same structure that getCriticasItensPedidoCompra
 * reads, and that method writes a CFOP id or a supplier state onto the items in place. Other rule
 * classes are reached through their pooled getInstance singletons, and the only state held here is
 * the inherited DAO.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ItemCriticaPedidoCompra;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompra;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaPedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RequisicaoCompraCommonRN;
import br.telnerio.commons.modulo.compras.dao.RequisicaoCompraDAO;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaItemBaixaRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoFornecedorRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.XorStringDecoderB;

/**
 * Adds purchase-module operations on top of the common requisition rules; code in this class
 * reaches its own instance through getInstance, which asks PoolRegraNegocio for the pooled object.
 */
public class RequisicaoCompraRN extends RequisicaoCompraCommonRN {

  /**
   * Narrows the inherited DAO so DAO-specific queries such as buscaListaPorIds can be called; the
   * cast matches the RequisicaoCompraDAO the constructor hands to super.
   */
  @Override
  public RequisicaoCompraDAO getDao() {
    return (RequisicaoCompraDAO) super.getDao();
  }

  public RequisicaoCompraRN() {
    super(new RequisicaoCompraDAO());
  }

  public static RequisicaoCompraRN getInstance() {
    return PoolRegraNegocio.getInstance()
        .getRegraNegocio(RequisicaoCompraRN.class);
  }

  /**
   * Fills the two caller-supplied maps instead of returning a value. Only ABERTO items of ABERTA
   * requisitions are considered, and items whose product or product hierarchy is not found are
   * dropped without notice. Quotation items go to one list together with every supplier linked to
   * their products, while every other item is grouped under its product's supplier id. An
   * exception for one requisition stops the loop, but entries already put into itensPedidoCompra
   * for earlier ids stay there.
   */
  public void separaPedidoCompraCotacao(
      HashMap<Long, List<RequisicaoCompraItem>> itensPedidoCompra, Map<String, Object> mapaFornecedorCotacao,
      List<Long> requisicoesCompraId) throws UnicoMensagemUsuarioException {
    List<RequisicaoCompraItem> itensCotacao = new ArrayList<RequisicaoCompraItem>();
    Set<Long> fornecedores = new HashSet<Long>();
    for (Long id : requisicoesCompraId) {
      RequisicaoCompra requisicao = buscarPorId(id);
      if (requisicao != null && requisicao.getStatus().equals(StatusRequisicaoCompra.ABERTA)) {
        List<RequisicaoCompraItem> lista = RequisicaoCompraItemRN.getInstance()
            .buscarListaPorIdRequisicaoCompra(id);
        if (lista != null) {
          /* Agrupando os itens por fornecedor */
          for (RequisicaoCompraItem item : lista) {
            // Somente serão tirados pedidos de compra os itens que estão abertos
            if (!StatusRequisicaoCompraItem.ABERTO.equals(item.getStatusItem())) {
              continue;
            }
            Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
            if (produto != null) {
              HierarquiaGrupoProduto hierarquiaGrupoProduto = HierarquiaGrupoProdutoRN
                  .getInstance().buscarPorId(produto.getIdHierarquia());
              if (hierarquiaGrupoProduto != null) {
                // Either flag is enough to send the item to quotation: the hierarchy flag applies
                // to every product in that group, and the product flag applies to this product
                // only.
                if (hierarquiaGrupoProduto.isProdutoTeraCotacao() || produto.isCompraPorCotacao()) {
                  itensCotacao.add(item);
                  // armazenando os fornecedores do produto para cotação
                  if (!Util.longNullOuZero(produto.getIdFornecedor())) {
                    fornecedores.add(produto.getIdFornecedor());
                  }
                  // Besides the main supplier, every alternative supplier registered for the
                  // product is also offered the quotation.
                  List<ProdutoFornecedor> produtosFornecedores = ProdutoFornecedorRN.getInstance()
                      .buscarListaPorProduto(produto.getId());
                  if (produtosFornecedores != null) {
                    for (ProdutoFornecedor prodFornecedor : produtosFornecedores) {
                      if (!Util.longNullOuZero(prodFornecedor.getIdFornecedor())) {
                        fornecedores.add(prodFornecedor.getIdFornecedor());
                      }
                    }
                  }
                  continue;
                } else {
                  Long idFornecedor = produto.getIdFornecedor();
                  // A missing supplier only blocks when tax calculation on purchase orders is
                  // enabled; otherwise the item is grouped under a null or zero key like any other
                  // supplier id.
                  if (Util.longNullOuZero(idFornecedor) && FuncionalidadeManager.getInstance()
                      .isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA)) {
                    throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")
                            + Util.newLine()
                            + XorStringDecoderB.decode("") + produto.getCodigo()
                            + XorStringDecoderB.decode("") + produto.getNome());
                  }
                  // Get-or-create followed by put; the put is what stores a newly created list.
                  // For example, two items whose products both have supplier 7 end up as one list
                  // of two under key 7.
                  List<RequisicaoCompraItem> itensFornecedor = itensPedidoCompra.get(idFornecedor);
                  if (itensFornecedor == null) {
                    itensFornecedor = new ArrayList<RequisicaoCompraItem>();
                  }
                  itensFornecedor.add(item);
                  itensPedidoCompra.put(idFornecedor, itensFornecedor);
                  continue;
                }
              }
            }
          }
        }
      } else {
        // Reached when the id has no requisition or the requisition is not ABERTA, so one such id
        // fails the whole call.
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""));
      }
    }

    // Both entries are written only when there is at least one supplier and at least one quotation
    // item; quotation items whose products have no supplier at all leave the map untouched.
    if (!fornecedores.isEmpty() && !Util.listNullOrEmpty(itensCotacao)) {
      mapaFornecedorCotacao.put(XorStringDecoderB.decode(""),
          new ArrayList<Long>(fornecedores));
      mapaFornecedorCotacao.put(XorStringDecoderB.decode(""), itensCotacao);
    }
  }

  /**
   * Looks up each supplier group's entity and its address state, then asks ProdutoRN for the
   * preferred operation of every item in that group. Items with no operation become critiques, and
   * items with one get its id stored on the item itself. Groups whose entity is not found, and
   * items whose product is not found, produce neither a critique nor a CFOP.
   */
  public List<ItemCriticaPedidoCompra> getCriticasItensPedidoCompra(
      HashMap<Long, List<RequisicaoCompraItem>> itensPedidoCompra, String codigoOperacao,
      Filial filial) {
    List<ItemCriticaPedidoCompra> criticas = new ArrayList<ItemCriticaPedidoCompra>();
    for (Map.Entry<Long, List<RequisicaoCompraItem>> entry : itensPedidoCompra.entrySet()) {
      Long idEntidade = entry.getKey();
      Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(idEntidade);
      // Stays empty when the supplier's state is not found, and that empty value is still passed
      // to the operation lookup.
      String siglaEstado = "";
      if (entidade != null) {
        Estado estadoFornecedor = EstadoCommonRN.getInstance()
            .buscarPorId(entidade.getEndereco().getIdEstado());
        if (estadoFornecedor != null) {
          siglaEstado = estadoFornecedor.getCodigo();
        }
        for (RequisicaoCompraItem item : entry.getValue()) {
          Long idProduto = item.getIdProduto();
          Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
          if (produto != null) {
            // Every item in the call uses the same fixed flags and numbers; only the product,
            // state, operation code and branch vary.
            NaturezaOperacao naturezaOperacao = ProdutoRN.getInstance()
                .getCFOPPreferencialTributacaoEspecial(
                    idProduto, siglaEstado, codigoOperacao,
                    false, true, 10, null, false, null, filial, null, null, null);
                if (naturezaOperacao == null) {
                  // The supplier state is recorded on the item only when the lookup fails, so it
                  // is available together with the critique.
                  item.setEstadoFornecedor(siglaEstado);
                  TipoCriticaPedidoCompra tipoCritica = TipoCriticaPedidoCompra.CFOP;
                  // The key is built from the supplier id and the product id, giving one critique
                  // per supplier and product pair.
                  String chave = idEntidade + XorStringDecoderB.decode("") + idProduto;
                  String descricao = XorStringDecoderB.decode("") + entidade.getCodigo() +
                                     XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome();
                  ItemCriticaPedidoCompra critica = new ItemCriticaPedidoCompra(chave,
                      descricao, tipoCritica.getDescricao(), tipoCritica, item);
                  criticas.add(critica);
                } else {
                  item.setIdCfop(naturezaOperacao.getId());
                }

          }
        }
      }
    }
    return criticas;
  }

  /**
   * Works in two passes over the same ids. The first pass only reads, and it throws as soon as any
   * item is tied to an existing purchase order, either directly or through its quotation's last
   * order. Because of that, one blocked requisition stops all of them before anything is written.
   * Ids that have no requisition are skipped in both passes.
   */
  public void cancelarRequisicoes(Sessao sessao, List<Long> ids) throws UnicoMensagemUsuarioException {
    if (Util.listNullOrEmpty(ids)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
          XorStringDecoderB.decode(""));
    }
    // These maps keep what the first pass loaded, so the second pass changes exactly the objects
    // that were checked.
    HashMap<Long, RequisicaoCompra> requisicoesCompraMap = new HashMap<Long, RequisicaoCompra>();
    HashMap<Long, List<RequisicaoCompraItem>> requisicoesItensMap = new HashMap<Long, List<RequisicaoCompraItem>>();
    HashMap<Long, ProdutoCotacao> produtoCotacaoRequisicaoMap = new HashMap<Long, ProdutoCotacao>();
    for (Long idRequisicao : ids) {
      RequisicaoCompra requisicaoCompra = buscarPorId(idRequisicao);
      if (requisicaoCompra != null) {
        requisicoesCompraMap.put(idRequisicao, requisicaoCompra);
        List<RequisicaoCompraItem> itens = RequisicaoCompraItemRN.getInstance()
            .buscarListaPorIdRequisicaoCompra(idRequisicao);
        if (!Util.listNullOrEmpty(itens)) {
          requisicoesItensMap.put(idRequisicao, itens);
          for (RequisicaoCompraItem item : itens) {
            if (!Util.longNullOuZero(item.getIdPedidoCompraItem())) {
              PedidoCompraItem pedidoItem = PedidoCompraItemRN.getInstance()
                  .buscarPorId(item.getIdPedidoCompraItem());
              if (pedidoItem != null) {
                PedidoCompra pedidoCompra = PedidoCompraRN.getInstance()
                    .buscarPorId(pedidoItem.getIdPedidoCompra());
                if (pedidoCompra != null) {
                  throw new UnicoMensagemUsuarioException(
                      XorStringDecoderB.decode(""),
                      XorStringDecoderB.decode("")
                          + requisicaoCompra.getCodigo()
                          + XorStringDecoderB.decode("")
                          + pedidoCompra.getCodigo()
                          + XorStringDecoderB.decode(""));
                }
              }
            } else if (!Util.longNullOuZero(item.getIdProdutoCotacao())) {
              ProdutoCotacao produtoCotacao = ProdutoCotacaoRN.getInstance()
                  .buscarPorId(item.getIdProdutoCotacao());
              if (produtoCotacao != null) {
                produtoCotacaoRequisicaoMap.put(item.getIdProdutoCotacao(), produtoCotacao);
                // Looks up the purchase-order item produced from this quotation for the product;
                // if that item's order still exists, cancellation is refused.
                Long idUltimoPedido = TomadaPrecoItemPedidoCompraRN.getInstance()
                    .buscaIdPedidoCompraItem(
                        produtoCotacao.getIdProduto(), produtoCotacao.getIdCotacaoCompra());
                if (!Util.longNullOuZero(idUltimoPedido)) {
                  PedidoCompraItem pedidoItem = PedidoCompraItemRN.getInstance()
                      .buscarPorId(idUltimoPedido);
                  if (pedidoItem != null) {
                    PedidoCompra pedidoCompra = PedidoCompraRN.getInstance()
                        .buscarPorId(pedidoItem.getIdPedidoCompra());
                    if (pedidoCompra != null) {
                      throw new UnicoMensagemUsuarioException(
                          XorStringDecoderB.decode(""),
                          XorStringDecoderB.decode("")
                              + requisicaoCompra.getCodigo()
                              + XorStringDecoderB.decode("")
                              + pedidoCompra.getCodigo()
                              + XorStringDecoderB.decode(""));
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Second pass: each item is handled according to how it is linked, then the requisition header
    // is set to CANCELADA whatever its items' outcome.
    for (Long idRequisicao : ids) {
      RequisicaoCompra requisicao = requisicoesCompraMap.get(idRequisicao);
      if (requisicao != null) {
        List<RequisicaoCompraItem> itens = requisicoesItensMap.get(idRequisicao);
        if (!Util.listNullOrEmpty(itens)) {
          for (RequisicaoCompraItem item : itens) {
            // lancando entrada na requisicao de transferencia de origem
            if (!Util.longNullOuZero(item.getIdRequisicaoTransferenciaItem())) {
              RequisicaoTransferenciaItemBaixaRN.getInstance().incluirLancamentoEntradaSaida(
                  sessao, item.getIdRequisicaoTransferenciaItem(), TipoMovimento.ENTRADA, null,
                  item.getId(), item.getQuantidade(), item.getVariacoes());
            }

            // cancelando as cotacoes
            if (!Util.longNullOuZero(item.getIdProdutoCotacao())) {
              ProdutoCotacao produtoCotacao = produtoCotacaoRequisicaoMap
                  .get(item.getIdProdutoCotacao());
              // The item is changed only when its quotation was loaded in the first pass.
              if (produtoCotacao != null) {
                // The item is unlinked and saved before the lookup below, so it can no longer
                // match that lookup through its own quotation link.
                item.setIdPedidoCompraItem(null);
                item.setIdProdutoCotacao(null);
                item.setStatusItem(StatusRequisicaoCompraItem.CANCELADO);
                RequisicaoCompraItemRN.getInstance().alterar(item, sessao);
                List<RequisicaoCompraItem> listaItens = RequisicaoCompraItemRN
                    .getInstance().buscarPorProdutoCotacao(produtoCotacao.getId());
                if (!Util.listNullOrEmpty(listaItens)) {
                  // recalcula a cotacao com os itens que ainda a usam
                  produtoCotacao.setQuantidade(BigDecimal.ZERO);
                  produtoCotacao.setVariacao(null);
                  for (RequisicaoCompraItem itemRequsicao : listaItens) {
                    produtoCotacao.setQuantidade(
                        produtoCotacao.getQuantidade().add(itemRequsicao.getQuantidade()));

                    produtoCotacao.setVariacao(VariacaoRN.getInstance().agruparVariacoes(
                        produtoCotacao.getVariacao(), itemRequsicao.getVariacoes()));
                  }
                  ProdutoCotacaoRN.getInstance().alterar(produtoCotacao, sessao);
                } else {
                  // With no items left, the price-taking entries for this product and quotation
                  // are deleted before the product quotation itself.
                  TomadaPrecoItemRN.getInstance().excluiPorIdProdutoCotacao(sessao,
                      produtoCotacao.getIdProduto(), produtoCotacao.getIdCotacaoCompra());
                  ProdutoCotacaoRN.getInstance().excluir(produtoCotacao, sessao);

                  // sem produtos restantes, exclui a cotacao de compra
                  List<ProdutoCotacao> listaCotacoesCompra = ProdutoCotacaoRN
                      .getInstance().buscaPorIdCotacaoCompra(produtoCotacao.getIdCotacaoCompra());
                  if (Util.listNullOrEmpty(listaCotacoesCompra)) {
                    TomadaPrecoRN.getInstance()
                        .excluirTomadasPrecoPorIdCotacaoCompra(
                            sessao, produtoCotacao.getIdCotacaoCompra());
                    CotacaoCompraRN.getInstance().excluir(CotacaoCompraRN.getInstance()
                        .buscarPorId(produtoCotacao.getIdCotacaoCompra()), sessao);
                  }
                }
              }
            } else {
              // Items without a quotation link only need to be unlinked and marked CANCELADO.
              item.setIdPedidoCompraItem(null);
              item.setIdProdutoCotacao(null);
              item.setStatusItem(StatusRequisicaoCompraItem.CANCELADO);
              RequisicaoCompraItemRN.getInstance().alterar(item, sessao);
            }
          }
        }
        requisicao.setStatus(StatusRequisicaoCompra.CANCELADA);
        alterar(requisicao, sessao);
      }
    }
  }

  public List<RequisicaoCompra> buscaListaPorIds(Long[] ids) {
    return getDao().buscaListaPorIds(ids);
  }

  /**
   * Builds one new ABERTA requisition from the transfer items that have a nonzero adjusted
   * quantity; it throws when the list is empty or when every item is skipped.
   */
  public void gerarRequisicaoCompraPorRequisicaoTrasnferencia(Sessao sessao,
      List<RequisicaoTransferenciaItem> itemRequisicao) throws UnicoMensagemUsuarioException {
    if (Util.listNullOrEmpty(itemRequisicao)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }
    List<RequisicaoCompraItem> itens = new ArrayList<>();
    for (RequisicaoTransferenciaItem item : itemRequisicao) {
      if (Util.bigDecimalNullOrZero(item.getQuantidadeAtenderAjustada())) {
        continue;
      }
      // The new items carry only the transfer link, product, quantity and variations; their status
      // is not set here.
      RequisicaoCompraItem requisitoItem = new RequisicaoCompraItem();
      requisitoItem.setIdRequisicaoTransferenciaItem(item.getId());
      requisitoItem.setIdProduto(item.getIdProduto());
      // The adjusted quantity is converted by the unit factor and rounded HALF_EVEN to the unit's
      // decimals. For example, 2.5 × 12 = 30 at zero decimals, and 1.25 × 3 = 3.75 at one decimal
      // becomes 3.8.
      requisitoItem.setQuantidade(item.getQuantidadeAtenderAjustada().multiply(item.getFatorConversao())
          .setScale(item.getDecimaisUnidadeMedida(), RoundingMode.HALF_EVEN));
      requisitoItem.setVariacoes(item.getVariacoes());
      itens.add(requisitoItem);
    }
    if (itens.isEmpty()) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }
    RequisicaoCompra compra = new RequisicaoCompra();
    // The code comes from getCodigoRequisicaoCompra for this session, and the branch and user come
    // from the session.
    compra.setCodigo(getCodigoRequisicaoCompra(sessao));
    compra.setDataEmissao(DataHoraFactory.getData());
    compra.setIdFilial(sessao.getIdFilial());
    compra.setIdUsuario(sessao.getIdUsuario());
    compra.setObservacao(XorStringDecoderB.decode(""));
    compra.setStatus(StatusRequisicaoCompra.ABERTA);
    compra.setItens(itens);
    gravar(0, compra, sessao);
  }

  /**
   * Precondition: requisicaoId must name an existing requisition. The header is set to PROCESSADA,
   * then every one of its items is set to PROCESSADO, whatever its previous status was.
   */
  public void marcarProcessada(Sessao sessao, Long requisicaoId) throws UnicoMensagemUsuarioException {
    RequisicaoCompra compra = getInstance().buscarPorId(requisicaoId);
    compra.setStatus(StatusRequisicaoCompra.PROCESSADA);
    getInstance().alterar(compra, sessao);
    List<RequisicaoCompraItem> itens = RequisicaoCompraItemRN
        .getInstance().buscarListaPorIdRequisicaoCompra(requisicaoId);
    if (!Util.listNullOrEmpty(itens)) {
      for (RequisicaoCompraItem item : itens) {
        item.setStatusItem(StatusRequisicaoCompraItem.PROCESSADO);
        RequisicaoCompraItemRN.getInstance().alterar(item, sessao);
      }
    }
  }
}
