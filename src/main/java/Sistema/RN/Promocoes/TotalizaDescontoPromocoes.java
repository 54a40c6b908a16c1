/*
 * Recomputes the discount summary of the current sale from the items loaded for its operation and
 * pushes the results to the shared operation context and the sale panel. totalizar clears the two
 * context lists, groups value-promotion items per promotion code and stores their sum, may drop
 * promoted items, then lets the client-discount step and the aggregated promotion launchers work
 * on what is left. It then adds a client-discount group, sums every finalization discount into the
 * totals and redraws the panel's temporary discounts and totals. All state comes from the
 * PdvControl singleton.
 */
package Sistema.RN.Promocoes;

import Sistema.Control.PdvControl;
import Sistema.Model.Promocao;
import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;
import Sistema.RN.Atacarejo.LancaPautaPrecoAtacarejo;
import Sistema.RN.Atacarejo.LancaPautaPrecoAtacarejoFamilia;
import Sistema.RN.CarregaItemPromocao;
import Sistema.RN.DescontoPromocaoAgregada;
import Sistema.RN.LancaDescontoCliente;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Promocoes.Combinacao.LancaPromocaoCombo;
import Sistema.View.IPainelVenda;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TotalizaDescontoPromocoes {

    /**
     * Fields hold the references returned when the instance is built, so later changes to what the
     * control or context return are not seen by this instance.
     */
    private PdvControl pc = PdvControl.getPdvControl();
    private OperacaoContexto contexto = pc.getOperacaoContexto();
    private Operacao operacao = contexto.getOperacao();
    private IPainelVenda pv = pc.getPainelVenda();
    private List<DescontoAplicado> descontosFinalizacoes = contexto.getDescontoFinalizacao();
    private List<DescontoAplicado> promocoesValor = contexto.getPromocoesValor();

    public TotalizaDescontoPromocoes() {
    }

    public void totalizar() {
        // An operation without an id has no stored items to load, so lists, totals and panel are
        // left exactly as they were.
        if (operacao.getId() == null) {
            return;
        }
        List<ItemDescontoAplicada> itens = new CarregaItemPromocao(operacao.getId()).getItens();
        // Both lists are refilled on every call; clearing first keeps repeated calls from piling
        // up duplicate groups.
        descontosFinalizacoes.clear();
        promocoesValor.clear();
        // Runs on the full list before filtering, so value promotions are counted even when their
        // items are removed in the next step.
        totalizarPromocoesValor(itens);
        //itens com promoção só continuam sujeitos aos demais descontos se a propriedade 398 estiver true
        filtrarPromocoesQueNaoPossilitaMaisDesconto(itens);
        // Receives the possibly filtered list, so with the property off, promoted items never
        // reach the client-discount step or the aggregated launchers.
        new LancaDescontoCliente(itens).lancar();
        totalizarPromocoesAgregadas(itens);
        DescontoAplicado descontosClientes = getDescontosClientes(itens);
        if (descontosClientes != null) {
            descontosFinalizacoes.add(descontosClientes);
        }
        // Must come after every addition to descontosFinalizacoes, or the stored total would miss
        // groups.
        totalizarDescontoFinalizacao();
        atualizarViewDescontosTemporario();

        pv.atualizaTotais();
    }

    /**
     * Removes from the caller's list in place, dropping each item whose promotion code is
     * non-empty; with the property on, the list stays unchanged.
     */
    private void filtrarPromocoesQueNaoPossilitaMaisDesconto(List<ItemDescontoAplicada> itens) {
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(pc.getSessao().getFilial(), 398)) {
            itens.removeIf((ItemDescontoAplicada i) -> {
                if (!i.getPromocao().isEmpty()) {
                    return true;
                }
                return false;
            });
        }
    }

    private void totalizarDescontoFinalizacao() {
        // An empty list reduces to zero.
        BigDecimal descontosFinalizacao = descontosFinalizacoes.stream().map(DescontoAplicado::getDescontos).reduce(BigDecimal.ZERO, BigDecimal::add);
        contexto.getTotalizadores().setDescontosFinalizacao(descontosFinalizacao);
    }

    /**
     * Launchers run in this fixed order on the same item list, and only those whose
     * isLancarDescontos is true add their groups.
     */
    private void totalizarPromocoesAgregadas(List<ItemDescontoAplicada> itens) {
        List<DescontoPromocaoAgregada> promocoesAgregadas = new ArrayList<>();
        promocoesAgregadas.add(new LancaPromocaoCombo(false));
        promocoesAgregadas.add(new LancaPromocaoCompreNGanheX());
        promocoesAgregadas.add(new LancaPautaPrecoAtacarejo());
        promocoesAgregadas.add(new LancaPautaPrecoAtacarejoFamilia());
        for (DescontoPromocaoAgregada promocao : promocoesAgregadas) {
            if (promocao.isLancarDescontos()) {
                descontosFinalizacoes.addAll(promocao.lancar(itens));
            }
        }
    }

    /**
     * The panel is cleared first so discounts from an earlier pass don't remain; an item with both
     * a promotion and an item discount gets two calls, and zero or negative amounts are skipped.
     */
    private void atualizarViewDescontosTemporario() {
        pv.limparDescontoTemporario();
        for (DescontoAplicado descontoAplicado : descontosFinalizacoes) {
            for (ItemDescontoAplicada item : descontoAplicado.getItens()) {
                if (item.getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                    pv.aplicarDescontoTemporario(item.getId(), item.getDescontoPromocao());
                }
                if (item.getDescontoItem().compareTo(BigDecimal.ZERO) > 0) {
                    pv.aplicarDescontoTemporario(item.getId(), item.getDescontoItem());
                }
            }
        }
    }

    /**
     * Builds one group per promotion code from copies of the PROMOCAO_VALOR items; for example,
     * two items of code P1 with 1.00 plus 0.50 already deducted and 2.00 plus 0 add copies of 1.50
     * and 2.00, raising that group's total by 3.50.
     */
    private void totalizarPromocoesValor(List<ItemDescontoAplicada> itens) {
        Map<String, DescontoAplicado> descontosPorPromocao = new HashMap<>();
        for (ItemDescontoAplicada itemDescontoAplicada : itens) {
            if (itemDescontoAplicada.getTipoDesconto() != TipoDescontoPdv.PROMOCAO_VALOR) {
                continue;
            }
            // The deducted part is folded into the copy's promotion discount and its deducted
            // field is set to zero, so the summary shows the whole amount in one field.
            BigDecimal descontoPromocao = itemDescontoAplicada.getDescontoPromocao().add(itemDescontoAplicada.getDescontoPromocaoAbatido());
            DescontoAplicado desconto = getPromocaoValorAplicada(itemDescontoAplicada.getPromocao(), descontosPorPromocao);
            ItemDescontoAplicada item = new ItemDescontoAplicada();
            item.setSinonimo(itemDescontoAplicada.getSinonimo());
            item.setNomeProduto(itemDescontoAplicada.getNomeProduto());
            // Quantity is rounded HALF_EVEN to the item's own decimal count, e.g. 1.2345 with
            // three decimals becomes 1.234.
            item.setQuantidadePromocao(itemDescontoAplicada.getQuantidade().setScale(itemDescontoAplicada.getDecimaisQuantidade(), RoundingMode.HALF_EVEN));
            item.setDescontoPromocao(descontoPromocao);
            item.setDescontoPromocaoAbatido(BigDecimal.ZERO);
            item.setDescontoItem(BigDecimal.ZERO);
            desconto.getItens().add(item);
            desconto.setDescontos(desconto.getDescontos().add(descontoPromocao));
        }

        // Groups are taken from a HashMap, so their order in promocoesValor does not follow the
        // order of the items.
        BigDecimal descontoPromocaoValor = descontosPorPromocao.values().stream().map(DescontoAplicado::getDescontos).reduce(BigDecimal.ZERO, BigDecimal::add);
        contexto.getTotalizadores().setDescontosPromocaoValor(descontoPromocaoValor);

        promocoesValor.addAll(descontosPorPromocao.values());
    }

    /**
     * Creates a group lazily the first time a code is seen; these groups have aplicarFinalizacao
     * set to false.
     */
    private DescontoAplicado getPromocaoValorAplicada(String codigoPromocao, Map<String, DescontoAplicado> descontosPorPromocao) {
        DescontoAplicado desconto = descontosPorPromocao.get(codigoPromocao);
        if (desconto == null) {
            desconto = new DescontoAplicado();
            desconto.setAplicarFinalizacao(false);
            desconto.setCodigoPromocao(codigoPromocao);
            desconto.setDescricao(getNomePromocao(codigoPromocao));
            desconto.setTipo(LeitorCMC7Factory.decodeText(""));
            descontosPorPromocao.put(codigoPromocao, desconto);
        }
        return desconto;
    }

    /**
     * Collects the original DESCONTO_PRODUTO_CLIENTE items, not copies, sums their item discounts
     * and labels the group with the client's name; returns null when no such item is left after
     * filtering.
     */
    private DescontoAplicado getDescontosClientes(List<ItemDescontoAplicada> itens) {
        BigDecimal descontos = BigDecimal.ZERO;
        DescontoAplicado desconto = new DescontoAplicado();
        desconto.setDescricao(contexto.getCliente().getNome());
        desconto.setTipo("Cliente");
        for (ItemDescontoAplicada itemDescontoAplicada : itens) {
            if (itemDescontoAplicada.getTipoDesconto() == TipoDescontoPdv.DESCONTO_PRODUTO_CLIENTE) {
                desconto.getItens().add(itemDescontoAplicada);
                descontos = descontos.add(itemDescontoAplicada.getDescontoItem());
            }
        }
        if (desconto.getItens().isEmpty()) {
            return null;
        } else {
            desconto.setDescontos(descontos);
            return desconto;
        }
    }

    /**
     * Looks in the context's promotion map first, then asks PromocaoUtil and caches a hit; an
     * unknown code is not cached, so it is looked up again on each call and yields an empty name.
     */
    private String getNomePromocao(String codigoPromocao) {
        Promocao promocao = contexto.getPromocoes().get(codigoPromocao);
        if (promocao != null) {
            return promocao.getNome();
        }

        promocao = new PromocaoUtil().getPromocaoPorCodigo(codigoPromocao);
        if (promocao != null) {
            contexto.getPromocoes().put(codigoPromocao, promocao);
            return promocao.getNome();
        }
        return "";
    }
}
