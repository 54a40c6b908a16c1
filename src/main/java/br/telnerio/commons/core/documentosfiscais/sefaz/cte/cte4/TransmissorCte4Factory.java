package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4;

public class TransmissorCte4Factory {

}
