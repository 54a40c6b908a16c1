/*
 * Per-product outcome of a load: the product's code with the status the service gave it. Status
 * reads 0 when never set.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

public class ProdutoCarregadoESS {

    private int status;
    private String codigo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
