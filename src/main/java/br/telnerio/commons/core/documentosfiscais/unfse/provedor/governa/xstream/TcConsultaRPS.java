package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcConsultaRPS {

    private Object ChaveAcesso;
    private String VersaoLayoutArquivo;
    private Object InscricaoCadastral;
    private TcInfConsultaRPS InformacaoRPS;

    public void setChaveAcesso(Object value) {
        this.ChaveAcesso = value;
    }

    public void setVersaoLayoutArquivo(String value) {
        this.VersaoLayoutArquivo = value;
    }

    public void setInscricaoCadastral(Object value) {
        this.InscricaoCadastral = value;
    }

    public void setInformacaoRPS(TcInfConsultaRPS value) {
        this.InformacaoRPS = value;
    }
}
