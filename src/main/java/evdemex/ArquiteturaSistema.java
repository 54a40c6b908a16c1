/*
 * Immutable pair of texts set once in the constructor; nothing here checks their values.
 */
package evdemex;

// Arquitetura do PAF informada na identificação do sistema: onde fica o banco de dados e como o sistema é implantado
public class ArquiteturaSistema {

    private final String banco;
    private final String implantacao;

    public ArquiteturaSistema(String banco, String implantacao) {
        this.banco = banco;
        this.implantacao = implantacao;
    }

    public String getBanco() {
        return banco;
    }

    public String getImplantacao() {
        return implantacao;
    }
}
