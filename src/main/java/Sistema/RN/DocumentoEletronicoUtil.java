/*
 * Base class for point-of-sale printers that issue electronic fiscal documents. Closing a sale
 * either transmits the document through the subclass's transmitirDocumentoEletronico and reports a
 * close or a cancel to monitoring, or closes it as a non-fiscal operation. Extra receipts for TEF,
 * store credit (crediário), change vouchers, generic payments and the promotional coupon are
 * appended to the printer's shared line buffer, with blank separator lines, and read back as one
 * string. gerarDadosTransmissao gathers the full operation, products, finalizers, linked RPS,
 * branch and consumer location into the request that subclasses transmit. finalizaTransacaoTef
 * confirms or undoes pending TEF transactions, and can ask the operator first with reprint and
 * authorization steps.
 */
package Sistema.RN;

import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.Model.NovoParamComprovanteCredito;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.Util.PdvExceptionHandler;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoTroco;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.pdv.comprovantes.ComprovanteCredito;
import evdemex.pdv.comprovantes.ComprovanteCreditoParam;
import evdemex.pojo.Cliente;
import evdemex.pojo.Parcela;

/**
 * Subclasses supply only the transmission; everything else here builds receipts, transmission data
 * and TEF closing on top of ImpressoraFiscalUtil.
 */
public abstract class DocumentoEletronicoUtil extends ImpressoraFiscalUtil implements OperacaoNaoFiscalUtil{

	/**
	 * The same printer is also passed to the superclass; it is kept here with its concrete type so
	 * getImpressoraDocE can return it without a cast.
	 */
	private ImpressoraDocumentoEletronico impressora;

	protected DocumentoEletronicoUtil(final ImpressoraDocumentoEletronico impressora) {
		super(impressora);
		this.impressora = impressora;
	}
	
	/**
	 * When printing is requested and the context is not MEI, the result is the transmission
	 * result, and monitoring records a closed coupon on success or a cancelled open coupon on
	 * failure. Otherwise the result comes from fecharOperacaoNaoFiscal, with nothing transmitted.
	 */
	@Override
	public boolean fechaCupom(final boolean imprimir) throws UnicoMensagemUsuarioException{
		final OperacaoContexto contexto = getPdvControl().getOperacaoContexto(); 
		if (imprimir && !contexto.isMei()) {
			boolean transmitiu = transmitirDocumentoEletronico(contexto);
			if(transmitiu)
			{
				getPdvControl().getMonitoramento().fechaCupomFiscal(contexto.getOperacao());			
			}
			else{
				getPdvControl().getMonitoramento().cancelaCupomAberto(contexto.getOperacao());
			}
			return transmitiu;
		}
		return fecharOperacaoNaoFiscal(contexto);
	}

	/**
	 * A false return makes fechaCupom report the coupon as cancelled to monitoring.
	 */
	public abstract boolean transmitirDocumentoEletronico(final OperacaoContexto contexto) throws UnicoMensagemUsuarioException;
	
	
	/**
	 * Payment receipts go into the buffer before the promotional coupon. The returned text is the
	 * whole buffer, so any lines already in it are included.
	 */
	@Override
	public String getOutrosComprovantes(final OperacaoContexto contexto) {
		addComprovantesPagamento(contexto);
		getImpressoraDocE().addLinhaImpressa(new GeraCupomPromocional().gerar());
		return getImpressoraDocE().getLinhasImpressas();
	}
	
	/**
	 * TEF-type receipts are added first, then each other payment by kind: crediário, change paid
	 * as a contra-vale, or else a generic receipt. The generic receipt is added only when the
	 * payment has no TEF receipt attached. A payment with change whose finalizer is not the
	 * contra-vale kind falls into the generic branch.
	 */
	private void addComprovantesPagamento(final OperacaoContexto contexto) {
		final PagamentoFechamentoCupom pagamento = contexto.getPagamentoFechamentoCupom();
		addComprovantesTef(pagamento);
		for (final DetalhePagamento detalhe : pagamento.getOutrosPagamentos()) {
			if (detalhe.getFinalizador().getTipoDocumento() == TipoDocumentoFinalizador.CREDIARIO.getId()) {
				addComprovanteCrediario(contexto, detalhe);	
			} else if (!Util.bigDecimalNullOrZero(detalhe.getPagamento().getTroco()) && 
					detalhe.getFinalizador().getTroco() == TipoTroco.CONTRA_VALE.getId()) {
				addComprovanteContraVale(contexto);	
			} else {
				if(detalhe.getComprovanteTef() == null){
					addComprovante(detalhe);					
				}
			}
		}
	}
	
	/**
	 * Takes the first stored payment of the operation with non-null, non-zero change. If there is
	 * none, nothing is printed. The operation date itself is passed as the due date.
	 */
	private void addComprovanteContraVale(final OperacaoContexto contexto) {
		
		final Optional<Pagamento> findFirst = PagamentoRN.getInstance().buscarListaPorOperacao(contexto.getOperacao().getId()).stream().filter(p -> {
			if(!Util.bigDecimalNullOrZero(p.getTroco())) {
				return true;
			}
			return false;
		}).findFirst();
		final Pagamento pagamento = findFirst.orElse(null);
		if(pagamento !=null) {
			final Operacao op = contexto.getOperacao();			
			LocalDate dataVencimento=op.getData();
			getImpressoraDocE().addLinhaImpressa(new ComprovanteContraVale(contexto.getClienteIdentificado(), op, pagamento.getDocumentoContraVale(), pagamento.getTroco(), dataVencimento).getComprovante(false));
		}
	}
	

	/**
	 * Available limit is the customer's available credit minus what the totalizers hold as
	 * receivables for that customer. For example, 1000 minus 300 gives 700. A separator goes
	 * before the receipt, and the company header is printed unless the context is MEI.
	 */
	private void addComprovanteCrediario(final OperacaoContexto contexto, final DetalhePagamento detalhe) {
		final Cliente cliente = detalhe.getCliente();
		final BigDecimal limiteDisponivel = cliente.getLimiteCreditoDisponivel().subtract(contexto.getTotalizadores().getValorContasReceber(cliente));
		final List<Pagamento> pagamentos = getPagamentosCredito(contexto, detalhe);		
		final List<Parcela> parcelas = new ArrayList<Parcela>(pagamentos.size());
		for (final Pagamento pagamento : pagamentos) {
			parcelas.add(new Parcela(pagamento.getNumeroParcela(), pagamento.getDataVencimento(), pagamento.getValorParcela(), pagamento.getDocumento()));
		}
		adicionaPicote();
		final ComprovanteCreditoParam param = new NovoParamComprovanteCredito().getIt();
		param.setCliente(cliente);
		param.setParcelas(parcelas);
		param.setOperacao(contexto.getOperacao());
		param.setFinalizador(detalhe.getFinalizador().getCodigo());
		param.setLimiteCredito(limiteDisponivel);
		param.setNomeVendedor(detalhe.getNomeVendedor());
		param.setCondicaoPagamento(detalhe.getCondicaoPagamento());
		param.setAprovadoPorSenha(detalhe.getPagamento().isAprovadoPorSenha());
		param.setImprimirCabecalhoEmpresa(!contexto.isMei());
		getImpressoraDocE().addLinhaImpressa(new ComprovanteCredito(param).getComprovante());
	}

	
	/**
	 * Loads the payments of the detail's finalizer group for the operation. When the operation has
	 * a linked RPS, the RPS payments of the same group are added onto the operation payments. For
	 * example, an operation parcel of 50 and an RPS parcel of 20 give 70. The returned Pagamento
	 * objects are modified in place.
	 */
	private List<Pagamento> getPagamentosCredito(final OperacaoContexto contexto, final DetalhePagamento detalhe) {
		final Long idOperacao = contexto.getOperacao().getId();
		final Long idRps = contexto.getOperacao().getIdRps();
		final Integer grupoFinalizador = detalhe.getPagamento().getGrupoFinalizador();	
		final List<Pagamento> listaPagamentos = PagamentoRN.getInstance().buscarPorGrupo(idOperacao, grupoFinalizador);
		if (!Util.longNullOuZero(idRps)) {
			final List<Pagamento> pagamentos = PagamentoRN.getInstance().buscarPorGrupo(idRps, grupoFinalizador);
			// Payments are paired by list position: the i-th RPS payment is added to the i-th
			// operation payment.
			int i = 0;
			for (final Pagamento pag : pagamentos) {
				final BigDecimal valorParcela = listaPagamentos.get(i).getValorParcela().add(pag.getValorParcela());
				listaPagamentos.get(i++).setValorParcela(valorParcela);
			}
		}
		return listaPagamentos;
	}
	
	/**
	 * A null detail does nothing. A stored receipt is preferred; otherwise a generic receipt is
	 * built from the finalizer and launched value. After that, TEF receipts not yet marked as
	 * printed are appended, the reduced one before the full one, each after a separator.
	 */
	private void addComprovante(final DetalhePagamento detalhe) {
		if (detalhe == null) return;
		if (!Util.collectionNullOrEmpty(detalhe.getComprovante())) {
			adicionaPicote();
			getImpressoraDocE().addLinhaImpressa(detalhe.getComprovante());
		} else {
			final List<String> comprovante = new ComprovantePagamentoGenerico().getComprovante(detalhe.getFinalizador(), detalhe.getValorLancado());
			if (!comprovante.isEmpty()) {
				// Forced, so the blank line is added even while the buffer is still empty.
				adicionaPicote(true);
				getImpressoraDocE().addLinhaImpressa(comprovante);
			}
		}		
		if (detalhe.getComprovanteTef() != null && !detalhe.getComprovanteTef().isComprovanteImpresso()) {
			if (!Util.collectionNullOrEmpty(detalhe.getComprovanteTef().getComprovanteReduzido())) {
				adicionaPicote();
				getImpressoraDocE().addLinhaImpressa(detalhe.getComprovanteTef().getComprovanteReduzido());
			}
			if (!Util.collectionNullOrEmpty(detalhe.getComprovanteTef().getComprovante())) {
				adicionaPicote();
				getImpressoraDocE().addLinhaImpressa(detalhe.getComprovanteTef().getComprovante());				
			}
		}
	}

	protected void adicionaPicote() {
		adicionaPicote(false);
	}
	
	/**
	 * Adds a blank line when forced or when isLinhasImpresaEmBranco is false, which avoids a
	 * separator at the very start unless the caller asks for one.
	 */
	protected void adicionaPicote(final boolean forcarAdicao) {
		if (forcarAdicao || !getImpressoraDocE().isLinhasImpresaEmBranco()) {
			getImpressoraDocE().addLinhaImpressa("");			
		}
	}

	/**
	 * The vale-gás receipt goes in without a separator. TEF card and TEF check go through
	 * addComprovante, which ignores nulls, and the recharge and Dotz receipts each get a
	 * separator. finalizaTransacaoTef reuses this to refill the buffer for a reprint.
	 */
	protected void addComprovantesTef(final PagamentoFechamentoCupom pagamento) {
		if(pagamento.getComprovanteValeGas()!=null)
		{
			getImpressoraDocE().addLinhaImpressa(pagamento.getComprovanteValeGas().getComprovante());	
		}
		
		addComprovante(pagamento.getPagamentoTef());
		addComprovante(pagamento.getPagamentoTefCheque());
		if(pagamento.getComprovanteRecargaCelular() != null){
			adicionaPicote();
			getImpressoraDocE().addLinhaImpressa(pagamento.getComprovanteRecargaCelular().getComprovante());
		}
		if(pagamento.getComprovanteResgateDotz() != null){
			adicionaPicote();
			getImpressoraDocE().addLinhaImpressa(pagamento.getComprovanteResgateDotz().getComprovante());
		}		
	}
	
	/**
	 * Each line is followed by a decoded separator and the whole text is printed on the non-fiscal
	 * printer. A print exception is logged and returns false. With no non-fiscal printer
	 * configured, nothing is printed and the result is true.
	 */
	@Override
	public boolean imprimeRelatorioGerencial(final String formaPagto, final List<String> linhas) {
		if (getPdvControl().getImpressoraNaoFiscal() != null){
			final StringBuilder buffer = new StringBuilder();
			linhas.forEach(e -> buffer.append(e).append(PdvExceptionHandler.xorDecodeString("")));			
			try{				
				getPdvControl().getImpressoraNaoFiscal().imprimir(buffer.toString());
			}catch (UnicoMensagemUsuarioException e){
            	final String mensagem = e.getMessage();
                getPdvControl().getLog().escreve("", mensagem);
                return false;
			}
		}
		return true;		
	}

	/**
	 * The full operation is reloaded and put back into the context, so later steps in the same
	 * close see the complete data.
	 */
	protected DocumentoEletronicoRequest gerarDadosTransmissao(final OperacaoContexto contexto) {
		final Long idOperacao = contexto.getOperacao().getId();
		final Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(idOperacao);
		contexto.setOperacao(operacao);
					
		final Map<String, Produto> produtos = new HashMap<String, Produto>();
		for (final Item item : operacao.getItens()) {
			// Each distinct product code is fetched once. The NCM and CEST codes are copied onto
			// the product only when their lookups return a record.
			if (!produtos.containsKey(item.getProduto())) {
				final Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());																								
				produtos.put(produto.getCodigo(), produto);
				final Ncm ncmDaBase = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
				if (ncmDaBase != null){					
				    produto.setNcm(ncmDaBase.getCodigo());
				}
				final Cest cestDaBase = CestRN.getInstance().buscarPorId(produto.getIdCest());
				if (cestDaBase != null){
					produto.setCest(cestDaBase.getCodigo());					
				}
			}
		}
		
		final Map<Integer, Finalizador> finalizadores = new HashMap<Integer, Finalizador>();
		for (final Pagamento pagamento : operacao.getPagamentos()) {
			// Finalizers are fetched once per code, in the same way as products.
			if (!finalizadores.containsKey(pagamento.getFinalizador())) {
				final Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
				finalizadores.put(finalizador.getCodigo(), finalizador);
			}
		}
		
		Operacao rps = null;
		// The RPS is loaded only when the operation's RPS id is neither null nor zero; otherwise
		// the request carries a null RPS.
		if(!Util.longNullOuZero(operacao.getIdRps())){
			rps = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacao.getIdRps());
		}
		
		final Filial filialPdv = Contexto.getInstance().getFilial();
		final Estado estadoFilial = EstadoRN.getInstance().buscarPorId(filialPdv.getIdEstado());
		
		final DocumentoEletronicoRequest transmissao = new DocumentoEletronicoRequest();
		transmissao.setOperacao(operacao);
		transmissao.setRps(rps);
		transmissao.setConsumidorCidade(CidadeRN.getInstance().buscarPorId(operacao.getConsumidorIdCidade()));
		transmissao.setConsumidorEstado(EstadoRN.getInstance().buscarPorId(operacao.getConsumidorIdEstado()));
		transmissao.setConsumidorPais(PaisRN.getInstance().buscarPorId(operacao.getConsumidorIdPais()));
		transmissao.setCfops(getPdvControl().getCfopDocFiscal());
		transmissao.setProdutos(produtos);
		transmissao.setFinalizadores(finalizadores);
		transmissao.setMensagem(operacao.getMsgAdicional());
		transmissao.setFilial(filialPdv);
		transmissao.setEstadoFilial(estadoFilial);
		transmissao.setCidadeFilial(CidadeRN.getInstance().buscarPorId(filialPdv.getIdCidade()));
		transmissao.setSessao(getPdvControl().getSessao());
		Pais paisFilial = PaisRN.getInstance().buscarPorId(estadoFilial.getIdPais());
		// When no country is found for the branch's state, a locally built Pais with a fixed name
		// and IBGE code is used, so the request always has a branch country.
		if(paisFilial == null) {
			paisFilial = new Pais();
			paisFilial.setNome(TotalizadoresOperacao.xorDecodeString(""));
			paisFilial.setCodigoIbge(1058);
		}
		transmissao.setPaisFilial(paisFilial);
		
		return transmissao;
	}

	@Override
	public ImpressoraDocumentoEletronico getImpressoraDocE() {
		return impressora;
	}
	
	/**
	 * Runs only when at least one of TEF, TEF check, recharge, Dotz or vale-gás is present. When
	 * the configuration value is 1, the operator is asked first; otherwise pending transactions
	 * are confirmed directly. In both branches finalizaTransacoes is called at the end.
	 */
	@Override
	public void finalizaTransacaoTef(final OperacaoContexto contexto) throws UnicoMensagemUsuarioException {
		final PagamentoFechamentoCupom pag = contexto.getPagamentoFechamentoCupom();
		if (pag.getPagamentoTef() != null || pag.getPagamentoTefCheque() != null || pag.getComprovanteRecargaCelular() != null || 
				pag.getComprovanteResgateDotz() != null || pag.getComprovanteValeGas() != null) {
			final boolean naoConfirmar = getPdvControl().getConfiguracao().getInt(PdvExceptionHandler.xorDecodeString(""), 0) == 1;
			if(naoConfirmar){
				int tipo = 0;
				// repete a pergunta até a escolha ser aceita; 2 reimprime os comprovantes
				while (true) {
					do {
						tipo = getPdvControl().confirmaImpressaoComprovanteTef(true);
						if (tipo == 2) {
							addComprovantesTef(pag);
							reimprimirComprovante(getImpressoraDocE().getLinhasImpressas());
						}
					} while (tipo == 2);
					// Any choice other than 0 needs authorization: a supervisor must confirm, and
					// any other user must log in at level 1. A refusal or a failed login asks the
					// question again.
					if (tipo != 0) {
						if (getPdvControl().getUsuario().isSupervisor()) {
							if (!getPdvControl().confirma(TotalizadoresOperacao.xorDecodeString(""),
									PdvExceptionHandler.xorDecodeString(""), TotalizadoresOperacao.xorDecodeString(""),
											false)) {
								continue;
							}
						} else if (LoginUtil.executaLogin(1,
								PdvExceptionHandler.xorDecodeString("")) == null) {
							continue;
						}
					}
					break;
				}
				// The first argument is true only when the operator chose 0.
				getPdvControl().getTef().finalizaTransacaoPendente(tipo == 0, true);
			}else{
				getPdvControl().getTef().finalizaTransacaoPendente(true, false);
			}
			getPdvControl().getTef().finalizaTransacoes();
		}
	}
	
	/**
	 * Does nothing when no non-fiscal printer is configured. A print failure shows a message
	 * instead of propagating the exception.
	 */
	private void reimprimirComprovante(final String comprovante) {
		try {
			if (getPdvControl().getImpressoraNaoFiscal() == null){
				return;
			}
            getPdvControl().getImpressoraNaoFiscal().imprimir(comprovante);
		} catch (UnicoMensagemUsuarioException e) {
			getPdvControl().exibeMensagem(TotalizadoresOperacao.xorDecodeString(""), PdvExceptionHandler.xorDecodeString(""));
		}
	}
	
	/**
	 * Returns true only for a no-connection error when the operator chooses to leave. If the
	 * operator stays, the method blocks until a login succeeds and then returns false. Any other
	 * error returns false at once.
	 */
	protected boolean trataFaltaConexaoComServidor(final UnicoMensagemUsuarioException e) {
		if(isNaoConectouComServidor(e)){
			boolean sair = getPdvControl().confirma(TotalizadoresOperacao.xorDecodeString(""), 
					PdvExceptionHandler.xorDecodeString(""),
					TotalizadoresOperacao.xorDecodeString(""));
			if(sair) {
				return true;
			}
			// exige login até que seja informado um usuário válido
			UsuarioPdv usuario = LoginUtil.executaLogin(1, PdvExceptionHandler.xorDecodeString(""));
			while(usuario == null){
			    usuario = LoginUtil.executaLogin(1,
			    	PdvExceptionHandler.xorDecodeString(""));
			}
		}		
		return false;
	}

	private boolean isNaoConectouComServidor(final UnicoMensagemUsuarioException ex) {
		// A null error code counts as not being a connection failure.
		return ex.getCodigoErro() != null && ex.getCodigoErro().equals(TotalizadoresOperacao.xorDecodeString(""));
	}
	
	/**
	 * Both formatting methods prefix the line with a decoded marker string and leave the line
	 * itself unchanged.
	 */
	@Override
	public String centralizar(String linha) {
			return new StringBuilder().insert(0, PdvExceptionHandler.xorDecodeString("")).append(linha).toString();
	}

	@Override
	public String negrito(String linha) {
		return new StringBuilder().insert(0, TotalizadoresOperacao.xorDecodeString("")).append(linha).toString();
	}
	
}
