package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe;

public class TransmissorMdfe {

}
