/*
 * Lists the charge payment types, UNDEFINED with id 0 and the others with 1 to 6, each with a
 * description decoded at class load.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoCobranca implements AbstractEnum<Integer> {

    UNDEFINED(0),
    BOLETO(1),
    CREDIT_CARD(2),
    DEBIT_CARD(3),
    PIX(4),
    TRANSFER(5),
    DEPOSIT(6);

    private final Integer id;
    private final String descricao;

    TipoCobranca(Integer id) {
        this.id = id;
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

    public boolean in(TipoCobranca... valores) {
        for (TipoCobranca valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Código do tipo de cobrança (billingType) na API do Asaas.
     */
    public String getCodigo() {
        // Returns the constant name itself, so PIX yields "PIX". Renaming a constant changes the
        // code sent, independently of the decoded description.
        return name();
    }

    @Override
    public String toString() {
        return descricao;
    }
}
