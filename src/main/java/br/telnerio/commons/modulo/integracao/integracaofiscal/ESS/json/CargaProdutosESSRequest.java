/*
 * Request body for loading products into the ESS service: the products to send plus the pChave
 * that goes with them. The no-arg constructor leaves both fields null until the setters run, and
 * the list is stored by reference, not copied.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import java.util.List;

public class CargaProdutosESSRequest extends UniRestRequest {

    private List<ProdutoESSEnvio> listaEnvio;
    private String pChave;

    public List<ProdutoESSEnvio> getListaEnvio() {
        return listaEnvio;
    }

    public void setListaEnvio(List<ProdutoESSEnvio> listaEnvio) {
        this.listaEnvio = listaEnvio;
    }

    /**
     * Spelled getpChave so that, by JavaBeans rules, the bean property name stays pChave.
     */
    public String getpChave() {
        return pChave;
    }

    public void setpChave(String pChave) {
        this.pChave = pChave;
    }

    public CargaProdutosESSRequest() {
    }

    public CargaProdutosESSRequest(List<ProdutoESSEnvio> listaEnvio, String pChave) {
        this.listaEnvio = listaEnvio;
        this.pChave = pChave;
    }
}
