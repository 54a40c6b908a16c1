/*
 * Filter choices for products read from an XML invoice, with integer ids 0 to 3. Besides the usual
 * id, description and identity membership test, each constant can build a report title from its
 * description.
 */
package br.telnerio.commons.modulo.notafiscal.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoFiltroProdutoXml implements AbstractEnum<Integer> {

    TODOS(0),
    ASSOCIADOS(1),
    CADASTRADOS(2),
    SEM_ACAO(3);

    private final Integer id;
    private final String descricao;

    TipoFiltroProdutoXml(Integer id) {
        this.id = id;
        // The description does not vary with the id. All four constants receive the same decode
        // result.
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public boolean in(TipoFiltroProdutoXml... valores) {
        for (TipoFiltroProdutoXml valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    public String getTituloRelatorio() {
        // Plain string concatenation: the title is always the decoded prefix followed directly by
        // this filter's description.
        return XorStringDecoderB.decode("") + descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
