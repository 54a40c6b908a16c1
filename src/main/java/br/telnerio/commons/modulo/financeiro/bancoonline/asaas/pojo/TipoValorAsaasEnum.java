/*
 * Distinguishes percentage from fixed amounts with ids 0 and 1, each carrying a description and a
 * code that are both decoded at class load.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoValorAsaasEnum implements AbstractEnum<Integer> {

    PERCENTUAL(0),
    FIXO(1);

    private final Integer id;
    private final String descricao;
    /**
     * Final and set once per constant in the constructor, so it never changes afterwards.
     */
    private final String codigo;

    TipoValorAsaasEnum(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.codigo = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns the decoded codigo field, not name(), unlike TipoCobranca and TipoMovimentoAsaas,
     * whose getCodigo returns the constant name.
     */
    public String getCodigo() {
        return codigo;
    }

    public boolean in(TipoValorAsaasEnum... valores) {
        for (TipoValorAsaasEnum valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
