/*
 * Plain holder of an optional's id, description and icon bytes, with no logic.
 */
package evlarix.unimobile.pojo;

// Opcional enviado ao aplicativo de comanda
public class OpcionalRP {

    private Long id;
    private String descricao;
    /**
     * The array is stored and returned as given, without copying, so a caller's later changes show
     * up here.
     */
    private byte[] icone;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public byte[] getIcone() {
        return icone;
    }

    public void setIcone(byte[] icone) {
        this.icone = icone;
    }
}
