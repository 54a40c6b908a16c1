/*
 * Drives an NCR fiscal printer through two native bindings: NCRPROT carries the numbered command
 * protocol, and NCRDLL runs the bulk export routines. Almost every query and print method goes
 * through executa, which syncs with the printer, sends a command number with its parameter string,
 * and receives the reply into the shared byte buffer. getBuffer then reads that reply up to its
 * first zero byte, and callers slice fixed-width fields out of it. inicializa must run first,
 * because it allocates the buffer, opens the port and can preload rates, units, reports and
 * payment methods. The export methods call finaliza to release the protocol port, work through
 * NCRDLL or an external program, and then call inicializa again with every preload flag false.
 */
package Sistema.ImpressorasFiscais;

import Sistema.JNA.NCRDLL;
import Sistema.JNA.NCRPROT;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.INIFile;
import Sistema.Util.Log;

import bemajava.BemaInteger;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class ImpressoraFiscalNCR extends ImpressoraFiscal {
    /**
     * Binding for the bulk export routines, assigned in inicializa; its Open/Close session is used
     * only while the protocol port is closed.
     */
    private NCRDLL ncrdll;
    /**
     * buffer holds the last reply from NCREcfReceive and is shared by every caller of getBuffer;
     * NCRSeq receives the sequence byte from NCREcfSync.
     */
    private byte[] buffer, NCRSeq;
    /**
     * tamBuffer is the buffer length (8192) and bounds the zero-byte search in getBuffer;
     * numeroPortaSerial is parsed from the last character of the port name.
     */
    private int tamBuffer, numeroPortaSerial;

    /**
     * Protocol binding used by executa, inicializa and finaliza.
     */
    private NCRPROT ncrProt;
    /**
     * Port name kept so the export methods can reopen the protocol after they finish.
     */
    private String portaSerial;
    /**
     * Running ICMS and ISS tax totals, reset and refilled by atualizaValoresImpostos when a fiscal
     * coupon opens.
     */
    private BigDecimal acumuladorIcms, acumuladorIss;
    public final static String MASCARA_DATA = "";
    public final static String MASCARA_DATA_HORA = "";

    /**
     * Command log, written only while logAtiva is true; ativaLog replaces it each time logging is
     * turned on.
     */
    private Log log;
    private boolean logAtiva;	    
    
	@Override
	public boolean capturaTotalizadores() {		
		return true;
	}

	@Override
	public Integer getNumeroLoja() {
		return 1;
	}

    @Override
    public boolean capturaDadosAntesReducaoZ() {		
        return false;
    }
    
    /**
     * Runs an external program and moves the file it produces to p_strNomeArquivo. First it
     * deletes both the target and the expected source so that stale output can't be taken for new
     * output. It then waits for the process, finds the source (searching a directory when no fixed
     * path is given), and renames it onto the target. Returns true only when that rename succeeds.
     * On any other failure mensagemErro is set, to a specific text when a delete or the rename
     * fails.
     */
    private boolean exeExterno(String p_strExe, String p_strNomeArquivo, String p_strDiretorioImpressora) {		
		
		boolean isOperOK;
		File arquivo, arquivoOrigem;
		String ecfNumeroSerie = getPdvControl().getEcfNumeroSerie();
		
		isOperOK = false;
		try {
			arquivo = new File(p_strNomeArquivo);
			// If an old target can't be deleted the method stops at once, because the later rename
			// onto it would fail anyway.
			if (arquivo.exists()) {
				isOperOK = arquivo.delete();
				if (!isOperOK) {
					mensagemErro = DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + arquivo; 
					return false;
				}
			}
									
			arquivoOrigem = new File(p_strDiretorioImpressora);
			if (arquivoOrigem.exists()) {
				isOperOK = arquivoOrigem.delete();
				if (!isOperOK) {
					mensagemErro = BemaInteger.IIiIiiiIIIII("") + arquivoOrigem; 
					return false;
				}
			}
												
			// waitFor blocks until the program exits. Success is judged afterwards only by whether
			// the output file exists and can be renamed, not by the process result.
			Runtime.getRuntime().exec(p_strExe).waitFor();	
			
			// With no fixed source path, the first directory entry whose name starts with the ECF
			// serial number is taken as the output; if none matches, arquivoOrigem stays the File
			// built from the empty path.
			if (p_strDiretorioImpressora.equals("")) {
				File dir = new File(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""));			
				String[] list = dir.list();
				if (list != null) {
					for (int i = 0; i < list.length ; i++) {
						String nome = new File(list[i]).getName();
						if (nome.startsWith(ecfNumeroSerie)) {												
							arquivoOrigem = new File(list[i]);
							break;
						}
					}
				}	
			}							

			// If the source file is still absent after the program ran, the result is false and
			// the generic message below applies.
			if (arquivoOrigem.exists()) {
				if (arquivoOrigem.renameTo(arquivo)) {
					isOperOK = true;
				} else {
					mensagemErro = BemaInteger.IIiIiiiIIIII("") + arquivoOrigem + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + arquivo;
					return false;		        		        
				}				        		        
			} else {
				isOperOK = false;
			}				
		} catch (InterruptedException e) {		
			isOperOK = false;
		} catch (IOException e) {        
			isOperOK = false;
		}			        
		
		// Overwrites any message set by the branches above only when they did not already return.
		if (!isOperOK) {
			mensagemErro = "";
		}
		
		return isOperOK;
    }    
    
    @Override
    public boolean leMemoriaFiscalPorData(LocalDate inicio, LocalDate fim, boolean simplificada, String caminho) {    	
    	finaliza();
        boolean isOperOK = false;      
        
        String strParam1 = Util.formataDataHora(inicio, "");
        String strParam2 = Util.formataDataHora(fim, "");
        
        String param1 = simplificada ? BemaInteger.IIiIiiiIIIII("") : "";           
        
        String strExe = BemaInteger.IIiIiiiIIIII("") + numeroPortaSerial + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + param1
                + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + strParam1 + BemaInteger.IIiIiiiIIIII("") + strParam2;
        isOperOK = exeExterno(strExe, caminho, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""));                	
    	inicializa(portaSerial, false, false, false, false);
        
        return isOperOK;
    }

    @Override
    public boolean leMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean simplificada, String caminho) {    	
    	finaliza();
    	boolean isOperOK = false;
		
    	// Counters are zero-padded to four digits, for example reduction 7 becomes "0007".
    	String strParam1 = Util.zeroEsquerda(Integer.toString(reducaoInicial), 4);        
    	String strParam2 = Util.zeroEsquerda(Integer.toString(reducaoFinal), 4);        
		
		String param1 = simplificada ? BemaInteger.IIiIiiiIIIII("") : "";           
		String strExe = BemaInteger.IIiIiiiIIIII("") + numeroPortaSerial + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + param1
		        + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + strParam1 + BemaInteger.IIiIiiiIIIII("") + strParam2;
		isOperOK = exeExterno(strExe, caminho, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""));                                        
    	
    	inicializa(portaSerial, false, false, false, false);
        return isOperOK;
    }

    @Override
    public boolean leMFDPorCOO(int cooInicial, int cooFinal, LocalDate data, String caminho) {
		
    	boolean retorno = false;        
    	String param = Util.formataDataHora(data, "");    	        	
    	
    	finaliza();
		
		File destino = new File(caminho);
		File origem = new File(BemaInteger.IIiIiiiIIIII("")); 
		// Both files are removed first so that the copy loop below only succeeds on output from
		// this run.
		Util.excluirArquivo(destino);
		Util.excluirArquivo(origem);
		
		// The start call takes the bare file name, not the full path, of the temporary file.
		int erro = ncrdll.NCRRecuperaCuponsPorCOO((byte) numeroPortaSerial, origem.getName(), param, cooInicial, cooFinal);
		if (erro == 0) {
    	
			int[] status = { 0 };
			do {	    	
				status[0] = 0;
				erro = ncrdll.NCRRecuperaCuponsStatus(status);
				// Each poll waits 5000 ms, so a recovery that takes a minute costs about twelve
				// rounds.
				Util.espera(5000);
			} while (erro == 0 && !Util.copyFile(origem, destino));
			
	    	retorno = erro == 0;
	    	if (!retorno)
	    		mensagemErro = DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + erro;
			// A further fixed 20-second pause before inicializa reopens the port.
			Util.espera(20000);             
		} else {
			mensagemErro = DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + erro;
		}	
		
		inicializa(portaSerial, false, false, false, false);
		Util.excluirArquivo(origem);
		
    	return retorno;
    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        return ConvenioIcmsEcf.MFD_85_01;
    }

    /**
     * Maps a memory-type index of 0, 1 or 2 to the read-type argument of
     * GeraRegistrosParciaisTipoEEx; any other index returns the initial value unchanged.
     */
    private String converteTipoMemoria(int indice) {
    	
    	String tipoLeitura = "";
    	
        switch (indice) {
        case 0:
            tipoLeitura = "";
            break;
    	case 1:
    		tipoLeitura = "";
            break;
    	case 2:            			
    		tipoLeitura = "";
    		break;
        }			    
    	return tipoLeitura;    	
    }    
    
    @Override
    public boolean geraAtoCotepe1704PorData(int tipo, LocalDate inicio, LocalDate fim, String caminhoArquivo) {
        
    	finaliza();        
        
		String strParam1 = Util.formataDataHora(inicio, "");
		String strParam2 = Util.formataDataHora(fim, "");
		
		int erro;
		String parametrosAcresc = "";
		
		if ((erro = ncrdll.Open(portaSerial, parametrosAcresc)) == 0) {
			erro = ncrdll.GeraRegistrosParciaisTipoEEx(caminhoArquivo, converteTipoMemoria(tipo), "", strParam1, strParam2);
		}	
		
		ncrdll.Close();	
    	inicializa(portaSerial, false, false, false, false);    	
		
		if (erro == 0) {
			return true;
		} else {
			mensagemErro = BemaInteger.IIiIiiiIIIII("") + erro;
			return false;
		}        
    }

	@Override
	public boolean geraAtoCotepe1704PorCOO(int tipo, int cooInicial, int cooFinal, String caminhoArquivo) {
		
		if (tipo == 1) {
			return geraAtoCotepeCOOPesquisado(tipo, cooInicial, cooFinal, caminhoArquivo);
		} else {
		
			finaliza();
			
			// COO values are padded to six digits, for example 123 becomes "000123".
			String strParam1 = Util.zeroEsquerda(Integer.toString(cooInicial), 6);
			String strParam2 = Util.zeroEsquerda(Integer.toString(cooFinal), 6);
			
			
			int erro;
			String parametrosAcresc = "";
			
			if ((erro = ncrdll.Open(portaSerial, parametrosAcresc)) == 0) {
				String tipoLeituraNCR = "";
				if (tipo == 0) {
					tipoLeituraNCR = "";
				} else {
					tipoLeituraNCR = "";
				}
				
				erro = ncrdll.GeraRegistrosParciaisTipoEEx(caminhoArquivo, tipoLeituraNCR, "", strParam1, strParam2);
			}	
			
			ncrdll.Close();
			
			inicializa(portaSerial, false, false, false, false);
			
			if (erro == 0) {
				return true;
			} else {
				mensagemErro = DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + erro;
				return false;
			}        
		}
	}
	
    @Override
    public boolean geraAtoCotepe1704PorCRZ(int reducaoInicial, int reducaoFinal, String caminhoArquivo) {
    	
    	finaliza();
    	
        String strParam1 = Util.zeroEsquerda(Integer.toString(reducaoInicial), 4);
        String strParam2 = Util.zeroEsquerda(Integer.toString(reducaoFinal), 4);    	        
        
        String param1 = "";
        String param2 = "";        
        
        int erro;
        String parametrosAcresc = "";
        
        if ((erro = ncrdll.Open(portaSerial, parametrosAcresc)) == 0) {
            erro = ncrdll.GeraRegistrosParciaisTipoEEx(caminhoArquivo, param1, param2, strParam1, strParam2);
        }
        
        ncrdll.Close();
    	inicializa(portaSerial, false, false, false, false);
    	
        if (erro == 0) {
            return true;
        } else {
            mensagemErro = BemaInteger.IIiIiiiIIIII("") + erro;
            return false;
        }        
    }

    @Override
	public String getFabricante() {
		return DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
	}

    @Override
    public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {

    	ReducaoZPdv dados = getDadosReducaoZ();
		int croAtual = getCRO();
		
		DadosUltimaReducaoZ dadosUltimaReducaoZ = new DadosUltimaReducaoZ();
		dadosUltimaReducaoZ.setCro(dados.getCro());
		dadosUltimaReducaoZ.setCroAtual(croAtual);
		dadosUltimaReducaoZ.setCrz(dados.getCrz());
		dadosUltimaReducaoZ.setVendaBruta(dados.getVendaBruta());		
		
		return dadosUltimaReducaoZ;
    }
    
	@Override
	public int getCCF() {		
        // Command 220 returns one counter chosen by the parameter; the same command also serves
        // getGNF, getGRG, getCDC, getCRO, getCOO, getReducoesZRestantes and getCRZ. On failure the
        // method returns 0.
        if (executa(220, BemaInteger.IIiIiiiIIIII(""), 0)) {
            return Util.string2int(getBuffer());
        }
        return 0;
	}
	
	@Override
	public int getGNF() {
        if (executa(220, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
            return Util.string2int(getBuffer());
        }
        return 0;
	}
	
	@Override
	public int getGRG() {
        if (executa(220, BemaInteger.IIiIiiiIIIII(""), 0)) {
            return Util.string2int(getBuffer());
        }
        return 0;		
	}
	
	@Override
	public int getCDC() {
        if (executa(220, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
            return Util.string2int(getBuffer());
        }
        return 0;	
	}

	@Override
	public int getNumeroProprietario() {
        // Command 191 reads the owner counter; if it fails the method returns 1, not 0.
        if (executa(191, BemaInteger.IIiIiiiIIIII(""), 0)) {
            return Util.string2int(getBuffer());
        }
        return 1;
	}
		
	@Override
	public int getCRO() {
        // Like the other 220 counters, but the fallback on failure is 1.
        if (executa(220, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
            return Util.string2int(getBuffer());
        }
        return 1;		
	}	
    
    @Override
    public LocalDateTime getDataHoraUltimoDocumento() {
        return getDataHora();
    }
	
	@Override
	public LocalDateTime getDataHoraUltimaReducaoZ() {
		// The date and time of the last Z reduction are the 12 characters at offsets 10 to 21 of
		// the command 60 reply; the result is null if the command fails.
		if (executa(60, BemaInteger.IIiIiiiIIIII(""), 0)) {
			return DataHoraFactory.string2LocalDateTime(getBuffer().substring(10, 22), "");
		}
		return null;	
	}

	@Override
	public int getStatusImpressoraFiscal() {
		if (executa(65, "", 0)) {
			char status = getBuffer().charAt(0);
			if (status == '9') {
				return 5;
			}
			if (status == '1') {
				if (executa(60, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
					if (DataHoraFactory.string2LocalDate(getBuffer().substring(4, 10), "")
							.compareTo(DataHoraFactory.getData()) == 0) {
						return 6;
					}
					return 4;
				}
				return 0;
			}
			if (status == '0') {
				return 1;
			}
			return 0;
		}
		return 0;
	}
    
	@Override
	public Map<String, BigDecimal> getTotalizadoresCupomFiscal(Map<String, TotalizadorOperacao> totalizadores) {    	

        String prefixo = "";
              
        Map<String, BigDecimal> mapaTotalizadores = new HashMap<>();
        
        for (String dados : totalizadores.keySet()) {            
        
            if (dados.startsWith("") || dados.startsWith("")) {
                	
            	// The rate is parsed from the key without its first character and divided by 100
            	// when positive, so a parsed value of 1800 becomes 18.00. Zero stays zero.
            	BigDecimal aliquota = Util.string2BigDecimal(dados.substring(1));
                if (aliquota.compareTo(BigDecimal.ZERO) > 0) {
                    aliquota = aliquota.divide(Util.CEM, 2, BigDecimal.ROUND_HALF_EVEN);
                }
                
                prefixo = dados.startsWith("") ? "" : "";
                
                // The command parameter joins the prefix chosen above, a separator and the rate
                // formatted with two decimals.
                if (executa(72, prefixo + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + decimalFormat[2].format(aliquota), 0)) {                	
                    // Only the first 18 characters of the command 72 reply are taken here;
                    // atualizaValoresImpostos reads the part from offset 18 of the same reply.
                    mapaTotalizadores.put(dados, Util.string2BigDecimal(getBuffer().substring(0, 18), 16, 2));                            
                } else {
                    getPdvControl().getLog().escreve("", BemaInteger.IIiIiiiIIIII("") + dados + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""));
                    return null;
                }
            }    
        }            
        
        prefixo = BemaInteger.IIiIiiiIIIII("");
        // Each of the following blocks sets a different prefix and stops the whole method on the
        // first failure.
        if (!adicionaTotalizador("", prefixo, totalizadores, mapaTotalizadores)) {
        	return null;
        }
        
        prefixo = BemaInteger.IIiIiiiIIIII("");
        if (!adicionaTotalizador(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), prefixo, totalizadores, mapaTotalizadores)) {
        	return null;
        }

        prefixo = BemaInteger.IIiIiiiIIIII("");
        if (!adicionaTotalizador(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), prefixo, totalizadores, mapaTotalizadores)) {
        	return null;
        }
        
        prefixo = BemaInteger.IIiIiiiIIIII("");
        if (!adicionaTotalizador(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), prefixo, totalizadores, mapaTotalizadores)) {
        	return null;
        }
        
        prefixo = BemaInteger.IIiIiiiIIIII("");
        if (!adicionaTotalizador(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), prefixo, totalizadores, mapaTotalizadores)) {
        	return null;
        }
        
        prefixo = BemaInteger.IIiIiiiIIIII("");
        if (!adicionaTotalizador(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), prefixo, totalizadores, mapaTotalizadores)) {
        	return null;
        }
        
        return mapaTotalizadores;        
    }

    /**
     * Queries one special totalizer with command 69, but only when the caller's map contains
     * prefixo. Absent keys are skipped and still count as success. The amount is stored under
     * prefixo, and false is returned only when the command fails.
     */
    private boolean adicionaTotalizador(String strComando, String prefixo, Map<String, TotalizadorOperacao> totalizadores, Map<String, BigDecimal> mapaTotalizadores) {
    	
    	if (totalizadores.containsKey(prefixo)) {    		
			if (executa(69, strComando + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
	            mapaTotalizadores.put(prefixo, Util.string2BigDecimal(getBuffer(), 16, 2));
			} else {
				getPdvControl().getLog().escreve("", BemaInteger.IIiIiiiIIIII("") + prefixo + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""));
				return false;
			}
    	}
    	return true;
    }
    
    @Override
    public boolean isProgramacaoHabilitada() {
        return false;
    }

    @Override
    public byte programacaoRequerNumeros() {
        return 0;
    }

    @Override
    public boolean refazGrandeTotal() {
        return false;
    }
    
    @Override
    public String getLetraMFAdicional() {        
        // Command 1 returns the serial number in its first 20 characters (see getNumeroSerie); the
        // additional-memory letter is the single character at offset 20.
        if (executa(1, "", 0)) {
            return getBuffer().substring(20, 21);
        }
        return "";
    }

    @Override
    public LocalDateTime getDataHoraInstalacaoSB() {
        // Command 189 returns the software version in the first 6 characters and the 12-character
        // installation date and time at offsets 6 to 17; getVersaoSB reads the first part.
        if (executa(189, BemaInteger.IIiIiiiIIIII(""), 0)) {
            return DataHoraFactory.string2LocalDateTime(getBuffer().substring(6, 18), "");
        }
        return null;
    }

    @Override
    public String getVersaoSB() {
        if (executa(189, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
            return getBuffer().substring(0, 6);
        }
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public Boolean arredonda() {
        return false;
    }

    /**
     * Returns the reply text up to the first zero byte, decoded with the platform default charset.
     * If no zero byte appears within tamBuffer bytes the result is the empty string, so every
     * caller depends on the reply being zero-terminated.
     */
    private String getBuffer() {
        for (int i = 0; i < tamBuffer; i++) {
            if (buffer[i] == 0) {
                return new String(buffer, 0, i);
            }
        }
        return "";
    }

	@Override
	public boolean isSangriaSuprimentoInterno() {
		return false;
	}
    
    /**
     * Command 175 gives the number of managerial reports, and command 174 reads each one by
     * 1-based index. The first 15 characters are stored as the name under that index, and indexes
     * whose read fails are left out of the map.
     */
    private void leRelatorioGerencial() {
        int k, rg;        
        if (executa(175, "", 0)) {
            rg = Util.string2int(getBuffer());
            for (int i = 1; i <= rg; i++) {
                k = i;
                if (executa(174, Integer.toString(k) + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
                    getMapaRelatoriosGerenciais().put(i, Util.stringLeft(getBuffer(), 15));
                }
            }
        }
    }

    /**
     * Same count-then-read pattern for non-fiscal totalizers, using commands 163 and 162 and
     * keeping 15-character names.
     */
    private void leTotalizadorNaoFiscal() {
        int j, tnf;        
        if (executa(163, "", 0)) {
            tnf = Util.string2int(getBuffer());
            for (int i = 1; i <= tnf; i++) {
                j = i;
                if (executa(162, Integer.toString(j) + BemaInteger.IIiIiiiIIIII(""), 0)) {
                    getMapaTotalizadoresNaoFiscais().put(i, Util.stringLeft(getBuffer(), 15));
                }
            }
        }
    }

    /**
     * Reads the registered tax rates in two passes of command 160 (count) and 161 (entry), each
     * with different parameters. The first pass keys by the first 5 reply characters, the second
     * by the first 4. Both store the position as j + 1, so entry 1 is mapped to "2". Only the
     * first pass increments numeroAliquotasLidas. The fixed entries added at the end follow.
     */
    private void leAliqCadastrada() {
        int j, a;

        if (executa(160, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
            a = Util.string2int(getBuffer());
            for (int i = 1; i <= a; i++) {
                j = i;
                if (executa(161, BemaInteger.IIiIiiiIIIII("") + j + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
                    // A later entry with the same key replaces an earlier one, because this is a
                    // plain map put.
                    mapaAliquotas.put("" + Util.stringLeft(getBuffer(), 5), Integer.toString(j + 1));
                    numeroAliquotasLidas++;
                }
            }
        }

        if (executa(160, BemaInteger.IIiIiiiIIIII(""), 0)) {
            a = Util.string2int(getBuffer());
            for (int i = 1; i <= a; i++) {
                j = i;
                if (executa(161, DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + j + BemaInteger.IIiIiiiIIIII(""), 0)) {
                    mapaAliquotas.put("" + getBuffer().substring(0, 4), Integer.toString(j + 1));
                }
            }
        }

        mapaAliquotas.put(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), BemaInteger.IIiIiiiIIIII(""));
        mapaAliquotas.put(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), BemaInteger.IIiIiiiIIIII(""));
        mapaAliquotas.put(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), BemaInteger.IIiIiiiIIIII(""));
        mapaAliquotas.put(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), BemaInteger.IIiIiiiIIIII(""));
        mapaAliquotas.put(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), BemaInteger.IIiIiiiIIIII(""));
        mapaAliquotas.put(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), BemaInteger.IIiIiiiIIIII(""));
        mapaAliquotas.put(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), "");
        mapaAliquotas.put(BemaInteger.IIiIiiiIIIII(""), "");
        mapaAliquotas.put(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), "");
        mapaAliquotas.put(BemaInteger.IIiIiiiIIIII(""), "");
        mapaAliquotas.put(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), "");
        mapaAliquotas.put(BemaInteger.IIiIiiiIIIII(""), "");

    }

    /**
     * Command 171 gives the number of measurement units, and command 170 reads each by 1-based
     * index; only the first 3 characters of each unit are kept.
     */
    private void leUnidadesDeMedidas() {
    	
        int total;
        
        if (executa(171, "", 0)) {
        	total = Util.string2int(getBuffer());
            for (int i = 1; i <= total; i++) {
                if (executa(170, i + BemaInteger.IIiIiiiIIIII(""), 0)) {
                    getListaUnidades().add(Util.stringLeft(getBuffer(), 3));
                }
            }
        }
    }

    /**
     * Command 167 gives the number of payment methods and command 166 reads each by index.
     * Characters 1 to 13 are the description, and the first character selects which marker is
     * prepended to it in the map.
     */
    private void leMeioPagamento() {
    	
        int mp;        
        String finalizador, indice;
        
        if (executa(167, "", 0)) {        	
            mp = Util.string2int(getBuffer());            
            for (int i = 1; i <= mp; i++) {                
                if (executa(166, Integer.toString(i) + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
                    finalizador = getBuffer().substring(1, 14);
                    indice = getBuffer().substring(0, 1).equals("") ? "" : "";
                    getMapaFinalizadores().put(i, indice + finalizador);
                }
            }
        }
    }

	@Override
	public boolean intervencaoTecnica() {
        // Command 63 signals technical intervention when its reply equals the expected text; a
        // failed command reads as no intervention.
        if (executa(63, "", 0)) {
            return getBuffer().equals("");
        }
        return false;
	}

	@Override
	public boolean isUmaDataAtoCotepe1704() {		
		return false;
	}	
    
    /**
     * Splits a protocol error code into class = erro / 256 and code = erro mod 256, each padded to
     * three digits; for example 517 gives class "002" and code "005". The pair keys the
     * description looked up in an INI file. The combined text goes to mensagemErro and to the PDV
     * log.
     */
    private void montaMensagemDeError(int erro) {
    	
        int classe = erro / 256;        
        int codigo = erro - (classe * 256);
        String classeString = Util.zeroEsquerda(Integer.toString(classe), 3);
        String codigoString = Util.zeroEsquerda(Integer.toString(codigo), 3);

        INIFile ini = new INIFile(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""));
        mensagemErro = classeString + BemaInteger.IIiIiiiIIIII("") + codigoString + BemaInteger.IIiIiiiIIIII("")
                + ini.getStringProperty(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), classeString + BemaInteger.IIiIiiiIIIII("") + codigoString);
        getPdvControl().getLog().escreve("", mensagemErro);
    }
    
    /**
     * Performs one protocol exchange: sync to read the current sequence, send the command with the
     * incremented sequence, then receive the status and the reply into buffer. It returns true
     * only when all three steps return 0. Otherwise mensagemErro is built from the code of the
     * step that failed.
     */
    private boolean executa(int comando, String parametro, int timeOut) {

        int retornoFuncao = 0;
        NCRSeq = new byte[1];
        byte comando_sequencia;
        byte[] status_sequencia;
        // A timeout of 0 means the default of 15; imprimeReducaoZ passes 1200 for its long-running
        // command.
        if (timeOut == 0) {
            timeOut = 15;
        }
        // Clearing the message first keeps a text from an earlier command from being reported for
        // this one.
        mensagemErro = null;
        if (logAtiva) {
            log.escreve("", DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + comando + BemaInteger.IIiIiiiIIIII("") + parametro);
        }
        retornoFuncao = ncrProt.NCREcfSync(NCRSeq);
        if (retornoFuncao == 0) {
            // The pre-increment changes NCRSeq and passes the new value. As a Java byte it wraps
            // from 127 to -128.
            comando_sequencia = ++NCRSeq[0];
            retornoFuncao = ncrProt.NCREcfSend(comando_sequencia, (byte) comando, parametro);
            if (retornoFuncao == 0) {
                status_sequencia = new byte[1];
                // buffer is not cleared beforehand, so the reply must carry its own terminating
                // zero for getBuffer to read it correctly.
                retornoFuncao = ncrProt.NCREcfReceive(status_sequencia, buffer, timeOut);

                // The reply is read for logging even when the receive failed, so the log shows
                // whatever the buffer then holds.
                String str = getBuffer();
                int len = str.length();
                if (logAtiva) {
                    log.escreve("", DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + retornoFuncao + BemaInteger.IIiIiiiIIIII("") + getBuffer().substring(0, len));                
                }
                if (retornoFuncao == 0) {
                    return true;
                }
                montaMensagemDeError(retornoFuncao);                    
            } else {
                montaMensagemDeError(retornoFuncao);
            }
        } else {
            montaMensagemDeError(retornoFuncao);
        }
        if (logAtiva) {
        	log.escreve("", mensagemErro);
        }
        return false;
    }

    @Override
    public boolean inicializa(String p_strPorta, boolean contadores, boolean leRelatorios, boolean heuristica, boolean logAtiva) {
        getPdvControl().getLog().escreve("", DescontoAcrescimoFinalizador.IIiIiiiIIIII(""));
        
        portaSerial = p_strPorta;
        ativaLog(logAtiva);
        tamBuffer = 8192;
        NCRSeq = new byte[1];
        buffer = new byte[tamBuffer];
        // Only the final character of the port name is read, so for example "COM3" gives 3.
        numeroPortaSerial = Util.string2int(p_strPorta.substring(p_strPorta.length() - 1));        

        ncrProt = NCRPROT.INSTANCE;
        ncrdll = NCRDLL.INSTANCE;
        
        // The open result is not checked; the sync below is what decides whether the printer is
        // reachable.
        ncrProt.NCREcfOpen((byte) numeroPortaSerial, (byte) 2);
        
        // Only a positive sync result counts as failure here.
        if (ncrProt.NCREcfSync(NCRSeq) > 0) {
            mensagemErro = "";
            return false;
        }
        
        File local = new File(BemaInteger.IIiIiiiIIIII(""));
        if (!local.exists()) {
            mensagemErro = "";
            return false;
        }        
        if (contadores) {
            leAliqCadastrada();
            leUnidadesDeMedidas();
            if (leRelatorios) {
                leTotalizadorNaoFiscal();
                leRelatorioGerencial();
                leMeioPagamento();
                if (heuristica) {
                    return validaConfiguracaoImpressoraFiscal(true, true, true);
                }
                return true;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }
   
    @Override
    public boolean abreDia() {
    	// The paper is positioned after command 18 whether or not the command succeeded, and the
    	// command's own result is returned.
    	boolean temp = executa(18, "", 0);
        posicionaPapel();        
        return temp;
    }
    
    @Override
    public boolean autenticar(String param1) {
        return executa(213, param1 + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0);
    }
        
    @Override
    public boolean beep(boolean desligaAcao) {
        if (desligaAcao) {
            return executa(234, BemaInteger.IIiIiiiIIIII(""), 0);
        } else {
            return executa(234, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0);
        }
    }
    
    @Override
    public boolean abreGaveta() {
        return executa(206, "", 0);
    }

    @Override
    public boolean getGavetaAberta() {
        if (executa(67, "", 0)) {
            return getBuffer().startsWith("");
        }
        return false;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorData(LocalDate inicio, LocalDate fim, boolean simplificada) {
    	
    	boolean temp;
    	
        String p1 = Util.formataDataHora(inicio, "") + BemaInteger.IIiIiiiIIIII("") + Util.formataDataHora(fim, "")
                + DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
        boolean executa = executa(simplificada ? 25 : 23, p1, 0);
        
        posicionaPapel();
        temp = executa;
        
        return temp;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean simplificada) {
    	
    	boolean temp;
        
        String p1 = reducaoInicial + BemaInteger.IIiIiiiIIIII("") + reducaoFinal + DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
        boolean executa = executa(simplificada ? 26 : 24, p1, 0);
        
        posicionaPapel();        
        temp = executa;
        
        return temp;
    	
    }
    
	@Override   
    public boolean leMFDPorData(LocalDate inicio, LocalDate fim, String caminho) {

        boolean retorno = false;
        finaliza();

        String op1 = Util.formataDataHora(inicio, "");
        String op2 = Util.formataDataHora(fim, "");

        File destino = new File(caminho);
        File origem = new File(BemaInteger.IIiIiiiIIIII(""));
        
        Util.excluirArquivo(destino);
        Util.excluirArquivo(origem);
       
        int erro = ncrdll.NCRRecuperaCuponsPorData((byte) numeroPortaSerial, origem.getName(), op1, op2);
        if (erro == 0) {
            int[] status = { 0 };
            do {
                status[0] = 0;
                erro = ncrdll.NCRRecuperaCuponsStatus(status);
                Util.espera(5000);
            } while (erro == 0 && !Util.copyFile(origem, destino));

            retorno = erro == 0;
            if (!retorno)
                mensagemErro = DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + erro;
            Util.espera(20000);
        } else {
            mensagemErro = DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + erro;
        } 
        inicializa(portaSerial, false, false, false, false);
        Util.excluirArquivo(origem);

        return retorno;
    }
       
	@Override
    public ReducaoZPdv getDadosReducaoZ() {
    	
    	ReducaoZPdv reducaoZPdv = null;
    	
    	String cupomAtual = "";
        int posicao, som;
        
        BigDecimal soma = BigDecimal.ZERO;
        BigDecimal grandeTotalAnterior = BigDecimal.ZERO;
    	
        String dados;
        posicao = 0;
        if (executa(230, "", 0)) {
            // posicao starts at 1, skipping the record-type character so the parse begins at the
            // date field.
            posicao++;
            // Le todos os registros; o ultimo do tipo '3' e o da reducao Z mais recente
            while (executa(231, "", 0)) {
                if ((char) buffer[0] == '3') {
                	cupomAtual = getBuffer();
					getPdvControl().getLog().escreve("", BemaInteger.IIiIiiiIIIII("") + cupomAtual);
					// The grand total of the type-3 record seen before the last one is kept, which
					// gives the opening grand total for the latest reduction.
					grandeTotalAnterior = soma;
                    // Offsets 61 to 78 hold the record's grand total, the same field the parse
                    // below reads as grandeTotalFinal.
                    soma = Util.string2BigDecimal(cupomAtual.substring(61, 79), 18, 2);
                }
            }

            reducaoZPdv = new ReducaoZPdv();            
            
            // Layout traced from posicao 1: date-time at 1-12, one skipped character, CRZ at
            // 14-17, movement date at 18-23, CRO at 24-27, first COO at 28-33, last COO at 34-39,
            // three skipped characters, and then the 18-character amounts from offset 43.
            String dataEHora = cupomAtual.substring(posicao, posicao + 12);
            posicao += 12;
            reducaoZPdv.setDataHora(DataHoraFactory.string2LocalDateTime(dataEHora, ""));

            posicao += 1;

            String valorData = cupomAtual.substring(posicao, posicao + 4);
            posicao += 4;
            reducaoZPdv.setCrz(Util.string2int(valorData));

            String data = cupomAtual.substring(posicao, posicao + 6);
            posicao += 6;
            reducaoZPdv.setDataMovimento(DataHoraFactory.string2LocalDate(data, ""));

            valorData = cupomAtual.substring(posicao, posicao + 4);
            posicao += 4;
            reducaoZPdv.setCro(Util.string2int(valorData));

            valorData = cupomAtual.substring(posicao, posicao + 6);
            posicao += 6;
            reducaoZPdv.setCooInicial(Util.string2int(valorData));

            valorData = cupomAtual.substring(posicao, posicao + 6);
            posicao += 6;
            reducaoZPdv.setCooFinal(Util.string2int(valorData));

            posicao += 3;

            // Non-fiscal operations occupy 43-60 and the grand total 61-78. The ICMS and ISS
            // substitution, exempt, non-taxed, discount, surcharge and cancellation amounts
            // follow, each 18 characters, through offset 294.
            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            reducaoZPdv.setValorOperacoesNaoFiscais(Util.string2BigDecimal(dados, 18, 2));

            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;			
            reducaoZPdv.setGrandeTotalFinal(Util.string2BigDecimal(dados, 18, 2));

            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal subTributaria = Util.string2BigDecimal(dados, 18, 2);

            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal isento = Util.string2BigDecimal(dados, 18, 2);

            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal naoTributado = Util.string2BigDecimal(dados, 18, 2);

            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal issSubTributaria = Util.string2BigDecimal(dados, 18, 2);

            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal issIsento = Util.string2BigDecimal(dados, 18, 2);

            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal issNaoTributado = Util.string2BigDecimal(dados, 18, 2);

            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal issDesconto = Util.string2BigDecimal(dados, 18, 2);

            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal issAcrescimo = Util.string2BigDecimal(dados, 18, 2);

            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal issCancelado = Util.string2BigDecimal(dados, 18, 2);
            
            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal icmsDesconto = Util.string2BigDecimal(dados, 18, 2);
            
            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal icmsAcrescimo = Util.string2BigDecimal(dados, 18, 2);

            dados = cupomAtual.substring(posicao, posicao + 18);
            posicao += 18;
            BigDecimal icmsCancelado = Util.string2BigDecimal(dados, 18, 2);
            
            // A two-digit accumulator count sits at 295-296 and the entries start at 297. Each
            // entry has a 1-character type, a 4-character rate and an 18-character total.
            dados = "" + cupomAtual.substring(posicao, posicao + 2);
            posicao += 2;
            som = Util.string2int(dados);
            for (int i = 0, n = som; i < n; i++) {
            	String tipo = cupomAtual.substring(posicao, posicao + 1);
            	posicao++;
				String finalizador = cupomAtual.substring(posicao, posicao + 4);
				posicao += 4;
                String fins = cupomAtual.substring(posicao, posicao + 18);
                posicao += 18;
                BigDecimal totalFins = Util.string2BigDecimal(fins, 18, 2);
                BigDecimal aliquota = Util.string2BigDecimal(finalizador, 4, 2);
                // Only accumulators with a positive total are added. Type "1" goes to list 0
                // (ICMS) and every other type to list 1, and the index stored is the 1-based entry
                // position.
                if (totalFins.compareTo(BigDecimal.ZERO) > 0) {
                    boolean isICMS = tipo.equals("1") ? true : false;
					int indiceFinalizador = i + 1;
                    reducaoZPdv.addListAcumuladores(isICMS ? 0 : 1, aliquota, totalFins, Integer.toString(indiceFinalizador));
                }
            }
            
			// Owner counter, model, brand, equipment number, serial number, SB version and date,
			// and MF letter come from the PDV control's stored values, not from the record just
			// read.
			reducaoZPdv.setContadorProprietarios(getPdvControl().getEcfProprietario());
			reducaoZPdv.setCooInicial(reducaoZPdv.getCooInicial());
			reducaoZPdv.setCooFinal(reducaoZPdv.getCooFinal());
			reducaoZPdv.setCro(reducaoZPdv.getCro());
			reducaoZPdv.setCrz(reducaoZPdv.getCrz());
			reducaoZPdv.setDataHora(reducaoZPdv.getDataHora());
			reducaoZPdv.setDataMovimento(reducaoZPdv.getDataMovimento());
			reducaoZPdv.setGrandeTotalInicial(grandeTotalAnterior);
			reducaoZPdv.setGrandeTotalFinal(reducaoZPdv.getGrandeTotalFinal());
			// Gross sales are the final grand total minus the previous reduction's. For example,
			// 15000.00 minus 12000.00 gives 3000.00. With only one type-3 record the previous
			// total is zero, so gross sales equal the whole grand total.
			reducaoZPdv.setVendaBruta(reducaoZPdv.getGrandeTotalFinal().subtract(grandeTotalAnterior));
			reducaoZPdv.setValorOperacoesNaoFiscais(reducaoZPdv.getValorOperacoesNaoFiscais());
			reducaoZPdv.setModelo(getPdvControl().getEcfModelo());
			reducaoZPdv.setMarca(getPdvControl().getEcfMarca());
			reducaoZPdv.setNumeroEquipamento(getPdvControl().getEcfNumeroEquipamento());
			reducaoZPdv.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
			reducaoZPdv.setVersaoSB(getPdvControl().getEcfVersaoSB());
			reducaoZPdv.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
			reducaoZPdv.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());
			reducaoZPdv.setIndiceICMSIsentos("");
			reducaoZPdv.setIndiceICMSNaoTributados("");
			reducaoZPdv.setIndiceICMSSubstituicaoTributaria("");
			reducaoZPdv.setIndiceISSIsentos("");
			reducaoZPdv.setIndiceISSNaoTributados("");
			reducaoZPdv.setIndiceISSSubstituicaoTributaria("");
			reducaoZPdv.setValorICMSAcrescimo(icmsAcrescimo);
			reducaoZPdv.setValorICMSCancelado(icmsCancelado);
			reducaoZPdv.setValorICMSDesconto(icmsDesconto);
			reducaoZPdv.setValorICMSIsento(isento);
			reducaoZPdv.setValorICMSNaoTributado(naoTributado);
			reducaoZPdv.setValorICMSSubTributaria(subTributaria);
			reducaoZPdv.setValorISSQNAcrescimo(issAcrescimo);
			reducaoZPdv.setValorISSQNCancelado(issCancelado);
			reducaoZPdv.setValorISSQNDesconto(issDesconto);
			reducaoZPdv.setValorISSQNIsento(issIsento);
			reducaoZPdv.setValorISSQNNaoTributado(issNaoTributado);
			reducaoZPdv.setValorISSQNSubTributaria(issSubTributaria);
        }
        return reducaoZPdv;
	}
	
	@Override
    public String getModelo() {
        if (executa(187, "", 0)) {
            switch (Util.string2int(getBuffer().substring(0, 3))) {
                case 32:
                    return DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
                case 36:
                    return BemaInteger.IIiIiiiIIIII("");
                case 161:
                    return DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
                case 162:                    
                    return BemaInteger.IIiIiiiIIIII("");
                default:
                    return DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
            }
        }        
        return BemaInteger.IIiIiiiIIIII("");
    }

    @Override
    public void finaliza() {
        ncrProt.NCREcfClose();
    }

    @Override
    public boolean vendeItem(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
        
        boolean vendeOk = false;
        ProdutoPdv produto = detalheItem.getProduto();
        
        String indiceAliquota = null;
        indiceAliquota = getCodigoTotalizadorImposto(produto);
        
        String indiceUnidade = null;
        indiceUnidade = getUnidade(produto);
        
        if ((indiceAliquota != null) && (indiceUnidade != null)) {
            
        	BigDecimal qtd = item.getQuantidade();
        	BigDecimal preco = produto.getPreco();
            BigDecimal valorDesconto = item.getDescontoItemMaisPromocao();
            BigDecimal valorAcrescimo = item.getAcrescimoItem();
            
            // decimalFormat is indexed by the product's decimal counts, so a unit with 3 decimals
            // formats quantity 1.5 as 1.500.
            String quantidade = decimalFormat[produto.getCasasDecimaisUnidade()].format(qtd);
            String valorBruto = decimalFormat[produto.getCasasDecimaisPreco()].format(preco);
            String ind = "";            
            // The first matching prefix of the rate index picks the tax indicator sent to the
            // printer; when no prefix matches, the last branch supplies a default.
            if (indiceAliquota.startsWith(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""))) {
                ind = BemaInteger.IIiIiiiIIIII("");
            } else {
                if (indiceAliquota.startsWith(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""))) {
                    ind = BemaInteger.IIiIiiiIIIII("");
                } else {
                    if (indiceAliquota.startsWith(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""))) {
                        ind = BemaInteger.IIiIiiiIIIII("");
                    } else {
                        
                        if (indiceAliquota.startsWith(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""))) {
                            ind = BemaInteger.IIiIiiiIIIII("");
                        } else {
                            if (indiceAliquota.startsWith(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""))) {
                                ind = BemaInteger.IIiIiiiIIIII("");
                            } else {
                                if (indiceAliquota.startsWith(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""))) {
                                    ind = BemaInteger.IIiIiiiIIIII("");
                                } else {
                                    ind = DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
                                }
                            }
                        }
                    }
                }
            }
            
            String codigoVendavel = produto.getCodigoVendavel(getPdvControl());
            String descricao = codigoVendavel + BemaInteger.IIiIiiiIIIII("");
            // The description is the sellable code plus the description without accents, cut to
            // 202 characters.
            descricao = descricao + Util.stringLeft(Util.removerAcentosPdv(detalheItem.getDescricao()), 202);
            String strVenda = descricao + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + quantidade;
            strVenda = strVenda + BemaInteger.IIiIiiiIIIII("") + indiceUnidade;
            strVenda = strVenda + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + valorBruto;
            // The item total is quantity times unit price with two decimals, for example 3 × 2.50
            // = 7.50.
            strVenda = strVenda + BemaInteger.IIiIiiiIIIII("") + decimalFormat[2].format(qtd.multiply(preco));
            strVenda = strVenda + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + ind;

            // For two of the indicators the rate is appended from the product's ICMS tax code,
            // using characters 1-2 and then everything from character 3; other indicators get a
            // fixed suffix.
            if (ind.equals(BemaInteger.IIiIiiiIIIII("")) || ind.equals(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""))) {
                strVenda = strVenda + produto.getTributacao().getTributacaoIcms().substring(1, 3);
                strVenda = strVenda + BemaInteger.IIiIiiiIIIII("") + produto.getTributacao().getTributacaoIcms().substring(3)
                        + DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
            } else {
                strVenda = strVenda + BemaInteger.IIiIiiiIIIII("");
            }
                                    
            // The longer timeout of 15 is passed explicitly for the sale and its adjustments.
            if (executa(30, strVenda, 15)) {
                vendeOk = true;
                if (valorAcrescimo.compareTo(BigDecimal.ZERO) > 0) {
                    // These adjustments name no item number, unlike acrescimoItem and
                    // descontoItem. vendeOk ends up holding the result of the last command sent.
                    vendeOk = executa(33, DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + decimalFormat[2].format(valorAcrescimo) + BemaInteger.IIiIiiiIIIII(""), 15);
                }
                if (valorDesconto.compareTo(BigDecimal.ZERO) > 0) {
                    vendeOk = executa(31, DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + decimalFormat[2].format(valorDesconto) + BemaInteger.IIiIiiiIIIII(""), 15);
                }
            }
            if (vendeOk) {
                atualizaTotalizadoresCupomFiscal();
            }
        }
        
        return vendeOk;
    }

    @Override
    public boolean cancelaItem(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
    	int itemEcf = item.getItemEcf();
        if (executa(35, itemEcf + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        }
        return false;
    }

    @Override
    public boolean registraItemNaoFiscal(String descricao, BigDecimal valor, String indice) {
        String cmd = indice + BemaInteger.IIiIiiiIIIII("") + descricao + DescontoAcrescimoFinalizador.IIiIiiiIIIII("")
                + decimalFormat[2].format(valor) + BemaInteger.IIiIiiiIIIII("");
        if (executa(201, cmd, 0)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean subtotalizaCupomNaoFiscal(OperacaoContexto operacaoContexto) {
        return subtotalizaCupomFiscal(operacaoContexto);
    }

    @Override
    public boolean cancelaCupomNaoFiscalAberto() {        
        return cancelaCupomFiscalAberto();
    }

    @Override
    public boolean cancelaCupomFiscalAberto() {
    	boolean temp = executa(37, "", 0);
        posicionaPapel();        
        return temp;
    }

    @Override
    public boolean cancelaCupomFiscalFechado() {
    	boolean temp = executa(37, "", 0);
        posicionaPapel();        
        return temp;
    }

    @Override
    public boolean cancelaCupomNaoFiscalFechado() {
    	boolean temp = executa(37, "", 0);
        posicionaPapel();        
        return temp;
    }
    
    @Override
    public boolean cancelaDescontoItem(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
    	int itemEcf = item.getItemEcf();
        if (executa(32, itemEcf + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean subtotalizaCupomFiscal(OperacaoContexto operacaoContexto) {
        boolean retorno = true;

        BigDecimal subtotal = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal()
                .subtract(operacaoContexto.getTotalizadores().getTotalDescontosSubtotal());

        if (subtotal.compareTo(BigDecimal.ZERO) > 0) {
            retorno = executa(40, decimalFormat[2].format(subtotal) + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0);
        } else {
            if (subtotal.compareTo(BigDecimal.ZERO) < 0) {
                retorno = executa(38, decimalFormat[2].format(subtotal.abs()) + BemaInteger.IIiIiiiIIIII(""), 0);
            }
        }

        if (retorno) {
            return executa(36, "", 0);
        }
        return false;
    }

    @Override
    public boolean efetuaPagamento(boolean operacaoTouchScreen, DetalhePagamento detalhePagamento) {

        return executa(42, Integer.toString(detalhePagamento.getFinalizador().getFinalizadorImpressoraFiscal())
                + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + decimalFormat[2].format(detalhePagamento.getValorLancado())
                + BemaInteger.IIiIiiiIIIII(""), 0);
    }

    @Override
    public boolean fechaCupomFiscal(OperacaoContexto operacaoContexto) {
    	
    	DadosCliente identificar = getClienteOuConsumidorIdentificado(operacaoContexto);
    	
        executa(207, identificar.getDocumento() + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + identificar.getNome()
                + BemaInteger.IIiIiiiIIIII("") + identificar.getEndereco() + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0);
        
        String mensagem[];		
		mensagem = new MensagemCupomFiscal().getMensagemCupomFiscal();        
		imprimeMensagem(getMensagemCupom(mensagem, 0, 4));
		imprimeMensagem(getMensagemCupom(mensagem, 4, 8));
        
        setValor(BemaInteger.IIiIiiiIIIII(""), 1);
        return executa(22, "", 0);
    }    

    /**
     * Sends a text block with command 204 only when it is neither null nor empty, so an all-blank
     * message prints nothing.
     */
    private void imprimeMensagem(String mensagem) {		
		if (!Util.stringNullOrEmpty(mensagem)) {
			executa(204, mensagem, 0);
		}		
	}

    /**
     * Joins the lines from inicio up to fim, exclusive, with a separator between them. Null lines
     * are skipped without ending the loop, and fim must not exceed the array length.
     */
    private String getMensagemCupom(String[] mensagemOriginal, int inicio, int fim) {
		
		StringBuilder mensagem = new StringBuilder();
		for (int i = inicio; i < fim; i++) {
			String linha = mensagemOriginal[i];
			if (linha != null) {
				if (mensagem.length() > 0) {					
					mensagem.append(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""));
				}
				mensagem.append(linha);
			}
		}
		return mensagem.toString();
	}
    
    /**
     * Joins up to the first 8 lines but stops at the first null, unlike the ranged overload, and
     * then applies trataFonte.
     */
    private String getMensagemCupom(String[] mensagemOriginal) {
		
		StringBuilder mensagem = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			if (mensagemOriginal[i] != null) {
				if (mensagem.length() > 0) {					
					mensagem.append(BemaInteger.IIiIiiiIIIII(""));
				}
				mensagem.append(mensagemOriginal[i]);
			} else {
				break;
			}
		}				
		return trataFonte(mensagem.toString());
	}

    @Override
    public String trataFonte(String mensagem) {
    	mensagem = mensagem.replace(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), "");
    	mensagem = mensagem.replace(BemaInteger.IIiIiiiIIIII(""), "");
    	mensagem = mensagem.replace(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), "");
		return mensagem;
	}

    @Override
    public boolean abreCupomFiscal() {                
        marcaAberturaCupomFiscal(true);
        inicializaTotalizadoresCupomFiscal();
        if (imprimeCupomMania) {
            atualizaValoresImpostos();
        }
        
        boolean retorno = executa(21, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0);
        
        marcaAberturaCupomFiscal(false);
        return retorno;
    }

	@Override
    public boolean abreCupomVinculado(DetalhePagamento detalhePagamento) {
        return executa(210, detalhePagamento.getIndice() + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0);
    }

    @Override
    public boolean usaCupomVinculado(String texto) {
        texto = texto.replace('\n', '|');
        return executa(204, texto + BemaInteger.IIiIiiiIIIII(""), 0);
    }

    @Override
    public boolean fechaCupomVinculado() {
        setValor(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 3);
        return executa(22, "", 0);
    }

    @Override
    public boolean cancelaCupomVinculadoFechado(CupomVinculado cupomPendente) {
        if (executa(211, cupomPendente.getNumero() + BemaInteger.IIiIiiiIIIII(""), 0)) {
            setValor(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 3);
            return executa(22, "", 0);
        }
        return false;
    }

    @Override
    public boolean abreCupomNaoFiscal() {
        return executa(21, BemaInteger.IIiIiiiIIIII(""), 0);
    }

    @Override
    public boolean fechaCupomNaoFiscal(OperacaoContexto operacaoContexto) {
        valorCupomAtual = getValorCupom();
        executa(204, getMensagemCupom(new MensagemCupomNaoFiscal().getMensagem()) + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0);
        setValor(BemaInteger.IIiIiiiIIIII(""), 2);
        return executa(22, "", 0);
    }

    @Override
    public boolean abreRelatorioGerencial(String p1) {
        return executa(28, p1 + BemaInteger.IIiIiiiIIIII(""), 0);
    }

    @Override
    public boolean usaRelatorioGerencial(String texto) {
        return usaCupomVinculado(texto);
    }

    @Override
    public boolean fechaRelatorioGerencial() {
        setValor(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 4);
        return executa(22, "", 0);
    }

    @Override
    public int getTipoDocumentoAberto() {
        if (executa(64, "", 0)) {
            switch (Util.string2int(getBuffer().substring(0, 2))) {
                case 4:
                    return 1;
                case 7:
                    return 2;
                case 9:
                    return 3;
                case 14:
                    return 4;
            }
        }
        return 0;
    }

    @Override
    public boolean permiteVariosItensNaoFiscais() {
        return true;
    }    

    @Override
    public BigDecimal getValorCupom() {
        if (executa(70, BemaInteger.IIiIiiiIIIII(""), 0)) {
            return Util.string2BigDecimal(getBuffer(), 14, 2);
        }
        return null;
    }

    @Override
    public int getTipoDocumentoFechado() {
        return getValorInteger(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""));
    }

    @Override
    public LocalDate getDataMovimento() {
        if (executa(65, "", 0)) {
        	String dadaMovimento = getBuffer().substring(1, 7);
            return DataHoraFactory.string2LocalDate(dadaMovimento, "");
        }
        return null;
    }

    @Override
    public LocalDateTime getDataHora() {
        if (executa(12, "", 0)) {
        	String dataHoraStr = getBuffer().substring(0, 12);
            return DataHoraFactory.string2LocalDateTime(dataHoraStr, "");
        }
        return null;
    }

	@Override
    public BigDecimal getGrandeTotal() {
        if (executa(69, BemaInteger.IIiIiiiIIIII(""), 0)) {
            return Util.string2BigDecimal(getBuffer(), 0).movePointLeft(2);
        }
        return null;
    }    
   
    @Override
    public Boolean permiteDescontoVariosItens() {
        return true;
    }

    @Override
    public boolean permiteCancelarDescontoItem() {
        return true;
    }

	@Override
	public boolean permiteCancelarAcrescimoItem() {
		return true;
	}
    
    @Override
    public boolean avancaPapel() {
        return executa(208, BemaInteger.IIiIiiiIIIII(""), 0);
    }

    @Override
    public boolean cortaPapel() {
        executa(208, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0);
        return executa(208, BemaInteger.IIiIiiiIIIII(""), 0);
    }

    @Override
    public boolean imprimeReducaoZ() {
        if (executa(17, BemaInteger.IIiIiiiIIIII(""), 1200)) {
            posicionaPapel();
            return true;
        }
        return false;
    }

    @Override
    public boolean imprimeLeituraX() {
    	boolean temp = executa(19, "", 0);
        posicionaPapel();        
        return temp;
    }

    @Override
    public boolean imprimeCheque(BigDecimal valor, LocalDate data, String mensagem, String favorecido, String local, String cidade) {
        INIFile iniFile = new INIFile(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""));
        String modelo = iniFile.getStringProperty(BemaInteger.IIiIiiiIIIII(""), mensagem);
        if (modelo == null) {
            modelo = DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
        }
        modelo = modelo.replace(BemaInteger.IIiIiiiIIIII(""), DescontoAcrescimoFinalizador.IIiIiiiIIIII(""));
        String dados = Util.formataNumero(valor, BemaInteger.IIiIiiiIIIII(""), 12).replace(DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), "").trim()
                + BemaInteger.IIiIiiiIIIII("");
        dados = dados + Util.stringLeft(favorecido, 71) + DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
        dados = dados + Util.stringLeft(local, 21) + BemaInteger.IIiIiiiIIIII("");
        dados = dados + Util.formataDataHora(data, "") + DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
        dados = dados + Util.stringLeft(cidade, 71) + BemaInteger.IIiIiiiIIIII("");
        dados = dados + modelo + DescontoAcrescimoFinalizador.IIiIiiiIIIII("");
        return executa(219, dados, 0);
    }

    @Override
	public String iniciaLeituraCMC7() {

        if (executa(216, BemaInteger.IIiIiiiIIIII(""), 0)) {
        	String result = getBuffer();
        	
            String data = "";
            try {
            	String seq = result.substring(0, 8);
            	String codigoBanco = result.substring(10, 20);
            	String agencia = result.substring(22, 34);
            	data = seq + codigoBanco + agencia;
            } catch (Throwable failure) {
            	data = "";
			}

            return data;
        } else {
            return "";
        }
    }

    @Override
    public void expulsaCheque() {
    }

    @Override
    public boolean getCupomVinculadoPendente() {
        return false;
    }

    @Override
    public String getNumeroSerie() {
        if (executa(1, "", 0)) {
            return getBuffer().substring(0, 20);
        }
        return "";
    }

    @Override
    public String getCNPJPropriatario() {
        if (executa(3, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
            return getBuffer().substring(3, 23);
        }
        return "";
    }

    @Override
    public String getNomeProprietario() {
        if (executa(5, BemaInteger.IIiIiiiIIIII(""), 0)) {
            return getBuffer().trim();
        }
        return "";
    }

    @Override
    public Integer getNumeroEquipamento() {
        // A failed read returns -1, so callers can tell it apart from a valid equipment number.
        if (executa(7, "", 0)) {
            return Util.string2int(getBuffer());
        }
        return -1;
    }
    
	@Override
	public int getCOO(int coo) {
        if (executa(220, DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
            int CCF = Util.string2int(getBuffer());
            if (coo == 1) {
            	CCF++;
            }
            return CCF;
        }
        return 0;
	}

    @Override
    public boolean imprimeSangriaSuprimento(String cpfCnpjResponsavel, boolean usaIdentificacao, String nome, String identificacao, DetalhePagamento detalhePagamento) {
        if (abreCupomNaoFiscal()) {
            boolean retorno = false;
            if (!usaIdentificacao) {
                retorno = registraItemNaoFiscal(nome, detalhePagamento.getPagamento().getValorTotal(), "");
            } else {
                retorno = registraItemNaoFiscal(nome, detalhePagamento.getPagamento().getValorTotal(), "");
            }
            if (executa(36, "", 0)) {
                if (efetuaPagamento(false, detalhePagamento)) {
                    if (executa(22, "", 0)) {
                        posicionaPapel();
                        return retorno;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean acrescimoItem(DetalheItem detalheItem) {
        
        Item item = detalheItem.getItem();
        
        if (executa(33, item.getItemEcf() + BemaInteger.IIiIiiiIIIII("") + decimalFormat[2].format(detalheItem.getItem().getAcrescimoItem())
                + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        }
        return false;
    }

    @Override
    public boolean cancelaAcrescimoItem(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
    	int itemEcf = item.getItemEcf();
        if (executa(34, itemEcf + BemaInteger.IIiIiiiIIIII(""), 0)) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        }
        return false;
    }

    @Override
    public boolean descontoItem(Item item) {        
        if (executa(31, item.getItemEcf() + DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + decimalFormat[2].format(item.getDescontoItemMaisPromocao())
                + BemaInteger.IIiIiiiIIIII(""), 0)) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        }
        return false;
    }

    @Override
    public boolean defineRelatorioGerencial(int indice, String descricao) {
        return false;
    }

    @Override
    public boolean defineAliquota(BigDecimal aliquota, boolean eIss) {        
        return false;
    }

    @Override
    public boolean defineMeioPagamento(int indice, String descricao, boolean permiteVinculado) {      
        return false;
    }

    @Override
    public boolean defineTotalizadorNaoFiscal(int indice, String nome) {
        return false;
    }
    
    @Override
    public int getStatusPapel() {
        if (executa(66, "", 0)) {        	
            String status = getBuffer();
            
            if (status.charAt(1) == '1') {
                return 3;
            } else {
                if (status.charAt(0) == '2') {
                    return 2;
                } else {
                    if (status.charAt(0) == '1') {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        } else {
            return 4;
        }
    }

    @Override
    public boolean isHorarioVerao() {        
        if (executa(12, "", 0)) {            
            return getBuffer().substring(12, 13).equals("");
        }
        return false;
    }

    @Override
    public boolean isDescontoISSHabilitado() {        
        // Reads the ISS-discount setting from the first character of the command 9 reply; a failed
        // command reads as disabled.
        if (executa(9, "", 0)) {
            return getBuffer().substring(0, 1).equals("");
        }
        return false;
    }

    @Override
    public boolean setHorarioVerao(boolean setHorarioVerao) {
        // Command 11 receives 1 to turn summer time on and 0 to turn it off.
        int p2 = setHorarioVerao ? 1 : 0;
        return executa(11, p2 + BemaInteger.IIiIiiiIIIII(""), 0);
    }

    @Override
    public boolean ativaLog(boolean ativaLog) {
        this.logAtiva = ativaLog;
        if (logAtiva) {
            log = new Log(DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + Util.formataDataHora(DataHoraFactory.getData(), "")
                    + BemaInteger.IIiIiiiIIIII(""), getPdvControl());
        }
        return true;
    }

    @Override
    public int getCER(String identificacao) {        
        if (executa(174, identificacao + BemaInteger.IIiIiiiIIIII(""), 0)) {            
            return (Util.string2int(getBuffer().substring(15, 19)));
        }
        return 0;
    }

    /**
     * Recomputes the ICMS and ISS accumulators from zero for each registered rate key. The rate
     * comes from the key without its first character, shifted two places (1800 becomes 18.00). The
     * amount is the command 72 reply from offset 18 onward, also shifted two places. Rates whose
     * query fails add nothing.
     */
    private void atualizaValoresImpostos() {
        BigDecimal aliquota;
        acumuladorIcms = BigDecimal.ZERO;
        acumuladorIss = BigDecimal.ZERO;
        for (String chaveAliquota : mapaAliquotas.keySet()) {
            if (chaveAliquota.startsWith("")) {
                aliquota = Util.string2BigDecimal(chaveAliquota.substring(1)).movePointLeft(2);
                if (executa(72, BemaInteger.IIiIiiiIIIII("") + decimalFormat[2].format(aliquota), 0)) {
                    acumuladorIcms = acumuladorIcms.add(Util.string2BigDecimal(getBuffer().substring(18), 0).movePointLeft(2));
                }
            } else {
                if (chaveAliquota.startsWith("") && executa(72, DescontoAcrescimoFinalizador.IIiIiiiIIIII("")
                        + decimalFormat[2].format(Util.string2BigDecimal(chaveAliquota.substring(1)).movePointLeft(2)), 0)) {
                    acumuladorIss = acumuladorIss.add(Util.string2BigDecimal(getBuffer().substring(18), 0).movePointLeft(2));
                }
            }
        }
    }

    @Override
	public int getNumeroColunas() {
		return 56;
	}

    @Override
    public boolean isTemFuncaoAcrescimoItem() {
        return true;
    }

	@Override
	public boolean identificaApenasNomeOuEnderecoConsumidor() {
		return true;
	}
    
    @Override
	public boolean geraNotaFiscalPaulista(LocalDate dataInicio, LocalDate dataFim, String pasta) {
		
    	boolean isOperOK;
		String strValorOper, strNomeArquivo;
		int erro;
		String parametrosAcresc = "";
		
		String serie = getNumeroSerie();
		
		finaliza();

		isOperOK = false;
		
		if ((erro = ncrdll.Open(portaSerial, parametrosAcresc)) == 0) {
			
			LocalDate data = dataInicio;
			
			// For example, the 1st to the 3rd of a month gives three files, each generated for a
			// single day.
			while (data.compareTo(dataFim) <= 0) {
				
				if (erro == 0) {
		    		strValorOper = Util.formataDataHora(data, "");					    	    		
		    		strNomeArquivo = pasta + getNomeArquivoNotaFiscalPaulista(serie, data);
		    		
		    		erro = ncrdll.GeraRegistrosParciaisTipoEEx(strNomeArquivo, "", "", strValorOper, strValorOper);
		    	} else {
		    		break;
		    	}
					    	
				data = data.plusDays(1);
			}
		}	
		
		ncrdll.Close();		
	    	
		inicializa(portaSerial, false, false, false, false);
					
		if (erro == 0) {
			isOperOK = true;
		} else {
			isOperOK = false;
			mensagemErro = DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + erro;
		}        
		
		return isOperOK;
		
	}    
    
  @Override
  public BigDecimal getPercentualMemoriaLivre() {
    if (executa(222, "", 0)) {
      BigDecimal totalReducoesZ = new BigDecimal(Util.string2int(getBuffer().substring(0, 6)));
      BigDecimal reducoesZRestantes = new BigDecimal(Util.string2int(getBuffer().substring(6, 12)));

      return reducoesZRestantes.divide(totalReducoesZ, 4, RoundingMode.DOWN)
          .movePointRight(2)
          .setScale(2, RoundingMode.DOWN);
    }

    return BigDecimal.ZERO;
  }

  @Override
  public int getReducoesZRestantes() {
    if (executa(220, BemaInteger.IIiIiiiIIIII(""), 0)) {
      return 2200 - Util.string2int(getBuffer());
    }

    return 0;
  }

  @Override
  public boolean downloadMF(LocalDate dataInicioMf, LocalDate dataFimMf, String local) {
    File arquivo = new File(local);

    Util.excluirArquivo(arquivo);

    if (executa(230, "", 0)) {
      try (BufferedOutputStream fw = new BufferedOutputStream(new FileOutputStream(arquivo))) {
        int data;
        do {
          if (executa(231, "", 0)) {
            fw.write(getBuffer().getBytes());
            data = 1;
          } else {
            data = 0;
          }
        } while (data != 0);
        return true;
      } catch (IOException e) {
        mensagemErro = DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + local;
      }
    } else {
      mensagemErro = BemaInteger.IIiIiiiIIIII("") + local;
    }

    return false;
  }

  @Override
  public boolean downloadMFD(LocalDate dataInicioMfd, LocalDate dataFimMfd, String local) {
    File arquivo = new File(local);

    Util.excluirArquivo(arquivo);

    if (!executa(230, "", 0) || !executa(231, "", 0)) {
      mensagemErro = DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + local;
      return false;
    }

    String coo = getBuffer().substring(1, 7);
    if (!executa(245, coo + DescontoAcrescimoFinalizador.IIiIiiiIIIII(""), 0)) {
      mensagemErro = DescontoAcrescimoFinalizador.IIiIiiiIIIII("") + local;
      return false;
    }

    try (BufferedOutputStream fw = new BufferedOutputStream(new FileOutputStream(arquivo))) {
      while (executa(246, "", 0)) {
        fw.write(getBuffer().getBytes());
      }
      return true;
    } catch (IOException e) {
      mensagemErro = BemaInteger.IIiIiiiIIIII("") + local;
    }

    return false;
  }

  @Override
  public int getCRZ() {
    if (executa(220, BemaInteger.IIiIiiiIIIII(""), 0)) {
      return Util.string2int(getBuffer()) + 1;
    }
    return 0;
  }
}
