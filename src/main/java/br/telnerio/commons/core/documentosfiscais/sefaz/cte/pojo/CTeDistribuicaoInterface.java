package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto.Protocolo;

public class CTeDistribuicaoInterface {

    private CTeXML cteXML;
    private Protocolo protocolo;
    private boolean simplificado;
    private String versao;

    public CTeXML getCteXML() {
        return cteXML;
    }

    public void setCteXML(CTeXML value) {
        this.cteXML = value;
    }

    public Protocolo getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(Protocolo value) {
        this.protocolo = value;
    }

    public boolean isSimplificado() {
        return simplificado;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
