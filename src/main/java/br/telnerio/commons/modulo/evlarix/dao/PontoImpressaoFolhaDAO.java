package br.telnerio.commons.modulo.evlarix.dao;

public class PontoImpressaoFolhaDAO {

    private String selectCombo;

    public String getSelectCombo() {
        return selectCombo;
    }
}
