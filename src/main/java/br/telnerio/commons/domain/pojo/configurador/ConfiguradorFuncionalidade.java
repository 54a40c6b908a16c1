/*
 * Holds one feature with its number, description, licence flag and activation state, tied to a
 * module by idModulo. ativo is a nullable Boolean, and isAtivo reads its unset state as false.
 */
package br.telnerio.commons.domain.pojo.configurador;

import br.telnerio.commons.domain.pojo.AbstractPojo;


public class ConfiguradorFuncionalidade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer funcionalidade;
    private boolean licenciado;
    /**
     * Null until set; the no-arg constructor leaves it so, while the four-argument constructor
     * always boxes a real value.
     */
    private Boolean ativo;
    private String descricao;
    private Long idModulo;

    public ConfiguradorFuncionalidade() {
    }

    public ConfiguradorFuncionalidade(Integer funcionalidade, String descricao, boolean licenciado, boolean ativo) {
        this.funcionalidade = funcionalidade;
        this.descricao = descricao;
        this.licenciado = licenciado;
        this.ativo = ativo;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getFuncionalidade() {
        return funcionalidade;
    }

    public boolean isLicenciado() {
        return licenciado;
    }

    public void setLicenciado(boolean valor) {
        licenciado = valor;
    }

    public boolean isAtivo() {
        return Boolean.TRUE.equals(ativo);
    }

    public void setAtivo(boolean valor) {
        ativo = valor;
    }

    /**
     * Wrapped overload, the only one that accepts null; setAtivo(true) with a literal binds to the
     * primitive version.
     */
    public void setAtivo(Boolean valor) {
        ativo = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setIdModulo(Long valor) {
        idModulo = valor;
    }
}
