package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

/**
 * Enum values by the layout code that the enum carries: the same converter as {@link XStreamEnumConverter}
 * (getId, or getCodigo where it has no getId; a code that the enum lacks reads as null), under the name that
 * some mappings give it. XStream gives the field's type to the constructor.
 */
public class XStreamEnumCodigoConverter extends XStreamEnumConverter {

    public XStreamEnumCodigoConverter(Class tipo) {
        super(tipo);
    }
}
