/*
 * Enum of four IBS/CBS customization options, each tied to a fixed integer id returned through
 * AbstractEnum. Each constant also carries a description and alias texts, assigned once in the
 * constructor and final afterward.
 */
package br.telnerio.commons.modulo.produto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum IbsCbsCustomizavel implements AbstractEnum<Integer> {

    PRODUTO_SERVICO(1),
    NCM(2),
    NATUREZA_OPERACAO(3),
    FILIAL(4);

    private final Integer id;
    private final String descricao;
    private final String aliasNome;
    private final String aliasCodigo;
    private final String aliasCst;
    private final String descricaoColuna;

    /**
     * The constructor takes only the id; all text fields are filled here and cannot change later.
     */
    IbsCbsCustomizavel(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.aliasNome = XorStringDecoderB.decode("");
        this.aliasCodigo = XorStringDecoderB.decode("");
        this.aliasCst = XorStringDecoderB.decode("");
        this.descricaoColuna = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public String getAliasNome() {
        return aliasNome;
    }

    public String getAliasCodigo() {
        return aliasCodigo;
    }

    public String getAliasCst() {
        return aliasCst;
    }

    public String getDescricaoColuna() {
        return descricaoColuna;
    }

    /**
     * Identity comparison against the given constants; called with no arguments, it returns false.
     */
    public boolean in(IbsCbsCustomizavel... valores) {
        for (IbsCbsCustomizavel valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * String conversion shows the description instead of the constant name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
