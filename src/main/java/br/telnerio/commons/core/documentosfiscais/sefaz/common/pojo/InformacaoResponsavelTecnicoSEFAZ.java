package br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo;

public class InformacaoResponsavelTecnicoSEFAZ {

}
