package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoDescontoItem;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import br.telnerio.commons.domain.regranegocio.pvdav.RegistroD4PafEcf;

public class OrdemServicoItem extends AbstractPojo implements ILogItem, DescontoInterface, ItemCriticaFaturamentoInterface<OrdemServicoItemLote> {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoRegistroProduto tipoProduto;
    private Integer contador;
    private int brinde;
    private String numeroSerie;
    private String variacoes;
    private boolean cancelado;
    private BigDecimal preco;
    private BigDecimal precoOriginal;
    private int tipoKit;
    private String informacaoAdicional;
    private Long idPromocao;
    private Long idProdutoKit;
    private Long pautaPreco;
    private BigDecimal desconto;
    private BigDecimal descontoSubtotal;
    private Long idProduto;
    private BigDecimal quantidade;
    private Long idMotivoDesconto;
    private Long idUsuarioDesconto;
    private Long idEmbalagem;
    private BigDecimal total;
    private BigDecimal percentualDesconto;
    private Long idproduto;
    private Long idUnidadeMedida;
    private BigDecimal acrescimo;
    private String quantidadeHora;
    private boolean selecionado;
    private BigDecimal precoInformado;
    private BigDecimal descontoSubTotal;
    private BigDecimal fatorConversao;
    private Long idOrdemServico;
    @BDTransient
    private List<ItemKit> filhosKit;
    private Long idCfop;
    @BDTransient
    private List<OrdemServicoItemLote> lotes;
    private TipoDescontoItem tipoValorDesconto;
    private BigDecimal descontoPromocao;
    @BDTransient
    private List<String> listaNumeroSeries;
    private String numeroPedidoCompra;
    private String numeroItemPedidoCompra;
    private BigDecimal quantidadepeca;
    private BigDecimal altura;
    private BigDecimal largura;
    private BigDecimal comprimento;
    private String nomeUsuarioDesconto;
    private String dataHoraServico;
    @BDTransient
    private List<OrdemServicoItemNumeroSerie> listaNumeroSerieOS;
    private RegistroD4PafEcf registroD4;
    private String codigoOrdemServico;
    private Long hash;
    private Long hashPafNfce;
    private LocalDate dataInclusao;
    private Long idLocalEstoque;
    private String codigoProduto;
    private String nomeProduto;
    private String nomeFabricante;
    private Long idTecnico;
    private String nomeTecnico;
    private BigDecimal totalSemDecontoSubTotal;
    private BigDecimal totalBruto;
    private BigDecimal precoMinimoVenda;
    private Long idSupervisorVenda;
    private Long idEntidadeDesconto;
    private Long idFamilia;
    private Long codigoDav;
    private String unidadeMedida;
    private String descricaoVariacoes;
    @BDTransient
    private List<OrdemServicoItemDataHora> listaDataHora;
    private Long iddav;
    private Long iddavOS;
    private String situacaoTributaria;
    private BigDecimal aliquota;
    private BigDecimal descontoAlteracao;
    private BigDecimal acrescimoAlteracao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoRegistroProduto getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(TipoRegistroProduto valor) {
        tipoProduto = valor;
    }

    public Integer getContador() {
        return contador;
    }

    public void setContador(Integer valor) {
        contador = valor;
    }

    public int getBrinde() {
        return brinde;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public boolean isCancelado() {
        return cancelado;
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

    public int getTipoKit() {
        return tipoKit;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getDescontoSubtotal() {
        return descontoSubtotal;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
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

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }

    public Long getIdproduto() {
        return idproduto;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public String getQuantidadeHora() {
        return quantidadeHora;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public BigDecimal getPrecoInformado() {
        return precoInformado;
    }

    public void setPrecoInformado(BigDecimal valor) {
        precoInformado = valor;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public void setDescontoSubTotal(BigDecimal valor) {
        descontoSubTotal = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public Long getIdOrdemServico() {
        return idOrdemServico;
    }

    public void setIdOrdemServico(Long valor) {
        idOrdemServico = valor;
    }

    public List<ItemKit> getFilhosKit() {
        return filhosKit;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public List<OrdemServicoItemLote> getLotes() {
        return lotes;
    }

    public void setLotes(List<OrdemServicoItemLote> valor) {
        lotes = valor;
    }

    public TipoDescontoItem getTipoValorDesconto() {
        return tipoValorDesconto;
    }

    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    public void setDescontoPromocao(BigDecimal valor) {
        descontoPromocao = valor;
    }

    public List<String> getListaNumeroSeries() {
        return listaNumeroSeries;
    }

    public String getNumeroPedidoCompra() {
        return numeroPedidoCompra;
    }

    public String getNumeroItemPedidoCompra() {
        return numeroItemPedidoCompra;
    }

    public BigDecimal getQuantidadepeca() {
        return quantidadepeca;
    }

    public BigDecimal getAltura() {
        return altura;
    }

    public BigDecimal getLargura() {
        return largura;
    }

    public BigDecimal getComprimento() {
        return comprimento;
    }

    public void setNomeUsuarioDesconto(String valor) {
        nomeUsuarioDesconto = valor;
    }

    public String getDataHoraServico() {
        return dataHoraServico;
    }

    public List<OrdemServicoItemNumeroSerie> getListaNumeroSerieOS() {
        return listaNumeroSerieOS;
    }

    public void setListaNumeroSerieOS(List<OrdemServicoItemNumeroSerie> valor) {
        listaNumeroSerieOS = valor;
    }

    public RegistroD4PafEcf getRegistroD4() {
        return registroD4;
    }

    public String getCodigoOrdemServico() {
        return codigoOrdemServico;
    }

    public void setCodigoOrdemServico(Long valor) {
        codigoOrdemServico = valor == null ? null : String.valueOf(valor);
    }

    public void setHash(Long valor) {
        hash = valor;
    }

    public void setHashPafNfce(Long valor) {
        hashPafNfce = valor;
    }

    public LocalDate getDataInclusao() {
        return dataInclusao;
    }

    public void setDataInclusao(LocalDate valor) {
        dataInclusao = valor;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setNomeFabricante(String valor) {
        nomeFabricante = valor;
    }

    public Long getIdTecnico() {
        return idTecnico;
    }

    public void setNomeTecnico(String valor) {
        nomeTecnico = valor;
    }

    public BigDecimal getTotalSemDecontoSubTotal() {
        return totalSemDecontoSubTotal;
    }

    public BigDecimal getTotalBruto() {
        return totalBruto;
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

    public Long getIdEntidadeDesconto() {
        return idEntidadeDesconto;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public void setCodigoDav(Long valor) {
        codigoDav = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setDescricaoVariacoes(String valor) {
        descricaoVariacoes = valor;
    }

    public void setListaDataHora(List<OrdemServicoItemDataHora> valor) {
        listaDataHora = valor;
    }

    public void setRegistroD4(RegistroD4PafEcf valor) {
        registroD4 = valor;
    }

    @Override
    public Long getIddav() {
        return iddav;
    }

    @Override
    public Long getCodigoDav() {
        return codigoDav;
    }

    @Override
    public Long getIddavOS() {
        return iddavOS;
    }

    @Override
    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    @Override
    public String getSituacaoTributaria() {
        return situacaoTributaria;
    }

    @Override
    public BigDecimal getAliquota() {
        return aliquota;
    }

    @Override
    public BigDecimal getDescontoAlteracao() {
        return descontoAlteracao;
    }

    @Override
    public BigDecimal getAcrescimoAlteracao() {
        return acrescimoAlteracao;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public void setBrinde(int valor) {
        brinde = valor;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor;
    }

    public void setTipoKit(int valor) {
        tipoKit = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    /** Total do item depois dos descontos: o total do item menos a parte que lhe coube do desconto no subtotal. */
    public BigDecimal getTotalLiquido() {
        BigDecimal valor = total != null ? total : BigDecimal.ZERO;
        BigDecimal rateio = descontoSubtotal != null ? descontoSubtotal : BigDecimal.ZERO;
        return valor.subtract(rateio);
    }

    public void setListaNumeroSeries(List<String> valor) {
        listaNumeroSeries = valor;
    }

    public void setQuantidadeHora(String valor) {
        quantidadeHora = valor;
    }
}
