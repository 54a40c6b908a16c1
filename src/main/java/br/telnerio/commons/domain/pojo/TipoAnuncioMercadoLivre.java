/*
 * An ad-type entry keyed by id, with String codigo, nome and siteID, each stored exactly as set.
 */
package br.telnerio.commons.domain.pojo;

public class TipoAnuncioMercadoLivre extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * codigo is a String separate from the numeric id, so one record carries both identifiers.
     */
    private String codigo;
    private String nome;
    private String siteID;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setSiteID(String valor) {
        siteID = valor;
    }
}
