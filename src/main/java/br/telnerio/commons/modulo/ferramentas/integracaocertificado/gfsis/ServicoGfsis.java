/*
 * Lists the gfsis API calls. Each constant fixes its Integer id and its HTTP verb taken from
 * javax.ws.rs.HttpMethod, and the constructor sets the description and the scope path once. A
 * caller therefore reads everything needed to build a request from the constant alone.
 */
package br.telnerio.commons.modulo.ferramentas.integracaocertificado.gfsis;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import javax.ws.rs.HttpMethod;

import unnamed.XorStringDecoderA;

/** Serviços da API de certificados: caminho (escopo) de cada um na API e o método HTTP da chamada. */
public enum ServicoGfsis implements AbstractEnum<Integer> {

    /**
     * Both lookups, by CNPJ and by CPF, use GET. Every call that sends data uses POST.
     */
    CONSULTAR_CLIENTE_CNPJ(0, HttpMethod.GET),
    CADASTRAR_CLIENTE(1, HttpMethod.POST),
    CHECKOUT(2, HttpMethod.POST),
    LOGIN(3, HttpMethod.POST),
    CONSULTAR_CLIENTE_CPF(4, HttpMethod.GET);

    private final Integer id;
    private final String descricao;
    private final String scopo;
    /**
     * Kept as the plain String from HttpMethod, such as the value of HttpMethod.GET, rather than
     * as an enum.
     */
    private final String method;

    private ServicoGfsis(Integer id, String method) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
        this.scopo = XorStringDecoderA.decode("");
        this.method = method;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /** Caminho do serviço na API (com o marcador do documento a consultar, nas consultas). */
    public String getScopo() {
        return scopo;
    }

    public String getMethod() {
        return method;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
