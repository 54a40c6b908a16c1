package br.telnerio.commons.core.documentosfiscais.common;

public interface TransmissorUniRest {

}
