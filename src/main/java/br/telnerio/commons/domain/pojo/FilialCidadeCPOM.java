/*
 * Plain data holder that ties a city, identified by idCidade, idEstado, uf and cidade, to an
 * idFilial. Each accessor reads or writes exactly one field, with no validation or conversion, so
 * null values are kept and returned as they are.
 */
package br.telnerio.commons.domain.pojo;

public class FilialCidadeCPOM extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEstado;
    private Long idCidade;
    private String uf;
    private String cidade;
    private Long idFilial;

    /**
     * Overrides the AbstractPojo identity accessor, so id is the value that base type works with.
     * It stays null until setId is called.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(Long valor) {
        idCidade = valor;
    }

    public void setUf(String valor) {
        uf = valor;
    }

    public void setCidade(String valor) {
        cidade = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public String getUf() {
        return uf;
    }

    public String getCidade() {
        return cidade;
    }

    public Long getIdFilial() {
        return idFilial;
    }
}
