package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna;

public class ProvedorPrefeituraModernaTransmissorUniRest {
}
