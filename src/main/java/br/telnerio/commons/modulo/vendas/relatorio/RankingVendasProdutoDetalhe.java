/*
 * Carries one sale line behind a ranking product: client, dates, quantity, prices, taxes,
 * commission, cost figures and the document's unique key. Amounts start at BigDecimal.ZERO and are
 * filled by setters that store whatever they get, including null. Its only computed value is the
 * line profit, valorTotal minus cmv, with null treated as zero. RankingVendasProdutoAgrupado reads
 * chaveUnicaNumeroDocumento from these lines to count distinct documents, and a line can hold a
 * second instance of this class in detalheDevolucao.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class RankingVendasProdutoDetalhe {

    private String codigoCliente;
    private String nomeCliente;
    private LocalDate data;
    private LocalDateTime dataHoraEmissao;
    /**
     * Money and quantity fields start at zero so unset values add up safely, but a setter called
     * with null replaces that zero with null.
     */
    private BigDecimal quantidade = BigDecimal.ZERO;
    /**
     * Unlike its neighbours, embalagem has no initial value and stays null until set.
     */
    private BigDecimal embalagem;
    private BigDecimal precoUnitario = BigDecimal.ZERO;
    private BigDecimal icmsFcp = BigDecimal.ZERO;
    private BigDecimal valorTotal = BigDecimal.ZERO;
    private BigDecimal valorTotalComDesconto = BigDecimal.ZERO;
    private BigDecimal valorTotalBruto = BigDecimal.ZERO;
    private BigDecimal valorDesconto = BigDecimal.ZERO;
    private BigDecimal outrosValores = BigDecimal.ZERO;
    private BigDecimal icms = BigDecimal.ZERO;
    private BigDecimal iss = BigDecimal.ZERO;
    private BigDecimal pis = BigDecimal.ZERO;
    private BigDecimal cofins = BigDecimal.ZERO;
    private BigDecimal ipi = BigDecimal.ZERO;
    private BigDecimal icmsSt = BigDecimal.ZERO;
    private BigDecimal comissao = BigDecimal.ZERO;
    /**
     * Lines with the same key are counted once in RankingVendasProdutoAgrupado, and lines with a
     * null key are left out of that count.
     */
    private String chaveUnicaNumeroDocumento;
    /**
     * Decimal-place counts are stored only; no value in this class is rounded with them, and each
     * defaults to 0.
     */
    private int casasDecimaisCusto;
    private int casasDecimaisVenda;
    private int casasDecimaisUnidade;
    /**
     * A nested line of the same type, null when not set; this class never reads it or checks it
     * against the outer line.
     */
    private RankingVendasProdutoDetalhe detalheDevolucao;
    private BigDecimal custoIndireto = BigDecimal.ZERO;
    private BigDecimal outrasDespesas = BigDecimal.ZERO;
    private BigDecimal outrosImpostos = BigDecimal.ZERO;
    /**
     * Together with valorTotal, this is the only input to getValorLucroObtido.
     */
    private BigDecimal cmv = BigDecimal.ZERO;
    private BigDecimal custoAquisicaoTotal = BigDecimal.ZERO;
    /**
     * custo and custoTotal are separate stored values; setting one does not recompute the other.
     */
    private BigDecimal custo = BigDecimal.ZERO;
    private BigDecimal custoTotal = BigDecimal.ZERO;

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public LocalDateTime getDataHoraEmissao() {
        return dataHoraEmissao;
    }

    public void setDataHoraEmissao(LocalDateTime dataHoraEmissao) {
        this.dataHoraEmissao = dataHoraEmissao;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    /**
     * Accepts null and stores it as given; nothing recomputes totals from quantity and unit price.
     */
    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(BigDecimal embalagem) {
        this.embalagem = embalagem;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public BigDecimal getIcmsFcp() {
        return icmsFcp;
    }

    public void setIcmsFcp(BigDecimal icmsFcp) {
        this.icmsFcp = icmsFcp;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    /**
     * This value, not valorTotalComDesconto or valorTotalBruto, is the one getValorLucroObtido
     * subtracts cmv from.
     */
    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getValorTotalComDesconto() {
        return valorTotalComDesconto;
    }

    public void setValorTotalComDesconto(BigDecimal valorTotalComDesconto) {
        this.valorTotalComDesconto = valorTotalComDesconto;
    }

    public BigDecimal getValorTotalBruto() {
        return valorTotalBruto;
    }

    public void setValorTotalBruto(BigDecimal valorTotalBruto) {
        this.valorTotalBruto = valorTotalBruto;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getOutrosValores() {
        return outrosValores;
    }

    public void setOutrosValores(BigDecimal outrosValores) {
        this.outrosValores = outrosValores;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public void setIcms(BigDecimal icms) {
        this.icms = icms;
    }

    public BigDecimal getIss() {
        return iss;
    }

    public void setIss(BigDecimal iss) {
        this.iss = iss;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public void setPis(BigDecimal pis) {
        this.pis = pis;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public void setCofins(BigDecimal cofins) {
        this.cofins = cofins;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal ipi) {
        this.ipi = ipi;
    }

    public BigDecimal getIcmsSt() {
        return icmsSt;
    }

    public void setIcmsSt(BigDecimal icmsSt) {
        this.icmsSt = icmsSt;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal comissao) {
        this.comissao = comissao;
    }

    public String getChaveUnicaNumeroDocumento() {
        return chaveUnicaNumeroDocumento;
    }

    public void setChaveUnicaNumeroDocumento(String chaveUnicaNumeroDocumento) {
        this.chaveUnicaNumeroDocumento = chaveUnicaNumeroDocumento;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int casasDecimaisCusto) {
        this.casasDecimaisCusto = casasDecimaisCusto;
    }

    public int getCasasDecimaisVenda() {
        return casasDecimaisVenda;
    }

    public void setCasasDecimaisVenda(int casasDecimaisVenda) {
        this.casasDecimaisVenda = casasDecimaisVenda;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(int casasDecimaisUnidade) {
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }

    public RankingVendasProdutoDetalhe getDetalheDevolucao() {
        return detalheDevolucao;
    }

    public void setDetalheDevolucao(RankingVendasProdutoDetalhe detalheDevolucao) {
        this.detalheDevolucao = detalheDevolucao;
    }

    public BigDecimal getCustoIndireto() {
        return custoIndireto;
    }

    public void setCustoIndireto(BigDecimal custoIndireto) {
        this.custoIndireto = custoIndireto;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal outrasDespesas) {
        this.outrasDespesas = outrasDespesas;
    }

    public BigDecimal getOutrosImpostos() {
        return outrosImpostos;
    }

    public void setOutrosImpostos(BigDecimal outrosImpostos) {
        this.outrosImpostos = outrosImpostos;
    }

    public BigDecimal getCmv() {
        return cmv;
    }

    /**
     * Changing cmv changes the profit that getValorLucroObtido returns on its next call.
     */
    public void setCmv(BigDecimal cmv) {
        this.cmv = cmv;
    }

    public BigDecimal getCustoAquisicaoTotal() {
        return custoAquisicaoTotal;
    }

    public void setCustoAquisicaoTotal(BigDecimal custoAquisicaoTotal) {
        this.custoAquisicaoTotal = custoAquisicaoTotal;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal custo) {
        this.custo = custo;
    }

    /**
     * Returns the stored total cost, which is not derived from custo or quantidade.
     */
    public BigDecimal getCustoTotal() {
        return custoTotal;
    }

    /** Lucro da venda: o valor total menos o CMV (como no produto do ranking). */
    public BigDecimal getValorLucroObtido() {
        // Null fields count as zero: valorTotal 120.50 with cmv 80.00 gives 40.50, and a null
        // valorTotal with cmv 10 gives -10.
        BigDecimal total = valorTotal == null ? BigDecimal.ZERO : valorTotal;
        return total.subtract(cmv == null ? BigDecimal.ZERO : cmv);
    }

    public void setCustoTotal(BigDecimal custoTotal) {
        this.custoTotal = custoTotal;
    }
}
