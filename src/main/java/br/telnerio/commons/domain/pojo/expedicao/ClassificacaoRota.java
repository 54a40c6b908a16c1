/*
 * Holds a route classification with a descricao and a sequencia, both plain fields with a getter
 * and a setter.
 */
package br.telnerio.commons.domain.pojo.expedicao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ClassificacaoRota extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    /**
     * This is a primitive int, so a sequencia that was never set reads as 0 rather than null.
     */
    private int sequencia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int valor) {
        sequencia = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
