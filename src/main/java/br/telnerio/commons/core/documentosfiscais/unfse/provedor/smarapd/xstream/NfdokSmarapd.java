package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

public class NfdokSmarapd {

    private NewDataSetSmarapd NewDataSet;

    public NewDataSetSmarapd getNewDataSet() {
        return NewDataSet;
    }
}
