package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

public class TcInfPedidoCancelamentoGiss {

    private String CodigoCancelamento;
    private String Id;
    private TcIdentificacaoNfseGiss IdentificacaoNfse;
    private String ChaveAcesso;

    public void setCodigoCancelamento(String value) {
        this.CodigoCancelamento = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoNfse(TcIdentificacaoNfseGiss value) {
        this.IdentificacaoNfse = value;
    }

    public void setChaveAcesso(String value) {
        this.ChaveAcesso = value;
    }
}
