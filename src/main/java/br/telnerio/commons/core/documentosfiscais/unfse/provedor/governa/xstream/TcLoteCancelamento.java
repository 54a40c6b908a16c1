package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcLoteCancelamento {

    private Object ChaveAcesso;
    private String VersaoLayoutArquivo;
    private Object InscricaoCadastral;
    private TcNotCan GrupoNotasCanceladas;

    public void setChaveAcesso(Object value) {
        this.ChaveAcesso = value;
    }

    public void setVersaoLayoutArquivo(String value) {
        this.VersaoLayoutArquivo = value;
    }

    public void setInscricaoCadastral(Object value) {
        this.InscricaoCadastral = value;
    }

    public void setGrupoNotasCanceladas(TcNotCan value) {
        this.GrupoNotasCanceladas = value;
    }
}
