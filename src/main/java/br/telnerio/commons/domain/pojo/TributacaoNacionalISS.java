/*
 * Holds a taxation entry with a String codigo, a description and an optional parent id, all set
 * and read directly. Any hierarchy exists only through the stored ids.
 */
package br.telnerio.commons.domain.pojo;

public class TributacaoNacionalISS extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * This is a bare Long rather than an object reference, so reaching the referenced entry needs
     * a separate lookup by this id. It stays null until setIdTributacaoPai is called.
     */
    private Long idTributacaoPai;
    private String codigo;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdTributacaoPai(Long valor) {
        idTributacaoPai = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public Long getIdTributacaoPai() {
        return idTributacaoPai;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
