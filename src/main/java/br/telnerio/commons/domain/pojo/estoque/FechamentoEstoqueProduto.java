/*
 * Holds one product line of a stock closing, linked to its FechamentoEstoque through
 * idFechamentoEstoque. Each line identifies the product, its variation, the stock location and its
 * type, and the quantity. It then keeps several cost figures side by side: current and as-of-date
 * values for plain, average and acquisition cost, plus the chosen cost and chosen total. A hash
 * and a validity flag are stored with the line; both are set from outside, and nothing in this
 * class computes or checks them.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoLocalEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;

import java.math.BigDecimal;

public class FechamentoEstoqueProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * hashValido is a primitive boolean, so it reads false until setHashValido is called.
     */
    private boolean hashValido;
    /**
     * variacao is a primitive int that defaults to 0; descricaoVariacao holds its text.
     */
    private int variacao;
    private Long idFechamentoEstoque;
    private Long idProduto;
    private BigDecimal quantidade;
    private Long idLocalEstoque;
    private TipoLocalEstoque tipoLocalEstoque;
    private PosseItem posseItem;
    /**
     * The cost figures come in pairs, current and on the closing date, for cost, average cost and
     * acquisition cost. Each one is set independently, and none is derived from another here.
     */
    private BigDecimal custoAtual;
    private BigDecimal custoMedioAtual;
    private BigDecimal custoNaData;
    private BigDecimal custoAquisicaoAtual;
    private BigDecimal custoAquisicaoNaData;
    private BigDecimal custoMedioNaData;
    private String hash;
    /**
     * Two decimal-place counts are kept, one for the unit and one general; they are plain ints and
     * default to 0 when not set.
     */
    private int casasDecimaisUnidade;
    private int casasDecimais;
    private String descricaoProduto;
    private String codigoProduto;
    private TipoProduto tipoProduto;
    /**
     * custoEscolhido and totalEscolhido are set by the caller; this class does not pick one of the
     * cost figures or multiply by quantidade to produce them.
     */
    private BigDecimal custoEscolhido;
    private String descricaoVariacao;
    private BigDecimal totalEscolhido;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isHashValido() {
        return hashValido;
    }

    public int getVariacao() {
        return variacao;
    }

    public void setVariacao(int valor) {
        variacao = valor;
    }

    public Long getIdFechamentoEstoque() {
        return idFechamentoEstoque;
    }

    public void setIdFechamentoEstoque(Long valor) {
        idFechamentoEstoque = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    /**
     * Overload for a primitive argument, which it boxes with Long.valueOf. An int or long argument
     * resolves here because Java prefers widening to boxing, while a null or Long argument goes to
     * the other overload.
     */
    public void setIdLocalEstoque(long valor) {
        idLocalEstoque = Long.valueOf(valor);
    }

    /**
     * Accepts null, which the primitive overload cannot.
     */
    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public TipoLocalEstoque getTipoLocalEstoque() {
        return tipoLocalEstoque;
    }

    public void setTipoLocalEstoque(TipoLocalEstoque valor) {
        tipoLocalEstoque = valor;
    }

    public PosseItem getPosseItem() {
        return posseItem;
    }

    public BigDecimal getCustoAtual() {
        return custoAtual;
    }

    public void setCustoAtual(BigDecimal valor) {
        custoAtual = valor;
    }

    public BigDecimal getCustoMedioAtual() {
        return custoMedioAtual;
    }

    public void setCustoMedioAtual(BigDecimal valor) {
        custoMedioAtual = valor;
    }

    public BigDecimal getCustoNaData() {
        return custoNaData;
    }

    public void setCustoNaData(BigDecimal valor) {
        custoNaData = valor;
    }

    public BigDecimal getCustoAquisicaoAtual() {
        return custoAquisicaoAtual;
    }

    public void setCustoAquisicaoAtual(BigDecimal valor) {
        custoAquisicaoAtual = valor;
    }

    public BigDecimal getCustoAquisicaoNaData() {
        return custoAquisicaoNaData;
    }

    public void setCustoAquisicaoNaData(BigDecimal valor) {
        custoAquisicaoNaData = valor;
    }

    public BigDecimal getCustoMedioNaData() {
        return custoMedioNaData;
    }

    public void setCustoMedioNaData(BigDecimal valor) {
        custoMedioNaData = valor;
    }

    public String getHash() {
        return hash;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(int valor) {
        casasDecimaisUnidade = valor;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(int valor) {
        casasDecimais = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public TipoProduto getTipoProduto() {
        return tipoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setTipoProduto(TipoProduto valor) {
        tipoProduto = valor;
    }

    public BigDecimal getCustoEscolhido() {
        return custoEscolhido;
    }

    public void setHash(String valor) {
        hash = valor;
    }

    public void setHashValido(boolean valor) {
        hashValido = valor;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }

    public void setCustoEscolhido(BigDecimal valor) {
        custoEscolhido = valor;
    }

    public void setTotalEscolhido(BigDecimal valor) {
        totalEscolhido = valor;
    }

    public BigDecimal getTotalEscolhido() {
        return totalEscolhido;
    }
}
