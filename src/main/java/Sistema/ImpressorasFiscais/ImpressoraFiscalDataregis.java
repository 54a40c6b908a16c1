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

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class ImpressoraFiscalDataregis extends ImpressoraFiscal {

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

	private DllG2_DataRegis DLLG2;

	private int handle;

	private String portaSerial;

	private byte[] buffer;
	private int tamBuffer;

	private int colunaConversao;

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

	@Override
	public boolean imprimeSangriaSuprimento(String dataHora, boolean cancelado, String nomeFinalizador, String quantidade, DetalhePagamento pagamento) {
		boolean resposta = false;
		if (abreCupomNaoFiscal()) {
			 if (!cancelado) {
				resposta= registraItemNaoFiscal(nomeFinalizador, pagamento.getPagamento().getValorTotal(), getPdvControl().getConfiguracao().getString(TrataSaldoEmCaixa.decodeString("")));
			 } else {
				resposta = registraItemNaoFiscal(nomeFinalizador, pagamento.getPagamento().getValorTotal(), getPdvControl().getConfiguracao().getString(IdentificaDadosEntrega.decodeXorString("")));
			 }
			 if (resposta) {
                             boolean termina_suprimento = (getPdvControl().getConfiguracao().getInt(TrataSaldoEmCaixa.decodeString(""), 0) == 1);
                             if (cancelado && termina_suprimento || !cancelado)
                                 resposta = efetuaPagamento(false, pagamento);
                             if(resposta){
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
		int resultado = 0;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),IdentificaDadosEntrega.decodeXorString(""),STRING);
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,TrataSaldoEmCaixa.decodeString("")))) {
			resultado = Util.string2int(buscaRetorno(handle,IdentificaDadosEntrega.decodeXorString("")));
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

    @Override
    public boolean cancelaCupomNaoFiscalFechado() {
		
        boolean resposta = cancelaCupomFiscalAberto();
       
        return resposta;
		
	}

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

	@Override
	public boolean setHorarioVerao(boolean horarioVerao) {
		DLLG2.DLLG2_LimpaParams(handle);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString("")));
	}

	@Override
	public String getCNPJPropriatario() {
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),"",STRING);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString(""))))
			return buscaRetorno(handle,TrataSaldoEmCaixa.decodeString(""));
		else 
			return "";
	}

	@Override
	public String getNomeProprietario() {
		String resposta = "";
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),TrataSaldoEmCaixa.decodeString(""),STRING);
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString("")))) 
			resposta = buscaRetorno(handle,TrataSaldoEmCaixa.decodeString(""));
		return resposta;
	}

	@Override
	public Integer getNumeroLoja() {
		Integer resposta = 1;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),TrataSaldoEmCaixa.decodeString(""),STRING);
		if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,IdentificaDadosEntrega.decodeXorString("")))) 
			resposta = Util.string2int(buscaRetorno(handle,TrataSaldoEmCaixa.decodeString("")));
		return resposta;
	}
	
	private boolean trataRetorno(final int retorno) {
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
                    if(mensagemErro != null) {
                        getPdvControl().getLog().escreve("", mensagemErro);
                        mensagemErro = new StringBuilder().insert(0, IdentificaDadosEntrega.decodeXorString("")).append(mensagemErro).toString();
                        return false;
                    }
                    else {
                        DLLG2.DLLG2_DefineTimeout(handle, 90);
                        return true;
                    }
	}
	
	private boolean reinicializa() {
		handle = DLLG2.DLLG2_IniciaDriver(portaSerial);
		if (this.handle == -1) {
			mensagemErro = "";
			return false;
		} else
			return true;
	}
	
	@Override
	public boolean inicializa(String porta, boolean carregaAliquotas, boolean carregaFinalizadores, boolean validaConfiguracao, final boolean ativarLog) {
		portaSerial = porta;
		getPdvControl().getLog().escreve("", TrataSaldoEmCaixa.decodeString(""));
		DLLG2 = DllG2_DataRegis.INSTANCE;
		tamBuffer = 3999;
		buffer = new byte[tamBuffer];
			
		handle = DLLG2.DLLG2_IniciaDriver(porta);
		if (handle == -1) {
			mensagemErro = "";
			return false;
		}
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
							String tipoTributacao = buscaRetorno(handle,TrataSaldoEmCaixa.decodeString("")).equals(IdentificaDadosEntrega.decodeXorString("")) ? "": "";
							mapaAliquotas.put(tipoTributacao + Util.zeroEsquerda(valorAliquota, 4), Integer.toString(auxAliquota));
							mapaAliquotas.put(Integer.toString(auxAliquota), tipoTributacao + Util.zeroEsquerda(valorAliquota, 4));
							numeroAliquotasLidas++;
						}
					}
				}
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
				

				if (carregaFinalizadores) {
					// Carrega os finalizadores do cupom fiscal
					String indiceFinalizador;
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
					for (int auxRelGer = 0; auxRelGer <= 19; auxRelGer++) {
						DLLG2.DLLG2_LimpaParams(handle);
						DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),Integer.toString(auxRelGer),INTEIRO);
						if(DLLG2.DLLG2_ExecutaComando(handle,TrataSaldoEmCaixa.decodeString(""))> 0) {
							String relGerencial = buscaRetorno(handle,IdentificaDadosEntrega.decodeXorString(""));
							if(!relGerencial.isEmpty()) 
								getMapaRelatoriosGerenciais().put(auxRelGer, relGerencial);
						}
					}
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
}
