/*
 * Stores one generic SPED entry: a record type, a period, company, branch and assessed social
 * contribution ids, a global-record flag, and four text and four BigDecimal slots. The class gives
 * the slots no meaning of its own. They are plain fields read and written one at a time, with no
 * link to tipoRegistroSped.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class LancamentoSped extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoRegistroSped tipoRegistroSped;
    private LocalDate periodo;
    private Long idContribuicaoSocialApurada;
    private Long idEmpresa;
    /**
     * A primitive boolean, so it defaults to false when never set.
     */
    private boolean registroGlobal;
    /**
     * The texto and valor slots are declared out of numeric order, but each accessor reads and
     * writes only the field with its own number, so declaration order does not affect which slot a
     * getter returns.
     */
    private String texto4;
    private String texto3;
    private String texto2;
    /**
     * The value slots start as null rather than zero, so callers that sum them must handle null.
     */
    private BigDecimal valor1;
    private BigDecimal valor3;
    private BigDecimal valor2;
    private BigDecimal valor4;
    private String texto1;
    /**
     * idEmpresa and idFilial are set independently, and nothing here checks them against each
     * other.
     */
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoRegistroSped getTipoRegistroSped() {
        return tipoRegistroSped;
    }

    public void setTipoRegistroSped(TipoRegistroSped valor) {
        tipoRegistroSped = valor;
    }

    public LocalDate getPeriodo() {
        return periodo;
    }

    public Long getIdContribuicaoSocialApurada() {
        return idContribuicaoSocialApurada;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setRegistroGlobal(boolean valor) {
        registroGlobal = valor;
    }

    public String getTexto4() {
        return texto4;
    }

    public void setTexto4(String valor) {
        texto4 = valor;
    }

    public String getTexto3() {
        return texto3;
    }

    public String getTexto2() {
        return texto2;
    }

    public BigDecimal getValor1() {
        return valor1;
    }

    public BigDecimal getValor3() {
        return valor3;
    }

    public BigDecimal getValor2() {
        return valor2;
    }

    public BigDecimal getValor4() {
        return valor4;
    }

    public void setPeriodo(LocalDate valor) {
        periodo = valor;
    }

    public String getTexto1() {
        return texto1;
    }

    public void setTexto2(String valor) {
        texto2 = valor;
    }

    public void setTexto3(String valor) {
        texto3 = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public void setIdContribuicaoSocialApurada(Long valor) {
        idContribuicaoSocialApurada = valor;
    }

    public void setValor1(BigDecimal valor) {
        valor1 = valor;
    }

    public void setValor2(BigDecimal valor) {
        valor2 = valor;
    }

    public void setValor3(BigDecimal valor) {
        valor3 = valor;
    }

    public void setValor4(BigDecimal valor) {
        valor4 = valor;
    }

    public void setTexto1(String valor) {
        texto1 = valor;
    }
}
