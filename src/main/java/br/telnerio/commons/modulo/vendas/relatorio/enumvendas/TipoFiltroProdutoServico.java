/*
 * Product/service filter for reports. Each constant maps to the TipoRegistroProduto that it
 * restricts results to, with AMBOS mapped to none. The constant also decides which Modelo values
 * the report may be built with.
 */
package br.telnerio.commons.modulo.vendas.relatorio.enumvendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;

import unnamed.XorStringDecoderA;

public enum TipoFiltroProdutoServico implements AbstractEnum<Integer> {

    AMBOS(0, null),
    PRODUTO(1, TipoRegistroProduto.PRODUTO),
    SERVICO(2, TipoRegistroProduto.SERVICO);

    private final Integer id;
    private final String descricao;
    private final TipoRegistroProduto tipoRegistroProduto;

    private TipoFiltroProdutoServico(Integer id, TipoRegistroProduto tipoRegistroProduto) {
        this.id = id;
        this.tipoRegistroProduto = tipoRegistroProduto;
        this.descricao = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /** Tipo de registro do cadastro de produtos filtrado; null em AMBOS, que nao filtra. */
    public TipoRegistroProduto getTipoRegistroProduto() {
        return tipoRegistroProduto;
    }

    /** Modelos do relatorio que o filtro aceita: os agrupamentos por grupo, familia e marca so existem para produtos. */
    public Modelo[] getModelos() {
        // Only PRODUTO allows every Modelo. AMBOS and SERVICO get a new one-element array holding
        // just Modelo.PRODUTOS. Both paths return a fresh array, since enum values() clones, so a
        // caller can change the result without affecting later calls.
        return PRODUTO.equals(this) ? Modelo.values() : new Modelo[] { Modelo.PRODUTOS };
    }

    @Override
    public String toString() {
        return descricao;
    }
}
