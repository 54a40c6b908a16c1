/*
 * Wrapper in the receipt response that leads from the nfdoksmarapd element to its newdataset
 * child.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class NfdokSmarapd {

    @XStreamAlias("newdataset")
    private NewDataSetSmarapd NewDataSet;

    public NewDataSetSmarapd getNewDataSet() {
        return NewDataSet;
    }
}
