/*
 * Holds one special documentation topic: a title, the TipoProdutoDocumentacao it applies to, its
 * TipoTopicoEspecial kind, a file as bytes and an Integer ordem. All are read and written through
 * paired accessors.
 */
package br.telnerio.commons.domain.pojo.documentacao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class DocumentacaoTopicoEspecial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String titulo;
    private TipoProdutoDocumentacao tipoProdutoDocumentacao;
    private TipoTopicoEspecial tipoTopicoEspecial;
    /**
     * The file bytes are kept by reference; no copy is made on set or get.
     */
    private byte[] arquivo;
    /**
     * An Integer, so an unset order is null rather than 0, and code that sorts by it must decide
     * where nulls go.
     */
    private Integer ordem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String valor) {
        titulo = valor;
    }

    public TipoProdutoDocumentacao getTipoProdutoDocumentacao() {
        return tipoProdutoDocumentacao;
    }

    public void setTipoProdutoDocumentacao(TipoProdutoDocumentacao valor) {
        tipoProdutoDocumentacao = valor;
    }

    public TipoTopicoEspecial getTipoTopicoEspecial() {
        return tipoTopicoEspecial;
    }

    public void setTipoTopicoEspecial(TipoTopicoEspecial valor) {
        tipoTopicoEspecial = valor;
    }

    public byte[] getArquivo() {
        return arquivo;
    }

    public void setArquivo(byte[] valor) {
        arquivo = valor;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(Integer valor) {
        ordem = valor;
    }
}
