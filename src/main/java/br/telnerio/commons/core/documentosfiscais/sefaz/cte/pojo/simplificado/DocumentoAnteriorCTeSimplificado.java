/*
 * Binds one infDocAnt of a delivery and lets callers build one from plain keys, wrapping each NF-e
 * key as an infNFeTranspParcial entry.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoPrestacao;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * Documento de transporte anterior de uma entrega do CT-e simplificado: a chave do CT-e anterior, o tipo de prestação
 * e as chaves das NF-e que ele transportou.
 */
@XStreamAlias("infDocAnt")
public class DocumentoAnteriorCTeSimplificado {

    @XStreamAlias("chCTe")
    private String chaveAcesso;
    @XStreamAlias("tpPrest")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TipoPrestacao tipoPrestacao;
    /**
     * Initialized empty so the three-argument constructor can append keys; setChaveNFes replaces
     * the list object, so later getChaveNFes calls return the caller's own list.
     */
    @XStreamImplicit(itemFieldName = "infNFeTranspParcial")
    private List<InformacaoNFeCTeSimplificado> chaveNFes = new ArrayList<>();

    /**
     * No-argument form for callers that fill the fields through setters; the NF-e list starts
     * empty.
     */
    public DocumentoAnteriorCTeSimplificado() {
    }

    /**
     * A null array leaves the list empty; otherwise each key, duplicates included, becomes its own
     * entry in array order, so {k1, k2, k1} gives three entries.
     */
    public DocumentoAnteriorCTeSimplificado(String chaveAcesso, TipoPrestacao tipoPrestacao, String[] chavesNFe) {
        this.chaveAcesso = chaveAcesso;
        this.tipoPrestacao = tipoPrestacao;
        if (chavesNFe != null) {
            for (String chave : chavesNFe) {
                chaveNFes.add(new InformacaoNFeCTeSimplificado(chave));
            }
        }
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public TipoPrestacao getTipoPrestacao() {
        return tipoPrestacao;
    }

    public void setTipoPrestacao(TipoPrestacao tipoPrestacao) {
        this.tipoPrestacao = tipoPrestacao;
    }

    public List<InformacaoNFeCTeSimplificado> getChaveNFes() {
        return chaveNFes;
    }

    public void setChaveNFes(List<InformacaoNFeCTeSimplificado> chaveNFes) {
        this.chaveNFes = chaveNFes;
    }
}
