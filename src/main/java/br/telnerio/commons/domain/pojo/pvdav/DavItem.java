package br.telnerio.commons.domain.pojo.pvdav;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.MargemBruta;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.FabricanteTintas;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoTinta;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class DavItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int contador;
    private int brinde;
    private String numeroSerie;
    private String variacoes;
    private Long pautaPreco;
    private Integer tipoKit;
    private DavItem itemKitPai;
    private boolean cancelado;
    private TipoRetiradaEntregaItem tipoRetiradaEntregaItem;
    private Long idFilialRetirada;
    private Long idLocalEstoqueRetirada;
    private BigDecimal preco;
    private BigDecimal precoOriginal;
    private String informacaoAdicional;
    private BigDecimal frete;
    private BigDecimal outrasDespesas;
    private Long idPromocao;
    private BigDecimal desconto;
    private BigDecimal descontoSubTotal;
    private BigDecimal acrescimo;
    private BigDecimal acrescimoSubTotal;
    private Long idproduto;
    private BigDecimal quantidade;
    private Long idEmbalagem;
    private Long idMotivoDesconto;
    private Long idUsuarioDesconto;
    @BDTransient
    private List<DavItemSerie> itensNumeroSerie;
    private boolean selecionado;
    private TipoTinta tipoTinta;
    private String codigoGrupoDispenser;
    private String codigoProdutoDispenser;
    private String codigoBaseDispenser;
    private String codigoCorDispenser;
    private String codigoEmbalagemDispenser;
    private BigDecimal quantidadepeca;
    private BigDecimal largura;
    private BigDecimal altura;
    private BigDecimal comprimento;
    private BigDecimal total;
    private Long idUnidadeMedida;
    private BigDecimal fatorConversao;
    private String produto;
    private Long idProduto;
    private Long iddav;
    private Long idTabelaFinanciamento;
    private Long idTabelaFinanciamentoPrazo;
    @BDTransient
    private List<DavItemLote> lotes;
    private BigDecimal percentualdesconto;
    private String complementoItem;
    private BigDecimal descontoPromocao;
    private Long idItemKitPai;
    private Long idProdutoKit;
    private Long idSupervisorVenda;
    private String numeroPedidoCliente;
    private BigDecimal precoMinimoVenda;
    private BigDecimal tipoValorDesconto;
    private Long idFlex;
    private BigDecimal valorFlex;
    private BigDecimal valorPauta;
    private int decimaisPreco;
    private BigDecimal precoUnitario;
    private BigDecimal totalBruto;
    private BigDecimal precoComAcrecimo;
    private String codigoOrcamentoDispenser;
    private FabricanteTintas fabricanteDispenser;
    private String nomeCorDispenser;
    private String codigoProduto;
    private String nomeProduto;
    private String tipoDocumento;
    private String unidadeMedida;
    private Long idEntidadeDesconto;
    private BigDecimal percentualDesconto;
    private Long codigoDav;
    private int decimaisQuantidade;
    private String nomeFabricante;
    private String nomeUsuarioDesconto;
    private Long hash;
    private Long hashPafNfce;
    private Long idProdutoBase;
    private Long idFamilia;
    @BDTransient
    private Map<Long, BigDecimal> mapPrecoUnitarioInformadoPorPauta;
    private ConferenciaDocumentoItemDivergencia conferencia;
    private Long idPromocaoPrazo;
    private boolean possuiNumeroSerie;
    private BigDecimal totalSemDecontoSubTotal;
    private BigDecimal precoProdutoOriginal;
    private String referencia;
    private boolean descontoClienteProdutoAplicado;
    private BigDecimal acrescimoAlteracao;
    private BigDecimal descontoAlteracao;
    private boolean variacaoJaConfigurada;
    private IAT iatProduto;
    private String ncm;
    private MargemBruta margemBruta;
    private String idItemEcommerce;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getContador() {
        return contador;
    }

    public void setContador(int valor) {
        contador = valor;
    }

    public int getBrinde() {
        return brinde;
    }

    public void setBrinde(int valor) {
        brinde = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor;
    }

    public Integer getTipoKit() {
        return tipoKit;
    }

    public void setTipoKit(Integer valor) {
        tipoKit = valor;
    }

    public DavItem getItemKitPai() {
        return itemKitPai;
    }

    public void setItemKitPai(DavItem valor) {
        itemKitPai = valor;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean valor) {
        cancelado = valor;
    }

    public TipoRetiradaEntregaItem getTipoRetiradaEntregaItem() {
        return tipoRetiradaEntregaItem;
    }

    public void setTipoRetiradaEntregaItem(TipoRetiradaEntregaItem valor) {
        tipoRetiradaEntregaItem = valor;
    }

    public Long getIdFilialRetirada() {
        return idFilialRetirada;
    }

    public void setIdFilialRetirada(Long valor) {
        idFilialRetirada = valor;
    }

    public Long getIdLocalEstoqueRetirada() {
        return idLocalEstoqueRetirada;
    }

    public void setIdLocalEstoqueRetirada(Long valor) {
        idLocalEstoqueRetirada = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(BigDecimal valor) {
        precoOriginal = valor;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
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

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public void setDescontoSubTotal(BigDecimal valor) {
        descontoSubTotal = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal valor) {
        acrescimo = valor;
    }

    public BigDecimal getAcrescimoSubTotal() {
        return acrescimoSubTotal;
    }

    public Long getIdproduto() {
        return idproduto;
    }

    public void setIdproduto(Long valor) {
        idproduto = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public Long getIdMotivoDesconto() {
        return idMotivoDesconto;
    }

    public void setIdMotivoDesconto(Long valor) {
        idMotivoDesconto = valor;
    }

    public Long getIdUsuarioDesconto() {
        return idUsuarioDesconto;
    }

    public void setIdUsuarioDesconto(Long valor) {
        idUsuarioDesconto = valor;
    }

    public List<DavItemSerie> getItensNumeroSerie() {
        return itensNumeroSerie;
    }

    public void setItensNumeroSerie(List<DavItemSerie> valor) {
        itensNumeroSerie = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public void setTipoTinta(TipoTinta valor) {
        tipoTinta = valor;
    }

    public String getCodigoGrupoDispenser() {
        return codigoGrupoDispenser;
    }

    public void setCodigoGrupoDispenser(String valor) {
        codigoGrupoDispenser = valor;
    }

    public String getCodigoProdutoDispenser() {
        return codigoProdutoDispenser;
    }

    public void setCodigoProdutoDispenser(String valor) {
        codigoProdutoDispenser = valor;
    }

    public String getCodigoBaseDispenser() {
        return codigoBaseDispenser;
    }

    public void setCodigoBaseDispenser(String valor) {
        codigoBaseDispenser = valor;
    }

    public String getCodigoCorDispenser() {
        return codigoCorDispenser;
    }

    public void setCodigoCorDispenser(String valor) {
        codigoCorDispenser = valor;
    }

    public String getCodigoEmbalagemDispenser() {
        return codigoEmbalagemDispenser;
    }

    public void setCodigoEmbalagemDispenser(String valor) {
        codigoEmbalagemDispenser = valor;
    }

    public BigDecimal getQuantidadepeca() {
        return quantidadepeca;
    }

    public void setQuantidadepeca(BigDecimal valor) {
        quantidadepeca = valor;
    }

    public BigDecimal getLargura() {
        return largura;
    }

    public void setLargura(BigDecimal valor) {
        largura = valor;
    }

    public BigDecimal getAltura() {
        return altura;
    }

    public void setAltura(BigDecimal valor) {
        altura = valor;
    }

    public BigDecimal getComprimento() {
        return comprimento;
    }

    public void setComprimento(BigDecimal valor) {
        comprimento = valor;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIddav() {
        return iddav;
    }

    public void setIddav(Long valor) {
        iddav = valor;
    }

    public Long getIdTabelaFinanciamento() {
        return idTabelaFinanciamento;
    }

    public void setIdTabelaFinanciamento(Long valor) {
        idTabelaFinanciamento = valor;
    }

    public Long getIdTabelaFinanciamentoPrazo() {
        return idTabelaFinanciamentoPrazo;
    }

    public void setIdTabelaFinanciamentoPrazo(Long valor) {
        idTabelaFinanciamentoPrazo = valor;
    }

    public List<DavItemLote> getLotes() {
        return lotes;
    }

    public void setLotes(List<DavItemLote> valor) {
        lotes = valor;
    }

    public BigDecimal getPercentualdesconto() {
        return percentualdesconto;
    }

    public void setPercentualdesconto(BigDecimal valor) {
        percentualdesconto = valor;
    }

    public String getComplementoItem() {
        return complementoItem;
    }

    public void setComplementoItem(String valor) {
        complementoItem = valor;
    }

    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    public void setDescontoPromocao(BigDecimal valor) {
        descontoPromocao = valor;
    }

    public Long getIdItemKitPai() {
        return idItemKitPai;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public void setIdProdutoKit(Long valor) {
        idProdutoKit = valor;
    }

    public Long getIdSupervisorVenda() {
        return idSupervisorVenda;
    }

    public void setIdSupervisorVenda(Long valor) {
        idSupervisorVenda = valor;
    }

    public String getNumeroPedidoCliente() {
        return numeroPedidoCliente;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(BigDecimal valor) {
        precoMinimoVenda = valor;
    }

    public BigDecimal getTipoValorDesconto() {
        return tipoValorDesconto;
    }

    public void setTipoValorDesconto(Integer valor) {
        tipoValorDesconto = valor == null ? null : BigDecimal.valueOf(valor);
    }

    public void setTipoValorDesconto(int valor) {
        tipoValorDesconto = BigDecimal.valueOf(valor);
    }

    public Long getIdFlex() {
        return idFlex;
    }

    public BigDecimal getValorFlex() {
        return valorFlex;
    }

    public void setValorFlex(BigDecimal valor) {
        valorFlex = valor;
    }

    public BigDecimal getValorPauta() {
        return valorPauta;
    }

    public int getDecimaisPreco() {
        return decimaisPreco;
    }

    public void setDecimaisPreco(int valor) {
        decimaisPreco = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public BigDecimal getTotalBruto() {
        return totalBruto;
    }

    public BigDecimal getPrecoComAcrecimo() {
        return precoComAcrecimo;
    }

    public void setPrecoComAcrecimo(BigDecimal valor) {
        precoComAcrecimo = valor;
    }

    public void setCodigoOrcamentoDispenser(String valor) {
        codigoOrcamentoDispenser = valor;
    }

    public void setFabricanteDispenser(FabricanteTintas valor) {
        fabricanteDispenser = valor;
    }

    public void setNomeCorDispenser(String valor) {
        nomeCorDispenser = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public Long getIdEntidadeDesconto() {
        return idEntidadeDesconto;
    }

    public void setIdEntidadeDesconto(Long valor) {
        idEntidadeDesconto = valor;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }

    public void setCodigoDav(Long valor) {
        codigoDav = valor;
    }

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public void setDecimaisQuantidade(int valor) {
        decimaisQuantidade = valor;
    }

    public void setNomeFabricante(String valor) {
        nomeFabricante = valor;
    }

    public void setNomeUsuarioDesconto(String valor) {
        nomeUsuarioDesconto = valor;
    }

    public void setHash(Long valor) {
        hash = valor;
    }

    public void setHashPafNfce(Long valor) {
        hashPafNfce = valor;
    }

    public void setIdProdutoBase(Long valor) {
        idProdutoBase = valor;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public void setIdFamilia(Long valor) {
        idFamilia = valor;
    }

    public Map<Long, BigDecimal> getMapPrecoUnitarioInformadoPorPauta() {
        return mapPrecoUnitarioInformadoPorPauta;
    }

    public ConferenciaDocumentoItemDivergencia getConferencia() {
        return conferencia;
    }

    public void setConferencia(ConferenciaDocumentoItemDivergencia valor) {
        conferencia = valor;
    }

    public Long getIdPromocaoPrazo() {
        return idPromocaoPrazo;
    }

    public boolean isPossuiNumeroSerie() {
        return possuiNumeroSerie;
    }

    public BigDecimal getTotalSemDecontoSubTotal() {
        return totalSemDecontoSubTotal;
    }

    public BigDecimal getPrecoProdutoOriginal() {
        return precoProdutoOriginal;
    }

    public void setPrecoProdutoOriginal(BigDecimal valor) {
        precoProdutoOriginal = valor;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public void setDescontoClienteProdutoAplicado(boolean valor) {
        descontoClienteProdutoAplicado = valor;
    }

    public void setAcrescimoAlteracao(BigDecimal valor) {
        acrescimoAlteracao = valor;
    }

    public void setDescontoAlteracao(BigDecimal valor) {
        descontoAlteracao = valor;
    }

    public boolean isVariacaoJaConfigurada() {
        return variacaoJaConfigurada;
    }

    public void setVariacaoJaConfigurada(boolean valor) {
        variacaoJaConfigurada = valor;
    }

    public void setIatProduto(IAT valor) {
        iatProduto = valor;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public MargemBruta getMargemBruta() {
        return margemBruta;
    }

    public String getIdItemEcommerce() {
        return idItemEcommerce;
    }

    public boolean isExistePrecoInformadoNoMap(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
