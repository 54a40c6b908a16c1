package br.telnerio.commons.core.documentosfiscais.unfse.util;

public class MultipartUtility {
    // TODO-GEN ctor(String ;; String)

    // TODO-GEN void addHeaderField(String arg0, String arg1)

    // TODO-GEN void addFormField(String arg0, String arg1)

    // TODO-GEN void addFilePart(String arg0, String arg1, String arg2)

    // TODO-GEN String finish()
}
