/*
 * Card administrator data shaped for the REST app. The constructor copies each field from an
 * AdministradoraCartao once, and the class has only getters, so the object stays a snapshot of the
 * source as it was at construction.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;

/**
 * Administradora (operadora) de cartao como o aplicativo de comanda a recebe.
 */
public class AdministradoraCartaoREST {

    private Long id;
    private String codigo;
    private String nome;
    private String rede;
    private String cnpj;
    private int prazoVencimentoCredito;
    private int prazoVencimentoDebito;
    private boolean carteiraDigital;

    /**
     * Leaves every field at its default: the id and the texts are null, both terms are 0 and
     * carteiraDigital is false.
     */
    public AdministradoraCartaoREST() {
    }

    /**
     * A null administradora makes the first getter call throw NullPointerException; later changes
     * to the source are not seen here.
     */
    public AdministradoraCartaoREST(AdministradoraCartao administradora) {
        this.id = administradora.getId();
        this.codigo = administradora.getCodigo();
        this.nome = administradora.getNome();
        this.rede = administradora.getRede();
        this.cnpj = administradora.getCnpj();
        this.prazoVencimentoCredito = administradora.getPrazoVencimentoCredito();
        this.prazoVencimentoDebito = administradora.getPrazoVencimentoDebito();
        this.carteiraDigital = administradora.isCarteiraDigital();
    }

    public Long getId() {
        return id;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public String getRede() {
        return rede;
    }

    public String getCnpj() {
        return cnpj;
    }

    public int getPrazoVencimentoCredito() {
        return prazoVencimentoCredito;
    }

    public int getPrazoVencimentoDebito() {
        return prazoVencimentoDebito;
    }

    public boolean isCarteiraDigital() {
        return carteiraDigital;
    }
}
