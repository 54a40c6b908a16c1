package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcLoteRps {

    private Object ChaveAcesso;
    private String VersaoLayoutArquivo;
    private Object InscricaoCadastral;
    private TcRps GrupoRps;

    public void setChaveAcesso(Object value) {
        this.ChaveAcesso = value;
    }

    public void setVersaoLayoutArquivo(String value) {
        this.VersaoLayoutArquivo = value;
    }

    public void setInscricaoCadastral(Object value) {
        this.InscricaoCadastral = value;
    }

    public void setGrupoRps(TcRps value) {
        this.GrupoRps = value;
    }
}
