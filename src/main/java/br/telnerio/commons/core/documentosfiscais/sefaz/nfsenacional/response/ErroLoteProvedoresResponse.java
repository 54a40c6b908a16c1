package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

public class ErroLoteProvedoresResponse {

}
