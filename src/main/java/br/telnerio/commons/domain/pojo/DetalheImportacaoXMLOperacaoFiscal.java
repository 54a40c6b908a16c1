/*
 * Extends DetalheImportacaoXML with an OperacaoFiscal object and a FinalidadeEmissaoNfeCFOP value.
 * Both fields start null; finalidade is read and written directly through its getter and setter,
 * with no validation.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

public class DetalheImportacaoXMLOperacaoFiscal extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private OperacaoFiscal operacaoFiscalNova;
    private FinalidadeEmissaoNfeCFOP finalidade;

    public OperacaoFiscal getOperacaoFiscalNova() {
        return operacaoFiscalNova;
    }

    public FinalidadeEmissaoNfeCFOP getFinalidade() {
        return finalidade;
    }

    public void setFinalidade(FinalidadeEmissaoNfeCFOP valor) {
        finalidade = valor;
    }
}
