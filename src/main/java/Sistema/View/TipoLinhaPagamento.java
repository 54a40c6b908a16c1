/*
 * The values are plain constants with no fields or methods of their own.
 */
package Sistema.View;

/**
 * Tipo de uma linha do painel de pagamento, que decide como ela é atualizada, cancelada e totalizada.
 */
public enum TipoLinhaPagamento {
    GENERICO,
    PAGAMENTO,
    TROCO,
    COND_PGTO,
    DESC_ACRESC,
    PROMOCAO,
    PROMOCAO_FINALIZADOR,
    INCENTIVO_FISCAL
}
