/*
 * Holds one attachment linked by idEntidade: a date, a description, the caminhoOriginal path
 * string and the file bytes.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;

public class EntidadeAnexo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate data;
    private String descricao;
    private String caminhoOriginal;
    private Long idEntidade;
    /**
     * The byte array is kept and returned as the same reference, so writing to the array from
     * getArquivo changes this attachment's content. Null is accepted.
     */
    private byte[] arquivo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getCaminhoOriginal() {
        return caminhoOriginal;
    }

    public void setCaminhoOriginal(String valor) {
        caminhoOriginal = valor;
    }

    public byte[] getArquivo() {
        return arquivo;
    }

    public void setArquivo(byte[] valor) {
        arquivo = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public LocalDate getData() {
        return data;
    }
}
