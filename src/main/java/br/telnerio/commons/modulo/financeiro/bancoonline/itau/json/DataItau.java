/*
 * Main payload of BoletoItauRequest and each element of BoletoItauResponse.data. It groups the
 * full boleto data, a Pix QR code, a process-stage string, an operation-channel code and the
 * beneficiary. All fields are plain references that stay null until set.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class DataItau {

    private DadosBoletoItau dadosBoleto;
    /**
     * A QR code reference at this level, separate from dadosBoleto.qrCodePix; the two can differ,
     * and nothing here keeps them in sync.
     */
    private DadosQrCodeItau qrCodePix;
    /**
     * Plain string, with no enum or check on which stage values are allowed.
     */
    private String etapaProcessoBoleto;
    /**
     * Free string code with no validation here.
     */
    private String codigoCanalOperacao;
    private BeneficiarioItau beneficiario;

    public DadosBoletoItau getDadosBoleto() {
        return dadosBoleto;
    }

    public void setDadosBoleto(DadosBoletoItau dadosBoleto) {
        this.dadosBoleto = dadosBoleto;
    }

    public DadosQrCodeItau getQrCodePix() {
        return qrCodePix;
    }

    public void setQrCodePix(DadosQrCodeItau qrCodePix) {
        this.qrCodePix = qrCodePix;
    }

    public String getEtapaProcessoBoleto() {
        return etapaProcessoBoleto;
    }

    public void setEtapaProcessoBoleto(String etapaProcessoBoleto) {
        this.etapaProcessoBoleto = etapaProcessoBoleto;
    }

    public String getCodigoCanalOperacao() {
        return codigoCanalOperacao;
    }

    public void setCodigoCanalOperacao(String codigoCanalOperacao) {
        this.codigoCanalOperacao = codigoCanalOperacao;
    }

    public BeneficiarioItau getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(BeneficiarioItau beneficiario) {
        this.beneficiario = beneficiario;
    }
}
