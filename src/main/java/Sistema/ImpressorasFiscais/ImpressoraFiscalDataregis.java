/*
 * Drives a fiscal printer through the native DllG2_DataRegis interface and implements the
 * ImpressoraFiscal operations: sale, non-fiscal and linked receipts, management reports, cheques,
 * fiscal-memory reads and reduction data. Nearly every method uses one sequence on the shared
 * handle: DLLG2_LimpaParams, one DLLG2_AdicionaParam per argument tagged with a type code,
 * DLLG2_ExecutaComando, then trataRetorno; afterwards buscaRetorno reads named reply fields
 * through the shared byte buffer. inicializa must run first: it opens the handle on the port,
 * allocates the buffer and can fill mapaAliquotas and the finalizer, report and non-fiscal
 * totalizer maps that later methods read. Failures come back as false, null, zero or empty
 * results, with the text left in mensagemErro. The file-generation methods call finaliza, run an
 * external generator on the saved port and then reopen the driver with reinicializa.
 */
package Sistema.ImpressorasFiscais;

import Sistema.JNA.DllG2_DataRegis;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.TrataSaldoEmCaixa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import Sistema.Model.ProdutoPdv;
import br.telnerio.commons.core.util.DataHoraFactory;
import java.time.LocalDate;
import java.time.LocalDateTime;
import Sistema.Model.CupomVinculado;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.INIFile;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import Sistema.Model.ReducaoZPdv;
import Sistema.Control.EcfIndisponivelAcao;
import Sistema.JNA.DLLG2_Gerador;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;
import Sistema.JNA.FiscNetLeitura;
import Sistema.Model.TotalizadorOperacao;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Controle de Impressora Fiscal Datarregis por meio da Dll
 */
@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class ImpressoraFiscalDataregis extends ImpressoraFiscal {

	/**
	 * Type codes passed as the last argument of DLLG2_AdicionaParam. Many calls below pass the
	 * same numbers as literals: 7 matches STRING, 6 MOEDA, 4 INTEIRO, 2 DATA, 0 INDICADOR, 9
	 * INTEIRO_SEM_SINAL and 10 LONG_SEM_SINAL.
	 */
	public static final int INDICADOR = 0;
	public static final int DATA = 2;
	public static final int HORA = 3;
	public static final int INTEIRO = 4;
	public static final int LONG = 5;
	public static final String MASCARA_DATA = "";
	public static final String MASCARA_DATA_HORA = "";
	public static final int MOEDA = 6;
	public static final int STRING = 7;
	public static final int INTEIRO_SEM_SINAL = 9;
	public static final int LONG_SEM_SINAL = 10;

    /**
     * Dll disponibilizada pela Datarregis
     * @see Sistema.JNA.DllG2_DataRegis
     */
	private DllG2_DataRegis DLLG2;

    /**
     * Handle do ECF
     */
	private int handle;

	/**
	 * Port given to inicializa. It is kept so that reinicializa, the DLLG2_Gerador calls and
	 * FiscNetLeitura can reach the same device after finaliza.
	 */
	private String portaSerial;

    /**
     * Buffer para leitura dos retornos da Dll
     */
	private byte[] buffer;
    /**
     * Tamanho do Buffer
     */
	private int tamBuffer;

	/**
	 * Output column counter for converte, which wraps text at 48 characters. It is a field rather
	 * than a local so that a line split across two reply blocks keeps its count; geraArquivo
	 * resets it to 0 before each file.
	 */
	private int colunaConversao;

	/**
	 * Sends an item discount only when getDescontoItem is above zero; zero or a negative amount
	 * returns false without contacting the printer. The amount is formatted with decimalFormat[2]
	 * behind a decoded prefix, and item.getItemEcf selects the item's position on the printer.
	 * atualizaTotalizadoresCupomFiscal runs after the command whatever its result.
	 */
	@Override
	public boolean descontoItem(Item item) {
                boolean resposta = false;
                String descontoItem = new StringBuilder().insert(0, TrataSaldoEmCaixa.decodeString("")).append(decimalFormat[2].format(item.getDescontoItem())).toString();
                if (item.getDescontoItem().compareTo(BigDecimal.ZERO) > 0) {
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),"",INDICADOR);
                    DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),descontoItem,MOEDA);
                    DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),String.valueOf(item.getItemEcf()),INTEIRO);
                    resposta = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,TrataSaldoEmCaixa.decodeString("")));
                    atualizaTotalizadoresCupomFiscal();
                } 
                return resposta;
	}

	/**
	 * Mirror of descontoItem for the cancel command. It has the same guard on a positive
	 * getDescontoItem, the same three parameters in the same order (indicator, amount as MOEDA,
	 * position as INTEIRO) and the same totals refresh after execution. Only the Item held by
	 * itemVenda is used.
	 */
	@Override
	public boolean cancelaDescontoItem(DetalheItem itemVenda) {
                Item item = itemVenda.getItem();
		boolean resposta = false;
		String descontoItem = new StringBuilder().insert(0, IdentificaDadosEntrega.decodeXorString("")).append(decimalFormat[2].format(item.getDescontoItem())).toString();
		if(item.getDescontoItem().compareTo(BigDecimal.ZERO)>0) {
			DLLG2.DLLG2_LimpaParams(handle);
			DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),"",INDICADOR);
                        DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),descontoItem,MOEDA);
			DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),String.valueOf(item.getItemEcf()),INTEIRO);
			resposta=trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString("")));
			atualizaTotalizadoresCupomFiscal();
		}
		return resposta;
	}

	/**
	 * Prints a cash withdrawal or supply as a short non-fiscal receipt: open, one registered item,
	 * payment, close, then posicionaPapel. Nothing more is sent if abreCupomNaoFiscal fails. Each
	 * later step runs only while resposta is still true, so the first failing command decides the
	 * result and leaves its text in mensagemErro.
	 */
	@Override
	public boolean imprimeSangriaSuprimento(String dataHora, boolean cancelado, String nomeFinalizador, String quantidade, DetalhePagamento pagamento) {
		boolean resposta = false;
		if (abreCupomNaoFiscal()) {
			 if (!cancelado) {
				// The item description comes from configuration, read under one key for a normal
				// entry and another for a cancelled one. nomeFinalizador goes in the aliquota
				// argument of registraItemNaoFiscal.
				resposta= registraItemNaoFiscal(nomeFinalizador, pagamento.getPagamento().getValorTotal(), getPdvControl().getConfiguracao().getString(TrataSaldoEmCaixa.decodeString("")));
			 } else {
				resposta = registraItemNaoFiscal(nomeFinalizador, pagamento.getPagamento().getValorTotal(), getPdvControl().getConfiguracao().getString(IdentificaDadosEntrega.decodeXorString("")));
			 }
			 if (resposta) {
                             // When cancelado is true, payment is sent only if this configuration
                             // value equals 1 (default 0). When payment is skipped, resposta keeps
                             // the true from registraItemNaoFiscal, so the closing command still
                             // runs. Example: cancelado true with value 0 gives open, item, close;
                             // cancelado false adds efetuaPagamento before the close.
                             boolean termina_suprimento = (getPdvControl().getConfiguracao().getInt(TrataSaldoEmCaixa.decodeString(""), 0) == 1);
                             if (cancelado && termina_suprimento || !cancelado)
                                 resposta = efetuaPagamento(false, pagamento);
                             if(resposta){
                                 // The closing command is sent on a cleared parameter list, after
                                 // the payment arguments.
                                 DLLG2.DLLG2_LimpaParams(handle);
                                 resposta = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString("")));
                                 if (resposta) 
                                     posicionaPapel();
                                     
                             }
                         } 
				
		 }
		
		return resposta;
	}
	
	/**
	 * Consulta o estado do documento na impressora e converte o codigo lido
	 * em um tipo de documento (1 a 4); outros codigos sao devolvidos como lidos.
	 */
	@Override
	public int getTipoDocumentoFechado() {
		// Stays 0 and is returned as 0 when the status command fails.
		int resultado = 0;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),IdentificaDadosEntrega.decodeXorString(""),STRING);
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,TrataSaldoEmCaixa.decodeString("")))) {
			resultado = Util.string2int(buscaRetorno(handle,IdentificaDadosEntrega.decodeXorString("")));
			// Example: a reply of 14 returns 2 and a reply of 12 returns 3. An unlisted code such
			// as 7 falls through the empty default and is returned unchanged as 7.
			switch(resultado) {
				case 3:
					   return 1;
				case 4:
				case 5:
				case 6:
				case 14: 
					   return 2;
				case 15: 
					   return 4;
				case 12:
				case 13:
					   return 3;
				default: 
			} // fim switch
		} 
		return resultado;
	}

    @Override
    public Boolean permiteDescontoVariosItens() {
     return true;
    }

    /**
     * Uses the same command as cancelaCupomFiscalAberto. A closed non-fiscal receipt is therefore
     * cancelled with the operator code, followed by posicionaPapel on success.
     */
    @Override
    public boolean cancelaCupomNaoFiscalFechado() {
		
        boolean resposta = cancelaCupomFiscalAberto();
       
        return resposta;
		
	}

	/**
	 * Reads one reply field and treats a first character of '1' as true. Any other first
	 * character, or a failed command, gives false.
	 */
	@Override
	public boolean isHorarioVerao() {
		boolean resultado = false;
		
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),"",STRING);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString("")))) {
			resultado = buscaRetorno(handle,TrataSaldoEmCaixa.decodeString("")).charAt(0) == '1';
		}
		return resultado;
	}

	/**
	 * Runs a single command on a cleared parameter list and returns trataRetorno's verdict.
	 */
	@Override
	public boolean setHorarioVerao(boolean horarioVerao) {
		DLLG2.DLLG2_LimpaParams(handle);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString("")));
	}

	/**
	 * Returns the reply field as read, without reformatting, or an empty string when the command
	 * fails.
	 */
	@Override
	public String getCNPJPropriatario() {
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),"",STRING);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString(""))))
			return buscaRetorno(handle,TrataSaldoEmCaixa.decodeString(""));
		else 
			return "";
	}

	/**
	 * Same query-and-read pattern as getCNPJPropriatario, with an empty string as the result on
	 * failure.
	 */
	@Override
	public String getNomeProprietario() {
		String resposta = "";
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),TrataSaldoEmCaixa.decodeString(""),STRING);
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString("")))) 
			resposta = buscaRetorno(handle,TrataSaldoEmCaixa.decodeString(""));
		return resposta;
	}

	/**
	 * Defaults to 1 when the command fails. A successful reply goes through Util.string2int, so
	 * the store number is whatever that conversion gives for the returned text.
	 */
	@Override
	public Integer getNumeroLoja() {
		Integer resposta = 1;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),TrataSaldoEmCaixa.decodeString(""),STRING);
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString("")))) 
			resposta = Util.string2int(buscaRetorno(handle,TrataSaldoEmCaixa.decodeString("")));
		return resposta;
	}
	
	/**
	 * Central result check, used after every command and inside buscaRetorno. A positive return is
	 * examined with DLLG2_ObtemCodErro: code 0 means success, and any other code builds
	 * mensagemErro from DLLG2_ObtemCircunstancia plus the code. A return of zero or below sets
	 * mensagemErro to an empty but non-null string, which also counts as failure. Example: return
	 * 5 with code 0 succeeds; return 5 with code 12 fails with 12 in the message; return -1 fails.
	 */
	private boolean trataRetorno(final int retorno) {
                // Cleared first so that a message from an earlier command cannot carry into this
                // result; null is what marks success below.
                mensagemErro = null;
                int codigoRetorno = retorno;
                    if(codigoRetorno > 0) {
                        if((codigoRetorno = DLLG2.DLLG2_ObtemCodErro(handle)) != 0) {
                            String mensagem = DLLG2.DLLG2_ObtemCircunstancia(handle,"",0);
                            mensagemErro = mensagem + IdentificaDadosEntrega.decodeXorString("") + codigoRetorno + TrataSaldoEmCaixa.decodeString("");
                        }
                    }
                    else
                        mensagemErro = "";
                    // The failure is written to the log before the decoded prefix is added. The
                    // log therefore holds the bare message, and mensagemErro holds the prefixed
                    // one.
                    if(mensagemErro != null) {
                        getPdvControl().getLog().escreve("", mensagemErro);
                        mensagemErro = new StringBuilder().insert(0, IdentificaDadosEntrega.decodeXorString("")).append(mensagemErro).toString();
                        return false;
                    }
                    else {
                        // Every successful check sets the timeout back to 90. The other values set
                        // by imprimeLeituraX (1200), vendeItem (60) and the memory and reduction
                        // commands (3600) therefore last only until the next successful
                        // trataRetorno, including the one inside buscaRetorno.
                        DLLG2.DLLG2_DefineTimeout(handle, 90);
                        return true;
                    }
	}
	
	/**
	 * Opens the driver again on portaSerial and replaces handle; used after the generator and
	 * memory-download calls. A result of -1 sets mensagemErro and returns false, and the callers
	 * then execute EcfIndisponivelAcao. The maps loaded by inicializa are kept as they are.
	 */
	private boolean reinicializa() {
		handle = DLLG2.DLLG2_IniciaDriver(portaSerial);
		if (this.handle == -1) {
			mensagemErro = "";
			return false;
		} else
			return true;
	}
	
	/**
	 * Must run before any other method. It stores the port, binds DLLG2 to
	 * DllG2_DataRegis.INSTANCE, allocates the reply buffer and opens the handle, returning false
	 * on -1. If one identifying query succeeds and carregaAliquotas is set, the rate table is
	 * loaded; only inside that branch are the finalizer, management-report and non-fiscal
	 * totalizer tables read and the configuration validated. A failing first query returns false;
	 * otherwise the result is true or the validation result.
	 */
	@Override
	public boolean inicializa(String porta, boolean carregaAliquotas, boolean carregaFinalizadores, boolean validaConfiguracao, final boolean ativarLog) {
		portaSerial = porta;
		getPdvControl().getLog().escreve("", TrataSaldoEmCaixa.decodeString(""));
		DLLG2 = DllG2_DataRegis.INSTANCE;
		// The array length and tamBuffer are kept equal. tamBuffer is the size passed to
		// DLLG2_Retorno and also bounds the scans in getBufferString and geraArquivoBinario.
		tamBuffer = 3999;
		buffer = new byte[tamBuffer];
			
		handle = DLLG2.DLLG2_IniciaDriver(porta);
		if (handle == -1) {
			mensagemErro = "";
			return false;
		}
		// The log file and the timeout of 90 are set before the first command, so that query
		// already runs under them.
		ativaLog(ativarLog);
		DLLG2.DLLG2_DefineTimeout(handle, 90);
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),TrataSaldoEmCaixa.decodeString(""),STRING);
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString("")))) {
			if (carregaAliquotas) {
				// carrega as aliquotas programadas na impressora
				for (int auxAliquota = 0; auxAliquota <= 15; auxAliquota++) {
					DLLG2.DLLG2_LimpaParams(handle);
					DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),Integer.toString(auxAliquota),INTEIRO);
					if(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString(""))> 0) {
						String valorAliquota = buscaRetorno(handle,TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "");
						if(!valorAliquota.isEmpty()) {
							// The tipoTributacao prefix is chosen from a second reply field. The
							// prefix plus the value passed through Util.zeroEsquerda with width 4
							// is the rate text stored below.
							String tipoTributacao = buscaRetorno(handle,TrataSaldoEmCaixa.decodeString("")).equals(IdentificaDadosEntrega.decodeXorString("")) ? "": "";
							// Each loaded slot is stored in both directions: rate text to slot
							// index, and slot index to rate text. getDadosReducaoZ uses both,
							// looking up the slot index to get the rate text and then the rate
							// text to get its own entry. Example: slot 3 with rate text R gives
							// entries R to "3" and "3" to R.
							mapaAliquotas.put(tipoTributacao + Util.zeroEsquerda(valorAliquota, 4), Integer.toString(auxAliquota));
							mapaAliquotas.put(Integer.toString(auxAliquota), tipoTributacao + Util.zeroEsquerda(valorAliquota, 4));
							// Counts only slots that returned a non-empty value.
							numeroAliquotasLidas++;
						}
					}
				}
				// Fixed entries, added after the 16 slots whatever the printer reported.
				mapaAliquotas.put(TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""));
				mapaAliquotas.put(TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""));
				mapaAliquotas.put(TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""));
				mapaAliquotas.put(TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""));
				mapaAliquotas.put(TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""));
				mapaAliquotas.put(TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""));				
				mapaAliquotas.put(TrataSaldoEmCaixa.decodeString(""), "");
				mapaAliquotas.put(IdentificaDadosEntrega.decodeXorString(""), "");
				mapaAliquotas.put(TrataSaldoEmCaixa.decodeString(""), "");
				mapaAliquotas.put(IdentificaDadosEntrega.decodeXorString(""), "");
				mapaAliquotas.put(TrataSaldoEmCaixa.decodeString(""), "");
				mapaAliquotas.put(IdentificaDadosEntrega.decodeXorString(""), "");
				

				// Reached only when carregaAliquotas is true. With carregaAliquotas false these
				// tables are not read, even if carregaFinalizadores is set.
				if (carregaFinalizadores) {
					// Carrega os finalizadores do cupom fiscal
					String indiceFinalizador;
					// Finalizer slots 0 to 14. A slot is stored only when the command returns
					// above zero and the name is non-empty. An indicator chosen from a second
					// reply field is placed in front of the name.
					for (int auxFinalizador = 0; auxFinalizador <= 14; auxFinalizador++) {
						DLLG2.DLLG2_LimpaParams(handle);
						DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),Integer.toString(auxFinalizador),INTEIRO);
						if (DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString("")) > 0) {
							String finalizadorNome = buscaRetorno(handle,TrataSaldoEmCaixa.decodeString(""));
							indiceFinalizador = (buscaRetorno(handle,IdentificaDadosEntrega.decodeXorString(""))).equals(TrataSaldoEmCaixa.decodeString("")) ? "": "";
							if (!finalizadorNome.isEmpty())
								getMapaFinalizadores().put(auxFinalizador, indiceFinalizador + finalizadorNome);
						}
					}
					// Management-report slots 0 to 19, twenty in all, each kept by index when its
					// name is not empty.
					for (int auxRelGer = 0; auxRelGer <= 19; auxRelGer++) {
						DLLG2.DLLG2_LimpaParams(handle);
						DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),Integer.toString(auxRelGer),INTEIRO);
						if(DLLG2.DLLG2_ExecutaComando(handle,TrataSaldoEmCaixa.decodeString(""))> 0) {
							String relGerencial = buscaRetorno(handle,IdentificaDadosEntrega.decodeXorString(""));
							if(!relGerencial.isEmpty()) 
								getMapaRelatoriosGerenciais().put(auxRelGer, relGerencial);
						}
					}
					// Non-fiscal totalizer slots 0 to 14, each kept by index when its name is not
					// empty.
					for (int auxTotNF = 0; auxTotNF <= 14; auxTotNF++) {
                                            DLLG2.DLLG2_LimpaParams(handle);
                                            DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),Integer.toString(auxTotNF),INTEIRO);
                                            if (DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString(""))> 0) {
                                                String nome_tot = buscaRetorno(handle,TrataSaldoEmCaixa.decodeString(""));
                                                if (!nome_tot.isEmpty()) {
                                                        getMapaTotalizadoresNaoFiscais().put(auxTotNF, nome_tot);	
                                                }
                                            }
					}
					
				}
				// The validation result becomes the result of inicializa; without
				// validaConfiguracao the method reports success once the tables are read.
				if (validaConfiguracao) {
					return validaConfiguracaoImpressoraFiscal(false, true, true);
				} else
					return true;
			} else
				return true;
		} else
			return false;
	}

	@Override
	public void finaliza() {
	   if (handle != -1) {
	   }
	}

    /**
     * Raises the timeout to 1200 for the printed reading, sends the operator code as a string and
     * calls posicionaPapel only on success. The trataRetorno on this command already sets the
     * timeout back to 90 when it succeeds.
     */
    @Override
    public boolean imprimeLeituraX() {
        DLLG2.DLLG2_DefineTimeout(handle, 1200);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),getPdvControl().getUsuario().getCodigo(),STRING);
        if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,TrataSaldoEmCaixa.decodeString("")))) {
            posicionaPapel();
            return true;
        } 
        else 
            return false;
    }

	/**
	 * Same pattern as imprimeLeituraX with a timeout of 3600; the literal 7 is the STRING type for
	 * the operator code. imprimiu becomes true only when the command passes trataRetorno.
	 */
	@Override
	public boolean imprimeReducaoZ ()
		{
		boolean imprimiu = false;
		DLLG2.DLLG2_DefineTimeout(handle, 3600);
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), getPdvControl().getUsuario().getCodigo(), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""))))
			{
			imprimiu = true;
			posicionaPapel();
			}
		return imprimiu;
		}

	/**
	 * inicializaTotalizadoresCupomFiscal runs before the open command, so the running totals start
	 * fresh even if the opening fails. marcaAberturaCupomFiscal(true) brackets the command and is
	 * set back to false afterwards whatever the outcome.
	 */
	@Override
	public boolean abreCupomFiscal ()
		{
		marcaAberturaCupomFiscal(true);
		inicializaTotalizadoresCupomFiscal();
		DLLG2.DLLG2_LimpaParams(handle);
		boolean abriu = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica("")));
		marcaAberturaCupomFiscal(false);
		return abriu;
		}

	/**
	 * Opens a non-fiscal receipt with no parameters. imprimeSangriaSuprimento checks this result
	 * before registering anything.
	 */
	@Override
	public boolean abreCupomNaoFiscal ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
		}

	/**
	 * Registers one sale line, then, on the same item, a discount and a surcharge when they are
	 * positive. Nothing is sent when getCodigoTotalizadorImposto returns null, and the method
	 * returns false. vendeu depends only on the sale command. The discount and surcharge results
	 * pass through trataRetorno but are not used, so a failure there leaves its text in
	 * mensagemErro while the method still returns true.
	 */
	@Override
	public boolean vendeItem (DetalheItem detalheItem)
		{
		boolean vendeu = false;
		Item item = detalheItem.getItem();
		ProdutoPdv produtoPdv = detalheItem.getProduto();

		String codigoTotalizadorImposto;
		if ((codigoTotalizadorImposto = getCodigoTotalizadorImposto(produtoPdv)) != null)
			{
			BigDecimal preco = produtoPdv.getPreco();
			BigDecimal valorDesconto = item.getDescontoItemMaisPromocao();
			BigDecimal valorAcresciomo = item.getAcrescimoItem();
			BigDecimal quantidade = item.getQuantidade();
			// Quantity and price are formatted with the decimalFormat entry indexed by the
			// product's decimal places. Example: casasDecimaisUnidade 3 uses decimalFormat[3] for
			// the quantity, and casasDecimaisPreco 2 uses decimalFormat[2] for the price.
			int casasDecimaisUnidade = produtoPdv.getCasasDecimaisUnidade();
			int casasDecimaisPreco = produtoPdv.getCasasDecimaisPreco();
			String quantidadeString = decimalFormat[casasDecimaisUnidade].format(quantidade);
			String precoString = decimalFormat[casasDecimaisPreco].format(preco);

			// Timeout of 60 for the sale; the trataRetorno after the command sets it back to 90.
			DLLG2.DLLG2_DefineTimeout(handle, 60);
			DLLG2.DLLG2_LimpaParams(handle);
			// Parameter order: tax totalizer code (INTEIRO), sellable code (STRING), description
			// after Util.removerAcentosPdv (STRING), price (MOEDA), quantity (MOEDA),
			// three-character unit (STRING).
			DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), codigoTotalizadorImposto, 4);
			DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), produtoPdv.getCodigoVendavel(getPdvControl()), 7);
			DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), Util.removerAcentosPdv(detalheItem.getDescricao()), 7);
			DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), precoString, 6);
			DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), quantidadeString, 6);
			DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), produtoPdv.getUnidade3Chars(), 7);

			// An extra INTEIRO parameter is added only for products flagged isTruncar.
			if (produtoPdv.isTruncar())
				DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 4);

			if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""))))
				{
				// The discount amount is getDescontoItemMaisPromocao, sent with two decimals
				// behind a decoded prefix.
				if (valorDesconto.compareTo(BigDecimal.ZERO) > 0)
					{
					String valor = IdentificaDadosEntrega.decodifica("") + decimalFormat[2].format(valorDesconto);
					DLLG2.DLLG2_LimpaParams(handle);
					DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), "", 0);
					DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), valor, 6);
					trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
					}
				// The surcharge is sent as the plain two-decimal amount, without a prefix.
				if (valorAcresciomo.compareTo(BigDecimal.ZERO) > 0)
					{
					String valor = decimalFormat[2].format(valorAcresciomo);
					DLLG2.DLLG2_LimpaParams(handle);
					DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 0);
					DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), valor, 6);
					trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica("")));
					}
				// Totals are refreshed once, after the sale and any discount or surcharge.
				atualizaTotalizadoresCupomFiscal();
				vendeu = true;
				}
			}
		return vendeu;
		}

	/**
	 * Cancels with the operator code as the only parameter; posicionaPapel runs only on success.
	 * cancelaCupomFiscalFechado and cancelaCupomNaoFiscalFechado both reuse this method, so one
	 * command serves all three cases.
	 */
	@Override
	public boolean cancelaCupomFiscalAberto ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), getPdvControl().getUsuario().getCodigo(), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
			{
			posicionaPapel();
			return true;
			}
		return false;
		}

	/**
	 * Identical to cancelaCupomFiscalAberto; no separate command is sent for a closed receipt.
	 */
	@Override
	public boolean cancelaCupomFiscalFechado ()
		{
		return cancelaCupomFiscalAberto();
		}

	/**
	 * Returns true without looking at the command result, so this call does not update
	 * mensagemErro.
	 */
	@Override
	public boolean avancaPapel ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), IdentificaDadosEntrega.decodifica(""), 4);
		DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""));
		return true;
		}

	/**
	 * Returns the reply passed through Util.left with 20, or null when the command fails.
	 * geraNotaFiscalPaulista and downloadMF read it while the driver is still open.
	 */
	@Override
	public String getNumeroSerie ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica(""), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
			return Util.left(buscaRetorno(handle, TrataSaldoEmCaixa.decodifica("")), 20);
		return null;
		}

	// Devolve -1 quando o comando falha
	@Override
	public Integer getNumeroEquipamento ()
		{
		Integer numeroEquipamento = -1;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica(""), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
			numeroEquipamento = Integer.valueOf(buscaRetorno(handle, TrataSaldoEmCaixa.decodifica("")));
		return numeroEquipamento;
		}

	/**
	 * Reads the current COO. An offset of 1 returns the next number, and any other offset returns
	 * the number as read. Example: a reply of 1234 with offset 1 gives 1235. A failed command
	 * gives 0.
	 */
	@Override
	public int getCOO (int offset) // Offset = 0|1
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""))))
			{
			int coo = Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodifica("")));
			if (offset == 1)
				coo++; // Adiciona um ao COO para obter o próximo COO
			return coo;
			}
		return 0;
		}

	/**
	 * Parses the reply with DataHoraFactory.string2LocalDate and returns null when the command
	 * fails.
	 */
	@Override
	public LocalDate getDataMovimento ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), IdentificaDadosEntrega.decodifica(""), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""))))
			return DataHoraFactory.string2LocalDate(buscaRetorno(handle, IdentificaDadosEntrega.decodifica("")), "");
		return null;
		}

	/**
	 * Date and time come from two separate queries. The two strings are concatenated and parsed
	 * together by DataHoraFactory.string2LocalDateTime. If either query fails the result is null,
	 * with that query's text in mensagemErro.
	 */
	@Override
	public LocalDateTime getDataHora ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), "", 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
			{
			String data = buscaRetorno(handle, TrataSaldoEmCaixa.decodifica(""));
			DLLG2.DLLG2_LimpaParams(handle);
			DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica(""), 7);
			if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
				{
				String hora = buscaRetorno(handle, TrataSaldoEmCaixa.decodifica(""));
				return DataHoraFactory.string2LocalDateTime(data + hora, "");
				}
			}
		return null;
		}

	/**
	 * A decoded substring is removed from the reply before Util.string2BigDecimal. BigDecimal.ZERO
	 * is returned when the command fails, which callers cannot tell apart from a real zero total
	 * except through mensagemErro.
	 */
	@Override
	public BigDecimal getGrandeTotal ()
		{
		BigDecimal grandeTotal = BigDecimal.ZERO;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica(""), 7);

		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
			{
			String gt = buscaRetorno(handle, TrataSaldoEmCaixa.decodifica(""));
			gt = gt.replace(IdentificaDadosEntrega.decodifica(""), "");
			grandeTotal = Util.string2BigDecimal(gt);
			}

		return grandeTotal;

		}


    /**
     * Prints a cheque using two commands. The first has two string parameters; its result is seen
     * only by trataRetorno's logging and does not stop the method. The second carries favorecido,
     * the formatted date as type 2 (DATA), cidade, 17 layout positions read from section secao of
     * an INI file as INTEIRO, and the amount formatted by Util.formataNumero with two decimals as
     * MOEDA. Only the second command decides the return value.
     */
    @Override
    public boolean imprimeCheque(final BigDecimal valor,final LocalDate data,final String secao,final String cidade,final String favorecido,final String moeda) {
    DLLG2.DLLG2_LimpaParams(handle);    
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),IdentificaDadosEntrega.decodeXorString(""),7);    
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""),7);    
    trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
    INIFile INIFILE;
    // The INI file name comes from a decoded string. Each getStringProperty below reads one key of
    // section secao.
    INIFILE= new INIFile(IdentificaDadosEntrega.decodeXorString(""));    
    String texto;
    texto= Util.formataNumero(valor, TrataSaldoEmCaixa.decodeString(""), 2);
    String dataImp;
    dataImp= Util.formataDataHora(data, "");
    DLLG2.DLLG2_LimpaParams(handle);    
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),favorecido, 7);    
    DLLG2.DLLG2_AdicionaParam(handle, "", dataImp, 2);   
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cidade,7);    
    // cada posição lida da seção do INI usa o valor padrão quando vier vazia
    String S2;    
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));
    String cmd2;
     // cmd2 is reassigned on both branches before every AdicionaParam, so no value carries over
     // from one position to the next.
     if (!S2.isEmpty() ) {
    	 cmd2=S2;
         }
     else
    	     cmd2=TrataSaldoEmCaixa.decodeString("");
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));
     if (!S2.isEmpty() ) {
    	 cmd2=S2; 
         }
     else
    	     cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));
     if (!S2.isEmpty() ) {
    	 cmd2=S2;
         }
     else
    	     cmd2=TrataSaldoEmCaixa.decodeString("");    
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

     if (!S2.isEmpty() ) {
    	 cmd2=S2; 
         }
     else
    	     cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));

     if (!S2.isEmpty() ) {
    	 cmd2=S2;
         }
    else
    	     cmd2=TrataSaldoEmCaixa.decodeString("");
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

     if (!S2.isEmpty() ) {
    	 cmd2=S2;
         }
     else
    	     cmd2="";
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
     else
     	cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));

     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
    else cmd2=TrataSaldoEmCaixa.decodeString("");
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
     else
     	cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));
    if (!S2.isEmpty() ) {
     cmd2=S2;
         }    
  else cmd2=TrataSaldoEmCaixa.decodeString("");
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));
     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
     else
     	cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));
     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
    else cmd2=TrataSaldoEmCaixa.decodeString("");
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
     else
     	cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));    
    if (!S2.isEmpty() ) {
    cmd2=S2;
        }
   else cmd2=TrataSaldoEmCaixa.decodeString("");    
   DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
   S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

    if (!S2.isEmpty() ) {
    cmd2=S2;
        }
    else
    	cmd2=IdentificaDadosEntrega.decodeXorString("");
   DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
   S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));

    if (!S2.isEmpty() ) {
    cmd2=S2;
        }
     else cmd2=TrataSaldoEmCaixa.decodeString("");
   DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));
     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
    else
    	cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), cmd2,4);
    // The amount goes last, as an unnamed MOEDA parameter after the 17 layout positions.
    DLLG2.DLLG2_AdicionaParam(handle, "", texto, 6);    
	 if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {    		 
		return true ;
	 }
	 else {
		return false;}  
}

    /**
     * Starts a CMC7 read and returns the reply field, or an empty string when the command fails.
     * An empty result can therefore mean failure, with details in mensagemErro.
     */
    @Override
	public String iniciaLeituraCMC7(){
	    DLLG2.DLLG2_LimpaParams(handle);    
	    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),IdentificaDadosEntrega.decodeXorString(""),7);    
	    if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString(""))))    
	    		return buscaRetorno(handle,IdentificaDadosEntrega.decodeXorString(""));
	    else
	    	return "";
}

/**
 * Runs a command with no parameters. Because the method returns nothing, the outcome shows only in
 * the log and mensagemErro through trataRetorno.
 */
@Override
	public void expulsaCheque(){
	    DLLG2.DLLG2_LimpaParams(handle);
	    trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
	}

@Override
public boolean permiteVariosItensNaoFiscais() {
	return true;
}

    /**
     * Closes the receipt with the operator code and the MensagemCupomNaoFiscal text.
     * getMensagemCupom joins up to seven lines of that text into one string.
     */
    @Override
   	public boolean fechaCupomNaoFiscal(final OperacaoContexto contexto){
   		DLLG2.DLLG2_LimpaParams(handle);    	
   DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),getPdvControl().getUsuario().getCodigo(),7);    
   	DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),getMensagemCupom(new MensagemCupomNaoFiscal().getMensagem()),7);    
    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")));
  }

    /**
     * A zero adjustment returns true without sending anything. Otherwise an indicator and the
     * value formatted with decimalFormat[2] go to the subtotal command.
     */
    @Override
    public boolean subtotalizaCupomNaoFiscal(final OperacaoContexto contexto){
    	BigDecimal x;
    	x=contexto.getTotalizadores().getValorAcrescimosDescontosSubtotal();
    	if (x.compareTo(BigDecimal.ZERO)==0)  return true;
    DLLG2.DLLG2_LimpaParams(handle);    
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),"",0);
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),decimalFormat[2].format(x),6);    
   	return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));    
  }

    /**
     * descricao is sent with type 9 (INTEIRO_SEM_SINAL), and valor is sent with two decimals as an
     * unnamed MOEDA parameter. imprimeSangriaSuprimento passes a configuration value as descricao.
     */
    @Override
	public boolean registraItemNaoFiscal(final String aliquota,final BigDecimal valor,final String descricao){
    DLLG2.DLLG2_LimpaParams(handle);
   DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),descricao,9);
    DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(valor), 6);
    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
}

    /**
     * Cancels by the item's getItemEcf position. Unlike the discount and surcharge methods, totals
     * are refreshed only when the command succeeds.
     */
    @Override
    public boolean cancelaItem(final DetalheItem item) {
    	DLLG2.DLLG2_LimpaParams(handle);
        // Informando parâmetros
       DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), Integer.toString(item.getItem().getItemEcf()), 4);
	    // Executando comando
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the same mapping as getTipoDocumentoFechado: 3 gives 1; 4, 5, 6 and 14 give 2; 12
     * and 13 give 3; 15 gives 4. Any other code is returned unchanged, and a failed command
     * returns 0. Example: a reply of 5 returns 2.
     */
    @Override
    public int getTipoDocumentoAberto() {
        int tipo = 0;
   	DLLG2.DLLG2_LimpaParams(handle);
	        // Informando parâmetros
   DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),TrataSaldoEmCaixa.decodeString(""),7);
	        // Executando comando
	        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
	            tipo = Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
	            // converte o estado informado pela impressora no tipo de documento aberto
	            switch (tipo) {
	                case 3:
	                    tipo = 1;
	                    break;
	                case 4:
	                case 5:
	                case 6:
	                case 14:
	                    tipo = 2;
	                    break;
	                case 12:
	                case 13:
	                    tipo = 3;
	     			break;
	                case 15:
	                    tipo = 4;
	                    break;
	                default:
	                    break;
	            }
	        }
	        return tipo;
	    }

	/**
	 * Sends the operator code to its own cancel command. Unlike cancelaCupomFiscalAberto, it does
	 * not call posicionaPapel.
	 */
	@Override
    public boolean cancelaCupomNaoFiscalAberto() {
        DLLG2.DLLG2_LimpaParams(handle);
	        // Informando parâmetros
 DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),getPdvControl().getUsuario().getCodigo(),7);
	        // Executando comando
	        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,TrataSaldoEmCaixa.decodeString("")));
	    }

   
	
	/**
	 * Opening the day prints a reading X, so it shares imprimeLeituraX's 1200 timeout and paper
	 * positioning.
	 */
	@Override
    public boolean abreDia() {
       return imprimeLeituraX();
    }


	/**
	 * Sends the operator code and then the authentication text, both as STRING.
	 */
	@Override
    public boolean autenticar(String autenticacao) {
        DLLG2.DLLG2_LimpaParams(handle);
	        // Informando parâmetros
        DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),getPdvControl().getUsuario().getCodigo(),7);
        DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),autenticacao,7);
	        // Executando comando
	        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")));
	    }

	/**
	 * Sends the COO as an unnamed type 10 (LONG_SEM_SINAL) parameter and runs two commands in a
	 * row. The second runs only if the first succeeds, and it uses the same parameter list because
	 * nothing clears it in between. The result is that of the second command, or false when the
	 * first fails.
	 */
	@Override
    public boolean cancelaCupomVinculadoFechado(final CupomVinculado cupom){
         DLLG2.DLLG2_LimpaParams(handle);
	        // Informando parâmetros
	        DLLG2.DLLG2_AdicionaParam(handle,"", Integer.toString(cupom.getCoo()),10);
	        // Executando comando
	        boolean status = false;
	         if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))){
	        status = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")));
	        }
	        return status;
	    }

	/**
	 * Returns true without sending any command.
	 */
	@Override
    public boolean beep(boolean ligado) {
        return true;
     }

    /**
     * Executes the drawer command directly, with no parameter setup, and returns trataRetorno's
     * verdict.
     */
    @Override
    public boolean abreGaveta() {
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
    }

    /**
     * True only when the reply converts to 1 through Util.string2int. Any other value, or a failed
     * command, gives false.
     */
    @Override
    public boolean getGavetaAberta() {
        boolean resultado = false;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""),
                TrataSaldoEmCaixa.IIiIiiiIIIII(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.IIiIiiiIIIII("")))) {
            if (Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""))) == 1) {
                resultado = true;
            } else {
                resultado = false;
            }
        }
        return resultado;
    }

    /**
     * Imprime memoria fiscal por data.
     *
     * @param dataInicial data inicial.
     * @param dataFinal data final.
     * @param detalhado se deve ou não imprimir detalhes
     * @return true/false.
     */
    @Override
    public boolean imprimeMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean detalhado) {
        // Both dates are formatted by Util.formataDataHora and sent as type 2 (DATA), followed by
        // a string parameter and an indicator chosen by detalhado. The 3600 timeout lasts until
        // trataRetorno sets it back to 90 after the command.
        String strDataInicial = Util.formataDataHora(dataInicial, "");
        String strDataFinal = Util.formataDataHora(dataFinal, "");
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), strDataInicial, 2);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), strDataFinal, 2);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""),
                TrataSaldoEmCaixa.IIiIiiiIIIII(""), 7);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), detalhado ? "" : "", 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.IIiIiiiIIIII("")))) {
            posicionaPapel();
            return true;
        }
        return false;
    }

    /**
     * Imprime memoria fiscal por reducoes.
     *
     * @param reducaoInicial reducao inicial.
     * @param reducaoFinal reducao final.
     * @param detalhado se deve ou não imprimir detalhes
     * @return true/false.
     */
    @Override
    public boolean imprimeMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean detalhado) {
        // The reduction numbers are held in variables named for dates but are sent as INTEIRO.
        // Otherwise the sequence matches imprimeMemoriaFiscalPorData, including posicionaPapel on
        // success.
        String strDataInicial = String.valueOf(reducaoInicial);
        String strDataFinal = String.valueOf(reducaoFinal);
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), strDataInicial, 4);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), strDataFinal, 4);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""),
                TrataSaldoEmCaixa.IIiIiiiIIIII(""), 7);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), detalhado ? "" : "", 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.IIiIiiiIIIII("")))) {
            posicionaPapel();
            return true;
        }
        return false;
    }

    /**
     * Lê a MFD por data e grava os dados em um arquivo.
     *
     * @param dataInicial data inicial
     * @param dataFinal data final
     * @param nomeArquivo nome do arquivo em que serão gravados os dados lidos
     * da MFD
     * @return true/false
     */
    @Override
    public boolean leMFDPorData(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
        // Runs the read command with a 3600 timeout. Only if it succeeds is the text pulled into
        // nomeArquivo by geraArquivo; a failure returns false before any file is touched.
        String strDataInicial = Util.formataDataHora(dataInicial, "");
        String strDataFinal = Util.formataDataHora(dataFinal, "");
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), strDataInicial, 2);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), strDataFinal, 2);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.IIiIiiiIIIII("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }

    /**
     * Lê a MFD por primeiro e último COO e grava os dados em um
     * arquivo.
     *
     * @param cooInicial COO inicial
     * @param cooFinal COO final
     * @param data data (não utilizada)
     * @param nomeArquivo nome do arquivo em que serão gravados os dados lidos
     * da MFD
     * @return true/false
     */
    @Override
    public boolean leMFDPorCOO(int cooInicial, int cooFinal, LocalDate data, String nomeArquivo) {
        // The COO bounds go as two unnamed type 9 (INTEIRO_SEM_SINAL) parameters, followed by a
        // string parameter. The text is then written by geraArquivo.
        String strCooInicial = Integer.toString(cooInicial);
        String strCooFinal = Integer.toString(cooFinal);
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, "", strCooInicial, 9);
        DLLG2.DLLG2_AdicionaParam(handle, "", strCooFinal, 9);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.IIiIiiiIIIII("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }

    /**
     * Lê a Memória Fiscal por data e grava os dados em um arquivo.
     *
     * @param dataInicial data inicial
     * @param dataFinal data final
     * @param detalhado true para leitura detalhada
     * @param nomeArquivo nome do arquivo em que serão gravados os dados lidos
     * da Memória Fiscal
     * @return true/false
     */
    @Override
    public boolean leMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean detalhado, String nomeArquivo) {
        // Same as leMFDPorData with an added detalhado indicator and its own command. The output
        // also goes through geraArquivo.
        String strDataInicial = Util.formataDataHora(dataInicial, "");
        String strDataFinal = Util.formataDataHora(dataFinal, "");
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), strDataInicial, 2);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), strDataFinal, 2);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), "", 7);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), detalhado ? "" : "", 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.IIiIiiiIIIII("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }

    // Lê os blocos de retorno da impressora até vir um vazio e os grava convertidos no arquivo.
    private boolean geraArquivo(String nomeArquivo) {
        int cont;
        boolean resultado = true;
        String strDados;
        File arq;

        // Resetting the column counter makes each file start at column 0, whatever an earlier
        // conversion left.
        colunaConversao = 0;
        cont = 1;
        // Any existing file is deleted first, so FileWriter starts from an empty file. FileWriter
        // encodes with the platform default charset.
        Util.excluirArquivo(arq = new File(nomeArquivo));
        try (FileWriter writer = new FileWriter(arq)) {
            // cont is only a loop flag and becomes 0 when a block comes back empty. Each turn
            // clears the parameters and runs the fetch command again. A failed fetch returns false
            // at once; try-with-resources still closes the partly written file.
            while (cont != 0) {
                DLLG2.DLLG2_LimpaParams(handle);
                if (!trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.IIiIiiiIIIII("")))) {
                    return false;
                }
                // buscaRetorno also returns an empty string when its own read fails. A failed read
                // therefore ends the loop the same way as end of data, and the method returns
                // true.
                if ((strDados = buscaRetorno(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""))).length() == 0) {
                    cont = 0;
                } else {
                    writer.append(converte(strDados));
                }
            }
            // A final CRLF is written after the last block.
            writer.append("\r\n");
        } catch (IOException e) {
            // On IOException the message names the file after a decoded prefix.
            resultado = false;
            mensagemErro = TrataSaldoEmCaixa.IIiIiiiIIIII("") + arq.getName();
        }
        return resultado;
    }

    // Remove caracteres de controle e sequências ESC, quebrando a linha a cada 48 colunas.
    private String converte(String dados) {
        char chr, chr2;
        StringBuilder buffer;
        int pos;

        pos = 0;
        buffer = new StringBuilder();
        while (pos < dados.length()) {
            // A newline becomes CRLF and restarts the column count at 0.
            if ((chr = dados.charAt(pos)) == '\n') {
                buffer.append("\r\n");
                colunaConversao = 0;
            } else if (chr == '\u001b') {
                // ESC followed by '!' drops those two characters, and the next one is read as
                // normal text. ESC followed by 'E' drops ESC, 'E' and one more character. ESC
                // followed by anything else drops only ESC. Example: ESC,'E',x,'A' yields "A",
                // while ESC,'!',x,'A' yields "xA".
                if ((chr2 = dados.charAt(pos + 1)) == '!') {
                    pos++;
                } else if (chr2 == 'E') {
                    pos += 2;
                }
            } else if (chr > 31) {
                // Other characters below 32, including CR, are dropped. Printable ones are
                // appended and counted, and a CRLF is inserted after the 48th. Example: a
                // 50-character line comes out as 48 characters, CRLF, then the remaining 2,
                // matching getNumeroColunas.
                buffer.append(chr);
                colunaConversao++;
                if (colunaConversao > 47) {
                    buffer.append("\r\n");
                    colunaConversao = 0;
                }
            }
            pos++;
        }
        return buffer.toString();
    }

    /**
     * Lê a Memória Fiscal por redução e grava os dados em um arquivo.
     *
     * @param reducaoInicial redução inicial
     * @param reducaoFinal redução final
     * @param detalhado true para leitura detalhada
     * @param nomeArquivo nome do arquivo em que serão gravados os dados lidos
     * da Memória Fiscal
     * @return true/false
     */
    @Override
    public boolean leMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean detalhado, String nomeArquivo) {
        // The reduction numbers go as type 9 (INTEIRO_SEM_SINAL), followed by a string parameter
        // and the detalhado indicator. The output is written by geraArquivo.
        String strReducaoInicial = Integer.toString(reducaoInicial);
        String strReducaoFinal = Integer.toString(reducaoFinal);
        DLLG2.DLLG2_DefineTimeout(handle, 3600);
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), strReducaoInicial, 9);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), strReducaoFinal, 9);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.IIiIiiiIIIII(""), "", 7);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.IIiIiiiIIIII(""), detalhado ? "" : "", 0);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.IIiIiiiIIIII("")))) {
            return geraArquivo(nomeArquivo);
        }
        return false;
    }

    /**
     * Builds a ReducaoZPdv from the last reduction Z date and a long chain of single-field
     * queries. If getDataHoraUltimaReducaoZ returns null, the object comes back with no fields
     * set. Each query is nested inside the success of the previous one, so the first failing
     * command stops the chain. The fields gathered so far are returned rather than null, and
     * mensagemErro holds the failure. The final loop reads mapaAliquotas, so inicializa with
     * carregaAliquotas must have run.
     */
    @Override
    public ReducaoZPdv getDadosReducaoZ() {

        ReducaoZPdv pdv = new ReducaoZPdv();
        LocalDateTime dataHoraReducaoZ;

        if ((dataHoraReducaoZ = getDataHoraUltimaReducaoZ()) != null) {

            pdv.setDataHora(dataHoraReducaoZ);
            // Identity fields are copied from the values held by getPdvControl, not read from the
            // printer. The ISSQN discount and surcharge are fixed at zero.
            pdv.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
            pdv.setModelo(getPdvControl().getEcfModelo());
            pdv.setMarca(getPdvControl().getEcfMarca());
            pdv.setVersaoSB(getPdvControl().getEcfVersaoSB());
            pdv.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
            pdv.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());
            pdv.setValorISSQNDesconto(BigDecimal.ZERO);
            pdv.setValorISSQNAcrescimo(BigDecimal.ZERO);

            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                pdv.setContadorProprietarios(Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""))));

                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                    pdv.setValorOperacoesNaoFiscais(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));

                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                        pdv.setDataMovimento(DataHoraFactory.string2LocalDate(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")), ""));

                        DLLG2.DLLG2_LimpaParams(handle);
                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                            pdv.setNumeroEquipamento(Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""))));

                            DLLG2.DLLG2_LimpaParams(handle);
                            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 7);

                            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                // The counter read here is stored one higher, as getCRZ does.
                                // Example: a reply of 41 stores 42.
                                pdv.setCrz(Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""))) + 1);

                                DLLG2.DLLG2_LimpaParams(handle);
                                DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), "", 7);

                                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                    pdv.setCro(Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""))));

                                    DLLG2.DLLG2_LimpaParams(handle);
                                    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                        pdv.setCooInicial(Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""))));

                                        DLLG2.DLLG2_LimpaParams(handle);
                                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 7);

                                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                            // The final COO is also stored one above the reply, so
                                            // 5000 becomes 5001; the initial COO above is stored
                                            // as read.
                                            pdv.setCooFinal(Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""))) + 1);

                                            DLLG2.DLLG2_LimpaParams(handle);
                                            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                pdv.setGrandeTotalInicial(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));

                                                DLLG2.DLLG2_LimpaParams(handle);
                                                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                    pdv.setGrandeTotalFinal(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));

                                                    DLLG2.DLLG2_LimpaParams(handle);
                                                    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                        pdv.setValorICMSCancelado(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));

                                                        DLLG2.DLLG2_LimpaParams(handle);
                                                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                            pdv.setValorISSQNCancelado(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));

                                                            DLLG2.DLLG2_LimpaParams(handle);
                                                            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                pdv.setValorICMSDesconto(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));

                                                                DLLG2.DLLG2_LimpaParams(handle);
                                                                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                                    pdv.setValorICMSAcrescimo(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));

                                                                    DLLG2.DLLG2_LimpaParams(handle);
                                                                    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                        BigDecimal vendaBruta;
                                                                        // When the gross sales total is zero, the movement
                                                                        // date read earlier is replaced with
                                                                        // DataHoraFactory.getData().
                                                                        if ((vendaBruta = Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), ""))).compareTo(BigDecimal.ZERO) == 0) {
                                                                            pdv.setDataMovimento(DataHoraFactory.getData());
                                                                        }
                                                                        pdv.setVendaBruta(vendaBruta);

                                                                        DLLG2.DLLG2_LimpaParams(handle);
                                                                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                                            pdv.setValorICMSIsento(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));
                                                                            pdv.setIndiceICMSIsentos("");

                                                                            DLLG2.DLLG2_LimpaParams(handle);
                                                                            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                                            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                                pdv.setValorICMSNaoTributado(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));
                                                                                pdv.setIndiceICMSNaoTributados("");

                                                                                DLLG2.DLLG2_LimpaParams(handle);
                                                                                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                                                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                                                    pdv.setValorICMSSubTributaria(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));
                                                                                    pdv.setIndiceICMSSubstituicaoTributaria("");

                                                                                    DLLG2.DLLG2_LimpaParams(handle);
                                                                                    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                                                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                                        pdv.setValorISSQNIsento(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));
                                                                                        pdv.setIndiceISSIsentos("");

                                                                                        DLLG2.DLLG2_LimpaParams(handle);
                                                                                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                                                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                                                            pdv.setValorISSQNNaoTributado(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));
                                                                                            pdv.setIndiceISSNaoTributados("");

                                                                                            DLLG2.DLLG2_LimpaParams(handle);
                                                                                            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                                                            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                                                pdv.setValorISSQNSubTributaria(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));
                                                                                                pdv.setIndiceISSSubstituicaoTributaria("");

                                                                                                // Slots 0 to 15 match the 16 rate slots read by
                                                                                                // inicializa. Each slot's accumulated total is
                                                                                                // queried with a field name built around the slot
                                                                                                // number.
                                                                                                for (int i = 0; i <= 15; i++) {

                                                                                                    DLLG2.DLLG2_LimpaParams(handle);
                                                                                                    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), new StringBuilder().insert(0, TrataSaldoEmCaixa.decodeString("")).append(i).append(IdentificaDadosEntrega.decodeXorString("")).toString(), 7);

                                                                                                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                                                        String textoValor;
                                                                                                        // Two decoded substrings are removed, the last two
                                                                                                        // characters are cut off, and movePointLeft(2)
                                                                                                        // shifts what remains. Example: text 1234500 becomes
                                                                                                        // 12345; if Util.string2BigDecimal reads that as
                                                                                                        // 12345, the total is 123.45.
                                                                                                        textoValor = buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "").replace(IdentificaDadosEntrega.decodeXorString(""), "");
                                                                                                        String textoSemSufixo;
                                                                                                        BigDecimal valorAcumulado;
                                                                                                        // Only positive totals are added, so a slot with
                                                                                                        // zero contributes no accumulator.
                                                                                                        if ((valorAcumulado = Util.string2BigDecimal(textoSemSufixo = textoValor.substring(0, textoValor.length() - 2)).movePointLeft(2)).compareTo(BigDecimal.ZERO) > 0) {
                                                                                                            String valorCript;
                                                                                                            // The slot index gives the rate text through the
                                                                                                            // reverse entry written by inicializa. descrAliquota
                                                                                                            // is whatever mapaAliquotas holds under that rate
                                                                                                            // text.
                                                                                                            valorCript = mapaAliquotas.get(Integer.toString(i));
                                                                                                            String valorDescript = valorCript.replace("", "").replace("", "");
                                                                                                            String descrAliquota = mapaAliquotas.get(valorCript);
                                                                                                            // only the two recognised kinds of rate are accumulated
                                                                                                            if (mapaAliquotas.get(Integer.toString(i)).startsWith("") || mapaAliquotas.get(Integer.toString(i)).startsWith("")) {
                                                                                                                // The first argument is 0 or 1 depending on which
                                                                                                                // prefix the rate text starts with. It is followed
                                                                                                                // by the rate shifted two places (1800 becomes
                                                                                                                // 18.00), the accumulated total and descrAliquota.
                                                                                                                pdv.addListAcumuladores(mapaAliquotas.get(Integer.toString(i)).startsWith("") ? 0 : 1, Util.string2BigDecimal(valorDescript).movePointLeft(2), valorAcumulado, descrAliquota);
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }

                                                                                            }

                                                                                        }
                                                                                    }

                                                                                }

                                                                            }
                                                                        }

                                                                    }
                                                                }

                                                            }

                                                        }
                                                    }
                                                }

                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        return pdv;
    }

    /**
     * Returns the model reply, or null on failure. The generator methods call this before finaliza
     * because they pass the model to DLLG2_Gerador.
     */
    @Override
    public String getModelo() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), IdentificaDadosEntrega.decodifica(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
            return buscaRetorno(handle, IdentificaDadosEntrega.decodifica(""));
        } else {
            return null;
        }
    }

    /**
     * Converts the reply with Util.string2BigDecimal and a second argument of 2. A failed command
     * returns null, not zero.
     */
    @Override
    public BigDecimal getValorCupom() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), IdentificaDadosEntrega.decodifica(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
            return Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodifica("")), 2);
        } else {
            return null;
        }
    }

    /**
     * Same steps as subtotalizaCupomNaoFiscal: zero returns true with no command; otherwise an
     * indicator and the two-decimal amount are sent.
     */
    @Override
    public boolean subtotalizaCupomFiscal(OperacaoContexto contexto) {
        BigDecimal valor;
        if ((valor = contexto.getTotalizadores().getValorAcrescimosDescontosSubtotal()).compareTo(BigDecimal.ZERO) == 0) {
            return true;
        }
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), "", 0);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), decimalFormat[2].format(valor), 6);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    /**
     * Sends the printer finalizer index from getFinalizadorImpressoraFiscal as INTEIRO, then
     * getValorLancado with two decimals as an unnamed MOEDA parameter.
     */
    @Override
    public boolean efetuaPagamento(boolean emitirTroco, DetalhePagamento detalhe) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), Integer.toString(detalhe.getFinalizador().getFinalizadorImpressoraFiscal()), 4);
        DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(detalhe.getValorLancado()), 6);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    /**
     * Closes a sale receipt with three commands: the joined receipt message; the customer's
     * address, document and name from getClienteOuConsumidorIdentificado; and the operator code.
     * Each runs only if the previous one passed trataRetorno. erro holds the latest trataRetorno
     * result, so true means all three commands succeeded.
     */
    @Override
    public boolean fechaCupomFiscal(OperacaoContexto cupom) {
        boolean erro;

        DLLG2.DLLG2_LimpaParams(handle);

        String[] mensagem = new MensagemCupomFiscal().getMensagemCupomFiscal();

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), getMensagemCupom(mensagem), 7);
        if (erro = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
            DadosCliente dadosCliente = getClienteOuConsumidorIdentificado(cupom);

            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), dadosCliente.getEndereco(), 7);
            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), dadosCliente.getDocumento(), 7);
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), dadosCliente.getNome(), 7);
            if (erro = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), getPdvControl().getUsuario().getCodigo(), 7);
                erro = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
            }
        }

        return erro;
    }

    /**
     * Joins at most seven lines, stopping at the first null, with a decoded separator between
     * lines and none before the first. The result then passes through trataFonte. Example: {"A",
     * "B", null} gives A, separator, B. The array must have at least seven entries or contain a
     * null before its end.
     */
    private String getMensagemCupom(String[] mensagem) {
        String retorno = "";
        int numLinha = 0;

        // Junta as linhas preenchidas da mensagem, no máximo sete
        for (int i = 0; i < 7 && mensagem[i] != null; i++) {
            numLinha++;

            if (numLinha > 1) {
                retorno = retorno + IdentificaDadosEntrega.decodifica("");
            }

            retorno = retorno + mensagem[i];
        }

        return trataFonte(retorno);
    }

	/**
	 * Removes three decoded substrings in order, each replace working on the output of the
	 * previous one.
	 */
	@Override
	public String trataFonte(String data) {
		data = data.replace(TrataSaldoEmCaixa.decodifica(""), "");
		data = data.replace(IdentificaDadosEntrega.decodifica(""), "");
		data = data.replace(TrataSaldoEmCaixa.decodifica(""), "");
		return data;
	}

    /**
     * Opens a linked receipt for one payment, with the finalizer index as type 9
     * (INTEIRO_SEM_SINAL) and the launched amount as an unnamed MOEDA parameter. usaCupomVinculado
     * and fechaCupomVinculado follow it.
     */
    @Override
    public boolean abreCupomVinculado(DetalhePagamento pagamento) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), Integer.toString(pagamento.getFinalizador().getFinalizadorImpressoraFiscal()), 9);
        DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(pagamento.getValorLancado()), 6);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    /**
     * Sends one block of linked-receipt text as a single STRING parameter.
     */
    @Override
    public boolean usaCupomVinculado(String texto) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), texto, 7);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    /**
     * Closes the linked receipt with the operator code.
     */
    @Override
    public boolean fechaCupomVinculado() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), getPdvControl().getUsuario().getCodigo(), 7);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    /**
     * Sends identificador as given, typed INTEIRO. The report indices known to the printer are
     * those inicializa reads into getMapaRelatoriosGerenciais.
     */
    @Override
    public boolean abreRelatorioGerencial(String identificador) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), identificador, 4);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    /**
     * Prints one block of management-report text as a single STRING parameter.
     */
    @Override
    public boolean usaRelatorioGerencial(String texto) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), texto, 7);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    /**
     * Closes the management report with the operator code.
     */
    @Override
    public boolean fechaRelatorioGerencial() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), getPdvControl().getUsuario().getCodigo(), 7);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    /**
     * Like avancaPapel, runs the command and returns true without looking at the result.
     */
    @Override
    public boolean cortaPapel() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 4);
        DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""));

        return true;
    }

    /**
     * Fixed false; no query is made.
     */
    @Override
    public boolean getCupomVinculadoPendente() {
        return false;
    }

    /**
     * With flag true, the driver log file is set to a path built from a decoded prefix, the
     * current date from DataHoraFactory.getData formatted by Util.formataDataHora, and a decoded
     * suffix. With false, no driver call is made. The return value is the flag itself.
     */
    @Override
    public boolean ativaLog(boolean flag) {
        if (flag) {
            String url = IdentificaDadosEntrega.decodifica("") + Util.formataDataHora(DataHoraFactory.getData(), "") + TrataSaldoEmCaixa.decodifica("");

            DLLG2.DLLG2_SetaArquivoLog(url);
        }

        return flag;
    }

    @Override
    public boolean capturaDadosAntesReducaoZ() {
        return true;
    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        return ConvenioIcmsEcf.MFD_85_01;
    }

    /**
     * @param tipoAto 0 = período da MFD, 1 = período da MF, outro valor = período completo.
     */
    @Override
    public boolean geraAtoCotepe1704PorData(int tipoAto, LocalDate dataInicial, LocalDate dataFinal, String destino) {
        boolean retorno = true;
        int codigo = 0;
        String inicio = Util.formataDataHora(dataInicial, "");
        String fim = Util.formataDataHora(dataFinal, "");
        String modelo;

        // The model is read before finaliza because DLLG2_Gerador receives it together with
        // portaSerial.
        modelo = getModelo();
        finaliza();

        if (tipoAto == 0) {
            codigo = DLLG2_Gerador.INSTANCE.Gera_AtoCotepe1704_Periodo_MFD(portaSerial, modelo, destino, inicio, fim);
        } else if (tipoAto == 1) {
            codigo = DLLG2_Gerador.INSTANCE.Gera_AtoCotepe1704_Periodo_MF(portaSerial, modelo, destino, inicio, fim);
        } else {
            codigo = DLLG2_Gerador.INSTANCE.Gera_AtoCotepe1704_Periodo(portaSerial, modelo, destino, inicio, fim);

            // The full-period branch also deletes three files next to destino. The name is cut at
            // the last occurrence of a decoded marker, and three decoded suffixes are appended to
            // that stem. Nothing is deleted when the marker is absent.
            int inicioNomeArquivoRim;
            if ((inicioNomeArquivoRim = destino.lastIndexOf(IdentificaDadosEntrega.decodifica(""))) > -1) {
                String nome = destino.substring(0, inicioNomeArquivoRim);

                Util.excluirArquivo(new File(nome + TrataSaldoEmCaixa.decodifica("")));
                Util.excluirArquivo(new File(nome + IdentificaDadosEntrega.decodifica("")));
                Util.excluirArquivo(new File(nome + TrataSaldoEmCaixa.decodifica("")));
            }
        }

        // A generator code of 0 is success. Any other code is placed in mensagemErro after a
        // decoded prefix.
        if (codigo == 0) {
            retorno = true;
        } else {
            retorno = false;
            mensagemErro = IdentificaDadosEntrega.decodifica("") + codigo;
        }

        // The driver is reopened in every case. If that fails, EcfIndisponivelAcao is executed,
        // but the return value still reflects only the generator.
        if (!reinicializa()) {
            getPdvControl().executaAcao(new EcfIndisponivelAcao());
        }

        return retorno;
    }

    /**
     * @param origem 1 = gerar por CRZ, outro valor = gerar por COO
     */
    @Override
    public boolean geraAtoCotepe1704PorCOO(int origem, int cooInicial, int cooFinal, String destino) {

        // origem 1 is delegated to geraAtoCotepeCOOPesquisado. geraAtoCotepe1704PorCRZ also
        // arrives here with origem 1, so a CRZ range goes that way and not through Gera_PAF.
        if (origem == 1) {
            return geraAtoCotepeCOOPesquisado(origem, cooInicial, cooFinal, destino);

        } else {
            boolean retorno = true;
            int codigo = 0;
            String modelo = getModelo();
            finaliza();

            // The COO bounds are passed as decimal strings, together with the model read before
            // finaliza. reinicializa runs afterwards whatever the code.
            codigo = DLLG2_Gerador.INSTANCE.Gera_PAF(portaSerial, modelo, destino, Integer.toString(cooInicial), Integer.toString(cooFinal));

            if (codigo == 0) {
                retorno = true;
            } else {
                retorno = false;
                mensagemErro = TrataSaldoEmCaixa.decodifica("") + codigo;
            }

            if (!reinicializa()) {
                getPdvControl().executaAcao(new EcfIndisponivelAcao());
            }

            return retorno;
        }
    }

    /**
     * Forwards i and j as the range, with origem 1.
     */
    @Override
    public boolean geraAtoCotepe1704PorCRZ(int i, int j, String destino) {
        return geraAtoCotepe1704PorCOO(1, i, j, destino);
    }

    /**
     * Returns an empty string when the command fails.
     */
    @Override
    public String getFabricante() {
        String retorno = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica("")))) {
            retorno = buscaRetorno(handle, TrataSaldoEmCaixa.decodifica(""));
        }
        return retorno;
    }

    /**
     * Reads the reduction counter, then three values, each query nested in the success of the
     * previous one. A failure leaves the later fields unset, and the partly filled object is
     * returned. The counter is used as read (no +1, unlike getCRZ), both in setCrz and inside the
     * field names for CRO and gross sales. The last query reads the current CRO.
     */
    @Override
    public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
        DadosUltimaReducaoZ dadosReducao = new DadosUltimaReducaoZ();
        int crz;

        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 7);

        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
            dadosReducao.setCrz(crz = Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodifica(""))));
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), IdentificaDadosEntrega.decodifica("") + crz + TrataSaldoEmCaixa.decodifica(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica("")))) {
                dadosReducao.setCro(Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodifica(""))));
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica("") + crz + IdentificaDadosEntrega.decodifica(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
                    dadosReducao.setVendaBruta(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodifica("")).replace(TrataSaldoEmCaixa.decodifica(""), "")));
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 7);
                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
                        dadosReducao.setCroAtual(Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodifica(""))));
                    }
                }
            }
        }

        return dadosReducao;
    }

    /**
     * Returns 0 on failure, the same as a counter that really is zero. mensagemErro tells the two
     * apart: it is non-null after a failure and null after a successful read.
     */
    @Override
    public int getCCF() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            return Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
        }
        return 0;
    }

    /**
     * Same query pattern as getCCF for another counter, with 0 on failure.
     */
    @Override
    public int getGNF() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
            return Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")));
        }
        return 0;
    }

    /**
     * Same query pattern as getCCF, with 0 on failure.
     */
    @Override
    public int getGRG() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            return Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
        }
        return 0;
    }

    /**
     * Reads one counter through Util.string2int, with 0 on failure.
     */
    @Override
    public int getCDC() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            return Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
        }
        return 0;
    }

    /**
     * Reads the owner number through Util.string2int, with 0 on failure.
     */
    @Override
    public int getNumeroProprietario() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            return Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
        }
        return 0;
    }

    /**
     * Returns the CRO as read, with 0 on failure.
     */
    @Override
    public int getCRO() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
            return Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")));
        }
        return 0;
    }

    /**
     * Date and time come from two queries, concatenated before parsing. The result is null if
     * either query fails.
     */
    @Override
    public LocalDateTime getDataHoraUltimoDocumento() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
            String data = buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""));

            DLLG2.DLLG2_LimpaParams(handle);

            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                String hora = buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""));

                return DataHoraFactory.string2LocalDateTime(data + hora, "");
            }
        }

        return null;
    }

    /**
     * Reads the reduction counter and uses it, as read, inside the field names for the date and
     * time queries. Returns null if any of the three queries fails; getDadosReducaoZ uses that
     * null to skip all its other queries.
     */
    @Override
    public LocalDateTime getDataHoraUltimaReducaoZ() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            int crz = Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));

            DLLG2.DLLG2_LimpaParams(handle);

            // parte 1 (data)
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString("") + crz + IdentificaDadosEntrega.decodeXorString(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                String data = buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""));

                DLLG2.DLLG2_LimpaParams(handle);

                // parte 2 (hora)
                DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString("") + crz + TrataSaldoEmCaixa.decodeString(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                    String hora = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""));

                    return DataHoraFactory.string2LocalDateTime(data + hora, "");
                }
            }
        }
        return null;
    }

    /**
     * Checks three conditions in order and returns at the first that applies. A first character of
     * '1' in the first reply gives 6. Otherwise, bit 0x80 set in the numeric status gives 5.
     * Otherwise, an online flag of '0' gives 4 and anything else gives 1. Any failed command along
     * the way gives 0. Example: status 130 (0x82) has bit 0x80 set and returns 5, while status 2
     * goes on to the online check.
     */
    @Override
    public int getStatusImpressoraFiscal() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            char estado = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).charAt(0);

            if (estado == '1') {
                return 6;
            } else {
                DLLG2.DLLG2_LimpaParams(handle);

                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                    int status = Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
                    if ((status & 0x80) == 0x80) {
                        return 5;
                    } else {
                        DLLG2.DLLG2_LimpaParams(handle);

                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                            char online = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).charAt(0);

                            if (online == '0') {
                                return 4;
                            } else {
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * True only when the first character of the reply is '1'. A failed command also gives false.
     */
    @Override
    public boolean intervencaoTecnica() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            char itv = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).charAt(0);

            if (itv == '1') {
                return true;
            }
        }
        return false;
    }

    /**
     * Busca o retorno do comando, lendo-o no buffer
     * @param identificador Handle
     * @param campo Campo
     * @return Retorno
     */
    private String buscaRetorno(int identificador, String campo) {
        // The read is checked with trataRetorno like a command. A failed read sets mensagemErro
        // and returns an empty string; a successful one clears mensagemErro and sets the timeout
        // back to 90. getBufferString builds a new String, so the next read can reuse the shared
        // buffer.
        if (trataRetorno(DLLG2.DLLG2_Retorno(identificador, 0, campo, 0, buffer, tamBuffer))) {
            return getBufferString();
        }
        return "";
    }

    /**
     * Transforma o buffer de bytes da Dll em uma String
     * @return Retorno do buffer
     */
    private String getBufferString(){
        // Scans for the first zero byte and decodes the bytes before it with the platform default
        // charset. If the first tamBuffer bytes contain no zero, the result is an empty string.
        // Example: bytes '1','2',0 give "12".
        int contador = 0;
        int indice = 0;

        while (contador < tamBuffer) {
            if (buffer[indice] == 0) {
                return new String(buffer, 0, indice);
            }
            ++indice;
            contador = indice;
        }
        return "";
    }

    @Override
    public boolean isUmaDataAtoCotepe1704(){
        return false;
    }

    /**
     * Accepts the reply only when it is exactly 21 characters long, and returns the last character
     * (index 20). Any other length, or a failure, gives an empty string. Example: a 21-character
     * reply ending in A returns "A".
     */
    @Override
    public String getLetraMFAdicional() {
        String letra = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            letra = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""));
            if (letra != null && letra.length() == 21) {
                return letra.substring(20);
            }
        }

        return "";
    }

    @Override
    public LocalDateTime getDataHoraInstalacaoSB() {
        return null;
    }

    /**
     * Returns an empty string when the command fails.
     */
    @Override
    public String getVersaoSB() {
        String retorno = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            retorno = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""));
        }
        return retorno;
    }

    @Override
    public void reset() {
    }

    @Override
    public Boolean arredonda() {
        return true;
    }

    @Override
    public boolean isSangriaSuprimentoInterno() {
        return false;
    }

    @Override
    public boolean permiteCancelarDescontoItem() {
        return true;
    }

    @Override
    public boolean permiteCancelarAcrescimoItem() {
        return true;
    }

    /**
     * Same three-parameter shape as descontoItem (indicator, amount as MOEDA, item position as
     * INTEIRO), but the amount has no prefix. Nothing is sent when the surcharge is zero or less.
     * The totals are refreshed after the command whatever its result.
     */
    @Override
    public boolean acrescimoItem(DetalheItem detalhe) {
        boolean acresIt = false;
        Item item = detalhe.getItem();

        if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
            String acrescimo = decimalFormat[2].format(item.getAcrescimoItem());
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 0);
            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), acrescimo, 6); // valor
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), String.valueOf(item.getItemEcf()), 4); // indice do item
            acresIt = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
            atualizaTotalizadoresCupomFiscal();

        }

        return acresIt;
    }

    /**
     * Sends the same parameters as acrescimoItem to its own command, with the same guard and the
     * same totals refresh.
     */
    @Override
    public boolean cancelaAcrescimoItem(DetalheItem detalhe) {
        boolean acresCan = false;
        Item item = detalhe.getItem();

        if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
            String acrescimo = decimalFormat[2].format(item.getAcrescimoItem());
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 0);
            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), acrescimo, 6); // valor
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), String.valueOf(item.getItemEcf()), 4); // indice do item
            acresCan = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
            atualizaTotalizadoresCupomFiscal();
        }

        return acresCan;
    }

    /**
     * Programs report slot indice with descricao. The index goes as type 0 (INDICADOR), not
     * INTEIRO.
     */
    @Override
    public boolean defineRelatorioGerencial(int indice, String descricao) {
        boolean retorno;

        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), Integer.toString(indice), 0);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), descricao, 7); // descricao
        retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")));

        return retorno;
    }

    /**
     * Sends an indicator chosen by arredondamento, then the rate formatted with decimalFormat[2]
     * as MOEDA.
     */
    @Override
    public boolean defineAliquota(BigDecimal aliquotaICMS, boolean arredondamento) {
        boolean dfAliq = false;
        String arred = arredondamento ? "" : "";

        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), arred, 0); // arredondamento
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), decimalFormat[2].format(aliquotaICMS), 6);
        dfAliq = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));

        return dfAliq;
    }

    /**
     * Programs a payment method with the index as INDICADOR, the description as STRING, and an
     * indicator chosen by tef.
     */
    @Override
    public boolean defineMeioPagamento(int indice, String descricao, boolean tef) {
        boolean defPg;
        String valorTef = tef ? "" : "";

        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), Integer.toString(indice), 0);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), descricao, 7); // descricao
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), valorTef, 0); // tef
        defPg = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));

        return defPg;
    }

    /**
     * Programs a non-fiscal totalizer slot with its index and name. These are the slots inicializa
     * reads back into getMapaTotalizadoresNaoFiscais.
     */
    @Override
    public boolean defineTotalizadorNaoFiscal(int indice, String nome) {
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, IdentificaDadosEntrega.decodeXorString(""), Integer.toString(indice), 0);
        DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), nome, 7);
        return this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, IdentificaDadosEntrega.decodeXorString("")));
    }

    @Override
    public boolean isProgramacaoHabilitada() {
        return true;
    }

    @Override
    public byte programacaoRequerNumeros() {
        return 7;
    }

    @Override
    public boolean refazGrandeTotal() {
        return true;
    }

    /**
     * 48 columns, the same width at which converte wraps text.
     */
    @Override
    public int getNumeroColunas() {
        return 48;
    }

    /**
     * A first reply equal to 1 gives 2. Otherwise, a second reply equal to 1 gives 1, and anything
     * else gives 0. If either command fails, the result is 4.
     */
    @Override
    public int getStatusPapel() {
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);
        if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
            if (Util.string2int(this.buscaRetorno(this.handle, IdentificaDadosEntrega.decodeXorString(""))) == 1) {
                return 2;
            }
            DLLG2.DLLG2_LimpaParams(this.handle);
            DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);
            if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
                if (Util.string2int(this.buscaRetorno(this.handle, IdentificaDadosEntrega.decodeXorString(""))) == 1) {
                    return 1;
                }
                return 0;
            }
            return 4;
        }
        return 4;
    }

    @Override
    public boolean isTemFuncaoAcrescimoItem() {
        return true;
    }

    /**
     * Turns a generator return code into mensagemErro. 0 clears it and returns true. Each of -1 to
     * -16, and any other value, sets its own message and returns false. geraNotaFiscalPaulista
     * handles -8 itself before calling this.
     */
    private boolean trataRetornoDLL_Gerador(int retorno) {
        if (retorno == 0) {
            this.mensagemErro = null;
        } else if (retorno == -1) {
            this.mensagemErro = "";
        } else if (retorno == -2) {
            this.mensagemErro = "";
        } else if (retorno == -3) {
            this.mensagemErro = "";
        } else if (retorno == -4) {
            this.mensagemErro = "";
        } else if (retorno == -5) {
            this.mensagemErro = "";
        } else if (retorno == -6) {
            this.mensagemErro = "";
        } else if (retorno == -7) {
            this.mensagemErro = "";
        } else if (retorno == -8) {
            this.mensagemErro = "";
        } else if (retorno == -9) {
            this.mensagemErro = "";
        } else if (retorno == -10) {
            this.mensagemErro = "";
        } else if (retorno == -11) {
            this.mensagemErro = "";
        } else if (retorno == -12) {
            this.mensagemErro = "";
        } else if (retorno == -13) {
            this.mensagemErro = "";
        } else if (retorno == -14) {
            this.mensagemErro = "";
        } else if (retorno == -15) {
            this.mensagemErro = "";
        } else if (retorno == -16) {
            this.mensagemErro = "";
        } else {
            this.mensagemErro = "";
        }
        if (this.mensagemErro == null) {
            return true;
        }
        return false;
    }

    /**
     * Generates one file per day from dataInicial to dataFinal inclusive, named by
     * getNomeArquivoNotaFiscalPaulista from the serial number and the day. Model and serial are
     * read before finaliza. A return of -8 deletes that day's file and moves on to the next day.
     * Any other non-zero code deletes the file and ends the loop with false. Example: over three
     * days where the second returns -8, files remain for the first and third. The driver is
     * reopened afterwards in every case.
     */
    @Override
    public boolean geraNotaFiscalPaulista(LocalDate dataInicial, LocalDate dataFinal, String diretorio) {
        boolean continua = true;
        String modelo = this.getModelo();
        String numeroSerie = this.getNumeroSerie();
        this.finaliza();
        // The loop condition tests continua, so the first failure other than -8 stops the
        // remaining days.
        for (LocalDate dia = dataInicial; dia.compareTo(dataFinal) <= 0 && continua; dia = dia.plusDays(1l)) {
            String dataFormatada = Util.formataDataHora(dia, "");
            String caminhoArquivo = (new StringBuilder()).insert(0, diretorio).append(getNomeArquivoNotaFiscalPaulista(numeroSerie, dia)).toString();
            int retornoGera;
            if ((retornoGera = DLLG2_Gerador.INSTANCE.Gera_AtoCotepe1704(this.portaSerial, modelo, caminhoArquivo, dataFormatada)) == -8) {
                Util.excluirArquivo(caminhoArquivo);
                continue;
            }
            continua = this.trataRetornoDLL_Gerador(retornoGera);
            if (!continua) {
                Util.excluirArquivo(caminhoArquivo);
            }
        }
        if (!this.reinicializa()) {
            this.getPdvControl().executaAcao(new EcfIndisponivelAcao());
        }
        return continua;
    }

    /**
     * Queries a field whose name places parametro between two decoded strings. Returns 0 on
     * failure.
     */
    @Override
    public int getCER(String parametro) {
        int valor = 0;
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), (new StringBuilder()).insert(0, IdentificaDadosEntrega.decodeXorString("")).append(parametro).append(TrataSaldoEmCaixa.decodeString("")).toString(), 7);
        if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, IdentificaDadosEntrega.decodeXorString("")))) {
            valor = Util.string2int(this.buscaRetorno(this.handle, TrataSaldoEmCaixa.decodeString("")));
        }
        return valor;
    }

    @Override
    public boolean isDescontoISSHabilitado() {
        return false;
    }

    /**
     * Asks the driver for its version directly, with no parameters and no trataRetorno check.
     */
    @Override
    public String getVersaoDLL() {
        return DLLG2.DLLG2_Versao("", 0);
    }

    /**
     * For each operation totalizer whose code starts with either of two prefixes, looks the code
     * up in mapaAliquotas and queries the printer's total for that rate. Six fixed totalizers are
     * then queried by key. Any failed query makes the whole method return null, dropping the
     * values already gathered. Keys absent from totalizadores are skipped without a command.
     */
    @Override
    public Map<String, BigDecimal> getTotalizadoresCupomFiscal(Map<String, TotalizadorOperacao> totalizadores) {
        Map<String, BigDecimal> resposta = new HashMap<>();
        for (String codigo : totalizadores.keySet()) {
            if (codigo.startsWith("") || codigo.startsWith("")) {
                String aliquota = this.mapaAliquotas.get(codigo);
                if (!this.adicionaTotalizador((new StringBuilder()).insert(0, IdentificaDadosEntrega.decodeXorString("")).append(aliquota).append(TrataSaldoEmCaixa.decodeString("")).toString(), codigo, totalizadores, resposta)) {
                    return null;
                }
            }
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        if (!this.adicionaTotalizador(IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), totalizadores, resposta)) {
            return null;
        }
        return resposta;
    }

    /**
     * Reports success without sending anything when chave is not in totalizadores. Otherwise it
     * queries field valor and stores the reply under chave, converted by Util.string2BigDecimal
     * with 2. A failed command logs chave and returns false.
     */
    private boolean adicionaTotalizador(String valor, String chave, Map<String, TotalizadorOperacao> totalizadores, Map<String, BigDecimal> resultado) {
        boolean sucesso = true;
        if (totalizadores.containsKey(chave)) {
            DLLG2.DLLG2_LimpaParams(this.handle);
            DLLG2.DLLG2_AdicionaParam(this.handle, IdentificaDadosEntrega.decodeXorString(""), valor, 7);
            if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
                resultado.put(chave, Util.string2BigDecimal(this.buscaRetorno(this.handle, IdentificaDadosEntrega.decodeXorString("")), 2));
            } else {
                sucesso = false;
                this.getPdvControl().getLog().escreve("", (new StringBuilder()).insert(0, TrataSaldoEmCaixa.decodeString("")).append(chave).append(IdentificaDadosEntrega.decodeXorString("")).toString());
            }
        }
        return sucesso;
    }

    /**
     * Fixed zero; no query is made.
     */
    @Override
    public BigDecimal getPercentualMemoriaLivre() {
        return BigDecimal.ZERO;
    }

    /**
     * Returns 0 on failure, the same value as when no reductions remain.
     */
    @Override
    public int getReducoesZRestantes() {
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);
        if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
            return Util.string2int(this.buscaRetorno(this.handle, IdentificaDadosEntrega.decodeXorString("")));
        }
        return 0;
    }

    /**
     * Reads the serial number while the driver is open, calls finaliza, then runs
     * FiscNetLeitura.DLLReadLeMemorias on portaSerial with the path, the serial and mode byte 1.
     * reinicializa runs before the result is checked. 0 is success; any other code goes into
     * mensagemErro.
     */
    @Override
    public boolean downloadMF(LocalDate dataInicial, LocalDate dataFinal, String caminho) {
        String numeroSerie = this.getNumeroSerie();
        this.finaliza();
        int retorno = FiscNetLeitura.INSTANCE.DLLReadLeMemorias(this.portaSerial, caminho, numeroSerie, (byte) 1);
        if (!this.reinicializa()) {
            this.getPdvControl().executaAcao(new EcfIndisponivelAcao());
        }
        if (retorno == 0) {
            return true;
        }
        this.mensagemErro = (new StringBuilder()).insert(0, TrataSaldoEmCaixa.decodeString("")).append(retorno).toString();
        return false;
    }

    /**
     * Sends the read command with a 3600 timeout. On success the raw blocks are written by
     * geraArquivoBinario.
     */
    @Override
    public boolean downloadMFD(LocalDate dataInicial, LocalDate dataFinal, String caminho) {
        boolean sucesso;
        DLLG2.DLLG2_DefineTimeout(this.handle, 3600);
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, "", "", 9);
        DLLG2.DLLG2_AdicionaParam(this.handle, "", IdentificaDadosEntrega.decodeXorString(""), 9);
        DLLG2.DLLG2_AdicionaParam(this.handle, TrataSaldoEmCaixa.decodeString(""), "", 7);
        if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, IdentificaDadosEntrega.decodeXorString("")))) {
            sucesso = this.geraArquivoBinario(caminho);
        } else {
            sucesso = false;
        }
        return sucesso;
    }

    /**
     * Binary counterpart of geraArquivo: blocks are written as raw bytes with no conversion or
     * line wrapping. The loop ends with success when the DLLG2_Retorno read fails, which serves as
     * end of data, and ends with failure when the fetch command fails. The file is deleted first,
     * and an IOException reports the file name.
     */
    private boolean geraArquivoBinario (String caminho) {
        this.colunaConversao = 0;
        boolean sucesso = true;
        File arquivo = new File(caminho);
        Util.excluirArquivo(arquivo);
        try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(arquivo))) {
            // lê os blocos retornados pela impressora até que não haja mais dados
            for (boolean continua = true; continua;) {
                DLLG2.DLLG2_LimpaParams(this.handle);
                if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
                    if (this.trataRetorno(DLLG2.DLLG2_Retorno(this.handle, 0, IdentificaDadosEntrega.decodeXorString(""), 0, this.buffer, this.tamBuffer))) {
                        int tamanho = 0;
                        // Each block is copied up to the first zero byte or tamBuffer bytes,
                        // whichever comes first. A block of 3999 non-zero bytes is written whole.
                        while (tamanho < this.tamBuffer && this.buffer[tamanho] != 0) {      // o byte 0 marca o fim do bloco
                            tamanho++;
                        }
                        stream.write(this.buffer, 0, tamanho);
                    } else {
                        continua = false;
                    }
                } else {
                    sucesso = false;
                    break;
                }
            }
        } catch (IOException e) {
            this.mensagemErro = (new StringBuilder()).insert(0, TrataSaldoEmCaixa.decodeString("")).append(arquivo.getName()).toString();
            sucesso = false;
        }
        return sucesso;
    }

    /**
     * Returns the reply plus one; a reply of 41 gives 42, the same adjustment getDadosReducaoZ
     * applies. Returns 0 on failure.
     */
    @Override
    public int getCRZ() {
        DLLG2.DLLG2_LimpaParams(this.handle);
        DLLG2.DLLG2_AdicionaParam(this.handle, IdentificaDadosEntrega.decodeXorString(""), "", 7);
        if (this.trataRetorno(DLLG2.DLLG2_ExecutaComando(this.handle, TrataSaldoEmCaixa.decodeString("")))) {
            return Util.string2int(this.buscaRetorno(this.handle, IdentificaDadosEntrega.decodeXorString(""))) + 1;
        }
        return 0;
    }

    @Override
    public boolean identificaApenasNomeOuEnderecoConsumidor() {
        return true;
    }

    @Override
    public boolean capturaTotalizadores() {
        return true;
    }
}
