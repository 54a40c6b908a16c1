package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3;

import br.telnerio.commons.domain.pojo.Filial;

public class TransmissorCte3Factory {

    // TODO-GEN static TransmissorCte3 getTransmissor(Filial arg0)
}
