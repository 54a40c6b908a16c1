package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Usuario;

import java.math.BigDecimal;

public class StatusPdvEx extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Usuario usuario;
    private String pdv;
    private String statusConexao;
    private BigDecimal statusCargaBase;
    private String statusReplicador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public String getPdv() {
        return pdv;
    }

    public String getStatusConexao() {
        return statusConexao;
    }

    public BigDecimal getStatusCargaBase() {
        return statusCargaBase;
    }

    public String getStatusReplicador() {
        return statusReplicador;
    }
}
