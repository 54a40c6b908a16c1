/*
 * Holds one status record for the pdv given as a string: three enum states (connection, base load
 * and replicator) plus the user, the branch and the serieNfce text. Every field is set and read
 * through plain accessors with no validation, so any of them can be null. getId and setId meet the
 * AbstractPojo contract for the record's identity.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicadorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusCargaBasePdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusConexaoPdv;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Usuario;


public class StatusPdvEx extends AbstractPojo {

    /**
     * A fixed serialVersionUID stops Java serialization from rejecting older streams after
     * unrelated recompiles; change it only when the serialized form is meant to break.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Holds the whole Usuario object, not an id, and setUsuario stores the reference it is passed.
     */
    private Usuario usuario;
    private String pdv;
    private StatusConexaoPdv statusConexao;
    private StatusCargaBasePdv statusCargaBase;
    private StatusReplicadorPdv statusReplicador;
    private String filial;
    private String serieNfce;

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

    public StatusConexaoPdv getStatusConexao() {
        return statusConexao;
    }

    public StatusCargaBasePdv getStatusCargaBase() {
        return statusCargaBase;
    }

    public StatusReplicadorPdv getStatusReplicador() {
        return statusReplicador;
    }

    public void setStatusConexao(StatusConexaoPdv valor) {
        statusConexao = valor;
    }

    public void setStatusCargaBase(StatusCargaBasePdv valor) {
        statusCargaBase = valor;
    }

    public void setStatusReplicador(StatusReplicadorPdv valor) {
        statusReplicador = valor;
    }

    public void setUsuario(Usuario valor) {
        usuario = valor;
    }

    public void setPdv(String valor) {
        pdv = valor;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public String getSerieNfce() {
        return serieNfce;
    }

    public void setSerieNfce(String valor) {
        serieNfce = valor;
    }
}
