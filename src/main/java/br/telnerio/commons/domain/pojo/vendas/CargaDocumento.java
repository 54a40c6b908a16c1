/*
 * Describes one document on a delivery load: the owning Carga id, a StatusCargaDocumento starting
 * at PENDENTE, delivery history, the source fiscal note, order or point-of-sale operation, client
 * and delivery address, stock locations and the CargaItem lines. getNumeroDocumento is the only
 * method with logic: when no number is stored, it derives one from tipoCargaDocumento and the
 * matching source field. Both lists start empty rather than null, and the other accessors store
 * and return values unchanged.
 */
package br.telnerio.commons.domain.pojo.vendas;

import java.util.ArrayList;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoCargaDocumento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class CargaDocumento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCarga;
    /**
     * Starts at PENDENTE, so a new document has a status before any set; setStatus(null) can still
     * clear it.
     */
    private StatusCargaDocumento status = StatusCargaDocumento.PENDENTE;
    /**
     * A single history record, not a list; it stays null until setHistorico runs.
     */
    private CargaDocumentoHistoricoEntrega historico;
    private Long idNotaFiscal;
    /**
     * numeroPedido is a Long while numeroOperacao and numeroNotaFiscal are strings;
     * getNumeroDocumento converts the order number with toString when it picks that field.
     */
    private Long numeroPedido;
    private String numeroOperacao;
    private String numeroNotaFiscal;
    private String nomeCliente;
    /**
     * Chooses which source number getNumeroDocumento falls back to; a null type turns the fallback
     * off.
     */
    private TipoCargaDocumento tipoCargaDocumento;
    private String serieNotaFiscal;
    private BigDecimal valorDocumento;
    private LocalDate dataDocumento;
    private String nomeRotaEntrega;
    private String bairroEntrega;
    private String ufEntrega;
    private String nomeCidadeEntrega;
    /**
     * Route, city and state appear both as ids and as names or codes; each pair is set separately
     * and never checked for agreement.
     */
    private Long idRotaEntrega;
    private Long idCidadeEntrega;
    private Long idEstadoEntrega;
    private String cepEntrega;
    private String enderecoEntrega;
    private String numeroEnderecoEntrega;
    private String complementoEntrega;
    private Long idCliente;
    private String telefoneEntrega;
    private String celularEntrega;
    /**
     * localEstoque is a single string and locaisEstoque a separate list; setting one does not
     * update the other.
     */
    private String localEstoque;
    /**
     * Starts as an empty ArrayList and carries BDTransient; the getter returns this same list, so
     * callers add locations to it directly.
     */
    @BDTransient
    private List<String> locaisEstoque = new ArrayList<>();
    /**
     * Follows the same pattern as locaisEstoque: it starts as an empty list, getItens returns it
     * by reference, and with no setter, lines are added through the returned list.
     */
    @BDTransient
    private List<CargaItem> itens = new ArrayList<>();
    /**
     * A stored number that, when non-null, takes precedence over the one getNumeroDocumento would
     * derive.
     */
    private String numeroDocumento;
    private Long idPedido;
    private Long idOperacao;
    private String complementoOperacao;
    /**
     * CNPJ or CPF kept as one string, with no format or check-digit validation.
     */
    private String cnpjCpfCliente;
    /**
     * Volume and gross weight are BigDecimal values stored as given, with null allowed.
     */
    private BigDecimal volume;
    private BigDecimal pesoBruto;
    /**
     * A plain boolean defaulting to false; unlike the two lists, it has no BDTransient annotation.
     */
    private boolean selecionado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCarga() {
        return idCarga;
    }

    public void setIdCarga(Long valor) {
        idCarga = valor;
    }

    public StatusCargaDocumento getStatus() {
        return status;
    }

    public void setStatus(StatusCargaDocumento valor) {
        status = valor;
    }

    public CargaDocumentoHistoricoEntrega getHistorico() {
        return historico;
    }

    public void setHistorico(CargaDocumentoHistoricoEntrega valor) {
        historico = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public Long getNumeroPedido() {
        return numeroPedido;
    }

    public void setNumeroPedido(Long valor) {
        numeroPedido = valor;
    }

    public String getNumeroOperacao() {
        return numeroOperacao;
    }

    public void setNumeroOperacao(String valor) {
        numeroOperacao = valor;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String valor) {
        numeroNotaFiscal = valor;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String valor) {
        nomeCliente = valor;
    }

    public TipoCargaDocumento getTipoCargaDocumento() {
        return tipoCargaDocumento;
    }

    public void setTipoCargaDocumento(TipoCargaDocumento valor) {
        tipoCargaDocumento = valor;
    }

    public void setSerieNotaFiscal(String valor) {
        serieNotaFiscal = valor;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    public void setValorDocumento(BigDecimal valor) {
        valorDocumento = valor;
    }

    public LocalDate getDataDocumento() {
        return dataDocumento;
    }

    public void setDataDocumento(LocalDate valor) {
        dataDocumento = valor;
    }

    public String getNomeRotaEntrega() {
        return nomeRotaEntrega;
    }

    public void setNomeRotaEntrega(String valor) {
        nomeRotaEntrega = valor;
    }

    public String getBairroEntrega() {
        return bairroEntrega;
    }

    public void setBairroEntrega(String valor) {
        bairroEntrega = valor;
    }

    public String getUfEntrega() {
        return ufEntrega;
    }

    public void setUfEntrega(String valor) {
        ufEntrega = valor;
    }

    public String getNomeCidadeEntrega() {
        return nomeCidadeEntrega;
    }

    public void setNomeCidadeEntrega(String valor) {
        nomeCidadeEntrega = valor;
    }

    public Long getIdRotaEntrega() {
        return idRotaEntrega;
    }

    public void setIdRotaEntrega(Long valor) {
        idRotaEntrega = valor;
    }

    public Long getIdCidadeEntrega() {
        return idCidadeEntrega;
    }

    public void setIdCidadeEntrega(Long valor) {
        idCidadeEntrega = valor;
    }

    public Long getIdEstadoEntrega() {
        return idEstadoEntrega;
    }

    public void setIdEstadoEntrega(Long valor) {
        idEstadoEntrega = valor;
    }

    public String getCepEntrega() {
        return cepEntrega;
    }

    public void setCepEntrega(String valor) {
        cepEntrega = valor;
    }

    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public void setEnderecoEntrega(String valor) {
        enderecoEntrega = valor;
    }

    public String getNumeroEnderecoEntrega() {
        return numeroEnderecoEntrega;
    }

    public void setNumeroEnderecoEntrega(String valor) {
        numeroEnderecoEntrega = valor;
    }

    public String getComplementoEntrega() {
        return complementoEntrega;
    }

    public void setComplementoEntrega(String valor) {
        complementoEntrega = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public String getTelefoneEntrega() {
        return telefoneEntrega;
    }

    public void setTelefoneEntrega(String valor) {
        telefoneEntrega = valor;
    }

    public String getCelularEntrega() {
        return celularEntrega;
    }

    public void setCelularEntrega(String valor) {
        celularEntrega = valor;
    }

    public void setLocalEstoque(String valor) {
        localEstoque = valor;
    }

    public List<String> getLocaisEstoque() {
        return locaisEstoque;
    }

    public List<CargaItem> getItens() {
        return itens;
    }

    public String getNumeroDocumento() {
        // The fallback runs only when no number is stored and a type is known; otherwise the
        // stored value comes back, possibly null.
        if (numeroDocumento == null && tipoCargaDocumento != null) {
            // Traced: type NOTA_FISCAL returns numeroNotaFiscal, and PDV returns numeroOperacao.
            // Any other type returns numeroPedido as text, so numeroPedido 1234 gives "1234" and a
            // null numeroPedido gives null.
            return TipoCargaDocumento.NOTA_FISCAL.equals(tipoCargaDocumento) ? numeroNotaFiscal : TipoCargaDocumento.PDV.equals(tipoCargaDocumento) ? numeroOperacao : numeroPedido == null ? null : numeroPedido.toString();
        }
        return numeroDocumento;
    }

    public Long getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(Long valor) {
        idPedido = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public void setComplementoOperacao(String valor) {
        complementoOperacao = valor;
    }

    public String getCnpjCpfCliente() {
        return cnpjCpfCliente;
    }

    public void setCnpjCpfCliente(String valor) {
        cnpjCpfCliente = valor;
    }

    public void setVolume(BigDecimal valor) {
        volume = valor;
    }

    public void setPesoBruto(BigDecimal valor) {
        pesoBruto = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }
}
