package br.telnerio.commons.core.uboleto;

public class UBoleto {

    private String localPagamentoDefault;
    private String banco;
    private String instrucoesCobrancaDisponiveis;
    private String especiesDocumentoDisponiveis;
    private String acoesCobrancaDisponiveis;

    public UBoleto() {
    }

    public UBoleto(String valor1, String valor2) {
        this.localPagamentoDefault = valor1;
        this.banco = valor2;
    }

    public String getLocalPagamentoDefault() {
        return localPagamentoDefault;
    }

    public void setLocalPagamentoDefault(String localPagamentoDefault) {
        this.localPagamentoDefault = localPagamentoDefault;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getInstrucoesCobrancaDisponiveis() {
        return instrucoesCobrancaDisponiveis;
    }

    public void setInstrucoesCobrancaDisponiveis(String instrucoesCobrancaDisponiveis) {
        this.instrucoesCobrancaDisponiveis = instrucoesCobrancaDisponiveis;
    }

    public String getEspeciesDocumentoDisponiveis() {
        return especiesDocumentoDisponiveis;
    }

    public void setEspeciesDocumentoDisponiveis(String especiesDocumentoDisponiveis) {
        this.especiesDocumentoDisponiveis = especiesDocumentoDisponiveis;
    }

    public String getAcoesCobrancaDisponiveis() {
        return acoesCobrancaDisponiveis;
    }

    public void setAcoesCobrancaDisponiveis(String acoesCobrancaDisponiveis) {
        this.acoesCobrancaDisponiveis = acoesCobrancaDisponiveis;
    }
}
