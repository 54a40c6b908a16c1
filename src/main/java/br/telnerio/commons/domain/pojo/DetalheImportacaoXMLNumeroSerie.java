/*
 * Extends DetalheImportacaoXML with a BigDecimal quantity and a list of serial-number strings.
 * Both start null, and each setter stores exactly the reference it is given, with no checks.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

import java.math.BigDecimal;
import java.util.List;

public class DetalheImportacaoXMLNumeroSerie extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    @BDTransient
    private List<String> numerosSerieNovo;
    private BigDecimal quantidade;

    public List<String> getNumerosSerieNovo() {
        return numerosSerieNovo;
    }

    public void setNumerosSerieNovo(List<String> valor) {
        numerosSerieNovo = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

}
