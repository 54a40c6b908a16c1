/*
 * Enum of three Sicoob service kinds, each holding an id plus descricao, urlProducao and escopo
 * strings, all three produced by XorStringDecoderB.decode when the constant is built.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoServicoSicoob implements AbstractEnum<Integer> {

    COBRANCA_BANCARIA(1),
    CONTA_CORRENTE(2),
    PAGAMENTOS(3);

    private final Integer id;
    private final String descricao;
    private final String urlProducao;
    private final String escopo;

    /**
     * Only the id is passed in; the three strings are computed here once per constant and never
     * change afterwards, because the fields are final.
     */
    TipoServicoSicoob(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.urlProducao = XorStringDecoderB.decode("");
        this.escopo = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public String getUrlProducao() {
        return urlProducao;
    }

    public String getEscopo() {
        return escopo;
    }

    public boolean in(TipoServicoSicoob... valores) {
        for (TipoServicoSicoob valor : valores) {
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
