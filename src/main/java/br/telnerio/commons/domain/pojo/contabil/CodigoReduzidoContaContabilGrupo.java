/*
 * Holds the contadorAtual counter and an Integer codigo for one CodigoReduzidoContaContabil grupo.
 * The counter can be set from either a primitive or a boxed value.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class CodigoReduzidoContaContabilGrupo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long contadorAtual;
    private Integer codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getContadorAtual() {
        return contadorAtual;
    }

    /**
     * An int or long argument such as setContadorAtual(5) binds here and is boxed with
     * Long.valueOf. A Long or null binds to the overload below, which stores it as given, null
     * included.
     */
    public void setContadorAtual(long valor) {
        contadorAtual = Long.valueOf(valor);
    }

    public void setContadorAtual(Long valor) {
        contadorAtual = valor;
    }

    public Integer getCodigo() {
        return codigo;
    }
}
