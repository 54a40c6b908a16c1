/*
 * Log entry for an operation at a PDV. It holds the log text and the inconsistencies found, a
 * replication counter, its own UUID and the operation's UUID, the user, the counters coo, ccf and
 * crz, a version string, ecfserie, the operation type, a date and the PDV number. Accessors copy
 * values straight through, except that the operation UUID is stored as text.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.time.LocalDate;
import java.util.UUID;

public class LogOperacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String incosistencias;
    private String logOperacao;
    private int replicacao;
    private UUID uuid;
    private String usuario;
    /**
     * coo, ccf and crz are Integer, so they may be null. setCcf takes an int, though, so calling
     * it always stores a non-null value.
     */
    private Integer coo;
    private Integer ccf;
    private Integer crz;
    private String versao;
    private String ecfserie;
    /**
     * Stored as a String even though its setter takes a UUID, so getUuidOperacao returns text
     * while getUuid returns a UUID object.
     */
    private String uuidOperacao;
    private TipoOperacao tipo;
    private LocalDate data;
    private int pdv;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getIncosistencias() {
        return incosistencias;
    }

    public void setIncosistencias(String valor) {
        incosistencias = valor;
    }

    public String getLogOperacao() {
        return logOperacao;
    }

    public void setLogOperacao(String valor) {
        logOperacao = valor;
    }

    public int getReplicacao() {
        return replicacao;
    }

    public void setReplicacao(int valor) {
        replicacao = valor;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID valor) {
        uuid = valor;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String valor) {
        usuario = valor;
    }

    public Integer getCoo() {
        return coo;
    }

    public void setCoo(Integer valor) {
        coo = valor;
    }

    public Integer getCcf() {
        return ccf;
    }

    public void setCcf(int valor) {
        ccf = valor;
    }

    public Integer getCrz() {
        return crz;
    }

    public void setCrz(Integer valor) {
        crz = valor;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String valor) {
        versao = valor;
    }

    public String getEcfserie() {
        return ecfserie;
    }

    public void setEcfserie(String valor) {
        ecfserie = valor;
    }

    public String getUuidOperacao() {
        return uuidOperacao;
    }

    /**
     * String.valueOf gives the standard lowercase hyphenated form, for example
     * 123e4567-e89b-12d3-a456-426614174000. The explicit null check stores null rather than the
     * four-letter text null that String.valueOf(Object) would produce.
     */
    public void setUuidOperacao(UUID valor) {
        uuidOperacao = valor == null ? null : String.valueOf(valor);
    }

    public TipoOperacao getTipo() {
        return tipo;
    }

    public void setTipo(TipoOperacao valor) {
        tipo = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int valor) {
        pdv = valor;
    }
}
