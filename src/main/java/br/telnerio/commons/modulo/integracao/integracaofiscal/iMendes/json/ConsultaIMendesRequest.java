/*
 * Request body for the tax-rule query, sent through the UniRestRequest base: the issuer, the query
 * profile and the list of products to classify. The object is filled either field by field through
 * the setters after the empty constructor, or all at once through the full constructor. Nothing
 * here checks any part for null.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import java.util.List;

public class ConsultaIMendesRequest extends UniRestRequest {

    private EmitenteIMendes emitenteIMendes;
    private PerfilIMendes perfilIMendes;
    private List<ProdutoConsultaIMendes> produtosConsulta;

    public EmitenteIMendes getEmitenteIMendes() {
        return emitenteIMendes;
    }

    public void setEmitenteIMendes(EmitenteIMendes emitenteIMendes) {
        this.emitenteIMendes = emitenteIMendes;
    }

    public PerfilIMendes getPerfilIMendes() {
        return perfilIMendes;
    }

    public void setPerfilIMendes(PerfilIMendes perfilIMendes) {
        this.perfilIMendes = perfilIMendes;
    }

    public List<ProdutoConsultaIMendes> getProdutosConsulta() {
        return produtosConsulta;
    }

    public void setProdutosConsulta(List<ProdutoConsultaIMendes> produtosConsulta) {
        this.produtosConsulta = produtosConsulta;
    }

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public ConsultaIMendesRequest() {
    }

    /**
     * Stores the arguments as given, with no copy and no check, so the request shares the caller's
     * product list.
     */
    public ConsultaIMendesRequest(EmitenteIMendes emitenteIMendes, PerfilIMendes perfilIMendes, List<ProdutoConsultaIMendes> produtosConsulta) {
        this.emitenteIMendes = emitenteIMendes;
        this.perfilIMendes = perfilIMendes;
        this.produtosConsulta = produtosConsulta;
    }
}
