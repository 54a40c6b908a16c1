/*
 * Lists the header errors of a DSF response. The list stays null when the header has no Erro
 * element, so check it before iterating.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

/**
 * Erros do cabeçalho do retorno (texto de cada erro), diferentes dos erros detalhados do corpo ({@link Erros}).
 */
public class ErrosCabecalho {

    @XStreamImplicit(itemFieldName = "Erro")
    private List<String> Erro;

    public List<String> getErro() {
        return Erro;
    }
}
