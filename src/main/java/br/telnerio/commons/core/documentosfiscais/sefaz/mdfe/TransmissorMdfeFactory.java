package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe;

import br.telnerio.commons.domain.pojo.Filial;

public class TransmissorMdfeFactory {

    // TODO-GEN static TransmissorMdfe getTransmissorMdfe(Filial arg0)
}
