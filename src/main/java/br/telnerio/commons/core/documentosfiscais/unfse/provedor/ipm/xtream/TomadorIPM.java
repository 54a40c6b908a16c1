package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class TomadorIPM {

    private Object Bairro;
    private Object Cep;
    private Object Cidade;
    private Object Complemento;
    private Object Cpfcnpj;
    private Object Ddd_fax;
    private Object Ddd_fone_comercial;
    private Object Email;
    private Object Estado;
    private Object Fone_comercial;
    private Object Fone_fax;
    private Object Ie;
    private Object Logradouro;
    private Object Nome_razao_social;
    private Object Numero_residencia;
    private String Pais;
    private Object Sobrenome_nome_fantasia;
    private String Tipo;
    private Object Identificador;

    public void setBairro(Object value) {
        this.Bairro = value;
    }

    public void setCep(Object value) {
        this.Cep = value;
    }

    public void setCidade(Object value) {
        this.Cidade = value;
    }

    public void setComplemento(Object value) {
        this.Complemento = value;
    }

    public void setCpfcnpj(Object value) {
        this.Cpfcnpj = value;
    }

    public void setDdd_fax(Object value) {
        this.Ddd_fax = value;
    }

    public void setDdd_fone_comercial(Object value) {
        this.Ddd_fone_comercial = value;
    }

    public void setEmail(Object value) {
        this.Email = value;
    }

    public void setEstado(Object value) {
        this.Estado = value;
    }

    public void setFone_comercial(Object value) {
        this.Fone_comercial = value;
    }

    public void setFone_fax(Object value) {
        this.Fone_fax = value;
    }

    public void setIe(Object value) {
        this.Ie = value;
    }

    public void setLogradouro(Object value) {
        this.Logradouro = value;
    }

    public void setNome_razao_social(Object value) {
        this.Nome_razao_social = value;
    }

    public void setNumero_residencia(Object value) {
        this.Numero_residencia = value;
    }

    public void setPais(String value) {
        this.Pais = value;
    }

    public void setSobrenome_nome_fantasia(Object value) {
        this.Sobrenome_nome_fantasia = value;
    }

    public void setTipo(String value) {
        this.Tipo = value;
    }

    public void setIdentificador(Object value) {
        this.Identificador = value;
    }
}
