/*
 * Holds one record tied to an operation and a branch. It carries a status code, a cancel flag, the
 * JSON sent, receipt and payment details, error text, send and cancel dates, and a JsonWrapped
 * reply. Values pass through setters unchanged except status, which is kept as a String and can be
 * filled either from a StatusEnvioDotz constant or from raw text.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.annotations.Componente;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.JsonWrapped;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioDotz;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class EnvioDotz extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOperacao;
    /**
     * Kept as text, not as the enum: both setStatus overloads write here, so it may hold any
     * string, including one that matches no StatusEnvioDotz id.
     */
    private String status;
    private boolean cancelar;
    private String jsonEnvio;
    private String comprovanteFiscal;
    /**
     * The two dotz counts are strings, while valorResgatado, quantidadeTotalItens and
     * creditoDebito are BigDecimal; all of them start null.
     */
    private String dotzGanhos;
    private String dotzResgatados;
    private BigDecimal valorResgatado;
    private BigDecimal quantidadeTotalItens;
    private String binCartao;
    private String metodoPagamento;
    private BigDecimal creditoDebito;
    private String codigoErro;
    private String excecao;
    private String geracao;
    private String mensagemExcecao;
    /**
     * Date and date-time fields come in pairs that are set independently. Nothing ties dataEnvio
     * to dataHoraEnvio or dataCancelamento to dataHoraCancelamento, and setCancelar sets none of
     * them.
     */
    private LocalDate dataEnvio;
    private LocalDateTime dataHoraEnvio;
    private LocalDate dataCancelamento;
    private LocalDateTime dataHoraCancelamento;
    private Long idFilial;
    @Componente(atributos = { "json=jsonretorno" })
    private JsonWrapped jsonRetorno;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public void setStatus(StatusEnvioDotz valor) {
        // Converts the constant through its numeric id, so a constant whose getId() returns 2 is
        // stored as "2". A null argument clears the field instead of throwing.
        status = valor == null ? null : String.valueOf(valor.getId());
    }

    /**
     * Stores the text as given, with no check against StatusEnvioDotz; passing null also clears
     * the field.
     */
    public void setStatus(String valor) {
        status = valor;
    }

    public boolean isCancelar() {
        return cancelar;
    }

    public void setCancelar(boolean valor) {
        cancelar = valor;
    }

    public String getJsonEnvio() {
        return jsonEnvio;
    }

    public void setJsonEnvio(String valor) {
        jsonEnvio = valor;
    }

    public String getComprovanteFiscal() {
        return comprovanteFiscal;
    }

    public void setComprovanteFiscal(String valor) {
        comprovanteFiscal = valor;
    }

    public String getDotzGanhos() {
        return dotzGanhos;
    }

    public void setDotzGanhos(String valor) {
        dotzGanhos = valor;
    }

    public String getDotzResgatados() {
        return dotzResgatados;
    }

    public void setDotzResgatados(String valor) {
        dotzResgatados = valor;
    }

    public BigDecimal getValorResgatado() {
        return valorResgatado;
    }

    public void setValorResgatado(BigDecimal valor) {
        valorResgatado = valor;
    }

    public BigDecimal getQuantidadeTotalItens() {
        return quantidadeTotalItens;
    }

    public void setQuantidadeTotalItens(BigDecimal valor) {
        quantidadeTotalItens = valor;
    }

    public String getBinCartao() {
        return binCartao;
    }

    public void setBinCartao(String valor) {
        binCartao = valor;
    }

    public String getMetodoPagamento() {
        return metodoPagamento;
    }

    public void setMetodoPagamento(String valor) {
        metodoPagamento = valor;
    }

    public BigDecimal getCreditoDebito() {
        return creditoDebito;
    }

    public void setCreditoDebito(BigDecimal valor) {
        creditoDebito = valor;
    }

    public void setCodigoErro(String valor) {
        codigoErro = valor;
    }

    public void setExcecao(String valor) {
        excecao = valor;
    }

    public void setGeracao(String valor) {
        geracao = valor;
    }

    public void setMensagemExcecao(String valor) {
        mensagemExcecao = valor;
    }

    public void setDataEnvio(LocalDate valor) {
        dataEnvio = valor;
    }

    public void setDataHoraEnvio(LocalDateTime valor) {
        dataHoraEnvio = valor;
    }

    public void setDataCancelamento(LocalDate valor) {
        dataCancelamento = valor;
    }

    public void setDataHoraCancelamento(LocalDateTime valor) {
        dataHoraCancelamento = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setJsonRetorno(JsonWrapped valor) {
        jsonRetorno = valor;
    }
}
