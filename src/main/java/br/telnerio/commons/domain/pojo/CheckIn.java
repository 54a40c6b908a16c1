/*
 * Holds a client id, a LocalDateTime, address, state, city and observation objects, and
 * coordinates as text. Apart from setId, it has only getters, so it never changes the objects it
 * holds.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;

public class CheckIn extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCliente;
    private LocalDateTime data;
    private Endereco endereco;
    private Estado estado;
    private Cidade cidade;
    private Observacao observacao;
    /**
     * Latitude and longitude are Strings, so no numeric parsing or range check happens here.
     */
    private String latitude;
    private String longitude;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public LocalDateTime getData() {
        return data;
    }

    public Endereco getEndereco() {
        return endereco;
    }

    public Estado getEstado() {
        return estado;
    }

    public Cidade getCidade() {
        return cidade;
    }

    public Observacao getObservacao() {
        return observacao;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
