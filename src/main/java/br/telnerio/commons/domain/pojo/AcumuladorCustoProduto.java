/*
 * Accumulates cost components over the note items of one product. accumulator adds each item's
 * values into running totals and adds its quantity times its embalagem. Every getter then divides
 * its total by that accumulated quantity at casasDecimais places. get returns the instance itself,
 * so it can serve as a supplier paired with accumulator; nothing here merges two instances, so
 * each one must be filled from a single sequence. The getters divide the current totals on each
 * call, so values read before accumulation ends reflect only the items added so far.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.Supplier;

/**
 * Soma os valores de custo dos itens de nota de um mesmo produto; os getters devolvem o valor por unidade.
 */
public class AcumuladorCustoProduto extends AbstractPojo implements Supplier<AcumuladorCustoProduto> {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Filial filial;
    /**
     * This is the scale of every per-unit result. It stays 0 with the no-argument constructor, so
     * the getters then round to whole numbers.
     */
    private int casasDecimais;
    /**
     * Every total starts at zero, so accumulator adds without null checks. Before any item is
     * added, quantidade is zero and every getter returns zero.
     */
    private BigDecimal quantidade = BigDecimal.ZERO;
    private BigDecimal precoUnitario = BigDecimal.ZERO;
    private BigDecimal desconto = BigDecimal.ZERO;
    private BigDecimal icmsDesonerado = BigDecimal.ZERO;
    private BigDecimal freteSeguroOutrasDespesas = BigDecimal.ZERO;
    private BigDecimal vendor = BigDecimal.ZERO;
    private BigDecimal icmsST = BigDecimal.ZERO;
    private BigDecimal fcpST = BigDecimal.ZERO;
    private BigDecimal ipi = BigDecimal.ZERO;
    private BigDecimal icmsFcp = BigDecimal.ZERO;
    private BigDecimal spedDebito = BigDecimal.ZERO;
    private BigDecimal pisCofins = BigDecimal.ZERO;
    private BigDecimal diferencialIcms = BigDecimal.ZERO;
    private BigDecimal icmsPisCofinsConhecimento = BigDecimal.ZERO;
    private BigDecimal freteConhecimento = BigDecimal.ZERO;
    private BigDecimal spedCredito = BigDecimal.ZERO;

    /**
     * This constructor leaves filial null and casasDecimais at 0.
     */
    public AcumuladorCustoProduto() {
    }

    public AcumuladorCustoProduto(Filial filial, int casasDecimais) {
        this.filial = filial;
        this.casasDecimais = casasDecimais;
    }

    @Override
    public AcumuladorCustoProduto get() {
        return this;
    }

    public void accumulator(NotaFiscalItem item) {
        // A null or zero embalagem counts as 1. For example, quantidade 3 with embalagem 12 adds
        // 36, and with embalagem 0 adds 3.
        BigDecimal embalagem = item.getEmbalagem() == null || item.getEmbalagem().signum() == 0 ? BigDecimal.ONE : item.getEmbalagem();
        // An item with a null quantity adds nothing to quantidade, yet its money values below are
        // still summed, which raises every per-unit result of the other items.
        quantidade = quantidade.add(nz(item.getQuantidade()).multiply(embalagem));
        // This sums line totals (getTotalBrutoComDesconto), not unit prices; getPrecoUnitario
        // turns the sum into a unit price by dividing by the accumulated quantity.
        precoUnitario = precoUnitario.add(nz(item.getTotalBrutoComDesconto()));
        desconto = desconto.add(nz(item.getDesconto()));
        icmsDesonerado = icmsDesonerado.add(nz(item.getValorIcmsDesoneradoSemDesconto()));
        // Frete, seguro and outras despesas are merged into one total, as are pis with cofins and
        // the three conhecimento taxes below, so they can't be separated afterwards.
        freteSeguroOutrasDespesas = freteSeguroOutrasDespesas.add(nz(item.getFrete())).add(nz(item.getSeguro())).add(nz(item.getOutrasDespesas()));
        vendor = vendor.add(nz(item.getValorVendor()));
        icmsST = icmsST.add(nz(item.getIcmsSubstituicao()));
        fcpST = fcpST.add(nz(item.getIcmsFundoPobrezaST()));
        ipi = ipi.add(nz(item.getIpi()));
        icmsFcp = icmsFcp.add(nz(item.getIcmsFundoPobreza()));
        pisCofins = pisCofins.add(nz(item.getPis())).add(nz(item.getCofins()));
        diferencialIcms = diferencialIcms.add(nz(item.getValorIcmsDiferencialEntrada()));
        icmsPisCofinsConhecimento = icmsPisCofinsConhecimento.add(nz(item.getIcmsConhecimento()))
                .add(nz(item.getPisConhecimento())).add(nz(item.getCofinsConhecimento()));
        freteConhecimento = freteConhecimento.add(nz(item.getFreteConhecimento()));
        // The credit and debit SPED values are kept in separate totals, never netted against each
        // other.
        spedCredito = spedCredito.add(nz(item.getValorLancamentoSpedCusto()));
        spedDebito = spedDebito.add(nz(item.getValorLancamentoSpedCustoDebito()));
    }

    /**
     * Treats a missing item value as zero, so one null field adds nothing instead of throwing
     * NullPointerException.
     */
    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    private BigDecimal porUnidade(BigDecimal total) {
        // With no quantity accumulated (no items, or only items with null or zero quantity), every
        // getter returns zero instead of dividing by zero.
        if (quantidade.signum() == 0) {
            return BigDecimal.ZERO;
        }
        // For example, a total of 100.00 over a quantity of 3 at casasDecimais 2 gives 33.33.
        // HALF_EVEN sends ties to the even digit, so 0.125 becomes 0.12 and 0.135 becomes 0.14.
        return total.divide(quantidade, casasDecimais, RoundingMode.HALF_EVEN);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Filial getFilial() {
        return filial;
    }

    public BigDecimal getPrecoUnitario() {
        return porUnidade(precoUnitario);
    }

    public BigDecimal getDesconto() {
        return porUnidade(desconto);
    }

    public BigDecimal getIcmsDesonerado() {
        return porUnidade(icmsDesonerado);
    }

    public BigDecimal getFreteSeguroOutrasDespesas() {
        return porUnidade(freteSeguroOutrasDespesas);
    }

    public BigDecimal getVendor() {
        return porUnidade(vendor);
    }

    public BigDecimal getIcmsST() {
        return porUnidade(icmsST);
    }

    public BigDecimal getFcpST() {
        return porUnidade(fcpST);
    }

    public BigDecimal getIpi() {
        return porUnidade(ipi);
    }

    public BigDecimal getIcmsFcp() {
        return porUnidade(icmsFcp);
    }

    public BigDecimal getSpedDebito() {
        return porUnidade(spedDebito);
    }

    public BigDecimal getPisCofins() {
        return porUnidade(pisCofins);
    }

    public BigDecimal getDiferencialIcms() {
        return porUnidade(diferencialIcms);
    }

    public BigDecimal getIcmsPisCofinsConhecimento() {
        return porUnidade(icmsPisCofinsConhecimento);
    }

    public BigDecimal getFreteConhecimento() {
        return porUnidade(freteConhecimento);
    }

    public BigDecimal getSpedCredito() {
        return porUnidade(spedCredito);
    }
}
