/*
 * Actions that can be sent for a boleto through a bank's collection integration. Each has an
 * explicit Integer id and a description, which is reused in lowercase for result messages.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum AcaoCobrancaBancoOnline implements AbstractEnum<Integer> {

    INCLUIR(0),
    BAIXA(1),
    NEGATIVAR(2),
    PROTESTAR(3),
    PRORROGAR(4);

    private final Integer id;
    private final String descricao;

    AcaoCobrancaBancoOnline(Integer id) {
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

    /**
     * Compares by identity against the given constants; for example, BAIXA.in(INCLUIR, BAIXA) is
     * true. With no arguments it returns false.
     */
    public boolean in(AcaoCobrancaBancoOnline... valores) {
        for (AcaoCobrancaBancoOnline valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Descrição da ação para as mensagens do resultado do envio ao banco.
     */
    public String getDescricaoMensagem() {
        // toLowerCase without arguments uses the JVM's default locale.
        return descricao.toLowerCase();
    }

    @Override
    public String toString() {
        return descricao;
    }
}
