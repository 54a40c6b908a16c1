package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.request;

import java.util.List;

public class DPSRequest {
    // TODO-GEN ctor(String)
    // TODO-GEN ctor(List<String>)
}
