/*
 * Business rules for the raw materials (insumos) of a production record, built on a generic rule
 * base with a DAO. It persists and deletes insumos with their lots, and reloads stored insumos
 * enriched with product code, name, unit and substitution data. Its main job is computing which
 * insumos an item needs. It walks the item's technical sheets, recursing into producible
 * sub-products when the item's product asks for it, and it splits pizza items by flavour fraction.
 * Along the way it applies user substitutions, quantity changes and lot information, and it
 * discounts "sem" options. Quantities are rounded per insumo using the unit's decimal places, then
 * merged by product id where items are grouped.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RegistroProducaoInsumoDAO;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoSituacaoLoteInsumoRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.pojo.producao.TipoSubstituicaoInsumo;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.RegistroProducaoInsumoLoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import com.google.api.client.util.ArrayMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.regranegocio.ContaClienteItemCombinacaoRN;
import evlarix.regranegocio.ContaClienteItemRN;

import unnamed.XorStringDecoderB;

public class RegistroProducaoInsumoRN extends AbstractRegraNegocio<RegistroProducaoInsumo, RegistroProducaoInsumoDAO> {

  /**
   * Creates the rule with a fresh DAO; the other constructor lets a caller supply its own DAO
   * instead.
   */
  public RegistroProducaoInsumoRN() {
    super(new RegistroProducaoInsumoDAO());
  }

  public RegistroProducaoInsumoRN(RegistroProducaoInsumoDAO dao) {
    super(dao);
  }

  /**
   * Returns the instance kept by the rule pool, which other methods here use for self-calls such
   * as in buscarInsumosItens.
   */
  public static RegistroProducaoInsumoRN getInstance() {
    return PoolRegraNegocio.getInstance().getRegraNegocio(RegistroProducaoInsumoRN.class);
  }

  /**
   * Loads the stored insumos of a production record and attaches each one's lots. For substituted
   * insumos it also fills both product identities: the stored idProduto is treated as the new
   * substitute, and idProdutoSubstituido as the original.
   */
  public List<RegistroProducaoInsumo> buscaListaInsumosPorIdRegistroProducao(Long idRegistroProducao) {
    List<RegistroProducaoInsumo> listaInsumos = getDao().buscaListaInsumosPorIdRegistroProducao(idRegistroProducao);
    Produto novoProdutoSubstituitoDesc;
    Produto produtoOriginal;
    for (RegistroProducaoInsumo insumo : listaInsumos) {
      insumo.setLotes(RegistroProducaoInsumoLoteRN.getInstance().buscarListaPorIdInsumo(insumo.getId()));
      if (!Util.longNullOuZero(insumo.getIdProdutoSubstituido())) {
        insumo.setIdNovoProdutoSubstituto(insumo.getIdProduto());
        novoProdutoSubstituitoDesc = ProdutoRN.getInstance().buscarPorId(insumo.getIdProduto());
        if (novoProdutoSubstituitoDesc!= null) {
          insumo.setCodigoNovoProdutoSubstituto(novoProdutoSubstituitoDesc.getCodigo());
          insumo.setDescricaoNovoProdutoSubstituto(novoProdutoSubstituitoDesc.getNome());
          // When both products are found, possuiLote ends up with the original product's flag,
          // because the block below runs second and overwrites it.
          insumo.setPossuiLote(novoProdutoSubstituitoDesc.isPossuiLote());
        }

        produtoOriginal = ProdutoRN.getInstance().buscarPorId(insumo.getIdProdutoSubstituido());
        if (produtoOriginal != null) {
          insumo.setCodigoProdutoSubstituido(produtoOriginal.getCodigo());
          insumo.setDescricaoProdutoSubstituido(produtoOriginal.getNome());
          insumo.setPossuiLote(produtoOriginal.isPossuiLote());
        }
      }
    }
    return listaInsumos;
  }

  /**
   * Persists every insumo of the item, first stamping the record and item ids on it; does nothing
   * when the item has no insumo list.
   */
  public void incluirInsumos(Sessao usuarioLogado, RegistroProducaoItem registroProducaoItem) throws UnicoMensagemUsuarioException {
    if (!Util.listNullOrEmpty(registroProducaoItem.getListaInsumosProducao())) {
      for (RegistroProducaoInsumo insumo : registroProducaoItem.getListaInsumosProducao()) {
        insumo.setIdRegistroProducao(registroProducaoItem.getIdRegistroProducao());
        insumo.setIdRegistroProducaoItem(registroProducaoItem.getId());
        super.incluir(insumo, usuarioLogado);
        if (!Util.listNullOrEmpty(insumo.getLotes())) {
          // Lots are included after their insumo has gone through super.incluir, and the insumo
          // itself is passed along with them.
          RegistroProducaoInsumoLoteRN.getInstance().incluir(insumo.getLotes(), usuarioLogado, insumo);
        }
      }
    }
  }

  /**
   * Método que exclui os insumos de registro de produção e seus respectivos lotes caso existam através do id do registroProdução item.
   * @param usuarioLogado
   * @param idRegistroProducaoItem
   * @throws UnicoMensagemUsuarioException
   */
  public void excluirInsumosPorRegistroProducaoItem(Sessao usuarioLogado, Long idRegistroProducaoItem) throws UnicoMensagemUsuarioException {
    // A null or zero id means there is nothing stored to delete.
    if (Util.longNullOuZero(idRegistroProducaoItem)) {
      return;
    }

    List<RegistroProducaoInsumo> listInsumos = getDao().buscarInsumosPorItem(idRegistroProducaoItem);
    for (RegistroProducaoInsumo insumo : listInsumos) {
      // Each insumo's lots are removed before the insumo itself.
      RegistroProducaoInsumoLoteRN.getInstance().excluirPorIdRegistroProducaoInsumo(usuarioLogado, insumo.getId());
      super.excluir(insumo, usuarioLogado);
    }
  }

  /**
   * Calcula quantidades fracionadas e monta insumos
   * @param usuarioLogado
   * @param registroProducaoItem
   * @param quantidadeBaixar
   * @param combinacoes
   * @return
   * @throws UnicoMensagemUsuarioException
   */
  public List<RegistroProducaoInsumo> buscaInsumosPizzaFracionados(Sessao usuarioLogado, RegistroProducaoItem registroProducaoItem, BigDecimal quantidadeBaixar, List<ContaClienteItemCombinacao> combinacoes) throws UnicoMensagemUsuarioException {
    // Each combination (flavour) contributes its share of quantidadeBaixar, and its technical
    // sheet is expanded through calculaSeparacaoInsumosItens. Results for the same product are
    // then merged into one insumo whose quantity is the sum.
    List<RegistroProducaoInsumo> insumos = new ArrayList<>();
    HashMap<Long, Unidademedida> mapUnidades = new HashMap<>();
    Produto produtoItem = ProdutoRN.getInstance().buscarPorId(registroProducaoItem.getIdProduto());
    // Whether to recurse into sub-products is decided by the pizza item's product, not by each
    // flavour's product.
    boolean registraProducaoSubItens = produtoItem.isRegistraProducaoSubItens();
    BigDecimal quantidadeTotal = BigDecimal.valueOf(ContaClienteItemCombinacaoRN.getQuantidadeTotal(combinacoes));
    BigDecimal quantidadeNecessaria;
    List<FichaTecnicaProduto> listaFichaTecnica;
    for (ContaClienteItemCombinacao combinacao : combinacoes) {
      // Combinations flagged as outside the fraction use their own quantity as is, without scaling
      // by quantidadeBaixar or the total.
      if (combinacao.isNaoContarNaFracao()) {
        quantidadeNecessaria = new BigDecimal(combinacao.getQtd());
      } else {
        quantidadeNecessaria = new BigDecimal(combinacao.getQtd());
        // Fraction share: for flavours of qty 1 and 1 (total 2) and quantidadeBaixar 1, each gets
        // 1 / 2 × 1 = 0.5, kept at 10 decimal places.
        quantidadeNecessaria = quantidadeNecessaria.divide(quantidadeTotal, 10, RoundingMode.HALF_EVEN).multiply(quantidadeBaixar);
      }

      listaFichaTecnica = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(combinacao.getIdProduto(), 0, usuarioLogado.getIdFilial(), false);
      // No substitution filter and no stock location are used for pizzas, so each ficha's own
      // local stock rule alone decides the location.
      calculaSeparacaoInsumosItens(usuarioLogado, insumos, mapUnidades, quantidadeNecessaria, listaFichaTecnica, registraProducaoSubItens, registroProducaoItem, null, null);
    }

    // Rounding happens per insumo before merging, so the merged sum is a sum of already rounded
    // quantities.
    if (!Util.listNullOrEmpty(insumos)) {
      // Arredonda as quantidades conforme as casas decimais de cada insumo
      arredondaRegistroProducaoInsumo(usuarioLogado, insumos);
    }

    Map<Long, RegistroProducaoInsumo> mapInsumos = new ArrayMap<>();
    RegistroProducaoInsumo insumoExistente;
    // The first insumo seen for a product id is kept and later ones only add their quantity to it;
    // e.g. 0.25 + 0.25 of the same cheese becomes one insumo of 0.5.
    for (RegistroProducaoInsumo insumo : insumos) {
      insumoExistente = mapInsumos.get(insumo.getIdProduto());
      if (insumoExistente == null) {
        mapInsumos.put(insumo.getIdProduto(), insumo);
      } else {
        insumoExistente.setQuantidadeNecessaria(insumoExistente.getQuantidadeNecessaria().add(insumo.getQuantidadeNecessaria()));
      }
    }

    return new ArrayList(mapInsumos.values());
  }

  /**
   * Computes each item's insumos first, then builds one list with a single entry per product id,
   * in first-seen order.
   */
  public List<RegistroProducaoInsumo> buscarInsumosAgrupadosItens(Sessao usuarioLogado, List<RegistroProducaoItem> listaItens) throws UnicoMensagemUsuarioException {
    List<RegistroProducaoInsumo> insumos = new ArrayList<>();
    HashMap<Long, RegistroProducaoInsumo> mapInsumos = new HashMap<>();
    RegistroProducaoInsumo insumoBd;
    if (!Util.listNullOrEmpty(listaItens)) {
      buscarInsumosItens(usuarioLogado, listaItens, null);
      for (RegistroProducaoItem item : listaItens) {
        for (RegistroProducaoInsumo insumo : item.getListaInsumosProducao()) {
          insumoBd = mapInsumos.get(insumo.getIdProduto());
          if (insumoBd == null) {
            mapInsumos.put(insumo.getIdProduto(), insumo);
            insumos.add(insumo);
          } else {
            // Summing into insumoBd changes that object in place, and it is the same object held
            // in its item's own insumo list.
            insumoBd.setQuantidadeNecessaria(insumoBd.getQuantidadeNecessaria().add(insumo.getQuantidadeNecessaria()));
          }
        }
      }
    }
    return insumos;
  }

  /**
   * Replaces each item's insumo list with freshly computed insumos. Items with pizza combinations
   * use the fraction path; the rest use buscarInsumosItem, with their current list acting as the
   * substitution and lot filter.
   */
  public void buscarInsumosItens(Sessao usuarioLogado, List<RegistroProducaoItem> listaItens, Long idLocalEstoque) throws UnicoMensagemUsuarioException {
    if (!Util.listNullOrEmpty(listaItens)) {
      List<RegistroProducaoInsumo> listaInsumos;
      // The unit cache is shared across items so each unit of measure is looked up once per call;
      // the pizza path builds its own cache.
      HashMap<Long, Unidademedida> mapUnidades = new HashMap<>();
      for (RegistroProducaoItem item : listaItens) {
        List<ContaClienteItemCombinacao> combinacoes = RegistroProducaoItemRN.getInstance().buscarCombinacoesPizza(item);
        if (!Util.listNullOrEmpty(combinacoes)) {
          BigDecimal quantidadeBaixar = FichaTecnicaProdutoCommonRN.getInstance().getQuantidadeBaixarProducaoPizza(item);
          listaInsumos = RegistroProducaoInsumoRN.getInstance().buscaInsumosPizzaFracionados(usuarioLogado ,item, quantidadeBaixar, combinacoes);
        } else {
          listaInsumos = RegistroProducaoInsumoRN.getInstance().buscarInsumosItem(usuarioLogado, item, item.getListaInsumosProducao(), mapUnidades, idLocalEstoque);
        }
        item.setListaInsumosProducao(listaInsumos);
      }
    }
  }

  /**
   * Busca a lista de insumos para um determinado item
   * @param usuarioLogado
   * @param item
   * @param listaFiltrarInsumo
   * @param mapUnidades
   * @return
   * @throws UnicoMensagemUsuarioException
   */
  public List<RegistroProducaoInsumo> buscarInsumosItem(Sessao usuarioLogado, RegistroProducaoItem item, List<RegistroProducaoInsumo> listaFiltrarInsumo, Map<Long, Unidademedida> mapUnidades, Long idLocalEstoque) throws UnicoMensagemUsuarioException {
    // Loads the item's technical sheet for its variation and applies any user substitutions from
    // listaFiltrarInsumo. It optionally discounts "sem" options of the original customer-account
    // item, then expands the sheet into insumos for the requested quantity.
    List<RegistroProducaoInsumo> insumos = new ArrayList<>();
    ContaClienteItem cci;
    // The sub-item recursion flag is taken as a product field value equal to 1.
    boolean registraProducaoSubItens = (int) ProdutoRN.getInstance().buscarValorPorID(item.getIdProduto(), XorStringDecoderB.decode("")) == 1;
    List<FichaTecnicaProduto> listaFicha;
    listaFicha = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(item.getIdProduto(), item.getOrdemVariacao(), usuarioLogado.getIdFilial(), false);
    // Tags each sheet line with the item's product so later steps know which item it belongs to.
    listaFicha.forEach(ficha -> ficha.setIdProdutoItem(item.getIdProduto()));
    if (!Util.listNullOrEmpty(listaFiltrarInsumo)) {
      alteraProdutosFichaComInsumoSubstituido(listaFicha, listaFiltrarInsumo);
    }
    // Desconta da ficha os opcionais do tipo "sem" do item da conta do cliente
    Item itemDTO;
    if (!Util.longNullOuZero(item.getIdItemOperacaoOriginal())
        && PropriedadeRN.getInstance().getPropriedadeBoolean(usuarioLogado.getFilial(), 451)) {
      itemDTO = ItemRN.getInstance().buscarPorId(item.getIdItemOperacaoOriginal());
      if (itemDTO != null && itemDTO.getHashContaClienteItem() != null) {
        cci = ContaClienteItemRN.getInstance().buscarPorHash(itemDTO.getHashContaClienteItem());
        if (cci != null) {
          for (ContaClienteItemOpcional opc : cci.getOpcionaisTipoSem()) {
            // Only the first sheet line with the option's product is adjusted.
            FichaTecnicaProduto fb = listaFicha.stream().filter(f -> f.getIdProduto().equals(opc.getIdOpcional())).findFirst().orElse(null);
            if (fb != null) {
              BigDecimal qtdeFb = fb.getQuantidade().subtract(opc.getQuantidade());
              // E.g. a sheet quantity of 2 with a "sem" of 0.5 becomes 1.5, while a "sem" of 2 or
              // more removes the line entirely.
              if (qtdeFb.compareTo(BigDecimal.ZERO) <= 0) {
                listaFicha.remove(fb);
              } else {
                fb.setQuantidade(qtdeFb);
              }
            }
          }
        }
      }
    }

    calculaSeparacaoInsumosItens(usuarioLogado, insumos, mapUnidades, item.getQuantidadeSolicitada(), listaFicha, registraProducaoSubItens, item, listaFiltrarInsumo, idLocalEstoque);
    return insumos;
  }

  /**
   * Busca da ficha técnica os insumos utilizados para produzir o item.
   *
   * @param usuarioLogado
   * @param item
   * @param quantidadeTotal
   * @param listaFiltrarInsumo
   * @throws UnicoMensagemUsuarioException
   */
  private void calculaSeparacaoInsumosItens(Sessao usuarioLogado, List<RegistroProducaoInsumo> insumos, Map<Long, Unidademedida> mapUnidades, BigDecimal quantidadeTotal, List<FichaTecnicaProduto> listaFicha, boolean registraProducaoSubItens, RegistroProducaoItem item, List<RegistroProducaoInsumo> listaFiltrarInsumo, Long idLocalEstoque) throws UnicoMensagemUsuarioException {
    // Recursive core: each sheet line becomes one insumo appended to insumos, with quantity
    // derived from quantidadeTotal. When sub-item registration is on, any line whose product has
    // its own sheet is expanded first, and its components are appended before the line itself.
    if (listaFicha == null) {
      return;
    }

    for (FichaTecnicaProduto ficha : listaFicha) {
      Long idLocalEstoqueFicha = idLocalEstoque;
      // Se a ficha possui locais de estoque por filial, o local de estoque do insumo vem deles
      if (!Util.listNullOrEmpty(ficha.getListaFilialLocalEstoque())) {
        // The ficha's per-branch locations decide the stock location for this line, given the
        // branch, the user's working location and the requested location.
        idLocalEstoqueFicha = FichaTecnicaProdutoLocalEstoqueRN.getInstance().getIdLocalEstoque(usuarioLogado.getIdFilial(), usuarioLogado.getUsuario().getIdLocalEstoqueTrabalho(), idLocalEstoque, ficha.getListaFilialLocalEstoque());
      }
      if (registraProducaoSubItens) {
        List<FichaTecnicaProduto> listaFichaSoFundo = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(ficha.getIdProduto(), ficha.getVariacaoProduto(), usuarioLogado.getIdFilial(), false);
        if (!Util.listNullOrEmpty(listaFichaSoFundo)) {
          // Amount of the sub-product to produce, e.g. 4 items × 0.5 per item = 2.
          BigDecimal quantidadeSubProduzir = quantidadeTotal.multiply(ficha.getQuantidade());
          Produto produtoFicha = ProdutoRN.getInstance().buscarPorId(ficha.getIdProduto());
          // For sub-products measured by sheet yield, the amount becomes a number of batches. With
          // a standard quantity of 5, the 2 becomes 0.4, after rounding whenever the line is not a
          // direct child of the item.
          if (produtoFicha != null && produtoFicha.getTipoQuantidadeProducao().equals(TipoQuantidadeProducao.RENDIMENTO_FICHA_TECNICA)) {
            if (!item.getIdProduto().equals(ficha.getIdProdutoPai())) {
              quantidadeSubProduzir = FichaTecnicaProdutoCommonRN.getInstance().arredondaFichaTecnicaProduto(usuarioLogado, produtoFicha, quantidadeSubProduzir);
            }
            quantidadeSubProduzir = quantidadeSubProduzir.divide(produtoFicha.getQuantidadePadrao(), 10, RoundingMode.HALF_EVEN);
          }

          alteraProdutosFichaComInsumoSubstituido(listaFichaSoFundo, listaFiltrarInsumo);
          // The recursion receives the caller's requested location, not the per-ficha one computed
          // above.
          calculaSeparacaoInsumosItens(usuarioLogado, insumos, mapUnidades, quantidadeSubProduzir, listaFichaSoFundo, registraProducaoSubItens, item, listaFiltrarInsumo, idLocalEstoque);
        }
      }

      RegistroProducaoInsumo registroProducaoInsumo = new RegistroProducaoInsumo();
      List<Variacao> listaVariacao = VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(ficha.getIdProduto(), TipoVariacao.TIPO_VARIACAO);
      Optional<Variacao> variacaoOptional;
      Variacao variacao = null;
      if (!Util.listNullOrEmpty(listaVariacao)) {
        // Picks the variation whose order matches the ficha's variation; the description stays
        // null if none matches.
        variacaoOptional = listaVariacao.stream().filter(l -> l.getOrdem().equals(ficha.getVariacaoProduto())).findFirst();
        if (variacaoOptional.isPresent()) {
          variacao = variacaoOptional.get();
        }
      }

      Unidademedida unidademedida = mapUnidades.get(ficha.getIdUnidadeMedida());
      // Units are fetched once and cached in mapUnidades, including null results.
      if (unidademedida == null) {
        unidademedida = UnidademedidaRN.getInstance().buscarPorId(ficha.getIdUnidadeMedida());
        mapUnidades.put(ficha.getIdUnidadeMedida(), unidademedida);
      }

      Produto produto = ProdutoRN.getInstance().buscarPorId(ficha.getIdProduto());
      // The same balance fills both the available quantity and the stock balance fields.
      BigDecimal saldoProdutoEstoque = FichaTecnicaProdutoRN.getInstance().buscarSaldoEstqueFichaTecnicaProduto(usuarioLogado.getIdFilial(), idLocalEstoqueFicha, ficha.getIdProduto(), ficha.getVariacaoProduto());

      registroProducaoInsumo.setCodigoProduto(produto.getCodigo());
      registroProducaoInsumo.setDescricaoProduto(produto.getNome());
      registroProducaoInsumo.setDescricaoVariacao(variacao != null ? variacao.getDescricao() : null);
      registroProducaoInsumo.setIdProduto(produto.getId());
      registroProducaoInsumo.setQuantidadeDisponivel(saldoProdutoEstoque);
      registroProducaoInsumo.setSaldoEstoque(saldoProdutoEstoque);
      registroProducaoInsumo.setIdProdutoSubstituido(ficha.getIdProdutoSubstituido());
      registroProducaoInsumo.setTipoSubstituicao(ficha.getTipoSubstituicao());
      registroProducaoInsumo.setQuantidadeSubstituida(ficha.getQuantidadeSubstituida());
      registroProducaoInsumo.setIdProdutoItem(item.getIdProduto());
      registroProducaoInsumo.setIdProdutoPai(ficha.getIdProdutoPai());
      registroProducaoInsumo.setSequencia(ficha.getSequencia());

      if (unidademedida != null) {
        registroProducaoInsumo.setUnidadeMedida(unidademedida.getCodigo());
        registroProducaoInsumo.setCasasDecimais(unidademedida.getCasasdecimais());
      }
      // Lotes do insumo
      registroProducaoInsumo.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.SEM_LOTE);
      registroProducaoInsumo.setPossuiLote(produto.isPossuiLote());
      if (registroProducaoInsumo.isPossuiLote()) {
        trataLoteInsumo(registroProducaoInsumo, ficha, listaFiltrarInsumo);
      }

      registroProducaoInsumo.setIdLocalEstoque(idLocalEstoqueFicha);
      // Substituted or changed lines take their quantity from the matching user insumo instead of
      // the sheet.
      if (!TipoSubstituicaoInsumo.SEM_SUBSTITUICAO.equals(registroProducaoInsumo.getTipoSubstituicao())) {
        somaQuantidadeTrataInsumoSubstituido(registroProducaoInsumo, ficha, listaFiltrarInsumo);
      } else if (TipoQuantidadeProducao.RENDIMENTO_FICHA_TECNICA.getTipoQuantidadeRegistroProducao().equals(item.getTipoQuantidade())) {
        // Yield-based items multiply directly: 3 units × 0.2 per unit = 0.6.
        registroProducaoInsumo.somaQuantidadeNecessaria(quantidadeTotal.multiply(ficha.getQuantidade()));
      } else {
        // Other items scale by the item's standard quantity: 3 × (0.2 / 2) = 0.3, the ratio kept
        // at 10 decimal places.
        registroProducaoInsumo.somaQuantidadeNecessaria(quantidadeTotal.multiply(ficha.getQuantidade().divide(item.getQuantidadePadrao(), 10, RoundingMode.HALF_EVEN)));
      }

      // Each insumo is rounded right away; the pizza path rounds the whole list once more
      // afterwards.
      arredondaRegistroProducaoInsumo(usuarioLogado, registroProducaoInsumo);
      registroProducaoInsumo.addItemRelacionado(item);
      insumos.add(registroProducaoInsumo);
    }
  }

  /**
   * Delegates to the DAO to find insumos that use the product, as of the given validity date.
   */
  public List<RegistroProducaoInsumo> buscaInsumosPorIdProduto(Long idProduto, LocalDate dataVigencia) {
    return getDao().buscaInsumosPorIdProduto(idProduto, dataVigencia);
  }

  /**
   * Rounds each insumo in place, using the single-insumo overload.
   */
  public void arredondaRegistroProducaoInsumo(Sessao usuarioLogado, List<RegistroProducaoInsumo> insumos) throws UnicoMensagemUsuarioException {
    for (RegistroProducaoInsumo insumo : insumos) {
      arredondaRegistroProducaoInsumo(usuarioLogado, insumo);
    }
  }

  public void arredondaRegistroProducaoInsumo(Sessao usuarioLogado, RegistroProducaoInsumo registroProducaoInsumo) throws UnicoMensagemUsuarioException {
    // Rounding uses the branch, the insumo's decimal places and a label made of product code and
    // description.
    registroProducaoInsumo.setQuantidadeNecessaria(FichaTecnicaProdutoCommonRN.getInstance().arredondaFichaTecnicaProduto(
        usuarioLogado.getIdFilial(),
        registroProducaoInsumo.getCodigoProduto() + XorStringDecoderB.decode("") + registroProducaoInsumo.getDescricaoProduto(),
        registroProducaoInsumo.getQuantidadeNecessaria(),
        registroProducaoInsumo.getCasasDecimais()));
  }

  /**
   * Pairs user-edited insumos with sheet lines by list position and rewrites the paired sheet
   * lines in place with the insumo's product and substitution data. This is how substitutions
   * carry into the quantity calculation.
   */
  public void alteraProdutosFichaComInsumoSubstituido(List<FichaTecnicaProduto> listaFicha, List<RegistroProducaoInsumo> listaInsumo) {
    if (Util.listNullOrEmpty(listaFicha) || Util.listNullOrEmpty(listaInsumo)) {
      return;
    }

    Map<RegistroProducaoInsumo, FichaTecnicaProduto> mapAlteracao = new HashMap<>();
    // Copying the list only protects the list itself; the ficha objects are shared, so the
    // rewrites below reach the caller's sheet.
    listaFicha = new ArrayList<FichaTecnicaProduto>(listaFicha);
    // The first line's parent product identifies which sheet level this list belongs to.
    Long idProdutoPai = listaFicha.stream().findFirst().get().getIdProdutoPai();

    // Keeps only insumos with no parent or with the same parent as this sheet level.
    listaInsumo = listaInsumo.stream().filter(insumo -> {
      if ((insumo.getIdProdutoPai() == null) || (insumo.getIdProdutoPai().equals(idProdutoPai))) {
        return true;
      } else {
        return false;
      }
    }).collect(Collectors.toList());

    Optional<FichaTecnicaProduto> fichaOptional;
    for (int i = 0; i < listaInsumo.size(); i++) {
      RegistroProducaoInsumo insumo = listaInsumo.get(i);
      // Insumo i is paired only with ficha i; an insumo beyond the end of the sheet is never
      // paired.
      fichaOptional = i < listaFicha.size()
          ? Optional.of(listaFicha.get(i)).filter(ficha -> {
            //A ficha não é igual ao produto substituído, nem ao produto original quando o insumo é QUANTIDADE_ALTERADA_INSUMO... e
            if (((!ficha.getIdProduto().equals(insumo.getIdProdutoSubstituido())
                && !(ficha.getIdProduto().equals(insumo.getIdProduto()) && TipoSubstituicaoInsumo.QUANTIDADE_ALTERADA_INSUMO.equals(insumo.getTipoSubstituicao())))
                || insumo.getIdProdutoPai() != null)
                //... o produto pai é diferente do produto pai da ficha ou a sequencia é diferente da sequencia da ficha.
                && (!ficha.getIdProdutoPai().equals(insumo.getIdProdutoPai()) || !ficha.getSequencia().equals(insumo.getSequencia())))
              return false;
            // The pair is accepted when the parent and sequence both match. It is also accepted
            // when the insumo has no parent and the ficha's product is either the substituted
            // product or, for a quantity change, the insumo's own product.
            return true;
          })
          : Optional.empty();

      if (fichaOptional.isPresent()) {
        mapAlteracao.put(insumo, fichaOptional.get());
      }
    }

    Map<String, ?> mapComposTemp = new HashMap<>();
    for (Map.Entry<RegistroProducaoInsumo, FichaTecnicaProduto> entry : mapAlteracao.entrySet()) {
      RegistroProducaoInsumo insumo = entry.getKey();
      FichaTecnicaProduto ficha = entry.getValue();
      // Code and description are filled from the product only when the insumo lacks a code, so
      // already described insumos skip the lookup.
      if (Util.stringNullOrEmpty(insumo.getCodigoProduto())) {
        mapComposTemp = ProdutoRN.getInstance().buscarValoresPorID(insumo.getIdProduto(), "", "codigo", XorStringDecoderB.decode(""));
        insumo.setCodigoProduto((String) mapComposTemp.get("codigo"));
        insumo.setDescricaoProduto((String) mapComposTemp.get(XorStringDecoderB.decode("")));
        insumo.setIdNovoProdutoSubstituto((Long) mapComposTemp.get(""));
        insumo.setCodigoNovoProdutoSubstituto((String) mapComposTemp.get("codigo"));
        insumo.setDescricaoNovoProdutoSubstituto((String) mapComposTemp.get(XorStringDecoderB.decode("")));
      }
      if (!Util.stringNullOrEmpty(insumo.getCodigoProdutoSubstituido())) {
        mapComposTemp = ProdutoRN.getInstance().buscarValoresPorID(insumo.getIdProdutoSubstituido(), "codigo", XorStringDecoderB.decode(""));
        insumo.setDescricaoProdutoSubstituido((String) mapComposTemp.get(XorStringDecoderB.decode("")));
        insumo.setCodigoProdutoSubstituido((String) mapComposTemp.get("codigo"));
      }

      // From here the sheet line points at the insumo's product. It is also linked to the insumo,
      // which somaQuantidadeTrataInsumoSubstituido reads first.
      ficha.setIdProduto(insumo.getIdProduto());
      ficha.setCodigoProduto(insumo.getCodigoProduto());
      ficha.setDescricaoProduto(insumo.getDescricaoProduto());
      ficha.setTipoSubstituicao(insumo.getTipoSubstituicao());
      ficha.setIdProdutoSubstituido(insumo.getIdProdutoSubstituido());
      ficha.setQuantidadeSubstituida(insumo.getQuantidadeSubstituida());
      ficha.setInsumoSubtituido(insumo);

    }
  }


  /**
   * Applies a user substitution to a computed insumo. The source is the insumo linked on the
   * ficha, otherwise the first filter entry with the ficha's product. Returns without adding any
   * quantity when there is no filter list or no match.
   */
  public void somaQuantidadeTrataInsumoSubstituido(RegistroProducaoInsumo registroProducaoInsumo, FichaTecnicaProduto ficha, List<RegistroProducaoInsumo> listaFiltrarInsumo) {

    if (registroProducaoInsumo == null || ficha == null || Util.listNullOrEmpty(listaFiltrarInsumo)) {
      return;
    }

    RegistroProducaoInsumo insumo = ficha.getInsumoSubtituido();
    Optional<RegistroProducaoInsumo> insumoOpcional;

    if (insumo == null) {
      insumoOpcional = listaFiltrarInsumo.stream()
          .filter(lfi -> ficha.getIdProduto().equals(lfi.getIdProduto())).findFirst();

      if (insumoOpcional.isPresent()) {
        insumo = insumoOpcional.get();
      }
    }
    if (insumo != null) {
      // Only full substitutions swap the product identity; quantity-only changes keep the sheet's
      // product.
      if (TipoSubstituicaoInsumo.SUBSTITUICAO_INSUMO.equals(insumo.getTipoSubstituicao())) {
        registroProducaoInsumo.setIdProduto(insumo.getIdNovoProdutoSubstituto());
        registroProducaoInsumo.setCodigoProduto(insumo.getCodigoNovoProdutoSubstituto());
        registroProducaoInsumo.setDescricaoProduto(insumo.getDescricaoNovoProdutoSubstituto());

        registroProducaoInsumo.setIdProdutoSubstituido(insumo.getIdProdutoSubstituido());
        registroProducaoInsumo.setCodigoProdutoSubstituido(insumo.getCodigoProdutoSubstituido());
        registroProducaoInsumo.setDescricaoProdutoSubstituido(insumo.getDescricaoProdutoSubstituido());

        registroProducaoInsumo.setIdNovoProdutoSubstituto(insumo.getIdNovoProdutoSubstituto());
        registroProducaoInsumo.setCodigoNovoProdutoSubstituto(insumo.getCodigoNovoProdutoSubstituto());
        registroProducaoInsumo.setDescricaoNovoProdutoSubstituto(insumo.getDescricaoNovoProdutoSubstituto());
      }
      registroProducaoInsumo.setQuantidadeSubstituida(insumo.getQuantidadeSubstituida());
      // The quantity is taken from the user's insumo, not recomputed from the sheet.
      registroProducaoInsumo.somaQuantidadeNecessaria(insumo.getQuantidadeNecessaria());
    }
  }

  /**
   * Sets the lot state for lot-tracked insumos. Lots come from the first filter entry with the
   * ficha's product; the state becomes informed only if a non-empty lot list results.
   */
  public void trataLoteInsumo(RegistroProducaoInsumo registroProducaoInsumo, FichaTecnicaProduto ficha, List<RegistroProducaoInsumo> listaFiltrarInsumo) {
    if (registroProducaoInsumo == null || ficha == null) {
      return;
    }
    if (registroProducaoInsumo.isPossuiLote()) {
      // Informa situação do lote como não informado
      // Se é uma substituição copia lotes já informados para o insumo substituto
      // Se possui lote informa que que é lote informado
      registroProducaoInsumo.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.LOTE_NAO_INFORMADO);
      Optional<RegistroProducaoInsumo> insumoOpcional;
      if (!Util.listNullOrEmpty(listaFiltrarInsumo)) {
        insumoOpcional = listaFiltrarInsumo.stream().filter(lfi -> ficha.getIdProduto().equals(lfi.getIdProduto())).findFirst();

        if (insumoOpcional.isPresent()) {
          registroProducaoInsumo.setLotes(insumoOpcional.get().getLotes());
        }
      }

      if (!Util.listNullOrEmpty(registroProducaoInsumo.getLotes())) {
        registroProducaoInsumo.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.LOTE_INFORMADO);
      }
    }
  }

  /**
   * Returns false for a null insumo. An insumo with its own technical sheet also cannot be
   * substituted when sub-item registration applies to it among the given items; otherwise it can.
   */
  public boolean podeSubstituirInsumo(RegistroProducaoInsumo insumo, List<RegistroProducaoItem> listaItens, Long idFilial) {
    boolean possoAlterar = (insumo != null);
    if (insumo != null) {
      List<FichaTecnicaProduto> listaFicha = FichaTecnicaProdutoCommonRN.getInstance().buscarListaPorIdProduto(insumo.getIdProduto(), idFilial, false);
      if (!Util.listNullOrEmpty(listaFicha)) {
        if (isRegistraProducaoSubItensProduziveis(insumo.getIdProduto(), listaItens, idFilial)) {
          possoAlterar = false;
        }
      }
    }
    return possoAlterar;
  }

  /**
   * True when a single item's product registers sub-items, or when, among several items, some
   * flagged item's full sheet structure contains the product. The loop stops at the first such
   * match.
   */
  private boolean isRegistraProducaoSubItensProduziveis(Long idProduto, List<RegistroProducaoItem> listaItens, Long idFilial) {
    boolean isPropriedadeNecessaria = false;
    if (!Util.listNullOrEmpty(listaItens)) {
      Produto produto;
      for (RegistroProducaoItem item : listaItens) {
        produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
        if (produto != null && produto.isRegistraProducaoSubItens()) {
          if (listaItens.size() == 1) {
            isPropriedadeNecessaria = true;
          } else {
            List<FichaTecnicaProduto> listaFicha = FichaTecnicaProdutoCommonRN.getInstance().buscarListaPorIdProdutoComEstrutura(produto.getId(), 0, idFilial, false);
            if (!Util.listNullOrEmpty(listaFicha)) {
              isPropriedadeNecessaria = listaFicha.stream().anyMatch(l -> l.getIdProduto().equals(idProduto));
            }
            if (isPropriedadeNecessaria) {
              break;
            }
          }
        }
      }
    }
    return isPropriedadeNecessaria;
  }

  /**
   * Busca o local de estoque para movimentação dos insumos: o informado na propriedade da filial ou,
   * quando não informado, o local de estoque de trabalho do usuário.<br>
   *
   * @param usuarioLogado
   *
   * @return 'idLocalEstoqueFicha'
   */
  public Long buscaLocalDeEstoqueMovimentacaoInsumos(Sessao usuarioLogado) {
    Long idLocalEstoqueFicha = null;
    // Returns null when the stock location feature is inactive.
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
      idLocalEstoqueFicha = PropriedadeRN.getInstance().getPropriedadeLong(usuarioLogado.getFilial(), 818);
      // A null or zero property falls back to the user's working location.
      if (Util.longNullOuZero(idLocalEstoqueFicha)) {
        idLocalEstoqueFicha = usuarioLogado.getUsuario().getIdLocalEstoqueTrabalho();
      }
    }
    return idLocalEstoqueFicha;
  }

  /**
   * Reloads the stored insumos of one item for display. Stock fields are zeroed rather than
   * queried, product data comes from value lookups, and lots are attached.
   */
  public List<RegistroProducaoInsumo> buscarInsumosPorItem(Long idRegistroProducaoItem) {
      List<RegistroProducaoInsumo> listInsumos = getDao().buscarInsumosPorItem(idRegistroProducaoItem);
      for (RegistroProducaoInsumo insumo : listInsumos) {
        Map<String, ?> mapProdutosInsumo = ProdutoRN.getInstance().buscarValoresPorID(insumo.getIdProduto(), "", "codigo", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        insumo.setSaldoEstoque(BigDecimal.ZERO);
        insumo.setQuantidadeDisponivel(BigDecimal.ZERO);
        insumo.setCodigoProduto((String) mapProdutosInsumo.get("codigo"));
        insumo.setDescricaoProduto((String) mapProdutosInsumo.get(XorStringDecoderB.decode("")));
        insumo.setUnidadeMedida((String) mapProdutosInsumo.get(XorStringDecoderB.decode("")));
        // Two decimal places is set first and then overwritten by the unit lookup result.
        insumo.setCasasDecimais(2);
        insumo.setCasasDecimais((Integer) UnidademedidaRN.getInstance().buscarValorPorID((Long) mapProdutosInsumo.get(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

        // For substituted insumos the stored product is shown as the new substitute, and the
        // original product's code and description are loaded separately.
        if (!Util.longNullOuZero(insumo.getIdProdutoSubstituido())) {
          insumo.setIdNovoProdutoSubstituto((Long) mapProdutosInsumo.get(""));
          insumo.setCodigoNovoProdutoSubstituto((String) mapProdutosInsumo.get("codigo"));
          insumo.setDescricaoNovoProdutoSubstituto((String) mapProdutosInsumo.get(XorStringDecoderB.decode("")));

          mapProdutosInsumo = ProdutoRN.getInstance().buscarValoresPorID(insumo.getIdProdutoSubstituido(), "codigo", XorStringDecoderB.decode(""));
          insumo.setCodigoProdutoSubstituido((String) mapProdutosInsumo.get("codigo"));
          insumo.setDescricaoProdutoSubstituido((String) mapProdutosInsumo.get(XorStringDecoderB.decode("")));
        }

        insumo.setLotes(RegistroProducaoInsumoLoteRN.getInstance().buscarListaPorIdInsumo(insumo.getId()));
      }
      return listInsumos;
  }

  /**
   * Returns only the requested columns of the item's insumos as maps, straight from the DAO.
   */
  public List<HashMap<String, ?>> buscarInsumosPorItem(Long idRegistroProducaoItem, List<ColunaSQL> colunas) {
      List<HashMap<String, ?>> listInsumos = getDao().buscarInsumosPorItem(idRegistroProducaoItem, colunas);
    return listInsumos;
  }

}
