/*
 * Builds a flattened copy of a Finalizador: the constructor reads each value once, turning the
 * nested document type and change setting into their Integer ids. Only getters follow, so an
 * instance keeps the values taken at construction. Later changes to the source Finalizador do not
 * reach it.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.domain.pojo.pafecf.Finalizador;

/**
 * Finalizador (forma de pagamento) como o aplicativo de comanda o recebe.
 */
public class FinalizadorREST {

    private Long id;
    private Integer codigo;
    private String nome;
    private String abreviacao;
    private Integer tipoDocumento;
    private Integer troco;
    private int maximoParcelas;
    private boolean informarAutorizacaoPOS;
    private Long idContaCorrente;

    /**
     * Leaves every reference field null, maximoParcelas 0 and informarAutorizacaoPOS false; with
     * no setters, nothing in this class changes them afterwards.
     */
    public FinalizadorREST() {
    }

    /**
     * Requires a non-null finalizador, since the first getter call on it would otherwise throw a
     * NullPointerException.
     */
    public FinalizadorREST(Finalizador finalizador) {
        this.id = finalizador.getId();
        this.codigo = finalizador.getCodigo();
        this.nome = finalizador.getNome();
        this.abreviacao = finalizador.getAbreviacao();
        // Flattens the nested objects to their ids; a missing tipoDocumento or troco becomes null
        // instead of throwing.
        this.tipoDocumento = finalizador.getTipoDocumento() == null ? null : finalizador.getTipoDocumento().getId();
        this.troco = finalizador.getTroco() == null ? null : finalizador.getTroco().getId();
        this.maximoParcelas = finalizador.getMaximoParcelas();
        this.informarAutorizacaoPOS = finalizador.isInformarAutorizacaoPOS();
        this.idContaCorrente = finalizador.getIdContaCorrente();
    }

    public Long getId() {
        return id;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public String getAbreviacao() {
        return abreviacao;
    }

    public Integer getTipoDocumento() {
        return tipoDocumento;
    }

    public Integer getTroco() {
        return troco;
    }

    public int getMaximoParcelas() {
        return maximoParcelas;
    }

    public boolean isInformarAutorizacaoPOS() {
        return informarAutorizacaoPOS;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }
}
