/*
 * Lets callers read an NF-e key without knowing the implementing class.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

/**
 * An NF-e that a CT-e carries, by its access key, in any of the CT-e's layouts.
 */
public interface InformacaoNFeCTeInterface {

    String getChave();
}
