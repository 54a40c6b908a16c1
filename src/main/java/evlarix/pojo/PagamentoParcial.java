/*
 * Holds one partial payment of an account, linked to its order by hashPedido. It records who paid
 * and for how many people, the service fee, the finalizer code and name, the value and due date,
 * and the current-account or digital-wallet data. It also keeps the card network and TEF details,
 * the session, and the items paid as JSON text. Getters and setters only; id overrides the
 * AbstractPojo identifier.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.UUID;

// Pagamento parcial de uma conta do gourmet
public class PagamentoParcial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * UUID of the order this payment belongs to.
     */
    private UUID hashPedido;

    private String nomeCliente;
    /**
     * Primitive, so a new instance reads 0 people, unlike ItemPagar, which starts at 1.
     */
    private int pessoas;
    /**
     * Null until set; no member derives it from valorTotal.
     */
    private BigDecimal taxaServico;
    /**
     * Primitive int, so an unset finalizer code reads 0 rather than null.
     */
    private int codigoFinalizador;
    private String nomeFinalizador;
    private BigDecimal valorTotal;
    private LocalDate dataVencimento;
    private String documento;
    private String contaCorrente;
    private String carteiraDigital;
    /**
     * Numeric id kept next to the contaCorrente text; the two are set independently.
     */
    private Long idContaCorrente;
    private Long idAdm;
    private String rede;
    private String nomeRede;
    private String cnpjRede;
    /**
     * These three ints default to 0, so an unset TEF form, installment count or installment mode
     * reads 0 and cannot be told apart from an explicit 0.
     */
    private int formaPagamentoTef;
    private int numeroParcelas;
    private int parcelamento;
    private String nomeBandeira;
    /**
     * Session UUID, stored as given.
     */
    private UUID hashSessao;
    /**
     * Items covered by this payment as a JSON string; nothing here parses or checks it, so its
     * format is set by the code that writes and reads it.
     */
    private String jsonItens;
    /**
     * False on a new instance and changed only through setCancelado.
     */
    private boolean cancelado;

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public int getPessoas() {
        return pessoas;
    }

    public void setPessoas(int pessoas) {
        this.pessoas = pessoas;
    }

    public BigDecimal getTaxaServico() {
        return taxaServico;
    }

    public void setTaxaServico(BigDecimal taxaServico) {
        this.taxaServico = taxaServico;
    }

    public int getCodigoFinalizador() {
        return codigoFinalizador;
    }

    public void setCodigoFinalizador(int codigoFinalizador) {
        this.codigoFinalizador = codigoFinalizador;
    }

    public String getNomeFinalizador() {
        return nomeFinalizador;
    }

    public void setNomeFinalizador(String nomeFinalizador) {
        this.nomeFinalizador = nomeFinalizador;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getContaCorrente() {
        return contaCorrente;
    }

    public void setContaCorrente(String contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    public String getCarteiraDigital() {
        return carteiraDigital;
    }

    public void setCarteiraDigital(String carteiraDigital) {
        this.carteiraDigital = carteiraDigital;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public void setIdContaCorrente(Long idContaCorrente) {
        this.idContaCorrente = idContaCorrente;
    }

    public Long getIdAdm() {
        return idAdm;
    }

    public void setIdAdm(Long idAdm) {
        this.idAdm = idAdm;
    }

    public String getRede() {
        return rede;
    }

    public void setRede(String rede) {
        this.rede = rede;
    }

    public String getNomeRede() {
        return nomeRede;
    }

    public void setNomeRede(String nomeRede) {
        this.nomeRede = nomeRede;
    }

    public String getCnpjRede() {
        return cnpjRede;
    }

    public void setCnpjRede(String cnpjRede) {
        this.cnpjRede = cnpjRede;
    }

    public int getFormaPagamentoTef() {
        return formaPagamentoTef;
    }

    public void setFormaPagamentoTef(int formaPagamentoTef) {
        this.formaPagamentoTef = formaPagamentoTef;
    }

    public int getNumeroParcelas() {
        return numeroParcelas;
    }

    public void setNumeroParcelas(int numeroParcelas) {
        this.numeroParcelas = numeroParcelas;
    }

    public int getParcelamento() {
        return parcelamento;
    }

    public void setParcelamento(int parcelamento) {
        this.parcelamento = parcelamento;
    }

    public String getNomeBandeira() {
        return nomeBandeira;
    }

    public void setNomeBandeira(String nomeBandeira) {
        this.nomeBandeira = nomeBandeira;
    }

    public UUID getHashSessao() {
        return hashSessao;
    }

    public void setHashSessao(UUID hashSessao) {
        this.hashSessao = hashSessao;
    }

    public String getJsonItens() {
        return jsonItens;
    }

    public void setJsonItens(String jsonItens) {
        this.jsonItens = jsonItens;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public UUID getHashPedido() {
        return hashPedido;
    }

    public void setHashPedido(UUID hashPedido) {
        this.hashPedido = hashPedido;
    }
}
