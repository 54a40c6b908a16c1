package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class FaturaInfisc {

    private Object NItem;
    private Object DVenc;
    private Object NFat;
    private Object VFat;

    public void setnItem(Object value) {
        this.NItem = value;
    }

    public void setdVenc(Object value) {
        this.DVenc = value;
    }

    public void setnFat(Object value) {
        this.NFat = value;
    }

    public void setvFat(Object value) {
        this.VFat = value;
    }
}
