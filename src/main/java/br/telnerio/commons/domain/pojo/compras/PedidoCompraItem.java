package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.util.List;

public class PedidoCompraItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean possuiCalculoAnteriorImpostos;
    private boolean impostoCalculado;
    private BigDecimal quantidade;
    private BigDecimal fatorConversao;
    private BigDecimal desconto;
    private BigDecimal total;
    private BigDecimal percentualdesconto;
    private Long idMotivoDesconto;
    private BigDecimal precoUnitario;
    private Long idPedidoCompra;
    private int nrItem;
    private TipoKit tipoKit;
    private BigDecimal frete;
    private BigDecimal totalTributavel;
    private Long idCfop;
    private BigDecimal icmsSubstituicao;
    private BigDecimal ipi;
    private Long idProduto;
    private BigDecimal preco;
    private BigDecimal precoComAcrecimo;
    private Long idUnidadeMedida;
    private int brinde;
    private BigDecimal descontopromocao;
    @BDTransient
    private List<RequisicaoCompraItem> itensRequisicaoCompra;
    private Long idEmbalagem;
    private String variacoes;
    @BDTransient
    private List<TomadaPrecoItem> tomadaPrecoItems;
    @BDTransient
    private List itensAnaliseCompra;
    private BigDecimal precoInformado;
    private BigDecimal saldo;
    private String codigoUnidadeMedida;
    private int casasDecimaisQuantidade;
    private String nomeProduto;
    private Produto produto;
    private String situacaotributaria;
    private String situacaotributariaSN;
    private boolean naoConsiderarValorTotalNota;
    private BigDecimal percentualIcms;
    private BigDecimal percentualIcmsDiferido;
    private BigDecimal baseIcms;
    private BigDecimal percentualReducaoIcms;
    private BigDecimal aliquotaPis;
    private BigDecimal basePis;
    private BigDecimal cstPis;
    private BigDecimal aliquotaCofins;
    private BigDecimal baseCofins;
    private BigDecimal baseIcmsSubstituicao;
    private BigDecimal percentualIcmsSubstituicao;
    private BigDecimal percentualIpi;
    private BigDecimal baseIpi;
    private BigDecimal tipoValorICMS;
    private String situacaoTributariaIPI;
    private BigDecimal percIcmsFundoPobrezaInterno;
    private BigDecimal icmsFundoPobrezaInterno;
    private BigDecimal percentualIcmsFundoPobrezaST;
    private BigDecimal icmsFundoPobrezaST;
    private Long codigoPedidoCompra;
    private String informacaoAdicional;
    private String descricao;
    private String codigoCfop;
    private int tipoValorIPI;
    private int casasDecimaisPreco;
    private BigDecimal totalBruto;
    private Integer origem;
    private BigDecimal baseImpostoImportacao;
    private BigDecimal impostoImportacao;
    private BigDecimal despesasAduaneiras;
    private BigDecimal iof;
    private BigDecimal icms;
    private BigDecimal baseICMSSTAnterior;
    private BigDecimal valorICMSSTAnterior;
    private Long idTipoCredito;
    private Long idContribuicaoSocialApurada;
    private Long idContribuicaoSocialApurCofins;
    private Long idReceitaSemContribuicao;
    private String cstCofins;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPossuiCalculoAnteriorImpostos() {
        return possuiCalculoAnteriorImpostos;
    }

    public boolean isImpostoCalculado() {
        return impostoCalculado;
    }

    public void setImpostoCalculado(boolean valor) {
        impostoCalculado = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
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

    public Long getIdPedidoCompra() {
        return idPedidoCompra;
    }

    public void setIdPedidoCompra(Long valor) {
        idPedidoCompra = valor;
    }

    public int getNrItem() {
        return nrItem;
    }

    public void setNrItem(int valor) {
        nrItem = valor;
    }

    public TipoKit getTipoKit() {
        return tipoKit;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    public void setFrete(BigDecimal valor) {
        frete = valor;
    }

    public BigDecimal getTotalTributavel() {
        return totalTributavel;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public BigDecimal getIcmsSubstituicao() {
        return icmsSubstituicao;
    }

    public void setIcmsSubstituicao(BigDecimal valor) {
        icmsSubstituicao = valor;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public BigDecimal getPrecoComAcrecimo() {
        return precoComAcrecimo;
    }

    public void setPrecoComAcrecimo(BigDecimal valor) {
        precoComAcrecimo = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public int getBrinde() {
        return brinde;
    }

    public void setBrinde(int valor) {
        brinde = valor;
    }

    public BigDecimal getDescontopromocao() {
        return descontopromocao;
    }

    public void setDescontopromocao(BigDecimal valor) {
        descontopromocao = valor;
    }

    public List<RequisicaoCompraItem> getItensRequisicaoCompra() {
        return itensRequisicaoCompra;
    }

    public void setItensRequisicaoCompra(List<RequisicaoCompraItem> valor) {
        itensRequisicaoCompra = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public List<TomadaPrecoItem> getTomadaPrecoItems() {
        return tomadaPrecoItems;
    }

    public void setTomadaPrecoItems(List<TomadaPrecoItem> valor) {
        tomadaPrecoItems = valor;
    }

    public List getItensAnaliseCompra() {
        return itensAnaliseCompra;
    }

    public void setItensAnaliseCompra(List valor) {
        itensAnaliseCompra = valor;
    }

    public BigDecimal getPrecoInformado() {
        return precoInformado;
    }

    public void setPrecoInformado(BigDecimal valor) {
        precoInformado = valor;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }

    public String getCodigoUnidadeMedida() {
        return codigoUnidadeMedida;
    }

    public void setCodigoUnidadeMedida(String valor) {
        codigoUnidadeMedida = valor;
    }

    public int getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public String getSituacaotributaria() {
        return situacaotributaria;
    }

    public void setSituacaotributaria(String valor) {
        situacaotributaria = valor;
    }

    public String getSituacaotributariaSN() {
        return situacaotributariaSN;
    }

    public void setSituacaotributariaSN(String valor) {
        situacaotributariaSN = valor;
    }

    public boolean isNaoConsiderarValorTotalNota() {
        return naoConsiderarValorTotalNota;
    }

    public BigDecimal getPercentualIcms() {
        return percentualIcms;
    }

    public void setPercentualIcms(BigDecimal valor) {
        percentualIcms = valor;
    }

    public BigDecimal getPercentualIcmsDiferido() {
        return percentualIcmsDiferido;
    }

    public void setPercentualIcmsDiferido(BigDecimal valor) {
        percentualIcmsDiferido = valor;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public void setBaseIcms(BigDecimal valor) {
        baseIcms = valor;
    }

    public BigDecimal getPercentualReducaoIcms() {
        return percentualReducaoIcms;
    }

    public void setPercentualReducaoIcms(BigDecimal valor) {
        percentualReducaoIcms = valor;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public BigDecimal getBasePis() {
        return basePis;
    }

    public void setBasePis(BigDecimal valor) {
        basePis = valor;
    }

    public BigDecimal getCstPis() {
        return cstPis;
    }

    public void setCstPis(String valor) {
        cstPis = valor == null ? null : new BigDecimal(valor);
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    public BigDecimal getBaseCofins() {
        return baseCofins;
    }

    public void setBaseCofins(BigDecimal valor) {
        baseCofins = valor;
    }

    public BigDecimal getBaseIcmsSubstituicao() {
        return baseIcmsSubstituicao;
    }

    public void setBaseIcmsSubstituicao(BigDecimal valor) {
        baseIcmsSubstituicao = valor;
    }

    public BigDecimal getPercentualIcmsSubstituicao() {
        return percentualIcmsSubstituicao;
    }

    public BigDecimal getPercentualIpi() {
        return percentualIpi;
    }

    public void setPercentualIpi(BigDecimal valor) {
        percentualIpi = valor;
    }

    public BigDecimal getBaseIpi() {
        return baseIpi;
    }

    public void setBaseIpi(BigDecimal valor) {
        baseIpi = valor;
    }

    public BigDecimal getTipoValorICMS() {
        return tipoValorICMS;
    }

    public void setTipoValorICMS(int valor) {
        tipoValorICMS = BigDecimal.valueOf(valor);
    }

    public String getSituacaoTributariaIPI() {
        return situacaoTributariaIPI;
    }

    public void setSituacaoTributariaIPI(CstIPI valor) {
        situacaoTributariaIPI = valor == null ? null : String.valueOf(valor);
    }

    public BigDecimal getPercIcmsFundoPobrezaInterno() {
        return percIcmsFundoPobrezaInterno;
    }

    public void setPercIcmsFundoPobrezaInterno(BigDecimal valor) {
        percIcmsFundoPobrezaInterno = valor;
    }

    public BigDecimal getIcmsFundoPobrezaInterno() {
        return icmsFundoPobrezaInterno;
    }

    public void setIcmsFundoPobrezaInterno(BigDecimal valor) {
        icmsFundoPobrezaInterno = valor;
    }

    public BigDecimal getPercentualIcmsFundoPobrezaST() {
        return percentualIcmsFundoPobrezaST;
    }

    public void setPercentualIcmsFundoPobrezaST(BigDecimal valor) {
        percentualIcmsFundoPobrezaST = valor;
    }

    public BigDecimal getIcmsFundoPobrezaST() {
        return icmsFundoPobrezaST;
    }

    public void setIcmsFundoPobrezaST(BigDecimal valor) {
        icmsFundoPobrezaST = valor;
    }

    public Long getCodigoPedidoCompra() {
        return codigoPedidoCompra;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setCodigoCfop(String valor) {
        codigoCfop = valor;
    }

    public int getTipoValorIPI() {
        return tipoValorIPI;
    }

    public void setTipoValorIPI(int valor) {
        tipoValorIPI = valor;
    }

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(int valor) {
        casasDecimaisPreco = valor;
    }

    public BigDecimal getTotalBruto() {
        return totalBruto;
    }

    public Integer getOrigem() {
        return origem;
    }

    public void setOrigem(Integer valor) {
        origem = valor;
    }

    public BigDecimal getBaseImpostoImportacao() {
        return baseImpostoImportacao;
    }

    public void setBaseImpostoImportacao(BigDecimal valor) {
        baseImpostoImportacao = valor;
    }

    public BigDecimal getImpostoImportacao() {
        return impostoImportacao;
    }

    public void setImpostoImportacao(BigDecimal valor) {
        impostoImportacao = valor;
    }

    public BigDecimal getDespesasAduaneiras() {
        return despesasAduaneiras;
    }

    public void setDespesasAduaneiras(BigDecimal valor) {
        despesasAduaneiras = valor;
    }

    public BigDecimal getIof() {
        return iof;
    }

    public void setIof(BigDecimal valor) {
        iof = valor;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public void setIcms(BigDecimal valor) {
        icms = valor;
    }

    public BigDecimal getBaseICMSSTAnterior() {
        return baseICMSSTAnterior;
    }

    public void setBaseICMSSTAnterior(BigDecimal valor) {
        baseICMSSTAnterior = valor;
    }

    public BigDecimal getValorICMSSTAnterior() {
        return valorICMSSTAnterior;
    }

    public void setValorICMSSTAnterior(BigDecimal valor) {
        valorICMSSTAnterior = valor;
    }

    public Long getIdTipoCredito() {
        return idTipoCredito;
    }

    public void setIdTipoCredito(Long valor) {
        idTipoCredito = valor;
    }

    public Long getIdContribuicaoSocialApurada() {
        return idContribuicaoSocialApurada;
    }

    public void setIdContribuicaoSocialApurada(Long valor) {
        idContribuicaoSocialApurada = valor;
    }

    public Long getIdContribuicaoSocialApurCofins() {
        return idContribuicaoSocialApurCofins;
    }

    public void setIdContribuicaoSocialApurCofins(Long valor) {
        idContribuicaoSocialApurCofins = valor;
    }

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public void setIdReceitaSemContribuicao(Long valor) {
        idReceitaSemContribuicao = valor;
    }

    public void setCstCofins(String valor) {
        cstCofins = valor;
    }

    public void setCodigoPedidoCompra(Long valor) {
        codigoPedidoCompra = valor;
    }
}
