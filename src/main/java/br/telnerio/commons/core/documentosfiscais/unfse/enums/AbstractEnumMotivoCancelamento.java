/*
 * Fixes the generic code type of AbstractEnumNFSe to String by overriding getId(), and adds one
 * boolean per reason.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

/**
 * A reason for cancelling an NFS-e, as the provider's enum offers it in the cancelling combo: its code goes to the
 * provider and, where the reason asks for it, the text typed by the user follows it.
 */
public interface AbstractEnumMotivoCancelamento extends AbstractEnumNFSe<String> {

    @Override
    String getId();

    boolean isInformaMotivo();
}
