/*
 * One product entry in an AlertaFiscal, tied to it by idAlertaFiscal and to a product by
 * idProduto. It groups five sections, dadosProduto, detalhamento, saida, entrada and federal, all
 * marked BDTransient; only the three ids are plain fields.
 */
package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ProdutoAlertaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both ids are boxed Longs that stay null until assigned.
     */
    private Long idAlertaFiscal;
    private Long idProduto;
    /**
     * Each section is an independent reference. Setting one does not fill its
     * idProdutoAlertaFiscal, so that link id must be set on the section separately.
     */
    @BDTransient
    private DadosProduto dadosProduto;
    @BDTransient
    private Detalhamento detalhamento;
    @BDTransient
    private TributacaoSaida saida;
    @BDTransient
    private TributacaoEntradaAlertaFiscal entrada;
    @BDTransient
    private TributacaoFederal federal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdAlertaFiscal() {
        return idAlertaFiscal;
    }

    public void setIdAlertaFiscal(Long valor) {
        idAlertaFiscal = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public DadosProduto getDadosProduto() {
        return dadosProduto;
    }

    public void setDadosProduto(DadosProduto valor) {
        dadosProduto = valor;
    }

    public Detalhamento getDetalhamento() {
        return detalhamento;
    }

    public void setDetalhamento(Detalhamento valor) {
        detalhamento = valor;
    }

    public TributacaoSaida getSaida() {
        return saida;
    }

    public void setSaida(TributacaoSaida valor) {
        saida = valor;
    }

    public TributacaoEntradaAlertaFiscal getEntrada() {
        return entrada;
    }

    public void setEntrada(TributacaoEntradaAlertaFiscal valor) {
        entrada = valor;
    }

    public TributacaoFederal getFederal() {
        return federal;
    }

    public void setFederal(TributacaoFederal valor) {
        federal = valor;
    }
}
