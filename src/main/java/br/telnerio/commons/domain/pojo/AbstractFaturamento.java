package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public abstract class AbstractFaturamento<I> extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idTipoDocumentoFinanceiro;
    private String APrazo;
    private String AVista;
    private String numeroContaCorrenteBancoCheque;
    private String agenciaBancoCheque;
    private String cpfCnpjEmitenteCheque;
    private String vencimentoCheque;
    private Long idBancoCheque;
    private String nomeEmitenteCheque;
    private String numeroCheque;
    private BigDecimal ipi;
    private BigDecimal baseIcms;
    private BigDecimal icms;
    private BigDecimal baseIcmsSubstituicao;
    private BigDecimal icmsSubstituicao;
    private BigDecimal icmsFundoPobrezaST;
    private BigDecimal icmsFundoPobrezaInterno;
    private BigDecimal pis;
    private BigDecimal cofins;
    private BigDecimal valorTotal;
    private String tipodocumento;
    private Long idCliente;
    private LocalDate data;
    private String codigo;
    @BDTransient
    private List<I> itensExcluidos;
    private BigDecimal pesoBrutoTransportadora;
    private BigDecimal pesoLiquidoTransportadora;
    private BigDecimal quantidadeTransportadora;
    private TipoFrete tipoFrete;
    private Long idTransportadora;
    private BigDecimal valor;
    private boolean verificarCredito;
    private Long idUsuarioLiberouLimite;
    private StatusDAV status;
    private int cupomemitido;
    @BDTransient
    private List itens;
    private boolean validarDocumentosEmAtraso;
    private Long idUsuarioLiberouAtraso;
    private boolean impresso;
    private boolean ignoraValidacaoValorZerado;
    private Long idFilial;
    private LocalDateTime dataInclusao;
    private LocalDateTime dataAlteracao;
    private Long idUsuario;
    private LocalDateTime dataHoraImpressao;
    private AcaoEscolhidaClienteComAtraso acaoEscolhidaClienteComAtraso;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public void setIdTipoDocumentoFinanceiro(Long valor) {
        idTipoDocumentoFinanceiro = valor;
    }

    public String getAPrazo() {
        return APrazo;
    }

    public String getAVista() {
        return AVista;
    }

    public String getNumeroContaCorrenteBancoCheque() {
        return numeroContaCorrenteBancoCheque;
    }

    public String getAgenciaBancoCheque() {
        return agenciaBancoCheque;
    }

    public String getCpfCnpjEmitenteCheque() {
        return cpfCnpjEmitenteCheque;
    }

    public String getVencimentoCheque() {
        return vencimentoCheque;
    }

    public Long getIdBancoCheque() {
        return idBancoCheque;
    }

    public String getNomeEmitenteCheque() {
        return nomeEmitenteCheque;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public BigDecimal getIcms() {
        return icms;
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

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public String getTipodocumento() {
        return tipodocumento;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public List<I> getItensExcluidos() {
        return itensExcluidos;
    }

    public void setItensExcluidos(List<I> valor) {
        itensExcluidos = valor;
    }

    public BigDecimal getPesoBrutoTransportadora() {
        return pesoBrutoTransportadora;
    }

    public BigDecimal getPesoLiquidoTransportadora() {
        return pesoLiquidoTransportadora;
    }

    public BigDecimal getQuantidadeTransportadora() {
        return quantidadeTransportadora;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public Long getIdTransportadora() {
        return idTransportadora;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public boolean isVerificarCredito() {
        return verificarCredito;
    }

    public Long getIdUsuarioLiberouLimite() {
        return idUsuarioLiberouLimite;
    }

    public void setIdUsuarioLiberouLimite(Long valor) {
        idUsuarioLiberouLimite = valor;
    }

    public StatusDAV getStatus() {
        return status;
    }

    public void setStatus(StatusDAV valor) {
        status = valor;
    }

    public void setCupomemitido(int valor) {
        cupomemitido = valor;
    }

    public void setItens(List valor) {
        itens = valor;
    }

    public void setValidarDocumentosEmAtraso(boolean valor) {
        validarDocumentosEmAtraso = valor;
    }

    public Long getIdUsuarioLiberouAtraso() {
        return idUsuarioLiberouAtraso;
    }

    public void setImpresso(boolean valor) {
        impresso = valor;
    }

    public void setIgnoraValidacaoValorZerado(boolean valor) {
        ignoraValidacaoValorZerado = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setDataInclusao(LocalDateTime valor) {
        dataInclusao = valor;
    }

    public void setDataAlteracao(LocalDateTime valor) {
        dataAlteracao = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setDataHoraImpressao(LocalDateTime valor) {
        dataHoraImpressao = valor;
    }

    public void setAcaoEscolhidaClienteComAtraso(AcaoEscolhidaClienteComAtraso valor) {
        acaoEscolhidaClienteComAtraso = valor;
    }
}
