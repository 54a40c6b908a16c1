/*
 * Holds the agropecuario group: a list of defensivo entries, each written as its own element with
 * no wrapper, and an optional guiaTransito element. The list is typed as ArrayList, so
 * setDefensivos accepts only that class and not any List.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.ArrayList;
import java.util.List;

public class InformacaoAgropecuariaNFE {

    @XStreamImplicit(itemFieldName = "defensivo")
    private ArrayList<DefensivoAgricolaNFE> defensivos;
    @XStreamAlias("guiaTransito")
    private GuiaTransitoNFE guiaTransito;

    public ArrayList<DefensivoAgricolaNFE> getDefensivos() {
        return defensivos;
    }

    public void setDefensivos(ArrayList<DefensivoAgricolaNFE> value) {
        this.defensivos = value;
    }

    public void setGuiaTransito(GuiaTransitoNFE value) {
        this.guiaTransito = value;
    }
}
