package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.ConversionException;

/**
 * Enum values by the layout code that the enum carries, as {@link XStreamEnumCodigoConverter}, for the
 * documents that come from others (suppliers' CT-e, answers of the web services): a code that the enum does
 * not know reads as null instead of failing the whole document. XStream gives the field's type to the
 * constructor.
 */
public class XStreamEnumCodigoOpcionalConverter extends XStreamEnumCodigoConverter {

    public XStreamEnumCodigoOpcionalConverter(Class tipo) {
        super(tipo);
    }

    @Override
    public Object fromString(String str) {
        try {
            return super.fromString(str);
        } catch (ConversionException e) {
            return null;
        }
    }
}
