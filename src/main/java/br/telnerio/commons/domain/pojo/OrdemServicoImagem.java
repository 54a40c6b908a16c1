/*
 * Holds one file attached to a service order: its raw bytes, its TipoArquivoOS kind, a description
 * and two path strings, tied to the order by idOrdemServico. Every value is kept exactly as set,
 * with no validation or conversion between the fields.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;

public class OrdemServicoImagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * setArquivo keeps the caller's array and getArquivo returns that same array, so writing into
     * either one changes the stored bytes; nothing here ties the content to tipoArquivo.
     */
    private byte[] arquivo;
    private TipoArquivoOS tipoArquivo;
    private String caminho;
    private Long idOrdemServico;
    private String descricao;
    /**
     * Independent of caminho: each path has its own setter, and neither one is derived from the
     * other.
     */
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
        arquivo = valor;
    }

    public TipoArquivoOS getTipoArquivo() {
        return tipoArquivo;
    }

    public void setTipoArquivo(TipoArquivoOS valor) {
        tipoArquivo = valor;
    }

    public String getCaminho() {
        return caminho;
    }

    public void setCaminho(String valor) {
        caminho = valor;
    }

    public void setIdOrdemServico(Long valor) {
        idOrdemServico = valor;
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

    public String getCaminhoOriginal() {
        return caminhoOriginal;
    }
}
