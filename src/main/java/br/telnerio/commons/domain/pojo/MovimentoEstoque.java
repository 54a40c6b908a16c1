/*
 * Records one stock movement line: entry and exit quantities; product, variation, lot, branch and
 * location ids; the document type, date and timestamp; and a set of cost and price values. It is
 * plain state. The only logic sits in the overloaded id setters, which convert between primitive
 * and boxed longs so that idOriginal is never null while idItemOriginal can be.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class MovimentoEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Entry and exit quantities are kept in two BigDecimal fields rather than one signed value.
     * Each reads null until set, so callers summing them must handle null.
     */
    private BigDecimal quantidadeSaida;
    private Long idLote;
    /**
     * idOriginal is a primitive long: it reads 0 when never set, and both of its setters always
     * leave a number in it.
     */
    private long idOriginal;
    private BigDecimal quantidadeEntrada;
    private Long idItemOriginal;
    private Long idFilial;
    private Long idProduto;
    private Long variacao;
    private Long idLocalEstoque;
    /**
     * tipoDocumento is a bare Integer code whose meaning is not fixed in this class.
     */
    private Integer tipoDocumento;
    /**
     * data and dataHora are set separately, and nothing keeps the date equal to the date part of
     * the timestamp.
     */
    private LocalDate data;
    private LocalDateTime dataHora;
    /**
     * precoCusto, valorTotal, precoUltimaCompra, custoMedio, custoAquisicao, pontoEquilibrio and
     * custoTotal are stored as given; none is computed from the quantities or from each other
     * here.
     */
    private BigDecimal precoCusto;
    private BigDecimal valorTotal;
    /**
     * cancelado is an Integer, not a boolean, so it can hold null or any number.
     */
    private Integer cancelado;
    private BigDecimal precoUltimaCompra;
    private BigDecimal custoMedio;
    private BigDecimal custoAquisicao;
    private BigDecimal pontoEquilibrio;
    private String observacao;
    private BigDecimal custoTotal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidadeSaida() {
        return quantidadeSaida;
    }

    public void setQuantidadeSaida(BigDecimal valor) {
        quantidadeSaida = valor;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long valor) {
        idLote = valor;
    }

    public long getIdOriginal() {
        return idOriginal;
    }

    public void setIdOriginal(Long valor) {
        // This boxed overload turns null into 0: setIdOriginal((Long) null) leaves getIdOriginal()
        // at 0, and Long 42 stores 42.
        idOriginal = valor == null ? 0L : valor;
    }

    public void setIdOriginal(long valor) {
        // An int or long argument binds to this overload, while a null literal can only bind to
        // the Long overload above.
        idOriginal = valor;
    }

    public BigDecimal getQuantidadeEntrada() {
        return quantidadeEntrada;
    }

    public void setQuantidadeEntrada(BigDecimal valor) {
        quantidadeEntrada = valor;
    }

    public Long getIdItemOriginal() {
        return idItemOriginal;
    }

    public void setIdItemOriginal(long valor) {
        // Boxes the value with Long.valueOf, so 42 is stored as Long 42, and this overload can
        // never store null.
        idItemOriginal = Long.valueOf(valor);
    }

    public void setIdItemOriginal(Long valor) {
        // Unlike setIdOriginal, passing null here leaves idItemOriginal null.
        idItemOriginal = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getVariacao() {
        return variacao;
    }

    public void setVariacao(Long valor) {
        variacao = valor;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public Integer getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(Integer valor) {
        tipoDocumento = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal valor) {
        precoCusto = valor;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public Integer getCancelado() {
        return cancelado;
    }

    public void setCancelado(Integer valor) {
        cancelado = valor;
    }

    public BigDecimal getPrecoUltimaCompra() {
        return precoUltimaCompra;
    }

    public void setPrecoUltimaCompra(BigDecimal valor) {
        precoUltimaCompra = valor;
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

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public BigDecimal getCustoTotal() {
        return custoTotal;
    }

    public void setCustoTotal(BigDecimal valor) {
        custoTotal = valor;
    }
}
