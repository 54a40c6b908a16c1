/*
 * Describes a marketplace intermediary: its CNPJ, name and user, plus the integration partner and
 * partner type enums that classify it. Every field is a plain getter/setter pair with no derived
 * values or validation, so cnpj is stored exactly as given, formatted or not.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;

public class IntermediadorMarketplace extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cnpj;
    private String nome;
    private String usuario;
    /**
     * parceiroIntegracao and tipoParceiro are separate enums, each set on its own; this class does
     * not check that the type fits the partner.
     */
    private ParceiroIntegracao parceiroIntegracao;
    private TipoParceiroIntegracao tipoParceiro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getNome() {
        return nome;
    }

    public String getUsuario() {
        return usuario;
    }

    public ParceiroIntegracao getParceiroIntegracao() {
        return parceiroIntegracao;
    }

    public TipoParceiroIntegracao getTipoParceiro() {
        return tipoParceiro;
    }

    public void setTipoParceiro(TipoParceiroIntegracao valor) {
        tipoParceiro = valor;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setUsuario(String valor) {
        usuario = valor;
    }

    public void setParceiroIntegracao(ParceiroIntegracao valor) {
        parceiroIntegracao = valor;
    }
}
