/*
 * Groups a descricao and codigo with a list of GradeValor entries under one id; the list is held
 * by reference and set apart from the plain fields by @BDTransient, and nothing here fills each
 * entry's idGrade.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class Grade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Public compile-time constants: code that uses them gets the values inlined, so changing one
     * requires recompiling those callers.
     */
    public static final int NUM_ZERO = 0;
    public static final int NUM_CINQUENTA = 50;
    public static final int NUM_CEM = 100;

    private Long id;
    @BDTransient
    private List<GradeValor> valores;
    private String descricao;
    private String codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<GradeValor> getValores() {
        return valores;
    }

    public void setValores(List<GradeValor> valor) {
        valores = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }
}
