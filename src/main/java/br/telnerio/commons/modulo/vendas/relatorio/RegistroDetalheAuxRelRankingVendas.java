/*
 * Collects the sales of one product for the sales ranking report and works out its totals when
 * they are read. Callers feed the running sums through the soma* methods and set the product data,
 * cost and percentages through setters. Each soma* method ignores null and adds to its sum. The
 * derived getters (custo total, valor liquido, lucro, preco medio, custo indireto, outras
 * despesas, outros impostos, comissao and margem) recompute from the current sums on every call,
 * so they always show what has been added so far. The abarterDevolucao flag decides whether
 * returned amounts are subtracted, and it is read at the moment each getter runs.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import java.math.RoundingMode;

public class RegistroDetalheAuxRelRankingVendas {

    /**
     * The sums start at zero so the first soma* call can simply add. Fields without an initialiser
     * start as null and are guarded by nz or by explicit null checks before any arithmetic.
     */
    private BigDecimal quantidade = BigDecimal.ZERO;
    private BigDecimal valorTotal = BigDecimal.ZERO;
    private BigDecimal valorTotalBruto = BigDecimal.ZERO;
    private BigDecimal valorICMS = BigDecimal.ZERO;
    private BigDecimal valorICMSST = BigDecimal.ZERO;
    private BigDecimal valorIPI = BigDecimal.ZERO;
    private BigDecimal valorPis = BigDecimal.ZERO;
    private BigDecimal valorCofins = BigDecimal.ZERO;
    /**
     * custoTotal, lucro, valorTotalLiquido, precoMedio, custoIndireto, outrasDespesas and
     * outrosImpostos are written only by their own getters, which overwrite them on every call.
     * They hold the last computed value and are never read as input.
     */
    private BigDecimal custoTotal;
    private BigDecimal lucro;
    private BigDecimal outrosValores = BigDecimal.ZERO;
    private BigDecimal valorTotalLiquido;
    private BigDecimal valorDesconto = BigDecimal.ZERO;
    /**
     * Scale of preco medio. Null means 2, and any value below 2 is raised to 2.
     */
    private Integer casasDecimaisProduto;
    /**
     * Scale of custo total. Null means 2, and any other value is used as it is.
     */
    private Integer casasDecimaisCustoProduto;
    private String codigoProduto;
    private String nomeProduto;
    private String unidadeMedida;
    private String ippt;
    private BigDecimal precoMedio;
    private BigDecimal custoIndireto;
    private BigDecimal outrasDespesas;
    private BigDecimal outrosImpostos = BigDecimal.ZERO;
    private BigDecimal comissao = BigDecimal.ZERO;
    /**
     * Cost of the whole sold quantidade. getCustoTotal uses it only when precoCusto is null.
     */
    private BigDecimal custoCalculado;
    /**
     * Unit cost. When it is set, it takes priority over custoCalculado.
     */
    private BigDecimal precoCusto;
    private LocalDate dataEmissao;
    private BigDecimal percentualCustoIndireto;
    private BigDecimal percentualOutrasDespesas;
    private BigDecimal percentualOutrosImpostos;
    private BigDecimal percentualComissao;
    private BigDecimal percentualOutrasDespesasDevolvido;
    private BigDecimal percentualOutrosImpostosDevolvido;
    private BigDecimal percentualComissaoDevolvido;
    private Long idProduto;
    /**
     * When true, liquido() subtracts each *Devolvido counterpart, and custo indireto, outras
     * despesas and outros impostos subtract their returned parts. When false, the returned sums
     * are still collected but the derived values ignore them.
     */
    private boolean abarterDevolucao;
    private BigDecimal comissaoDevolvido = BigDecimal.ZERO;
    private BigDecimal custoIndiretoDevolvido = BigDecimal.ZERO;
    private BigDecimal quantidadeDevolvida = BigDecimal.ZERO;
    private BigDecimal valorCOFINSDevolvido = BigDecimal.ZERO;
    private BigDecimal valorDescontoDevolvido = BigDecimal.ZERO;
    private BigDecimal valorICMSDevolvido = BigDecimal.ZERO;
    private BigDecimal valorICMSSTDevolvido = BigDecimal.ZERO;
    private BigDecimal valorIPIDevolvido = BigDecimal.ZERO;
    private BigDecimal valorISS = BigDecimal.ZERO;
    private BigDecimal valorPISDevolvido = BigDecimal.ZERO;
    private BigDecimal valorTotalBrutoDevolvido = BigDecimal.ZERO;
    private BigDecimal valorTotalDevolvido = BigDecimal.ZERO;

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public BigDecimal getValorTotalBruto() {
        return valorTotalBruto;
    }

    public BigDecimal getValorICMS() {
        return valorICMS;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public BigDecimal getValorIPI() {
        return valorIPI;
    }

    public BigDecimal getValorPis() {
        return valorPis;
    }

    public BigDecimal getValorCofins() {
        return valorCofins;
    }

    /** Custo da quantidade vendida (menos a devolvida, quando abate devolucao): custo unitario x quantidade. */
    public BigDecimal getCustoTotal() {
        // Quantity net of returns when abarterDevolucao is on. For example, 10 sold and 2 returned
        // gives 8; with the flag off it stays 10.
        BigDecimal qtd = liquido(quantidade, quantidadeDevolvida);
        // A known unit cost wins, for example 2.50 x 8 = 20.00.
        if (precoCusto != null) {
            custoTotal = precoCusto.multiply(qtd);
        } else if (custoCalculado != null && quantidade != null && quantidade.signum() != 0) {
            // Without a unit cost, custoCalculado is treated as the cost of the whole quantidade
            // and prorated to the net quantity, for example 100 x 8 / 10 = 80. The zero check
            // avoids dividing by zero, and the 10 decimals keep precision until the final
            // rounding.
            custoTotal = custoCalculado.multiply(qtd).divide(quantidade, 10, RoundingMode.HALF_EVEN);
        } else {
            // When no cost is known, or custoCalculado exists but the quantity is zero, the cost
            // counts as zero.
            custoTotal = BigDecimal.ZERO;
        }
        // The final rounding is half-even to the product's cost decimals, so 19.995 with 2
        // decimals becomes 20.00.
        custoTotal = custoTotal.setScale(casasDecimaisCustoProduto == null ? 2 : casasDecimaisCustoProduto, RoundingMode.HALF_EVEN);
        return custoTotal;
    }

    /** Lucro: valor liquido menos impostos (ICMS, PIS, COFINS, ISS), custo indireto, despesas, outros impostos, comissao e custo. */
    public BigDecimal getLucro() {
        // Each part comes from its getter, so this one call recomputes valor liquido, custo
        // indireto, despesas, outros impostos, comissao and custo total, and stores each of them
        // in its field. ICMS, PIS and COFINS go through liquido, while the ISS sum is subtracted
        // as it stands.
        lucro = getValorTotalLiquido()
                .subtract(liquido(valorICMS, valorICMSDevolvido))
                .subtract(liquido(valorPis, valorPISDevolvido))
                .subtract(liquido(valorCofins, valorCOFINSDevolvido))
                .subtract(nz(valorISS))
                .subtract(getCustoIndireto())
                .subtract(getOutrasDespesas())
                .subtract(getOutrosImpostos())
                .subtract(getComissao())
                .subtract(getCustoTotal());
        return lucro;
    }

    public BigDecimal getOutrosValores() {
        return outrosValores;
    }

    /** Valor total sem ICMS ST, IPI e outros valores (como o valor liquido do rodape do relatorio). */
    public BigDecimal getValorTotalLiquido() {
        // Example with abarterDevolucao on: valorTotal 1000 with 100 returned, ICMS ST 50 with 5
        // returned, IPI 20 and outros valores 10 give 900 - 45 - 20 - 10 = 825.
        valorTotalLiquido = liquido(valorTotal, valorTotalDevolvido)
                .subtract(liquido(valorICMSST, valorICMSSTDevolvido))
                .subtract(liquido(valorIPI, valorIPIDevolvido))
                .subtract(nz(outrosValores));
        return valorTotalLiquido;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public Integer getCasasDecimaisProduto() {
        return casasDecimaisProduto;
    }

    public void setCasasDecimaisProduto(Integer casasDecimaisProduto) {
        this.casasDecimaisProduto = casasDecimaisProduto;
    }

    public Integer getCasasDecimaisCustoProduto() {
        return casasDecimaisCustoProduto;
    }

    public void setCasasDecimaisCustoProduto(Integer casasDecimaisCustoProduto) {
        this.casasDecimaisCustoProduto = casasDecimaisCustoProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getIppt() {
        return ippt;
    }

    public void setIppt(String ippt) {
        this.ippt = ippt;
    }

    public BigDecimal getPrecoMedio() {
        // Divides the gross valorTotal by the gross quantidade. A null or zero quantity gives zero
        // instead of a division error. For example, 100 / 3 with 0 product decimals uses scale 2
        // and gives 33.33.
        precoMedio = quantidade == null || quantidade.signum() == 0 ? BigDecimal.ZERO
                : nz(valorTotal).divide(quantidade, casasDecimaisProduto == null ? 2 : Math.max(2, casasDecimaisProduto), RoundingMode.HALF_EVEN);
        return precoMedio;
    }

    public BigDecimal getCustoIndireto() {
        // Takes a percentage of the gross valorTotal. The returned part is the absolute amount
        // collected by somaCustoIndiretoDevolvido, not a percentage.
        custoIndireto = percentual(valorTotal, percentualCustoIndireto);
        if (abarterDevolucao) {
            custoIndireto = custoIndireto.subtract(nz(custoIndiretoDevolvido));
        }
        return custoIndireto;
    }

    public BigDecimal getOutrasDespesas() {
        outrasDespesas = percentual(valorTotal, percentualOutrasDespesas);
        if (abarterDevolucao) {
            // The returned part uses its own percentage over valorTotalDevolvido, so the sale and
            // return rates may differ. For example, 5% of 1000 minus 4% of 100 gives 50.00 - 4.00
            // = 46.00.
            outrasDespesas = outrasDespesas.subtract(percentual(valorTotalDevolvido, percentualOutrasDespesasDevolvido));
        }
        return outrasDespesas;
    }

    public BigDecimal getOutrosImpostos() {
        outrosImpostos = percentual(valorTotal, percentualOutrosImpostos);
        if (abarterDevolucao) {
            // Works the same way as outras despesas, with the outros impostos rates for the sale
            // and for the return.
            outrosImpostos = outrosImpostos.subtract(percentual(valorTotalDevolvido, percentualOutrosImpostosDevolvido));
        }
        return outrosImpostos;
    }

    public BigDecimal getComissao() {
        // Returns the comissao sum built by somaComissao, minus the somaComissaoDevolvido sum when
        // returns are abated.
        return liquido(comissao, comissaoDevolvido);
    }

    private static BigDecimal nz(BigDecimal valor) {
        // Treats a missing sum as zero, so the arithmetic never meets null.
        return valor == null ? BigDecimal.ZERO : valor;
    }

    /** Valor vendido menos o devolvido, quando o relatorio abate as devolucoes. */
    private BigDecimal liquido(BigDecimal valor, BigDecimal devolvido) {
        // Both sides pass through nz, so null on either side counts as zero.
        return abarterDevolucao ? nz(valor).subtract(nz(devolvido)) : nz(valor);
    }

    private static BigDecimal percentual(BigDecimal valor, BigDecimal percentual) {
        // A null value or a null percentage yields zero instead of failing.
        if (valor == null || percentual == null) {
            return BigDecimal.ZERO;
        }
        // The percentage is a whole number, for example 250 x 3.5 / 100 = 8.75. The division keeps
        // 10 decimals and then rounds half-even to 2.
        return valor.multiply(percentual).divide(new BigDecimal(100), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
    }

    public BigDecimal getCustoCalculado() {
        return custoCalculado;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public BigDecimal getPercentualCustoIndireto() {
        return percentualCustoIndireto;
    }

    public void setPercentualCustoIndireto(BigDecimal percentualCustoIndireto) {
        this.percentualCustoIndireto = percentualCustoIndireto;
    }

    public BigDecimal getPercentualOutrasDespesas() {
        return percentualOutrasDespesas;
    }

    public void setPercentualOutrasDespesas(BigDecimal percentualOutrasDespesas) {
        this.percentualOutrasDespesas = percentualOutrasDespesas;
    }

    public BigDecimal getPercentualOutrosImpostos() {
        return percentualOutrosImpostos;
    }

    public void setPercentualOutrosImpostos(BigDecimal percentualOutrosImpostos) {
        this.percentualOutrosImpostos = percentualOutrosImpostos;
    }

    public BigDecimal getPercentualComissao() {
        return percentualComissao;
    }

    public void setPercentualComissao(BigDecimal percentualComissao) {
        this.percentualComissao = percentualComissao;
    }

    public BigDecimal getPercentualOutrasDespesasDevolvido() {
        return percentualOutrasDespesasDevolvido;
    }

    public void setPercentualOutrasDespesasDevolvido(BigDecimal percentualOutrasDespesasDevolvido) {
        this.percentualOutrasDespesasDevolvido = percentualOutrasDespesasDevolvido;
    }

    public BigDecimal getPercentualOutrosImpostosDevolvido() {
        return percentualOutrosImpostosDevolvido;
    }

    public void setPercentualOutrosImpostosDevolvido(BigDecimal percentualOutrosImpostosDevolvido) {
        this.percentualOutrosImpostosDevolvido = percentualOutrosImpostosDevolvido;
    }

    public BigDecimal getPercentualComissaoDevolvido() {
        return percentualComissaoDevolvido;
    }

    public void setPercentualComissaoDevolvido(BigDecimal percentualComissaoDevolvido) {
        this.percentualComissaoDevolvido = percentualComissaoDevolvido;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public boolean getAbarterDevolucao() {
        return abarterDevolucao;
    }

    public void setAbarterDevolucao(boolean abarterDevolucao) {
        this.abarterDevolucao = abarterDevolucao;
    }

    public void setCustoCalculado(BigDecimal custoCalculado) {
        this.custoCalculado = custoCalculado;
    }

    public void setPrecoCusto(BigDecimal precoCusto) {
        this.precoCusto = precoCusto;
    }

    /**
     * Like every soma* method below, a null input is ignored and a null running sum restarts from
     * zero, so the order of the calls never changes the total.
     */
    public void somaComissao(BigDecimal valor) {
        if (valor != null) {
            comissao = (comissao == null ? BigDecimal.ZERO : comissao).add(valor);
        }
    }

    public void somaComissaoDevolvido(BigDecimal valor) {
        if (valor != null) {
            comissaoDevolvido = (comissaoDevolvido == null ? BigDecimal.ZERO : comissaoDevolvido).add(valor);
        }
    }

    public void somaCustoIndiretoDevolvido(BigDecimal valor) {
        if (valor != null) {
            custoIndiretoDevolvido = (custoIndiretoDevolvido == null ? BigDecimal.ZERO : custoIndiretoDevolvido).add(valor);
        }
    }

    public void somaOutrosValores(BigDecimal valor) {
        if (valor != null) {
            outrosValores = (outrosValores == null ? BigDecimal.ZERO : outrosValores).add(valor);
        }
    }

    public void somaQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidade = (quantidade == null ? BigDecimal.ZERO : quantidade).add(valor);
        }
    }

    public void somaQuantidadeDevolvida(BigDecimal valor) {
        if (valor != null) {
            quantidadeDevolvida = (quantidadeDevolvida == null ? BigDecimal.ZERO : quantidadeDevolvida).add(valor);
        }
    }

    public void somaValorCOFINSDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorCOFINSDevolvido = (valorCOFINSDevolvido == null ? BigDecimal.ZERO : valorCOFINSDevolvido).add(valor);
        }
    }

    public void somaValorCofins(BigDecimal valor) {
        if (valor != null) {
            valorCofins = (valorCofins == null ? BigDecimal.ZERO : valorCofins).add(valor);
        }
    }

    public void somaValorDesconto(BigDecimal valor) {
        if (valor != null) {
            valorDesconto = (valorDesconto == null ? BigDecimal.ZERO : valorDesconto).add(valor);
        }
    }

    public void somaValorDescontoDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorDescontoDevolvido = (valorDescontoDevolvido == null ? BigDecimal.ZERO : valorDescontoDevolvido).add(valor);
        }
    }

    public void somaValorICMS(BigDecimal valor) {
        if (valor != null) {
            valorICMS = (valorICMS == null ? BigDecimal.ZERO : valorICMS).add(valor);
        }
    }

    public void somaValorICMSDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorICMSDevolvido = (valorICMSDevolvido == null ? BigDecimal.ZERO : valorICMSDevolvido).add(valor);
        }
    }

    public void somaValorICMSST(BigDecimal valor) {
        if (valor != null) {
            valorICMSST = (valorICMSST == null ? BigDecimal.ZERO : valorICMSST).add(valor);
        }
    }

    public void somaValorICMSSTDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorICMSSTDevolvido = (valorICMSSTDevolvido == null ? BigDecimal.ZERO : valorICMSSTDevolvido).add(valor);
        }
    }

    public void somaValorIPI(BigDecimal valor) {
        if (valor != null) {
            valorIPI = (valorIPI == null ? BigDecimal.ZERO : valorIPI).add(valor);
        }
    }

    public void somaValorIPIDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorIPIDevolvido = (valorIPIDevolvido == null ? BigDecimal.ZERO : valorIPIDevolvido).add(valor);
        }
    }

    public void somaValorISS(BigDecimal valor) {
        if (valor != null) {
            valorISS = (valorISS == null ? BigDecimal.ZERO : valorISS).add(valor);
        }
    }

    public void somaValorPISDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorPISDevolvido = (valorPISDevolvido == null ? BigDecimal.ZERO : valorPISDevolvido).add(valor);
        }
    }

    public void somaValorPis(BigDecimal valor) {
        if (valor != null) {
            valorPis = (valorPis == null ? BigDecimal.ZERO : valorPis).add(valor);
        }
    }

    public void somaValorTotal(BigDecimal valor) {
        if (valor != null) {
            valorTotal = (valorTotal == null ? BigDecimal.ZERO : valorTotal).add(valor);
        }
    }

    public void somaValorTotalBruto(BigDecimal valor) {
        if (valor != null) {
            valorTotalBruto = (valorTotalBruto == null ? BigDecimal.ZERO : valorTotalBruto).add(valor);
        }
    }

    public void somaValorTotalBrutoDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorTotalBrutoDevolvido = (valorTotalBrutoDevolvido == null ? BigDecimal.ZERO : valorTotalBrutoDevolvido).add(valor);
        }
    }

    public void somaValorTotalDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorTotalDevolvido = (valorTotalDevolvido == null ? BigDecimal.ZERO : valorTotalDevolvido).add(valor);
        }
    }

    public BigDecimal getComissaoDevolvido() {
        return comissaoDevolvido;
    }

    public BigDecimal getCustoIndiretoDevolvido() {
        return custoIndiretoDevolvido;
    }

    public BigDecimal getQuantidadeDevolvida() {
        return quantidadeDevolvida;
    }

    public BigDecimal getValorCOFINSDevolvido() {
        return valorCOFINSDevolvido;
    }

    public BigDecimal getValorDescontoDevolvido() {
        return valorDescontoDevolvido;
    }

    public BigDecimal getValorICMSDevolvido() {
        return valorICMSDevolvido;
    }

    public BigDecimal getValorICMSSTDevolvido() {
        return valorICMSSTDevolvido;
    }

    public BigDecimal getValorIPIDevolvido() {
        return valorIPIDevolvido;
    }

    public BigDecimal getValorISS() {
        return valorISS;
    }

    public BigDecimal getValorPISDevolvido() {
        return valorPISDevolvido;
    }

    public BigDecimal getValorTotalBrutoDevolvido() {
        return valorTotalBrutoDevolvido;
    }

    public BigDecimal getValorTotalDevolvido() {
        return valorTotalDevolvido;
    }


    /** Preco de custo do produto na filial informada (relatorio com varias filiais e preco por filial). */
    public BigDecimal getCustoFilial(Long idFilial) {
        // Every call looks the cost up again through CustoRN.getInstance(), and nothing is cached
        // on this record. The lookup uses this record's idProduto, so setIdProduto has to run
        // first.
        return CustoRN.getInstance().getCustoAtualProdutoFilial(idFilial, idProduto).getPrecoCusto();
    }

    public BigDecimal getCustoMedioFilial(Long idFilial) {
        // Uses the same lookup as getCustoFilial and returns getCustoMedio of the result.
        return CustoRN.getInstance().getCustoAtualProdutoFilial(idFilial, idProduto).getCustoMedio();
    }

    public BigDecimal getCustoAquisicaoFilial(Long idFilial) {
        return CustoRN.getInstance().getCustoAtualProdutoFilial(idFilial, idProduto).getCustoAquisicao();
    }

    /** Margem de lucro (%): no markup, (valor vendido - custo) sobre o custo, como o rodape do relatorio; sobre o valor liquido nos demais modos. */
    public BigDecimal getMargemLucro(ModoCalculoPreco modoCalculoPreco) {
        // equals is called on the constant, so a null mode counts as not markup instead of
        // throwing.
        boolean markup = ModoCalculoPreco.MARKUP.equals(modoCalculoPreco);
        // In markup mode the profit is the gross valorTotal minus cost only. The other modes use
        // the full getLucro, with taxes, expenses and commission.
        BigDecimal lucroItem = markup ? nz(valorTotal).subtract(getCustoTotal()) : getLucro();
        BigDecimal base = markup ? getCustoTotal() : getValorTotalLiquido();
        // A zero base (no cost in markup mode, or no net value in the other modes) returns zero
        // rather than dividing by zero.
        if (base == null || base.signum() == 0) {
            return BigDecimal.ZERO;
        }
        // In markup mode, (120 - 80) x 100 / 80 gives 50.00. In the other modes, a lucro of 30
        // over a liquido of 150 gives 20.00. The result always has 2 decimals, rounded half-even.
        return lucroItem.multiply(new BigDecimal(100)).divide(base, 2, RoundingMode.HALF_EVEN);
    }
}
