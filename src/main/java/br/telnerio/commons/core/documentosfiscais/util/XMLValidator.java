package br.telnerio.commons.core.documentosfiscais.util;

import java.net.URL;

public class XMLValidator {

    // TODO-GEN static void validar(URL arg0, String arg1)
}
