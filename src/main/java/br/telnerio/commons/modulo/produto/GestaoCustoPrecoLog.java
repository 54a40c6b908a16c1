/*
 * Pojo for one cost or price history entry. It holds links to a product price and to a product
 * cost, the user, the moment, a numeric type and a value, and overrides the AbstractPojo id
 * accessors with its own id field.
 */
package br.telnerio.commons.modulo.produto;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Registro do histórico de um custo ou de uma precificação de produto: o que aconteceu, quando, por quem e com qual valor.
 */
public class GestaoCustoPrecoLog extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * idPrecoProduto and idCustoProduto are both nullable, and nothing in this class requires
     * exactly one of them to be set.
     */
    private Long idPrecoProduto;
    private Long idCustoProduto;
    private Long idUsuario;
    private LocalDateTime dataHora;
    /**
     * Primitive int, so an unset type reads as 0 instead of null. This class gives no meaning to
     * the numbers.
     */
    private int tipo;
    /**
     * Nullable BigDecimal, with no scale or sign enforced here.
     */
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPrecoProduto() {
        return idPrecoProduto;
    }

    public void setIdPrecoProduto(Long valor) {
        idPrecoProduto = valor;
    }

    public Long getIdCustoProduto() {
        return idCustoProduto;
    }

    public void setIdCustoProduto(Long valor) {
        idCustoProduto = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int valor) {
        tipo = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
