/*
 * Adds a static lookup from a code to a constant, usable with any enum class.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

/**
 * An enum of the tax situations that a provider accepts for a service.
 */
public interface AbstractEnumSituacaoTributariaNFSe<T> extends AbstractEnumNFSe<T> {

    /**
     * The constant of the enum whose code is the one given, or null.
     */
    static <E> E getPorId(Class<E> classeEnum, String id) {
        if (classeEnum == null || id == null || classeEnum.getEnumConstants() == null)
            return null;
        // Codes are compared as text, so a code of 1 matches id "1"; constants that do not
        // implement AbstractEnumNFSe are skipped.
        for (E constante : classeEnum.getEnumConstants())
            if (constante instanceof AbstractEnumNFSe && id.equals(String.valueOf(((AbstractEnumNFSe<?>) constante).getId())))
                return constante;
        return null;
    }
}
