package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.TransmissorNFSeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;

public class ConsultarNFSe {
    // TODO-GEN ctor(TransmissorNFSeLocal)

    // TODO-GEN DPSResponse consultar(String arg0)
}
