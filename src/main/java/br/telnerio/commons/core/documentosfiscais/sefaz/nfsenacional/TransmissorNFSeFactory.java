package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

import br.telnerio.commons.core.util.IFileStorage;
import br.telnerio.commons.domain.pojo.Filial;

public class TransmissorNFSeFactory {

    // TODO-GEN static TransmissorNFSe getTransmissorNFSe(Filial arg0, IFileStorage arg1)
}
