/*
 * Root of an FGF tax answer: the list of segments, one SegmentoFGF for each product entry.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.FGF.xstream;

import java.util.List;

public class TributacoesFGF {

    private List<SegmentoFGF> listaSegmentos;

    public List<SegmentoFGF> getListaSegmentos() {
        return listaSegmentos;
    }

    public void setListaSegmentos(List<SegmentoFGF> listaSegmentos) {
        this.listaSegmentos = listaSegmentos;
    }
}
