/*
 * Holds one file attached to a case: its bytes, description and extension, plus idCaso, which
 * links the attachment to a case by id.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class CasoArquivo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The array is stored and returned as given, with no copy, so changing the array after
     * setArquivo or getArquivo changes this attachment's content.
     */
    private byte[] arquivo;
    private String descricao;
    private String extensao;
    /**
     * The link to the case is a plain Long id rather than a Caso object.
     */
    private Long idCaso;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getArquivo() {
        return arquivo;
    }

    public void setArquivo(byte[] valor) {
        arquivo = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getExtensao() {
        return extensao;
    }

    public void setExtensao(String valor) {
        extensao = valor;
    }

    public Long getIdCaso() {
        return idCaso;
    }

    public void setIdCaso(Long valor) {
        idCaso = valor;
    }
}
