package br.telnerio.commons.core.uboleto.enums;

import unnamed.XorStringDecoderB;

public enum InstrucaoCobranca {

    COBRAR_MULTA_APOS_4_DIA_VENCIMENTO(1),
    DEVOLVER(2),
    DEVOLVER_15_DIAS(3),
    DEVOLVER_30_DIAS(4),
    NAO_DEVOLVER(5),
    NAO_PROTESTAR(6),
    NAO_PROTESTAR_SEM_INSTRUCAO(7),
    NAO_RECEBER(8),
    NEGATIVACAO(9),
    NEGATIVACAO_AUTOMATICA(10),
    NEGATIVACAO_SEM_PROTESTO(11),
    NEGATIVACAO_SEM_PROTESTO_COM_INSTRUCAO(12),
    PROTESTAR_10_DIAS_UTEIS(13),
    PROTESTAR_15_DIAS_UTEIS(14),
    PROTESTAR_20_DIAS_UTEIS(15),
    PROTESTAR_3_DIAS_UTEIS(16),
    PROTESTAR_4_DIAS_UTEIS(17),
    PROTESTAR_5_DIAS_UTEIS(18),
    PROTESTAR_X_DIAS_CORRIDOS(19),
    PROTESTAR_X_DIAS_UTEIS(20),
    SEM_INSTRUCAO(21);

    private final Integer id;
    private final String descricao;

    InstrucaoCobranca(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
