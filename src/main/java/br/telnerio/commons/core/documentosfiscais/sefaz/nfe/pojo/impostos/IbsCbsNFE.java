package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

/**
 * Grupo IBSCBS do item da NF-e/NFC-e (reforma tributária): CST, classificação tributária e o grupo de tributação (gIBSCBS) ou de monofasia (gIBSCBSMono).
 */
public class IbsCbsNFE {

    private String cst;
    private String classificacaoTributaria;
    private GrupoIbsCbsNFE ibsCbs;
    private MonofasiaIbsCbsNFE monofasia;

    public String getCst() {
        return cst;
    }

    public void setCst(String value) {
        this.cst = value;
    }

    public String getClassificacaoTributaria() {
        return classificacaoTributaria;
    }

    public void setClassificacaoTributaria(String value) {
        this.classificacaoTributaria = value;
    }

    public GrupoIbsCbsNFE getIbsCbs() {
        return ibsCbs;
    }

    public void setIbsCbs(GrupoIbsCbsNFE value) {
        this.ibsCbs = value;
    }

    public MonofasiaIbsCbsNFE getMonofasia() {
        return monofasia;
    }

    public void setMonofasia(MonofasiaIbsCbsNFE value) {
        this.monofasia = value;
    }
}
