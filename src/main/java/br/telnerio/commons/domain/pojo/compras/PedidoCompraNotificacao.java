/*
 * Holds the data for a notification about purchase orders: the supplier text, subject, message,
 * the e-mail address with a copy address, a phone, an idTextoGenerico reference and the list of
 * orders it covers. It is a plain AbstractPojo bean whose accessors store and return exactly what
 * they are given, with no validation or defaults.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class PedidoCompraNotificacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String fornecedor;
    private String mensagem;
    @BDTransient
    private List listaPedidoCompra;
    private String emailEnvio;
    private String emailCC;
    private String foneEnvio;
    private String assunto;
    private Long idTextoGenerico;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(String valor) {
        fornecedor = valor;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String valor) {
        mensagem = valor;
    }

    /**
     * Returns the field's own reference, so a caller that changes the list changes this object.
     * The result is null until setListaPedidoCompra runs.
     */
    public List getListaPedidoCompra() {
        return listaPedidoCompra;
    }

    public void setListaPedidoCompra(List valor) {
        listaPedidoCompra = valor;
    }

    public String getEmailEnvio() {
        return emailEnvio;
    }

    public void setEmailEnvio(String valor) {
        emailEnvio = valor;
    }

    public String getEmailCC() {
        return emailCC;
    }

    public void setEmailCC(String valor) {
        emailCC = valor;
    }

    public String getFoneEnvio() {
        return foneEnvio;
    }

    public void setFoneEnvio(String valor) {
        foneEnvio = valor;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String valor) {
        assunto = valor;
    }

    public Long getIdTextoGenerico() {
        return idTextoGenerico;
    }

    public void setIdTextoGenerico(Long valor) {
        idTextoGenerico = valor;
    }
}
