package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm;

import java.util.List;

public class Mensagem {

    private List<String> codigo;

    public List<String> getCodigo() {
        return codigo;
    }
}
