package br.telnerio.commons.core.documentosfiscais.common.enums;

public enum TipoImportacaoXML {

    PADRAO, XML_55_DI;

    private boolean forcarValorTotal;
    private boolean importacaoExterior;
    private boolean importarChaveAcesso;
    private boolean importarFornecedor;
    private int origem;

    public boolean isForcarValorTotal() {
        return forcarValorTotal;
    }

    public boolean isImportacaoExterior() {
        return importacaoExterior;
    }

    public boolean isImportarChaveAcesso() {
        return importarChaveAcesso;
    }

    public boolean isImportarFornecedor() {
        return importarFornecedor;
    }

    public int getOrigem() {
        return origem;
    }
}
