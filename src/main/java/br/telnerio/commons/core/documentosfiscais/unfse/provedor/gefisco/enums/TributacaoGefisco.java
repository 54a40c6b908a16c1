package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.enums;

public class TributacaoGefisco {
}
