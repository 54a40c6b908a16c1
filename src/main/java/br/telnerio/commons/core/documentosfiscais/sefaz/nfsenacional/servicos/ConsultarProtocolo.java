package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.TransmissorNFSeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;

public class ConsultarProtocolo {
    // TODO-GEN ctor(TransmissorNFSeLocal)

    // TODO-GEN DPSResponse verificaProtocoloBetha(String arg0, String arg1, String arg2, String arg3)
}
