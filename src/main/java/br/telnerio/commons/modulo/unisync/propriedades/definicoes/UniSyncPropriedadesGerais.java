package br.telnerio.commons.modulo.unisync.propriedades.definicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum UniSyncPropriedadesGerais implements AbstractEnum<Integer> {

    BASE_HOST(0),
    BASE_PORTA(1),
    BASE_USUARIO(2),
    BASE_SENHA(3),
    BASE_NOME(4),
    SAIDA_ENVIO_INTERVALO(5),
    SAIDA_ENVIO_QUANTIDADE(6),
    RECUPERACAO_INTERVALO(7),
    ENTRADA_PROCESSAMENTO_QUANTIDADE(8),
    ENTRADA_EXPURGO_IDADE(9),
    ENTRADA_PROCESSAMENTO_INTERVALO(10);

    private final Integer id;
    private final String descricao;

    private UniSyncPropriedadesGerais(Integer id) {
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
