/*
 * Plain mutable bean of three Strings, nested in PosIntegradoRequest; the setters store values as
 * given, with no check on length or format.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

/**
 * Dados que o POS integrado envia de si ao se autenticar: o CNPJ da filial em que esta instalado, o nome do
 * equipamento e o identificador da licenca do aplicativo.
 */
public class DetalhesEquipamentoPOS {

    /**
     * Kept as a String, so any punctuation or leading zeros in the CNPJ survive exactly as sent.
     */
    private String cnpj;
    private String nome;
    private String identificadorLicenca;

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getIdentificadorLicenca() {
        return identificadorLicenca;
    }

    public void setIdentificadorLicenca(String identificadorLicenca) {
        this.identificadorLicenca = identificadorLicenca;
    }
}
