/*
 * Carries only the state inherited from DetalheImportacaoXML; its class alone marks a detail as
 * this kind.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

public class DetalheImportacaoXMLFornecedor extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

}
