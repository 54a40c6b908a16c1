/*
 * Production log entry. It records a produced product, its operation and order, a timestamp, the
 * quantity with its unit, packaging and conversion factor, cost parts for inputs, labor, machines
 * and losses, and a total. The ids, timestamp, quantity, conversion factor and note have setters;
 * unidadeMedida and the cost fields are exposed only by getters in this class. No arithmetic
 * happens here: the total and any conversion are whatever values were loaded.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ProducaoApontamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProdutoProduzido;
    /**
     * LocalDateTime carries no time zone or offset, so the instant it means depends on the zone
     * the caller assumes.
     */
    private LocalDateTime dataHora;
    private Long idProducaoOperacao;
    /**
     * Primitive int, separate from the Long idUnidadeMedida; it reads 0 when unset and has no
     * setter here.
     */
    private int unidadeMedida;
    private Long idEmbalagem;
    /**
     * The factor is kept as given; for example, quantity 10 with factor 12 is not turned into 120
     * by this class.
     */
    private BigDecimal fatorConversao;
    private Long idUnidadeMedida;
    private BigDecimal quantidade;
    private BigDecimal custoInsumos;
    private BigDecimal custoMaoObra;
    private BigDecimal custoMaquinas;
    private BigDecimal custoPerdas;
    /**
     * Stored independently of the four cost parts; nothing here checks that it equals their sum.
     */
    private BigDecimal custoTotal;
    private Long idProducaoOrdem;
    private String observacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProdutoProduzido() {
        return idProdutoProduzido;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public Long getIdProducaoOperacao() {
        return idProducaoOperacao;
    }

    public int getUnidadeMedida() {
        return unidadeMedida;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getCustoInsumos() {
        return custoInsumos;
    }

    public BigDecimal getCustoMaoObra() {
        return custoMaoObra;
    }

    public BigDecimal getCustoMaquinas() {
        return custoMaquinas;
    }

    public BigDecimal getCustoPerdas() {
        return custoPerdas;
    }

    public BigDecimal getCustoTotal() {
        return custoTotal;
    }

    public Long getIdProducaoOrdem() {
        return idProducaoOrdem;
    }

    public void setIdProducaoOrdem(Long valor) {
        idProducaoOrdem = valor;
    }

    public void setIdProducaoOperacao(Long valor) {
        idProducaoOperacao = valor;
    }

    public void setIdProdutoProduzido(Long valor) {
        idProdutoProduzido = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }
}
