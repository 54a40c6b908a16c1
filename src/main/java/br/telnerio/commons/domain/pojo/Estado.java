/*
 * Describes a state (UF) of a country: its code, IBGE code, name and convenio text, plus the flags
 * exigeReceita and exigeUfFavorecida. Its identity is the record id, and toString gives the code,
 * so a state prints as its code. isExterior reports the foreign UF either through its flag or
 * through its code.
 */
package br.telnerio.commons.domain.pojo;

import unnamed.XorStringDecoderB;

public class Estado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPais;
    private String codigo;
    private Integer codigoIbge;
    private String nome;
    private boolean exigeReceita;
    private boolean exigeUfFavorecida;
    private String convenio;
    private Long idEntidade;
    private boolean empty;
    private boolean exterior;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPais() {
        return idPais;
    }

    public String getCodigo() {
        return codigo;
    }

    public Integer getCodigoIbge() {
        return codigoIbge;
    }

    public String getNome() {
        return nome;
    }

    public boolean isExigeReceita() {
        return exigeReceita;
    }

    public boolean isExigeUfFavorecida() {
        return exigeUfFavorecida;
    }

    public String getConvenio() {
        return convenio;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public boolean isEmpty() {
        return empty;
    }

    /** A UF do exterior, como EntidadeCommonRN e GeradorXmlManifestoRN a reconhecem pelo código. */
    public boolean isExterior() {
        // Since && binds tighter than ||, the flag alone is enough. Otherwise a non-null codigo is
        // compared, ignoring case, with the text returned by the decode call, and a null codigo
        // gives false.
        return exterior || codigo != null && codigo.equalsIgnoreCase(XorStringDecoderB.decode(""));
    }

    public void setExigeReceita(boolean valor) {
        exigeReceita = valor;
    }

    public void setExigeUfFavorecida(boolean valor) {
        exigeUfFavorecida = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setCodigoIbge(Integer valor) {
        codigoIbge = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setConvenio(String valor) {
        convenio = valor;
    }

    @Override
    public String toString() {
        // Returns null when no code is set.
        return codigo;
    }

    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof Estado && id != null && id.equals(((Estado) outro).id));
    }

    @Override
    public int hashCode() {
        // Without an id the hash is the identity hash, which changes once setId runs, so set the
        // id before using an Estado as a hash set entry or map key.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
