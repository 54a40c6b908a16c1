package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public abstract class AbstractFaturamentoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String brinde;
    private Long idCfop;
    private Long idProduto;
    private Long idEntidadeDesconto;
    private BigDecimal descontoSubtotal;
    private BigDecimal descontoSubTotal;
    private String tipo;
    private boolean cancelado;
    private TipoKit tipoKit;
    private BigDecimal quantidade;
    private BigDecimal totalBruto;
    private BigDecimal desconto;
    private Long idUnidadeMedida;
    private BigDecimal preco;
    private Long idproduto;
    @BDTransient
    private Map mapPrecoUnitarioInformadoPorPauta;
    private PautaPreco pautaPreco;
    private boolean podeAlterarExcluir;
    private BigDecimal valorTarifaVendaEcommerce;
    private ConferenciaDocumentoItemDivergencia conferencia;
    private boolean naoConsiderarValorTotalNota;
    private BigDecimal totalTributavelRateio;
    private LocalDate dataInclusao;
    private Long iddav;
    private int contador;
    private String nomeProduto;
    private Long idUsuarioDesconto;
    private String nomeUsuarioDesconto;
    private String informacaoAdicional;
    private BigDecimal quantidadepeca;
    private BigDecimal largura;
    private BigDecimal altura;
    private BigDecimal comprimento;
    private Long idPromocao;
    private BigDecimal total;
    private String variacoes;
    private BigDecimal fatorConversao;
    private int decimaisPreco;
    private String nomeFabricante;
    @BDTransient
    private List<DavItemLote> lotes;
    private String produto;
    private String codigoProduto;
    private boolean selecionado;
    private BigDecimal frete;
    private BigDecimal outrasDespesas;
    private boolean impostosCalculados;
    private BigDecimal baseIcms;
    private BigDecimal icms;
    private BigDecimal ipi;
    private BigDecimal baseIcmsSubstituicao;
    private BigDecimal icmsSubstituicao;
    private BigDecimal icmsFundoPobrezaST;
    private BigDecimal icmsFundoPobrezaInterno;
    private BigDecimal pis;
    private BigDecimal cofins;
    private BigDecimal saldoItem;
    private BigDecimal percentualdesconto;
    private Long idMotivoDesconto;
    private BigDecimal precoUnitario;
    private Long idItemEcommerce;
    private String codigoCfop;
    private boolean possuiNumeroSerie;
    private Long idEmbalagem;
    private BigDecimal percentualDesconto;
    private int tipoValorDesconto;
    private BigDecimal precoComAcrecimo;
    private BigDecimal precoMinimoVenda;
    private Long idSupervisorVenda;
    private boolean idFamilia;
    private Long idProdutoKit;
    private String codigoDav;
    private String unidadeMedida;
    private int decimaisQuantidade;
    private String referencia;
    private String cfop;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getBrinde() {
        return brinde;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdEntidadeDesconto() {
        return idEntidadeDesconto;
    }

    public void setIdEntidadeDesconto(Long valor) {
        idEntidadeDesconto = valor;
    }

    public BigDecimal getDescontoSubtotal() {
        return descontoSubtotal;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public void setDescontoSubTotal(BigDecimal valor) {
        descontoSubTotal = valor;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(Integer valor) {
        tipo = valor == null ? null : String.valueOf(valor);
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public TipoKit getTipoKit() {
        return tipoKit;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getTotalBruto() {
        return totalBruto;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public Long getIdproduto() {
        return idproduto;
    }

    public Map getMapPrecoUnitarioInformadoPorPauta() {
        return mapPrecoUnitarioInformadoPorPauta;
    }

    public PautaPreco getPautaPreco() {
        return pautaPreco;
    }

    public boolean isPodeAlterarExcluir() {
        return podeAlterarExcluir;
    }

    public void setPodeAlterarExcluir(boolean valor) {
        podeAlterarExcluir = valor;
    }

    public void setValorTarifaVendaEcommerce(BigDecimal valor) {
        valorTarifaVendaEcommerce = valor;
    }

    public ConferenciaDocumentoItemDivergencia getConferencia() {
        return conferencia;
    }

    public void setConferencia(ConferenciaDocumentoItemDivergencia valor) {
        conferencia = valor;
    }

    public boolean isNaoConsiderarValorTotalNota() {
        return naoConsiderarValorTotalNota;
    }

    public BigDecimal getTotalTributavelRateio() {
        return totalTributavelRateio;
    }

    public LocalDate getDataInclusao() {
        return dataInclusao;
    }

    public void setDataInclusao(LocalDate valor) {
        dataInclusao = valor;
    }

    public void setIddav(Long valor) {
        iddav = valor;
    }

    public int getContador() {
        return contador;
    }

    public void setContador(int valor) {
        contador = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public Long getIdUsuarioDesconto() {
        return idUsuarioDesconto;
    }

    public void setIdUsuarioDesconto(Long valor) {
        idUsuarioDesconto = valor;
    }

    public void setNomeUsuarioDesconto(String valor) {
        nomeUsuarioDesconto = valor;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public BigDecimal getQuantidadepeca() {
        return quantidadepeca;
    }

    public BigDecimal getLargura() {
        return largura;
    }

    public BigDecimal getAltura() {
        return altura;
    }

    public BigDecimal getComprimento() {
        return comprimento;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public int getDecimaisPreco() {
        return decimaisPreco;
    }

    public void setDecimaisPreco(int valor) {
        decimaisPreco = valor;
    }

    public void setNomeFabricante(String valor) {
        nomeFabricante = valor;
    }

    public void setLotes(List<DavItemLote> valor) {
        lotes = valor;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    public void setFrete(BigDecimal valor) {
        frete = valor;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal valor) {
        outrasDespesas = valor;
    }

    public boolean isImpostosCalculados() {
        return impostosCalculados;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public BigDecimal getBaseIcmsSubstituicao() {
        return baseIcmsSubstituicao;
    }

    public BigDecimal getIcmsSubstituicao() {
        return icmsSubstituicao;
    }

    public BigDecimal getIcmsFundoPobrezaST() {
        return icmsFundoPobrezaST;
    }

    public BigDecimal getIcmsFundoPobrezaInterno() {
        return icmsFundoPobrezaInterno;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public BigDecimal getSaldoItem() {
        return saldoItem;
    }

    public void setSaldoItem(BigDecimal valor) {
        saldoItem = valor;
    }

    public BigDecimal getPercentualdesconto() {
        return percentualdesconto;
    }

    public void setPercentualdesconto(BigDecimal valor) {
        percentualdesconto = valor;
    }

    public Long getIdMotivoDesconto() {
        return idMotivoDesconto;
    }

    public void setIdMotivoDesconto(Long valor) {
        idMotivoDesconto = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setIdItemEcommerce(Long valor) {
        idItemEcommerce = valor;
    }

    public void setCodigoCfop(String valor) {
        codigoCfop = valor;
    }

    public boolean isPossuiNumeroSerie() {
        return possuiNumeroSerie;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public int getTipoValorDesconto() {
        return tipoValorDesconto;
    }

    public void setTipoValorDesconto(int valor) {
        tipoValorDesconto = valor;
    }

    public BigDecimal getPrecoComAcrecimo() {
        return precoComAcrecimo;
    }

    public void setPrecoComAcrecimo(BigDecimal valor) {
        precoComAcrecimo = valor;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(BigDecimal valor) {
        precoMinimoVenda = valor;
    }

    public Long getIdSupervisorVenda() {
        return idSupervisorVenda;
    }

    public void setIdSupervisorVenda(Long valor) {
        idSupervisorVenda = valor;
    }

    public boolean getIdFamilia() {
        return idFamilia;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public void setCodigoDav(String valor) {
        codigoDav = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setDecimaisQuantidade(int valor) {
        decimaisQuantidade = valor;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }
}
