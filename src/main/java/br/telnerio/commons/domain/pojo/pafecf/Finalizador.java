/*
 * Holds the settings of one Finalizador: its code, name, key numbers, change and document types,
 * instalment and due-date options, limits, loyalty, discount and surcharge values, NFC-e payment
 * form and linked current accounts. Most members read or write one field directly. The exceptions
 * are setValor, whose parameter shadows the field, and the two static isChequeOuTicketOuVale
 * overloads, which classify a document type given as an int id or an enum without looking at any
 * instance. toString returns nome, so the object shows as its name wherever it is turned into
 * text.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoImpressaoCrediario;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoTroco;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoParcelaCrediarioECF;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoRetaguarda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoVencimento;

import java.math.BigDecimal;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import java.util.Arrays;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

public class Finalizador extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * id and codigo are separate: id is the identity exposed through the overridden getId and
     * setId, while codigo is an Integer that may be null on its own.
     */
    private Long id;
    private Integer codigo;
    private String nome;
    private String abreviacao;
    /**
     * The four key numbers are primitive ints and read 0 until set.
     */
    private int tecla;
    private int teclaVenda;
    private int teclaRecebimento;
    private int teclaValePresente;
    /**
     * entrada uses EnumSimNao instead of a boolean, so it is null on a new instance.
     */
    private EnumSimNao entrada;
    private TipoTroco troco;
    private TipoDocumentoFinalizador tipoDocumento;
    /**
     * integracao, venda, recebimento and doacao are ints rather than booleans, so they can hold
     * more than two values; the class puts no range on them.
     */
    private int integracao;
    private Long idPlanoConta;
    private int venda;
    private boolean informarAutorizacaoPOS;
    private int recebimento;
    private int doacao;
    private boolean valePresente;
    /**
     * sangria and pularParames are Integer fields initialised to 0, so their getters return 0, not
     * null, on a new instance.
     */
    private Integer sangria = 0;
    private boolean adiantamento;
    private boolean prePago;
    private boolean ticketRefeicao;
    private boolean garantiaEstendida;
    private boolean cliente;
    private TipoParcelaCrediarioECF tipoParcela;
    /**
     * The field named valor is a boolean flag, not an amount, and setValor shadows it with a
     * parameter of the same name.
     */
    private boolean valor;
    private boolean data;
    private boolean cpf;
    private boolean banco;
    private boolean agencia;
    private boolean conta;
    private boolean emitente;
    private boolean recargaCelular;
    private boolean cadastraCliente;
    /**
     * An int with no bound enforced here; a new instance reports 0 instalments.
     */
    private int maximoParcelas;
    private String tipoDocumentoRetaguarda;
    private String tipoCobrancaRetaguarda;
    /**
     * tipoVencimento, tipoRetaguarda and tipoImpressao are enum references that start null, and
     * their getters return null until the matching setter runs.
     */
    private TipoVencimento tipoVencimento;
    private boolean tipoVerificacao;
    private TipoRetaguarda tipoRetaguarda;
    private TipoImpressaoCrediario tipoImpressao;
    private int tipoCartaoProprio;
    private int formatoContasPagar;
    /**
     * valorMaximo, valorMinimoParcela and taxa start null, unlike cartaoFidelidadeValor,
     * percentualDesconto and percentualAcrescimo, which start at BigDecimal.ZERO. Code doing
     * arithmetic on the first group must handle null.
     */
    private BigDecimal valorMaximo;
    private int tipoEdicaoParcela;
    private Integer pularParames = 0;
    private int diasUso;
    private int quantidadeMaxima;
    private BigDecimal valorMinimoParcela;
    private String modeloComprovante;
    private String nomeRede;
    private boolean cartaoFidelidade;
    /**
     * Loyalty settings are split into an int point count and a BigDecimal value that starts at
     * zero; nothing here relates one to the other.
     */
    private int cartaoFidelidadePontos;
    private BigDecimal cartaoFidelidadeValor = BigDecimal.ZERO;
    private int linhasEntreParcelas;
    private boolean agruparCentavosPrimeiraParcela;
    private BigDecimal percentualDesconto = BigDecimal.ZERO;
    private BigDecimal percentualAcrescimo = BigDecimal.ZERO;
    private boolean posIntegrado;
    /**
     * Kept as one String rather than a list, and this class does not parse any separators inside
     * it.
     */
    private String operacoesDescontoAcrescimo;
    private boolean geraCupomPromocional;
    private boolean imprimirEncargosFinanceiros;
    private boolean valeGas;
    /**
     * idContaCorrente is a single Long kept apart from contasCorrentes; setting one does not
     * change the other.
     */
    private Long idContaCorrente;
    private boolean tef;
    private Long idTipoDocumentoVoucher;
    private Long idTipoDocumentoDebito;
    private BigDecimal taxa;
    private FormaPagamentoNFE formaPagamentoNfce;
    @BDTransient
    private List<FinalizadorContaCorrente> contasCorrentes;
    private Long idAdministradoraCartao;
    private boolean compativelComRetaguarda;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public String getAbreviacao() {
        return abreviacao;
    }

    public int getTecla() {
        return tecla;
    }

    public int getTeclaVenda() {
        return teclaVenda;
    }

    public int getTeclaRecebimento() {
        return teclaRecebimento;
    }

    public int getTeclaValePresente() {
        return teclaValePresente;
    }

    public EnumSimNao getEntrada() {
        return entrada;
    }

    public TipoTroco getTroco() {
        return troco;
    }

    public TipoDocumentoFinalizador getTipoDocumento() {
        return tipoDocumento;
    }

    /**
     * The instance's tipoDocumento is independent of the static isChequeOuTicketOuVale checks,
     * which take their document type as an argument.
     */
    public void setTipoDocumento(TipoDocumentoFinalizador valor) {
        tipoDocumento = valor;
    }

    public int getIntegracao() {
        return integracao;
    }

    public Long getIdPlanoConta() {
        return idPlanoConta;
    }

    public int getVenda() {
        return venda;
    }

    public boolean isInformarAutorizacaoPOS() {
        return informarAutorizacaoPOS;
    }

    public int getRecebimento() {
        return recebimento;
    }

    public int getDoacao() {
        return doacao;
    }

    public boolean isValePresente() {
        return valePresente;
    }

    public Integer getSangria() {
        return sangria;
    }

    public boolean isAdiantamento() {
        return adiantamento;
    }

    public boolean isPrePago() {
        return prePago;
    }

    public boolean isTicketRefeicao() {
        return ticketRefeicao;
    }

    public boolean isGarantiaEstendida() {
        return garantiaEstendida;
    }

    public boolean isCliente() {
        return cliente;
    }

    public TipoParcelaCrediarioECF getTipoParcela() {
        return tipoParcela;
    }

    public void setTipoParcela(TipoParcelaCrediarioECF valor) {
        tipoParcela = valor;
    }

    public boolean isValor() {
        return valor;
    }

    public void setValor(boolean valor) {
        // this.valor is needed because the parameter has the same name as the field. Without it,
        // the assignment would write the parameter to itself and the flag would stay false.
        this.valor = valor;
    }

    public boolean isData() {
        return data;
    }

    public boolean isCpf() {
        return cpf;
    }

    public boolean isBanco() {
        return banco;
    }

    public boolean isAgencia() {
        return agencia;
    }

    public boolean isConta() {
        return conta;
    }

    public boolean isEmitente() {
        return emitente;
    }

    public boolean isRecargaCelular() {
        return recargaCelular;
    }

    public boolean isCadastraCliente() {
        return cadastraCliente;
    }

    public int getMaximoParcelas() {
        return maximoParcelas;
    }

    public String getTipoDocumentoRetaguarda() {
        return tipoDocumentoRetaguarda;
    }

    public void setTipoDocumentoRetaguarda(String valor) {
        tipoDocumentoRetaguarda = valor;
    }

    public String getTipoCobrancaRetaguarda() {
        return tipoCobrancaRetaguarda;
    }

    public TipoVencimento getTipoVencimento() {
        return tipoVencimento;
    }

    public boolean isTipoVerificacao() {
        return tipoVerificacao;
    }

    public TipoRetaguarda getTipoRetaguarda() {
        return tipoRetaguarda;
    }

    public void setTipoRetaguarda(TipoRetaguarda valor) {
        tipoRetaguarda = valor;
    }

    public TipoImpressaoCrediario getTipoImpressao() {
        return tipoImpressao;
    }

    public int getTipoCartaoProprio() {
        return tipoCartaoProprio;
    }

    public int getFormatoContasPagar() {
        return formatoContasPagar;
    }

    public BigDecimal getValorMaximo() {
        return valorMaximo;
    }

    public int getTipoEdicaoParcela() {
        return tipoEdicaoParcela;
    }

    public void setTipoEdicaoParcela(int valor) {
        tipoEdicaoParcela = valor;
    }

    public Integer getPularParames() {
        return pularParames;
    }

    public int getDiasUso() {
        return diasUso;
    }

    public int getQuantidadeMaxima() {
        return quantidadeMaxima;
    }

    public BigDecimal getValorMinimoParcela() {
        return valorMinimoParcela;
    }

    public String getModeloComprovante() {
        return modeloComprovante;
    }

    public String getNomeRede() {
        return nomeRede;
    }

    public void setNomeRede(String valor) {
        nomeRede = valor;
    }

    public boolean isCartaoFidelidade() {
        return cartaoFidelidade;
    }

    public int getCartaoFidelidadePontos() {
        return cartaoFidelidadePontos;
    }

    public BigDecimal getCartaoFidelidadeValor() {
        return cartaoFidelidadeValor;
    }

    public int getLinhasEntreParcelas() {
        return linhasEntreParcelas;
    }

    public boolean isAgruparCentavosPrimeiraParcela() {
        return agruparCentavosPrimeiraParcela;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public BigDecimal getPercentualAcrescimo() {
        return percentualAcrescimo;
    }

    public boolean isPosIntegrado() {
        return posIntegrado;
    }

    public String getOperacoesDescontoAcrescimo() {
        return operacoesDescontoAcrescimo;
    }

    public void setOperacoesDescontoAcrescimo(String valor) {
        operacoesDescontoAcrescimo = valor;
    }

    public boolean isGeraCupomPromocional() {
        return geraCupomPromocional;
    }

    public boolean isImprimirEncargosFinanceiros() {
        return imprimirEncargosFinanceiros;
    }

    public boolean isValeGas() {
        return valeGas;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public boolean isTef() {
        return tef;
    }

    public Long getIdTipoDocumentoVoucher() {
        return idTipoDocumentoVoucher;
    }

    public Long getIdTipoDocumentoDebito() {
        return idTipoDocumentoDebito;
    }

    public BigDecimal getTaxa() {
        return taxa;
    }

    public FormaPagamentoNFE getFormaPagamentoNfce() {
        return formaPagamentoNfce;
    }

    /**
     * Returns the stored list, not a copy, so callers that change it change this object's list.
     */
    public List<FinalizadorContaCorrente> getContasCorrentes() {
        return contasCorrentes;
    }

    public void setContasCorrentes(List<FinalizadorContaCorrente> valor) {
        contasCorrentes = valor;
    }

    public Long getIdAdministradoraCartao() {
        return idAdministradoraCartao;
    }

    public void setIdAdministradoraCartao(Long valor) {
        idAdministradoraCartao = valor;
    }

    public boolean isCompativelComRetaguarda() {
        return compativelComRetaguarda;
    }

    /**
     * Accepts null, which leaves the Finalizador with no code while id stays as it was.
     */
    public void setCodigo(Integer valor) {
        codigo = valor;
    }

    /**
     * nome is also what toString returns, so changing it changes how the object prints.
     */
    public void setNome(String valor) {
        nome = valor;
    }

    public void setAbreviacao(String valor) {
        abreviacao = valor;
    }

    public void setTecla(int valor) {
        tecla = valor;
    }

    public void setTroco(TipoTroco valor) {
        troco = valor;
    }

    public void setIdPlanoConta(Long valor) {
        idPlanoConta = valor;
    }

    public void setVenda(int valor) {
        venda = valor;
    }

    public void setInformarAutorizacaoPOS(boolean valor) {
        informarAutorizacaoPOS = valor;
    }

    public void setRecebimento(int valor) {
        recebimento = valor;
    }

    public void setValePresente(boolean valor) {
        valePresente = valor;
    }

    public void setPrePago(boolean valor) {
        prePago = valor;
    }

    public void setTicketRefeicao(boolean valor) {
        ticketRefeicao = valor;
    }

    public void setCliente(boolean valor) {
        cliente = valor;
    }

    public void setConta(boolean valor) {
        conta = valor;
    }

    public void setEmitente(boolean valor) {
        emitente = valor;
    }

    public void setRecargaCelular(boolean valor) {
        recargaCelular = valor;
    }

    /**
     * Stored as given; negative numbers are accepted.
     */
    public void setMaximoParcelas(int valor) {
        maximoParcelas = valor;
    }

    public void setTipoVencimento(TipoVencimento valor) {
        tipoVencimento = valor;
    }

    public void setTipoImpressao(TipoImpressaoCrediario valor) {
        tipoImpressao = valor;
    }

    /**
     * No comparison with valorMinimoParcela or with zero is made, so a maximum below the minimum
     * instalment value is accepted.
     */
    public void setValorMaximo(BigDecimal valor) {
        valorMaximo = valor;
    }

    public void setValorMinimoParcela(BigDecimal valor) {
        valorMinimoParcela = valor;
    }

    public void setModeloComprovante(String valor) {
        modeloComprovante = valor;
    }

    public void setCartaoFidelidade(boolean valor) {
        cartaoFidelidade = valor;
    }

    public void setCartaoFidelidadePontos(int valor) {
        cartaoFidelidadePontos = valor;
    }

    /**
     * Accepts null, replacing the zero default, after which getCartaoFidelidadeValor returns null.
     */
    public void setCartaoFidelidadeValor(BigDecimal valor) {
        cartaoFidelidadeValor = valor;
    }

    public void setLinhasEntreParcelas(int valor) {
        linhasEntreParcelas = valor;
    }

    public void setAgruparCentavosPrimeiraParcela(boolean valor) {
        agruparCentavosPrimeiraParcela = valor;
    }

    /**
     * As with the loyalty value, a null argument here or in setPercentualAcrescimo replaces the
     * zero default set at construction.
     */
    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }

    public void setPercentualAcrescimo(BigDecimal valor) {
        percentualAcrescimo = valor;
    }

    public void setPosIntegrado(boolean valor) {
        posIntegrado = valor;
    }

    public void setGeraCupomPromocional(boolean valor) {
        geraCupomPromocional = valor;
    }

    public void setImprimirEncargosFinanceiros(boolean valor) {
        imprimirEncargosFinanceiros = valor;
    }

    public void setValeGas(boolean valor) {
        valeGas = valor;
    }

    public void setIdTipoDocumentoVoucher(Long valor) {
        idTipoDocumentoVoucher = valor;
    }

    public void setIdTipoDocumentoDebito(Long valor) {
        idTipoDocumentoDebito = valor;
    }

    public void setTaxa(BigDecimal valor) {
        taxa = valor;
    }

    public void setFormaPagamentoNfce(FormaPagamentoNFE valor) {
        formaPagamentoNfce = valor;
    }

    public static boolean isChequeOuTicketOuVale(int tipoDocumento) {
        // Resolves the int through EnumUtils.getPorId against TipoDocumentoFinalizador and hands
        // the result to the enum overload, which answers false when that result is null.
        return isChequeOuTicketOuVale(EnumUtils.getPorId(TipoDocumentoFinalizador.class, tipoDocumento));
    }

    public static boolean isChequeOuTicketOuVale(TipoDocumentoFinalizador tipoDocumento) {
        // The null check short-circuits before the list is built. Otherwise the result is true
        // only for CHEQUE, CMC7, TICKET_REFEICAO, CONTRA_VALE and VALE_PRESENTE, so
        // TICKET_REFEICAO gives true and any other constant gives false.
        return tipoDocumento != null && Arrays.asList(TipoDocumentoFinalizador.CHEQUE, TipoDocumentoFinalizador.CMC7,
                TipoDocumentoFinalizador.TICKET_REFEICAO, TipoDocumentoFinalizador.CONTRA_VALE,
                TipoDocumentoFinalizador.VALE_PRESENTE).contains(tipoDocumento);
    }

    @Override
    public String toString() {
        // Returns nome unchanged, so a Finalizador with no name returns null here and appears as
        // "null" when concatenated.
        return nome;
    }
}
