package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3;

public class TransmissorCte3Factory {

}
