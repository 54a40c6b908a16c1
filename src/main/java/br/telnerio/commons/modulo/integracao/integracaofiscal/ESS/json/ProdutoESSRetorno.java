/*
 * One product in an ESS answer: its id, description and NCM, a status and message, and lists of
 * exit and entry tax groups. It extends UniRestResponse even though it appears as a list item, so
 * each item also carries the base response fields.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ProdutoESSRetorno extends UniRestResponse {

    private int status;
    /**
     * Exit groups come as a list, so a product can have several or none; a list that was never set
     * stays null rather than empty.
     */
    private List<SaidasESS> saidas;
    private String mensagem;
    private String id;
    private String descricao;
    private List<EntradasESS> entradas;
    private String ncm;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<SaidasESS> getSaidas() {
        return saidas;
    }

    public void setSaidas(List<SaidasESS> saidas) {
        this.saidas = saidas;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<EntradasESS> getEntradas() {
        return entradas;
    }

    public void setEntradas(List<EntradasESS> entradas) {
        this.entradas = entradas;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }
}
