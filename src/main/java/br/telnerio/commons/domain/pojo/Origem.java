/*
 * Pairs an id-only record with fixed int codes for the stock-movement origins written by the
 * inventory process, plus a helper that groups those codes for lookups.
 */
package br.telnerio.commons.domain.pojo;

public class Origem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /** Tipo de documento do movimento da contagem do inventario (ajuste do saldo). */
    public static final int INVENTARIO_CONTAGEM = 23;
    /** Tipo de documento do movimento de entrada gerado pelo inventario. */
    public static final int INVENTARIO_ENTRADA = 34;
    /** Tipo de documento do movimento de saida gerado pelo inventario. */
    public static final int INVENTARIO_SAIDA = 33;

    /**
     * Tipos de documento (origens) dos movimentos de estoque gerados pelo inventario, como os grava
     * InventarioMovimentacaoContagemRN: o movimento aponta para a movimentacao do inventario pelo proprio id.
     */
    public static Integer[] getArrayOrigensInventario() {
        // Builds a new array on every call, so a caller may sort or change its copy without
        // affecting others. The order is 23, 34, 33, not ascending, and each int is boxed to
        // Integer.
        return new Integer[] {INVENTARIO_CONTAGEM, INVENTARIO_ENTRADA, INVENTARIO_SAIDA};
    }
}
