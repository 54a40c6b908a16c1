package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

public class RequestPedidosExportados {

    private Long idCliente;
    private Long idsFiliais;
    private Long idsTiposDocumentos;
    private String periodoInicial;
    private String periodoFinal;

    public Long getIdCliente() {
        return idCliente;
    }

    public Long getIdsFiliais() {
        return idsFiliais;
    }

    public Long getIdsTiposDocumentos() {
        return idsTiposDocumentos;
    }

    public String getPeriodoInicial() {
        return periodoInicial;
    }

    public String getPeriodoFinal() {
        return periodoFinal;
    }
}
