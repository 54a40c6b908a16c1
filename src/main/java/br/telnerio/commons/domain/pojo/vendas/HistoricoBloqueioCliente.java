/*
 * Records one entry in a client's blocking history: the justification, inclusion date, responsible
 * user, blocking reason and the bloquear marker, each with a getter and setter.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;

public class HistoricoBloqueioCliente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String justificativa;
    private LocalDate dataInclusao;
    /**
     * The responsible user is kept both as an id and as a name string, and the two are never
     * checked against each other.
     */
    private Long idUsuarioResponsavel;
    private String usuarioResponsavel;
    /**
     * The reason likewise has an id and a separate descricaoMotivoBloqueio text, and updating one
     * does not update the other.
     */
    private Long idMotivoBloqueio;
    /**
     * A nullable Integer rather than a boolean, so getBloquear can return null, and unboxing that
     * into an int throws NullPointerException.
     */
    private Integer bloquear;
    private String descricaoMotivoBloqueio;
    private Long idCliente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setJustificativa(String valor) {
        justificativa = valor;
    }

    public void setDataInclusao(LocalDate valor) {
        dataInclusao = valor;
    }

    public void setIdUsuarioResponsavel(Long valor) {
        idUsuarioResponsavel = valor;
    }

    public void setUsuarioResponsavel(String valor) {
        usuarioResponsavel = valor;
    }

    public void setIdMotivoBloqueio(Long valor) {
        idMotivoBloqueio = valor;
    }

    public Integer getBloquear() {
        return bloquear;
    }

    public void setBloquear(Integer valor) {
        bloquear = valor;
    }

    public void setDescricaoMotivoBloqueio(String valor) {
        descricaoMotivoBloqueio = valor;
    }

    public Long getIdMotivoBloqueio() {
        return idMotivoBloqueio;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public LocalDate getDataInclusao() {
        return dataInclusao;
    }

    public Long getIdUsuarioResponsavel() {
        return idUsuarioResponsavel;
    }

    public String getUsuarioResponsavel() {
        return usuarioResponsavel;
    }

    public String getDescricaoMotivoBloqueio() {
        return descricaoMotivoBloqueio;
    }

    public Long getIdCliente() {
        return idCliente;
    }
}
