/*
 * Outer element of the batch submission reply, which XStream unwraps into its single
 * RecepcionarLoteRpsResult child.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("RecepcionarLoteRpsResponse")
public class RecepcionarLoteRpsResponseSimpliss {

    private RecepcionarLoteRpsResultSimpliss RecepcionarLoteRpsResult;

    public RecepcionarLoteRpsResultSimpliss getRecepcionarLoteRpsResult() {
        return RecepcionarLoteRpsResult;
    }
}
