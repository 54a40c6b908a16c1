package br.telnerio.commons.core.documentosfiscais.gnre;

import br.telnerio.commons.domain.pojo.Filial;

public class TransmissorGnreFactory {

    // TODO-GEN static TransmissorGnre getTransmissorGnre(Filial arg0)
}
