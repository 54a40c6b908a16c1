package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class NfseRetornoConsultaIPM {

    private String Numero_nfse;
    private String Situacao_descricao_nfse;
    private String Link_nfse;
    private String Cod_verificador_autenticidade;

    public String getNumero_nfse() {
        return Numero_nfse;
    }

    public String getSituacao_descricao_nfse() {
        return Situacao_descricao_nfse;
    }

    public String getLink_nfse() {
        return Link_nfse;
    }

    public String getCod_verificador_autenticidade() {
        return Cod_verificador_autenticidade;
    }
}
