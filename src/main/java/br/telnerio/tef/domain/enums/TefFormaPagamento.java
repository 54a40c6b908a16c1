/*
 * Enumerates the broad payment kinds, each with a numeric id and a label. toString returns the
 * label, so printing a constant shows its Portuguese description.
 */
package br.telnerio.tef.domain.enums;

public enum TefFormaPagamento implements IEnumTef {

    /**
     * Leading-zero literals are octal in Java, but 02 to 06 hold the same values in decimal.
     */
    DEBITO(02, "Débito"),
    CREDITO(03, "Crédito"),
    VOUCHER(04, "Voucher"),
    PIX(05, "PIX"),
    CARTEIRA_DIGITAL(06, "Carteira Digital"),
    OUTROS(9, "Outros"),
    ;

    private Integer id;

    private String descricao;

    TefFormaPagamento(Integer id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
