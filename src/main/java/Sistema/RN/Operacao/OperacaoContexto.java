/*
 * Holds the changing state of one point-of-sale operation in progress: the Operacao record, its
 * payments, receivables and financing, applied discounts and promotions, a product cache, customer
 * and DAV data, deposit containers and many per-sale flags. Most members are plain accessors. The
 * logic sits in a few places: resolving the customer (the payment buffer's customer over the DAV
 * customer, and the DAV customer over the sale customer), writing consumer data and location ids
 * straight into the Operacao, and derived queries such as the digital-wallet payment list, the
 * merged promotion discount list and the MEI check. The constructor builds every collection except
 * financiamentos, the payment buffers, a default customer and a TotalizadoresOperacao bound to
 * this context. The consumer location setters dereference the Operacao without checking it, so
 * setOperacao has to be called before them.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.GourmetSelfCheckoutCarrinho;
import Sistema.Model.BufferPagamento;
import Sistema.Model.BufferPagamentoParcial;
import Sistema.Model.CondicaoPagamentoPdv;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.Financiamento;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.Promocao;
import Sistema.Model.PromocaoKit;
import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.RN.CateriraDigital.PagamentoCarteiraDigital;
import Sistema.RN.CondicaoPagamentoUtil;
import Sistema.RN.LicencaEvdeMex;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.Util.ValidarOperacao;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.TrocaPdv;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.pojo.pafecf.EnvioMercafacil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import evdemex.pojo.Cliente;
import evdemex.pojo.DavPdv;
import evdemex.pojo.DocumentoReceber;
import evdemex.pojo.Parcela;

public class OperacaoContexto {

	/**
	 * Set during field initialization, which runs before the constructor body, so the
	 * configuration read in the constructor already has a PdvControl to use.
	 */
	private final PdvControl pc = PdvControl.getPdvControl();

	public static final Long SEM_PAUTA_PRECOS = 0L;
	/**
	 * Sentinel -1 that pautaPrecos holds from construction until setPautaPrecos stores another
	 * value. It lets callers tell an unresolved price list apart from SEM_PAUTA_PRECOS (0).
	 */
	public static final Long PAUTA_PRECOS_NAO_IDENTIFICADA = -1L;

	/**
	 * Null until setOperacao is called. identificaConsumidor skips its work while this is null,
	 * but the three consumer location setters and isMei dereference it directly.
	 */
	private Operacao operacao;
	/**
	 * Created once in the constructor with a back reference to this context and never replaced.
	 * temPromocaoIntegracao reads its two integration discount totals.
	 */
	private TotalizadoresOperacao totalizadores;

	/**
	 * Payments registered for this sale. limparCliente and getPagamentosCarteiraDigital scan it.
	 * The setter may replace it with null, and getPagamentosCarteiraDigital handles that case.
	 */
	private List<DetalhePagamento> detalhePagamentos;
	private List<DocumentoReceber> recebimentos;
	/**
	 * The constructor does not create this list, so getFinanciamentos returns null until
	 * setFinanciamentos is called.
	 */
	private List<Financiamento> financiamentos;
	private List<Parcela> parcelasFinanciamento;
	/**
	 * Five discount lists kept apart by origin. getListaDescontosPromocoes merges only
	 * descontoFinalizacao and promocoesValor; the quota, BIN-card and finalizer lists are read
	 * through their own getters.
	 */
	private List<DescontoAplicado> descontoFinalizacao;
	private List<DescontoAplicado> promocoesValor;
	private List<DescontoAplicado> promocoesQuota;
	private List<DescontoAplicado> promocoesBinCartao;
	private List<DescontoAplicado> promocoesFinalizador;
	private DescontoAplicado promocaoIntegracao;
	/**
	 * Product cache keyed by product code. addProduto never overwrites an existing entry for a
	 * code.
	 */
	private Map<String, ProdutoPdv> produtos;
	private Map<String, Promocao> promocoes;
	private Map<String, Promocao> promocoesCompreNGanheX;

	/**
	 * Kit promotions indexed by three string keys, plus promocoesKit keyed by a Long. The getters
	 * return these live maps, so callers fill and clear them in place.
	 */
	private Map<String, PromocaoKit> promocoesKitEan;
	private Map<String, PromocaoKit> promocoesKitProduto;
	private Map<String, PromocaoKit> promocoesKitFamilia;
	private Map<Long, PromocaoKit> promocoesKit;

	private Map<Integer, UsuarioPdv> liberacoesItemDav;

	private TrocaPdv trocaPdv;
	private Operacao operacaoTroca;

	/**
	 * Three customers are kept. In getClienteIdentificado, clienteDav takes precedence over
	 * cliente whenever it is non-null. guia is only stored and returned.
	 */
	private Cliente guia;
	private Cliente clienteDav;
	private Cliente cliente;
	private DavPdv dav;

	/**
	 * Has no setter. This instance, created in the constructor, lasts for the whole context.
	 */
	private BufferPagamentoParcial bufferPagamentoParcial;

	private CondicaoPagamentoPdv condicaoPagamentoDav;

	private PagamentoFechamentoCupom pagamentoFechamentoCupom;

	private BufferPagamento bufferPagamento;

	private UsuarioPdv usuarioDescontoSubtotal;

	private Cidade consumidorCidade;
	private Estado consumidorEstado;
	private Pais consumidorPais;

	private boolean consultaProtecaoCreditoRealizada;
	private boolean consumidorIdentificado;

	private boolean vendaManualComCupom;

	private boolean contaEvlarixImportadaNoPDV;
	private boolean clienteIdentificadoInicioVenda;

	/**
	 * The recovered amounts below may be null. Their getters turn null into BigDecimal.ZERO, so
	 * callers can do arithmetic without checking.
	 */
	private boolean subTotaisRecuperados;
	private BigDecimal descontoSubTotalRecuperado;
	private BigDecimal arredondamentoRecuperado;
	private BigDecimal valorBrutoRecuperado;

	/**
	 * These int fields start at 0 and stay there until their setters are called.
	 */
	private int finalizadorForcadoAvista;
	private int finalizadorForcadoParcelado;
	private String tabelaFinanciamentoForcada;
	private String tabelaFinanciamentoAtual;

	private String listaPresentePresenteado;
	private String vendedorAtual;

	private String msgRejeicaoTransmissao;
	private LocalDate dataPrimeiroVencimentoNegociado;

	/**
	 * Starts at PAUTA_PRECOS_NAO_IDENTIFICADA, with nomePautaPrecos set to an empty name.
	 */
	private Long pautaPrecos;
	private String nomePautaPrecos;

	private boolean gavetaAberta;

	/**
	 * Both message arrays are copied with clone() on the way in and on the way out, so changing an
	 * array the caller holds never changes the stored one.
	 */
	private String[] mensagemCupomFiscalPersonalizada;
	private String[] mensagemContaCliente;

	private boolean perguntouDotz;
	private boolean consultouOptinDotz;
	private boolean perguntouMercafacil;
	private boolean fazParteClube;
	private EnvioMercafacil respostaMensagemMercafacil;

	private BigDecimal pesoConferencia;

	private boolean executouIdentificacao;

	private UsuarioPdv supervisorVasilhame;
	private String observacaoVasilhame;
	private List<Vasilhame> vasilhames;
	private List<Vasilhame> vasilhamesComSobra;

	private int numeroParcelaCrediario;

	private CondicaoPagamentoPdv condicaoPagamentoCrediario;

	private EnumSimNao possuiEntrega;

	private TipoPedidoEvlarix tipoPedidoEvlarix;

	private boolean destacarClienteDocFiscal;

	private boolean emitirNfe;

	private DetalheItem ultimoItemLancado;
	/**
	 * Starts at zero rather than null, so it can be read before any scale weight is stored.
	 */
	private BigDecimal ultimoPesoBalanca = BigDecimal.ZERO;
	private GourmetSelfCheckoutCarrinho carrinhoGourmetSelfCheckout;
	/**
	 * Per-sale counter changed only through the increment, decrement and reset methods.
	 * AtomicInteger keeps concurrent increments from being lost. Nothing in this class bounds its
	 * value.
	 */
	private final AtomicInteger sequenciaTransacaoTef = new AtomicInteger(0);

	private boolean semPromocaoFinalizador;
	/**
	 * Starts as an empty HashSet. setFinalizadoresPromocao replaces the reference, and the getter
	 * returns the live set.
	 */
	private Set<Integer> finalizadoresPromocao = new HashSet<Integer>();

	/**
	 * Builds an empty context. Every list and map except financiamentos exists, both payment
	 * buffers and the closing-payment object are created, the price list is marked not identified,
	 * and cliente holds a default customer.
	 */
	public OperacaoContexto() {
		detalhePagamentos = new ArrayList<DetalhePagamento>();
		recebimentos = new ArrayList<DocumentoReceber>();
		parcelasFinanciamento = new ArrayList<Parcela>();
		descontoFinalizacao = new ArrayList<DescontoAplicado>();
		promocoesValor = new ArrayList<DescontoAplicado>();
		promocoesQuota = new ArrayList<DescontoAplicado>();
		promocoesFinalizador = new ArrayList<DescontoAplicado>();
		promocoesBinCartao = new ArrayList<DescontoAplicado>();
		vasilhames = new ArrayList<Vasilhame>();
		vasilhamesComSobra = new ArrayList<Vasilhame>();
		produtos = new HashMap<String, ProdutoPdv>();
		promocoes = new HashMap<String, Promocao>();
		promocoesCompreNGanheX = new HashMap<String, Promocao>();
		promocoesKitEan = new HashMap<String, PromocaoKit>();
		promocoesKitProduto = new HashMap<String, PromocaoKit>();
		promocoesKitFamilia = new HashMap<String, PromocaoKit>();
		promocoesKit = new HashMap<Long, PromocaoKit>();
		liberacoesItemDav = new HashMap<Integer, UsuarioPdv>();

		pagamentoFechamentoCupom = new PagamentoFechamentoCupom();
		bufferPagamento = new BufferPagamento();
		bufferPagamentoParcial = new BufferPagamentoParcial();

		// The price list is marked not identified until someone resolves it.
		this.pautaPrecos = PAUTA_PRECOS_NAO_IDENTIFICADA;
		this.nomePautaPrecos = "";

		// Ensures getCliente and getClienteIdentificado never return null before the first
		// setCliente call.
		cliente = novoClienteDefault();

		// Created only after all collections, buffers and the default customer are assigned. Any
		// state it reads from this context while being built is therefore already in place.
		totalizadores = new TotalizadoresOperacao(this);

		// Reads an integer from the PdvControl configuration. Only a value of exactly 1 turns the
		// flag on; any other value leaves it false. setDestacarClienteDocFiscal can override it
		// later.
		this.destacarClienteDocFiscal = pc.getConfiguracao().getInt(ImpressoraChequeFactory.decifrar("")) == 1;

	}

	/**
	 * The default customer has an empty code and zero normal and extra credit limits.
	 * isClienteIdentificado treats it as not identified, and isClienteIdentificadoDefault reports
	 * true for it.
	 */
	private Cliente novoClienteDefault() {
		Cliente cliente = new Cliente();
		cliente.setValorLimiteCredito(BigDecimal.ZERO);
		cliente.setValorLimiteCreditoExtra(BigDecimal.ZERO);
		cliente.setCodigo("");
		return cliente;
	}

	public Operacao getOperacao() {
		return operacao;
	}

	public void setOperacao(Operacao operacao) {
		this.operacao = operacao;
	}

	public TotalizadoresOperacao getTotalizadores() {
		return totalizadores;
	}

	public List<DetalhePagamento> getDetalhePagamentos() {
		return detalhePagamentos;
	}

	/**
	 * Replaces the list reference, so the caller's list becomes the live one that other methods
	 * scan. Null is accepted.
	 */
	public void setDetalhePagamentos(List<DetalhePagamento> detalhePagamentos) {
		this.detalhePagamentos = detalhePagamentos;
	}

	public List<DocumentoReceber> getRecebimentos() {
		return recebimentos;
	}

	public void setRecebimentos(List<DocumentoReceber> recebimentos) {
		this.recebimentos = recebimentos;
	}

	public List<Financiamento> getFinanciamentos() {
		return financiamentos;
	}

	public void setFinanciamentos(List<Financiamento> financiamentos) {
		this.financiamentos = financiamentos;
	}

	public List<Parcela> getParcelasFinanciamento() {
		return parcelasFinanciamento;
	}

	public void setParcelasFinanciamento(List<Parcela> parcelasFinanciamento) {
		this.parcelasFinanciamento = parcelasFinanciamento;
	}

	public TrocaPdv getTrocaPdv() {
		return trocaPdv;
	}

	public void setTrocaPdv(TrocaPdv trocaPdv) {
		this.trocaPdv = trocaPdv;
	}

	public Operacao getOperacaoTroca() {
		return operacaoTroca;
	}

	public void setOperacaoTroca(Operacao operacaoTroca) {
		this.operacaoTroca = operacaoTroca;
	}

	public Long getPautaPrecos() {
		return pautaPrecos;
	}

	public void setPautaPrecos(Long pautaPrecos) {
		this.pautaPrecos = pautaPrecos;
	}

	public void setNomePautaPrecos(String nomePautaPrecos) {
		this.nomePautaPrecos = nomePautaPrecos;
	}

	public String getNomePautaPrecos() {
		return nomePautaPrecos;
	}

	public PagamentoFechamentoCupom getPagamentoFechamentoCupom() {
		return pagamentoFechamentoCupom;
	}

	public boolean isGavetaAberta() {
		return gavetaAberta;
	}

	public void setGavetaAberta(boolean gavetaAberta) {
		this.gavetaAberta = gavetaAberta;
	}

	public Cliente getGuia() {
		return guia;
	}

	public void setGuia(Cliente guia) {
		this.guia = guia;
	}

	public Cliente getClienteDav() {
		return clienteDav;
	}

	public void setClienteDav(Cliente clienteDav) {
		this.clienteDav = clienteDav;
	}

	public Cliente getCliente() {
		return cliente;
	}

	/**
	 * Turns a null argument into a fresh default customer, so cliente is never null. limparCliente
	 * relies on this when clienteDav is null.
	 */
	public void setCliente(Cliente cliente) {
		if (cliente == null) {
			cliente = novoClienteDefault();
		}
		this.cliente = cliente;
	}

	public DavPdv getDav() {
		return dav;
	}

	/**
	 * Also looks up the DAV's payment condition code through CondicaoPagamentoUtil and stores the
	 * result, replacing any condition set earlier. dav must not be null, because its condition is
	 * read at once.
	 */
	public void setDav(DavPdv dav) {
		this.dav = dav;
		setCondicaoPagamentoDav(CondicaoPagamentoUtil.getInstance().buscarPorCodigo(dav.getCondicaoPagamento()));
	}

	public CondicaoPagamentoPdv getCondicaoPagamentoDav() {
		return condicaoPagamentoDav;
	}

	public void setCondicaoPagamentoDav(CondicaoPagamentoPdv condicaoPagamentoDav) {
		this.condicaoPagamentoDav = condicaoPagamentoDav;
	}

	public BufferPagamento getBufferPagamento() {
		return bufferPagamento;
	}

	public void setBufferPagamento(BufferPagamento bufferPagamento) {
		this.bufferPagamento = bufferPagamento;
	}

	public boolean isConsultaProtecaoCreditoRealizada() {
		return consultaProtecaoCreditoRealizada;
	}

	public void setConsultaProtecaoCreditoRealizada(boolean consultaProtecaoCreditoRealizada) {
		this.consultaProtecaoCreditoRealizada = consultaProtecaoCreditoRealizada;
	}

	public boolean isConsumidorIdentificado() {
		return consumidorIdentificado;
	}

	public void setConsumidorIdentificado(boolean consumidorIdentificado) {
		this.consumidorIdentificado = consumidorIdentificado;
	}

	public boolean isSubTotaisRecuperados() {
		return subTotaisRecuperados;
	}

	public void setSubTotaisRecuperados(boolean subTotaisRecuperados) {
		this.subTotaisRecuperados = subTotaisRecuperados;
	}

	/**
	 * Returns zero when nothing has been recovered. Passing null to the setter brings back this
	 * zero view.
	 */
	public BigDecimal getArredondamentoRecuperado() {
		if (arredondamentoRecuperado != null) {
			return arredondamentoRecuperado;
		}
		return BigDecimal.ZERO;
	}

	public void setArredondamentoRecuperado(BigDecimal arredondamentoRecuperado) {
		this.arredondamentoRecuperado = arredondamentoRecuperado;
	}

	public BigDecimal getDescontoSubTotalRecuperado() {
		if (descontoSubTotalRecuperado != null) {
			return descontoSubTotalRecuperado;
		}
		return BigDecimal.ZERO;
	}

	public void setDescontoSubTotalRecuperado(BigDecimal descontoSubTotalRecuperado) {
		this.descontoSubTotalRecuperado = descontoSubTotalRecuperado;
	}

	public BigDecimal getValorBrutoRecuperado() {
		if (valorBrutoRecuperado != null) {
			return valorBrutoRecuperado;
		}
		return BigDecimal.ZERO;
	}

	public void setValorBrutoRecuperado(BigDecimal valorBrutoRecuperado) {
		this.valorBrutoRecuperado = valorBrutoRecuperado;
	}

	public boolean isVendaManualComCupom() {
		return vendaManualComCupom;
	}

	public void setVendaManualComCupom(boolean vendaManualComCupom) {
		this.vendaManualComCupom = vendaManualComCupom;
	}

	public String getVendedorAtual() {
		return vendedorAtual;
	}

	public void setVendedorAtual(String vendedorAtual) {
		this.vendedorAtual = vendedorAtual;
	}

	public String getMsgRejeicaoTransmissao() {
		return msgRejeicaoTransmissao;
	}

	public void setMsgRejeicaoTransmissao(String msgRejeicaoTransmissao) {
		this.msgRejeicaoTransmissao = msgRejeicaoTransmissao;
	}

	public LocalDate getDataPrimeiroVencimentoNegociado() {
		return dataPrimeiroVencimentoNegociado;
	}

	public void setDataPrimeiroVencimentoNegociado(LocalDate dataPrimeiroVencimentoNegociado) {
		this.dataPrimeiroVencimentoNegociado = dataPrimeiroVencimentoNegociado;
	}

	public UsuarioPdv getUsuarioDescontoSubtotal() {
		return usuarioDescontoSubtotal;
	}

	public void setUsuarioDescontoSubtotal(UsuarioPdv usuarioDescontoSubtotal) {
		this.usuarioDescontoSubtotal = usuarioDescontoSubtotal;
	}

	public int getFinalizadorForcadoAvista() {
		return finalizadorForcadoAvista;
	}

	public void setFinalizadorForcadoAvista(int finalizadorForcadoAvista) {
		this.finalizadorForcadoAvista = finalizadorForcadoAvista;
	}

	public int getFinalizadorForcadoParcelado() {
		return finalizadorForcadoParcelado;
	}

	public void setFinalizadorForcadoParcelado(int finalizadorForcadoParcelado) {
		this.finalizadorForcadoParcelado = finalizadorForcadoParcelado;
	}

	public String getTabelaFinanciamentoForcada() {
		return tabelaFinanciamentoForcada;
	}

	public void setTabelaFinanciamentoForcada(String tabelaFinanciamentoForcada) {
		this.tabelaFinanciamentoForcada = tabelaFinanciamentoForcada;
	}

	public String getTabelaFinanciamentoAtual() {
		return tabelaFinanciamentoAtual;
	}

	public void setTabelaFinanciamentoAtual(String tabelaFinanciamentoAtual) {
		this.tabelaFinanciamentoAtual = tabelaFinanciamentoAtual;
	}

	public String getListaPresentePresenteado() {
		return listaPresentePresenteado;
	}

	public void setListaPresentePresenteado(String listaPresentePresenteado) {
		this.listaPresentePresenteado = listaPresentePresenteado;
	}

	/**
	 * Returns a copy of the messages, or null if they were never set.
	 */
	public String[] getMensagemContaCliente() {
		if (mensagemContaCliente != null)
			return mensagemContaCliente.clone();
		return null;
	}

	/**
	 * A null argument is ignored and the stored messages stay as they were. Otherwise a copy of
	 * the array is stored.
	 */
	public void setMensagemContaCliente(String[] mensagemContaCliente) {
		if (mensagemContaCliente != null)
			this.mensagemContaCliente = mensagemContaCliente.clone();
	}

	public String[] getMensagemCupomFiscalPersonalizada() {
		if (mensagemCupomFiscalPersonalizada != null)
			return mensagemCupomFiscalPersonalizada.clone();
		return null;
	}

	public void setMensagemCupomFiscalPersonalizada(String[] mensagemCupomFiscalPersonalizada) {
		if (mensagemCupomFiscalPersonalizada != null)
			this.mensagemCupomFiscalPersonalizada = mensagemCupomFiscalPersonalizada.clone();
	}

	public Cidade getConsumidorCidade() {
		return consumidorCidade;
	}

	/**
	 * Keeps the Operacao's city id in step with the stored city. It first clears the id, then
	 * writes the new city's id, so passing null leaves the Operacao with no city id.
	 */
	public void setConsumidorCidade(Cidade consumidorCidade) {
		this.consumidorCidade = consumidorCidade;
		this.operacao.setConsumidorIdCidade(null);
		if (consumidorCidade != null)
			this.operacao.setConsumidorIdCidade(consumidorCidade.getId());
	}

	public Estado getConsumidorEstado() {
		return consumidorEstado;
	}

	/**
	 * Follows the same clear-then-set pattern as setConsumidorCidade, for the state id.
	 */
	public void setConsumidorEstado(Estado consumidorEstado) {
		this.consumidorEstado = consumidorEstado;
		this.operacao.setConsumidorIdEstado(null);
		if (consumidorEstado != null)
			this.operacao.setConsumidorIdEstado(consumidorEstado.getId());
	}

	public Pais getConsumidorPais() {
		return consumidorPais;
	}

	/**
	 * Follows the same clear-then-set pattern, for the country id.
	 */
	public void setConsumidorPais(Pais consumidorPais) {
		this.consumidorPais = consumidorPais;
		this.operacao.setConsumidorIdPais(null);
		if (consumidorPais != null)
			this.operacao.setConsumidorIdPais(consumidorPais.getId());
	}

	/**
	 * The DAV customer wins whenever one is set. For example, with cliente A and clienteDav B this
	 * returns B, and once clienteDav is null again it returns A.
	 */
	public Cliente getClienteIdentificado() {
		if(clienteDav == null) {
			return cliente;
		}
		
		return clienteDav;
	}

	/**
	 * The payment buffer's customer comes first when it is set. Otherwise the result is the same
	 * as getClienteIdentificado.
	 */
	public Cliente getClientePagamento() {
		if (bufferPagamento.getCliente() != null) {
			return bufferPagamento.getCliente();
		}
		return getClienteIdentificado();
	}

	/**
	 * True only when the resolved customer exists and has a non-null, non-empty code. The default
	 * customer gives false.
	 */
	public boolean isClienteIdentificado() {
		if (getClienteIdentificado() != null && getClienteIdentificado().getCodigo() != null
				&& !getClienteIdentificado().getCodigo().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Puts the customer back to clienteDav only when two conditions both hold: no registered
	 * payment uses a finalizer whose tipoRetaguarda is 1, and the customer was not identified at
	 * the start of the sale. For example, with payments of types 2 and 3 and the flag false,
	 * cliente becomes clienteDav, or the default customer if that is null. One type-1 payment
	 * keeps the customer. Each payment's finalizer must be non-null.
	 */
	public void limparCliente() {
		if (!getDetalhePagamentos().stream().anyMatch(detalhe -> {
			if (detalhe.getFinalizador().getTipoRetaguarda() == 1) {
				return true;
			}
			return false;
		}))
			if (!clienteIdentificadoInicioVenda)
				setCliente(clienteDav);
	}

	/**
	 * True only when the resolved customer has a code equal to the empty string, as the default
	 * customer does. A null code gives false, so this is not simply the negation of
	 * isClienteIdentificado.
	 */
	public boolean isClienteIdentificadoDefault() {
		Cliente clienteIdentificado = getClienteIdentificado();
		if (clienteIdentificado != null && clienteIdentificado.getCodigo() != null) {
			return clienteIdentificado.getCodigo().equals("");
		}
		return false;
	}

	/**
	 * Same as the four-argument form with an empty telephone.
	 */
	public void identificaConsumidor(String cpfCnpj, String nome, String endereco) {
		identificaConsumidor(cpfCnpj, nome, endereco, "");
	}

	/**
	 * Writes consumer data into the Operacao. CPF/CNPJ and telephone are passed through
	 * Util.apenasNumeros before they are stored; name and address are stored as given. When
	 * operacao is null nothing changes, including consumidorIdentificado.
	 */
	public void identificaConsumidor(String cpfCnpj, String nome, String endereco, String telefone) {
		if (getOperacao() != null) {
			getOperacao().setConsumidorCpfCnpj(Util.apenasNumeros(cpfCnpj));
			getOperacao().setConsumidorNome(nome);
			getOperacao().setConsumidorEndereco(endereco);
			getOperacao().setConsumidorTelefone(Util.apenasNumeros(telefone));
			consumidorIdentificado = true;
		}
	}

	/**
	 * Builds one PagamentoCarteiraDigital for each payment whose integrator is either of the two
	 * checked here. It copies the document as the id, the integrator, the payment's total value
	 * and the detail's end-to-end id. Other payments are skipped, and the list order follows
	 * detalhePagamentos. A null payment list gives an immutable empty list; otherwise a new
	 * mutable list is returned, even if it stays empty.
	 */
	public List<PagamentoCarteiraDigital> getPagamentosCarteiraDigital() {
		if (getDetalhePagamentos() == null) {
			return Collections.emptyList();
		}

		List<PagamentoCarteiraDigital> pagamentosCarteiraDigital = new ArrayList<PagamentoCarteiraDigital>();

		for (DetalhePagamento detalhe : getDetalhePagamentos()) {

			Pagamento pagamento = detalhe.getPagamento();

			if (pagamento.getIntegradorCarteiraDigital() == IntegradorCarteiraDigital.SHIPAY
					|| pagamento.getIntegradorCarteiraDigital() == IntegradorCarteiraDigital.PINBANK) {
				PagamentoCarteiraDigital pagamentoCarteiraDigital = new PagamentoCarteiraDigital();
				pagamentoCarteiraDigital.setId(pagamento.getDocumento());
				pagamentoCarteiraDigital.setIntegrador(pagamento.getIntegradorCarteiraDigital());
				pagamentoCarteiraDigital.setValor(pagamento.getValorTotal());
				pagamentoCarteiraDigital.setEnd2End(detalhe.getEnd2End());

				pagamentosCarteiraDigital.add(pagamentoCarteiraDigital);
			}
		}

		return pagamentosCarteiraDigital;
	}

	public void setClienteIdentificadoInicioVenda(boolean clienteIdentificadoInicioVenda) {
		this.clienteIdentificadoInicioVenda = clienteIdentificadoInicioVenda;
	}

	public boolean isClienteIdentificadoInicioVenda() {
		return clienteIdentificadoInicioVenda;
	}

	public boolean isContaEvlarixImportadaNoPDV() {
		return contaEvlarixImportadaNoPDV;
	}

	public void setContaEvlarixImportadaNoPDV(boolean contaEvlarixImportadaNoPDV) {
		this.contaEvlarixImportadaNoPDV = contaEvlarixImportadaNoPDV;
	}

	public boolean isPerguntouDotz() {
		return perguntouDotz;
	}

	public void setPerguntouDotz(boolean perguntouDotz) {
		this.perguntouDotz = perguntouDotz;
	}

	public boolean isConsultouOptinDotz() {
		return consultouOptinDotz;
	}

	public void setConsultouOptinDotz(boolean consultouOptinDotz) {
		this.consultouOptinDotz = consultouOptinDotz;
	}

	public boolean isPerguntouMercafacil() {
		return perguntouMercafacil;
	}

	public void setPerguntouMercafacil(boolean perguntouMercafacil) {
		this.perguntouMercafacil = perguntouMercafacil;
	}

	public void setFazParteClube(boolean fazParteClube) {
		this.fazParteClube = fazParteClube;
	}

	public boolean isFazParteClube() {
		return fazParteClube;
	}

	public EnvioMercafacil getRespostaMensagemMercafacil() {
		return respostaMensagemMercafacil;
	}

	public void setRespostaMensagemMercafacil(EnvioMercafacil respostaMensagemMercafacil) {
		this.respostaMensagemMercafacil = respostaMensagemMercafacil;
	}

	public BigDecimal getPesoConferencia() {
		return pesoConferencia;
	}

	public void setPesoConferencia(BigDecimal pesoConferencia) {
		this.pesoConferencia = pesoConferencia;
	}

	public List<DescontoAplicado> getDescontoFinalizacao() {
		return descontoFinalizacao;
	}

	public List<DescontoAplicado> getPromocoesBinCartao() {
		return promocoesBinCartao;
	}

	public List<DescontoAplicado> getPromocoesQuota() {
		return promocoesQuota;
	}

	public List<DescontoAplicado> getPromocoesFinalizador() {
		return promocoesFinalizador;
	}

	/**
	 * Returns a new list on each call, sized to fit, with descontoFinalizacao entries first and
	 * then promocoesValor. For example, 2 finalization discounts and 3 value promotions give 5
	 * entries in that order. Changing the returned list does not change the context.
	 */
	public List<DescontoAplicado> getListaDescontosPromocoes() {
		List<DescontoAplicado> promocoes = new ArrayList<DescontoAplicado>(
				descontoFinalizacao.size() + promocoesValor.size());

		promocoes.addAll(descontoFinalizacao);
		promocoes.addAll(promocoesValor);

		return promocoes;
	}

	public List<DescontoAplicado> getPromocoesValor() {
		return promocoesValor;
	}

	/**
	 * Replaces the list reference that getListaDescontosPromocoes and getPromocoesValor read.
	 */
	public void setPromocoesValor(List<DescontoAplicado> promocoes) {
		this.promocoesValor = promocoes;
	}

	public List<Vasilhame> getVasilhames() {
		return vasilhames;
	}

	/**
	 * Matches using equals on the Long product id, so equal values match even when they are
	 * different Long instances. An empty container list gives false.
	 */
	public boolean isLancouVasilhame(Long idProduto) {
		return vasilhames.stream().anyMatch(vasilhame -> vasilhame.getIdProduto().equals(idProduto));
	}

	public DescontoAplicado getPromocaoIntegracao() {
		return promocaoIntegracao;
	}

	public void setPromocaoIntegracao(DescontoAplicado promocaoIntegracao) {
		this.promocaoIntegracao = promocaoIntegracao;
	}

	/**
	 * True when either integration discount total is above zero; false only when both are zero or
	 * negative. For example, totals of 0 and 1.50 give true.
	 */
	public boolean temPromocaoIntegracao() {
		if ((totalizadores.getValorDescontoIntegracao().compareTo(BigDecimal.ZERO) <= 0)
				&& (totalizadores.getValorDescontoSubtotalIntegracao().compareTo(BigDecimal.ZERO) <= 0)) {
			return false;
		}
		return true;
	}

	/**
	 * computeIfAbsent keeps the first product stored for a code. Adding a second product with the
	 * same code later leaves the first one cached, so getProduto keeps returning it.
	 */
	public void addProduto(ProdutoPdv produto) {
		produtos.computeIfAbsent(produto.getCodigo(), codigo -> produto);
	}

	public ProdutoPdv getProduto(String codigo) {
		return produtos.get(codigo);
	}

	/**
	 * Both promotion getters return the live maps, so callers add and remove entries directly.
	 */
	public Map<String, Promocao> getPromocoes() {
		return promocoes;
	}

	public Map<String, Promocao> getPromocoesCompreNGanheX() {
		return promocoesCompreNGanheX;
	}

	public boolean isExecutouIdentificacao() {
		return executouIdentificacao;
	}

	public void setExecutouIdentificacao(boolean executouIdentificacao) {
		this.executouIdentificacao = executouIdentificacao;
	}

	public UsuarioPdv getSupervisorVasilhame() {
		return supervisorVasilhame;
	}

	public void setSupervisorVasilhame(UsuarioPdv supervisorVasilhame) {
		this.supervisorVasilhame = supervisorVasilhame;
	}

	public List<Vasilhame> getVasilhamesComSobra() {
		return vasilhamesComSobra;
	}

	public String getObservacaoVasilhame() {
		return observacaoVasilhame;
	}

	public void setObservacaoVasilhame(String observacaoVasilhame) {
		this.observacaoVasilhame = observacaoVasilhame;
	}

	public int getNumeroParcelaCrediario() {
		return numeroParcelaCrediario;
	}

	public void setNumeroParcelaCrediario(int numeroParcelaCrediario) {
		this.numeroParcelaCrediario = numeroParcelaCrediario;
	}

	public CondicaoPagamentoPdv getCondicaoPagamentoCrediario() {
		return condicaoPagamentoCrediario;
	}

	/**
	 * Stores the given condition as the credit-sale condition, whatever the parameter is named.
	 */
	public void setCondicaoPagamentoCrediario(CondicaoPagamentoPdv condicaoPagamentoAvista) {
		this.condicaoPagamentoCrediario = condicaoPagamentoAvista;
	}

	public BufferPagamentoParcial getBufferPagamentoParcial() {
		return bufferPagamentoParcial;
	}

	public EnumSimNao getPossuiEntrega() {
		return possuiEntrega;
	}

	public void setPossuiEntrega(EnumSimNao possuiEntrega) {
		this.possuiEntrega = possuiEntrega;
	}

	public TipoPedidoEvlarix getTipoPedidoEvlarix() {
		return tipoPedidoEvlarix;
	}

	public void setTipoPedidoEvlarix(TipoPedidoEvlarix tipoPedidoEvlarix) {
		this.tipoPedidoEvlarix = tipoPedidoEvlarix;
	}

	public Map<String, PromocaoKit> getPromocoesKitEan() {
		return promocoesKitEan;
	}

	public Map<String, PromocaoKit> getPromocoesKitProduto() {
		return promocoesKitProduto;
	}

	public Map<String, PromocaoKit> getPromocoesKitFamilia() {
		return promocoesKitFamilia;
	}

	public Map<Long, PromocaoKit> getPromocoesKit() {
		return promocoesKit;
	}

	public boolean isDestacarClienteDocFiscal() {
		return destacarClienteDocFiscal;
	}

	public void setDestacarClienteDocFiscal(boolean destacarClienteDocFiscal) {
		this.destacarClienteDocFiscal = destacarClienteDocFiscal;
	}

	public boolean isEmitirNfe() {
		return emitirNfe;
	}

	public void setEmitirNfe(boolean emitirNfe) {
		this.emitirNfe = emitirNfe;
	}

	public PdvControl getPc() {
		return pc;
	}

	/**
	 * With pc.isNfceOuSat() true, this returns true only when four things hold: the operation is a
	 * VENDA, the consumer CPF/CNPJ has no digits left after Util.apenasNumeros, the license's
	 * isMEI flag is set, and a configuration integer equals 0. Otherwise only VENDA plus isMEI are
	 * needed. For example, an NFC-e/SAT sale with a stored CPF returns false even under an MEI
	 * license. operacao must be set.
	 */
	public boolean isMei() {
		if (pc.isNfceOuSat()) {
			boolean vendaSemCliente = operacao.getTipo() == TipoOperacao.VENDA
					&& Util.apenasNumeros(operacao.getConsumidorCpfCnpj()).isEmpty();

			if (LicencaEvdeMex.getInstance().isMEI() && vendaSemCliente
					&& pc.getConfiguracao().getInt(ValidarOperacao.decifrar("")) == 0)
				return true;
			else
				return false;
		} else {
			if (operacao.getTipo() == TipoOperacao.VENDA && LicencaEvdeMex.getInstance().isMEI())
				return true;
			else
				return false;
		}
	}

	public DetalheItem getUltimoItemLancado() {
		return ultimoItemLancado;
	}

	public void setUltimoItemLancado(DetalheItem ultimoItemLancado) {
		this.ultimoItemLancado = ultimoItemLancado;
	}

	public BigDecimal getUltimoPesoBalanca() {
		return ultimoPesoBalanca;
	}

	public void setUltimoPesoBalanca(BigDecimal ultimoPesoBalanca) {
		this.ultimoPesoBalanca = ultimoPesoBalanca;
	}

	/**
	 * Returns the live map, so callers record and read releases in place.
	 */
	public Map<Integer, UsuarioPdv> getLiberacoesItemDav() {
		return liberacoesItemDav;
	}

	public void setCarrinhoGourmetSelfCheckout(GourmetSelfCheckoutCarrinho carrinhoGourmetSelfCheckout) {
		this.carrinhoGourmetSelfCheckout = carrinhoGourmetSelfCheckout;
	}

	public GourmetSelfCheckoutCarrinho getCarrinhoGourmetSelfCheckout() {
		return carrinhoGourmetSelfCheckout;
	}

	/**
	 * Reads the counter's current value without changing it.
	 */
	public int getSequenciaTransacaoTef() {
		return sequenciaTransacaoTef.get();
	}

	/**
	 * Adds one to the TEF sequence for each new transaction step.
	 */
	public void incrementaSequenciaTef() {
		sequenciaTransacaoTef.incrementAndGet();
	}

	/**
	 * Undoes one increment. The counter can pass below zero if it is called more times than
	 * incrementaSequenciaTef.
	 */
	public void decrementaSequenciaTef() {
		sequenciaTransacaoTef.decrementAndGet();
	}

	/**
	 * Brings the sequence back to its starting value of 0.
	 */
	public void resetaSequenciaTef() {
		sequenciaTransacaoTef.set(0);
	}

	public void setSemPromocaoFinalizador(boolean semPromocaoFinalizador) {
		this.semPromocaoFinalizador = semPromocaoFinalizador;
	}

	public boolean isSemPromocaoFinalizador() {
		return semPromocaoFinalizador;
	}

	public Set<Integer> getFinalizadoresPromocao() {
		return finalizadoresPromocao;
	}

	/**
	 * Replaces the set reference. Later calls to getFinalizadoresPromocao return the caller's set.
	 */
	public void setFinalizadoresPromocao(Set<Integer> finalizadoresPromocao) {
		this.finalizadoresPromocao = finalizadoresPromocao;
	}

}
