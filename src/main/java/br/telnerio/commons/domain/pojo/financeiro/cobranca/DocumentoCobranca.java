/*
 * Models one collection document selected for a remittance: the financial record and account it
 * comes from, sacado name, issue and due dates, amount, nosso numero and its check digit,
 * collection instruction, interest, fine and discount settings, and links to the remittance file
 * and return processing. Every accessor is a plain read or write with no checks or derived values.
 * Boxed fields start null, while the int and boolean fields start at 0 and false, so an unset
 * parcel number reads 0 rather than null.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DocumentoCobranca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFinanceiroDado;
    /**
     * Primitive flag, false until setSelecionado(true); nothing here ties it to remessaGerada.
     */
    private boolean selecionado;
    private Long idContaCorrente;
    private BigDecimal percMultaAtraso;
    /**
     * Monthly and daily interest percentages are independent fields; this class does not derive
     * one from the other, so both must be set if both are read.
     */
    private BigDecimal percJurosMes;
    private BigDecimal percJurosAoDia;
    /**
     * False by default and changed only by setRemessaGerada; the link to the actual file is kept
     * separately in idArquivoRemessa, which stays null until set.
     */
    private boolean remessaGerada;
    private String documento;
    private String nossoNumero;
    private String nomeSacado;
    private LocalDate emissao;
    private LocalDate vencimento;
    private BigDecimal valorDocumento;
    private Long idContaCorrenteCarteira;
    /**
     * Enum held alongside the numeric diasInstrucaoCobranca; null until setInstrucaoCobranca is
     * called.
     */
    private InstrucaoCobranca instrucaoCobranca;
    private Integer diasInstrucaoCobranca;
    private Long idArquivoRemessa;
    /**
     * Check digit kept apart from nossoNumero; setNossoNumero neither computes nor updates it, so
     * the two must be set together to stay consistent.
     */
    private String dvNossoNumero;
    private String acaoProcessamentoRetorno;
    private Long idEntidade;
    /**
     * An int field, so a document whose parcel was never set reports 0, and callers that treat 0
     * as a real parcel number cannot tell it from unset.
     */
    private int numeroParcela;
    /**
     * Day counts for interest and fine are primitives defaulting to 0, unlike
     * diasInstrucaoCobranca and diasProtesto, which are boxed and default to null.
     */
    private int diasConsideraJuros;
    private int diasConsideraMulta;
    /**
     * BigDecimal starting null, not zero; any sum that includes it needs a null check first.
     */
    private BigDecimal descontoInformado;
    private Integer diasProtesto;
    private String urlQrCode;
    private String referenciaExterna;
    private String descricaoContaCorrente;
    /**
     * Text form of the instruction, stored independently of instrucaoCobranca; setting the enum
     * does not refresh it.
     */
    private String instrucaoCodificada;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFinanceiroDado() {
        return idFinanceiroDado;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public BigDecimal getPercMultaAtraso() {
        return percMultaAtraso;
    }

    public void setPercMultaAtraso(BigDecimal valor) {
        percMultaAtraso = valor;
    }

    public BigDecimal getPercJurosMes() {
        return percJurosMes;
    }

    public void setPercJurosMes(BigDecimal valor) {
        percJurosMes = valor;
    }

    public BigDecimal getPercJurosAoDia() {
        return percJurosAoDia;
    }

    public void setPercJurosAoDia(BigDecimal valor) {
        percJurosAoDia = valor;
    }

    public boolean isRemessaGerada() {
        return remessaGerada;
    }

    public void setRemessaGerada(boolean valor) {
        remessaGerada = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String valor) {
        nossoNumero = valor;
    }

    public String getNomeSacado() {
        return nomeSacado;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    public Long getIdContaCorrenteCarteira() {
        return idContaCorrenteCarteira;
    }

    public void setIdContaCorrenteCarteira(Long valor) {
        idContaCorrenteCarteira = valor;
    }

    public InstrucaoCobranca getInstrucaoCobranca() {
        return instrucaoCobranca;
    }

    public Integer getDiasInstrucaoCobranca() {
        return diasInstrucaoCobranca;
    }

    public void setDiasInstrucaoCobranca(Integer valor) {
        diasInstrucaoCobranca = valor;
    }

    public Long getIdArquivoRemessa() {
        return idArquivoRemessa;
    }

    public void setIdArquivoRemessa(Long valor) {
        idArquivoRemessa = valor;
    }

    public String getDvNossoNumero() {
        return dvNossoNumero;
    }

    public void setDvNossoNumero(String valor) {
        dvNossoNumero = valor;
    }

    public String getAcaoProcessamentoRetorno() {
        return acaoProcessamentoRetorno;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public int getNumeroParcela() {
        return numeroParcela;
    }

    public void setNumeroParcela(int valor) {
        numeroParcela = valor;
    }

    public int getDiasConsideraJuros() {
        return diasConsideraJuros;
    }

    public void setDiasConsideraJuros(int valor) {
        diasConsideraJuros = valor;
    }

    public int getDiasConsideraMulta() {
        return diasConsideraMulta;
    }

    public void setDiasConsideraMulta(int valor) {
        diasConsideraMulta = valor;
    }

    public void setDescontoInformado(BigDecimal valor) {
        descontoInformado = valor;
    }

    public void setDiasProtesto(Integer valor) {
        diasProtesto = valor;
    }

    public String getUrlQrCode() {
        return urlQrCode;
    }

    public String getReferenciaExterna() {
        return referenciaExterna;
    }

    public void setReferenciaExterna(String valor) {
        referenciaExterna = valor;
    }

    public void setDescricaoContaCorrente(String valor) {
        descricaoContaCorrente = valor;
    }

    public void setInstrucaoCodificada(String valor) {
        instrucaoCodificada = valor;
    }

    public void setUrlQrCode(String valor) {
        urlQrCode = valor;
    }

    public void setAcaoProcessamentoRetorno(String valor) {
        acaoProcessamentoRetorno = valor;
    }

    public void setIdFinanceiroDado(Long valor) {
        idFinanceiroDado = valor;
    }

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public void setNomeSacado(String valor) {
        nomeSacado = valor;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public void setValorDocumento(BigDecimal valor) {
        valorDocumento = valor;
    }

    public void setInstrucaoCobranca(InstrucaoCobranca valor) {
        instrucaoCobranca = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }
}
