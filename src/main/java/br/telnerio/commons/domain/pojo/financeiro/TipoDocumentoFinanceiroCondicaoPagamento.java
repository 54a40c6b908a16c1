/*
 * Holds one link between a document type and a payment condition as a plain bean of ids and text
 * fields extending AbstractPojo. Each setter stores its argument as given and each getter returns
 * it, with no checks, defaults or derived values, so every field stays null until it is set.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TipoDocumentoFinanceiroCondicaoPagamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Identifier of this link record itself, distinct from idCondicaoPagamento and
     * idTipoDocumento, which point at the two sides being linked.
     */
    private Long id;
    private Long idCondicaoPagamento;
    private String codigoCondicao;
    private String descricaoCondicao;
    /**
     * Kept as an unparsed String; nothing in this class splits or validates the terms it holds.
     */
    private String prazosCondicao;
    private Long idTipoDocumento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public String getCodigoCondicao() {
        return codigoCondicao;
    }

    public void setCodigoCondicao(String valor) {
        codigoCondicao = valor;
    }

    public String getDescricaoCondicao() {
        return descricaoCondicao;
    }

    public void setDescricaoCondicao(String valor) {
        descricaoCondicao = valor;
    }

    public String getPrazosCondicao() {
        return prazosCondicao;
    }

    public void setPrazosCondicao(String valor) {
        prazosCondicao = valor;
    }

    public void setIdTipoDocumento(Long valor) {
        idTipoDocumento = valor;
    }
}
