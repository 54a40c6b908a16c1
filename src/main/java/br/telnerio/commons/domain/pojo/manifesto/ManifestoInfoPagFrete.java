/*
 * Describes one freight payment entry: who is paid and how, the contract and advance amounts, and
 * the bank, branch or pix details. It points to its manifest by idManifesto and to the owning
 * payment event by idManifestoEventoPagFrete. It also carries two child lists, components and term
 * installments; each installment links back through its own idManifestoInfoPagFrete.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.enuns.manifesto.IndicadorFormaPagamento;

import java.math.BigDecimal;
import java.util.List;

public class ManifestoInfoPagFrete extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both child lists have no initializer, so they stay null until their setters run; code that
     * iterates them must handle null.
     */
    @BDTransient
    private List<ManifestoComponentePagFrete> listaComponentePagFrete;
    @BDTransient
    private List<ManifestoInfoPagPrazoFrete> listaInfoPagPrazo;
    private String nomeResponsavel;
    private String cnpjInstituicao;
    private String banco;
    private String agencia;
    private String pix;
    private IndicadorFormaPagamento indicadorPagamento;
    /**
     * Two foreign keys: the manifest, and the payment event that lists this entry in its
     * pagamentosFrete.
     */
    private Long idManifesto;
    private Long idManifestoEventoPagFrete;
    /**
     * Nullable BigDecimal amounts; check them for null before doing arithmetic.
     */
    private BigDecimal valorContrato;
    private BigDecimal valorAdiantamento;
    private Long idResponsavel;
    /**
     * A primitive boolean, so it is false unless set.
     */
    private boolean altoDesempenho;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<ManifestoComponentePagFrete> getListaComponentePagFrete() {
        return listaComponentePagFrete;
    }

    public void setListaComponentePagFrete(List<ManifestoComponentePagFrete> valor) {
        listaComponentePagFrete = valor;
    }

    public List<ManifestoInfoPagPrazoFrete> getListaInfoPagPrazo() {
        return listaInfoPagPrazo;
    }

    public void setListaInfoPagPrazo(List<ManifestoInfoPagPrazoFrete> valor) {
        listaInfoPagPrazo = valor;
    }

    public String getNomeResponsavel() {
        return nomeResponsavel;
    }

    public void setNomeResponsavel(String valor) {
        nomeResponsavel = valor;
    }

    public String getCnpjInstituicao() {
        return cnpjInstituicao;
    }

    public String getBanco() {
        return banco;
    }

    public String getAgencia() {
        return agencia;
    }

    public String getPix() {
        return pix;
    }

    public IndicadorFormaPagamento getIndicadorPagamento() {
        return indicadorPagamento;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }

    public void setIdManifestoEventoPagFrete(Long valor) {
        idManifestoEventoPagFrete = valor;
    }

    public BigDecimal getValorContrato() {
        return valorContrato;
    }

    public BigDecimal getValorAdiantamento() {
        return valorAdiantamento;
    }

    public Long getIdResponsavel() {
        return idResponsavel;
    }

    public boolean isAltoDesempenho() {
        return altoDesempenho;
    }
}
