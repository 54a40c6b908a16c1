/*
 * Holds one product's line in a sales ranking report. It keeps identifying data, set through the
 * constructor or setters, and a list of per-sale detail entries. It also keeps "current" cost,
 * price, profit and stock figures that are set from outside. Quantities, values, taxes and costs
 * are not stored: each getter re-sums the detail list on every call, so results follow every
 * addDetalhe and nothing is cached. Profit, average price and margin are derived from those sums.
 * Several getters replace a null field with zero or an empty string, and some write that default
 * back into the field.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class RankingVendasProduto {

    private Long idFilial;
    private Long idProduto;
    private String codigoProduto;
    private String nomeProduto;
    private String unidadeMedida;
    private Long idHierarquia;
    private String codigoHierarquia;
    private String nomeHierarquia;
    private String codigoCliente;
    private String nomeCliente;
    private String ippt;
    /**
     * Scale used by getPrecoMedioVenda when dividing. The cost and unit scales below are only
     * stored and returned here.
     */
    private int casasDecimaisVenda;
    private int casasDecimaisCusto;
    private int casasDecimaisUnidade;
    /**
     * These fields start at zero, but setters accept null. Some getters turn null back into zero.
     * The getters for precoAtual, percentualLucroAtual, estoqueFinal, quantidadeCompras,
     * custoCompras, outrasEntradas and estoqueOutrasSaidas return null as given.
     */
    private BigDecimal custoAtual = BigDecimal.ZERO;
    private BigDecimal custoAquisicaoAtual = BigDecimal.ZERO;
    private BigDecimal cmvUnitarioAtual = BigDecimal.ZERO;
    private BigDecimal precoAtual = BigDecimal.ZERO;
    private BigDecimal valorTotalAtual = BigDecimal.ZERO;
    private BigDecimal percentualLucroAtual = BigDecimal.ZERO;
    private BigDecimal valorLucroAtual = BigDecimal.ZERO;
    private BigDecimal estoqueInicial = BigDecimal.ZERO;
    private BigDecimal estoqueFinal = BigDecimal.ZERO;
    private BigDecimal quantidadeCompras = BigDecimal.ZERO;
    private BigDecimal custoCompras = BigDecimal.ZERO;
    private BigDecimal outrasEntradas = BigDecimal.ZERO;
    private BigDecimal estoqueOutrasSaidas = BigDecimal.ZERO;
    private BigDecimal quantidadeTicket = BigDecimal.ZERO;

    /**
     * Stays null until the first getDetalhes call, which creates it. Every aggregate getter reads
     * the list through getDetalhes, so none of them sees null.
     */
    private List<RankingVendasProdutoDetalhe> detalhes;

    public RankingVendasProduto() {
    }


    /**
     * Client code and name are not taken here and stay null until their setters run. Current
     * values keep their zero defaults, and the detail list starts empty on first access.
     */
    public RankingVendasProduto(Long idFilial, Long idProduto, String codigoProduto, String nomeProduto, String unidadeMedida, Long idHierarquia, String codigoHierarquia, String nomeHierarquia, String ippt, int casasDecimaisVenda, int casasDecimaisCusto, int casasDecimaisUnidade) {

        this.idFilial = idFilial;
        this.idProduto = idProduto;
        this.codigoProduto = codigoProduto;
        this.nomeProduto = nomeProduto;
        this.unidadeMedida = unidadeMedida;
        this.idHierarquia = idHierarquia;
        this.codigoHierarquia = codigoHierarquia;
        this.nomeHierarquia = nomeHierarquia;
        this.ippt = ippt;
        this.casasDecimaisVenda = casasDecimaisVenda;
        this.casasDecimaisCusto = casasDecimaisCusto;
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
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

    /**
     * Reading a null id stores 0L in the field, so this getter changes state. A later
     * setIdHierarquia(null) makes the field null again.
     */
    public Long getIdHierarquia() {
        if (idHierarquia == null){
            idHierarquia = 0L;
        }
        return idHierarquia;
    }

    public void setIdHierarquia(Long idHierarquia) {
        this.idHierarquia = idHierarquia;
    }

    /**
     * Like getIdHierarquia, a null code is replaced by "" and that value is kept in the field.
     */
    public String getCodigoHierarquia() {
        if (codigoHierarquia == null){
            codigoHierarquia = "";
        }
        return codigoHierarquia;
    }

    public void setCodigoHierarquia(String codigoHierarquia) {
        this.codigoHierarquia = codigoHierarquia;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public void setNomeHierarquia(String nomeHierarquia) {
        this.nomeHierarquia = nomeHierarquia;
    }

    public String getIppt() {
        return ippt;
    }

    public void setIppt(String ippt) {
        this.ippt = ippt;
    }

    public int getCasasDecimaisVenda() {
        return casasDecimaisVenda;
    }

    public void setCasasDecimaisVenda(int casasDecimaisVenda) {
        this.casasDecimaisVenda = casasDecimaisVenda;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int casasDecimaisCusto) {
        this.casasDecimaisCusto = casasDecimaisCusto;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(int casasDecimaisUnidade) {
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }

    /**
     * Adds every detail quantity with its sign, so negative entries reduce the total. For
     * quantities 5, 3 and -2 the result is 6. A detail whose quantity is null makes BigDecimal.add
     * throw NullPointerException.
     */
    public BigDecimal getQuantidadeLiquida() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Keeps only quantities above zero. For 5, 3 and -2 the result is 8, and zero entries count in
     * neither this nor getQuantidadeDevolvida.
     */
    public BigDecimal getQuantidadeBruta() {
        return getDetalhes().stream()
                .map(RankingVendasProdutoDetalhe::getQuantidade)
                .filter(quantidade -> {
                    if (quantidade.compareTo(BigDecimal.ZERO) > 0){
                        return true;
                    };
                    return false;
                })
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Keeps only negative quantities, so the result is zero or below. For 5, 3 and -2 it is -2,
     * and bruta plus devolvida equals the net quantity.
     */
    public BigDecimal getQuantidadeDevolvida() {
        return getDetalhes().stream()
                .map(RankingVendasProdutoDetalhe::getQuantidade)
                .filter(quantidade -> {
                    if (quantidade.compareTo(BigDecimal.ZERO) < 0){
                        return true;
                    };
                    return false;
                })
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Divides the summed value by the net quantity, rounding HALF_EVEN to casasDecimaisVenda
     * places. For a value of 100, quantity 3 and scale 2 the result is 33.33. A net quantity of
     * zero or less returns zero instead, which also avoids division by zero. The detail list is
     * summed twice here.
     */
    public BigDecimal getPrecoMedioVenda() {

        if (getQuantidadeLiquida().compareTo(BigDecimal.ZERO) > 0){
            return getValorTotal().divide(getQuantidadeLiquida(), getCasasDecimaisVenda(),
                    RoundingMode.HALF_EVEN);
        }

        return BigDecimal.ZERO;
    }

    /**
     * Sum of the details' valorTotal. Price, profit and margin are all based on this figure, and
     * the getters below follow the same sum-over-details pattern.
     */
    public BigDecimal getValorTotal() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getValorTotalComDesconto() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getValorTotalComDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getValorTotalBruto() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getValorTotalBruto).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getValorDesconto() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getValorDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getIcms() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getIcms).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getIcmsSt() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getIcmsSt).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getIpi() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getIpi).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getCustoIndireto() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getCustoIndireto).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getPis() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getPis).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getCofins() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getIss() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getIss).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getOutrasDespesas() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getOutrasDespesas).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getOutrosImpostos() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getOutrosImpostos).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getOutrosValores() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getOutrosValores).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getComissao() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getComissao).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getCmv() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getCmv).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Gives the same result as getQuantidadeLiquida, with all signed quantities added.
     */
    public BigDecimal getQuantidade() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getCustoAquisicaoTotal() {
        return getDetalhes().stream().map(RankingVendasProdutoDetalhe::getCustoAquisicaoTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Profit is the summed value minus the summed CMV. For a value of 100 and CMV of 60 it is 40,
     * and a negative result means a loss.
     */
    public BigDecimal getValorLucroObtido() {
        return getValorTotal().subtract(getCmv());
    }

    /**
     * Passes profit and total value to Util.getMargemLucro. Both sums are recomputed from the
     * details on this call.
     */
    public BigDecimal getPercentualLucro() {
        return Util.getMargemLucro(getValorLucroObtido(), getValorTotal());
    }

    /**
     * A null field is replaced by zero and that zero is kept. The getters for custoAquisicaoAtual,
     * cmvUnitarioAtual, valorTotalAtual and valorLucroAtual do the same.
     */
    public BigDecimal getCustoAtual() {
        if(custoAtual == null){
            custoAtual = BigDecimal.ZERO;
        }
        return custoAtual;
    }

    public void setCustoAtual(BigDecimal custoAtual) {
        this.custoAtual = custoAtual;
    }

    public BigDecimal getCustoAquisicaoAtual() {
        if(custoAquisicaoAtual == null){
            custoAquisicaoAtual = BigDecimal.ZERO;
        }
        return custoAquisicaoAtual;
    }

    public void setCustoAquisicaoAtual(BigDecimal custoAquisicaoAtual) {
        this.custoAquisicaoAtual = custoAquisicaoAtual;
    }

    public BigDecimal getCmvUnitarioAtual() {
        if(cmvUnitarioAtual == null){
            cmvUnitarioAtual = BigDecimal.ZERO;
        }
        return cmvUnitarioAtual;
    }

    public void setCmvUnitarioAtual(BigDecimal cmvUnitarioAtual) {
        this.cmvUnitarioAtual = cmvUnitarioAtual;
    }

    public BigDecimal getValorTotalAtual() {
        if(valorTotalAtual == null){
            valorTotalAtual = BigDecimal.ZERO;
        }
        return valorTotalAtual;
    }

    public void setValorTotalAtual(BigDecimal valorTotalAtual) {
        this.valorTotalAtual = valorTotalAtual;
    }

    public BigDecimal getPrecoAtual() {
        return precoAtual;
    }

    public void setPrecoAtual(BigDecimal precoAtual) {
        this.precoAtual = precoAtual;
    }

    public BigDecimal getPercentualLucroAtual() {
        return percentualLucroAtual;
    }

    public void setPercentualLucroAtual(BigDecimal percentualLucroAtual) {
        this.percentualLucroAtual = percentualLucroAtual;
    }

    public BigDecimal getValorLucroAtual() {
        if(valorLucroAtual == null){
            valorLucroAtual = BigDecimal.ZERO;
        }
        return valorLucroAtual;
    }

    public void setValorLucroAtual(BigDecimal valorLucroAtual) {
        this.valorLucroAtual = valorLucroAtual;
    }

    /**
     * Returns zero for null without storing it, so the field itself can stay null.
     */
    public BigDecimal getEstoqueInicial() {
        if (estoqueInicial == null) return BigDecimal.ZERO;
        return estoqueInicial;
    }

    public void setEstoqueInicial(BigDecimal estoqueInicial) {
        this.estoqueInicial = estoqueInicial;
    }

    public BigDecimal getEstoqueFinal() {
        return estoqueFinal;
    }

    public void setEstoqueFinal(BigDecimal estoqueFinal) {
        this.estoqueFinal = estoqueFinal;
    }

    public BigDecimal getQuantidadeCompras() {
        return quantidadeCompras;
    }

    public void setQuantidadeCompras(BigDecimal quantidadeCompras) {
        this.quantidadeCompras = quantidadeCompras;
    }

    public BigDecimal getCustoCompras() {
        return custoCompras;
    }

    public void setCustoCompras(BigDecimal custoCompras) {
        this.custoCompras = custoCompras;
    }

    public BigDecimal getOutrasEntradas() {
        return outrasEntradas;
    }

    public void setOutrasEntradas(BigDecimal outrasEntradas) {
        this.outrasEntradas = outrasEntradas;
    }

    public BigDecimal getEstoqueOutrasSaidas() {
        return estoqueOutrasSaidas;
    }

    public void setEstoqueOutrasSaidas(BigDecimal estoqueOutrasSaidas) {
        this.estoqueOutrasSaidas = estoqueOutrasSaidas;
    }

    /**
     * Like getEstoqueInicial, null reads as zero and the field is left untouched.
     */
    public BigDecimal getQuantidadeTicket() {
        if (quantidadeTicket == null) return BigDecimal.ZERO;
        return quantidadeTicket;
    }

    public void setQuantidadeTicket(BigDecimal quantidadeTicket) {
        this.quantidadeTicket = quantidadeTicket;
    }

    /**
     * Starts from getQuantidadeTicket, so a null total counts as zero. From null, adding 2 gives
     * 2. Passing a null quantity makes add throw NullPointerException.
     */
    public void somaQuantidadeTicket(BigDecimal quantidade) {
        setQuantidadeTicket(getQuantidadeTicket().add(quantidade));
    }

    /**
     * Returns the live list, not a copy. Anything a caller adds or removes through it changes
     * every aggregate getter at once.
     */
    public List<RankingVendasProdutoDetalhe> getDetalhes() {
        if (detalhes == null) detalhes = new ArrayList<>();
        return detalhes;
    }

    /**
     * Appends without any check. A null detail is accepted here, but the aggregate getters then
     * throw NullPointerException when their method reference is applied to it.
     */
    public void addDetalhe(RankingVendasProdutoDetalhe detalhe) {
        getDetalhes().add(detalhe);
    }

    /**
     * Client code and name are filled only through these setters. No calculation in this class
     * reads them.
     */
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
}
