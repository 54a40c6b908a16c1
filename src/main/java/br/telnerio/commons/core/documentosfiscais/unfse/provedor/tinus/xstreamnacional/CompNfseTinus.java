package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

public class CompNfseTinus {

    private NfseTinus Nfse;

    public NfseTinus getNfse() {
        return Nfse;
    }
}
