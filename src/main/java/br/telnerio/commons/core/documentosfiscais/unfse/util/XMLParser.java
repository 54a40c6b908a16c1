package br.telnerio.commons.core.documentosfiscais.unfse.util;

import java.io.ByteArrayInputStream;

public class XMLParser {
    // TODO-GEN ctor(String ;; String)

    // TODO-GEN boolean parse(ByteArrayInputStream arg0, StringBuilder arg1)
}
