/*
 * One image of a price-table panel: the raw bytes, a name, and idTabelaPrecoPainel pointing to the
 * owning panel.
 */
package br.telnerio.commons.domain.pojo;

public class TabelaPrecoPainelImagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    /**
     * The array reference is stored and returned directly, so any change a caller makes to its
     * contents is seen by everyone holding this object.
     */
    private byte[] imagem;
    private Long idTabelaPrecoPainel;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public byte[] getImagem() {
        return imagem;
    }

    public void setImagem(byte[] valor) {
        imagem = valor;
    }

    public void setIdTabelaPrecoPainel(Long valor) {
        idTabelaPrecoPainel = valor;
    }

    public String getNome() {
        return nome;
    }

    public Long getIdTabelaPrecoPainel() {
        return idTabelaPrecoPainel;
    }
}
