/*
 * Pairs a purchase date with a valorCompra that holds either a LocalDateTime or a BigDecimal,
 * depending on which setter overload was called last.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class DataValorCompraCliente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /** Data ou valor da compra, conforme o tipo de retorno pedido. */
    private Object valorCompra;
    private LocalDateTime dataCompra;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Returns Object, so callers test with instanceof before casting; a cast to the wrong type
     * throws ClassCastException.
     */
    public Object getValorCompra() {
        return valorCompra;
    }

    /**
     * setValorCompra(null) with a bare null does not compile because both overloads match; cast
     * the null to choose one.
     */
    public void setValorCompra(LocalDateTime valor) {
        valorCompra = valor;
    }

    public void setValorCompra(BigDecimal valor) {
        valorCompra = valor;
    }

    public LocalDateTime getDataCompra() {
        return dataCompra;
    }

    public void setDataCompra(LocalDateTime valor) {
        dataCompra = valor;
    }
}
