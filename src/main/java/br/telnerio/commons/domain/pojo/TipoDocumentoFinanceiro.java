/*
 * Describes a financial document type: where and how it is used (localUso, tipoUso), its acao,
 * flags such as inativo, restrito and permiteGerarBoleto, and the charges for late or early
 * payment (juros, multa and descontoAntecipacao, with grace days and weekend rules). Four
 * constructors build it at different depths, and two of them chain to a shorter one so the shared
 * fields are set in one place. toString returns descricao, so converting an instance to a string
 * shows its description.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoJuros;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoDocumentoFinanceiroCondicaoPagamento;

import java.math.BigDecimal;
import java.util.List;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.TipoCobranca;

public class TipoDocumentoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Primitive flags such as this start as false with every constructor, since none of them
     * assigns selecionado, inativo or the weekend rules.
     */
    private boolean selecionado;
    private LocalUsoTipoDocumentoFinanceiro localUso;
    private TipoUsoTipoDocumentoFinanceiro tipoUso;
    private String descricao;
    private TipoAcaoFinanceiro acao;
    private boolean inativo;
    private boolean baixaGeraComissao;
    private boolean utilizadoEmNegociacao;
    /**
     * listaCondicoesPagamento carries BDTransient and has no initializer, so it is null until
     * setListaCondicoesPagamento is called; callers that iterate over it must check for null
     * first.
     */
    @BDTransient
    private List<TipoDocumentoFinanceiroCondicaoPagamento> listaCondicoesPagamento;
    private boolean permiteGerarBoleto;
    private boolean restrito;
    /**
     * juros, multa and descontoAntecipacao are BigDecimal and start null with every constructor,
     * so arithmetic on them needs a null check or a default value.
     */
    private BigDecimal juros;
    private BigDecimal multa;
    private BigDecimal descontoAntecipacao;
    private boolean desconsideraSabado;
    private boolean desconsideraDomingo;
    /**
     * The grace-day counts are primitive int, so they start at 0, and nothing here rejects
     * negative values.
     */
    private int diasDesconsiderarJuros;
    private int diasDesconsiderarMulta;
    private int diasDesconsiderarDesconto;
    private TipoCalculoJuros tipoCalculoJuros;
    private Long idMotivoBaixaFinanceiro;
    private boolean calcularEncargosFinanceiros;
    private TipoCobranca tipoCobrancaAsaas;
    private boolean enviaEcommerce;
    /**
     * Primitive long, so an unset codigoMercos reads as 0, unlike the nullable Long ids.
     */
    private long codigoMercos;

    /**
     * Leaves every field at its default: the id and object references null, the flags false and
     * the counts 0.
     */
    public TipoDocumentoFinanceiro() {
    }

    /**
     * Takes a primitive long id, which is boxed into the Long field, so this path never produces a
     * null id; permiteGerarBoleto stays false.
     */
    public TipoDocumentoFinanceiro(long id, TipoAcaoFinanceiro acao, String descricao, LocalUsoTipoDocumentoFinanceiro localUso,
            TipoUsoTipoDocumentoFinanceiro tipoUso, boolean restrito) {
        this.id = id;
        this.acao = acao;
        this.descricao = descricao;
        this.localUso = localUso;
        this.tipoUso = tipoUso;
        this.restrito = restrito;
    }

    /** Documento fixo que, alem de restrito ou nao, indica se permite gerar boleto. */
    public TipoDocumentoFinanceiro(long id, TipoAcaoFinanceiro acao, String descricao, LocalUsoTipoDocumentoFinanceiro localUso,
            TipoUsoTipoDocumentoFinanceiro tipoUso, boolean restrito, boolean permiteGerarBoleto) {
        // Delegates to the six-argument constructor first, so the boleto flag is the only value
        // added here.
        this(id, acao, descricao, localUso, tipoUso, restrito);
        this.permiteGerarBoleto = permiteGerarBoleto;
    }

    /**
     * Accepts a nullable Long id, unlike the long-based constructors, so an unsaved type can be
     * built with only a description; acao, localUso and tipoUso stay null.
     */
    public TipoDocumentoFinanceiro(Long id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    /** Forma de pagamento como vai para a web: a acao financeira e se a forma permite gerar boleto. */
    public TipoDocumentoFinanceiro(Long id, String descricao, TipoAcaoFinanceiro acao, boolean permiteGerarBoleto) {
        // Reuses the two-argument constructor for id and descricao, then adds acao and the boleto
        // flag; localUso, tipoUso and restrito keep their defaults.
        this(id, descricao);
        this.acao = acao;
        this.permiteGerarBoleto = permiteGerarBoleto;
    }

    /**
     * Returns the boxed id; for instances made by the long-based constructors it is non-null
     * unless setId changes it later.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public LocalUsoTipoDocumentoFinanceiro getLocalUso() {
        return localUso;
    }

    public TipoUsoTipoDocumentoFinanceiro getTipoUso() {
        return tipoUso;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public TipoAcaoFinanceiro getAcao() {
        return acao;
    }

    public boolean isInativo() {
        return inativo;
    }

    public boolean isBaixaGeraComissao() {
        return baixaGeraComissao;
    }

    public boolean isUtilizadoEmNegociacao() {
        return utilizadoEmNegociacao;
    }

    public void setUtilizadoEmNegociacao(boolean valor) {
        utilizadoEmNegociacao = valor;
    }

    /**
     * Returns the list reference itself, so changes the caller makes to the list affect this
     * object.
     */
    public List<TipoDocumentoFinanceiroCondicaoPagamento> getListaCondicoesPagamento() {
        return listaCondicoesPagamento;
    }

    public void setListaCondicoesPagamento(List<TipoDocumentoFinanceiroCondicaoPagamento> valor) {
        listaCondicoesPagamento = valor;
    }

    public boolean isPermiteGerarBoleto() {
        return permiteGerarBoleto;
    }

    public void setPermiteGerarBoleto(boolean valor) {
        permiteGerarBoleto = valor;
    }

    public void setRestrito(boolean valor) {
        restrito = valor;
    }

    public BigDecimal getJuros() {
        return juros;
    }

    public BigDecimal getMulta() {
        return multa;
    }

    public BigDecimal getDescontoAntecipacao() {
        return descontoAntecipacao;
    }

    public boolean isDesconsideraSabado() {
        return desconsideraSabado;
    }

    public boolean isDesconsideraDomingo() {
        return desconsideraDomingo;
    }

    public int getDiasDesconsiderarJuros() {
        return diasDesconsiderarJuros;
    }

    public int getDiasDesconsiderarMulta() {
        return diasDesconsiderarMulta;
    }

    public int getDiasDesconsiderarDesconto() {
        return diasDesconsiderarDesconto;
    }

    /**
     * tipoCalculoJuros starts null with every constructor, so code that chooses a calculation
     * method must handle a missing value.
     */
    public TipoCalculoJuros getTipoCalculoJuros() {
        return tipoCalculoJuros;
    }

    public Long getIdMotivoBaixaFinanceiro() {
        return idMotivoBaixaFinanceiro;
    }

    public void setIdMotivoBaixaFinanceiro(Long valor) {
        idMotivoBaixaFinanceiro = valor;
    }

    public boolean isCalcularEncargosFinanceiros() {
        return calcularEncargosFinanceiros;
    }

    public TipoCobranca getTipoCobrancaAsaas() {
        return tipoCobrancaAsaas;
    }

    public void setLocalUso(LocalUsoTipoDocumentoFinanceiro valor) {
        localUso = valor;
    }

    public void setTipoUso(TipoUsoTipoDocumentoFinanceiro valor) {
        tipoUso = valor;
    }

    public boolean isRestrito() {
        return restrito;
    }

    public boolean isEnviaEcommerce() {
        return enviaEcommerce;
    }

    public long getCodigoMercos() {
        return codigoMercos;
    }

    public void setCodigoMercos(long valor) {
        codigoMercos = valor;
    }

    public void setAcao(TipoAcaoFinanceiro valor) {
        acao = valor;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public void setBaixaGeraComissao(boolean valor) {
        baixaGeraComissao = valor;
    }

    public void setJuros(BigDecimal valor) {
        juros = valor;
    }

    public void setMulta(BigDecimal valor) {
        multa = valor;
    }

    public void setDescontoAntecipacao(BigDecimal valor) {
        descontoAntecipacao = valor;
    }

    public void setDesconsideraSabado(boolean valor) {
        desconsideraSabado = valor;
    }

    public void setDesconsideraDomingo(boolean valor) {
        desconsideraDomingo = valor;
    }

    public void setDiasDesconsiderarJuros(int valor) {
        diasDesconsiderarJuros = valor;
    }

    public void setDiasDesconsiderarMulta(int valor) {
        diasDesconsiderarMulta = valor;
    }

    public void setDiasDesconsiderarDesconto(int valor) {
        diasDesconsiderarDesconto = valor;
    }

    public void setTipoCalculoJuros(TipoCalculoJuros valor) {
        tipoCalculoJuros = valor;
    }

    public void setCalcularEncargosFinanceiros(boolean valor) {
        calcularEncargosFinanceiros = valor;
    }

    public void setTipoCobrancaAsaas(TipoCobranca valor) {
        tipoCobrancaAsaas = valor;
    }

    public void setEnviaEcommerce(boolean valor) {
        enviaEcommerce = valor;
    }

    /**
     * Returns descricao directly, so converting an instance built without a description to a
     * string gives null.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
