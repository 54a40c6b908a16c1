/*
 * Carries an activation record: definicao, company name, CNPJ, activation date and licence
 * validity in days. dataAtivacao is a plain String with no parsing or format check.
 */
package br.telnerio.commons.core.logtracker.pojo;

public class IdentificadorAtivacao {

    private String definicao;
    private String razaoSocial;
    private String cnpj;
    private String dataAtivacao;
    /**
     * Boxed Integer, so an absent validity stays null. Unboxing it into an int would then throw
     * NullPointerException.
     */
    private Integer diasValidadeLicenca;

    public String getDefinicao() {
        return definicao;
    }

    public void setDefinicao(String definicao) {
        this.definicao = definicao;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getDataAtivacao() {
        return dataAtivacao;
    }

    public void setDataAtivacao(String dataAtivacao) {
        this.dataAtivacao = dataAtivacao;
    }

    public Integer getDiasValidadeLicenca() {
        return diasValidadeLicenca;
    }

    public void setDiasValidadeLicenca(Integer diasValidadeLicenca) {
        this.diasValidadeLicenca = diasValidadeLicenca;
    }
}
