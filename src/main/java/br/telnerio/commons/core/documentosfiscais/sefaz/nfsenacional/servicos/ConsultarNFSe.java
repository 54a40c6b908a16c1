package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;

public class ConsultarNFSe {
    // TODO-GEN ctor(?)

    // TODO-GEN DPSResponse consultar(String arg0)
}
