/*
 * Instalment list. XStreamImplicit writes each ParcelaIPM as a repeated parcela element, with no
 * wrapping list element, in the order addParcela was called. The list starts empty, so addParcela
 * needs no setup.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

public class ParcelasIPM {

    @XStreamImplicit(itemFieldName = "parcela")
    private List<ParcelaIPM> listaParcela = new ArrayList<>();

    public void addParcela(ParcelaIPM value) {
        this.listaParcela.add(value);
    }
}
