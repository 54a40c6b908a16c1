package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica;

public class FormaPagamentoPublicaJoinville {

    private String codigo;

    public String getCodigo() {
        return codigo;
    }
}
