/*
 * Business rules for customer-account items: saving, loading, pricing, grouping and validating
 * them. incluir and alterar first recalculate the item's discount, total and net value, then
 * persist it through the base class. After that they delete and reinsert its options, combinations
 * and observations, because those rows need the item id. Every lookup that returns full items
 * passes them through carregarDadosAdicionais, which attaches the child lists and the waiter's
 * name. Pricing combines quantity times unit price, option totals, and for combined items a unit
 * price chosen by a branch property.
 */
package evlarix.regranegocio;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import evlarix.dao.ContaClienteItemDAO;
import evlarix.helper.RateioItens;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemCombinacaoOpcional;
import evlarix.pojo.ContaClienteItemObs;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.pojo.TipoIntegracaoEvlarix;

import unnamed.XorStringDecoderB;

/**
 * Business-rule class for items, backed by a ContaClienteItemDAO; shared instances come from
 * getInstance rather than direct construction.
 */
public class ContaClienteItemRN extends ItemConsumoRN<ContaClienteItem, ContaClienteItemDAO> {

   public ContaClienteItemRN() {
      super(new ContaClienteItemDAO());
   }

   /**
    * Rejects a variation product whose Evlarix grade id is null or zero; an unknown product skips
    * this check. Hash and launch time are filled only when missing. Recalculation runs before
    * super.incluir so the stored totals are current. Children are written afterwards, linked
    * through contaClienteItem.getId().
    */
   @Override
   public Long incluir(ContaClienteItem contaClienteItem, Sessao sessao) throws UnicoMensagemUsuarioException {
      // Produto variante sem grade do Evlarix preenchida nao pode ser lancado
      final Produto produto = ProdutoRN.getInstance().buscarPorId(contaClienteItem.getIdProduto());
      if (produto != null && Util.longNullOuZero(produto.getIdGradeEvlarix()) && VariacaoRN.getInstance().isVariacao(contaClienteItem.getIdProduto())) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + contaClienteItem.getCodigoProduto() + XorStringDecoderB.decode("") + contaClienteItem.getNomeProduto() + XorStringDecoderB.decode(""));
      } else {
         if (contaClienteItem.getHash() == null) {
            contaClienteItem.setHash(UUID.randomUUID());
         }
         if (contaClienteItem.getDataHoraLancamento() == null) {
            contaClienteItem.setDataHoraLancamento(DataHoraFactory.getDataHora());
         }

         recalcularItem(contaClienteItem);
         final Long id = super.incluir(contaClienteItem, sessao);

         gravaOpcionais(sessao, contaClienteItem);

         // Combinations and top-level observations get id 0 and the item's id before
         // gravaCombinacao and gravaObservacoes reinsert them under this item.
         if (contaClienteItem.getCombinados() != null) {
            for (final ContaClienteItemCombinacao combinacao : contaClienteItem.getCombinados()) {
               combinacao.setId(0L);
               combinacao.setIdItem(contaClienteItem.getId());
            }
         }

         if (contaClienteItem.getObservacoes() != null) {
            for (final ContaClienteItemObs obs : contaClienteItem.getObservacoes()) {
               obs.setId(0L);
               obs.setIdItem(contaClienteItem.getId());
            }
         }

         gravaCombinacao(sessao, contaClienteItem);
         gravaObservacoes(sessao, contaClienteItem);
         return id;
      }
   }

   /**
    * carregarDadosAdicionais accepts null, so a hash with no match returns null without failing.
    */
   public ContaClienteItem buscarPorHash(UUID hash) {
      final ContaClienteItem byHash = getDao().buscarPorHash(hash);
      carregarDadosAdicionais(byHash);
      return byHash;
   }

   /**
    * Runs the same steps as incluir: recalculate, update the row, then rewrite options,
    * combinations and observations. After that it clears the account caches for the session's
    * branch.
    */
   @Override
   public void alterar(ContaClienteItem contaClienteItem, Sessao sessao) throws UnicoMensagemUsuarioException {
      recalcularItem(contaClienteItem);
      super.alterar(contaClienteItem, sessao);
      gravaOpcionais(sessao, contaClienteItem);
      gravaCombinacao(sessao, contaClienteItem);
      gravaObservacoes(sessao, contaClienteItem);
      ContaClienteRN.getInstance().limpaCaches(sessao.getIdFilial());
   }

   /**
    * The flag is set on the object in every case, but is persisted only when the item already has
    * a non-zero id. It uses super.alterar, so there is no recalculation, no child rewrite and no
    * cache clearing.
    */
   public void marcarComoPronto(ContaClienteItem contaClienteItem, Sessao sessao) throws UnicoMensagemUsuarioException {
      contaClienteItem.setProntoNaOp(true);
      if (!Util.longNullOuZero(contaClienteItem.getId())) {
         super.alterar(contaClienteItem, sessao);
      }
   }

   /**
    * Marks the whole current quantity as printed, along with the print hash. As in
    * marcarComoPronto, only an item that already has an id is updated, and only its own row.
    */
   public void marcarComoImpresso(ContaClienteItem contaClienteItem, int hashImpressao, Sessao sessao) throws UnicoMensagemUsuarioException {
      contaClienteItem.setQuantidadeImpressa(contaClienteItem.getQuantidade());
      contaClienteItem.setHashImpressao(hashImpressao);
      if (!Util.longNullOuZero(contaClienteItem.getId())) {
         super.alterar(contaClienteItem, sessao);
      }
   }

   /**
    * Items launched automatically keep their stored values. For non-kit items without a manual
    * discount, descontoPromocao becomes descontoUnitario × quantidade at two places, rounded
    * half-even; for example 0.335 × 3 = 1.005 gives 1.00. Kit items and manual discounts keep
    * their existing discount. valorLiquido is always total minus that discount, e.g. 10.00 − 1.00
    * = 9.00.
    */
   public void recalcularItem(ContaClienteItem contaClienteItem) {
      if (!contaClienteItem.isLancamentoAutomatico()) {
         if (contaClienteItem.getKit().equals(TipoKit.SEM_KIT.getId()) && !contaClienteItem.isDescontoManual()) {
            contaClienteItem.setDescontoPromocao(contaClienteItem.getDescontoUnitario().multiply(contaClienteItem.getQuantidade()).setScale(2, BigDecimal.ROUND_HALF_EVEN));
         }

         contaClienteItem.setValorTotal(getValorTotalItem(contaClienteItem));
         contaClienteItem.setValorLiquido(contaClienteItem.getValorTotal().subtract(contaClienteItem.getDescontoPromocao()));
      }
   }

   /**
    * Deletes every combination of the item first, then inserts each one again together with its
    * options. A null list therefore leaves the item with no combinations.
    */
   private void gravaCombinacao(Sessao sessao, ContaClienteItem contaClienteItem) throws UnicoMensagemUsuarioException {
      // remove as combinacoes
      ContaClienteItemCombinacaoRN.getInstance().excluirPorItem(sessao, contaClienteItem.getId());

      List<ContaClienteItemCombinacao> combinados = contaClienteItem.getCombinados();
      if (combinados != null) {
         for (ContaClienteItemCombinacao itemCombinado : combinados) {

            itemCombinado.setIdItem(contaClienteItem.getId());

            ContaClienteItemCombinacaoRN.getInstance().incluir(itemCombinado, sessao);

            ContaClienteItemCombinacaoRN.getInstance().gravaOpcionais(sessao, itemCombinado);

            // Each observation of a combination is linked to the combination's new id. It is
            // inserted when its id is null and updated otherwise, so an id of 0 goes to alterar.
            if (!Util.listNullOrEmpty(itemCombinado.getObservacoes())) {
               for (ContaClienteItemObs obs : itemCombinado.getObservacoes()) {
                  obs.setIdItemCombinacao(itemCombinado.getId());
                  if (obs.getId() == null) {
                     ContaClienteItemObsRN.getInstance().incluir(obs, sessao);
                  } else {
                     ContaClienteItemObsRN.getInstance().alterar(obs, sessao);
                  }
               }
            }
         }
      }
   }

   /**
    * Delete-and-reinsert of the item's own observations; getObservacoes must not be null, since it
    * is iterated directly.
    */
   private void gravaObservacoes(Sessao sessao, ContaClienteItem contaClienteItem) throws UnicoMensagemUsuarioException {
      ContaClienteItemObsRN.getInstance().excluirPorItem(sessao, contaClienteItem.getId());

      for (ContaClienteItemObs obs : contaClienteItem.getObservacoes()) {
         obs.setIdItem(contaClienteItem.getId());
         ContaClienteItemObsRN.getInstance().incluir(obs, sessao);
      }
   }

   /**
    * Delete-and-reinsert of options: the COM list first, then the SEM list, both written under the
    * item id. Neither list may be null.
    */
   private void gravaOpcionais(Sessao sessao, ContaClienteItem contaClienteItem) throws UnicoMensagemUsuarioException {
      ContaClienteItemOpcionalRN.getInstance().excluirPorItem(sessao, contaClienteItem.getId());

      for (ContaClienteItemOpcional oc : contaClienteItem.getOpcionaisTipoCom()) {
         oc.setIdItem(contaClienteItem.getId());
         ContaClienteItemOpcionalRN.getInstance().incluir(oc, sessao);
      }

      for (ContaClienteItemOpcional oc : contaClienteItem.getOpcionaisTipoSem()) {
         oc.setIdItem(contaClienteItem.getId());
         ContaClienteItemOpcionalRN.getInstance().incluir(oc, sessao);
      }
   }

   /**
    * Only validation types 0 and 5 are checked. Each requires a non-zero account, product and unit
    * of measure, and each missing field has its own message.
    */
   @Override
   public void validarObjeto(int tipoValidacao, ContaClienteItem contaClienteItem, Sessao sessao) throws UnicoMensagemUsuarioException {
      if (tipoValidacao == 0 || tipoValidacao == 5) {
         if (Util.longNullOuZero(contaClienteItem.getIdContaCliente()))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

         if (Util.longNullOuZero(contaClienteItem.getIdProduto()))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

         if (Util.longNullOuZero(contaClienteItem.getIdUnidadeMedida()))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }
   }

   @Override
   public ContaClienteItem buscarPorId(Long id) {
      ContaClienteItem contaClienteItem = super.buscarPorId(id);
      carregarDadosAdicionais(contaClienteItem);
      return contaClienteItem;
   }

   /**
    * Static and null-safe. It loads COM options, SEM options, combinations and observations by
    * item id, and replaces an item list only when the query returned non-null. Each call runs
    * several queries, plus one per SEM option when property 451 is on.
    */
   public static void carregarDadosAdicionais(ContaClienteItem contaClienteItem) {
      if (contaClienteItem != null) {
         List<ContaClienteItemOpcional> listaOpCom = ContaClienteItemOpcionalRN.getInstance().buscaPorItem(contaClienteItem.getId(), EnumComSem.COM);
         List<ContaClienteItemOpcional> listaOpSem = ContaClienteItemOpcionalRN.getInstance().buscaPorItem(contaClienteItem.getId(), EnumComSem.SEM);
         List<ContaClienteItemCombinacao> listaCombinacao = ContaClienteItemCombinacaoRN.getInstance().buscaPorItem(contaClienteItem.getId());
         List<ContaClienteItemObs> listaObservacoes = ContaClienteItemObsRN.getInstance().buscarPorItem(contaClienteItem.getId());

         if (listaOpCom != null) {
            contaClienteItem.setOpcionaisTipoCom(listaOpCom);
         }
         if (listaOpSem != null) {
            // The boolean branch property 451 is read from the SessaoUtil session, not from a
            // parameter. When it is true, each SEM option's quantidadeMaxima is taken from the
            // product's technical sheet for that option. It is zero when no sheet exists or the
            // sheet quantity is zero or null.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(SessaoUtil.getSessao().getFilial(), 451)){
               listaOpSem.forEach(e -> {
                  FichaTecnicaProduto buscaFichaPorProduto = FichaTecnicaProdutoRN
                          .getInstance().buscaFichaPorProduto(contaClienteItem.getIdProduto(), e.getIdOpcional());
                  e.setQuantidadeMaxima(buscaFichaPorProduto != null && !Util.bigDecimalNullOrZero(buscaFichaPorProduto.getQuantidade()) ? buscaFichaPorProduto.getQuantidade() : BigDecimal.ZERO);
               });
            }
            contaClienteItem.setOpcionaisTipoSem(listaOpSem);
         }
         if (listaCombinacao != null) {
            contaClienteItem.setCombinados(listaCombinacao);
         }
         if (listaObservacoes != null) {
            contaClienteItem.setObservacoes(listaObservacoes);
         }

         // The waiter comes from the item itself, or else from the owning account. The name is set
         // only when the entity lookup finds it.
         Long idGarcom = contaClienteItem.getIdGarcom();
         if (Util.longNullOuZero(idGarcom)) {
            ContaCliente c = ContaClienteRN.getInstance().buscarPorId(contaClienteItem.getIdContaCliente());
            if (c != null) {
               idGarcom = c.getIdGarcom();
            }
         }

         if (!Util.longNullOuZero(idGarcom)) {
            Entidade garcom = EntidadeRN.getInstance().buscarPorId(idGarcom);
            if (garcom != null) {
               contaClienteItem.setNomeGarcom(garcom.getNome());
            }
         }
      }
   }

   /**
    * Loads the quick list for the account, then enriches each item, which costs a set of queries
    * per item.
    */
   public List<ContaClienteItem> buscarListaPorConta(Long idConta) {
      List<ContaClienteItem> listaContaClienteItem = getDao().buscarListaRapidaPorConta(idConta);
      for (ContaClienteItem contaClienteItem : listaContaClienteItem) {
    	  carregarDadosAdicionais(contaClienteItem);
      }
      return listaContaClienteItem;
   }
   
   /**
    * Returns rotation items without the child lists or waiter name.
    */
   public List<ContaClienteItem> buscarItensRodizio(Long idConta) {
      return getDao().buscarItensRodizio(idConta);
   }

   /**
    * Shared instance taken from PoolRegraNegocio instead of a new object.
    */
   public static ContaClienteItemRN getInstance() {
      return ((PoolRegraNegocio.getInstance()).getRegraNegocio(ContaClienteItemRN.class));
   }

   public BigDecimal buscaQuantidadeEmAberto(Long idProduto, UUID hash) {
      return getDao().buscaQuantidadeEmAberto(idProduto, hash);
   }

   public List<HashMap<String, Object>> buscaMesasEmAberto(Long idFilial) {
      return getDao().buscaMesasEmAberto(idFilial);
   }

   /**
    * Both null arguments mean all COM and SEM options, with no name collection and without
    * skipping options that have a portion.
    */
   BigDecimal getValorTotalOpcionais(ContaClienteItem item) {
      return getValorTotalOpcionais(item, null, null);
   }

   public BigDecimal getValorTotalOpcionais(ContaClienteItem item, EnumComSem tipo, Set<String> opcionaisMarcados) {
      return getValorTotalOpcionais(item, tipo, false, opcionaisMarcados);
   }

   /**
    * Adds the item's options to each combination's options, then applies the unit-of-measure rule
    * through multiplicarQuantidadeOpcional. If the unit is not found, the raw sum is returned.
    * getCombinados must not be null.
    */
   private BigDecimal getValorTotalOpcionais(ContaClienteItem item, EnumComSem tipo, boolean ignoreComPorcao, Set<String> opcionaisMarcados) {
      BigDecimal result = somarValorOpcionais(item, tipo, ignoreComPorcao, opcionaisMarcados);
      for (ContaClienteItemCombinacao combinado : item.getCombinados()) {
         result = result.add(somarValorOpcionais(combinado, tipo, ignoreComPorcao));
      }
      final Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(item.getIdUnidadeMedida());
      if (unidadeMedida != null) {
         return multiplicarQuantidadeOpcional(unidadeMedida.getCodigo(), result, item.getQuantidade());
      }
      return result;
   }

   /**
    * For one fixed unit code the option value is multiplied by the item quantity; for any other
    * code it counts once per item. For example, options of 2.00 with quantity 3 give 6.00 in the
    * first case and 2.00 otherwise.
    */
   public static BigDecimal multiplicarQuantidadeOpcional(String codigoUnidadeMedida, BigDecimal valorOpcional, BigDecimal quantidadeItem) {
      if (XorStringDecoderB.decode("").equals(codigoUnidadeMedida)) {
         return valorOpcional.multiply(quantidadeItem);
      } else {
         return valorOpcional;
      }
   }

   /**
    * Quantity × unit price at two places. It truncates when truncarPreco is set and rounds
    * half-even otherwise; for example 1.5 × 3.33 = 4.995 gives 4.99 truncated and 5.00 rounded.
    */
   public BigDecimal getValorBrutoItem(ContaClienteItem item) {
      BigDecimal preco = item.getPrecoUnitario();
      int modo = BigDecimal.ROUND_HALF_EVEN;
      if (item.isTruncarPreco()) {
         modo = BigDecimal.ROUND_DOWN;
      }
      return item.getQuantidade().multiply(preco).setScale(2, modo);
   }

   /**
    * Gross value plus option totals; recalcularItem stores this as valorTotal.
    */
   public BigDecimal getValorTotalItem(ContaClienteItem item) {
      BigDecimal valorBrutoItem = getValorBrutoItem(item);
      return valorBrutoItem.add(getValorTotalOpcionais(item));
   }

   /**
    * Does nothing without a client, without a discount record, or when the record's per-unit value
    * is at least the product value. A percentage is applied to valorTotal with two places;
    * otherwise the per-unit value is multiplied by quantity, e.g. 2.00 × 3 = 6.00. Marking the
    * discount manual stops recalcularItem from overwriting it.
    */
   void aplicarDescontoPorCliente(ContaClienteItem contaClienteItem, Long idCliente) {
      if (Util.longNullOuZero(idCliente)) {
         return;
      }
      EntidadeDesconto descontoProduto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(idCliente, contaClienteItem.getIdProduto());
      if (descontoProduto == null || descontoProduto.getValorDesconto().compareTo(contaClienteItem.getValorProduto()) >= 0) {
         return;
      }
      BigDecimal valorDesconto = BigDecimal.ZERO;
      // se houver percentual, aplica o desconto sobre o valor total do item, caso contrario desconta o valor definido por unidade
      if (!Util.bigDecimalNullOrZero(descontoProduto.getPercentualDesconto())) {
         valorDesconto = Util.valorDesconto(contaClienteItem.getValorTotal(), descontoProduto.getPercentualDesconto(), 2);
      } else {
         valorDesconto = descontoProduto.getValorDesconto().multiply(contaClienteItem.getQuantidade());
      }
      contaClienteItem.setDescontoManual(true);
      contaClienteItem.setDescontoPromocao(valorDesconto);
   }

   /**
    * Demonstration items are priced at 0.99. Otherwise the promotional price is used when it is
    * above zero, else the regular price. When no price record exists the result is zero.
    */
   public BigDecimal getPrecoUnitarioDoProduto(ConsultaPrecoProduto cppItem, boolean demostracao) {
      BigDecimal valor = BigDecimal.ZERO;
      if (demostracao) {
         valor = BigDecimal.valueOf(0.99);
      } else {
         final ProdutoPreco menorPreco = ProdutoCommonRN.getInstance().getPreco(cppItem);
         if (menorPreco != null) {
            if (menorPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
               valor = menorPreco.getPrecoPromocao();
            } else {
               valor = menorPreco.getPreco();
            }
         }
      }
      return valor;
   }

   /**
    * The integer branch property 1000054 selects the mode. Mode 0 takes the highest price among
    * the combined products, e.g. 30 and 40 give 40. Mode 1 uses a quantity-weighted average. Any
    * other mode sets the price to zero. Every lookup uses the account item's pauta.
    */
   public void calcularPrecoUnitarioCombinado(ContaClienteItem contaClienteItem, Sessao sessao) throws UnicoMensagemUsuarioException {
      BigDecimal precoUnitario = BigDecimal.ZERO;
      int modoCalculo = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 1000054);
      switch (modoCalculo) {
         case 0:
            for (final ContaClienteItemCombinacao ccic : contaClienteItem.getCombinados()) {
               Long pauta = contaClienteItem.getPauta();
               final BigDecimal precoItem = getPrecoUnitarioDoProduto(new ConsultaPrecoProduto(sessao.getFilial(),  ccic.getIdProduto(),pauta),ccic.isDemonstracao());
               if (precoItem != null) {
                  precoUnitario = precoUnitario.max(precoItem);
               }
            }
            contaClienteItem.setPrecoUnitario(precoUnitario);
            break;
         // Mode 1 throws when the total quantity is zero or less. Entries marked naoContarNaFracao
         // add no price. Each weight is qtd/total computed as a double; for example qtd 1 at 30
         // and qtd 1 at 40 with total 2 give 15 + 20 = 35.00. Rounding to two places happens only
         // after summing.
         case 1:
            int quantidadeCombinadoTotal = ContaClienteItemCombinacaoRN.getQuantidadeTotal(contaClienteItem.getCombinados());
            if (quantidadeCombinadoTotal <= 0) {
               throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            for (final ContaClienteItemCombinacao ccic : contaClienteItem.getCombinados()) {
               if (ccic.isNaoContarNaFracao()) {
                  continue;
               }

               Long pauta = contaClienteItem.getPauta();
               final BigDecimal precoItem = getPrecoUnitarioDoProduto(new ConsultaPrecoProduto(sessao.getFilial(),  ccic.getIdProduto(),pauta), ccic.isDemonstracao());
               if (precoItem != null) {
                  double porcentagemItem = (double) ccic.getQtd() / quantidadeCombinadoTotal;
                  precoUnitario = precoUnitario.add(precoItem.multiply(new BigDecimal(porcentagemItem)));
               }
            }
            precoUnitario = precoUnitario.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            contaClienteItem.setPrecoUnitario(precoUnitario);
            break;
         default:
            contaClienteItem.setPrecoUnitario(precoUnitario);
            break;
      }
   }

   /**
    * A null tipo sums both COM and SEM options. With ignoreComPorcao, options with a non-zero
    * portion are skipped. The names of options with a non-zero value are added to the given set,
    * so repeated names appear once.
    */
   private static BigDecimal somarValorOpcionais(ContaClienteItem contaClienteItem, EnumComSem tipo, boolean ignoreComPorcao, Set<String> opcionaisMarcados) {
      BigDecimal valorOpcionais = BigDecimal.ZERO;

      if (tipo == null || tipo == EnumComSem.COM) {
         for (ContaClienteItemOpcional opcional : contaClienteItem.getOpcionaisTipoCom()) {
            if (ignoreComPorcao && !Util.bigDecimalNullOrZero(opcional.getPorcao())) {
               continue;
            }
            valorOpcionais = valorOpcionais.add(opcional.getValorTotal());
            if (opcionaisMarcados != null && !Util.bigDecimalNullOrZero(opcional.getValorTotal())) {
               opcionaisMarcados.add(opcional.getNome());
            }
         }
      }

      if (tipo == null || tipo == EnumComSem.SEM) {
         for (ContaClienteItemOpcional opcional : contaClienteItem.getOpcionaisTipoSem()) {
            if (ignoreComPorcao && !Util.bigDecimalNullOrZero(opcional.getPorcao())) {
               continue;
            }
            valorOpcionais = valorOpcionais.add(opcional.getValorTotal());
            if (opcionaisMarcados != null && !Util.bigDecimalNullOrZero(opcional.getValorTotal())) {
               opcionaisMarcados.add(opcional.getNome());
            }
         }
      }

      return valorOpcionais;
   }

   /**
    * Same filtering as the item version, but each value comes from calcularValorTotal of the
    * combination option, and no names are collected.
    */
   private static BigDecimal somarValorOpcionais(ContaClienteItemCombinacao contaClienteItemCombinacao, EnumComSem tipo, boolean ignoreComPorcao) {
      BigDecimal valorOpcionais = BigDecimal.ZERO;
      if (tipo == null || tipo == EnumComSem.COM) {
         for (ContaClienteItemCombinacaoOpcional opcional : contaClienteItemCombinacao.getOpcionaisTipoCom()) {
            if (ignoreComPorcao && !Util.bigDecimalNullOrZero(opcional.getPorcao())) {
               continue;
            }
            valorOpcionais = valorOpcionais.add(ContaClienteItemCombinacaoOpcionalRN.getInstance().calcularValorTotal(opcional));
         }
      }
      if (tipo == null || tipo == EnumComSem.SEM) {
         for (ContaClienteItemCombinacaoOpcional opcional : contaClienteItemCombinacao.getOpcionaisTipoSem()) {
            if (ignoreComPorcao && !Util.bigDecimalNullOrZero(opcional.getPorcao())) {
               continue;
            }
            valorOpcionais = valorOpcionais.add(ContaClienteItemCombinacaoOpcionalRN.getInstance().calcularValorTotal(opcional));
         }
      }
      return valorOpcionais;
   }

   /**
    * Delegates the cascading delete of the item to the DAO.
    */
   public void exclusaoEmCascata(Sessao sessao, ContaClienteItem itemSelecionado) {
      getDao().exclusaoEmCascata(sessao, itemSelecionado);
   }

   /**
    * Delegates deletion of the account's entries, for the given transfer id, to the DAO.
    */
   public void excluirLancamentosPorConta(Sessao sessao, Long idConta, Long idTransferencia) {
      getDao().excluirLancamentosPorConta(sessao, idConta, idTransferencia);
   }

   /**
    * Items of the production order, each enriched with child lists and waiter name.
    */
   public List<ContaClienteItem> buscarListaPorHashOp(UUID hashOp) {
      List<ContaClienteItem> result = getDao().buscarListaPorHashOp(hashOp);
      for (ContaClienteItem item : result) {
         carregarDadosAdicionais(item);
      }
      return result;
   }

   /**
    * Delivered items are removed before enrichment, so no queries run for them.
    */
   public List<ContaClienteItem> buscarListaTodosPorHashOp(UUID hashOp) {
      List<ContaClienteItem> result = getDao().buscarListaTodosPorHashOp(hashOp);
      result.removeIf(ContaClienteItem::isEntregue);

      for (ContaClienteItem contaClienteItem : result) {
    	  carregarDadosAdicionais(contaClienteItem);
      }
      return result;
   }

   /**
    * Kit components for the order and product, enriched like the other list lookups.
    */
   public List<ContaClienteItem> buscarItensDoKit(UUID hashOp, Long idProduto) {
      List<ContaClienteItem> result = getDao().buscarItensDoKit(hashOp, idProduto);
      for (ContaClienteItem item : result) {
    	  carregarDadosAdicionais(item);
      }
      return result;
   }

   /**
    * The open quantities per product come straight from the DAO, keyed by product id.
    */
   public Map<Long, BigDecimal> buscaQuantidadeEmAbertoMobile(Long... prodIds) {
      return getDao().buscaQuantidadeEmAbertoMobile(prodIds);
   }

   /**
    * Returns the row as the DAO loads it, without child lists.
    */
   public ContaClienteItem buscarCouvertArtistico(Long idContaCliente) {
      return getDao().buscarCouvertArtistico(idContaCliente);
   }

   /**
    * Same as the cover-charge lookup: no enrichment.
    */
   public ContaClienteItem buscarTaxaServico(Long idContaCliente) {
      return getDao().buscarTaxaServico(idContaCliente);
   }

	/**
	 * Reloads the account's items and, when agrupar is true, merges simple lines. agrupar must not
	 * be null because it is unboxed. Otherwise the loaded list is returned as is.
	 */
	public List<ContaClienteItem> agruparItens(ContaCliente contaCliente, Boolean agrupar) {
		Map<String, Integer> mapCodigoItem = new HashMap<>();
		List<ContaClienteItem> itensLidos = getInstance().buscarListaPorConta(contaCliente.getId());
		List<ContaClienteItem> itensAjustados = new ArrayList<>(itensLidos.size());

		if (agrupar) {
			for (ContaClienteItem item : itensLidos) {
				// Cancelled items, items with options or combinations, transferred items, kit
				// items, and items whose unit code differs from one fixed code (case-insensitive)
				// are never merged.
				if(item.isCancelado()) {
					itensAjustados.add(item);
					continue;
				}
				if (!item.getOpcionaisTipoCom().isEmpty() || !item.getOpcionaisTipoSem().isEmpty()) {
					itensAjustados.add(item);
					continue;
				}
				if(!item.getCombinados().isEmpty()) {
					itensAjustados.add(item);
					continue;
				}
				if (item.getNumeroContaTransferida().longValue() != 0) {
					itensAjustados.add(item);
					continue;
				}
				if (item.getKit().compareTo(TipoKit.SEM_KIT.getId()) != 0) {
					itensAjustados.add(item);
					continue;
				}
				if (!UnidademedidaRN.getInstance().buscarPorId(item.getIdUnidadeMedida()).getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
					itensAjustados.add(item);
					continue;
				}

				// The map keeps the list position of the first line for each product code. Later
				// lines with the same price and unit add their quantity, total and discount into
				// it; for example 2 × 5.00 plus 1 × 5.00 become quantity 3 and total 15.00. A line
				// with a different price is appended separately, and the map still points to the
				// first line.
				final String codigoProduto = item.getCodigoProduto();
				if (!mapCodigoItem.containsKey(codigoProduto)) {
					mapCodigoItem.put(codigoProduto, itensAjustados.size());
					itensAjustados.add(item);
				} else {
					final ContaClienteItem itemLido = itensAjustados.get(mapCodigoItem.get(codigoProduto));
					// somente agrupar itens que tenham mesmo preco unitario e mesma unidade medida
					if (itemLido.getPrecoUnitario().equals(item.getPrecoUnitario())
							&& itemLido.getIdUnidadeMedida().equals(item.getIdUnidadeMedida())) {
						itemLido.setQuantidade(itemLido.getQuantidade().add(item.getQuantidade()));
						itemLido.setValorTotal(itemLido.getValorTotal().add(item.getValorTotal()));
						itemLido.setDescontoPromocao(itemLido.getDescontoPromocao().add(item.getDescontoPromocao()));
					} else {
						itensAjustados.add(item);
					}

				}
			}
		} else {
			itensAjustados = itensLidos;
		}

		return itensAjustados;
	}

	/**
	 * Checks against the item's own quantity.
	 */
	public void validarAcrescimoMaximoPermitido(ContaClienteItem item) throws UnicoMensagemUsuarioException {
		validarAcrescimoMaximoPermitido(item, item.getQuantidade());
	}

	/**
	 * Options with a portion are ignored here. The item is rejected when the remaining options
	 * reach or exceed price × quantity, e.g. price 10.00, quantity 1, options 10.00. Rotation
	 * items are exempt.
	 */
	public void validarAcrescimoMaximoPermitido(ContaClienteItem item, BigDecimal quantidade) throws UnicoMensagemUsuarioException {
	    final BigDecimal totalOpcional = getValorTotalOpcionais(item, null, true, null);
		if (totalOpcional.compareTo(item.getPrecoUnitario().multiply(quantidade)) >= 0 && item.getTipoRodizio() != TipoProdutoRodizio.ITEM_RODIZIO) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	/**
	 * RateioItens spreads the service charge over the items. Each item is then saved through the
	 * full alterar, which recalculates it, rewrites its children and clears the caches once per
	 * item.
	 */
	public void ratearTaxaServico(List<ContaClienteItem> itens, BigDecimal taxaServico, Sessao sessao) throws UnicoMensagemUsuarioException {
		RateioItens rateio = new RateioItens();
		rateio.ratear(RateioItens.TipoValorRatear.TAXA_SERVICO, itens, taxaServico);
		for (ContaClienteItem contaClienteItem : itens) {
			getInstance().alterar(contaClienteItem, sessao);
    	}
	}

	/**
	 * Quantity of the product code sold within the given account and order, from the DAO.
	 */
	public BigDecimal buscaQuantidadeProdutoVendidaNaConta(String codigoProduto, UUID hashConta, UUID hashOrdem) {
		return getDao().buscaQuantidadeProdutoVendidaNaConta(codigoProduto, hashConta, hashOrdem);
	}

	/**
	 * A missing launch time is filled with the branch-specific clock before incluir can apply its
	 * default. An id that is null or zero means insert; otherwise the item is updated and keeps
	 * its id.
	 */
	public Long alteraOuCriaContaClienteItem(ContaClienteItem contaClienteItem, Sessao sessao) throws UnicoMensagemUsuarioException {
		if (contaClienteItem.getDataHoraLancamento() == null) {
			contaClienteItem.setDataHoraLancamento(DataHoraFactory.getDataHora(sessao.getIdFilial()));
		}
		if (Util.longNullOuZero(contaClienteItem.getId())) {
			return this.incluir(contaClienteItem, sessao);
		} else {
			this.alterar(contaClienteItem, sessao);
			return contaClienteItem.getId();
		}
	}

	/**
	 * Only unconfirmed items are flagged and saved; items already confirmed are neither changed
	 * nor written.
	 */
	public void confirmarItensNaoConfirmados(List<ContaClienteItem> itens, Sessao sessao) throws UnicoMensagemUsuarioException {
		for (ContaClienteItem contaClienteItem : itens) {
			if (!contaClienteItem.isConfirmado()) {
				contaClienteItem.setConfirmado(true);
				alterar(contaClienteItem, sessao);
			}
		}
	}

	/**
	 * Finds the account id for an integration order id and integration type.
	 */
	public Long buscarIdContaPorOrderIdIntegracao(String idOrderIntegracao, TipoIntegracaoEvlarix tipoIntegracao) {
		return getDao().buscarIdContaPorOrderIdIntegracao(idOrderIntegracao, tipoIntegracao);
	}

	/**
	 * Price × quantity − discount at two places with ROUND_FLOOR, which rounds toward negative
	 * infinity: 3 × 2.555 = 7.665 gives 7.66, and −0.001 gives −0.01. Below the fixed minimum it
	 * throws, unless the item is a rotation item.
	 */
	public BigDecimal calcularValidarPrecoTotal(BigDecimal precoUnitario, BigDecimal quantidade, BigDecimal valorDesconto, TipoProdutoRodizio tipoItemRodizio)
			throws UnicoMensagemUsuarioException {
		final BigDecimal resultado = precoUnitario.multiply(quantidade).subtract(valorDesconto).setScale(2, BigDecimal.ROUND_FLOOR);
		if (resultado.compareTo(new BigDecimal(XorStringDecoderB.decode(""))) < 0 && tipoItemRodizio != TipoProdutoRodizio.ITEM_RODIZIO) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return resultado;
	}
	
	/**
	 * Whether any account item references the product, as answered by the DAO.
	 */
	public boolean isProdutoSendoUtilizado(Long idProduto) {
		return getDao().isProdutoSendoUtilizado(idProduto);
	}

	/**
	 * Integration order ids recorded on the account identified by its hash.
	 */
	public List<String> buscarOrderIdsIntegracao(UUID hashConta) {
		return getDao().buscarOrderIdsIntegracao(hashConta);
	}

	/**
	 * Rotation limit for the product on the account, from the DAO.
	 */
	public BigDecimal buscarLimiteItemRodizio(Long idConta, Long idProduto) {
		return getDao().buscarLimiteItemRodizio(idConta, idProduto);
	}

    /**
     * Whether the account has a rotation entry covering the product.
     */
    public boolean existeRodizioParaItem(Long idConta, Long idProduto) {
	    return getDao().existeRodizioParaItem(idConta, idProduto);
    }

    /**
     * Ready items of the production order for mobile use, returned without enrichment.
     */
    public List<ContaClienteItem> buscarListaPorHashOpProntaMobile(UUID hashOp) {
       return getDao().buscarListaPorHashOpProntaMobile(hashOp);
    }
}
