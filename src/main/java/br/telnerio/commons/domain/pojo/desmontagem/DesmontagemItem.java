/*
 * One item line of a disassembly: the product and its unit, quantity, unit price, total, grauCusto
 * and loss data, plus the parent's id and code and a movement timestamp. All values are stored as
 * given except quantidade, which somaQuantidade can accumulate.
 */
package br.telnerio.commons.domain.pojo.desmontagem;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class DesmontagemItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The perda flag and percentualPerda are independent; setting one does not change the other.
     */
    private boolean perda;
    private Long idProduto;
    private Long idUnidadeMedida;
    private BigDecimal precoUnitario;
    private BigDecimal valorTotal;
    private BigDecimal quantidade;
    /**
     * Stored as given; no calculation in this class reads it.
     */
    private BigDecimal grauCusto;
    private String unidadeMedida;
    /**
     * Integer, not int as in Desmontagem, so these start null rather than 0.
     */
    private Integer casasDecimaisQuantidade;
    private Integer casasDecimaisPreco;
    private String codigoProduto;
    private String nomeProduto;
    private BigDecimal percentualPerda;
    /**
     * Back-reference to the parent by id and code, both held only as plain values and not kept in
     * step with any Desmontagem object.
     */
    private Long idDesmontagem;
    private String codigoDesmontagem;
    /**
     * Set independently of the parent's data field; nothing here copies one to the other.
     */
    private LocalDateTime dataHoraMovimentacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPerda() {
        return perda;
    }

    public void setPerda(boolean valor) {
        perda = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getGrauCusto() {
        return grauCusto;
    }

    public void setGrauCusto(BigDecimal valor) {
        grauCusto = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public Integer getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    public void setCasasDecimaisQuantidade(Integer valor) {
        casasDecimaisQuantidade = valor;
    }

    public Integer getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(Integer valor) {
        casasDecimaisPreco = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public BigDecimal getPercentualPerda() {
        return percentualPerda;
    }

    public void setPercentualPerda(BigDecimal valor) {
        percentualPerda = valor;
    }

    public Long getIdDesmontagem() {
        return idDesmontagem;
    }

    public void setIdDesmontagem(Long valor) {
        idDesmontagem = valor;
    }

    public String getCodigoDesmontagem() {
        return codigoDesmontagem;
    }

    public LocalDateTime getDataHoraMovimentacao() {
        return dataHoraMovimentacao;
    }

    /**
     * Adds valor to quantidade, treating a null quantidade as zero and ignoring a null valor. For
     * example, starting from null, somaQuantidade(2.5) gives 2.5, then somaQuantidade(1.5) gives
     * 4.0, and somaQuantidade(null) leaves 4.0. BigDecimal.add keeps the larger scale, so 2.5 plus
     * 1.50 yields 4.00.
     */
    public void somaQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidade = (quantidade == null ? BigDecimal.ZERO : quantidade).add(valor);
        }
    }

    public void setCodigoDesmontagem(String valor) {
        codigoDesmontagem = valor;
    }

    public void setDataHoraMovimentacao(LocalDateTime valor) {
        dataHoraMovimentacao = valor;
    }
}
