/*
 * Gives callers one shape for reading an event of a supplier document, whatever XML it came from.
 * The sequence and the protocol are declared as text, so implementations need not parse them into
 * numbers.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.LocalDateTime;

/**
 * An event of a document addressed to the branch that the national distribution returns (the whole
 * event, procEventoNFe, or its summary, resEvento), with the data that the supplier's fiscal document
 * keeps of it.
 */
public interface InterfaceEventoDocumentoFiscalFornecedor {

    String getChaveAcesso();

    /** The event's code (tpEvento). */
    String getTipoEvento();

    /** The event's sequence number (nSeqEvento). */
    String getSequencia();

    /** The event's protocol number (nProt). */
    String getProtocolo();

    String getDescricaoEvento();

    LocalDateTime getDataEvento();
}
