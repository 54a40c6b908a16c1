/*
 * Holds the single beneficiary identifier, kept as a string, that BolecodeItauRequest and DataItau
 * both carry as their beneficiario object.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class BeneficiarioItau {

    private String idBeneficiario;

    public String getIdBeneficiario() {
        return idBeneficiario;
    }

    public void setIdBeneficiario(String idBeneficiario) {
        this.idBeneficiario = idBeneficiario;
    }
}
