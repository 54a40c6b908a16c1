package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class VendaNfce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNfce;
    private String numeroCheque;
    private LocalDate vencimentoCheque;
    private Long idBancoCheque;
    private String agenciaBancoCheque;
    private String numeroContaCorrenteBancoCheque;
    private String cpfCnpjEmitenteCheque;
    private String nomeEmitenteCheque;
    private BigDecimal valorTotalFinanceiro;
    private Long idTipoDocumentoFinanceiro;
    private Long idCliente;
    private TipoDocumentoDAV tipodocumento;
    private String tituloDav;
    @BDTransient
    private List documentosFinanceiros;
    @BDTransient
    private List<VendaNfceItem> itens;
    @BDTransient
    private List itensExcluidos;
    private Long codigo;
    private Long idDavOriginal;
    private boolean validarFinanceiro;
    private BigDecimal APrazo;
    private BigDecimal AVista;
    private BigDecimal dinheiro;
    private BigDecimal cheque;
    private BigDecimal outros;
    private BigDecimal devolucao;
    private BigDecimal posAVista;
    private BigDecimal pix;
    private BigDecimal carteiraDigital;
    private StatusDAV status;
    private Long idConfiguracaoEcommerce;
    private Long idStatusPedidoEcommerce;
    private BigDecimal valorFrete;
    private BigDecimal outrasDespesas;
    private BigDecimal posAPrazo;
    private LocalDateTime dataInclusao;
    private LocalDateTime dataAlteracao;
    private LocalDate data;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNfce() {
        return idNfce;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public void setNumeroCheque(String valor) {
        numeroCheque = valor;
    }

    public LocalDate getVencimentoCheque() {
        return vencimentoCheque;
    }

    public void setVencimentoCheque(LocalDate valor) {
        vencimentoCheque = valor;
    }

    public Long getIdBancoCheque() {
        return idBancoCheque;
    }

    public void setIdBancoCheque(Long valor) {
        idBancoCheque = valor;
    }

    public String getAgenciaBancoCheque() {
        return agenciaBancoCheque;
    }

    public void setAgenciaBancoCheque(String valor) {
        agenciaBancoCheque = valor;
    }

    public String getNumeroContaCorrenteBancoCheque() {
        return numeroContaCorrenteBancoCheque;
    }

    public void setNumeroContaCorrenteBancoCheque(String valor) {
        numeroContaCorrenteBancoCheque = valor;
    }

    public String getCpfCnpjEmitenteCheque() {
        return cpfCnpjEmitenteCheque;
    }

    public void setCpfCnpjEmitenteCheque(String valor) {
        cpfCnpjEmitenteCheque = valor;
    }

    public String getNomeEmitenteCheque() {
        return nomeEmitenteCheque;
    }

    public void setNomeEmitenteCheque(String valor) {
        nomeEmitenteCheque = valor;
    }

    public BigDecimal getValorTotalFinanceiro() {
        return valorTotalFinanceiro;
    }

    public void setValorTotalFinanceiro(BigDecimal valor) {
        valorTotalFinanceiro = valor;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public void setIdTipoDocumentoFinanceiro(Long valor) {
        idTipoDocumentoFinanceiro = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setTipodocumento(TipoDocumentoDAV valor) {
        tipodocumento = valor;
    }

    public void setTituloDav(String valor) {
        tituloDav = valor;
    }

    public List getDocumentosFinanceiros() {
        return documentosFinanceiros;
    }

    public void setDocumentosFinanceiros(List valor) {
        documentosFinanceiros = valor;
    }

    public List<VendaNfceItem> getItens() {
        return itens;
    }

    public void setItens(List<VendaNfceItem> valor) {
        itens = valor;
    }

    public List getItensExcluidos() {
        return itensExcluidos;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public void setIdDavOriginal(Long valor) {
        idDavOriginal = valor;
    }

    public boolean isValidarFinanceiro() {
        return validarFinanceiro;
    }

    public void setValidarFinanceiro(boolean valor) {
        validarFinanceiro = valor;
    }

    public BigDecimal getAPrazo() {
        return APrazo;
    }

    public void setAPrazo(BigDecimal valor) {
        APrazo = valor;
    }

    public BigDecimal getAVista() {
        return AVista;
    }

    public void setAVista(BigDecimal valor) {
        AVista = valor;
    }

    public BigDecimal getDinheiro() {
        return dinheiro;
    }

    public void setDinheiro(BigDecimal valor) {
        dinheiro = valor;
    }

    public BigDecimal getCheque() {
        return cheque;
    }

    public void setCheque(BigDecimal valor) {
        cheque = valor;
    }

    public BigDecimal getOutros() {
        return outros;
    }

    public void setOutros(BigDecimal valor) {
        outros = valor;
    }

    public BigDecimal getDevolucao() {
        return devolucao;
    }

    public void setDevolucao(BigDecimal valor) {
        devolucao = valor;
    }

    public BigDecimal getPosAVista() {
        return posAVista;
    }

    public void setPosAVista(BigDecimal valor) {
        posAVista = valor;
    }

    public BigDecimal getPix() {
        return pix;
    }

    public void setPix(BigDecimal valor) {
        pix = valor;
    }

    public BigDecimal getCarteiraDigital() {
        return carteiraDigital;
    }

    public void setCarteiraDigital(BigDecimal valor) {
        carteiraDigital = valor;
    }

    public void setStatus(StatusDAV valor) {
        status = valor;
    }

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public Long getIdStatusPedidoEcommerce() {
        return idStatusPedidoEcommerce;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setPosAPrazo(BigDecimal valor) {
        posAPrazo = valor;
    }

    public void setDataInclusao(LocalDateTime valor) {
        dataInclusao = valor;
    }

    public void setDataAlteracao(LocalDateTime valor) {
        dataAlteracao = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }
}
