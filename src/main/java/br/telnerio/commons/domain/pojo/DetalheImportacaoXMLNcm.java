/*
 * Declares no members beyond serialVersionUID, so instances hold only what
 * DetalheImportacaoXMLDiferencaCadastro defines and differ only by type.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

public class DetalheImportacaoXMLNcm extends DetalheImportacaoXMLDiferencaCadastro {

    private static final long serialVersionUID = 1L;

}
