/*
 * Holds a group entry with a codigo and a contadorAtual.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class CodigoReduzidoCentroCustoGrupo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * There is no setter for codigo here, so only contadorAtual can change through this class.
     */
    private Integer codigo;
    /**
     * This is an Integer, so it stays null until set, and this class never increments it itself.
     */
    private Integer contadorAtual;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public Integer getContadorAtual() {
        return contadorAtual;
    }

    public void setContadorAtual(Integer valor) {
        contadorAtual = valor;
    }
}
