/*
 * Which document a print produces: the NFS-e itself or the RPS.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

public enum TipoImpressao {

    NFSE, RPS;
}
