/*
 * Request body for a bolecode operation that extends UniRestRequest and groups four parts: the
 * beneficiary, a process-stage string, the boleto data in DadosBolecodeItau and the QR code data
 * in DadosQrCodeItau. The fields are independent, and nothing here checks that any of them is set,
 * so any part left unset stays null. A caller must fill every part the receiving side needs before
 * the request is sent.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class BolecodeItauRequest extends UniRestRequest {

    private BeneficiarioItau beneficiario;
    private String etapaProcessoBoleto;
    private DadosBolecodeItau dadosBoleto;
    private DadosQrCodeItau dadosQrcode;

    public BeneficiarioItau getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(BeneficiarioItau beneficiario) {
        this.beneficiario = beneficiario;
    }

    public String getEtapaProcessoBoleto() {
        return etapaProcessoBoleto;
    }

    public void setEtapaProcessoBoleto(String etapaProcessoBoleto) {
        this.etapaProcessoBoleto = etapaProcessoBoleto;
    }

    public DadosBolecodeItau getDadosBoleto() {
        return dadosBoleto;
    }

    public void setDadosBoleto(DadosBolecodeItau dadosBoleto) {
        this.dadosBoleto = dadosBoleto;
    }

    public DadosQrCodeItau getDadosQrcode() {
        return dadosQrcode;
    }

    public void setDadosQrcode(DadosQrCodeItau dadosQrcode) {
        this.dadosQrcode = dadosQrcode;
    }
}
