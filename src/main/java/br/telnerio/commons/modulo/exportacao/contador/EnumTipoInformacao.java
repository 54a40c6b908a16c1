/*
 * Enumerates the kinds of fiscal information in the accountant export, each with a fixed integer
 * id exposed through AbstractEnum, and picks out the range-style kinds through isMostraInicioFim.
 */
package br.telnerio.commons.modulo.exportacao.contador;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum EnumTipoInformacao implements AbstractEnum<Integer> {

    /**
     * Ids run from 0 to 15 in declaration order; changing one changes the integer that getId
     * reports for that constant.
     */
    NFE_ENTRADA(0),
    NFE_SAIDA_AUTORIZADA(1),
    NFE_SAIDA_CANCELADA(2),
    NFE_ENTRADA_CANCELADA(3),
    NFE_CARTA_CORRECAO(4),
    NFE_INUTILIZADAS(5),
    NFSE_AUTORIZADA(6),
    NFSE_CANCELADA(7),
    NFCE_INUTILIZADA(8),
    NFCE_DOCUMENTOS_AUTORIZADOS_COM_PENDENCIA(9),
    NFCE_AUTORIZADA(10),
    NFCE_CANCELADA(11),
    CTE_SAIDA_AUTORIZADA(12),
    CTE_SAIDA_CANCELADA(13),
    CTE_ENTRADA(14),
    CTE_INUTILIZADA(15);

    private final Integer id;
    private final String descricao;

    private EnumTipoInformacao(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
    }

    /**
     * Informações cujos documentos o relatório mostra como faixa (número inicial e final) em vez de listá-los um a um:
     * as inutilizações.
     */
    public boolean isMostraInicioFim() {
        return in(NFE_INUTILIZADAS, NFCE_INUTILIZADA, CTE_INUTILIZADA);
    }

    /**
     * Matches by identity, which is exact for enum constants. With no arguments the loop never
     * runs and the result is false. Example: NFCE_INUTILIZADA.in(NFE_INUTILIZADAS,
     * NFCE_INUTILIZADA) returns true on the second element.
     */
    public boolean in(EnumTipoInformacao... tipos) {
        for (EnumTipoInformacao tipo : tipos) {
            if (this == tipo) {
                return true;
            }
        }
        return false;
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
     * Returns descricao instead of the constant name, so anything that prints the value shows the
     * description.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
