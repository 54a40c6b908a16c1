package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class OrcamentoFaturamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoDocumentoDAV tipodocumento;
    private String tituloDav;
    private Long codigo;
    private BigDecimal valor;
    private Long idRepresentante;
    private Long idCliente;
    private Long idcondicaopagamento;
    private StatusDAV status;
    private Long idOperacaoFiscal;
    @BDTransient
    private List itens;
    private Long idFilial;
    private Long idRepresentante2;
    private PautaPreco pautaPreco;
    private BigDecimal valorBruto;
    private String observacao;
    private Long idTipoDocumentoFinanceiro;
    private Long idUsuario;
    private BigDecimal percentualDescontoSubtotal;
    private BigDecimal descontoSubTotal;
    private BigDecimal pesoBrutoTransportadora;
    private BigDecimal pesoLiquidoTransportadora;
    private BigDecimal quantidadeTransportadora;
    private OrigemRE origemRequisicao;
    @BDTransient
    private List itensExcluidos;
    private Long idDavOriginal;
    private StatusConferencia statusConferencia;
    private Long idLocalEstoque;
    private boolean ignoraValidacaoValorZerado;
    private Long idDavGerada;
    private LocalDate data;
    private BigDecimal desconto;
    private BigDecimal valorFrete;
    private TipoFrete tipoFrete;
    private Long idTransportadora;
    private BigDecimal outrasDespesas;
    private String AVista;
    private String APrazo;
    private String dinheiro;
    private String cheque;
    private Devolucao devolucao;
    private String outros;
    private String pix;
    private String carteiraDigital;
    private String posAVista;
    private String posAPrazo;
    private String outrosParcelamentos;
    private boolean aprovado;
    private String validade;
    private String entrega;
    private Long idCfop;
    private String cnpjCpfTransportadora;
    private Long idEstadoTransportadora;
    private Long idCidadeTransportadora;
    private String enderecoTransportadora;
    private String ieTransportadora;
    private String numeroEnderecoTransportadora;
    private String placaVeiculoTransportadora;
    private Long idEstadoVeiculoTransportadora;
    private String especieTransportadora;
    private String marcaTransportadora;
    private String numeroTransportadora;
    private Long idLocalRetiradaNf;
    private Long idNotaFiscal;
    private LocalDateTime dataHoraFaturamento;
    private LocalDateTime dataAlteracao;
    private LocalDateTime dataInclusao;
    private LocalDate dataImportacao;
    private String complementoEntrega;
    private String cepentrega;
    private Long idCidadeEntrega;
    private long idEstadoEntrega;
    private String numeroEnderecoEntrega;
    private String telefoneEntrega;
    private String celularEntrega;
    private String enderecoEntrega;
    private String bairroEntrega;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setTipodocumento(TipoDocumentoDAV valor) {
        tipodocumento = valor;
    }

    public void setTituloDav(String valor) {
        tituloDav = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public Long getIdRepresentante() {
        return idRepresentante;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public Long getIdcondicaopagamento() {
        return idcondicaopagamento;
    }

    public StatusDAV getStatus() {
        return status;
    }

    public void setStatus(StatusDAV valor) {
        status = valor;
    }

    public Long getIdOperacaoFiscal() {
        return idOperacaoFiscal;
    }

    public List getItens() {
        return itens;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdRepresentante2() {
        return idRepresentante2;
    }

    public PautaPreco getPautaPreco() {
        return pautaPreco;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public BigDecimal getPercentualDescontoSubtotal() {
        return percentualDescontoSubtotal;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public BigDecimal getPesoBrutoTransportadora() {
        return pesoBrutoTransportadora;
    }

    public void setPesoBrutoTransportadora(BigDecimal valor) {
        pesoBrutoTransportadora = valor;
    }

    public BigDecimal getPesoLiquidoTransportadora() {
        return pesoLiquidoTransportadora;
    }

    public void setPesoLiquidoTransportadora(BigDecimal valor) {
        pesoLiquidoTransportadora = valor;
    }

    public BigDecimal getQuantidadeTransportadora() {
        return quantidadeTransportadora;
    }

    public void setQuantidadeTransportadora(BigDecimal valor) {
        quantidadeTransportadora = valor;
    }

    public void setOrigemRequisicao(OrigemRE valor) {
        origemRequisicao = valor;
    }

    public List getItensExcluidos() {
        return itensExcluidos;
    }

    public void setIdDavOriginal(Long valor) {
        idDavOriginal = valor;
    }

    public void setStatusConferencia(StatusConferencia valor) {
        statusConferencia = valor;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIgnoraValidacaoValorZerado(boolean valor) {
        ignoraValidacaoValorZerado = valor;
    }

    public void setIdDavGerada(Long valor) {
        idDavGerada = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public Long getIdTransportadora() {
        return idTransportadora;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public String getAVista() {
        return AVista;
    }

    public String getAPrazo() {
        return APrazo;
    }

    public String getDinheiro() {
        return dinheiro;
    }

    public String getCheque() {
        return cheque;
    }

    public Devolucao getDevolucao() {
        return devolucao;
    }

    public String getOutros() {
        return outros;
    }

    public String getPix() {
        return pix;
    }

    public String getCarteiraDigital() {
        return carteiraDigital;
    }

    public String getPosAVista() {
        return posAVista;
    }

    public String getPosAPrazo() {
        return posAPrazo;
    }

    public String getOutrosParcelamentos() {
        return outrosParcelamentos;
    }

    public boolean isAprovado() {
        return aprovado;
    }

    public String getValidade() {
        return validade;
    }

    public String getEntrega() {
        return entrega;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public String getCnpjCpfTransportadora() {
        return cnpjCpfTransportadora;
    }

    public Long getIdEstadoTransportadora() {
        return idEstadoTransportadora;
    }

    public Long getIdCidadeTransportadora() {
        return idCidadeTransportadora;
    }

    public String getEnderecoTransportadora() {
        return enderecoTransportadora;
    }

    public String getIeTransportadora() {
        return ieTransportadora;
    }

    public String getNumeroEnderecoTransportadora() {
        return numeroEnderecoTransportadora;
    }

    public String getPlacaVeiculoTransportadora() {
        return placaVeiculoTransportadora;
    }

    public Long getIdEstadoVeiculoTransportadora() {
        return idEstadoVeiculoTransportadora;
    }

    public String getEspecieTransportadora() {
        return especieTransportadora;
    }

    public String getMarcaTransportadora() {
        return marcaTransportadora;
    }

    public String getNumeroTransportadora() {
        return numeroTransportadora;
    }

    public Long getIdLocalRetiradaNf() {
        return idLocalRetiradaNf;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public void setDataHoraFaturamento(LocalDateTime valor) {
        dataHoraFaturamento = valor;
    }

    public void setDataAlteracao(LocalDateTime valor) {
        dataAlteracao = valor;
    }

    public void setDataInclusao(LocalDateTime valor) {
        dataInclusao = valor;
    }

    public void setDataImportacao(LocalDate valor) {
        dataImportacao = valor;
    }

    public void setComplementoEntrega(String valor) {
        complementoEntrega = valor;
    }

    public void setCepentrega(String valor) {
        cepentrega = valor;
    }

    public void setIdCidadeEntrega(Long valor) {
        idCidadeEntrega = valor;
    }

    public void setIdEstadoEntrega(long valor) {
        idEstadoEntrega = valor;
    }

    public void setNumeroEnderecoEntrega(String valor) {
        numeroEnderecoEntrega = valor;
    }

    public void setTelefoneEntrega(String valor) {
        telefoneEntrega = valor;
    }

    public void setCelularEntrega(String valor) {
        celularEntrega = valor;
    }

    public void setEnderecoEntrega(String valor) {
        enderecoEntrega = valor;
    }

    public void setBairroEntrega(String valor) {
        bairroEntrega = valor;
    }
}
