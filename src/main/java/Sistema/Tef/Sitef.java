package Sistema.Tef;

import Sistema.Control.FinalizaAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.SitefAcao;
import Sistema.Control.StandbyAcao;
import Sistema.JNA.CLISITEF;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.Util.INIFile;
import Sistema.Util.ValidarOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.enuns.TipoValeGas;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;
import br.telnerio.commons.domain.regranegocio.ControleRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/** 
 * Classe de integração com o SITEF.
 * 
 */
@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class Sitef extends Tef {
	
	private static final String CHAVE = "";

	private static final String CNPJ_TELNERIO = "";

	/** Arquivo de controle de transações pendentes */
	public static final String ARQUIVO_CONTROLE = "";

	/** Arquivo temporário gravado antes de ser movido para o arquivo de controle */
	private static final String ARQUIVO_CONTROLE_TEMP = "";



	private static final CLISITEF clisitef = CLISITEF.INSTANCE;

	private PdvControl pdvControl;

	/** Indicador se o SITEF já foi inicializado */
	private boolean inicializado;

	/** Tipo da transação atual */
	private int tipoTransacao;

	/** Forma de pagamento atual da transação */
	private int formaPagamento;

	/** Indicador se existe uma transação pendente */
	private boolean transacaoPendente;

	/** Operador responsável pela transação */
	private String usuario;

	/** Terminal lógico identificando o PDV */
	private String terminal;

	/** Data da transação. */
	private String data;

	/** Hora da transação. */
	private String hora;

	/** Número atual do cupom fiscal. Sequência utilizada para identificação da transação TEF discada */
	private String cupomFiscal;

	/** Dados da trilha 1 do cartão de crédito/débito */
	private String trilha1;

	/** Dados da trilha 2 do cartão de crédito/débito */
	private String trilha2;

	public Sitef(PdvControl pdvControl) {
		this.pdvControl = pdvControl;
	}
	
	/**
	 * Efetua a inicialização do SITEF caso ainda não tenha sido inicializado.
	 * @param terminal Terminal 
	 * @return <code>true</code> se o SITEF foi inicializado ou <code>false</code> caso contrário.
	 */
	public boolean inicializado(String terminal) {
		if (!inicializado) {
			new ConfiguradorCliSitefIni().configurar(isContaCorrentePixConfigurada());

			if (!Util.stringNullOrEmpty(terminal)) {
				this.terminal = terminal;
			} else {
				int numeroAutomacao = pdvControl.getConfiguracao().getInt(ValidarOperacao.decodeText(""));
				if (numeroAutomacao > 0) {
					this.terminal = Util.zeroEsquerda(numeroAutomacao, 8);
				} else {
					String numeroLoja = pdvControl.getConfiguracao().getString(MensagemCupomNaoFiscal.unscramble(""));
					String numeroEstacao = pdvControl.getConfiguracao().getString(ValidarOperacao.decodeText(""));
					if (Util.stringNullOrEmpty(numeroLoja) || Util.stringNullOrEmpty(numeroEstacao)) {
						this.terminal = Util.zeroEsquerda(pdvControl.getUsuario().getCodigo(), 8);
					} else {
						this.terminal = Util.zeroEsquerda(numeroLoja, 4) + Util.zeroEsquerda(numeroEstacao, 4);
					}
				}
			}

			String binCliSiTef = Util.zeroEsquerda(pdvControl.getConfiguracao().getString(MensagemCupomNaoFiscal.unscramble("")), 8);
			String portaTcpIpCliSiTef = pdvControl.getConfiguracao().getString(ValidarOperacao.decodeText(""));

			pdvControl.getLog().escreve("", new StringBuilder().insert(0, MensagemCupomNaoFiscal.unscramble("")).append(portaTcpIpCliSiTef).toString());
			pdvControl.getLog().escreve("", new StringBuilder().insert(0, ValidarOperacao.decodeText("")).append(binCliSiTef).toString());
			pdvControl.getLog().escreve("", new StringBuilder().insert(0, MensagemCupomNaoFiscal.unscramble("")).append(this.terminal).toString());

			String dados = ValidarOperacao.decodeText("");

			String cnpjFilial = Util.apenasNumeros(pdvControl.getSessao().getFilial().getCnpj());
			String cnpj = Util.apenasNumeros(CNPJ_TELNERIO);
			String dadosAutomacao = String.format(MensagemCupomNaoFiscal.unscramble(""), cnpjFilial, cnpj);

			dados = ValidarOperacao.decodeText("") + dados + MensagemCupomNaoFiscal.unscramble("") + dadosAutomacao + ValidarOperacao.decodeText("");
			pdvControl.getLog().escreveParam("", MensagemCupomNaoFiscal.unscramble(""), portaTcpIpCliSiTef, binCliSiTef, this.terminal, dados);
			int result = clisitef.ConfiguraIntSiTefInterativoEx(portaTcpIpCliSiTef, binCliSiTef, this.terminal, (short) 0, dados);
			pdvControl.getLog().escreve("", ValidarOperacao.decodeText(""), result);

			if(result == 0) {
				inicializado = true;
			} else {
				erro(getMensagemErro(result), result);
			}
		}

		return inicializado;
	}

	@Override
	public void inicializaTransacao(int tipoTransacao, int formaPagamento, BigDecimal valor, String restricoes) {
		this.tipoTransacao = tipoTransacao;
		this.formaPagamento = formaPagamento;

		// Com a funcionalidade de vale gás ativa, complementa as restrições da transação
		if ((tipoTransacao == 1 || tipoTransacao == 14)
				&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_GAS_PDV)) {
			restricoes = adicionarTransacaoAdicional(restricoes, MensagemCupomNaoFiscal.unscramble(""), ValidarOperacao.decodeText(""));
			restricoes = adicionarRestricao(restricoes, MensagemCupomNaoFiscal.unscramble(""));
		}

		try {
			transacaoTef(valor, restricoes);
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.exibeMensagem(e);
			executaAcaoRetorno();
		}
	}
	
	/**
	 * Efetua a transação com o TEF discado
	 * @param valor Valor da transação
	 * @param restricoes Restrições para a transação
	 * @throws UnicoMensagemUsuarioException Exceção falha de sistema
	 */
	private void transacaoTef(BigDecimal valor, String restricoes) throws UnicoMensagemUsuarioException {
		if (!inicializado(""))
			return;

		atribuirValores();

		String valorTransacao = Util.formataNumero(valor, ValidarOperacao.decodeText(""), 0);
		int result = executaFuncao(valorTransacao, restricoes);
		
		if (result == 10000) {
			transacaoPendente = true;
			SitefAcao acao = new SitefAcao(formaPagamento);
			acao.setTipoTransacao(tipoTransacao);
			acao.setValorTransacao(valor);
			pdvControl.executaAcao(acao);
		} else {
			erro(getMensagemErro(result), result);
		}
	}
	
	/**
	 * Inicializa a função de pagamento de acordo com a operação 
	 * @param valor
	 * @param restricoes
	 * @return
	 */
	private int executaFuncao(String valor, String restricoes) {
		int resultadoFuncao;
		switch (tipoTransacao) {
		case 0:
			resultadoFuncao = iniciaFuncaoPagamento(valor, restricoes);
			break;
		case 1:
			resultadoFuncao = iniciaFuncaoInterativa(110, valor, restricoes);
			break;
		case 2:
			resultadoFuncao = correspondenteBancarioInterativo(restricoes);
			break;
		case 3:
			int tipoRelatorio = 300;
			if (pdvControl.getConfiguracao().getInt(MensagemCupomNaoFiscal.unscramble(""), 0) == 1) {
				tipoRelatorio = 301;
			}
			resultadoFuncao = iniciaFuncaoInterativa(tipoRelatorio, valor, restricoes);
			break;
		case 13:
			TipoValeGas tipoValeGasVenda = TipoValeGas.getPorId(pdvControl.getConfiguracao().getString(ValidarOperacao.decodeText(""), TipoValeGas.VOUCHER_SEM_CARTAO.getId()));
			pdvControl.getLog().escreve("", MensagemCupomNaoFiscal.unscramble(""), tipoValeGasVenda.getDescricao());
			resultadoFuncao = iniciaFuncaoInterativa(tipoValeGasVenda.getFuncaoVenda(), valor, restricoes);
			break;
		case 14:
			TipoValeGas tipoValeGasCancelamento = TipoValeGas.getPorId(pdvControl.getConfiguracao().getString(ValidarOperacao.decodeText(""), TipoValeGas.VOUCHER_SEM_CARTAO.getId()));
			pdvControl.getLog().escreve("", MensagemCupomNaoFiscal.unscramble(""), tipoValeGasCancelamento.getDescricao());
			resultadoFuncao = iniciaFuncaoInterativa(tipoValeGasCancelamento.getFuncaoCancelamento(), valor, restricoes);
			break;
		case 838:
			resultadoFuncao = iniciaFuncaoInterativa(838, valor, restricoes);
			break;
		default:
			resultadoFuncao = -1;
			break;
		}
		return resultadoFuncao;
	}

	/**
	 * Inicia a função para a operação de Correspondente Bancário
	 * @param restricoes
	 * @return
	 */
	private int correspondenteBancarioInterativo(String restricoes) {
		pdvControl.getLog().escreveParam("", ValidarOperacao.decodeText("")
				, this.cupomFiscal, this.data, this.hora, this.usuario, restricoes);
		int resultado = clisitef.CorrespondenteBancarioSiTefInterativo(this.cupomFiscal, this.data, this.hora, this.usuario, restricoes);
		pdvControl.getLog().escreve("", MensagemCupomNaoFiscal.unscramble(""), resultado);
		return resultado;
	}

	/**
	 * Inicia a função para a operação informada
	 * @param funcao
	 * @param valor
	 * @param restricoes
	 * @return
	 */
	private int iniciaFuncaoInterativa(int funcao, String valor, String restricoes) {
		pdvControl.getLog().escreveParam("", ValidarOperacao.decodeText(""), funcao, valor, this.cupomFiscal, this.data, this.hora, this.usuario, restricoes);
		funcao = clisitef.IniciaFuncaoSiTefInterativo(funcao, valor, this.cupomFiscal, this.data, this.hora, this.usuario, restricoes);
		pdvControl.getLog().escreve("", MensagemCupomNaoFiscal.unscramble(""), funcao);
		return funcao;
	}

	/**
	 * Inicia a função de pagamento informada
	 * @param valor
	 * @param restricoes
	 * @return
	 */
	private int iniciaFuncaoPagamento(String valor, String restricoes) {
		if (!Util.stringNullOrEmpty(restricoes)) {
			restricoes = restricoes + ValidarOperacao.decodeText("");
		}

		restricoes += MensagemCupomNaoFiscal.unscramble("");

		if (pdvControl.getConfiguracao().getInt(ValidarOperacao.decodeText("")) == 1) {
			restricoes += MensagemCupomNaoFiscal.unscramble("");
		}
		int funcao;
		if (formaPagamento == 3) {
			funcao = 3;
		} else if (formaPagamento == 2) {
			funcao = 2;
		} else if (formaPagamento != 6 && formaPagamento != 5) {
			funcao = 0;
		} else {
			funcao = 122;
		}
		return iniciaFuncaoInterativa(funcao, valor, restricoes);
	}

	/**
	 * Define os valores necessários para a operação 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void atribuirValores() throws UnicoMensagemUsuarioException {
		if (!this.transacaoPendente) {

			LocalDateTime dataHora = DataHoraFactory.getDataHora();
			this.data = Util.formataDataHora(dataHora, ValidarOperacao.decodeText(""));
			this.hora = Util.formataDataHora(dataHora, MensagemCupomNaoFiscal.unscramble(""));
			this.usuario = pdvControl.getUsuario().getCodigo();

			if (pdvControl.isNfceOuSat()) {
				this.cupomFiscal = String.valueOf(geraSequencia());
			} else {
				// Obtém o COO (Contador de Ordem de Operação) como cupom fiscal no formato de texto.
				this.cupomFiscal = Integer.toString(pdvControl.getImpressoraFiscal().getCOO(tipoTransacao == 0 ? 2 : 1));
			}
			criarArquivoControle();
		}
	}

	@Override
	public boolean finalizaTransacaoPendente(boolean confirmada, boolean mostrarMensagem) {
		boolean fechado = false;
		File arquivoTrabalho = new File(ARQUIVO_CONTROLE);

		// Busca o arquivo para processamento
		if (arquivoTrabalho.exists()) {

			try {
				INIFile arquivo = new INIFile(ARQUIVO_CONTROLE);

				if (inicializado("")) {
					this.data = arquivo.getStringProperty(ValidarOperacao.decodeText(""), "");
					this.hora = arquivo.getStringProperty(MensagemCupomNaoFiscal.unscramble(""), ValidarOperacao.decodeText(""));
					this.cupomFiscal = arquivo.getStringProperty(MensagemCupomNaoFiscal.unscramble(""), ValidarOperacao.decodeText(""));

					int confirma = confirmada ? 1 : 0;
					pdvControl.getLog().escreveParam("", MensagemCupomNaoFiscal.unscramble("")
							, (short) confirma, this.cupomFiscal, this.data, this.hora);
					clisitef.FinalizaTransacaoSiTefInterativo((short) confirma, this.cupomFiscal, this.data, this.hora);
					pdvControl.getLog().escreve("", ValidarOperacao.decodeText(""));

					Util.excluirArquivo(arquivoTrabalho);
					transacaoPendente = false;
					inicializado = false;
					fechado = true;
				}

				if (mostrarMensagem) {
					if (confirmada) {
						pdvControl.exibeMensagem(MensagemCupomNaoFiscal.unscramble(""), ValidarOperacao.decodeText(""));
					} else {
						pdvControl.exibeMensagem(MensagemCupomNaoFiscal.unscramble(""), ValidarOperacao.decodeText(""));
					}
				}
			} catch (Throwable t) {
				Util.excluirArquivo(arquivoTrabalho);
			}
		}

		return fechado;
	}

	@Override
	public int getTipoTransacao() {
		return tipoTransacao;
	}

	@Override
	public String getTrilha1() {
		return trilha1;
	}

	@Override
	public String getTrilha2() {
		return trilha2;
	}

	@Override
	public void cancelaLeituraCartaoMagnetico() {
		clisitef.InterrompeLeCartaoDireto();
	}

	@Override
	public void finalizaTransacoes() {
		File controle = new File(ARQUIVO_CONTROLE);

		Util.excluirArquivo(controle);
	}

	@Override
	public String getTerminal() {
		return terminal;
	}

	@Override
	public boolean leCartaoMagnetico(String tmp) {
		this.trilha1 = null;
		this.trilha2 = null;

		if (inicializado("")) {
			byte[] l1 = new byte[128];
			byte[] l2 = new byte[128];
			int result = clisitef.LeCartaoDireto(tmp, l1, l2);

			if (result == 0) {
				this.trilha1 = new String(l1).trim();
				this.trilha2 = new String(l2).trim();
				pdvControl.getLog().escreve("", new StringBuilder().insert(0, MensagemCupomNaoFiscal.unscramble("")).append(mascarar(trilha1)).toString());
				pdvControl.getLog().escreve("", new StringBuilder().insert(0, ValidarOperacao.decodeText("")).append(mascarar(trilha2)).toString());
				return true;
			}
		}

		return false;
	}

	/**
	 * Substitui cada caractere do valor por '*' para registro em log.
	 * @param valor Valor original
	 * @return Valor mascarado com o mesmo tamanho
	 */
	private static String mascarar(String valor) {
		char[] mascara = new char[valor.length()];
		Arrays.fill(mascara, '*');
		return new String(mascara);
	}

	@Override
	public boolean isTransacaoPendente() {
		File controle = new File(ARQUIVO_CONTROLE);
		if(controle.exists()) {
			INIFile arquivo = new INIFile(ARQUIVO_CONTROLE);
			String cupomPendente = arquivo.getStringProperty(MensagemCupomNaoFiscal.unscramble(""), "");
			String dataPendente = arquivo.getStringProperty(ValidarOperacao.decodeText(""), MensagemCupomNaoFiscal.unscramble(""));
			if(Util.stringNullOrEmpty(dataPendente) || Util.stringNullOrEmpty(cupomPendente))
				return false;
			if(inicializado("")) {
				int pendentes = getQuantidadePendente(cupomPendente, dataPendente);
				if(pendentes > 0) {
					return true;
				}
			} else {
				pdvControl.erroFatal(ValidarOperacao.decodeText(""), MensagemCupomNaoFiscal.unscramble(""));
			}

		}
		return false;
	}

	@Override
	public String leSenha(String tmp, String mascara) {
		if (inicializado("")) {
			byte[] senha = new byte[20];

			int result = clisitef.LeSenhaDireto(mascara, senha);
			if (result == 0) {
				return new String(senha).trim();
			}
		}
		return null;
	}

	/**
	 * Gera o sequencia para ser utilizado como cupom fiscal para transações TEF quando for NFCE 
	 * @return Sequencia numérica
	 * @throws UnicoMensagemUsuarioException
	 */
	private int geraSequencia() throws UnicoMensagemUsuarioException {
		int sequencia = 0;
		List<Controle> controleLista = ControleRN.getInstance().buscarLista();
		if (!Util.listNullOrEmpty(controleLista)) {
			sequencia = controleLista.get(0).getContadorTefDiscado() + 1;
			for (Controle controle : controleLista) {
				controle.setContadorTefDiscado(sequencia);
				ControleRN.getInstance().alterar(controle, pdvControl.getSessao());
			}
		}
		return sequencia;
	}

	/**
	 * Cria um arquivo de controle para registro de transações realizadas.
	 * @throws UnicoMensagemUsuarioException 
	 */
	private void criarArquivoControle() throws UnicoMensagemUsuarioException {
		String tipoTrasacao = Integer.toString(pdvControl.getTef().getTipoTransacao());

		pdvControl.getLog().escreve("", new StringBuilder().insert(0, ValidarOperacao.decodeText("")).append(terminal).toString());
		pdvControl.getLog().escreve("", new StringBuilder().insert(0, MensagemCupomNaoFiscal.unscramble("")).append(data).toString());
		pdvControl.getLog().escreve("", new StringBuilder().insert(0, ValidarOperacao.decodeText("")).append(hora).toString());
		pdvControl.getLog().escreve("", new StringBuilder().insert(0, MensagemCupomNaoFiscal.unscramble("")).append(cupomFiscal).toString());
		pdvControl.getLog().escreve("", new StringBuilder().insert(0, ValidarOperacao.decodeText("")).append(tipoTrasacao).toString());
		pdvControl.getLog().escreve("", MensagemCupomNaoFiscal.unscramble(""));
		
		INIFile transacao = new INIFile(ARQUIVO_CONTROLE_TEMP);
		transacao.setStringProperty(ValidarOperacao.decodeText(""), MensagemCupomNaoFiscal.unscramble(""), pdvControl.getTef().getTerminal(), null);
		transacao.setStringProperty(ValidarOperacao.decodeText(""), "", data, null);
		transacao.setStringProperty(MensagemCupomNaoFiscal.unscramble(""), ValidarOperacao.decodeText(""), hora, null);
		transacao.setStringProperty(MensagemCupomNaoFiscal.unscramble(""), ValidarOperacao.decodeText(""), cupomFiscal, null);
		transacao.setStringProperty(MensagemCupomNaoFiscal.unscramble(""), ValidarOperacao.decodeText(""), tipoTrasacao, null);
		transacao.setBooleanProperty(MensagemCupomNaoFiscal.unscramble(""), ValidarOperacao.decodeText(""), true, null);
		transacao.save();
		renomear(transacao.getFileName(), ARQUIVO_CONTROLE);
	}

	/**
	 * Metodo responsavel por renomar um arquivo modificado
	 * @param origem Caminho do arquivo de origem que sera renomeado
	 * @param destino Caminho do arquivo de destino
	 * @throws UnicoMensagemUsuarioException 
	 */
	private void renomear(String origem, String destino) throws UnicoMensagemUsuarioException {
		try {
			Files.move(Paths.get(origem), Paths.get(destino), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(MensagemCupomNaoFiscal.unscramble(""), new StringBuilder().insert(0, ValidarOperacao.decodeText("")).append(origem).toString(), e);
		}
	}

	/**
	 * Consulta a quantidade de transações pendentes baseado no cupom/data
	 * @param cupomPendente Número do cupom
	 * @param dataPendente Numero data
	 * @return
	 */
	private int getQuantidadePendente(String cupomPendente, String dataPendente) {
		pdvControl.getLog().escreveParam(""
				, MensagemCupomNaoFiscal.unscramble(""), cupomPendente, dataPendente);
		int quantidade = clisitef.ObtemQuantidadeTransacoesPendentes(cupomPendente, dataPendente);
		pdvControl.getLog().escreve("", ValidarOperacao.decodeText(""), quantidade);
		return quantidade;
	}

	@Override
	public void confirmaCupomFechadoTef() {
		File controle = new File(ARQUIVO_CONTROLE);
		if(controle.exists()) {
			INIFile arquivo = new INIFile(ARQUIVO_CONTROLE);
			arquivo.setBooleanProperty(MensagemCupomNaoFiscal.unscramble(""), ValidarOperacao.decodeText(""), false, null);
			arquivo.save();
		}
	}

	@Override
	public RetornoBinCartao getBinCartao(boolean pinpadBin, Consumer<String> callbackBin, AtomicBoolean transacaoCancelada) {
		CapturaBinCartaoSitef capturaBinCartao = new CapturaBinCartaoSitef(this, pinpadBin, callbackBin, transacaoCancelada);

		return capturaBinCartao.getBin();
	}

	@Override
	public RetornoPinpad getCpf(Future<RetornoPinpad> cpfFutureTask) {
		if(!inicializado("")) {
			return RetornoPinpad.ERRO_COMUNICACAO;
		}
		String cpf = null;
		byte[] buffer;
		int result;
		int continua = 0;
		int tipoEntrada;

		logTef(MensagemCupomNaoFiscal.unscramble(""));
		result = clisitef.ObtemDadoPinPadEx("", "", ValidarOperacao.decodeText(""));
		logTef(MensagemCupomNaoFiscal.unscramble("") + result);
		if(result != 10000) {
			return RetornoPinpad.ERRO_COMUNICACAO;
		}

		int[] auxiliar = new int[] {0};
		int[] tipo = new int[] {0};
		final int tamanhoBufer = 20_000;
		buffer = new byte[tamanhoBufer];

		short[] tamanhoMinimo = new short[] {0};
		short[] tamanhoMaximo = new short[] {0};

		do {
			if(cpfFutureTask.isCancelled()) {
				logTef(ValidarOperacao.decodeText(""));
				continua = -1;
			}

			logTef(MensagemCupomNaoFiscal.unscramble(""));
			result = clisitef.ContinuaFuncaoSiTefInterativo(auxiliar, tipo, tamanhoMinimo, tamanhoMaximo, buffer, tamanhoBufer, continua);
			logTef(new StringBuilder().insert(0, ValidarOperacao.decodeText("")).append(result).toString());
			logTef(auxiliar[0] + MensagemCupomNaoFiscal.unscramble("") + tipo[0]);

			if(result != 10000 && result != 0) {
				if(result == -2) {
					return RetornoPinpad.CANCELADO_PELO_USUARIO;
				}
				return RetornoPinpad.ERRO_COMUNICACAO;
			}

			if(auxiliar[0] == 0 && tipo[0] == 670) {
				// O valor lido termina no primeiro byte zero e começa após os 4 primeiros bytes
				for(tipoEntrada = 0; tipoEntrada < tamanhoBufer; tipoEntrada++) {
					if(buffer[tipoEntrada] == 0) {
						cpf = new String(buffer, 4, tipoEntrada - 4, StandardCharsets.UTF_8);
						break;
					}
				}
			}
		} while (result == 10000);

		return new RetornoPinpad(cpf);
	}

	@Override
	public void escreveMensagemPinpad(String mensagem) {
		if(inicializado("")) {
			pdvControl.getLog().escreve("", new StringBuilder().insert(0, ValidarOperacao.decodeText("")).append(mensagem).toString());
			int result = clisitef.EscreveMensagemPinPad(mensagem);
			pdvControl.getLog().escreve("", new StringBuilder().insert(0, MensagemCupomNaoFiscal.unscramble("")).append(result).toString());
		}
	}

	@Override
	public IntegracaoTef getIntegracao() {
		return IntegracaoTef.SITEF;
	}

	/**
	 * Retorna a instância do client;
	 * @return
	 */
	public static CLISITEF getCliSitef(){
		return clisitef;
	}
	
	/**
	 * Método responsavel por exibir uma mensagem de erro do SITEF. 
	 * @param mensagem Mensagem de erro
	 * @param result Código de erro
	 */
	private void erro(String mensagem, int result) {
		
		pdvControl.getLog().escreve("", new StringBuilder().insert(0, mensagem).append(ValidarOperacao.decodeText("")).append(result).append(MensagemCupomNaoFiscal.unscramble("")).toString());
		pdvControl.exibeMensagem(ValidarOperacao.decodeText(""), new StringBuilder().insert(0, MensagemCupomNaoFiscal.unscramble("")).append(mensagem).toString());
		
		executaAcaoRetorno();
	}

	/**
	 * Executa a ação de retorno depois de um erro.
	 * Para os tipos de transação 0 e 838 finaliza a operação; para os demais retorna ao standby.
	 */
	private void executaAcaoRetorno() {
		if (this.tipoTransacao != 0 && this.tipoTransacao != 838) {
			pdvControl.executaAcao(new StandbyAcao());
		} else {
			pdvControl.executaAcao(new FinalizaAcao());
		}
	}

	/**
	 * Utilizar este método para gravar o arquivo logTef
	 *
	 * @param message
	 */
	public void logTef(Object... message) {
		pdvControl.getLog().escreve("", message);
	}

	/**
	 * Converte uma variavel byte[] em String
	 *
	 * @param buffer
	 * @return
	 */
	public String getBufferString(byte[] buffer) {
		int i = 0;
		int length = buffer.length;
		while(i < length) {
			if(buffer[i] == 0) {
				return new String(buffer, 0, i, StandardCharsets.UTF_8);
			}
			i++;
		}
		return "";
	}

	/**
	 * Copia a string em UTF-8 para o buffer, terminando com um byte zero.
	 *
	 * @param buffer
	 */
	public void setBufferString(byte[] buffer, String string) {
		byte[] source = string.getBytes(StandardCharsets.UTF_8);

		System.arraycopy(source, 0, buffer, 0, source.length);
		buffer[source.length] = 0;
	}

	/**
	 * Método responsavel por consultar a mensagem de erro baseado no código de erro
	 * @param result Código do erro
	 * @return Mensagem de erro
	 */
	public String getMensagemErro(int result) {
		if (result == -1)  {return ValidarOperacao.decodeText("");}
		if (result == -2)  {return MensagemCupomNaoFiscal.unscramble("");}
		if (result == -3)  {return ValidarOperacao.decodeText("");}
		if (result == -4)  {return MensagemCupomNaoFiscal.unscramble("");}
		if (result == -5)  {return ValidarOperacao.decodeText("");}
		if (result == -6)  {return MensagemCupomNaoFiscal.unscramble("");}
		if (result == 1)   {return ValidarOperacao.decodeText("");}
		if (result == 2)   {return MensagemCupomNaoFiscal.unscramble("");}
		if (result == 3)   {return ValidarOperacao.decodeText("");}
		if (result == 6)   {return MensagemCupomNaoFiscal.unscramble("");}
		if (result == 7)   {return ValidarOperacao.decodeText("");}
		if (result == 8)   {return MensagemCupomNaoFiscal.unscramble("");}
		if (result == 10)  {return ValidarOperacao.decodeText("");}

		return "";
	}

	
	/**
	 * Verifica se a dll esta instalada no sistema.
	 * @return
	 */
	@Override
	public boolean isDllDisponivel() {
		return true;
	}
	
	
	/**
	 * Adiciona um novo valor em um item de transação adicional
	 *
	 * @param restricoes Restrições atuais
	 * @param item Nome do item
	 * @param novoValor Novo valor a ser adicionado ao item
	 * @return As restrições com o valor adiionado ao item ou as restrições originais se nenhuma modificação foi necessária
	 */
	public static String adicionarTransacaoAdicional(String restricoes, String item, String novoValor) {
		String inicioItem = MensagemCupomNaoFiscal.unscramble("") + item + ValidarOperacao.decodeText("");
		String fimItem = MensagemCupomNaoFiscal.unscramble("");
		if (restricoes == null || restricoes.isEmpty()) {
			return inicioItem + novoValor + fimItem;
		}
		int inicioItemIndex = restricoes.indexOf(inicioItem);
		if (inicioItemIndex == -1) {
			return restricoes + ValidarOperacao.decodeText("") + item + MensagemCupomNaoFiscal.unscramble("") + novoValor + ValidarOperacao.decodeText("");
		}
		int fimItemIndex = restricoes.indexOf(fimItem, inicioItemIndex);
		if (fimItemIndex == -1) {
			return restricoes;
		}
		String primeiraParte = restricoes.substring(0, inicioItemIndex);
		String items = restricoes.substring(inicioItemIndex + inicioItem.length(), fimItemIndex);
		String ultimaParte = restricoes.substring(fimItemIndex);
		if (items.isEmpty()) {
			return primeiraParte + inicioItem + novoValor + ultimaParte;
		}
		for (String s : items.split(MensagemCupomNaoFiscal.unscramble(""))) {
			if (s.equals(novoValor)) {
				return restricoes;
			}
		}
		return primeiraParte + inicioItem + items + ValidarOperacao.decodeText("") + novoValor + ultimaParte;
	}

	/**
	 * Adiciona a restrição. A restrição é adicionada na primeira seção delimitada encontrada;
	 * se não houver nenhuma, uma nova seção é incluída no início.
	 *
	 * @param restricoes Restrições atuais
	 * @param restricao A restrição a ser adicionada
	 * @return As restrições incluindo o novo valor de restrição
	 */
	public static String adicionarRestricao(String restricoes, String restricao) {
		List<String> params = new ArrayList<>();
		String item;
		if (restricoes != null && !restricoes.trim().isEmpty()) {
			params.addAll(Arrays.asList(restricoes.split(MensagemCupomNaoFiscal.unscramble(""))));
		}
		boolean adicionado = false;
		for (int i = 0; i < params.size(); i++) {
			item = params.get(i).trim();
			if (item.startsWith(ValidarOperacao.decodeText("")) && item.endsWith(MensagemCupomNaoFiscal.unscramble(""))) {
				String conteudo = item.replaceAll(ValidarOperacao.decodeText(""), "");
				Set<String> todasRestricoes = new LinkedHashSet<>();
				if (!conteudo.isEmpty()) {
					todasRestricoes.addAll(Arrays.asList(conteudo.split(MensagemCupomNaoFiscal.unscramble(""))));
				}
				todasRestricoes.add(restricao);
				item = ValidarOperacao.decodeText("") + String.join(MensagemCupomNaoFiscal.unscramble(""), todasRestricoes) + ValidarOperacao.decodeText("");
				params.set(i, item);
				adicionado = true;
				break;
			}
		}

		if (!adicionado) {
			params.add(0, MensagemCupomNaoFiscal.unscramble("") + restricao + ValidarOperacao.decodeText(""));
		}
		return String.join(MensagemCupomNaoFiscal.unscramble(""), params);
	}
}
