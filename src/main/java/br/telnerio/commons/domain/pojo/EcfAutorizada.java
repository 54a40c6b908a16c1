/*
 * Holds one authorized ECF record with plain accessors and no validation: the idEntidade and
 * idEstado references, the serial number, the cnpj, the razaoSocial and the marca.
 */
package br.telnerio.commons.domain.pojo;

public class EcfAutorizada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEntidade;
    private Long idEstado;
    private String numeroSerie;
    private String cnpj;
    private String razaoSocial;
    /**
     * razaoSocial and marca can only be read through this class's methods, because no setter here
     * writes them.
     */
    private String marca;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getMarca() {
        return marca;
    }
}
