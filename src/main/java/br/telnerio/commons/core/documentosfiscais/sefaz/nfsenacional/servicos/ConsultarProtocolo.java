package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;

public class ConsultarProtocolo {
    // TODO-GEN ctor(?)

    // TODO-GEN DPSResponse verificaProtocoloBetha(Object arg0, Object arg1, String arg2, String arg3)
}
