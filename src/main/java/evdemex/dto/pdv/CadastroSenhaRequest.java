/*
 * Carries the data for registering a password: a card string, the entity id and two password
 * strings, senha3DES and senhaDES. The class only stores these values as strings and does no
 * encoding, comparison or checking itself.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Cadastro da senha de um cliente ou cartão
public class CadastroSenhaRequest extends StatelessRequest {

    /**
     * Either cartao or idEntidade, or both, may be filled; nothing here requires one of them.
     */
    private String cartao;
    private Long idEntidade;
    private String senha3DES;
    private String senhaDES;

    public String getCartao() {
        return cartao;
    }

    public void setCartao(String cartao) {
        this.cartao = cartao;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long idEntidade) {
        this.idEntidade = idEntidade;
    }

    public String getSenha3DES() {
        return senha3DES;
    }

    public void setSenha3DES(String senha3DES) {
        this.senha3DES = senha3DES;
    }

    public String getSenhaDES() {
        return senhaDES;
    }

    public void setSenhaDES(String senhaDES) {
        this.senhaDES = senhaDES;
    }
}
