package br.telnerio.commons.domain.pojo.scanntechcanaisvenda;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.Usuario;

import java.math.BigDecimal;

public class ConfiguracaoScanntechCanaisVenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long pautaPrecoEcommerceMmc;
    private Usuario usuario;
    private String senha;
    private Empresa empresa;
    private BigDecimal urlBase;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getPautaPrecoEcommerceMmc() {
        return pautaPrecoEcommerceMmc;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public String getSenha() {
        return senha;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public BigDecimal getUrlBase() {
        return urlBase;
    }
}
