/*
 * Runs card and cheque payment transactions by exchanging text files with an external payment
 * manager, chosen by the numeric `gerenciador`. `montaNomeArquivos` sets the temp, request, status
 * and response file fields, and it must run before any request is written. A request is written to
 * the temp file and then renamed to the request name. The code then polls for a status file and a
 * response file whose id matches the sequence number from `geraSequencia`. Approved responses with
 * receipt lines are saved as numbered sections in the INI control file. `confirmaTransacao` and
 * `cancelaTransacoesConfirmadas` later reread those sections, and all of them share the `iniFile`
 * and `comprovanteTef` fields. Manager 4 uses a separate single-line request and a fixed-width
 * response layout.
 */
package Sistema.Control;

import Requisitos.DadosPafEcf;

import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.RN.GeraPdfValePresente;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.ComprovanteTef;
import Sistema.Util.INIFile;
import Sistema.View.Pdv;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.pojo.Cliente;

/**
 * Suppresses the FindBugs warnings for hard-coded absolute file names and for the platform default
 * encoding that `FileWriter` and `FileReader` use below.
 */
@SuppressFBWarnings(value = {"DMI_HARDCODED_ABSOLUTE_FILENAME", "DM_DEFAULT_ENCODING"})
public class TefDiscadoAcao extends AbstractAcao{

	// Taken from `getPC()` when the object is built, and it stays the same for the object's
	// lifetime. It supplies the identified customer, the payment buffer and the current operation
	// id.
	private final OperacaoContexto operacaoContexto = getPC().getOperacaoContexto();
	
	// Selects the file set in `montaNomeArquivos` (1 to 6, anything else throws there), and
	// `executa` sends the value 4 to the Banese flow. Only the two-argument constructor sets it,
	// so `executa` needs that constructor.
	private int gerenciador;
	private BigDecimal valor;
	// Holds the result of the most recent transaction. Each transaction method replaces it on
	// entry, and callers read it afterwards through `getComprovanteTef`.
	private ComprovanteTef comprovanteTef;
	// `arquivoStatus`, `arquivoResposta`, `arquivoTemp` and `arquivoSolicitacao` are reassigned by
	// every `montaNomeArquivos` call, so they always refer to the last manager passed there.
	private File arquivoStatus;
	private File arquivoResposta;
	// Reopened with `new INIFile("")` before each control-file pass, so values written by another
	// method or another object are picked up.
	private INIFile iniFile;
	// Extra request lines written after the fixed fields in insertion order. Putting an existing
	// id again replaces its value but keeps its original position.
	private LinkedHashMap<String, String> parametros;
	private File arquivoTemp;
	private File arquivoSolicitacao;
	// Only assigned for manager 4. It keeps a copy of the last approved Banese response so
	// `tipoTransacao` 10 can rebuild that receipt.
	private File arquivoCopia;

	public TefDiscadoAcao(){
		parametros = new LinkedHashMap<String, String>();
	}
	
	public void adicionaParametro(String id, String conteudo){
		this.parametros.put(id, conteudo);
	}
	
	// `valor` is written to the request only when it is greater than zero, so zero or negative
	// amounts send no amount lines.
	public TefDiscadoAcao(int gerenciador, BigDecimal valor){
		this.gerenciador = gerenciador;
		this.valor = valor;
		this.parametros = new LinkedHashMap<String, String>();
	}
	
	// Prepares the menu and message panel on the calling thread, then runs the transaction on a
	// `SwingWorker` background thread. This matters because the file polling can block for up to
	// 999 seconds per wait.
	@Override
	public void executa() {
		getPC().getLog().escreve("", EnvioCouponMercafacil.IIiIiiiIIIII(""));
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelEntradaSaida().habilitaMensagem("");
		SwingWorker<Object, Void> sw = new SwingWorker<Object, Void>(){

			@Override
			public Object doInBackground() throws UnicoMensagemUsuarioException {
				// The body returns on its first pass, so each `executa` call runs exactly one
				// transaction.
				while (true){
					int tipoTransacao = getPC().getTef().getTipoTransacao();
					switch (gerenciador) {
					case 4:
						executaTransacaoBanese(tipoTransacao, valor);
						break;
					default:
						executaTransacao(gerenciador, tipoTransacao, valor, 0);
						break;
					}
					return null;
				}
			}
			
			// Runs after the background work ends. `get()` rethrows any exception from
			// `doInBackground` as an `ExecutionException`, which is wrapped again in a
			// `UnicoException`.
			@Override
			protected void done() {
				try {
					get();
				} catch (ExecutionException | InterruptedException e) {
					throw new UnicoException(LeitorSenhaFactory.IIiIiiiIIIII(""), e);
				}
			}
		};
		sw.execute();
	}
	
	// Returns true only when the matching response carried an accepted status. Screen navigation
	// happens inside this method, so callers only use the return value and `comprovanteTef`.
	// `opcao` is stored with the control entry; `cancelaTransacoesConfirmadas` passes the index of
	// the entry it is cancelling.
	public boolean executaTransacao(int gerenciador, int tipoTransacao, BigDecimal valor, int opcao) throws UnicoMensagemUsuarioException{
		this.comprovanteTef = new ComprovanteTef(tipoTransacao);
		boolean sucesso = false;
		LinkedHashMap<String, String> mapaResposta = null;
		// Indexed by `tipoTransacao` and has nine entries, so only types 0 to 8 can reach the
		// write below without an `ArrayIndexOutOfBoundsException`.
		String[] tipos = {GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII(""), "", "", "",
				GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII(""),
				GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII("")};
		iniFile = new INIFile("");
		// The index of the last control entry, or null when the control file has none. It is
		// incremented below when a new entry is recorded.
		Integer controle = iniFile.getIntegerProperty(GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII(""));
		// For types 0 and 6, a flag set in the last entry's section makes the pending transaction
		// get confirmed first. The INI is then reloaded because `confirmaTransacao` saved changes
		// through its own instance.
		if ((tipoTransacao == 0 || tipoTransacao == 6) && controle != null &&
				iniFile.getBooleanProperty(Integer.toString(controle), GeraPdfValePresente.IIiIiiiIIIII(""))) {
			this.confirmaTransacao(true, false, false);
			iniFile = new INIFile("");
		}
		getPC().minimizaTela();
		// Probes the manager once with a 7-second wait. If it does not answer, the operator is
		// sent back to the screen matching the transaction type; type 6 is instead left as a
		// rejected receipt for the caller.
		if (!verificaTefDiscadoAtivo(gerenciador, false)){
			if (tipoTransacao == 0){
				getPC().executaAcao(new FinalizaAcao());
			} else if (tipoTransacao == 6){
				this.comprovanteTef.setAprovado(false);
				this.comprovanteTef.setMensagem(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			} else if (tipoTransacao == 1){
				getPC().executaAcao(new OutrasFuncoesAcao());
			} else if (tipoTransacao == 8){
				getPC().executaAcao(new StandbyAcao());
			}
			getPC().restauraTela();
			return false;
		}
		// Deletes leftover temp, request, status and response files, so a file from an earlier
		// exchange cannot be read as the answer to this one.
		montaNomeArquivos(gerenciador, true);
		try (FileWriter fw = new FileWriter(arquivoTemp, true)){
			// Each request gets a fresh persisted number. The manager echoes it in the status and
			// response files, which is how stale files are told apart below.
			int idNumerico = geraSequencia();
			fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + tipos[tipoTransacao] + Util.newLine());
			fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + idNumerico + Util.newLine());
			// Adiciona se tem valor
			if (valor.compareTo(BigDecimal.ZERO)>0){
				fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + Util.removeChar(Util.formataNumero(valor, EnvioCouponMercafacil.IIiIiiiIIIII(""), 0), ',') + Util.newLine());
				fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + Util.newLine());
			}
			// Adiciona dados do cheque caso seja cheque
			if (tipoTransacao == 6){
				// For cheques, an 11-digit document selects one key line and any other length
				// selects another. Both are followed by the digits-only document, then the bank,
				// branch, account and cheque number from the payment buffer.
				Cliente cli = operacaoContexto.getClienteIdentificado();
				if (cli != null && !Util.stringNullOrEmpty(cli.getCpfCnpj())){
					String doc = Util.apenasNumeros(cli.getCpfCnpj());
					if (doc.length()==11){
						fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + Util.newLine());
					} else {
						fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + Util.newLine());
					}
					fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + doc + Util.newLine());
				}
				fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + operacaoContexto.getBufferPagamento().getBanco() + Util.newLine());
				fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + operacaoContexto.getBufferPagamento().getAgencia() + Util.newLine());
				fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + operacaoContexto.getBufferPagamento().getConta() + Util.newLine());
				fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + operacaoContexto.getBufferPagamento().getDocumento() + Util.newLine());
			}
			// Caller-supplied fields follow the fixed ones. Each is written as key, a fixed
			// separator and value on its own line.
			for (Map.Entry<String, String> campo : parametros.entrySet()){
				fw.write(campo.getKey() + GeraPdfValePresente.IIiIiiiIIIII("") + campo.getValue() + Util.newLine());
			}
			
			
			// insere produto do petrocard
			gravarProdutoPetroCard(tipoTransacao, fw);
			
			
			// Only manager 1 receives the three identification lines from `DadosPafEcf`, and only
			// for types 0, 1, 6 and 7.
			if (gerenciador == 1 && (tipoTransacao == 1 ||
					tipoTransacao == 0 || tipoTransacao == 7 ||
					tipoTransacao == 6)){
				fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + DadosPafEcf.NOME_SISTEMA + GeraPdfValePresente.IIiIiiiIIIII("") + DadosPafEcf.VERSAO + Util.newLine());
				fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + Util.newLine());
				fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + DadosPafEcf.RAZAO_SOCIAL_DESENVOLVEDOR + Util.newLine());
			}
			fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + Util.newLine());
			fw.flush();
			// The writer is closed before the rename so the manager never sees a partly written
			// request. The second close by try-with-resources has no further effect.
			fw.close();
			Util.renomearArquivo(arquivoTemp, arquivoSolicitacao);
			boolean retornoOK = false;
			// Each wait restarts the 8-second limit. A status whose id field differs from
			// `idNumerico` is deleted and the wait resumes. The loop ends on a match or when no
			// status file appears within 8 seconds.
			while (!retornoOK && aguardaArquivo(arquivoStatus, 8)){
				mapaResposta = getCamposArquivoResposta(arquivoStatus);
				int codRetorno = Util.string2int(mapaResposta.get(GeraPdfValePresente.IIiIiiiIIIII("")));
				if (codRetorno == idNumerico){
					retornoOK = true;
				} else {
					Util.excluirArquivo(arquivoStatus);
				}
			}
			if (retornoOK){
				boolean transacaoExecutada = false;
				// Same id-matching rule as the status loop, but with a 999-second limit per wait,
				// since the response arrives only after the customer finishes at the terminal.
				while (!transacaoExecutada && aguardaArquivo(arquivoResposta, 999)){
					mapaResposta = getCamposArquivoResposta(arquivoResposta);
					int nsu = Util.string2int(mapaResposta.get(EnvioCouponMercafacil.IIiIiiiIIIII("")));
					if (nsu == idNumerico){
						transacaoExecutada = true;
					} else {
						Util.excluirArquivo(arquivoResposta);
					}
					if (transacaoExecutada){
						String sStatus = mapaResposta.get(GeraPdfValePresente.IIiIiiiIIIII(""));
						if (tipoTransacao == 6 && sStatus.equals(EnvioCouponMercafacil.IIiIiiiIIIII(""))){
							sStatus = "";
						}
						String sMensagem = mapaResposta.get(GeraPdfValePresente.IIiIiiiIIIII(""));
						if (sMensagem == null) {
							sMensagem = "";
						}
						if (sStatus.equals("") || sStatus.equals("")){
							sucesso = true;
							// When the response carries receipt lines, the next control index is
							// used (1 if none existed). The whole response is saved there as a
							// pending entry and a full receipt replaces the placeholder. Troco and
							// desconto are parsed from the response; desconto reuses the `valor`
							// parameter as a holder.
							if (existeComprovanteTef(mapaResposta)) {
								controle = controle == null ? 1 : controle + 1;
								geraArquivoControle(controle, mapaResposta, gerenciador, opcao);
								this.comprovanteTef = getComprovanteTef(mapaResposta, tipoTransacao);
								comprovanteTef.setTroco(Util.string2BigDecimal(mapaResposta.get(EnvioCouponMercafacil.IIiIiiiIIIII("")), 12, 2));
								valor = Util.string2BigDecimal(mapaResposta.get(GeraPdfValePresente.IIiIiiiIIIII("")),12, 2);
								comprovanteTef.setDesconto(valor);
							} else {
								this.comprovanteTef.setAprovado(true);
								this.comprovanteTef.setMensagem(sMensagem);						
							}
						} else {
							this.comprovanteTef.setMensagem(sMensagem);
						}
					} else {
						// A mismatched response sets this message, but a later matching response
						// in the same loop overwrites it. The message only survives when the wait
						// times out.
						this.comprovanteTef.setMensagem(EnvioCouponMercafacil.IIiIiiiIIIII(""));
					}
				}
			} else {
				this.comprovanteTef.setMensagem(GeraPdfValePresente.IIiIiiiIIIII(""));
			}
		} catch (IOException e) {
			this.comprovanteTef.setMensagem(EnvioCouponMercafacil.IIiIiiiIIIII(""));
		}
		getPC().restauraTela();
		setaPainelInfo("");
		// When approved with receipt lines: type 0 hands the NSU and receipt to the payment buffer
		// and moves to the next finalization step. Type 6 only tags the receipt. Types 1 and 8
		// print at once, close the pending transaction with the print result, and delete the
		// control file.
		if (this.comprovanteTef.isAprovado()){
			if (this.comprovanteTef.getNumeroLinhasComprovante()>0){
				getPC().getPainelEntradaSaida().habilitaMensagem(this.comprovanteTef.getMensagem());
				setaPainelInfo(this.comprovanteTef.getMensagem());
				if (tipoTransacao == 0){
					operacaoContexto.getBufferPagamento().setDocumento(comprovanteTef.getNsuHost());
					operacaoContexto.getBufferPagamento().setComprovanteTef(this.comprovanteTef);
					// Payment form 5 also needs the current-account id from the TEF settings
					// before finalization.
					if (comprovanteTef.getFormaPagamento() == 5){
						operacaoContexto.getBufferPagamento().setIdContaCorrente(getPC().getTef().getIdContaCorrente());
					}
					getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(operacaoContexto));
				} else if (tipoTransacao == 6) {
					comprovanteTef.setTipoTransacao(tipoTransacao);
				} else if (tipoTransacao == 1){
					boolean impressoComprovante = getPC().getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, comprovanteTef.getComprovante(), null);
					getPC().getTef().finalizaTransacaoPendente(impressoComprovante, true);
					apagaArquivoControle();
					getPC().executaAcao(new OutrasFuncoesAcao());
				} else if (tipoTransacao == 8) {
					boolean impressoComprovante = getPC().getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, comprovanteTef.getComprovante(), null);
					getPC().getTef().finalizaTransacaoPendente(impressoComprovante, true);
					apagaArquivoControle();
					getPC().executaAcao(new StandbyAcao());
				}
			} else {
				// Approved but without receipt lines: the exchange files are cleared and the
				// message is shown. For a cheque on manager 2, the response is recorded as control
				// entry 1 and confirmed straight away.
				montaNomeArquivos(gerenciador, true);
				getPC().exibeMensagem(GeraPdfValePresente.IIiIiiiIIIII(""), comprovanteTef.getMensagem());
				if (tipoTransacao == 1){
					getPC().executaAcao(new OutrasFuncoesAcao());
				} else if (tipoTransacao == 8) {
					getPC().executaAcao(new StandbyAcao());
				} else if (tipoTransacao == 6 && gerenciador == 2) {	
					geraArquivoControle(1, mapaResposta, gerenciador, opcao);
					this.confirmaTransacao(true, true, false);
				}
			}
		} else {
			// Not approved: files are cleared, a default message fills a null one, and the
			// operator returns to the screen for the type. Type 6 navigates nowhere, leaving that
			// to the caller.
			montaNomeArquivos(gerenciador, true);
			if (comprovanteTef.getMensagem() == null) {
				this.comprovanteTef.setMensagem(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			}
			getPC().exibeMensagem(GeraPdfValePresente.IIiIiiiIIIII(""), comprovanteTef.getMensagem());
			if (tipoTransacao == 0){
				getPC().executaAcao(new FinalizaAcao());
			} else if (tipoTransacao == 1){
				getPC().executaAcao(new OutrasFuncoesAcao());
			} else if (tipoTransacao == 8) {
				getPC().executaAcao(new StandbyAcao());
			}
		}
		return sucesso;
	}

	// Adds four line-count fields of the response and reports whether any receipt lines exist. For
	// example, counts 0, 0, 12 and 0 sum to 12, so it returns true.
	private boolean existeComprovanteTef(Map<String, String> resposta) {
		int conta = 0;
		conta = Util.string2int(resposta.get(EnvioCouponMercafacil.IIiIiiiIIIII("")));
		conta += Util.string2int(resposta.get(GeraPdfValePresente.IIiIiiiIIIII("")));
		conta += Util.string2int(resposta.get(EnvioCouponMercafacil.IIiIiiiIIIII("")));
		conta += Util.string2int(resposta.get(GeraPdfValePresente.IIiIiiiIIIII("")));
		if (conta>0){
			return true;
		}
		return false;
	}

	// The info panel can be absent, so every message update goes through this null check.
	private void setaPainelInfo(String mensagem) {
		if (getPC().getPainelInfo() !=null){
			getPC().getPainelInfo().setaMensagem(mensagem);
		}
	}

	// Banese variant. Type 1 is handed to `TefDiscadoBaneseAcao`, and type 10 rebuilds the last
	// receipt from the saved copy without contacting the manager. Other types send a single header
	// line and read a fixed-width response.
	public boolean executaTransacaoBanese(int tipoTransacao, BigDecimal valor) throws UnicoMensagemUsuarioException{
		if (tipoTransacao == 1){
			getPC().executaAcao(new TefDiscadoBaneseAcao());
			return true;
		}
		// Manager 4 is the only case that also sets `arquivoCopia`, which the type-10 branch
		// needs.
		montaNomeArquivos(4, true);
		this.comprovanteTef = new ComprovanteTef(tipoTransacao);
		boolean sucesso = false;
		if (tipoTransacao == 10){
			if (arquivoCopia.exists()){
				montaComprovanteBanese(getArquivoRespostaBanese(arquivoCopia));
			} else {
				this.comprovanteTef.setMensagem(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			}
		} else {
			getPC().minimizaTela();
			try (FileWriter fw = new FileWriter(arquivoTemp, true)){
				String cabec = "";
				if (tipoTransacao == 0){
					// The amount is formatted, its comma removed and left-padded with zeros to 12
					// digits after the header. Types other than 0, 7 and 9 send an empty header.
					cabec = GeraPdfValePresente.IIiIiiiIIIII("") + Util.zeroEsquerda(Util.removeChar(Util.formataNumero(valor, EnvioCouponMercafacil.IIiIiiiIIIII(""), 0), ','), 12);
				} else if (tipoTransacao == 7){
					cabec = GeraPdfValePresente.IIiIiiiIIIII("");
				} else if (tipoTransacao == 9){
					cabec = EnvioCouponMercafacil.IIiIiiiIIIII("");
				}
				fw.write(cabec + Util.newLine());
				boolean retornoOK = false;
				fw.flush();
				fw.close();
				Util.renomearArquivo(arquivoTemp, arquivoSolicitacao);
				// Unlike the other flow there is no id check here: any status file within 30
				// seconds counts as readiness, and it is then deleted.
				while (!retornoOK && aguardaArquivo(arquivoStatus, 30)){
					// Se apareceu o status já entendo que o gerenciador está OK para transacao
					retornoOK = true;
				}
				Util.excluirArquivo(arquivoStatus);
				if (retornoOK){
					boolean transacaoExecutada = false;
					// The first response file ends the wait, so the loop body runs at most once.
					while (!transacaoExecutada && aguardaArquivo(arquivoResposta, 999)){
						transacaoExecutada = true;
						if (transacaoExecutada){
							String resposta = getArquivoRespostaBanese(arquivoResposta);
							// The status occupies characters 18 and 19 of the joined response, so
							// a response shorter than 20 characters throws here.
							String campoStatus = resposta.substring(18, 20);
							if (campoStatus.equals("")){
								// The response is kept as `arquivoCopia` for type-10 reprints. If
								// the copy fails, the transaction is not marked successful even
								// though the manager approved it.
								if (Util.copyFile(arquivoResposta, arquivoCopia)){
									 // Transacao executada com sucesso... Monta a lista de comprovantes
									 sucesso=true;
									 montaComprovanteBanese(resposta);
									 // Envia o arquivo de confirmacao da transacao
									 if (tipoTransacao == 0 || tipoTransacao == 7){
										 try (FileWriter fw1 = new FileWriter(arquivoTemp, true)){
											 fw1.write(GeraPdfValePresente.IIiIiiiIIIII("") + Util.newLine());
											 fw1.flush();
											 fw1.close();
											 Util.renomearArquivo(arquivoTemp, arquivoSolicitacao);
											 Util.espera(2000);
											 Util.excluirArquivo(arquivoResposta);
										 }
									 }
									 Util.espera(1000);
									 Util.excluirArquivo(arquivoStatus);
								} else {
									this.comprovanteTef.setMensagem(EnvioCouponMercafacil.IIiIiiiIIIII(""));
								}
							} else {
								this.comprovanteTef.setAprovado(false);
								// On rejection the operator text starts at character 24, the same
								// offset where receipt lines begin on approval.
								this.comprovanteTef.setMensagem(resposta.substring(24));
								Util.espera(2000);
								Util.excluirArquivo(arquivoResposta);
								Util.espera(2000);
							}
						} else {
							this.comprovanteTef.setMensagem(GeraPdfValePresente.IIiIiiiIIIII(""));
						}
					}
				} else {
					this.comprovanteTef.setMensagem(EnvioCouponMercafacil.IIiIiiiIIIII(""));
				}
			} catch (IOException e) {
				this.comprovanteTef.setMensagem(GeraPdfValePresente.IIiIiiiIIIII(""));
			}
			getPC().restauraTela();
		}
		setaPainelInfo("");
		// Approved sales go to finalization. Every other approved type prints both the full and
		// the reduced receipt and returns to the other-functions screen.
		if (this.comprovanteTef.isAprovado()){
			getPC().getPainelEntradaSaida().habilitaMensagem(this.comprovanteTef.getMensagem());
			setaPainelInfo(this.comprovanteTef.getMensagem());
			if (tipoTransacao == 0){
				operacaoContexto.getBufferPagamento().setDocumento(comprovanteTef.getNsuHost());
				operacaoContexto.getBufferPagamento().setComprovanteTef(this.comprovanteTef);
				if (comprovanteTef.getFormaPagamento() == 5){
					operacaoContexto.getBufferPagamento().setIdContaCorrente(getPC().getTef().getIdContaCorrente());
				}
				getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(operacaoContexto));
			} else {
				getPC().getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, comprovanteTef.getComprovante(), comprovanteTef.getComprovanteReduzido());
				getPC().executaAcao(new OutrasFuncoesAcao());
			}
		} else {
			getPC().exibeMensagem(EnvioCouponMercafacil.IIiIiiiIIIII(""), comprovanteTef.getMensagem());
			if (tipoTransacao == 0){
				getPC().executaAcao(new FinalizaAcao());
			} else {
				getPC().executaAcao(new OutrasFuncoesAcao());
			}
		}
		
		return sucesso;
	}

	private void montaComprovanteBanese(String resposta) {
		List<String> vias = new ArrayList<String>();
		for (int i=24; i<resposta.length(); i+=40){
			vias.add(resposta.substring(i, i+40));
		}
		// Monta a lista de comprovantes com duas vias
		List<String> linhas = new ArrayList<String>();
		linhas.addAll(vias);
		linhas.add("");
		linhas.addAll(vias);
		this.comprovanteTef.setComprovante(linhas);
		this.comprovanteTef.setMensagem(GeraPdfValePresente.IIiIiiiIIIII(""));
		this.comprovanteTef.setAprovado(true);
		this.comprovanteTef.setNomerede(EnvioCouponMercafacil.IIiIiiiIIIII(""));
		this.comprovanteTef.setRede(GeraPdfValePresente.IIiIiiiIIIII(""));
		this.comprovanteTef.setFormaPagamento(3);
		// The fiscal printer's COO stands in for the NSU so the payment buffer gets a unique
		// document number.
		this.comprovanteTef.setNsuHost(Integer.toString(getPC().getImpressoraFiscal().getCOO(0))); // Utiliza o COO como identificador unico
	}

	// Called once a pending transaction has been printed and closed, and at the end of the
	// cancellation pass.
	private void apagaArquivoControle() {
		Util.excluirArquivo("");
	}

	// Stores the index in a general section, then writes one numbered key per response entry in
	// that index's section. For example, a 3-entry response gives keys 1, 2 and 3 with a count of
	// 3. It then writes the manager, three flags (true, false, false) and `opcao`.
	// `getCamposArquivoINI` reads these back as a 7-character code with the value from character
	// 10, so key plus separator must span ten characters.
	private void geraArquivoControle(Integer controle, LinkedHashMap<String, String> mapaResposta, int gerenciador, int opcao) {
		iniFile.setIntegerProperty(EnvioCouponMercafacil.IIiIiiiIIIII(""), GeraPdfValePresente.IIiIiiiIIIII(""), controle, null);
		int nLinhas=0;
		for (Map.Entry<String, String> e : mapaResposta.entrySet()){
			iniFile.setStringProperty(Integer.toString(controle), Integer.toString(++nLinhas), e.getKey() + EnvioCouponMercafacil.IIiIiiiIIIII("") + e.getValue(), null);
		}
		iniFile.setIntegerProperty(Integer.toString(controle), GeraPdfValePresente.IIiIiiiIIIII(""), gerenciador, null);
		iniFile.setIntegerProperty(Integer.toString(controle), EnvioCouponMercafacil.IIiIiiiIIIII(""), nLinhas, null);
		iniFile.setBooleanProperty(Integer.toString(controle), GeraPdfValePresente.IIiIiiiIIIII(""), true, null);
		iniFile.setBooleanProperty(Integer.toString(controle), EnvioCouponMercafacil.IIiIiiiIIIII(""), false, null);
		iniFile.setBooleanProperty(Integer.toString(controle), GeraPdfValePresente.IIiIiiiIIIII(""), false, null);
		iniFile.setIntegerProperty(Integer.toString(controle), EnvioCouponMercafacil.IIiIiiiIIIII(""), opcao, null);
		iniFile.save();
	}

	// Sends a three-line probe and treats any status file within 7 seconds as proof the manager is
	// running. With `aguarda` true it repeats the probe, showing a message each time, until the
	// manager answers. With false it gives up after one try.
	private boolean verificaTefDiscadoAtivo(int gerenciador, boolean aguarda) {
		int idNumerico = geraSequencia();
		boolean ativo = false;
		boolean continuar = true;
		// Indexed by manager number 0 to 6 to name the manager in the retry message.
		String[] tipos = new String[]{"", GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII(""),
				GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII(""),
				GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII("")};
		try {
			while (continuar){
				// Each retry clears the exchange files again but reuses the same `idNumerico`, so
				// only one sequence number is spent per check.
				montaNomeArquivos(gerenciador, true);
				FileWriter fw = new FileWriter(arquivoTemp, true);
				fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + Util.newLine());
				fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + idNumerico + Util.newLine());
				fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + Util.newLine());
				fw.flush();
				fw.close();
				Util.renomearArquivo(arquivoTemp, arquivoSolicitacao);
				if (aguardaArquivo(arquivoStatus, 7)){
					continuar=false;
					ativo=true;
				} else {
					getPC().exibeMensagem(EnvioCouponMercafacil.IIiIiiiIIIII(""), GeraPdfValePresente.IIiIiiiIIIII("") + tipos[gerenciador] + EnvioCouponMercafacil.IIiIiiiIIIII(""));
				}
				if (!aguarda){
					continuar=false;
				}
			}
		} catch (IOException e) {
			throw new UnicoException(GeraPdfValePresente.IIiIiiiIIIII(""), e);
		}
		return ativo;
	}

	// If the last control entry is flagged pending, this waits indefinitely for its manager and
	// sends a confirm or undo request. The request carries three fields from the stored response.
	// When a status arrives within 8 seconds the entry's flags are updated and saved. With no
	// pending entry it succeeds at once. `cancelaNaoConfirmadas` with `confirmada` false then
	// cancels the earlier recorded transactions.
	public boolean confirmaTransacao(boolean confirmada, boolean exibeMensagem, boolean cancelaNaoConfirmadas) {
		boolean sucesso = false;
		iniFile = new INIFile("");
		try {
			// The index is unboxed to `int`, so a control file without it throws a
			// `NullPointerException`. The catch below logs that and returns false.
			int controle = iniFile.getIntegerProperty(EnvioCouponMercafacil.IIiIiiiIIIII(""), GeraPdfValePresente.IIiIiiiIIIII(""));
			if (iniFile.getBooleanProperty(Integer.toString(controle), EnvioCouponMercafacil.IIiIiiiIIIII(""))){
				LinkedHashMap<String, String> camposArquivoIni = getCamposArquivoINI(iniFile, controle);
				int gerenciador = iniFile.getIntegerProperty(Integer.toString(controle), GeraPdfValePresente.IIiIiiiIIIII(""));
				verificaTefDiscadoAtivo(gerenciador, true);
				montaNomeArquivos(gerenciador, true);
				try (FileWriter fw = new FileWriter(arquivoTemp, true)){
					fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + (confirmada ? GeraPdfValePresente.IIiIiiiIIIII(""): EnvioCouponMercafacil.IIiIiiiIIIII("")) + Util.newLine());
					int id = geraSequencia();
					fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + id + Util.newLine());
					String autorizacao = camposArquivoIni.get(EnvioCouponMercafacil.IIiIiiiIIIII(""));
					fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + (autorizacao == null ? "" : autorizacao) + Util.newLine());
					String doc = camposArquivoIni.get(EnvioCouponMercafacil.IIiIiiiIIIII(""));
					fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + (doc == null ? "" : doc) + Util.newLine());
					String nsu = camposArquivoIni.get(EnvioCouponMercafacil.IIiIiiiIIIII(""));
					fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + (nsu == null ? "" : nsu) + Util.newLine());
					fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + Util.newLine());
					fw.flush();
					fw.close();
					Util.renomearArquivo(arquivoTemp, arquivoSolicitacao);
					if (aguardaArquivo(arquivoStatus, 8)){
						// Atualiza no arquivo de controle a situacao da transacao
						iniFile.setBooleanProperty(Integer.toString(controle), GeraPdfValePresente.IIiIiiiIIIII(""), false, null);
						iniFile.setBooleanProperty(Integer.toString(controle), EnvioCouponMercafacil.IIiIiiiIIIII(""), confirmada, null);
						// For one particular stored situation, when the result is an undo, the
						// entry holds a second index whose section also gets a flag cleared.
						if (camposArquivoIni.get(GeraPdfValePresente.IIiIiiiIIIII("")).equals(EnvioCouponMercafacil.IIiIiiiIIIII("")) && !confirmada){
							controle = iniFile.getIntegerProperty(Integer.toString(controle), GeraPdfValePresente.IIiIiiiIIIII(""));
							iniFile.setBooleanProperty(Integer.toString(controle), EnvioCouponMercafacil.IIiIiiiIIIII(""), false, null);
						}
						iniFile.save();
						montaNomeArquivos(gerenciador, true);
						sucesso=true;
					} else {
						getPC().exibeMensagem(GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII(""));
					}
				} catch (IOException e) {
					throw new UnicoException(GeraPdfValePresente.IIiIiiiIIIII(""), e);
				}
				// Builds a notice for undone transactions from whichever of card, network and
				// amount the stored response contains. The amount is added only when it is above
				// zero.
				if (sucesso && exibeMensagem && !confirmada){
					String mensagem = EnvioCouponMercafacil.IIiIiiiIIIII("");
					String sCartao, sRede;
					if ((sCartao = camposArquivoIni.get(GeraPdfValePresente.IIiIiiiIIIII(""))) !=null){
						mensagem += EnvioCouponMercafacil.IIiIiiiIIIII("") + sCartao + "\r\n";
					}
					if ((sRede = camposArquivoIni.get(GeraPdfValePresente.IIiIiiiIIIII(""))) !=null){
						mensagem += EnvioCouponMercafacil.IIiIiiiIIIII("") + sRede + "\r\n";
					}
					BigDecimal valor;
					if ((valor = Util.string2BigDecimal(camposArquivoIni.get(GeraPdfValePresente.IIiIiiiIIIII("")), 10, 2)).compareTo(BigDecimal.ZERO)>0){
						mensagem += EnvioCouponMercafacil.IIiIiiiIIIII("") + Util.formataNumero(valor, GeraPdfValePresente.IIiIiiiIIIII(""), 0);
					}
					getPC().exibeMensagem(EnvioCouponMercafacil.IIiIiiiIIIII(""), mensagem);
				}
			} else {
				sucesso=true;
			}
			if (sucesso && !confirmada && cancelaNaoConfirmadas){
				sucesso = cancelaTransacoesConfirmadas();
			}
		} catch (Throwable e) {
			getPC().getLog().escreveErro("", e);
			Util.excluirArquivo("");
		}
		return sucesso;
	}

	// Walks control entries 1 to the stored count. Each entry whose situation and flag pattern
	// match is cancelled through a full type-7 `executaTransacao`, using four stored fields as
	// request parameters. That is repeated until the cancellation is approved and its receipt
	// printed. The control file is deleted at the end even if printing failed.
	private boolean cancelaTransacoesConfirmadas() throws UnicoMensagemUsuarioException {
		boolean sucesso;
		int linhas = iniFile.getIntegerProperty(GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII(""));
		sucesso = true;
		for (int i=1; i<=linhas; i++){
			LinkedHashMap<String, String> camposArquivoIni = getCamposArquivoINI(iniFile, i);
			String situacao = camposArquivoIni.get(GeraPdfValePresente.IIiIiiiIIIII(""));
			if ((situacao.equals(EnvioCouponMercafacil.IIiIiiiIIIII("")) || situacao.equals(GeraPdfValePresente.IIiIiiiIIIII("")))
					&& !iniFile.getBooleanProperty(Integer.toString(i), EnvioCouponMercafacil.IIiIiiiIIIII(""))
					&& iniFile.getBooleanProperty(Integer.toString(i), GeraPdfValePresente.IIiIiiiIIIII(""))
					&& !iniFile.getBooleanProperty(Integer.toString(i), EnvioCouponMercafacil.IIiIiiiIIIII(""))){
				int gerenciador = iniFile.getIntegerProperty(Integer.toString(i), GeraPdfValePresente.IIiIiiiIIIII(""));
				// The field is replaced rather than cleared, so parameters from a previous entry
				// never leak into this cancellation request.
				parametros = new LinkedHashMap<String, String>();
				BigDecimal valor = Util.string2BigDecimal(camposArquivoIni.get(EnvioCouponMercafacil.IIiIiiiIIIII("")), 10, 2);
				adicionaParametro(GeraPdfValePresente.IIiIiiiIIIII(""), camposArquivoIni.get(EnvioCouponMercafacil.IIiIiiiIIIII("")));
				adicionaParametro(GeraPdfValePresente.IIiIiiiIIIII(""), camposArquivoIni.get(EnvioCouponMercafacil.IIiIiiiIIIII("")));
				adicionaParametro(GeraPdfValePresente.IIiIiiiIIIII(""), camposArquivoIni.get(EnvioCouponMercafacil.IIiIiiiIIIII("")));
				adicionaParametro(GeraPdfValePresente.IIiIiiiIIIII(""), camposArquivoIni.get(EnvioCouponMercafacil.IIiIiiiIIIII("")));
				boolean continuar=true;
				while (continuar){
					if (executaTransacao(gerenciador, 7, valor, i) && comprovanteTef.isAprovado()){
						// The type-7 call records its own control entry, so the printable receipt
						// comes from the index now stored in the general section, not from entry
						// `i`.
						montaComprovanteCancelamentoParaImpressao(iniFile, iniFile.getIntegerProperty(GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII("")));
						sucesso = getPC().getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, comprovanteTef.getComprovante(), comprovanteTef.getComprovanteReduzido());
						confirmaTransacao(sucesso, true, false);
						if (sucesso){
							iniFile.setBooleanProperty(Integer.toString(i), GeraPdfValePresente.IIiIiiiIIIII(""), true, null);
							iniFile.save();
							continuar=false;
						}
					}
				}
			}
		}
		apagaArquivoControle();
		return sucesso;
	}

	// Starts from an empty type-7 receipt and fills it from the stored entry only when the
	// situation and one of two flags match. Otherwise the caller prints an empty receipt.
	private void montaComprovanteCancelamentoParaImpressao(INIFile iniFile, int linha) {
		this.comprovanteTef = new ComprovanteTef(7);
		LinkedHashMap<String, String> dados = getCamposArquivoINI(iniFile, linha);
		String situacao = dados.get(EnvioCouponMercafacil.IIiIiiiIIIII(""));		
		if (situacao.equals(GeraPdfValePresente.IIiIiiiIIIII("")) && (iniFile.getBooleanProperty(Integer.toString(linha), EnvioCouponMercafacil.IIiIiiiIIIII("")) ||
				iniFile.getBooleanProperty(Integer.toString(linha), GeraPdfValePresente.IIiIiiiIIIII("")))){
			comprovanteTef = getComprovanteTef(dados, 7);
		}
	}

	// Each line of at least 10 characters yields a 7-character code and the text from index 10.
	// For example, a 13-character line gives a 7-character key and a 3-character value. Characters
	// 7 to 9 are skipped and shorter lines are ignored. A repeated code keeps its first position
	// but takes the last value.
	private LinkedHashMap<String, String> getCamposArquivoResposta(File arquivo) {
		LinkedHashMap<String, String> resposta = new LinkedHashMap<String, String>();
		try (BufferedReader br = new BufferedReader(new FileReader(arquivo))){
			for (String linha; (linha = br.readLine()) != null;){
				if (linha.length()<10){
					continue;
				}
				String cod = linha.substring(0, 7);
				String conteudo = linha.substring(10, linha.length());
    			resposta.put(cod, conteudo);
			}
			br.close();
		} catch (IOException e) {
			throw new UnicoException(EnvioCouponMercafacil.IIiIiiiIIIII(""), e);
		}
		return resposta;
	}
	
	// Lines are joined with no separator, so the Banese fixed offsets (status at 18, text at 24,
	// 40-character receipt lines) count across the removed line breaks.
	private String getArquivoRespostaBanese(File arquivo){
		String txtArquivo;
		try (BufferedReader br = new BufferedReader(new FileReader(arquivo))){
			StringBuilder sb = new StringBuilder();
			for (String linha; (linha = br.readLine()) != null;){
				sb.append(linha);
			}
			txtArquivo = sb.toString();
		} catch (IOException e) {
			throw new UnicoException(GeraPdfValePresente.IIiIiiiIIIII(""), e);
		}
		return txtArquivo;
	}

	private LinkedHashMap<String, String> getCamposArquivoINI(INIFile iniFile, int linha) {
		LinkedHashMap<String, String> resposta = new LinkedHashMap<String, String>();
		int nLinhas = iniFile.getIntegerProperty(Integer.toString(linha), EnvioCouponMercafacil.IIiIiiiIIIII(""));
		for (int i=0; i<nLinhas; i++){
			String linhaTeste = iniFile.getStringProperty(Integer.toString(linha), Integer.toString(i+1));
			String cod = linhaTeste.substring(0, 7);
			String conteudo = "";
			if (linhaTeste.length()>9){
				conteudo = linhaTeste.substring(10, linhaTeste.length());
			}
			resposta.put(cod, conteudo);
		}
		return resposta;
	}

	// Reads the stored counter, adds one and persists it, so ids stay distinct across requests and
	// restarts. For example, a stored 41 returns and stores 42. With no control record, or when
	// the update fails (which raises a fatal error), it returns 0.
	private int geraSequencia() {
		int idNumerico=0;
		try {
			Controle controle;
			if ((controle = ControleRN.getInstance().buscar()) !=null){
				idNumerico = controle.getContadorTefDiscado() +1;
				controle.setContadorTefDiscado(idNumerico);
				ControleRN.getInstance().alterar(controle, getPC().getSessao());
			}
		} catch (UnicoMensagemUsuarioException e) {
			getPC().erroFatal(GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII(""), e);
		}
		return idNumerico;
	}
	
	// Reports whether the install directory for the manager number exists; unknown numbers use a
	// default path. In debug mode every manager counts as installed.
	public static boolean gerenciadorInstalado(int gerenciador){
		File arquivo = null;
		switch (gerenciador){
		case 1:
			arquivo = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			break;
		case 2:
			arquivo = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			break;
		case 3:
			arquivo = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			break;
		case 4:
			arquivo = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			break;
		case 5:
			arquivo = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			break;
		case 6:
			arquivo = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			break;
		default:
			arquivo = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			break;
		}
		if (Pdv.isDebug()) {
			return true;
		} else {
			return arquivo.isDirectory();
		}
	}

	// Looks for a leftover response file from managers 1, 2 and 3 in that order, without deleting
	// any. The first one found is stored as control entry 1 with that manager and `opcao` 1, and
	// any other entry 1 is overwritten.
	public boolean remontaIntPos001() {
		montaNomeArquivos(1, false);
		if (arquivoResposta.exists()){
			iniFile = new INIFile("");
			LinkedHashMap<String, String> mapaResposta = getCamposArquivoResposta(arquivoResposta);
			geraArquivoControle(1, mapaResposta, 1, 1);
			return true;
		}
		montaNomeArquivos(2, false);
		if (arquivoResposta.exists()){
			iniFile = new INIFile("");
			LinkedHashMap<String, String> mapaResposta = getCamposArquivoResposta(arquivoResposta);
			geraArquivoControle(1, mapaResposta, 2, 1);
			return true;
		}
		montaNomeArquivos(3, false);
		if (arquivoResposta.exists()){
			iniFile = new INIFile("");
			LinkedHashMap<String, String> mapaResposta = getCamposArquivoResposta(arquivoResposta);
			geraArquivoControle(1, mapaResposta, 3, 1);
			return true;
		}
		return false;
	}

	// All managers share one temp file but have their own request, status and response names. When
	// asked, the four exchange files are deleted; `arquivoCopia` never is, so a type-10 reprint
	// survives later transactions.
	private void montaNomeArquivos(int gerenciador, boolean apagaArquivos) {
		arquivoTemp = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
		switch (gerenciador) {
		case 1:
			arquivoSolicitacao = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			arquivoStatus = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			arquivoResposta = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			break;
		case 2:
			arquivoSolicitacao = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			arquivoStatus = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			arquivoResposta = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			break;
		case 3:
			arquivoSolicitacao = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			arquivoStatus = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			arquivoResposta = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			break;
		case 4:
			arquivoSolicitacao = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			arquivoStatus = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			arquivoResposta = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			arquivoCopia = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			break;
		case 5:
			arquivoSolicitacao = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			arquivoStatus = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			arquivoResposta = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			break;
		case 6:
			arquivoSolicitacao = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			arquivoStatus = new File(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			arquivoResposta = new File(GeraPdfValePresente.IIiIiiiIIIII(""));
			break;
		default:
			throw new UnicoException(EnvioCouponMercafacil.IIiIiiiIIIII(""), GeraPdfValePresente.IIiIiiiIIIII("")+gerenciador+EnvioCouponMercafacil.IIiIiiiIIIII(""));
		}
		
		if (apagaArquivos){
			Util.excluirArquivo(arquivoTemp);
			Util.excluirArquivo(arquivoSolicitacao);
			Util.excluirArquivo(arquivoStatus);
			Util.excluirArquivo(arquivoResposta);
		}
	}
	
	private int getNumeroLinhasComprovante(Map<String, String> resposta, String campo){
		return Util.string2int(resposta.get(campo));
	}
	
	// Grava o produto da operacao para o petrocard, quando existir
	private void gravarProdutoPetroCard(int tipoTransacao, FileWriter fw) {
		try {
			// Only manager 6 sales send product data. The query takes the first matching row for
			// the current operation, and nothing is written when no row matches.
			if (gerenciador != 6 || tipoTransacao != 0) {
				return;
			}
			
			USelect select = new USelect(GeraPdfValePresente.IIiIiiiIIIII(""));
			select.add(new ColunaSQL(EnvioCouponMercafacil.IIiIiiiIIIII("")));
			select.add(new ColunaSQL(GeraPdfValePresente.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII(""), GeraPdfValePresente.IIiIiiiIIIII("")));
			select.add(new Referencia(EnvioCouponMercafacil.IIiIiiiIIIII("")));
			select.add(new Referencia(GeraPdfValePresente.IIiIiiiIIIII("")));
			select.add(new Condicao(EnvioCouponMercafacil.IIiIiiiIIIII(""), Operador.IGUAL, operacaoContexto.getOperacao().getId()));
			select.add(new Condicao(GeraPdfValePresente.IIiIiiiIIIII(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
			select.add(new Condicao(EnvioCouponMercafacil.IIiIiiiIIIII(""), Operador.IS_NOT_NULL));
			select.add(new Condicao(GeraPdfValePresente.IIiIiiiIIIII(""), Operador.DIFERENTE, ""));
			select.setLimit(1);
			
			Sql sql = new Sql(select);
			sql.executaQuery();
			if(sql.next()) {
				String produto = sql.getString(EnvioCouponMercafacil.IIiIiiiIIIII(""));
				BigDecimal quantidadeBigDecimal = sql.getBigDecimal(GeraPdfValePresente.IIiIiiiIIIII(""));
				// The quantity is fixed at three decimals with `HALF_DOWN` before the replace. For
				// example, 12.5 becomes 12.500.
				String quantidade = quantidadeBigDecimal.setScale(3, BigDecimal.ROUND_HALF_DOWN).toString().replace(EnvioCouponMercafacil.IIiIiiiIIIII(""), "");
				fw.write(GeraPdfValePresente.IIiIiiiIIIII("") + produto);
				fw.write(Util.newLine());
				fw.write(EnvioCouponMercafacil.IIiIiiiIIIII("") + quantidade);
				fw.write(Util.newLine());
			}
			sql.close();
		} catch (IOException e) {
			throw new UnicoException(GeraPdfValePresente.IIiIiiiIIIII(""), e);
		} 
	}
	
	// Reads keys formed from `tipo` plus a 3-digit index (001 to `nLinhas`). It drops the first
	// and last character of each line and appends a fixed terminator, skipping missing or empty
	// lines.
	private String getLinhasComprovante(Map<String, String> dados, String tipo, int nLinhas){
		StringBuilder produto = new StringBuilder();
		for (int i=0; i<nLinhas; i++){
			String linha = dados.get(tipo+Util.zeroEsquerda(Integer.toString(i+1), 3));
			if (!Util.stringNullOrEmpty(linha)){
				produto.append(linha.substring(1, linha.length()-1)).append(EnvioCouponMercafacil.IIiIiiiIIIII(""));
			}
		}
		return produto.toString();
	}
	
	// Builds an approved receipt from a response map. A reduced receipt is used only for sales,
	// when the configuration value equals 1 and the reduced section has at least one non-blank
	// line. The payment form comes from the response code and may be overridden to 5 or 6 by
	// another field equal to 8. The payment date is looked up from the card administrator.
	private ComprovanteTef getComprovanteTef(LinkedHashMap<String, String> resposta, int tipoTransacao){
		ComprovanteTef ctef = new ComprovanteTef(0);
		ctef.setAprovado(true);
		boolean podeSerReduzido = getPC().getConfiguracao().getInt(GeraPdfValePresente.IIiIiiiIIIII(""))==1;
		int nLinhas = getNumeroLinhasComprovante(resposta, EnvioCouponMercafacil.IIiIiiiIIIII(""));
		String comprovante = getLinhasComprovante(resposta, GeraPdfValePresente.IIiIiiiIIIII(""), nLinhas);
		int nTefLinhas = 0;
		// Any one of these conditions selects the full-receipt path: no reduced lines, all reduced
		// lines blank, a non-sale type, or the reduced receipt disabled in configuration.
		if (((nTefLinhas = getNumeroLinhasComprovante(resposta, EnvioCouponMercafacil.IIiIiiiIIIII(""))) <= 0 || comprovanteEmBranco(resposta, nTefLinhas, GeraPdfValePresente.IIiIiiiIIIII(""))) || tipoTransacao != 0 || !podeSerReduzido){
			int linhas;
			if ((linhas = getNumeroLinhasComprovante(resposta, GeraPdfValePresente.IIiIiiiIIIII(""))) > 0){
				ctef.setComprovante(getLinhasComprovante(resposta, EnvioCouponMercafacil.IIiIiiiIIIII(""), linhas));
			} else {
				ctef.setComprovante(comprovante);
			}
			ctef.setComprovante("");
			if ((linhas = getNumeroLinhasComprovante(resposta, GeraPdfValePresente.IIiIiiiIIIII(""))) > 0){
				ctef.setComprovante(getLinhasComprovante(resposta, EnvioCouponMercafacil.IIiIiiiIIIII(""), linhas));
			} else {
				ctef.setComprovante(comprovante);
			}
		} else {
			ctef.setComprovanteReduzido(getLinhasComprovante(resposta, EnvioCouponMercafacil.IIiIiiiIIIII(""), nTefLinhas));
			int linhas;
			if ((linhas = getNumeroLinhasComprovante(resposta, GeraPdfValePresente.IIiIiiiIIIII(""))) > 0){
				ctef.setComprovante(getLinhasComprovante(resposta, EnvioCouponMercafacil.IIiIiiiIIIII(""), linhas));
			} else {
				ctef.setComprovante(comprovante);
			}
		}
		ctef.setDataHora(resposta.get(GeraPdfValePresente.IIiIiiiIIIII(""))+resposta.get(EnvioCouponMercafacil.IIiIiiiIIIII("")));
		ctef.setNsuHost(resposta.get(GeraPdfValePresente.IIiIiiiIIIII("")));
		ctef.setMensagem(resposta.getOrDefault(EnvioCouponMercafacil.IIiIiiiIIIII(""), ""));
		int tipo;
		// Codes 20–25 map to form 2, 10–12 to form 3, 60 to form 4, and everything else to 9. For
		// example, code 11 gives form 3.
		switch (Util.string2int(resposta.get(GeraPdfValePresente.IIiIiiiIIIII("")))) {
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
			tipo = 2;
			break;
		case 10:
		case 11:
		case 12:
			tipo = 3;
			break;
		case 60:
			tipo = 4;
			break;
		default:
			tipo = 9;
			break;
		}
		// Only form 3 reads installment rules: 11 gives 2, 12 gives 3, and 21, 24 and 25 give 1.
		// For example, code 11 with rule 12 ends as form 3 with `parcelamento` 3.
		if (tipo == 3){
			int parcelamento = Util.string2int(resposta.get(EnvioCouponMercafacil.IIiIiiiIIIII("")));
			if (parcelamento == 11){
				ctef.setParcelamento(2);
			} else if (parcelamento == 12){
				ctef.setParcelamento(3);
			} else if (parcelamento == 21 || parcelamento == 24 || parcelamento == 25){
				ctef.setParcelamento(1);
			} else {
				ctef.setParcelamento(0);
			}
		}
		String nomeRede = resposta.getOrDefault(EnvioCouponMercafacil.IIiIiiiIIIII(""), "");
		String nomeBandeira = resposta.getOrDefault(GeraPdfValePresente.IIiIiiiIIIII(""), "");
		int parcelas = Util.string2int(resposta.get(GeraPdfValePresente.IIiIiiiIIIII("")));
		if (Util.string2int(resposta.get(EnvioCouponMercafacil.IIiIiiiIIIII(""))) == 8){
			if (nomeBandeira.toUpperCase().contains(GeraPdfValePresente.IIiIiiiIIIII(""))){
				tipo = 5;
			} else {
				tipo = 6;
			}
			ctef.setParcelamento(0);
		}
		ctef.setFormaPagamento(tipo);
		ctef.setRede(nomeRede);
		ctef.setNomerede(nomeRede);
		ctef.setNomeBandeira(nomeBandeira != null ? nomeBandeira.toUpperCase() : "");
		// A missing or zero installment count is stored as 1, but the raw value is what goes to
		// the payment-date lookup.
		ctef.setNumeroParcelas(parcelas==0 ? 1 : parcelas);
		ctef.setValor(Util.string2BigDecimal(resposta.get(EnvioCouponMercafacil.IIiIiiiIIIII("")), 10, 2));
		// busca na administradora do cartao o prazo para a data de pagamento
		TipoFormaPagamentoTef formaPagamentoTef =  EnumUtils.getPorId(TipoFormaPagamentoTef.class, tipo);
		// The payment date is set only when the numeric form matches a `TipoFormaPagamentoTef` id.
		if (formaPagamentoTef != null) {
			LocalDate dataAtual = DataHoraFactory.getData();
			ctef.setDataPagamento(AdministradoraCartaoRN.getInstance().prazoVencimento(this.getPC().getSessao(), "", nomeRede, "", nomeBandeira, dataAtual, formaPagamentoTef, parcelas));
		}
		return ctef;
	}
	
	// Reflects the last transaction run on this object, including the cancellations made by
	// `confirmaTransacao`.
	public ComprovanteTef getComprovanteTef() {
		return comprovanteTef;
	}

	// Checks every 500 ms until the file exists or the limit in seconds passes, and returns true
	// as soon as it is seen. For example, 8 seconds allows about 16 checks. `tFim` holds the start
	// time.
	private boolean aguardaArquivo(File arquivo, int tempoMaximoSegundos){
		boolean arquivoExiste = false;
		long tFim = System.currentTimeMillis();
		while (!arquivoExiste && System.currentTimeMillis()-tFim<(tempoMaximoSegundos*1000)){
			if (arquivo.exists()){
				arquivoExiste=true;
				break;
			} else {
				Util.espera(500);
			}
		}
		return arquivoExiste;
	}

	// Returns true when every present line under `campo` is empty after dropping its first and
	// last character. Missing lines are ignored, and zero lines count as blank.
	private boolean comprovanteEmBranco(LinkedHashMap<String, String> resposta, int linhas, String campo) {
		for (int i=0; i<linhas; i++){
			String produto = resposta.get(campo+Util.zeroEsquerda(Integer.toString(i+1), 3));
			if (produto == null){
				continue;
			}
			produto = produto.substring(1, produto.length()-1);
			if (!Util.stringNullOrEmpty(produto)){
				return false;
			}
		}
		return true;
	}
}
