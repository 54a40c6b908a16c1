/*
 * Carries one outgoing quotation message to a supplier: the supplier entity, an optional contact,
 * the chosen address and phone, a copy address, subject, text and a selection flag. Supplier code
 * and name are not stored. They are read through the held Entidade, so they follow whichever
 * object was set last.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;

import java.math.BigDecimal;
import java.util.Map;

public class CotacaoCompraEmail extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Entidade fornecedor;
    private EntidadeContato vendedorDoFornecedor;
    private String emailEnvio;
    private String foneEnvio;
    private Long idTextoGenerico;
    /**
     * Kept as a String, while CotacaoCompra holds its uuid as a UUID; converting between the two
     * is up to the caller.
     */
    private String uuidTomadaPreco;
    @BDTransient
    private Map<TipoEmailEntidade, String> emailsPossiveis;
    private TipoEmailEntidade tipoEmailEscolhido;
    private String emailCC;
    private String assunto;
    private String mensagem;
    private boolean selecionado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Entidade getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(Entidade valor) {
        fornecedor = valor;
    }

    public EntidadeContato getVendedorDoFornecedor() {
        return vendedorDoFornecedor;
    }

    public void setVendedorDoFornecedor(EntidadeContato valor) {
        vendedorDoFornecedor = valor;
    }

    public String getEmailEnvio() {
        return emailEnvio;
    }

    public void setEmailEnvio(String valor) {
        emailEnvio = valor;
    }

    public String getFoneEnvio() {
        return foneEnvio;
    }

    public void setFoneEnvio(String valor) {
        foneEnvio = valor;
    }

    public Long getIdTextoGenerico() {
        return idTextoGenerico;
    }

    public void setIdTextoGenerico(Long valor) {
        idTextoGenerico = valor;
    }

    public String getUuidTomadaPreco() {
        return uuidTomadaPreco;
    }

    public void setUuidTomadaPreco(String valor) {
        uuidTomadaPreco = valor;
    }

    public void setEmailsPossiveis(Map<TipoEmailEntidade, String> valor) {
        emailsPossiveis = valor;
    }

    public TipoEmailEntidade getTipoEmailEscolhido() {
        return tipoEmailEscolhido;
    }

    public void setTipoEmailEscolhido(TipoEmailEntidade valor) {
        tipoEmailEscolhido = valor;
    }

    public String getEmailCC() {
        return emailCC;
    }

    public void setEmailCC(String valor) {
        emailCC = valor;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String valor) {
        assunto = valor;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String valor) {
        mensagem = valor;
    }

    /**
     * Requires fornecedor to be set. With a null supplier, both this method and getNomeForncedor
     * throw NullPointerException, unlike the contact name below.
     */
    public String getCodigoFornecedor() {
        return fornecedor.getCodigo();
    }

    public String getNomeForncedor() {
        return fornecedor.getNome();
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public String getNomeVendedorDoFornecedor() {
        // A missing contact yields an empty string rather than null, so callers can display the
        // result directly.
        return vendedorDoFornecedor != null ? vendedorDoFornecedor.getNome() : "";
    }
}
