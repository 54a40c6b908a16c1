package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

public class ProdutoCarregadoESS {

    private String status;
    private String codigo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
