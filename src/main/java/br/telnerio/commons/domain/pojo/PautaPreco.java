/*
 * Holds a price list as a mutable bean: name, code, status and channel flags, commission values, a
 * base-price percentage, and the list of PautaPrecoFilial entries it applies to. The only logic is
 * addFilial, which creates the branch list on first use. Everything else is a direct
 * store-and-return accessor.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import java.math.BigDecimal;
import java.util.List;
import java.util.ArrayList;

public class PautaPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    /**
     * Primitive flags, so a new price list starts active and with every channel flag off.
     */
    private boolean inativo;
    private String codigo;
    private boolean enviaMobilePdv;
    private boolean enviaMobileVendas;
    /**
     * The commission values are BigDecimal references, null until set. No scale or range is
     * enforced.
     */
    private BigDecimal comissao;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoQuitacao;
    private boolean flex;
    private boolean ativarPdv;
    private BigDecimal percentualPrecoBase;
    /**
     * The only field marked BDTransient. It starts as null, so getFiliais returns null until
     * addFilial or setFiliais runs.
     */
    @BDTransient
    private List<PautaPrecoFilial> filiais;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public boolean isEnviaMobilePdv() {
        return enviaMobilePdv;
    }

    public void setEnviaMobilePdv(boolean valor) {
        enviaMobilePdv = valor;
    }

    public boolean isEnviaMobileVendas() {
        return enviaMobileVendas;
    }

    public void setEnviaMobileVendas(boolean valor) {
        enviaMobileVendas = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    public boolean isFlex() {
        return flex;
    }

    public void setFlex(boolean valor) {
        flex = valor;
    }

    public boolean isAtivarPdv() {
        return ativarPdv;
    }

    public void setAtivarPdv(boolean valor) {
        ativarPdv = valor;
    }

    public BigDecimal getPercentualPrecoBase() {
        return percentualPrecoBase;
    }

    /**
     * Returns the live list, not a copy, so callers that add to it change this object. It is null
     * if no branch was ever assigned.
     */
    public List<PautaPrecoFilial> getFiliais() {
        return filiais;
    }

    /**
     * Creates the list only when it is still null, then appends. For example, a new instance given
     * a then b holds [a, b]. Duplicates and null elements are appended without checks. If
     * setFiliais stored an unmodifiable list, the add throws UnsupportedOperationException.
     */
    public void addFilial(PautaPrecoFilial filial) {
        if (filiais == null) {
            filiais = new ArrayList<>();
        }
        filiais.add(filial);
    }

    /**
     * Keeps the caller's list itself, so later addFilial calls also modify that list. Passing null
     * lets the next addFilial start a fresh ArrayList.
     */
    public void setFiliais(List<PautaPrecoFilial> valor) {
        filiais = valor;
    }

    public void setPercentualPrecoBase(BigDecimal valor) {
        percentualPrecoBase = valor;
    }
}
