/*
 * Links a product being sent to a supplier branch by idFilial; ProdutoESSEnvio holds a list of
 * these in fornecedores.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

public class FornecedorProdutoESS {

    private String idFilial;

    public String getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(String idFilial) {
        this.idFilial = idFilial;
    }

    public FornecedorProdutoESS() {
    }

    public FornecedorProdutoESS(String idFilial) {
        this.idFilial = idFilial;
    }
}
