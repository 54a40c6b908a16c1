/*
 * Runs an Elgin TEF transaction on a background worker. It starts the transaction, then keeps
 * asking the operator for whatever each result requests and sends the answer back, until the
 * client stops collecting. Menus, typed entry and QR code screens are shown on the UI, and the key
 * and menu handlers pass the answer back through the shared coleta object. An ESC press sets
 * cancelado, which swaps the status sent on the next continuation. Subclasses decide what happens
 * once the transaction is approved or aborted.
 */
package Sistema.Control.ElginTef;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Control.TefColetaAcao;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.Destaxa.DestaxaResult;
import Sistema.Tef.Elgin.ElginTef;
import Sistema.Tef.Elgin.ElginTefClient;
import Sistema.Tef.Elgin.ElginTefColeta;
import Sistema.Tef.Elgin.ElginTefResult;
import Sistema.Util.Log;
import Sistema.View.PanelQrCode;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public abstract class ElginTefAcao extends TefColetaAcao {
	protected final Log log;
	protected final OperacaoContexto contexto;
	protected final ElginTefClient client;
	protected final ElginTefTransacao transacao;

	/**
	 * True only outside self-checkout and when a configuration integer equals 1; subclasses pass
	 * it to pick which receipt copy to print.
	 */
	protected final boolean viaEstabelecimento;

	/**
	 * Returned by getOpcoes for null option text, so callers can test the length without a null
	 * check.
	 */
	private final String[] ARR_EMPTY = new String[0];

	/**
	 * Called when the start fails or the final result is not approved, after any
	 * communication-failure cleanup.
	 */
	protected abstract void abortarTransacao(ElginTefResult result);

	/**
	 * Called only after confirmarPagamento has run for an approved result.
	 */
	protected abstract void finalizarTransacao(ElginTefResult result);

	/**
	 * Display area that the QR panel replaced; removerQrCode puts it back and clears this field.
	 */
	private JPanel painelBackup;

	/**
	 * Set once by ESC and never reset in this class; it makes getParametrosContinuaTransacao and
	 * getMensagemErro use fixed cancel values.
	 */
	private boolean cancelado;
	private boolean podeCancelar;
	private boolean exibindoQrCode;

	/**
	 * Current collection step; its return value carries the operator's answer into the next
	 * continuation and is cleared once sent.
	 */
	private ElginTefColeta coleta;

	protected ElginTefAcao(ElginTefClient client, ElginTefTransacao transacao) {
		this.log = getPC().getLog();
		this.contexto = getPC().getOperacaoContexto();
		this.client = client;
		this.transacao = transacao;
		this.viaEstabelecimento = !getPC().isSelfCheckout() && (getPC().getConfiguracao().getInt(LancarProdutoResult.decodeXorString("")) == 1);
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		log.escreve("", getClass().getSimpleName());
		getPC().getPainelEntradaSaida().habilitaMensagem(MonitorArquivosPaf.decodeText(""));
		getPC().getPainelMenu().iniciaMenu();
		esconderTeclado();

		// The blocking request loop runs off the Swing event thread; done() calls get() only so an
		// exception thrown in the loop gets logged.
		new SwingWorker<Object, Object>() {
			@Override
			protected Object doInBackground() {
				iniciaTransacao();
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException | ExecutionException e) {
					log.escreveErro("", e);
				}
			}
		}.execute();
	}

	private void iniciaTransacao() {
		ElginTefResult result = client.iniciarTransacao(transacao);
		if(!result.isOk()) {
			abortarTransacao(result);
			return;
		}

		// A pending transaction only shows a message; the flow carries on.
		if(result.isTransacaoPendente()) {
			getPC().exibeMensagem(LancarProdutoResult.decodeXorString(""), result.getMensagemErro());
		}
		// Each continuation is built from the same result that was just collected, so the answer
		// goes back with that step's fields.
		while(result.isColetando()) {
			colletarDados(result);
			result = client.continuarTransacao(getParametrosContinuaTransacao(result));
		}
		// The QR panel is taken down before the outcome is handled, so the previous display is
		// back before any receipt or message.
		removerQrCode(result);
		if(result.isTransacaoAprovada()) {
			confirmarPagamento(result);
			finalizarTransacao(result);
		} else {
			finalizarClientSeHouveFalhaComunicacao(result);
			abortarTransacao(result);
		}
	}

	/**
	 * Negative codes count as a communication failure: the client operation is ended and the TEF
	 * is marked not initialized.
	 */
	private void finalizarClientSeHouveFalhaComunicacao(ElginTefResult falha) {
		if(falha.getCodigo() < 0) {
			client.finalizarOperacao();
			((ElginTef) getPC().getTef()).setInicializado(false);
		}
	}

	/**
	 * The sequence number is parsed from the result and stored on the client every time, but
	 * finalization and the control record only happen for one transaction type.
	 */
	private void confirmarPagamento(ElginTefResult result) {
		String tipoTransacao = result.getTef().getOrDefault(MonitorArquivosPaf.decodeText(""), LancarProdutoResult.decodeXorString(""));
		int sequencial = Util.string2int(result.getTef().getOrDefault(MonitorArquivosPaf.decodeText(""), ""));
		client.setSequencial(sequencial);
		if(tipoTransacao.equals("")) {
			String empresa = result.getTef().getOrDefault(LancarProdutoResult.decodeXorString(""), "");
			client.finalizarTransacao(sequencial, true);
			client.criarControleTransacao(result.getDataTransacao(), empresa, transacao.getValor());
		}
	}

	/**
	 * Sends one field copied from the result, a status (a fixed value once cancelled), and the
	 * collected answer if non-empty; the answer is then cleared so a later step cannot resend it.
	 */
	private Map<String, String> getParametrosContinuaTransacao(ElginTefResult result) {
		Map<String, String> valores = result.getTef();
		Map<String, String> parametros = new HashMap<>();
		parametros.put(MonitorArquivosPaf.decodeText(""), valores.getOrDefault(LancarProdutoResult.decodeXorString(""), ""));
		String status;
		if(cancelado) {
			status = LancarProdutoResult.decodeXorString("");
		} else {
			status = valores.getOrDefault(LancarProdutoResult.decodeXorString(""), "");
		}
		parametros.put(MonitorArquivosPaf.decodeText(""), status);

		if(coleta != null && !coleta.getValorRetorno().isEmpty()) {
			parametros.put(MonitorArquivosPaf.decodeText(""), coleta.getValorRetorno());
			coleta.setValorRetorno("");
		}

		return parametros;
	}

	protected String getMensagemErro(DestaxaResult result) {
		if(cancelado) {
			return LancarProdutoResult.decodeXorString("");
		} else {
			String mensagem = result.getMensagemErro();
			if(mensagem != null) {
				return mensagem;
			} else {
				// No message: a fixed prefix followed by the numeric code.
				return new StringBuilder().insert(0, MonitorArquivosPaf.decodeText("")).append(result.getCode()).toString();
			}
		}
	}

	private void colletarDados(ElginTefResult resultado) {
		// A positive code only shows its message; no new collection step is created.
		if(resultado.getCodigo() > 0) {
			getPC().exibeMensagem(LancarProdutoResult.decodeXorString(""), resultado.getMensagemErro());
		} else {
			Map<String, String> dados = resultado.getTef();
			coleta = new ElginTefColeta(dados.get(MonitorArquivosPaf.decodeText("")),
					dados.get(LancarProdutoResult.decodeXorString("")),
					dados.get(MonitorArquivosPaf.decodeText("")),
					dados.get(LancarProdutoResult.decodeXorString("")));

			removerQrCode(resultado);

			if(coleta.getTipo() != null) {
				String[] opcoes = getOpcoes(coleta.getOpcao());
				// Between 1 and 5 options gives a numbered menu; null option text (0 options) or
				// more than 5 falls back to typed input. Example: option text splitting into 3
				// parts fills menu slots 1 to 3.
				if(opcoes.length > 0 && opcoes.length <= 5) {
					montarMenu(opcoes, coleta.getOpcao());
				} else {
					lerOutrosDados();
				}
				aguardarColeta();
			} else if(coleta.getMensagem() != null) {
				exibirMensagem(resultado);
			}
		}

	}

	private void exibirMensagem(ElginTefResult resultado) {
		String mensagem = coleta.getMensagem();
		if(mensagem.startsWith(MonitorArquivosPaf.decodeText(""))) {
			exibirQrCode();
		} else {
			painelEntrada.habilitaMensagem(formatarMensagem(coleta.getMensagem()));
		}
	}

	private void exibirQrCode() {
		// The guard stops a repeated QR step from saving the QR panel itself as the backup, which
		// would lose the original display.
		if(!exibindoQrCode) {
			exibindoQrCode = true;
			painelBackup = getPC().getAreaDisplay();
			String[] dados = coleta.getMensagem().split(LancarProdutoResult.decodeXorString(""));
			habilitarCancelamento();
			// The hex image is always taken from the second part; the text shown comes from the
			// fourth part, and only when there are exactly four.
			if(dados.length == 4) {
				painelEntrada.habilitaMensagem(formatarMensagem(dados[3]));
			}
			try {
				ByteArrayInputStream imageStream = new ByteArrayInputStream(Util.hexToByte(dados[1]));
				BufferedImage image = ImageIO.read(imageStream);
				getPC().setaAreaDisplay(new PanelQrCode(new ImageIcon(image), transacao.getValor()));
				painelEntrada.exibirImagem(EvdeMexImagem.CELULAR_QR_CODE.escalar(60));
			} catch(IOException e) {
				log.escreveErro("", e);
			}
		}
	}

	protected void removerQrCode(ElginTefResult resultado) {
		Map<String, String> dados = resultado.getTef();
		// The QR screen stays up while the result's message still carries the QR prefix, or when
		// the result has no field map.
		if(exibindoQrCode && dados != null && !dados.getOrDefault(MonitorArquivosPaf.decodeText(""), "").startsWith(LancarProdutoResult.decodeXorString(""))) {
			if(painelBackup != null) {
				getPC().setaAreaDisplay(painelBackup);
				painelBackup = null;
			}
			desabilitarCancelamento();
			painelEntrada.exibirImagem(null);
			exibindoQrCode = false;
		}
	}

	private String[] getOpcoes(String opcao) {
		return (opcao != null) ? opcao.split(MonitorArquivosPaf.decodeText("")) : ARR_EMPTY;
	}

	private void montarMenu(String[] opcoes, String coletarOpcao){
		coletandoDados = true;
		String[] retorno = new String[opcoes.length];
		painelEntrada.habilitaMensagem(formatarMensagem(coleta.getMensagem()));
		// Cancel is offered unless the option kind equals one specific value.
		if(!coletarOpcao.equals(LancarProdutoResult.decodeXorString(""))) {
			habilitarCancelamento();
		}

		int indice = 0;
		for(String op : opcoes) {
			retorno[indice] = op;
			// Slots are 1-based while retorno is 0-based: opcoes {"A","B"} fill slots 1 and 2, and
			// retorno[0] is "A".
			getPC().getPainelMenu().habilitaOpcao(indice++ + 1, op);
		}
		coleta.setRetornoMenu(retorno);
	}

	private void lerOutrosDados() {
		habilitarCancelamento();
		if(coleta.getTipo().equals(MonitorArquivosPaf.decodeText(""))) {
			leituraNumerica();
		} else if(coleta.getTipo().equals(LancarProdutoResult.decodeXorString(""))) {
			lerData(coleta.getMensagem());
		} else {
			if(coleta.getTipo().equals("")) {
				lerSenha(coleta.getMensagem());
			} else {
				lerTexto(coleta.getMensagem(), true, 100);
			}
		}
	}

	/**
	 * Without a mask: 20 digits, 0 decimals. With a mask, the separator index sets both values.
	 * Example: a length-8 mask with the separator at 5 gives 8-5-1 = 2 decimals and 5-1 = 4
	 * digits. A trailing separator passes 999 decimals, and a separator at index 0 keeps 20
	 * digits.
	 */
	private void leituraNumerica() {
		int casasDecimais = 0;
		int digitos = 20;

		if(coleta.getMascara() == null) {
			lerNumero(coleta.getMensagem(), digitos, casasDecimais);
		} else {
			int posicaoSeparador = coleta.getMascara().indexOf(MonitorArquivosPaf.decodeText(""));
			if(posicaoSeparador > -1) {
				casasDecimais = coleta.getMascara().length() - posicaoSeparador - 1;
				if(casasDecimais == 0) casasDecimais = 999;

				if(posicaoSeparador > 0) {
					digitos = posicaoSeparador - 1;
				}
			}
			lerNumero(coleta.getMensagem(), digitos, casasDecimais);
		}
	}

	@Override
	public void trataEntradaDados(String entradaDados) {
		if(coleta.getTipo().equals(LancarProdutoResult.decodeXorString("")) && coleta.getMascara() != null) {
			// Empty input shows a message and prompts again without ending collection.
			if(entradaDados.isEmpty()){
                getPC().exibeMensagem(MonitorArquivosPaf.decodeText(""),LancarProdutoResult.decodeXorString(""));
                leituraNumerica();
                return;
			}
			entradaDados = entradaDados.replace(MonitorArquivosPaf.decodeText(""), LancarProdutoResult.decodeXorString(""));
		} else if(coleta.getTipo().equals(MonitorArquivosPaf.decodeText(""))) {
			if(entradaDados.isEmpty()){
                getPC().exibeMensagem(LancarProdutoResult.decodeXorString(""),MonitorArquivosPaf.decodeText(""));
                lerData(coleta.getMensagem());
                return;
			}
			// The typed date is parsed and reformatted with the step's mask before it is returned.
			entradaDados = Util.formataDataHora(DataHoraFactory.string2LocalDate(entradaDados, ""), coleta.getMascara());
		}
		esconderTeclado();
		desabilitarCancelamento();
		painelEntrada.habilitaMensagem("");
		
		// The answer is stored before coletandoDados is cleared, so it is already in place when
		// collection is marked finished.
		coleta.setValorRetorno(entradaDados);
		coletandoDados = false;
	}

	@Override
	public void trataRequisicaoFuncao(int indiceRequisicao) {
		if(coleta.getRetornoMenu() != null) {
			// Function keys are 1-based: pressing option 2 selects retorno[1]. This only happens
			// while a menu is shown.
			indiceRequisicao--;
			getPC().getPainelMenu().iniciaMenu();
			trataEntradaDados(coleta.getRetornoMenu()[indiceRequisicao]);
		}
	}

	@Override
	public void trataRequisicaoControle(int tecla) {
		// ESC only counts while cancel is enabled and only once. Clearing coletandoDados ends the
		// step, and the next continuation sends the cancel status.
		if(podeCancelar && !cancelado && tecla == KeyEvent.VK_ESCAPE) {
			esconderTeclado();
			coletandoDados = false;
			cancelado = true;
		}
	}

	private void habilitarCancelamento() {
		podeCancelar = true;
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(LancarProdutoResult.decodeXorString(""));
	}

	private void desabilitarCancelamento() {
		podeCancelar = false;
		getPC().getPainelMenu().iniciaMenu();
	}

}
