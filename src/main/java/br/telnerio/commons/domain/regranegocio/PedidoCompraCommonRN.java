/*
 * Holds the business rules for purchase orders. It saves an order with its items, derives the
 * order status from item balances, and validates the supplier, items, unit prices and freight
 * total. It also merges several open or partial orders into one new order, spreads a value over
 * items in proportion to their taxable totals, marks orders as invoiced, and builds the grid and
 * user messages. Writes go through gravar: on insert it saves the header first and then the items
 * under the new id, and on update it compares stored items with submitted ones. Per-item work is
 * delegated to PedidoCompraItemCommonRN. mesclarPedidos chains validarPedidos, calculaRateioValor,
 * tax calculation and gravar, then links the source orders to the merged one.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.ComparadorPOJO;
import br.telnerio.commons.core.util.ResultadoComparacaoPOJO;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PedidoCompraCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusPedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Binds the generic rules base to PedidoCompra and its DAO; buscarPorId, alterar, excluir, gravar,
 * validarObjeto and clonar used below are inherited from AbstractRegraNegocio.
 */
public class PedidoCompraCommonRN extends AbstractRegraNegocio<PedidoCompra, PedidoCompraCommonDAO> {

    /**
     * Creates its own DAO instance.
     */
    public PedidoCompraCommonRN() {
        super(new PedidoCompraCommonDAO());
    }

    /**
     * Lets a caller supply the DAO instance instead of creating one.
     */
    public PedidoCompraCommonRN(PedidoCompraCommonDAO dao) {
        super(dao);
    }
    
    /**
     * Loads the order and delegates with no extra note; if the lookup yields null, the overload
     * below changes nothing.
     */
    public void alterarStatusPedidoCompra(Sessao sessao, Long idPedidoCompra, StatusPedidoCompra status, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        PedidoCompra pedidoCompra = buscarPorId(idPedidoCompra);
        this.alterarStatusPedidoCompra(sessao, pedidoCompra, status, idNotaFiscal, null);
    }
    
    /**
     * Overwrites both status and invoice id, so passing null for idNotaFiscal clears any previous
     * link, then persists through alterar. The extra note is placed before the existing
     * observation with a newline, so the newest note comes first; for example "A" over "B" gives
     * "A\nB".
     */
    public void alterarStatusPedidoCompra(Sessao sessao, PedidoCompra pedidoCompra, StatusPedidoCompra status, Long idNotaFiscal, String observacaoAdicional) throws UnicoMensagemUsuarioException {
        if (pedidoCompra != null) {
            pedidoCompra.setStatus(status);
            pedidoCompra.setIdNotaFiscal(idNotaFiscal);
            if (!Util.stringNullOrEmpty(observacaoAdicional)) {
                pedidoCompra.setObservacao(observacaoAdicional + "\n" + pedidoCompra.getObservacao());
            }
            this.alterar(pedidoCompra, sessao);
        }
    }
    
    /**
     * Método para atualizar o status do pedido
     *
     * @param idPedidoCompra id do pedido de compra
     * @throws UnicoMensagemUsuarioException e
     */
    public void atualizaStatusPedidoCompra(Sessao sessao, Long idPedidoCompra) throws UnicoMensagemUsuarioException {

        // Both totals start at zero, so a null or empty item list leaves saldoTotal at zero and
        // the order ends up FECHADO.
        BigDecimal quantidadeTotal = BigDecimal.ZERO;
        BigDecimal saldoTotal = BigDecimal.ZERO;
        List<PedidoCompraItem> listaItens = PedidoCompraItemCommonRN.getInstance().buscarListaPorIdPedidoCompra(idPedidoCompra);

        if (listaItens != null) {
            for (PedidoCompraItem pp : listaItens) {
                // Quantity is scaled by the item's conversion factor before summing, and this
                // converted total is what the status rules compare with the summed balances. For
                // example, 2 units with factor 12 count as 24.
                BigDecimal quantidadePedido = pp.getQuantidade().multiply(pp.getFatorConversao());
                BigDecimal saldoPedido = PedidoCompraItemCommonRN.getInstance().buscaSaldoItemPedido(pp.getId());
                
                quantidadeTotal = quantidadeTotal.add(quantidadePedido);
                saldoTotal = saldoTotal.add(saldoPedido);
            }
        }

        // Status rules. All balances summing to zero gives FECHADO. A balance equal to the ordered
        // total (nothing consumed) keeps ABERTO. Any other balance gives PARCIAL. With 24 ordered:
        // balance 24 stays ABERTO, 10 gives PARCIAL, and 0 gives FECHADO.
        StatusPedidoCompra statusPedido = StatusPedidoCompra.ABERTO;
        if (saldoTotal.compareTo(BigDecimal.ZERO) == 0) {
            statusPedido = StatusPedidoCompra.FECHADO;
        } else {
            if (quantidadeTotal.compareTo(saldoTotal) != 0) {
                statusPedido = StatusPedidoCompra.PARCIAL;
            }
        }

        // Uses the id overload, so the order is reloaded before saving and its invoice id is set
        // to null.
        this.alterarStatusPedidoCompra(sessao, idPedidoCompra, statusPedido, null);
    }

    @Override
    public void excluir(PedidoCompra obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Garante que a exclusão seja feita dentro de uma transação
        verificaInicioTransacao();
        // gravar with operation 2 reaches this after the order's items have been deleted.
        super.excluir(obj, sessao);
    }

    @Override
    public GridControler<?> getGrid(Sessao sessao) {
        // Columns are added in display order; widths are the numeric arguments.
        List<ColunaSQL> colunas = new ArrayList<>();
        // This first column is created with width 0 and a false flag, unlike the visible-width
        // columns after it.
        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        ColunaSQL colunaValor = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true);
        // Marks the value column to be totalled by the grid.
        colunaValor.setTotalizar(true);
        colunas.add(colunaValor);
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        ColunaSQL colunaStatus = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false);
        // The status column keeps its raw enum value instead of having it converted by the grid.
        colunaStatus.setNaoAlterarValorEnum(true);
        colunas.add(colunaStatus);
        GridControler<PedidoCompra> myGrid = new GridControler<>(sessao, this, colunas);
        // Checkboxes let several rows be selected at once.
        myGrid.setUsarCheckbox(true);
        myGrid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        return myGrid;
    }

    @Override
    public void validarObjeto(int tipoOperacao, PedidoCompra pedidoCompra, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A supplier is required for every operation type.
        if (pedidoCompra.getIdFornecedor() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        // Operation 0 is the code that gravar treats as an insert (together with 7), and it must
        // carry at least one item. For other operations, or an insert that has items, the checks
        // in the else branch run.
        if (tipoOperacao == 0 && (pedidoCompra.getItens() == null || pedidoCompra.getItens().size() == 0)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));

        } else {
            List<PedidoCompraItem> itens = pedidoCompra.getItens();
            if (!Util.listNullOrEmpty(itens)) {

                // Verificando preço unitario menor ou igual a zero
                if (tipoOperacao == 0 || tipoOperacao == 1 || tipoOperacao == 7) {
                    boolean algumZerado = (itens.stream().anyMatch(item -> {
                        if (item.getPrecoUnitario().compareTo(BigDecimal.ZERO) <= 0) {
                            return true;
                        }
                        return false;
                    }));

                    if (algumZerado) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    }
                }

                // Validação de valor do frete
                DecimalFormat dcf = new DecimalFormat("");
                BigDecimal valorFreteItens = BigDecimal.ZERO;
                // Kit-parent items are left out of the freight sum, the same items
                // calculaRateioValor skips when spreading freight.
                for (PedidoCompraItem itemPedido : itens) {
                    if (itemPedido.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                        valorFreteItens = valorFreteItens.add(itemPedido.getFrete());
                    }
                }
                // compareTo ignores scale, so 10.0 and 10.00 match, but any cent of difference
                // fails. Items at 3.33, 3.33 and 3.34 pass against a header freight of 10.
                if (valorFreteItens.compareTo(pedidoCompra.getFrete()) != 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
                            XorStringDecoderB.decode("")
                                                + dcf.format(valorFreteItens)
                                                + XorStringDecoderB.decode("")
                                                + dcf.format(pedidoCompra.getFrete()) + XorStringDecoderB.decode(""));
                }
            }
        }
        // The inherited validation runs only after all purchase-order checks pass.
        super.validarObjeto(tipoOperacao, pedidoCompra, sessao);
    }

    @Override
    public Long gravar(int tipoOperacao, PedidoCompra pedidoCompra, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Operations 0 and 7 create a new order: a fresh code from getCodigoUnicoLong, the branch
        // from the session (replacing any existing value), and ABERTO when no status was given.
        if (tipoOperacao == 0 || tipoOperacao == 7) {
            pedidoCompra.setCodigo(getCodigoUnicoLong(sessao));
            pedidoCompra.setIdFilial(sessao.getFilial().getId());
            if (pedidoCompra.getStatus() == null) {
                pedidoCompra.setStatus(StatusPedidoCompra.ABERTO);
            }
            // The header is saved first because incluirItens needs the generated order id.
            Long idPedidoCompra = super.gravar(tipoOperacao, pedidoCompra, sessao);
            PedidoCompraItemCommonRN.getInstance().incluirItens(sessao, idPedidoCompra, pedidoCompra.getItens());
            this.gravarUltimaNaturezaOperacaoUtilizada(sessao, pedidoCompra);
            // Only this branch returns an id; every other path ends with null.
            return idPedidoCompra;
        } else {
            if (tipoOperacao == 1) {
                // Update compares the stored items with the submitted list. New items are
                // inserted, changed ones are saved and missing ones are deleted, all before the
                // header itself is saved.
                List<PedidoCompraItem> listaBanco = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(pedidoCompra.getId());
                ResultadoComparacaoPOJO resCompraItem = ComparadorPOJO.getInstance().compararListasPOJO(listaBanco, pedidoCompra.getItens(), null);
                PedidoCompraItemCommonRN.getInstance().incluirItens(sessao, pedidoCompra.getId(), resCompraItem.getIncluidos());
                PedidoCompraItemCommonRN.getInstance().gravarLista(tipoOperacao, resCompraItem.getAlterados(), sessao);
                PedidoCompraItemCommonRN.getInstance().excluirLista(sessao, resCompraItem.getExcluidos(), pedidoCompra.getId());
                super.gravar(tipoOperacao, pedidoCompra, sessao);
                this.gravarUltimaNaturezaOperacaoUtilizada(sessao, pedidoCompra);
            } else {
                if (tipoOperacao == 2) {
                    // Items are deleted before the header, so none remain pointing at a removed
                    // order.
                    PedidoCompraItemCommonRN.getInstance().excluirPorIdPedidoCompra(sessao, pedidoCompra.getId());
                    this.excluir(pedidoCompra, sessao);
                }
            }
        }
        // Reached for updates, deletes and any unrecognised operation code; an unrecognised code
        // does nothing at all.
        return null;
    }

    private void gravarUltimaNaturezaOperacaoUtilizada(Sessao sessao, PedidoCompra pedidoCompra) throws UnicoMensagemUsuarioException {
        // Stores the order's operation-nature id as a property whose key (424, 423 or 422) is
        // picked by the prefix of the nature's code. Nothing is stored when no nature is found.
        NaturezaOperacao naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(pedidoCompra.getIdCfop());
        if (naturezaOperacao != null) {
            if (naturezaOperacao.getCodigo().startsWith("")) {
                PropriedadeRN.getInstance().setPropriedade(sessao, 424, pedidoCompra.getIdCfop());
            } else {
                if (naturezaOperacao.getCodigo().startsWith("")) {
                    PropriedadeRN.getInstance().setPropriedade(sessao, 423, pedidoCompra.getIdCfop());
                } else {
                    PropriedadeRN.getInstance().setPropriedade(sessao, 422, pedidoCompra.getIdCfop());
                }
            }
        }
    }

    /**
     * Turns the map into "key=value" pairs joined by ';'. For example, {1=5, 2=7} becomes
     * "1=5;2=7", in the map's iteration order. A null or empty map gives an empty builder result.
     */
    public String transformaMapVariacoesEmString(Map<Integer, Integer> listaVariacoes) {
        StringBuilder builder = new StringBuilder();

        if (null != listaVariacoes) {
            for (Map.Entry<Integer, Integer> m : listaVariacoes.entrySet()) {
                Integer chave = m.getKey();
                Integer valor = m.getValue();
                // The separator goes before every entry except the first, so there is no trailing
                // ';'.
                if (builder.length() > 0) {
                    builder.append(';');
                }
                builder.append(chave).append("=").append(valor);
            }
        }

        return builder.toString();
    }

    public static PedidoCompraCommonRN getInstance() {
        // Returns the instance held by PoolRegraNegocio rather than creating a new one.
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoCompraCommonRN.class);
    }
    
    public String buscarCodigosPorListaId(List<Long> listaId) {
        // Passes straight through to the DAO.
        return this.getDao().buscarCodigosPorListaId(listaId);
    }
    
    /**
     * Spreads valorRateio over the items in proportion to getTotalTributavel and writes each
     * share, rounded to cents, into the property named nomeCampo. The rounding remainder goes to
     * the item with the largest taxable total; on a tie, the first such item keeps it because the
     * comparison is strict. Example: three items of 100 with 10 to spread get 3.33 each, a sum of
     * 9.99, so the first item becomes 3.34.
     */
    public void calculaRateioValor(List<PedidoCompraItem> listaItens, String nomeCampo, BigDecimal valorRateio) throws UnicoMensagemUsuarioException {
        BigDecimal totalItens = BigDecimal.ZERO;
        PedidoCompraItem maiorItem = null;
        List<PedidoCompraItem> listaItensRemover = new ArrayList<>();
        // Filtrando lista de itens válidos para o rateio
        for (PedidoCompraItem item : listaItens) {
            if (item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                totalItens = totalItens.add(item.getTotalTributavel());
            } else {
                listaItensRemover.add(item);
            }
        }    
        // Kit-parent items are removed from the caller's own list, not from a copy, so the list
        // passed in shrinks.
        listaItens.removeAll(listaItensRemover);
        
        BigDecimal acumulador = BigDecimal.ZERO;
        // With a zero value, every remaining item gets zero in the field, and maiorItem stays null
        // so no adjustment follows.
        if (valorRateio.compareTo(BigDecimal.ZERO) == 0) {
            Util.zeraValorListaPojo(listaItens, nomeCampo);
        } else {
            for (PedidoCompraItem item : listaItens) {
                BigDecimal proporcao = item
                        .getTotalTributavel()
                        .divide(totalItens, 30, RoundingMode.HALF_EVEN);
                BigDecimal valor = proporcao
                        .multiply(valorRateio)
                        .setScale(2, RoundingMode.HALF_EVEN);
                acumulador = acumulador.add(valor);
                BeanUtil.set(item, nomeCampo, valor);
                if (maiorItem == null
                        || item.getTotalTributavel().compareTo(maiorItem.getTotalTributavel()) > 0) {
                    maiorItem = item;
                }
            }
        }
        
        
        // Ajusta o valor, jogando o que sobrar no maior valor
        BigDecimal diferenca = valorRateio.subtract(acumulador);
        if (maiorItem != null) {
            BeanUtil.set(
                    maiorItem, 
                    nomeCampo, 
                    ((BigDecimal)BeanUtil.get(maiorItem, nomeCampo)).add(diferenca));
        }
    }

    /**
     * Requires at least two ids, with separate messages for none and for exactly one. Ids that
     * find no order are skipped. A found order is rejected when its status is set and is neither
     * ABERTO nor PARCIAL.
     */
    private void validarPedidos(List<Long> pedidos) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(pedidos)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else if (pedidos.size() == 1) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else {
            Long idFornecedorAtual = null;
            Long idCondicaoPagamentoAtual = null;
            for (Long idPedido : pedidos) {
                PedidoCompra pc = buscarPorId(idPedido);
                if (pc != null) {
                    if (pc.getStatus() != null 
                            && !(StatusPedidoCompra.ABERTO.equals(pc.getStatus()) || StatusPedidoCompra.PARCIAL.equals(pc.getStatus())) ) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pc.getCodigo() + XorStringDecoderB.decode("") + pc.getStatus() + XorStringDecoderB.decode(""));
                    }                    
                    
                    // Every found order must share the first order's supplier. The first order
                    // found only sets the reference.
                    if (idFornecedorAtual != null 
                            && !pc.getIdFornecedor().equals(idFornecedorAtual)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    }
                    idFornecedorAtual = pc.getIdFornecedor();
                    // The payment condition is compared only with the immediately preceding order,
                    // and only when both have one.
                    if (idCondicaoPagamentoAtual != null 
                            && pc.getIdCondicaoPagamento() != null 
                            && !pc.getIdCondicaoPagamento().equals(idCondicaoPagamentoAtual)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    }
                    idCondicaoPagamentoAtual = pc.getIdCondicaoPagamento();
                }
            }
        }
    }
    
    public Long mesclarPedidos(Sessao sessao, List<Long> pedidos) throws UnicoMensagemUsuarioException {
        // Validation loads every order once, and the loop below loads them again.
        validarPedidos(pedidos);
        List<PedidoCompra> listaPedidosOrigem = new ArrayList<>();
        PedidoCompra pedidoMesclado = null;
        StringBuilder strCodigosPedidos = new StringBuilder();
        for (Long idPedido : pedidos) {
            PedidoCompra pc = buscarPorId(idPedido);
            if (pc != null) {
                listaPedidosOrigem.add(pc);
                if (pedidoMesclado == null) {
                    // The first order found becomes the base of the merged order: its other header
                    // fields come from the clone, while the code is cleared so gravar assigns a
                    // new one, items start empty and the status is ABERTO.
                    pedidoMesclado = clonar(pc);
                    pedidoMesclado.setCodigo(null);
                    pedidoMesclado.setItens(new ArrayList<>());
                    pedidoMesclado.setStatus(StatusPedidoCompra.ABERTO);
                } else {
                    // Later orders only add their freight and their observation to the base; a
                    // blank line separates observations.
                    if (pc.getFrete() != null) {
                        pedidoMesclado.setFrete(pedidoMesclado.getFrete().add(pc.getFrete()));
                    }
                    if (!Util.stringNullOrEmpty(pc.getObservacao())) {
                        if (!Util.stringNullOrEmpty(pedidoMesclado.getObservacao())) {
                            pedidoMesclado.setObservacao(pedidoMesclado.getObservacao() + Util.newLine() + Util.newLine());
                        }
                        pedidoMesclado.setObservacao(pedidoMesclado.getObservacao() + pc.getObservacao());
                    }
                }
                // Each order contributes the items returned by
                // buscarListaComSaldoPorIdPedidoCompra, appended in the order the orders were
                // listed.
                pedidoMesclado.getItens().addAll(PedidoCompraItemCommonRN.getInstance().buscarListaComSaldoPorIdPedidoCompra(pc.getId()));
                if (strCodigosPedidos.length() > 0) {
                    strCodigosPedidos.append(XorStringDecoderB.decode(""));
                }
                strCodigosPedidos.append(pc.getCodigo());
            }
        }        
        
        // The merged observation starts with the source order codes joined by the separator text,
        // followed by a blank line and the combined observations when there are any.
        String observacaoPedido = XorStringDecoderB.decode("") + strCodigosPedidos.toString();
        if (!Util.stringNullOrEmpty(pedidoMesclado.getObservacao())) {
            observacaoPedido = observacaoPedido + Util.newLine() + Util.newLine() + pedidoMesclado.getObservacao();
        }
        pedidoMesclado.setObservacao(observacaoPedido);

        // Processo para ratear os frete nos itens do pedido e calcular os impostos
        boolean calculoPedidoPorItem = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA) 
                && !Util.bigDecimalNullOrZero(pedidoMesclado.getFrete());
        
        // When there is freight, the item freight is reset and the merged total is spread over the
        // items. calculaRateioValor also drops kit-parent items from the merged item list.
        if (!Util.bigDecimalNullOrZero(pedidoMesclado.getFrete())) {
            // Zera frete para limpar valores anteriores
            for (PedidoCompraItem pedidoItem : pedidoMesclado.getItens()) {
                pedidoItem.setFrete(BigDecimal.ZERO);
            }
            // Rateia Frete
            calculaRateioValor(pedidoMesclado.getItens(), XorStringDecoderB.decode(""), pedidoMesclado.getFrete());
        }
        
        // The branch, the supplier and the supplier's state code feed the tax calculation. uf
        // keeps its initial value when the supplier or the state is not found.
        Filial filial = FilialRN.getInstance().buscarPorId(pedidoMesclado.getIdFilial());
        Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(pedidoMesclado.getIdFornecedor());
        String uf = "";
        if (entidade != null) {
            Estado estado = EstadoCommonRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
            if (estado != null) {
                uf = estado.getCodigo();
            }
        }
        
        // The header nature is left null when its id is null or zero, and it is used only for
        // items without a nature of their own.
        NaturezaOperacao naturezaOperacao = Util.longNullOuZero(pedidoMesclado.getIdCfop()) 
                                    ? null 
                                    : NaturezaOperacaoRN.getInstance().buscarPorId(pedidoMesclado.getIdCfop());
        // Calcular os impostos para os itens do pedido
        BigDecimal totalST = BigDecimal.ZERO;
        BigDecimal totalIPI = BigDecimal.ZERO;
        BigDecimal totalGeral = BigDecimal.ZERO;
        for (PedidoCompraItem pedidoItem : pedidoMesclado.getItens()) {
            if (calculoPedidoPorItem) {
                // Pega os especificos do item, caso não tenha, pega os do pedido
                NaturezaOperacao naturezaOperacaoItem = NaturezaOperacaoRN.getInstance().buscarPorId(pedidoItem.getIdCfop());
                if(naturezaOperacaoItem == null) {
                    naturezaOperacaoItem = naturezaOperacao;
                }
                
                // Each item is recalculated as a product on an incoming invoice issued by a third
                // party, using the merged order's issue date.
                CalculoImposto calculo = new CalculoImposto();
                calculo.calcularImpostos(
                                    pedidoItem,
                                    entidade,
                                    TipoCalculoImposto.getTipoCalculoInicialImposto(TipoRegistroProduto.PRODUTO),
                                    TipoNotaFiscal.ENTRADA,
                                    pedidoMesclado.getDataEmissao(),
                                    uf,
                                    TipoEmissaoNotaFiscal.TERCEIROS,
                                    naturezaOperacaoItem,
                                    filial,
                                    false,
                                    10);
            }
            
            // Totals are summed whether or not taxes were recalculated; without recalculation, the
            // values already on the items are used.
            totalST = totalST.add(pedidoItem.getIcmsSubstituicao());
            totalIPI = totalIPI.add(pedidoItem.getIpi());
            totalGeral = totalGeral.add(pedidoItem.getTotal());
            
            // Zerando ID para ser criado um novo item vinculado ao novo pedido
            pedidoItem.setId(null);
            pedidoItem.setIdPedidoCompra(null);
        }
        // Definir totais no pedido mesclado
        pedidoMesclado.setValorTotal(totalGeral);
        pedidoMesclado.setValorIcmsST(totalST);
        pedidoMesclado.setValorIpi(totalIPI);
        // Both the total value and the grand total get the same sum of item totals.
        pedidoMesclado.setValorTotalGeral(totalGeral);
        
        // Operation 0 takes gravar's insert branch, so the merged order gets a new code and the
        // session's branch, and its items, stripped of ids above, are inserted under the new order
        // id.
        Long idNovoPedido = gravar(0, pedidoMesclado, sessao);

        // Gravando ID do Pedido Mesclado no pedido geral e finalizando os pedidos que foram mesclados
        for (PedidoCompra pedido : listaPedidosOrigem) {
            // Each source order is marked MESCLADO, linked to the merged order as its parent and
            // persisted.
            pedido.setStatus(StatusPedidoCompra.MESCLADO);
            pedido.setIdPedidoCompraPai(pedidoMesclado.getId());
            alterar(pedido, sessao);
        }

        return idNovoPedido;
    }
    
    /**
     * Loads each distinct order behind the product's open items once. Orders appear in the order
     * their first item appears, and the contains check on the id list removes duplicates.
     */
    public List<PedidoCompra> buscarPedidosAbertosPorProduto(Long idProduto, Long idFilial) {
        List<PedidoCompra> lista = new ArrayList<>();
        List<Long> listaIdPedidos = new ArrayList<>();
        
        List<PedidoCompraItem> itens = PedidoCompraItemCommonRN.getInstance().buscarItensEmAbertoPorProduto(idProduto, idFilial);                    
        if (!Util.listNullOrEmpty(itens)) {
            for (PedidoCompraItem item : itens) {
                if (!listaIdPedidos.contains(item.getIdPedidoCompra())) {
                    lista.add(buscarPorId(item.getIdPedidoCompra()));
                    listaIdPedidos.add(item.getIdPedidoCompra());
                }
            }            
        }
        
        return lista;
    }
    
    /**
     * Builds one line per open order and then one line per open quote for the product in the
     * session's branch, with Util.lineSeparator between lines only. It returns an empty string
     * when there are none.
     */
    public String getMensagemProdutoEmPedidosAbertos(Sessao sessao, Long idProduto) {
        StringBuilder msg = new StringBuilder(150);
        
        List<PedidoCompra> pedidos = PedidoCompraRN.getInstance().buscarPedidosAbertosPorProduto(sessao.getFilial().getId(), idProduto);
        if (!Util.listNullOrEmpty(pedidos)) {
            for (PedidoCompra compra : pedidos) {
                if (msg.length() > 0) {
                    msg.append(Util.lineSeparator);
                }
                msg.append(XorStringDecoderB.decode("")).append(compra.getCodigo());
                // The supplier name is added only for a non-zero supplier id that is found; each
                // date is added only when present.
                if (!Util.longNullOuZero(compra.getIdFornecedor())) {
                    Entidade fornecedor = EntidadeCommonRN.getInstance().buscarPorId(compra.getIdFornecedor());
                    if (fornecedor != null) {
                        msg.append(XorStringDecoderB.decode("")).append(fornecedor.getNome());    
                    }                    
                }
                if (compra.getDataEmissao() != null) {
                    msg.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(compra.getDataEmissao(), ""));
                }
                if (compra.getDataPrevisaoEntrega() != null) {
                    msg.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(compra.getDataPrevisaoEntrega(), ""));
                }
            }
        }

        List<CotacaoCompra> cotacoes = CotacaoCompraRN.getInstance().buscarCotacoesAbertasPorProduto(sessao.getFilial().getId(), idProduto);
        if (!Util.listNullOrEmpty(cotacoes)) {
            for (CotacaoCompra compra : cotacoes) {
                if (msg.length() > 0) {
                    msg.append(Util.lineSeparator);
                }
                msg.append(XorStringDecoderB.decode("")).append(compra.getCodigo());
                if (compra.getDataEmissao() != null) {
                    msg.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(compra.getDataEmissao(), ""));
                }
            }
        }
        
        return msg.toString();
    }

    /**
     * Treats each id as an order id. A null or empty list returns without doing anything.
     */
    public void marcarFaturado(Sessao sessao, List<Long> idItensPedido) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(idItensPedido)) {
            return;
        }
        
        StringBuilder msgItensNaoAlterados = new StringBuilder();
        
        // Usuario que faturou pedido
        String cabecalhoHistorico = XorStringDecoderB.decode("") + sessao.getUsuario().getNome();
        for (Long idPedido : idItensPedido) {
            PedidoCompra pedidoCompra = buscarPorId(idPedido);
            if (pedidoCompra != null) {
                // Only ABERTO or PARCIAL orders are closed. Others are collected so one message
                // can list them all, and ids that find no order are ignored.
                if (StatusPedidoCompra.ABERTO.equals(pedidoCompra.getStatus()) || StatusPedidoCompra.PARCIAL.equals(pedidoCompra.getStatus())) {
                    alterarStatusPedidoCompra(sessao, pedidoCompra, StatusPedidoCompra.FECHADO, null, cabecalhoHistorico);                       
                }  else {
                    // The status is looked up by its id to get its description for the message.
                    StatusPedidoCompra status = EnumUtils.getPorId(StatusPedidoCompra.class, pedidoCompra.getStatus().getId());
                    msgItensNaoAlterados.append(XorStringDecoderB.decode("")).append(pedidoCompra.getCodigo()).append(XorStringDecoderB.decode("")).append(status.getDescricao()).append(XorStringDecoderB.decode(""));
                }
            }
        }
        
        // The exception is thrown only after the loop, so eligible orders in the same call have
        // already been passed to alterar.
        if (msgItensNaoAlterados.length() > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
                                                        XorStringDecoderB.decode(""), null, false, msgItensNaoAlterados.toString());
        }
    }
}
