/*
 * Plain record of an id, a company id and nine level sizes, one Integer per level. Each getter and
 * setter reads or writes a single field with no check, so nothing here makes sizes positive or
 * makes the levels fit together.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

/**
 * Mascara dos codigos de centro de custo da empresa: o tamanho (quantidade de digitos) de cada um dos nove niveis.
 */
public class ConfiguracaoCentroCusto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Ties the configuration to one company and is null until set.
     */
    private Long idEmpresa;
    /**
     * Boxed Integer, so a level that was never configured reads as null rather than 0, and callers
     * that unbox it must check first. The same holds for levels 2 through 9.
     */
    private Integer tamanhoNivel1;
    private Integer tamanhoNivel2;
    private Integer tamanhoNivel3;
    private Integer tamanhoNivel4;
    private Integer tamanhoNivel5;
    private Integer tamanhoNivel6;
    private Integer tamanhoNivel7;
    private Integer tamanhoNivel8;
    private Integer tamanhoNivel9;

    /**
     * Implements the id accessors declared by AbstractPojo, storing the value exactly as given,
     * null included.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public Integer getTamanhoNivel1() {
        return tamanhoNivel1;
    }

    public void setTamanhoNivel1(Integer valor) {
        tamanhoNivel1 = valor;
    }

    public Integer getTamanhoNivel2() {
        return tamanhoNivel2;
    }

    public void setTamanhoNivel2(Integer valor) {
        tamanhoNivel2 = valor;
    }

    public Integer getTamanhoNivel3() {
        return tamanhoNivel3;
    }

    public void setTamanhoNivel3(Integer valor) {
        tamanhoNivel3 = valor;
    }

    public Integer getTamanhoNivel4() {
        return tamanhoNivel4;
    }

    public void setTamanhoNivel4(Integer valor) {
        tamanhoNivel4 = valor;
    }

    public Integer getTamanhoNivel5() {
        return tamanhoNivel5;
    }

    public void setTamanhoNivel5(Integer valor) {
        tamanhoNivel5 = valor;
    }

    public Integer getTamanhoNivel6() {
        return tamanhoNivel6;
    }

    public void setTamanhoNivel6(Integer valor) {
        tamanhoNivel6 = valor;
    }

    public Integer getTamanhoNivel7() {
        return tamanhoNivel7;
    }

    public void setTamanhoNivel7(Integer valor) {
        tamanhoNivel7 = valor;
    }

    public Integer getTamanhoNivel8() {
        return tamanhoNivel8;
    }

    public void setTamanhoNivel8(Integer valor) {
        tamanhoNivel8 = valor;
    }

    public Integer getTamanhoNivel9() {
        return tamanhoNivel9;
    }

    public void setTamanhoNivel9(Integer valor) {
        tamanhoNivel9 = valor;
    }
}
