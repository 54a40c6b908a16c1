package br.telnerio.commons.modulo.ferramentas.integracaocertificado.gfsis;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum ServicoGfsis implements AbstractEnum<Integer> {

    CONSULTAR_CLIENTE_CNPJ(0),
    CADASTRAR_CLIENTE(1),
    CHECKOUT(2),
    LOGIN(3);

    private final Integer id;
    private final String descricao;

    private ServicoGfsis(Integer id) {
        this.id = id;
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

    @Override
    public String toString() {
        return descricao;
    }
}
