package br.telnerio.commons.core.documentosfiscais.unfse.enums;

public enum MunicipiosNfseUnico {

	BALNEARIO_CAMBORIU, CABO_FRIO, CACADOR, CHAPECO, ITAJAI, JOINVILLE, MONTENEGRO, PASSO_FUNDO, RECIFE, SAO_BORJA, SAO_LEOPOLDO, SAO_LUIS;

}
