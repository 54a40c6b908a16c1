package br.telnerio.commons.core.util;

public class CargaBase {

    private String tabelas;
    private String leituras;
    private String deletes;

    public String getTabelas() {
        return tabelas;
    }

    public void setTabelas(String tabelas) {
        this.tabelas = tabelas;
    }

    public String getLeituras() {
        return leituras;
    }

    public void setLeituras(String leituras) {
        this.leituras = leituras;
    }

    public String getDeletes() {
        return deletes;
    }

    public void setDeletes(String deletes) {
        this.deletes = deletes;
    }
}
