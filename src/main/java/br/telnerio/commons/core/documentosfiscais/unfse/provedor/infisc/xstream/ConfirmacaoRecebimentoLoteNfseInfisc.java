package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class ConfirmacaoRecebimentoLoteNfseInfisc {

    private String CLote;
    private String Mot;

    public String getcLote() {
        return CLote;
    }

    public String getMot() {
        return Mot;
    }
}
