/*
 * Holds one module with its number, description and active flag, plus a licence flag and its list
 * of ConfiguradorFuncionalidade, both marked @BDTransient. The list starts null and is filled only
 * through setFuncionalidades, so callers check it before iterating.
 */
package br.telnerio.commons.domain.pojo.configurador;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class ConfiguradorModulo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer modulo;
    private String descricao;
    /**
     * Plain boolean defaulting to false, unlike ConfiguradorFuncionalidade, where ativo may be
     * null.
     */
    private boolean ativo;
    @BDTransient
    private boolean licenciado;
    @BDTransient
    private List<ConfiguradorFuncionalidade> funcionalidades;

    public ConfiguradorModulo() {
    }

    /**
     * Sets only the four given fields; id and funcionalidades stay null.
     */
    public ConfiguradorModulo(Integer modulo, String descricao, boolean licenciado, boolean ativo) {
        this.modulo = modulo;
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

    public Integer getModulo() {
        return modulo;
    }

    public void setModulo(Integer valor) {
        modulo = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean valor) {
        ativo = valor;
    }

    public boolean isLicenciado() {
        return licenciado;
    }

    public void setLicenciado(boolean valor) {
        licenciado = valor;
    }

    public List<ConfiguradorFuncionalidade> getFuncionalidades() {
        return funcionalidades;
    }

    public void setFuncionalidades(List<ConfiguradorFuncionalidade> valor) {
        funcionalidades = valor;
    }

    @Override
    public String toString() {
        // Gives descricao, so a module placed in a list or combo shows its description rather than
        // the class name.
        return descricao;
    }
}
