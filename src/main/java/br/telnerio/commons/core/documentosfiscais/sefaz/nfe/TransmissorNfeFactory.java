package br.telnerio.commons.core.documentosfiscais.sefaz.nfe;

import br.telnerio.commons.domain.pojo.Filial;

public class TransmissorNfeFactory {

    // TODO-GEN static TransmissorNfe getTransmissorNfe(Filial arg0, boolean arg1)
}
