/*
 * File attached to a technical-sheet operation, linked by idFichaTecnicaOperacao and carrying a
 * name, a description and the raw file bytes.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class FichaTecnicaOperacaoAnexos extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFichaTecnicaOperacao;
    private String descricao;
    private String nome;
    /**
     * The array is stored and returned by reference, so caller changes made after setArquivo, or
     * on the getter's result, show through here; null means no content.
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

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public byte[] getArquivo() {
        return arquivo;
    }

    public void setArquivo(byte[] valor) {
        arquivo = valor;
    }

    public Long getIdFichaTecnicaOperacao() {
        return idFichaTecnicaOperacao;
    }

    public void setIdFichaTecnicaOperacao(Long valor) {
        idFichaTecnicaOperacao = valor;
    }
}
