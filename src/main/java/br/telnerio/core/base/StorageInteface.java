package br.telnerio.core.base;

public class StorageInteface {

    private boolean tabela;

    public boolean isTabela() {
        return tabela;
    }

    public void setTabela(boolean tabela) {
        this.tabela = tabela;
    }
}
