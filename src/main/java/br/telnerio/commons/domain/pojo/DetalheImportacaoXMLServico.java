/*
 * Extends DetalheImportacaoXML with one Produto reference, servicoNovo. It starts null and the
 * setter stores it as given, not copied.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

public class DetalheImportacaoXMLServico extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private Produto servicoNovo;

    public Produto getServicoNovo() {
        return servicoNovo;
    }

    public void setServicoNovo(Produto valor) {
        servicoNovo = valor;
    }

}
