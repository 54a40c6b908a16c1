package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

/**
 * Pessoa da DPS (tomador ou intermediário do serviço): identificação, contato e endereço.
 */
public class Pessoa extends EntidadeInterface {
}
