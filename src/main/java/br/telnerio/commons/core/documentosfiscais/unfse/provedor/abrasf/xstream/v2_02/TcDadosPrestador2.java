/*
 * Read-only view of the provider in a returned NFS-e; XStream fills its fields from the matching
 * child elements.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcContato;

/**
 * The provider as the NFS-e returned by the municipality describes it (PrestadorServico).
 */
public class TcDadosPrestador2 {

    /**
     * Shares TcIdentificacaoPrestador2 with the request classes, so changes to that type affect
     * both reading here and writing in queries.
     */
    private TcIdentificacaoPrestador2 IdentificacaoPrestador;
    private String RazaoSocial;
    private String NomeFantasia;
    private TcEndereco2 Endereco;
    private TcContato Contato;

    public TcIdentificacaoPrestador2 getIdentificacaoPrestador() {
        return IdentificacaoPrestador;
    }

    public String getRazaoSocial() {
        return RazaoSocial;
    }

    public String getNomeFantasia() {
        return NomeFantasia;
    }

    public TcEndereco2 getEndereco() {
        return Endereco;
    }

    public TcContato getContato() {
        return Contato;
    }
}
