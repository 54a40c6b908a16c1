/*
 * Bean with an id, a code and a name, each nullable with no defaults. The Long id and the text
 * codigo are kept independently, and nothing links one to the other.
 */
package evdemex.pojo;

// Garçom enviado ao aplicativo de comanda
public class GarconRest {

    private Long id;
    private String codigo;
    private String nome;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
