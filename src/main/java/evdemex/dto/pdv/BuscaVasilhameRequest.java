/*
 * Carries the search keys for a container record: id, product id, code, name and idVasilhame, each
 * set independently of the others.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Busca de vasilhame por id, produto, código ou nome
public class BuscaVasilhameRequest extends StatelessRequest {

    private Long id;
    /**
     * Unlike id and idVasilhame, idProduto is a primitive long. It can never be null and reads 0
     * when not set, so 0 is how an absent product id appears to the receiver.
     */
    private long idProduto;
    private String codigo;
    private String nome;
    private Long idVasilhame;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(long idProduto) {
        this.idProduto = idProduto;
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

    public Long getIdVasilhame() {
        return idVasilhame;
    }

    public void setIdVasilhame(Long idVasilhame) {
        this.idVasilhame = idVasilhame;
    }
}
