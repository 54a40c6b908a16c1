/*
 * Holds an image as raw bytes plus a path string; both are read-only here, and getImagem hands out
 * the stored array itself, not a copy.
 */
package br.telnerio.commons.domain.pojo;

public class CadastroImagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private byte[] imagem;
    private String caminhoImagem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getImagem() {
        return imagem;
    }

    public String getCaminhoImagem() {
        return caminhoImagem;
    }
}
