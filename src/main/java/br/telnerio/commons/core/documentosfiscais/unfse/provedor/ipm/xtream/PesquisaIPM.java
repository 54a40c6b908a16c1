package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class PesquisaIPM {

    private String Codigo_autenticidade;
    private String Cadastro;
    private String Numero;
    private String Serie;

    public void setCodigo_autenticidade(String value) {
        this.Codigo_autenticidade = value;
    }

    public void setCadastro(String value) {
        this.Cadastro = value;
    }

    public void setNumero(String value) {
        this.Numero = value;
    }

    public void setSerie(String value) {
        this.Serie = value;
    }
}
