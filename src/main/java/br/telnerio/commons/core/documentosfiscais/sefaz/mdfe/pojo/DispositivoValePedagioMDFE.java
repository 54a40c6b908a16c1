package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.math.BigDecimal;

public class DispositivoValePedagioMDFE {

    private String cnpjResponsavelPagamento;
    private String cpfResponsavelPagamento;
    private String cnpjFornecedor;
    private String numeroComprovante;
    private BigDecimal valor;
    private String tipo;

    public String getCnpjResponsavelPagamento() {
        return cnpjResponsavelPagamento;
    }

    public void setCnpjResponsavelPagamento(String value) {
        this.cnpjResponsavelPagamento = value;
    }

    public String getCpfResponsavelPagamento() {
        return cpfResponsavelPagamento;
    }

    public void setCpfResponsavelPagamento(String value) {
        this.cpfResponsavelPagamento = value;
    }

    public String getCnpjFornecedor() {
        return cnpjFornecedor;
    }

    public void setCnpjFornecedor(String value) {
        this.cnpjFornecedor = value;
    }

    public String getNumeroComprovante() {
        return numeroComprovante;
    }

    public void setNumeroComprovante(String value) {
        this.numeroComprovante = value;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public void setTipo(String value) {
        this.tipo = value;
    }
}
