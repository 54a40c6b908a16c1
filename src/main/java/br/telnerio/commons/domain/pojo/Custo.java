/*
 * Holds the cost figures of a product record: last purchase price, cost price, average and
 * acquisition cost, break-even point, decimal places, and a long set of tax and freight values
 * such as ICMS, ICMS ST, FCP, IPI, PIS/COFINS and SPED entries. Through CustoInterface it exposes
 * some of these under generic names: getCusto reads precoCusto, getPrecoCompra reads
 * precoUltimaCompra, and getValorPorTipo picks one figure by a TipoValorPreco. Every other member
 * only stores or returns a field; none recomputes one value from another, so keeping related
 * figures consistent is up to whoever fills the object.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;

public class Custo extends AbstractPojo implements CustoInterface {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Like every BigDecimal field in this class it starts null, since none has an initializer; it
     * is returned both by getPrecoUltimaCompra and, under the CustoInterface name, by
     * getPrecoCompra.
     */
    private BigDecimal precoUltimaCompra;
    /**
     * Returned both by getPrecoCusto and by getCusto, and it is what getValorPorTipo returns for a
     * null or unmatched type.
     */
    private BigDecimal precoCusto;
    private BigDecimal custoMedio;
    private BigDecimal custoAquisicao;
    private BigDecimal pontoEquilibrio;
    /**
     * Primitive int, so getCasasDecimais reports 0 until setCasasDecimais is called; there is no
     * boxed overload here, unlike CustoProduto.
     */
    private int casasDecimais;
    private LocalDate dataPrecoCusto;
    /**
     * From here on the total and the tax, freight and SPED figures are independent fields: for
     * example ipi is not derived from baseIpi and percentualIpi inside this class, so a caller
     * changing one must update the others itself.
     */
    private BigDecimal custoTotal;
    private BigDecimal percentualFreteOutrasDespesas;
    private BigDecimal freteOutrasDespesas;
    private BigDecimal percentualIcms;
    private BigDecimal percentualReducaoIcmsEntrada;
    private BigDecimal percentualDiferidoIcmsEntrada;
    private BigDecimal percentualIpi;
    private BigDecimal ipi;
    private BigDecimal baseIpi;
    private BigDecimal baseICMSST;
    private BigDecimal valorICMSST;
    private BigDecimal percentualStNotaFiscal;
    private BigDecimal percentualIcmsSt;
    private BigDecimal percentualFcp;
    private BigDecimal baseFcpST;
    private BigDecimal valorFcpST;
    private BigDecimal percentualFcpStNotaFiscal;
    private BigDecimal percentualFcpSt;
    private BigDecimal basePisCofinsUnitaria;
    private BigDecimal aliquotaPisCofinsUnitaria;
    private BigDecimal freteConhecimento;
    private BigDecimal valorVendor;
    private BigDecimal valorLancamentoSpedCusto;
    private BigDecimal valorLancamentoSpedCustoDebito;
    private BigDecimal icmsConhecimento;
    private BigDecimal ultimoDescontoNotaEntrada;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPrecoUltimaCompra() {
        return precoUltimaCompra;
    }

    public void setPrecoUltimaCompra(BigDecimal valor) {
        precoUltimaCompra = valor;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal valor) {
        precoCusto = valor;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public BigDecimal getPontoEquilibrio() {
        return pontoEquilibrio;
    }

    public void setPontoEquilibrio(BigDecimal valor) {
        pontoEquilibrio = valor;
    }

    /**
     * Takes only a primitive int, so a null Integer from a caller would fail on unboxing before
     * reaching this method.
     */
    public void setCasasDecimais(int valor) {
        casasDecimais = valor;
    }

    public void setDataPrecoCusto(LocalDate valor) {
        dataPrecoCusto = valor;
    }

    /**
     * Returns the stored total as set; it is not summed from the component fields here.
     */
    public BigDecimal getCustoTotal() {
        return custoTotal;
    }

    public BigDecimal getPercentualFreteOutrasDespesas() {
        return percentualFreteOutrasDespesas;
    }

    public BigDecimal getFreteOutrasDespesas() {
        return freteOutrasDespesas;
    }

    public BigDecimal getPercentualIcms() {
        return percentualIcms;
    }

    public BigDecimal getPercentualReducaoIcmsEntrada() {
        return percentualReducaoIcmsEntrada;
    }

    public BigDecimal getPercentualDiferidoIcmsEntrada() {
        return percentualDiferidoIcmsEntrada;
    }

    public BigDecimal getPercentualIpi() {
        return percentualIpi;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public BigDecimal getBaseIpi() {
        return baseIpi;
    }

    public BigDecimal getBaseICMSST() {
        return baseICMSST;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public BigDecimal getPercentualStNotaFiscal() {
        return percentualStNotaFiscal;
    }

    public BigDecimal getPercentualIcmsSt() {
        return percentualIcmsSt;
    }

    public BigDecimal getPercentualFcp() {
        return percentualFcp;
    }

    public BigDecimal getBaseFcpST() {
        return baseFcpST;
    }

    public BigDecimal getValorFcpST() {
        return valorFcpST;
    }

    public BigDecimal getPercentualFcpStNotaFiscal() {
        return percentualFcpStNotaFiscal;
    }

    public BigDecimal getPercentualFcpSt() {
        return percentualFcpSt;
    }

    public BigDecimal getBasePisCofinsUnitaria() {
        return basePisCofinsUnitaria;
    }

    public BigDecimal getAliquotaPisCofinsUnitaria() {
        return aliquotaPisCofinsUnitaria;
    }

    public BigDecimal getFreteConhecimento() {
        return freteConhecimento;
    }

    public BigDecimal getValorVendor() {
        return valorVendor;
    }

    public BigDecimal getValorLancamentoSpedCusto() {
        return valorLancamentoSpedCusto;
    }

    public BigDecimal getValorLancamentoSpedCustoDebito() {
        return valorLancamentoSpedCustoDebito;
    }

    public BigDecimal getIcmsConhecimento() {
        return icmsConhecimento;
    }

    public BigDecimal getUltimoDescontoNotaEntrada() {
        return ultimoDescontoNotaEntrada;
    }

    public void setCustoTotal(BigDecimal valor) {
        custoTotal = valor;
    }

    public void setPercentualFreteOutrasDespesas(BigDecimal valor) {
        percentualFreteOutrasDespesas = valor;
    }

    public void setFreteOutrasDespesas(BigDecimal valor) {
        freteOutrasDespesas = valor;
    }

    public void setPercentualIcms(BigDecimal valor) {
        percentualIcms = valor;
    }

    public void setPercentualReducaoIcmsEntrada(BigDecimal valor) {
        percentualReducaoIcmsEntrada = valor;
    }

    public void setPercentualDiferidoIcmsEntrada(BigDecimal valor) {
        percentualDiferidoIcmsEntrada = valor;
    }

    public void setPercentualIpi(BigDecimal valor) {
        percentualIpi = valor;
    }

    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    public void setBaseIpi(BigDecimal valor) {
        baseIpi = valor;
    }

    public void setBaseICMSST(BigDecimal valor) {
        baseICMSST = valor;
    }

    public void setValorICMSST(BigDecimal valor) {
        valorICMSST = valor;
    }

    public void setPercentualStNotaFiscal(BigDecimal valor) {
        percentualStNotaFiscal = valor;
    }

    public void setPercentualIcmsSt(BigDecimal valor) {
        percentualIcmsSt = valor;
    }

    public void setPercentualFcp(BigDecimal valor) {
        percentualFcp = valor;
    }

    public void setBaseFcpST(BigDecimal valor) {
        baseFcpST = valor;
    }

    public void setValorFcpST(BigDecimal valor) {
        valorFcpST = valor;
    }

    public void setPercentualFcpStNotaFiscal(BigDecimal valor) {
        percentualFcpStNotaFiscal = valor;
    }

    public void setPercentualFcpSt(BigDecimal valor) {
        percentualFcpSt = valor;
    }

    public void setBasePisCofinsUnitaria(BigDecimal valor) {
        basePisCofinsUnitaria = valor;
    }

    public void setAliquotaPisCofinsUnitaria(BigDecimal valor) {
        aliquotaPisCofinsUnitaria = valor;
    }

    public void setFreteConhecimento(BigDecimal valor) {
        freteConhecimento = valor;
    }

    public void setValorVendor(BigDecimal valor) {
        valorVendor = valor;
    }

    public void setValorLancamentoSpedCusto(BigDecimal valor) {
        valorLancamentoSpedCusto = valor;
    }

    public void setValorLancamentoSpedCustoDebito(BigDecimal valor) {
        valorLancamentoSpedCustoDebito = valor;
    }

    public void setIcmsConhecimento(BigDecimal valor) {
        icmsConhecimento = valor;
    }

    public void setUltimoDescontoNotaEntrada(BigDecimal valor) {
        ultimoDescontoNotaEntrada = valor;
    }

    /**
     * Exposes casasDecimais to CustoInterface callers; the class has no other getter for this
     * field.
     */
    @Override
    public int getCasasDecimais() {
        return casasDecimais;
    }

    /**
     * Maps the interface's generic cost onto precoCusto; repointing this changes what every
     * CustoInterface consumer sees as cost, including the getValorPorTipo fallback.
     */
    @Override
    public BigDecimal getCusto() {
        return precoCusto;
    }

    /**
     * Maps the interface's purchase price onto precoUltimaCompra, the same value
     * getPrecoUltimaCompra returns.
     */
    @Override
    public BigDecimal getPrecoCompra() {
        return precoUltimaCompra;
    }

    /**
     * Chooses one stored figure by TipoValorPreco: PRECO gives precoUltimaCompra, CUSTO_MEDIO
     * gives custoMedio, CUSTO_AQUISICAO gives custoAquisicao and anything else gives precoCusto.
     * For example, with precoCusto 12.50 and custoMedio 11.80, CUSTO_MEDIO returns 11.80 and a
     * null type returns 12.50. Any of these may be null, since no field has a default.
     */
    @Override
    public BigDecimal getValorPorTipo(TipoValorPreco valor) {
        // A switch on a null enum would throw NullPointerException, so null is answered first with
        // the cost price.
        if (valor == null) {
            return getCusto();
        }
        switch (valor) {
            case PRECO:
                return getPrecoCompra();
            case CUSTO_MEDIO:
                return getCustoMedio();
            case CUSTO_AQUISICAO:
                return getCustoAquisicao();
            // Any other TipoValorPreco constant falls here and yields precoCusto, the same answer
            // as for null.
            default:
                return getCusto();
        }
    }
}
