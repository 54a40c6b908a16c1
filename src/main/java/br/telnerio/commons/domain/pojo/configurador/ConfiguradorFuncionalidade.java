package br.telnerio.commons.domain.pojo.configurador;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ConfiguradorFuncionalidade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String funcionalidade;
    private boolean licenciado;
    private Boolean ativo;
    private BigDecimal descricao;
    private Long idModulo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getFuncionalidade() {
        return funcionalidade;
    }

    public boolean isLicenciado() {
        return licenciado;
    }

    public void setLicenciado(boolean valor) {
        licenciado = valor;
    }

    public Boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean valor) {
        ativo = valor;
    }

    public void setAtivo(Boolean valor) {
        ativo = valor;
    }

    public BigDecimal getDescricao() {
        return descricao;
    }

    public void setIdModulo(Long valor) {
        idModulo = valor;
    }
}
