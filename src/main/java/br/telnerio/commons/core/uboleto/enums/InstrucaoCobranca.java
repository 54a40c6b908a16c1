/*
 * Enumerates the collection instructions a bill can carry (protest, negative listing, return,
 * refusal or none), each with an id from 1 to 21, a description and the number of days built into
 * the instruction. getPorId looks an instruction up by id, and in tests whether it belongs to a
 * given set.
 */
package br.telnerio.commons.core.uboleto.enums;

import unnamed.XorStringDecoderB;

public enum InstrucaoCobranca {

    COBRAR_MULTA_APOS_4_DIA_VENCIMENTO(1, 4),
    DEVOLVER(2, 0),
    DEVOLVER_15_DIAS(3, 15),
    DEVOLVER_30_DIAS(4, 30),
    NAO_DEVOLVER(5, 0),
    NAO_PROTESTAR(6, 0),
    NAO_PROTESTAR_SEM_INSTRUCAO(7, 0),
    NAO_RECEBER(8, 0),
    NEGATIVACAO(9, 0),
    NEGATIVACAO_AUTOMATICA(10, 0),
    NEGATIVACAO_SEM_PROTESTO(11, 0),
    NEGATIVACAO_SEM_PROTESTO_COM_INSTRUCAO(12, 0),
    PROTESTAR_10_DIAS_UTEIS(13, 10),
    PROTESTAR_15_DIAS_UTEIS(14, 15),
    PROTESTAR_20_DIAS_UTEIS(15, 20),
    PROTESTAR_3_DIAS_UTEIS(16, 3),
    PROTESTAR_4_DIAS_UTEIS(17, 4),
    PROTESTAR_5_DIAS_UTEIS(18, 5),
    PROTESTAR_X_DIAS_CORRIDOS(19, 0),
    PROTESTAR_X_DIAS_UTEIS(20, 0),
    SEM_INSTRUCAO(21, 0);

    private final Integer id;
    private final String descricao;
    private final int diasInstrucao;

    InstrucaoCobranca(Integer id, int diasInstrucao) {
        this.id = id;
        this.diasInstrucao = diasInstrucao;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    /** Dias fixados pela própria instrução (protestar em 5 dias úteis ...); 0 quando os dias são informados à parte. */
    public int getDiasInstrucao() {
        return diasInstrucao;
    }

    /**
     * Identity comparison is enough because enum constants are singletons, and with no arguments
     * the result is false. Example: PROTESTAR_5_DIAS_UTEIS.in(PROTESTAR_3_DIAS_UTEIS,
     * PROTESTAR_5_DIAS_UTEIS) is true.
     */
    public boolean in(InstrucaoCobranca... instrucoes) {
        for (InstrucaoCobranca instrucao : instrucoes) {
            if (this == instrucao) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan using equals on the boxed id; a null id, or one outside 1 to 21, returns null,
     * so callers must handle a missing instruction.
     */
    public static InstrucaoCobranca getPorId(Integer id) {
        if (id != null) {
            for (InstrucaoCobranca instrucao : values()) {
                if (instrucao.id.equals(id)) {
                    return instrucao;
                }
            }
        }
        return null;
    }
}
