/*
 * Plain data holder for a container product with id, code and name, which can be filled through
 * the three-argument constructor or the setters.
 */
package Sistema.Model;

public class VasilhameProduto {
    
    public VasilhameProduto() {
        
    }
    
    public VasilhameProduto(Long id, String codigo, String nome) {
        this.id = id;
        this.codigo = codigo;
        this.nome = nome;
    }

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

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIIiiIIiiI(String s) {
        return s;
    }
}
