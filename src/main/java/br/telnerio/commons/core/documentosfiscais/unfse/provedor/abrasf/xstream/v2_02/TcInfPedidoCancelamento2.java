package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

public class TcInfPedidoCancelamento2 {

    private String CodigoCancelamento;
    private String Id;
    private TcIdentificacaoNfse2 IdentificacaoNfse;
    private String ChaveAcesso;
    private String MotivoCancelamento;

    public void setCodigoCancelamento(String value) {
        this.CodigoCancelamento = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoNfse(TcIdentificacaoNfse2 value) {
        this.IdentificacaoNfse = value;
    }

    public void setChaveAcesso(String value) {
        this.ChaveAcesso = value;
    }

    public void setMotivoCancelamento(String value) {
        this.MotivoCancelamento = value;
    }
}
