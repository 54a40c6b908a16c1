package br.telnerio.commons.modulo.telnerio.relatorio;

/**
 * Tipo de critica do relatorio de licencas (combo de enum); as constantes nao constam das fontes.
 */
public enum TipoCriticaLicencaRelatorio {
}
