/*
 * Mutable bean holding an image's bytes together with its name, original path, branch id and an
 * all-branches flag. Its accessors read and write the fields directly.
 */
package br.telnerio.commons.domain.pojo;

public class ImagemPDV extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private byte[] imagem;
    private Long idFilial;
    private String nome;
    private String caminhoOriginal;
    /**
     * Defaults to false until it is set.
     */
    private boolean utilizarTodasFiliais;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getImagem() {
        // Returns the stored array itself, not a copy, so changes the caller makes are visible in
        // this object; setImagem likewise keeps the caller's array.
        return imagem;
    }

    public void setImagem(byte[] valor) {
        imagem = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public String getCaminhoOriginal() {
        return caminhoOriginal;
    }

    public void setCaminhoOriginal(String valor) {
        caminhoOriginal = valor;
    }

    public void setUtilizarTodasFiliais(boolean valor) {
        utilizarTodasFiliais = valor;
    }
}
