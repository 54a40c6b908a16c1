/*
 * Holds one DRE group: a NaturezaGrupoDRE nature, a description, an information source and a
 * display order. Callers sort or read groups by ordem and by the nature's id; this class computes
 * nothing.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.financeiro.NaturezaGrupoDRE;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class GrupoDRE extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private NaturezaGrupoDRE natureza;
    private String descricao;
    private OrigemInformacaoGrupoDRE origem;
    /**
     * Integer, so it may be null; code that sorts groups by getOrdem must handle null itself.
     */
    private Integer ordem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public NaturezaGrupoDRE getNatureza() {
        return natureza;
    }

    public String getDescricao() {
        return descricao;
    }

    public OrigemInformacaoGrupoDRE getOrigem() {
        return origem;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(Integer valor) {
        ordem = valor;
    }

    public void setNatureza(NaturezaGrupoDRE valor) {
        natureza = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setOrigem(OrigemInformacaoGrupoDRE valor) {
        origem = valor;
    }
}
