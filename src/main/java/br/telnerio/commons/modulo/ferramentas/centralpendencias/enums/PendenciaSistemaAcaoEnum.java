package br.telnerio.commons.modulo.ferramentas.centralpendencias.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum PendenciaSistemaAcaoEnum implements AbstractEnum<Integer> {

    BACKUP_EXECUTADO_COM_PROBLEMA_1(0),
    BACKUP_EXECUTADO_COM_PROBLEMA_2(1),
    MOTORISTA_CNH_VENCIDA(2),
    ESTOQUE_FORA_LIMITES(3),
    ESTOQUE_ZERADO(4),
    ESTOQUE_NEGATIVO(5),
    FECHAMENTO_PDV_NAO_CONFIGURADO(6),
    CADASTRO_FILIAL_IE_INVALIDA(7),
    CADASTRO_FILIAL_TIMEZONE_NULO(8);

    private final Integer id;
    private final String descricao;

    private PendenciaSistemaAcaoEnum(Integer id) {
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
