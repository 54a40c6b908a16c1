package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.OrdemServicoItemLote;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.util.List;

public class ValidacaoSaldoEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDavOriginal;
    private Long idEmbalagem;
    private String variacoes;
    private BigDecimal quantidade;
    private BigDecimal quantidadeAnteriorParaIgnorar;
    private boolean notaFiscal;
    private String lotesItemVendido;
    private Long idProduto;
    private TipoKit tipoKit;
    private Long idUnidadeMedida;
    private Long idFilialParaConsultaSaldo;
    private Long idLocalEstoque;
    @BDTransient
    private List listaItens;
    private String indexItem;
    private String cfop;
    private Long idOS;
    private BigDecimal configuracaoComportamentoEstoqueNegativo;

    public ValidacaoSaldoEstoque() {
    }

    public ValidacaoSaldoEstoque(int valor1, List<OrdemServicoItem> valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    public ValidacaoSaldoEstoque(int valor1, List<NotaFiscalItem> valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdDavOriginal() {
        return idDavOriginal;
    }

    public void setIdDavOriginal(Long valor) {
        idDavOriginal = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getQuantidadeAnteriorParaIgnorar() {
        return quantidadeAnteriorParaIgnorar;
    }

    public boolean getNotaFiscal() {
        return notaFiscal;
    }

    public String getLotesItemVendido() {
        return lotesItemVendido;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public TipoKit getTipoKit() {
        return tipoKit;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public Long getIdFilialParaConsultaSaldo() {
        return idFilialParaConsultaSaldo;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public List getListaItens() {
        return listaItens;
    }

    public String getIndexItem() {
        return indexItem;
    }

    public String getCfop() {
        return cfop;
    }

    public Long getIdOS() {
        return idOS;
    }

    public BigDecimal getConfiguracaoComportamentoEstoqueNegativo() {
        return configuracaoComportamentoEstoqueNegativo;
    }

    public void setDadosAjusteEstoque(AjusteEstoque valor1, Long valor2, Long valor3, int valor4, Long valor5, Long valor6, Long valor7, Integer valor8, BigDecimal valor9, List<AjusteEstoqueItemLote> valor10, String valor11) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void setDadosDav(Long valor1, NaturezaOperacao valor2, Long valor3, Long valor4, int valor5, Long valor6, Long valor7, Long valor8, int valor9, BigDecimal valor10, List valor11, String valor12) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void setDadosOS(Long valor1, NaturezaOperacao valor2, Long valor3, Long valor4, int valor5, Long valor6, Long valor7, Long valor8, TipoKit valor9, BigDecimal valor10, List<OrdemServicoItemLote> valor11, String valor12) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
