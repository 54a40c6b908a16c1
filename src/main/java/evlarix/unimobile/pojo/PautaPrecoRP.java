/*
 * Id and name of a price list, with an empty constructor and one that sets both fields.
 */
package evlarix.unimobile.pojo;

// Pauta de preços (identificador e nome) enviada ao aplicativo móvel das comandas
public class PautaPrecoRP {

    private Long id;
    private String nome;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public PautaPrecoRP() {
    }

    public PautaPrecoRP(Long id, String nome) {
        this.id = id;
        this.nome = nome;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
