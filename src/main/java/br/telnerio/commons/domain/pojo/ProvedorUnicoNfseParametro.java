/*
 * Stores one named parameter for an NFS-e provider, given as a ProvedorUnicoNfse value, with a
 * text value and a note, scoped to a branch by idFilial. Values are kept as strings whatever they
 * stand for, so readers convert them themselves.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.nfse.ProvedorUnicoNfse;

public class ProvedorUnicoNfseParametro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Has a setter but no getter here, as does idFilial.
     */
    private ProvedorUnicoNfse provedor;
    private String parametro;
    private String observacao;
    private String valor;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setProvedor(ProvedorUnicoNfse valor) {
        provedor = valor;
    }

    public String getParametro() {
        return parametro;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setParametro(String valor) {
        parametro = valor;
    }
}
