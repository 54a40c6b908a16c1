/*
 * Builds the financial result section of the DRE from eight detail lists fed through the add
 * methods, four on the income side and four on the expense side. Each value getter sums its list
 * on demand, receitas and despesas add their four parts, and getTotal subtracts them.
 * carregarPeriodos repeats the same arithmetic per period column, storing one snapshot list per
 * line plus the income, expense and net totals. Card-fee discounts share one list with other
 * receipt discounts and are split apart only by filtering on the event type.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;


/**
 * Resultado financeiro do DRE: receitas financeiras (juros, multas e acréscimos recebidos, descontos obtidos nos
 * pagamentos) menos as despesas financeiras (juros, multas e acréscimos pagos, descontos e taxas de cartão concedidos).
 */
public class DREResultadoFinanceiro extends AbstractDRE {

    /**
     * Detail lists are final and start empty, so the value getters return zero before anything is
     * added; the matching period lists stay null until carregarPeriodos runs.
     */
    private final List<DREDetalhe> listaJurosRecebido = new ArrayList<>();
    private List<DREPeriodo> listaPeriodoJurosRecebidos;
    private final List<DREDetalhe> listaMultaRecebida = new ArrayList<>();
    private List<DREPeriodo> listaPeriodoMultaRecebida;
    private final List<DREDetalhe> listaAcrescimoRecebido = new ArrayList<>();
    private List<DREPeriodo> listaPeriodoAcrescimoRecebido;
    private final List<DREDetalhe> listaDescontoPagamentos = new ArrayList<>();
    private List<DREPeriodo> listaPeriodoDescontoPagamento;
    private final List<DREDetalhe> listaJurosPago = new ArrayList<>();
    private List<DREPeriodo> listaPeriodoJurosPago;
    private final List<DREDetalhe> listaMultaPaga = new ArrayList<>();
    private List<DREPeriodo> listaPeriodoMultaPaga;
    private final List<DREDetalhe> listaAcrescimoPago = new ArrayList<>();
    private List<DREPeriodo> listaPeriodoAcrescimoPago;
    /**
     * Holds every discount granted on receipts, card fee or not. The card-fee and
     * ordinary-discount views are derived from it by filtering and are never stored as separate
     * detail lists.
     */
    private final List<DREDetalhe> listaDescontoRecebimentosTotal = new ArrayList<>();
    private List<DREPeriodo> listaPeriodoDescontoRecebimento;
    private List<DREPeriodo> listaPeriodoDescontoRecebimentoTaxaCartao;
    private List<DREPeriodo> listaPeriodoDescontoRecebimentoTotal;
    private List<DREPeriodo> listaPeriodoReceitasFinanceiras;
    private List<DREPeriodo> listaPeriodoDespesasFinanceiras;
    private List<DREPeriodo> listaPeriodoTotal;

    private static BigDecimal soma(List<DREDetalhe> lista) {
        // Sums each detail's valor from zero; an empty list gives 0, and each detail needs a
        // non-null valor because BigDecimal.add rejects null.
        return lista.stream().map(DREDetalhe::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public void addJuroRecebido(DREDetalhe detalhe) {
        listaJurosRecebido.add(detalhe);
    }

    public List<DREDetalhe> getListaJurosRecebido() {
        return listaJurosRecebido;
    }

    public BigDecimal getValorJurosRecebido() {
        return soma(listaJurosRecebido);
    }

    public List<DREPeriodo> getListaPeriodoJurosRecebidos() {
        return listaPeriodoJurosRecebidos;
    }

    public void addMultaRecebida(DREDetalhe detalhe) {
        listaMultaRecebida.add(detalhe);
    }

    public List<DREDetalhe> getListaMultaRecebida() {
        return listaMultaRecebida;
    }

    public BigDecimal getValorMultaRecebida() {
        return soma(listaMultaRecebida);
    }

    public List<DREPeriodo> getListaPeriodoMultaRecebida() {
        return listaPeriodoMultaRecebida;
    }

    public void addAcrescimoRecebidos(DREDetalhe detalhe) {
        listaAcrescimoRecebido.add(detalhe);
    }

    public List<DREDetalhe> getListaAcrescimoRecebido() {
        return listaAcrescimoRecebido;
    }

    public BigDecimal getValorAcrescimoRecebido() {
        return soma(listaAcrescimoRecebido);
    }

    public List<DREPeriodo> getListaPeriodoAcrescimoRecebido() {
        return listaPeriodoAcrescimoRecebido;
    }

    public void addDescontoPagamento(DREDetalhe detalhe) {
        listaDescontoPagamentos.add(detalhe);
    }

    public List<DREDetalhe> getListaDescontoPagamentos() {
        return listaDescontoPagamentos;
    }

    public BigDecimal getValorDescontoPagamento() {
        return soma(listaDescontoPagamentos);
    }

    public List<DREPeriodo> getListaPeriodoDescontoPagamento() {
        return listaPeriodoDescontoPagamento;
    }

    public void addJuroPago(DREDetalhe detalhe) {
        listaJurosPago.add(detalhe);
    }

    public List<DREDetalhe> getListaJurosPago() {
        return listaJurosPago;
    }

    public BigDecimal getValorJurosPago() {
        return soma(listaJurosPago);
    }

    public List<DREPeriodo> getListaPeriodoJurosPago() {
        return listaPeriodoJurosPago;
    }

    public void addMultaPaga(DREDetalhe detalhe) {
        listaMultaPaga.add(detalhe);
    }

    public List<DREDetalhe> getListaMultaPaga() {
        return listaMultaPaga;
    }

    public BigDecimal getValorMultaPaga() {
        return soma(listaMultaPaga);
    }

    public List<DREPeriodo> getListaPeriodoMultaPaga() {
        return listaPeriodoMultaPaga;
    }

    public void addAcrescimoPago(DREDetalhe detalhe) {
        listaAcrescimoPago.add(detalhe);
    }

    public List<DREDetalhe> getListaAcrescimoPago() {
        return listaAcrescimoPago;
    }

    public BigDecimal getValorAcrescimoPago() {
        return soma(listaAcrescimoPago);
    }

    public List<DREPeriodo> getListaPeriodoAcrescimoPago() {
        return listaPeriodoAcrescimoPago;
    }

    /**
     * Desconto concedido no recebimento; o desconto da taxa do cartão fica separado dos demais.
     */
    public void addDescontoRecebimento(DREDetalhe detalhe) {
        listaDescontoRecebimentosTotal.add(detalhe);
    }

    public List<DREDetalhe> getListaDescontoRecebimentosTotal() {
        return listaDescontoRecebimentosTotal;
    }

    private static boolean isTaxaCartao(DREDetalhe detalhe) {
        // A detail counts as a card fee when its event type matches the DESCONTO_TAXA_CARTAO id;
        // everything else in the discount list is treated as an ordinary discount.
        return detalhe.getTipoEventoFinanceiro() == TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId();
    }

    public List<DREDetalhe> getListaDescontoRecebimentos() {
        // Builds a new list on every call. Together with the card-fee filter below it partitions
        // the total list, so each detail lands in exactly one of the two views.
        return listaDescontoRecebimentosTotal.stream().filter(d -> !isTaxaCartao(d)).collect(Collectors.toList());
    }

    public List<DREDetalhe> getListaDescontoRecebimentosTaxaCartao() {
        return listaDescontoRecebimentosTotal.stream().filter(DREResultadoFinanceiro::isTaxaCartao).collect(Collectors.toList());
    }

    public BigDecimal getValorDescontoRecebimento() {
        return soma(getListaDescontoRecebimentos());
    }

    public BigDecimal getValorDescontoRecebimentoTaxaCartao() {
        return soma(getListaDescontoRecebimentosTaxaCartao());
    }

    public BigDecimal getValorDescontoRecebimentoTotal() {
        // Equals the ordinary-discount value plus the card-fee value. Example: discounts of 10
        // (ordinary) and 4 (card fee) give 10, 4 and a total of 14.
        return soma(listaDescontoRecebimentosTotal);
    }

    /**
     * Nome do plano de contas configurado para o desconto da taxa do cartão.
     */
    public String getDescricaoPlanoDeContasTaxaCartao() {
        // Reads the session from the global context on each call, with no caching. With no
        // session, no configured account or a null name, the result is an empty string rather than
        // null.
        Sessao sessao = Contexto.getInstance().getSessao();
        HierarquiaPlanoContas planoContas = sessao != null ? FinanceiroDadoCommonRN.getInstance().getPlanoContasDescontoTaxaCartao(sessao) : null;
        return planoContas != null && planoContas.getNome() != null ? planoContas.getNome() : "";
    }

    public List<DREPeriodo> getListaPeriodoDescontoRecebimento() {
        return listaPeriodoDescontoRecebimento;
    }

    public List<DREPeriodo> getListaPeriodoDescontoRecebimentoTaxaCartao() {
        return listaPeriodoDescontoRecebimentoTaxaCartao;
    }

    public List<DREPeriodo> getListaPeriodoDescontoRecebimentoTotal() {
        return listaPeriodoDescontoRecebimentoTotal;
    }

    public BigDecimal getValorReceitasFinanceiras() {
        // Discounts obtained on payments count as income here.
        return getValorJurosRecebido().add(getValorMultaRecebida()).add(getValorAcrescimoRecebido()).add(getValorDescontoPagamento());
    }

    public BigDecimal getValorDespesasFinanceiras() {
        // Uses the total receipt-discount list, so the card fee is counted once, together with
        // ordinary discounts.
        return getValorJurosPago().add(getValorMultaPaga()).add(getValorAcrescimoPago()).add(getValorDescontoRecebimentoTotal());
    }

    public BigDecimal getTotal() {
        // Example: interest received 50, fines 10, surcharges 0 and payment discounts 5 give
        // income 65. Interest paid 20 plus receipt discounts 14 give expenses 34, so the result is
        // 31.
        return getValorReceitasFinanceiras().subtract(getValorDespesasFinanceiras());
    }

    public List<DREPeriodo> getListaPeriodoReceitasFinanceiras() {
        return listaPeriodoReceitasFinanceiras;
    }

    public List<DREPeriodo> getListaPeriodoDespesasFinanceiras() {
        return listaPeriodoDespesasFinanceiras;
    }

    public List<DREPeriodo> getListaPeriodoTotal() {
        return listaPeriodoTotal;
    }

    public void carregarPeriodos(List<DREPeriodo> listaPeriodo) {
        this.setListaPeriodo(listaPeriodo);
        // Each line's details are spread over the columns independently. The ordinary and card-fee
        // discount lines get their own period lists for display, but only the total discount list
        // goes into the expense side below.
        listaPeriodoJurosRecebidos = carregaListaPeriodo(listaJurosRecebido);
        listaPeriodoMultaRecebida = carregaListaPeriodo(listaMultaRecebida);
        listaPeriodoAcrescimoRecebido = carregaListaPeriodo(listaAcrescimoRecebido);
        listaPeriodoDescontoPagamento = carregaListaPeriodo(listaDescontoPagamentos);
        listaPeriodoJurosPago = carregaListaPeriodo(listaJurosPago);
        listaPeriodoMultaPaga = carregaListaPeriodo(listaMultaPaga);
        listaPeriodoAcrescimoPago = carregaListaPeriodo(listaAcrescimoPago);
        listaPeriodoDescontoRecebimento = carregaListaPeriodo(getListaDescontoRecebimentos());
        listaPeriodoDescontoRecebimentoTaxaCartao = carregaListaPeriodo(getListaDescontoRecebimentosTaxaCartao());
        listaPeriodoDescontoRecebimentoTotal = carregaListaPeriodo(listaDescontoRecebimentosTotal);

        // Each combined list starts as a copy of its first list, so the following addAll calls
        // never modify the source detail lists.
        List<DREDetalhe> receitas = new ArrayList<>(listaJurosRecebido);
        receitas.addAll(listaMultaRecebida);
        receitas.addAll(listaAcrescimoRecebido);
        receitas.addAll(listaDescontoPagamentos);
        listaPeriodoReceitasFinanceiras = carregaListaPeriodo(receitas);

        List<DREDetalhe> despesas = new ArrayList<>(listaJurosPago);
        despesas.addAll(listaMultaPaga);
        despesas.addAll(listaAcrescimoPago);
        despesas.addAll(listaDescontoRecebimentosTotal);
        listaPeriodoDespesasFinanceiras = carregaListaPeriodo(despesas);

        // Built only after the income and expense period lists exist, since both are passed in
        // here. This keeps the net column per period consistent with getTotal.
        listaPeriodoTotal = getNovaListaPeriodo();
        somaListaDREPeriodo(listaPeriodoTotal, listaPeriodoReceitasFinanceiras);
        subtraiListaDREPeriodo(listaPeriodoTotal, listaPeriodoDespesasFinanceiras);
    }
}
