package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.util.ArrayList;

public class InformacaoAgropecuariaNFE {

    private ArrayList<Object> defensivos;
    private GuiaTransitoNFE guiaTransito;

    public ArrayList<Object> getDefensivos() {
        return defensivos;
    }

    public void setDefensivos(ArrayList<Object> value) {
        this.defensivos = value;
    }

    public void setGuiaTransito(GuiaTransitoNFE value) {
        this.guiaTransito = value;
    }
}
