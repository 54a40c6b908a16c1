/*
 * Holds a customer card: its number, the id of the entity it belongs to, status, issue date and
 * three separate password strings. No encryption or comparison happens here; each password field
 * stores exactly what its setter receives.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.StatusCartaoCliente;

import java.time.LocalDate;

public class CartaoCliente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cartao;
    /**
     * senhaCartao, senhaDES and senha3DES are independent; setting one leaves the others
     * untouched, so callers keep them in step.
     */
    private String senhaCartao;
    private String senhaDES;
    private String senha3DES;
    private Long idEntidade;
    private StatusCartaoCliente status;
    /**
     * dataEmissao, like the other reference fields, starts null until set.
     */
    private LocalDate dataEmissao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCartao() {
        return cartao;
    }

    public void setCartao(String valor) {
        cartao = valor;
    }

    public String getSenhaCartao() {
        return senhaCartao;
    }

    public void setSenhaCartao(String valor) {
        senhaCartao = valor;
    }

    public String getSenhaDES() {
        return senhaDES;
    }

    public String getSenha3DES() {
        return senha3DES;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public StatusCartaoCliente getStatus() {
        return status;
    }

    public void setStatus(StatusCartaoCliente valor) {
        status = valor;
    }

    public void setDataEmissao(LocalDate valor) {
        dataEmissao = valor;
    }

    public void setSenhaDES(String valor) {
        senhaDES = valor;
    }

    public void setSenha3DES(String valor) {
        senha3DES = valor;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }
}
