/*
 * Applies price promotions that depend on the chosen payment method (finalizador) and records them
 * in the shared operation context. totalizar acts only on sales: when a finalizer promotion is
 * already applied it keeps it if the chosen finalizer is in the stored eligible set, otherwise it
 * cancels it. When none is applied, it loads the candidate items, looks up one promotion per item
 * in the same order, and applies them only if the chosen finalizer and every payment already
 * recorded are accepted by at least one found promotion. Per-item discounts are grouped by
 * promotion code, their total stored and shown as a payment-panel line.
 */
package Sistema.RN.Promocoes;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.Promocao;
import Sistema.RN.CarregaItemPromocao;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimento;
import Sistema.RN.ValidaLimiteCredito;
import Sistema.View.TipoLinhaPagamento;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TotalizaPromocaoFinalizador {

    private PdvControl pc = PdvControl.getPdvControl();
    private OperacaoContexto contexto = pc.getOperacaoContexto();
    private TotalizadoresOperacao totalizador = contexto.getTotalizadores();

    public void totalizar(FinalizadorPdv finalizador) {
        if (contexto.getOperacao().getTipo() != TipoOperacao.VENDA || contexto.isSemPromocaoFinalizador() || pc.isParametroEvlarix()) {
            return;
        }
        // A positive stored value means a finalizer promotion is already applied; cancelling
        // returns without recomputing, so a new application waits for the next call.
        if (totalizador.getValorPromocaoFinalizador().compareTo(BigDecimal.ZERO) > 0) {
            if (contexto.getFinalizadoresPromocao().contains(finalizador.getCodigo())) {
                return;
            }
            cancelarPromocaoFinalizador();
            return;
        }
        List<ItemDescontoAplicada> itens = new CarregaItemPromocao(contexto.getOperacao().getId()).getItensPromocaoFinalizador();
        if (itens.isEmpty()) {
            // Setting this flag makes every later call return at the first check without loading
            // items again.
            contexto.setSemPromocaoFinalizador(true);
            return;
        }
        List<Promocao> promocoes = getPromocoes(itens);
        Set<Integer> finalizadores = getFinalizadores(promocoes);
        if (isPossuiFinalizadorSemPromocao(finalizador, finalizadores)) {
            return;
        }

        Map<String, DescontoAplicado> promocoesFinalizador = new HashMap<>();

        BigDecimal descontos = BigDecimal.ZERO;
        // items and promocoes are parallel lists, so index i pairs each item with its own lookup
        // result, which may be null.
        for (int i = 0; i < itens.size(); i++) {
            ItemDescontoAplicada item = itens.get(i);
            Promocao promocao = promocoes.get(i);
            if (promocao != null) {
                // Unit price minus promotion price times quantity, rounded HALF_EVEN to two
                // places; for example 10.00, 8.50 and quantity 3 give 4.50.
                BigDecimal desconto = item.getPrecoUnitario().subtract(promocao.getPreco()).multiply(item.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
                // The loaded item itself is changed and marked as a value promotion.
                item.setPromocao(promocao.getCodigoPromocao());
                item.setDescontoPromocao(desconto);
                item.setPercentualDescontoPromocao(promocao.getPercentual());
                item.setTipoDesconto(TipoDescontoPdv.PROMOCAO_VALOR);
                DescontoAplicado desconto2 = promocoesFinalizador.computeIfAbsent(promocao.getCodigoPromocao(), key -> novoDescontoAplicado(promocao));
                desconto2.getItens().add(item);

                descontos = descontos.add(desconto);
            }
        }

        // Appended to the context list that cancelarPromocaoFinalizador clears.
        promocoesFinalizador.values().forEach(contexto.getPromocoesFinalizador()::add);
        totalizador.setValorPromocaoFinalizador(descontos);
        contexto.setFinalizadoresPromocao(finalizadores);
        // Adds a PROMOCAO_FINALIZADOR line with the total, which cancelarPromocaoFinalizador later
        // removes by passing the same amount.
        pc.getPainelPagamento().escreveItem(ValidaLimiteCredito.decodeText(""), descontos, false, TipoLinhaPagamento.PROMOCAO_FINALIZADOR);
    }

    private void cancelarPromocaoFinalizador() {
        // Read before zeroing so the panel is told which amount to remove.
        BigDecimal debito = totalizador.getValorPromocaoFinalizador();
        contexto.getPromocoesFinalizador().clear();
        totalizador.setValorPromocaoFinalizador(BigDecimal.ZERO);
        pc.getPainelPagamento().cancelarUltimaLinha(TipoLinhaPagamento.PROMOCAO_FINALIZADOR, debito);
    }

    /**
     * Union of accepted finalizer codes over all found promotions; items without a promotion add
     * nothing.
     */
    private Set<Integer> getFinalizadores(List<Promocao> promocoes) {
        Set<Integer> finalizadores = new HashSet<>();
        for (Promocao promocao : promocoes) {
            if (promocao != null) {
                finalizadores.addAll(promocao.getFinalizadores());
            }
        }
        return finalizadores;
    }

    /**
     * Returns exactly one entry per item, keeping the index order; the product's price is set to
     * the item's unit price before lookup, and a conversion factor above one uses the packaging
     * lookup.
     */
    private List<Promocao> getPromocoes(List<ItemDescontoAplicada> itens) {
        PromocaoUtil promocaoUtil = new PromocaoUtil();
        List<Promocao> promocoes = new ArrayList<>(itens.size());
        for (ItemDescontoAplicada item : itens) {
            ProdutoPdv produto = ProdutoPdv.getProduto(item.getProduto(), pc);
            produto.setPreco(item.getPrecoUnitario());
            if (item.getFatorConversao().compareTo(BigDecimal.ONE) > 0) {
                promocoes.add(promocaoUtil.getPromocaoEmbalagem(produto, EmbalagemRN.getInstance().buscarPorId(item.getIdEmbalagem()), 0));
            } else {
                Promocao promocaoProduto = promocaoUtil.getPromocaoProduto(produto, 0);
                promocoes.add(promocaoProduto);
            }
        }

        return promocoes;
    }

    private DescontoAplicado novoDescontoAplicado(Promocao promocao) {
        DescontoAplicado desconto = new DescontoAplicado();
        desconto.setCodigoPromocao(promocao.getCodigoPromocao());
        desconto.setDescricao(promocao.getNome());
        desconto.setTipo(LancaSangriaSuprimento.decodeText(""));
        desconto.setAplicarFinalizacao(true);
        return desconto;
    }

    /**
     * True when the chosen finalizer or any already recorded payment's finalizer is outside the
     * eligible set; with no recorded payments only the chosen one is checked.
     */
    private boolean isPossuiFinalizadorSemPromocao(FinalizadorPdv finalizador, Set<Integer> finalizadores) {
        if (!finalizadores.contains(finalizador.getCodigo())) {
            return true;
        }

        for (DetalhePagamento pagamento : contexto.getDetalhePagamentos()) {
            if (!finalizadores.contains(pagamento.getFinalizador().getCodigo())) {
                return true;
            }
        }
        return false;
    }
}
