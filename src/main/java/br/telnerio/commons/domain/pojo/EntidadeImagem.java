/*
 * Holds a file attached to an entity: its content as a byte array, a current path and an original
 * path, a description and a TipoArquivoOS type. Every value is stored as given, with no checks.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;

public class EntidadeImagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private byte[] arquivo;
    private String caminho;
    private Long idEntidade;
    private TipoArquivoOS tipoArquivo;
    private String descricao;
    private String caminhoOriginal;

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
        // Stores the array reference itself rather than a copy, so later changes the caller makes
        // to that array show up here. getArquivo also hands out that same array.
        arquivo = valor;
    }

    public String getCaminho() {
        return caminho;
    }

    public void setCaminho(String valor) {
        caminho = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setTipoArquivo(TipoArquivoOS valor) {
        tipoArquivo = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setCaminhoOriginal(String valor) {
        caminhoOriginal = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public TipoArquivoOS getTipoArquivo() {
        return tipoArquivo;
    }

    public String getCaminhoOriginal() {
        return caminhoOriginal;
    }
}
