/*
 * Holds a signer for the branch given by idFilial: a CPF, a name and an IdentificacaoSignatario
 * value, all stored exactly as given.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.sped.contabil.IdentificacaoSignatario;

public class Signatario extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    /**
     * Kept as a String exactly as set; no digit or check-digit validation happens here, so
     * formatting is up to the caller.
     */
    private String cpf;
    private String nome;
    private IdentificacaoSignatario identificacaoSignatario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String valor) {
        cpf = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public IdentificacaoSignatario getIdentificacaoSignatario() {
        return identificacaoSignatario;
    }

    public void setIdentificacaoSignatario(IdentificacaoSignatario valor) {
        identificacaoSignatario = valor;
    }
}
