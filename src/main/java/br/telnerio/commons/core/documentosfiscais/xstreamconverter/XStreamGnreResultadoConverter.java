/*
 * Converts the GNRE lot result field, which holds either plain text or a structured
 * ResultadoProcessamentoLote. On reading it chooses by the element's shape, and on writing by the
 * value's type.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.ResultadoProcessamentoLote;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * The result of a GNRE lot (resultado): in version 1 the portal's fixed-width text, read as a String;
 * in version 2 the processed guides and their PDF, read as a {@link ResultadoProcessamentoLote}.
 */
public class XStreamGnreResultadoConverter implements Converter {

    @Override
    public boolean canConvert(Class type) {
        // Object and String are claimed so that the same field can hold either form.
        return Object.class.equals(type) || String.class.equals(type) || ResultadoProcessamentoLote.class.equals(type);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Text is written as the element's value. Any other value is handed to the context to be
        // written as child elements.
        if (source instanceof String)
            writer.setValue((String) source);
        else
            context.convertAnother(source);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // Child elements mean the version 2 structure. Without them, the element's text is
        // returned trimmed, and a missing text gives null.
        if (reader.hasMoreChildren())
            return context.convertAnother(null, ResultadoProcessamentoLote.class);
        String texto = reader.getValue();
        return texto == null ? null : texto.trim();
    }
}
