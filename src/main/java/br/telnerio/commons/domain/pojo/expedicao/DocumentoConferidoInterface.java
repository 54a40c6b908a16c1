/*
 * Gives a common view of a document under conferencia: id, identifier, field name,
 * StatusConferencia, and whether it is or may be checked.
 */
package br.telnerio.commons.domain.pojo.expedicao;

import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;

public interface DocumentoConferidoInterface {

    Long getId();

    String getIdentificadorDocumento();

    String getNomeCampoConferencia();

    StatusConferencia getStatusConferencia();

    boolean isConferido();

    boolean permiteConferencia();
}
