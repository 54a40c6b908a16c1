/*
 * Holds a city's id, name, state id, codes and a delivery flag, and defines identity by id.
 * equals, hashCode and toString are its only logic.
 */
package br.telnerio.commons.domain.pojo;

public class Cidade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean realizaEntrega;
    private String nome;
    private Long idEstado;
    private Long codigo;
    private Long codigoIBGE;
    private String codigoTOM;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isRealizaEntrega() {
        return realizaEntrega;
    }

    public String getNome() {
        return nome;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public Long getCodigoIBGE() {
        return codigoIBGE;
    }

    public String getCodigoTOM() {
        return codigoTOM;
    }

    public void setCodigoTOM(String valor) {
        codigoTOM = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setCodigoIBGE(Long valor) {
        codigoIBGE = valor;
    }

    public void setRealizaEntrega(boolean valor) {
        realizaEntrega = valor;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    @Override
    public String toString() {
        // Returns the name, which is null until setNome is called.
        return nome;
    }

    @Override
    public boolean equals(Object outro) {
        // Two Cidade objects are equal when their ids match. A Cidade with a null id equals only
        // itself, because the id check fails before any comparison.
        return this == outro || (outro instanceof Cidade && id != null && id.equals(((Cidade) outro).id));
    }

    @Override
    public int hashCode() {
        // This matches equals: the same id gives the same hash, and a null id falls back to the
        // identity hash. Setting the id after adding the object to a hash-based set or map changes
        // its hash, so it will no longer be found there.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
