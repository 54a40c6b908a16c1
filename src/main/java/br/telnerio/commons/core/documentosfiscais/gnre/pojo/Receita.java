/*
 * Read-only configuration of one revenue, read from a receita element. The code, description and
 * courier are attributes. A set of requirement flags says which guide data the revenue asks for.
 * Five lists give the allowed additional fields, details, periods of assessment, products and
 * origin document types. Callers read the is- getters to decide what a guide must carry, and take
 * codes from the lists.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import java.util.List;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoExigenciaValor;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamSimNaoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("receita")
public class Receita {

    @XStreamAsAttribute
    private String codigo;
    @XStreamAsAttribute
    private String descricao;
    @XStreamAsAttribute
    private String courier;
    /**
     * Each boolean flag is read through XStreamSimNaoConverter rather than as true/false text; a
     * flag whose element is absent keeps the primitive default false.
     */
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeCamposAdicionais;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeContribuinteDestinatario;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeDetalhamentoReceita;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeDocumentoOrigem;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeParcela;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigePeriodoApuracao;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigePeriodoReferencia;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeProduto;
    /**
     * valorExigido has no converter and stays raw text, unlike the flags around it.
     */
    private String valorExigido;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeContribuinteEmitente;
    /**
     * exigeConvenio is held as raw text, so its conversion happens on every call to
     * getExigeConvenio instead of during parsing.
     */
    private String exigeConvenio;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeDataPagamento;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeDataVencimento;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeValorFecp;
    /**
     * Without XStreamImplicit, each list is read from a wrapper element named after its field,
     * with items named by their class alias (for example produto inside produtos); a missing
     * wrapper leaves the list null.
     */
    private List<CampoAdicional> camposAdicionais;
    private List<DetalhamentoReceita> detalhamentosReceita;
    private List<PeriodoApuracao> periodosApuracao;
    private List<Produto> produtos;
    private List<TipoDocumentoOrigem> tiposDocumentosOrigem;

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCourier() {
        return courier;
    }

    public boolean isExigeCamposAdicionais() {
        return exigeCamposAdicionais;
    }

    public boolean isExigeContribuinteDestinatario() {
        return exigeContribuinteDestinatario;
    }

    public boolean isExigeDetalhamentoReceita() {
        return exigeDetalhamentoReceita;
    }

    public boolean isExigeDocumentoOrigem() {
        return exigeDocumentoOrigem;
    }

    public boolean isExigeParcela() {
        return exigeParcela;
    }

    public boolean isExigePeriodoApuracao() {
        return exigePeriodoApuracao;
    }

    public boolean isExigePeriodoReferencia() {
        return exigePeriodoReferencia;
    }

    public boolean isExigeProduto() {
        return exigeProduto;
    }

    public String getValorExigido() {
        return valorExigido;
    }

    public boolean isExigeContribuinteEmitente() {
        return exigeContribuinteEmitente;
    }

    /** The agreement flag, written S or N like the other flags of the revenue; the caller compares it with EXIGIDO. */
    public TipoExigenciaValor getExigeConvenio() {
        // Boolean.TRUE.equals turns a false or null conversion into null, so the result is EXIGIDO
        // or null and never another constant; a new converter is built on each call.
        return Boolean.TRUE.equals(new XStreamSimNaoConverter().fromString(exigeConvenio)) ? TipoExigenciaValor.EXIGIDO : null;
    }

    public boolean isExigeDataPagamento() {
        return exigeDataPagamento;
    }

    public boolean isExigeDataVencimento() {
        return exigeDataVencimento;
    }

    public boolean isExigeValorFecp() {
        return exigeValorFecp;
    }

    /**
     * The list getters hand out the parsed lists themselves, not copies, so a caller that changes
     * one changes this object.
     */
    public List<CampoAdicional> getCamposAdicionais() {
        return camposAdicionais;
    }

    public List<DetalhamentoReceita> getDetalhamentosReceita() {
        return detalhamentosReceita;
    }

    public List<PeriodoApuracao> getPeriodosApuracao() {
        return periodosApuracao;
    }

    public List<Produto> getProdutos() {
        return produtos;
    }

    public List<TipoDocumentoOrigem> getTiposDocumentosOrigem() {
        return tiposDocumentosOrigem;
    }
}
