package br.telnerio.commons.core.documentosfiscais.unfse.util;

public interface SignatureNFSe<T> {

}
