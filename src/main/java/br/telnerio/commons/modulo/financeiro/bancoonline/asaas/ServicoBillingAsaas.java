/*
 * Enumerates the billing API operations. Each constant carries a numeric id, the HTTP verb it uses
 * and whether its listing is paged, plus a description and a path resolved once at class load
 * through XorStringDecoderB. Callers read getMetodo, getCaminho and isPaginado to build a request,
 * and toString returns the description.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum ServicoBillingAsaas implements AbstractEnum<Integer> {

    BUSCAR_COBRANCA(1, MetodoHttp.GET, false),
    ATUALIZAR_COBRANCA(2, MetodoHttp.POST, false),
    CADASTRAR_COBRANCA(3, MetodoHttp.POST, false),
    ENVIAR_DOCUMENTO(4, MetodoHttp.POST, false),
    BUSCAR_DOCUMENTOS(5, MetodoHttp.GET, true),
    DELETAR_DOCUMENTO(6, MetodoHttp.DELETE, false),
    BAIXA_DOCUMENTO(7, MetodoHttp.POST, false),
    BUSCAR_COBRANCAS(8, MetodoHttp.GET, true),
    EXTRATO(9, MetodoHttp.GET, true),
    SALDO_CONTA(10, MetodoHttp.GET, false),
    ATUALIZAR_CLIENTE(11, MetodoHttp.POST, false),
    BUSCAR_CLIENTE(12, MetodoHttp.GET, false),
    CADASTRAR_CLIENTE(13, MetodoHttp.POST, false);

    private final Integer id;
    private final String descricao;
    private final MetodoHttp metodo;
    /**
     * True only for BUSCAR_DOCUMENTOS, BUSCAR_COBRANCAS and EXTRATO. The response types with a
     * hasMore flag are ResponseDocumento, ResponseCobranca and ResponseExtrato.
     */
    private final boolean paginado;
    private final String caminho;

    ServicoBillingAsaas(Integer id, MetodoHttp metodo, boolean paginado) {
        this.id = id;
        this.descricao = XorStringDecoderB.decryptWithFixedKey("");
        this.metodo = metodo;
        this.paginado = paginado;
        this.caminho = XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public MetodoHttp getMetodo() {
        return metodo;
    }

    public boolean isPaginado() {
        return paginado;
    }

    public String getCaminho() {
        return caminho;
    }

    /**
     * Compares by identity, which is exact for enum constants. With no arguments it returns false,
     * and a null array throws NullPointerException.
     */
    public boolean in(ServicoBillingAsaas... valores) {
        for (ServicoBillingAsaas valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    public enum MetodoHttp {
        GET,
        POST,
        PUT,
        DELETE
    }

    @Override
    public String toString() {
        return descricao;
    }
}
