/*
 * Holds one point's connection data (host, porta as text, nomeBase), its branch and markers for
 * the last ids exchanged with it. Instances compare by id, so two copies of the same row count as
 * one in sets and maps.
 */
package br.telnerio.commons.domain.pojo.concentrador;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConcentradorPonto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long numeroPonto;
    private String host;
    private String porta;
    private String nomeBase;
    private Long idFilial;
    /**
     * Starts at 0, so a point never synced reads 0; the setter still stores null if given.
     */
    private Long ultimoIdRecebidoDoPonto = 0L;
    private boolean atualizaConfigConcentrador;
    private Long ultimoIdAtualizadoNoPonto;
    private Long ultimoSeqArqTextoAtualizado;
    private String nomeFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getNumeroPonto() {
        return numeroPonto;
    }

    public void setNumeroPonto(Long valor) {
        // Null becomes 0, e.g. setNumeroPonto(null) then getNumeroPonto() returns 0.
        numeroPonto = valor == null ? 0L : valor;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String valor) {
        host = valor;
    }

    public String getPorta() {
        return porta;
    }

    public void setPorta(String valor) {
        porta = valor;
    }

    public String getNomeBase() {
        return nomeBase;
    }

    public void setNomeBase(String valor) {
        nomeBase = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getUltimoIdRecebidoDoPonto() {
        return ultimoIdRecebidoDoPonto;
    }

    public void setUltimoIdRecebidoDoPonto(Long valor) {
        ultimoIdRecebidoDoPonto = valor;
    }

    public boolean isAtualizaConfigConcentrador() {
        return atualizaConfigConcentrador;
    }

    public void setAtualizaConfigConcentrador(boolean valor) {
        atualizaConfigConcentrador = valor;
    }

    public void setUltimoIdAtualizadoNoPonto(Long valor) {
        ultimoIdAtualizadoNoPonto = valor;
    }

    public void setUltimoSeqArqTextoAtualizado(Long valor) {
        ultimoSeqArqTextoAtualizado = valor;
    }

    public void setNomeFilial(String valor) {
        nomeFilial = valor;
    }

    @Override
    public boolean equals(Object outro) {
        // Unsaved points (null id) equal only themselves, even with identical host and porta.
        return this == outro || (outro instanceof ConcentradorPonto && id != null && id.equals(((ConcentradorPonto) outro).id));
    }

    @Override
    public int hashCode() {
        // Identity hash for a null id keeps this in line with equals; an id set later changes the
        // hash of a point already in a HashSet.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
