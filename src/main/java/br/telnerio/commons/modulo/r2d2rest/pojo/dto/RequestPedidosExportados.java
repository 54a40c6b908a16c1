/*
 * Getter-only bean whose id lists and both dates start null. Nothing here checks that
 * periodoInicial is not after periodoFinal.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import java.time.LocalDate;
import java.util.List;

/**
 * Pedido do aplicativo pelos pedidos ja exportados: cliente, filiais, tipos de documento e periodo.
 */
public class RequestPedidosExportados {

    private Long idCliente;
    private List<Long> idsFiliais;
    private List<Long> idsTiposDocumentos;
    /**
     * LocalDate has no time or zone, so the period is counted in whole days.
     */
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;

    public Long getIdCliente() {
        return idCliente;
    }

    public List<Long> getIdsFiliais() {
        return idsFiliais;
    }

    public List<Long> getIdsTiposDocumentos() {
        return idsTiposDocumentos;
    }

    public LocalDate getPeriodoInicial() {
        return periodoInicial;
    }

    public LocalDate getPeriodoFinal() {
        return periodoFinal;
    }
}
