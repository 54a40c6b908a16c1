/*
 * Drives a fiscal printer (ECF) through the ECF32M command set, turning the base printer contract
 * into fixed-width, zero-padded text arguments. Each device call returns an int code. trataRetorno
 * waits for the device reply when that code is success, turns failures into mensagemErro and logs
 * them, and getBuffer then reads the reply text from a shared 300-byte buffer. inicializa must run
 * first: it writes CIF.INI, opens the device and can load the tax-rate, payment and non-fiscal
 * tables into the inherited maps. The open and last-closed document kinds are kept in the
 * "DocumentoAberto" and "UltimoDocumento" values (1 fiscal, 2 non-fiscal, 3 linked, 4 management
 * report).
 */
package Sistema.ImpressorasFiscais;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.JNA.ECF32M;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.Elgin.ElginTefColeta;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * The suppressed warnings cover the platform default charset used by FileWriter and by new
 * String(buffer, ...) in getBuffer, and the file name that inicializa builds as a constant
 * expression.
 */
@SuppressFBWarnings({"DM_DEFAULT_ENCODING", "DMI_HARDCODED_ABSOLUTE_FILENAME"})
public class ImpressoraFiscalMecafOEM extends ImpressoraFiscal {

    // codigos referentes ao retorno das funcoes da dll
    private static final int CIF_OK            =   0;     // sucesso
    // trataRetorno accepts 0 through 3 as success, so low paper, a cancelled receipt or an open
    // non-fiscal receipt still let the caller go on; every negative value is a failure.
    private static final int CIF_PPAPEL        =   1;    // pouco papel
    private static final int CIF_CANCCUP       =   2;     	// sucesso e cupom cancelado
    private static final int CIF_CUPNF         =   3;     	// cupom aberto nao fiscal
    // Transport and library failures from -83 down to -99 have named constants. The smaller
    // negative codes (-1 to -82) are matched by literal in the trataRetorno switch.
    private static final int CIF_ERR_FIMPAPEL  = -83; 		// fim de papel
    private static final int CIF_ERR           = -84;    	// falha geral na execucao da DLL
    private static final int CIF_EMEXECUCAO    = -85;    	// comando valido ainda em execucao
    private static final int CIF_ERR_CONFIG    = -86;    	// erro no arquivo cif.ini
    private static final int CIF_ERR_SERIAL    = -87;    	// erro na abertura da serial
    private static final int CIF_ERR_SYS       = -88;    	// falha na alocacao de recursos para o Windows
    private static final int CIF_ERR_ANSWER    = -89;    	// retorno nao reconhecido
    private static final int CIF_ERR_READSER   = -90;    	// falha na leitura da serial
    private static final int CIF_ERR_TEMP      = -91;    	// temperatura alta
    private static final int CIF_ERR_PPAPEL    = -92;    	// pouco papel
	private static final int CIF_IRRECUPERAVEL = -94;		// erro irrecuperavel
    private static final int CIF_ERR_MECANICO  = -95;		// erro mecanico
    private static final int CIF_ERR_TABERTA   = -96;		// tampa aberta
    private static final int CIF_SEMRETORNO    = -97;    	// operacao sem retorno
    private static final int CIF_OVERFLOW      = -98;    	// buffer overflow
	// In the switch, timeout is the only code that logs and returns at once. The caller gets the
	// same false result and a logged message as with any other failure.
	private static final int CIF_TIMEOUT       = -99;	    // timeout

    // Pattern passed to Util.formataDataHora for the start and end dates of the fiscal memory
    // print and transfer commands.
    public static final String MASCARA_DATA = "";

    public static final String MASCARA_DATA_HORA = "";
    
    // variaveis utilizadas na comunicacao com a impressora fiscal
    private byte[] buffer;                                                   // buffer de comunicacao
    // Set to 300 in inicializa together with buffer; it bounds the terminator scan in getBuffer.
    private int tamBuffer;                                                   // tamanho do buffer
    // Assigned only in inicializa from ECF32M.INSTANCE. Every device method dereferences it, so
    // inicializa must have run before any of them is called.
    private ECF32M ecf32m;                                         // objeto contendo os comandos da dll

    // retorna o buffer preenchido pelo metodo
    private String getBuffer() {
        // The reply text starts at byte offset 5, and the scan stops at the first zero byte. For
        // example, "12345" in bytes 5 to 9 with a zero at byte 10 gives "12345". A zero at offset
        // 5, or no zero before tamBuffer, gives an empty string. Bytes are decoded with the
        // platform default charset.
        for (int i = 5; i < tamBuffer; i++) {
            if (buffer[i] == 0) {
                return new String(buffer, 5, i - 5);
            }
        }
        return "";
    }

    // trata o retorno da dll
    private boolean trataRetorno(int valor) {
        // An immediate CIF_OK means the command was accepted. EsperaResposta then waits for the
        // device's actual result, fills buffer, and that result replaces valor. Any other
        // immediate code is judged as it stands, without waiting, so buffer keeps the previous
        // reply.
        if (valor == CIF_OK) {
            valor = ecf32m.EsperaResposta(buffer);
        }
        // On success the previous error text is cleared, so callers can read mensagemErro after a
        // failure without seeing stale text.
        if (valor == CIF_OK || valor == CIF_PPAPEL || valor == CIF_CANCCUP || valor == CIF_CUPNF) {
            mensagemErro = "";
            return true;
        } else {
            // Each failure code becomes a user-readable message. Apart from the timeout case,
            // every branch breaks to the shared log call below and returns false.
            switch (valor) {
                 case -2:
                    mensagemErro = "Comando inexistente";
                    break;
                case -1:
                    mensagemErro = "Cabe\u00e7alho cont\u00e9m caracteres inv\u00e1lidos";
                    break;
                case -3:
                    mensagemErro = "Valor n\u00e3o num\u00e9rico em campo num\u00e9rico";
                    break;
                case -4:
                    mensagemErro = "Valor fora da faixa entre 20h e 7Fh";
                    break;
                case -5:
                    mensagemErro = "Campo deve iniciar com @, & ou %";
                    break;
                case -6:
                    mensagemErro = "Troco j\u00e1 realizado.";
                    break;
                case -7:
                    mensagemErro = "O intervalo \u00e9 inconsistente. No caso de datas, valores anteriores a 01/01/95 ser\u00e3o consideradas como ano 2000 a 2094";
                    break;
                case -9:
                    mensagemErro = "A string TOTAL n\u00e3o \u00e9 aceita";
                    break;
                case -10:
                    mensagemErro = "A sintaxe do comando est\u00e1 errada";
                    break;
                case -11:
                    mensagemErro = "Excedeu n\u00famero m\u00e1ximo de linhas permitidas pelo comando";
                    break;
                case -12:
                    mensagemErro = "O terminador enviado n\u00e3o est\u00e1 obedecendo o protocolo de comunica\u00e7\u00e3o";
                    break;
                case -13:
                    mensagemErro = "O checksum est\u00e1 incorreto";
                    break;
                case -15:
                    mensagemErro = "";
                    break;
                case -16:
                    mensagemErro = "Data inv\u00e1lida";
                    break;
                case -17:
                    mensagemErro = "Hora inv\u00e1lida";
                    break;
                case -18:
                    mensagemErro = "Al\u00edquota n\u00e3o programada ou fora do intervalo";
                    break;
                case -19:
                    mensagemErro = "O campo de sinal est\u00e1 incorreto";
                    break;
                case -20:
                    mensagemErro = "Comando s\u00f3 aceito em Interven\u00e7\u00e3o Fiscal";
                    break;
                case -21:
                    mensagemErro = "Comando s\u00f3 aceito em Modo Normal";
                    break;
                case -22:
                    mensagemErro = "\u00c9 necess\u00e1rio abrir o Cupom Fiscal";
                    break;
                case -23:
                    mensagemErro = "Comando n\u00e3o aceito durante Cupom Fiscal";
                    break;
                case -24:
                    mensagemErro = "\u00c9 necess\u00e1rio abrir Cupom N\u00e3o Fiscal";
                    break;
                case -25:
                    mensagemErro = "Comando n\u00e3o aceito durante Cupom N\u00e3o Fiscal";
                    break;
                case -26:
                    mensagemErro = "O rel\u00f3gio j\u00e1 est\u00e1 em hor\u00e1rio de ver\u00e3o";
                    break;
                case -27:
                    mensagemErro = "O rel\u00f3gio n\u00e3o est\u00e1 em hor\u00e1rio de ver\u00e3o";
                    break;
                case -28:
                    mensagemErro = "Necess\u00e1rio realizar Redu\u00e7\u00e3o Z";
                    break;
                case -29:
                    mensagemErro = "Fechamento do dia (Redu\u00e7\u00e3o Z) j\u00e1 executado";
                    break;
                case -30:
                    mensagemErro = "Necess\u00e1rio programar legenda";
                    break;
                case -31:
                    mensagemErro = "Item inexistente ou j\u00e1 cancelado";
                    break;
                case -32:
                    mensagemErro = "O cupom anterior n\u00e3o pode ser cancelado";
                    break;
                case -33:
                    mensagemErro = "Detectado falta de papel. Verifique a impressora.";
                    break;
                case -36:
                    mensagemErro = "Necess\u00e1rio programar os dados do estabelecimento";
                    break;
                case -37:
                    mensagemErro = "Necess\u00e1rio realizar Interven\u00e7\u00e3o Fiscal.";
                    break;
                case -38:
                    mensagemErro = "Mem\u00f3ria Fiscal n\u00e3o permite mais realizar vendas. Apenas \u00e9 poss\u00edvel realizar LeituraX ou Leitura da Mem\u00f3ria Fiscal.";
                    break;
                case -39:
                    mensagemErro = "Mem\u00f3ria Fiscal n\u00e3o permite mais realizar vendas. Apenas \u00e9 poss\u00edvel realizar LeituraX ou Leitura da Mem\u00f3ria Fiscal, deve haver algum problema na mem\u00f3ria NOVRAM. Ser\u00e1 necess\u00e1rio realizar Interven\u00e7\u00e3o Fiscal.";
                    break;
                case -40:
                    mensagemErro = "Necess\u00e1rio programar a data do rel\u00f3gio";
                    break;
                case -41:
                    mensagemErro = "N\u00famero m\u00e1ximo de itens por cupom ultrapassado";
                    break;
                case -42:
                    mensagemErro = "J\u00e1 foi realizado o Ajuste de Hora Di\u00e1rio";
                    break;
                case -43:
                    mensagemErro = "Comando v\u00e1lido ainda em execu\u00e7\u00e3o -43";
                    break;
                case -44:
                    mensagemErro = "Est\u00e1 em estado de Impress\u00e3o de Cheques";
                    break;
                case -45:
                    mensagemErro = "N\u00e3o est\u00e1 em estado de Impress\u00e3o de Cheques";
                    break;
                case -46:
                    mensagemErro = "Necess\u00e1rio inserir o cheque";
                    break;
                case -47:
                    mensagemErro = "Necess\u00e1rio inserir nova bobina";
                    break;
                case -48:
                    mensagemErro = "Necess\u00e1rio executar uma Leitura X";
                    break;
                case -49:
                    mensagemErro = "Detectado algum problema na impressora (Paper jam, sobretens\u00e3o, etc).";
                    break;
                case -50:
                    mensagemErro = "Cupom j\u00e1 totalizado";
                    break;
                case -51:
                    mensagemErro = "Necess\u00e1rio totalizar cupom antes de fechar";
                    break;
                case -52:
                    mensagemErro = "Necess\u00e1rio finalizar Cupom com comando correto";
                    break;
                case -53:
                    mensagemErro = "Ocorreu erro de grava\u00e7\u00e3o na Mem\u00f3ria Fiscal";
                    break;
                case -54:
                    mensagemErro = "Excedeu n\u00famero m\u00e1ximo de estabelecimentos";
                    break;
                case -55:
                    mensagemErro = "Mem\u00f3ria fiscal n\u00e3o inicializada";
                    break;
                case -56:
                    mensagemErro = "Ultrapassou valor do pagamento";
                    break;
                case -57:
                    mensagemErro = "Registrador n\u00e3o programado ou troco j\u00e1 realizado";
                    break;
                case -58:
                    mensagemErro = "Falta completar valor do pagamento";
                    break;
                case -59:
                    mensagemErro = "Campo somente de caracteres n\u00e3o num\u00e9ricos";
                    break;
                case -60:
                    mensagemErro = "Excedeu campo m\u00e1ximo de caracteres";
                    break;
                case -61:
                    mensagemErro = "Troco n\u00e3o realizado";
                    break;
                case -62:
                    mensagemErro = "Comando desabilitado";
                    break;
                case -82:
                    mensagemErro = "Comando n\u00e3o executado pelo ECF ou executado com erro devido a algum problema nos registros do arquivo RFD";
                    break;
				case CIF_TIMEOUT:
                    mensagemErro = "TimeOut na execucao do comando";
					getPdvControl().getLog().escreve("", mensagemErro);
                    return false;
                case CIF_OK:    // sucesso
                    mensagemErro = "Opera\u00e7\u00e3o efetuada com sucesso";
                    break;
                case CIF_PPAPEL:   // pouco papel
                    mensagemErro = "Sucesso, detectado pouco papel";
                    break;
                case CIF_CANCCUP:  // cancelando cupom
                    mensagemErro = "Sucesso, cancelando cupom";
                    break;
                case CIF_CUPNF:    // cupom aberto nao fiscal
                    mensagemErro = "Sucesso, abrindo cupom rel gerencial";
                    break;
                case CIF_ERR_FIMPAPEL:   // fim de papel
                    mensagemErro = "Ocorreu Fim de Papel";
                    break;
                case CIF_ERR:    // falha geral na execucao da DLL
                    mensagemErro = "Falha geral na execu\u00e7\u00e3o da DLL";
                    break;
                case CIF_EMEXECUCAO:    // comando valido ainda em execucao
                    mensagemErro = "Comando v\u00e1lido ainda em execu\u00e7\u00e3o -85";
                    break;
                case CIF_ERR_CONFIG:    // erro no arquivo cif.ini
                    mensagemErro = "Erro no arquivo CIF.INI";
                    break;
                case CIF_ERR_SERIAL:    // erro na abertura da serial
                    mensagemErro = "Erro na abertura da serial";
                    break;
                case CIF_ERR_SYS:    // falha na alocacao de recursos para o Windows
                    mensagemErro = "Falha na aloca\u00e7\u00e3o de recursos do Windows";
                    break;
                case CIF_ERR_ANSWER:    // retorno nao reconhecido
                    mensagemErro = "Retorno nao reconhecido";
                    break;
                case CIF_ERR_READSER:    // falha na leitura da serial
                    mensagemErro = "Falha na leitura da serial";
                    break;
                case CIF_ERR_TEMP:    // temperatura alta
                    mensagemErro = "Temperatura da cabe\u00e7a de impress\u00e3o alta";
                    break;
                case CIF_ERR_PPAPEL:   // pouco papel
                    mensagemErro = "Pouco papel";
                    break;
                case CIF_IRRECUPERAVEL:
                    mensagemErro = "Erro irrecuper\u00e1vel";
                    break;
                case CIF_ERR_MECANICO:
                    mensagemErro = "Erro mec\u00e2nico";
                    break;
                case CIF_ERR_TABERTA:
                    mensagemErro = "Tampa aberta";
                    break;
                case CIF_SEMRETORNO:
                    mensagemErro = "Opera\u00e7\u00e3o sem retorno";
                    break;
                case CIF_OVERFLOW:
                    mensagemErro = "Buffer overflow. Tamanho da mensagem enviada pelo ECF \u00e9 maior do que o buffer fornecido pela aplica\u00e7\u00e3o";
                    break;
                default:
                    // Any code not listed gets a prefix with the numeric code appended, so
                    // unexpected values still show in the log, for example -14 becomes prefix plus
                    // "-14".
                    mensagemErro = MonitorArquivosPaf.decodeText("") + valor;
            }
            // Every failure other than timeout is logged here once, after mensagemErro is set.
            getPdvControl().getLog().escreve("", mensagemErro);
        }
        return false;
    }

    // le aliquotas usadas no momento
    private boolean leAliquotas() {
        // The rate table reply is read as 16 fixed slots of 4 characters each. A slot equal to the
        // marker string is skipped. Any other slot is stored twice: the raw slot text maps to its
        // two-digit index, and a prefixed key maps to the unpadded index. For example, slot 3 maps
        // to "03" and to "3". vendeItem and getDadosReducaoZ later look up tax codes in these
        // maps.
        int valor = ecf32m.TransTabAliquotas();
        if (trataRetorno(valor)) {
            String resultado = getBuffer();
            String item = "";
            int ponteiro = 0;
            // The reply must hold at least 64 characters (16 slots of 4), or substring throws
            // StringIndexOutOfBoundsException, which propagates out of inicializa.
            for (int i = 0; i < 16; i++) {
                item = resultado.substring(ponteiro, ponteiro + 4);
                if (!item.equals(ElginTefColeta.decodeColetaText(""))) {
                    mapaAliquotas.put("" + item, "" + Util.zeroEsquerda(Integer.toString(i), 2));
                    mapaAliquotas.put(MonitorArquivosPaf.decodeText("") + item, "" + Integer.toString(i));
                    // numeroAliquotasLidas is not reset in this method, so each call adds to the
                    // count left by earlier calls.
                    numeroAliquotasLidas = numeroAliquotasLidas + 1;
                }
                ponteiro = ponteiro + 4;
            }
            // After the device slots, fixed keys are added with constant codes. Because put
            // overwrites, a fixed key that also appeared as a device slot ends up with the fixed
            // value.
            mapaAliquotas.put(ElginTefColeta.decodeColetaText(""), MonitorArquivosPaf.decodeText(""));
            mapaAliquotas.put(ElginTefColeta.decodeColetaText(""), MonitorArquivosPaf.decodeText(""));
            mapaAliquotas.put(ElginTefColeta.decodeColetaText(""), MonitorArquivosPaf.decodeText(""));
            mapaAliquotas.put(ElginTefColeta.decodeColetaText(""), "0");
            mapaAliquotas.put(MonitorArquivosPaf.decodeText(""), "0");
            mapaAliquotas.put(ElginTefColeta.decodeColetaText(""), "0");
            return true;
        }
        return false;
    }

    // le finalizadores usados
    private boolean leFinalizadores() {
        String resultado;

        // formas de pagto
        for (int i = 0; i < 16; i++) {
            // Payment method names are read from parameters 50 to 65, one call each. Slot i stores
            // the first 16 characters, trimmed, under key i (0 to 15), and blank names are left
            // out. The first failed read ends the loop and returns false, keeping the names
            // already stored.
            int valor = ecf32m.EcfPar(Integer.toString(50 + i));
            if (trataRetorno(valor)) {
                resultado = Util.left(getBuffer(), 16).trim();
                if (!resultado.isEmpty()) {
                    getMapaFinalizadores().put(i, resultado);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    // le totalizadores nao fiscais
    private boolean leTotalizadoresNaoFiscais() {
        String resultado;
        for (int i = 0; i < 16; i++) {
            // Non-fiscal totalizer names come from parameters 66 to 81 and are stored under keys
            // 16 to 31; parameter 66 becomes key 16. getDadosReducaoZ reads the same parameters
            // again for their amounts.
            int valor = ecf32m.EcfPar(Integer.toString(66 + i));
            if (trataRetorno(valor)) {
                resultado = Util.left(getBuffer(), 16).trim();
                if (!resultado.isEmpty()) {
                    getMapaTotalizadoresNaoFiscais().put(i + 16, resultado);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    // funcoes de inicializacao, configuracao e finalizacao do dispositivo
    @Override
    public boolean inicializa(String mensagem, boolean booAliquotas, boolean booFinalizadores, boolean booValida, boolean inicializando) {
        // The log entry is written before any device work, so it appears even if CIF.INI cannot be
        // created.
        getPdvControl().getLog().escreve("", MonitorArquivosPaf.decodeText(""));   
        // Shared singleton binding; the same ECF32M instance is kept for the life of this object.
        ecf32m = ECF32M.INSTANCE;
        // A single buffer receives every reply. CIF_OVERFLOW reports a reply larger than the
        // buffer the application supplied.
        tamBuffer = 300;
        buffer = new byte[tamBuffer];

        // criando CIF.INI
        try (FileWriter cif = new FileWriter(new File(ElginTefColeta.decodeColetaText("")), false)) {
            cif.write(MonitorArquivosPaf.decodeText("") + Util.newLine());
            cif.write(ElginTefColeta.decodeColetaText("") + mensagem.substring(3) + Util.newLine());
            cif.write(MonitorArquivosPaf.decodeText("") + Util.newLine());
            cif.write(ElginTefColeta.decodeColetaText("") + Util.newLine());
            cif.close();
        } catch (IOException e) {
            // A write failure returns before OpenCif, so the device stays closed while ecf32m and
            // buffer are already set.
            mensagemErro = "N\u00e3o pode criar cif.ini";
            return false;
        }

        // The device is opened only after the configuration file is complete. CIF_ERR_CONFIG is
        // the code that reports a problem with that file.
        int valor = ecf32m.OpenCif();
        if (trataRetorno(valor)) {
            // The flags nest: payment and non-fiscal tables load only when rates load, and
            // validation runs only when both loads succeed. Each load failure returns false,
            // leaving the device open.
            if (booAliquotas) {
                if (!leAliquotas()) {
                    return false;
                }
                if (booFinalizadores) {
                    if (!leFinalizadores()) {
                        return false;
                    }
                    if (!leTotalizadoresNaoFiscais()) {
                        return false;
                    }
                    if (booValida) {
                        // The inherited validation result becomes the result of initialisation.
                        return validaConfiguracaoImpressoraFiscal(true, false, true);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    // funcoes de inicializacao, configuracao e finalizacao do dispositivo
    @Override
    public void finaliza() {
        // fecha cif.ini
        ecf32m.CloseCif();
    }

    // funcoes de impressao fiscal
    @Override
    public boolean imprimeLeituraX() {
        int valor = ecf32m.LeituraX((byte) 30);
        return trataRetorno(valor);
    }

    @Override
    public boolean imprimeReducaoZ() {
      // Only the device result is returned. Reduction figures are read separately through
      // getDadosReducaoZ, and capturaDadosAntesReducaoZ returns true.
      int valor = ecf32m.ReducaoZ((byte) 30);
      return (trataRetorno(valor));        
             
    }
           

    @Override
    public int getTamanhoBufferImpressao() {
        return 120;
    }

    // funcao de venda
    @Override
    public boolean abreCupomFiscal() {
        // The current date is stored before the device call, so it is kept even when opening the
        // receipt fails.
        setValor(MonitorArquivosPaf.decodeText(""), DataHoraFactory.getData());
        OperacaoContexto cls = getPdvControl().getOperacaoContexto();
        // Running totals are reset before the device call, so a failed open also leaves them
        // cleared.
        inicializaTotalizadoresCupomFiscal();
        DadosCliente cliente = getClienteOuConsumidorIdentificado(cls);
        // The document and name of the identified customer, or of the default consumer from the
        // inherited helper, go directly into the open command.
        int valor = ecf32m.AbreCupomFiscalCPF_CNPJ_NOME(cliente.getDocumento(), cliente.getNome());
        if (trataRetorno(valor)) {
            // Code 1 marks a fiscal receipt as open; getTipoDocumentoAberto reports 1 from the
            // device status bit rather than from this value.
            setValor("DocumentoAberto", 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean abreCupomNaoFiscal() {
        // Records the current date like abreCupomFiscal, before the device call.
        setValor(ElginTefColeta.decodeColetaText(""), DataHoraFactory.getData());
        int valor = ecf32m.AbreCupomNaoVinculado();
        if (trataRetorno(valor)) {
            // Code 2 is what getTipoDocumentoAberto returns while the device reports a non-fiscal
            // document open.
            setValor("DocumentoAberto", 2);
            return true;
        }
        return false;
    }

    // registra item nao fiscal
    @Override
    public boolean registraItemNaoFiscal(String titulo, BigDecimal valor, String indice) {
        // The titulo parameter is replaced by the amount: two decimals, comma removed, zero-padded
        // to 15 digits. For example, 12,50 becomes "1250" and then "000000000001250". The incoming
        // title text is not sent to the device.
        titulo = Util.zeroEsquerda(Util.removeChar(decimalFormat[2].format(valor), ','), 15);
        // indice selects the non-fiscal totalizer; imprimeSangriaSuprimento passes the code read
        // from configuration.
        int retorno = ecf32m.OperRegNaoVinculado(indice, titulo, (byte) 0, (byte) '1', MonitorArquivosPaf.decodeText(""), "");
        return trataRetorno(retorno);
    }

    // vende item ao cupom aberto
    @Override
    public boolean vendeItem(DetalheItem detalheItem) {
        Item cls = detalheItem.getItem();
        ProdutoPdv prod = detalheItem.getProduto();
        String aliquota = null;
        // Without a tax code for the product, the method returns false without calling the device
        // and without setting mensagemErro here.
        aliquota = getCodigoTotalizadorImposto(prod);
        if (aliquota != null) {
            String flag = ElginTefColeta.decodeColetaText("");
            // compareTo is used so that 1 and 1.000 both count as a quantity of one. Only then
            // does the flag depend on whether the price has three decimal places; other quantities
            // keep the default flag.
            if (cls.getQuantidade().compareTo(BigDecimal.ONE) == 0) {
                if (prod.getCasasDecimaisPreco() == 3) {
                    flag = MonitorArquivosPaf.decodeText("");
                } else {
                    flag = ElginTefColeta.decodeColetaText("");
                }
            }
            // Quantity is formatted with three decimals, the comma removed and zero-padded to 6
            // digits. 2,5 becomes "2,500", then "2500", then "002500".
            String qtd = Util.zeroEsquerda(Util.removeChar(decimalFormat[3].format(cls.getQuantidade()), ','), 6);
            // The format is chosen by the product's own number of price decimals, so decimalFormat
            // must have an entry at that index; the field is 11 digits.
            String preco = Util.zeroEsquerda(Util.removeChar(decimalFormat[prod.getCasasDecimaisPreco()].format(prod.getPreco()), ','), 11);
            // The discount sent with the item includes the promotion, unlike descontoItem, which
            // sends only getDescontoItem.
            String desconto = Util.zeroEsquerda(Util.removeChar(decimalFormat[2].format(cls.getDescontoItemMaisPromocao()), ','), 15);
            // Unit and code are cut to 2 and 13 characters and padded to those widths, so the
            // device always gets fixed-length fields.
            String unidade = Util.padl(Util.left(prod.getUnidade(), 2), 2);
            String codigoVendavel = Util.padl(Util.left(prod.getCodigoVendavel(getPdvControl()), 13), 13);
            String descricao = detalheItem.getDescricao();
            String descricaoLimpa = Util.removerAcentosPdv(descricao);
            String reservado = "0";
            String tamanhoDescricao;
            // The accent-free description picks a size tier and is padded to its width: up to 20
            // characters gives tier "0" (20), up to 38 tier "1" (38), up to 76 tier "2" (76), then
            // 114 and 152. Longer text is cut to 190. A 30-character description goes to tier "1",
            // padded to 38.
            if (descricaoLimpa.length() <= 20) {
                tamanhoDescricao = "0";
                descricao = Util.padl(descricaoLimpa, 20);
            } else if (descricaoLimpa.length() <= 38) {
                tamanhoDescricao = "1";
                descricao = Util.padl(descricaoLimpa, 38);
            } else if (descricaoLimpa.length() <= 76) {
                tamanhoDescricao = "2";
                descricao = Util.padl(descricaoLimpa, 76);
            } else if (descricaoLimpa.length() <= 114) {
                tamanhoDescricao = MonitorArquivosPaf.decodeText("");
                descricao = Util.padl(descricaoLimpa, 114);
            } else if (descricaoLimpa.length() <= 152) {
                tamanhoDescricao = ElginTefColeta.decodeColetaText("");
                descricao = Util.padl(descricaoLimpa, 152);
            } else {
                tamanhoDescricao = MonitorArquivosPaf.decodeText("");
                descricao = Util.padl(Util.left(descricaoLimpa, 190), 190);
            }
        
            int retorno = ecf32m.VendaItemStr(flag, qtd, preco, aliquota, "1", desconto, unidade, codigoVendavel, tamanhoDescricao, descricao, ElginTefColeta.decodeColetaText(""));
            if (trataRetorno(retorno)) {
                // Totals are updated only after the device confirms the item, so a rejected item
                // leaves them unchanged.
                atualizaTotalizadoresCupomFiscal();
                return true;
            }
        }
        return false;
    }

    // cancela o cupom se estiver aberto
    @Override
    public boolean cancelaCupomFiscalAberto() {
        // The same device cancel command serves both open and closed receipts; both variants clear
        // the open and last-document codes.
        int valor = ecf32m.CancelaCupomFiscal();
        if (trataRetorno(valor)) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 0);
            return true;
        } else {
            return false;
        }
    }

    // cancela o cupom se estiver fechado
    @Override
    public boolean cancelaCupomFiscalFechado() {
        // Shares CancelaCupomFiscal with cancelaCupomFiscalAberto; after success no document is
        // recorded as open or last closed.
        int valor = ecf32m.CancelaCupomFiscal();
        if (trataRetorno(valor)) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 0);
            return true;
        }
        return false;
    }

    // subtotaliza o cupom fiscal ou lanca o acrescimo se houver
    @Override
    public boolean subtotalizaCupomFiscal(OperacaoContexto cls) {
        // The sign of the subtotal adjustment picks the command: zero means no adjustment,
        // positive a surcharge, negative a discount. The amount is always sent as its absolute
        // value; -3,40 is sent as "000000000000340" to TotCupomDescValor.
        BigDecimal valor = cls.getTotalizadores().getValorAcrescimosDescontosSubtotal();
        // Formatted before the branch, so even the zero case formats it, although
        // TotCupomSemDescAcres takes no amount.
        String desconto = Util.zeroEsquerda(Util.removeChar(decimalFormat[2].format(valor.abs()), ','), 15);
        if (valor.compareTo(BigDecimal.ZERO) == 0) {
            int retorno = ecf32m.TotCupomSemDescAcres();
            return trataRetorno(retorno);
        } else if (valor.compareTo(BigDecimal.ZERO) > 0) {
            int retorno = ecf32m.TotCupomAcresValor(desconto, "");
            return trataRetorno(retorno);
        }
        int retorno = ecf32m.TotCupomDescValor(desconto, "");
        return trataRetorno(retorno);
    }

    // efetua a forma de pagamento se houver
    @Override
    public boolean efetuaPagamento(boolean booRM, DetalhePagamento detalheFinalizador) {
        // The printer's own payment index is sent as two digits; index 5 becomes "05".
        String indice = Util.zeroEsquerda(Integer.toString(detalheFinalizador.getFinalizador().getFinalizadorImpressoraFiscal()), 2);
        String desconto = Util.zeroEsquerda(Util.removeChar(decimalFormat[2].format(detalheFinalizador.getValorLancado()), ','), 15);
        int retorno = ecf32m.Pagamento(indice, desconto, (byte) '1');
        if (trataRetorno(retorno)) {
            // Change is requested only when the payment has change above zero, with the same
            // payment index. The Troco result then decides the outcome.
            if (detalheFinalizador.getPagamento().getTroco().compareTo(BigDecimal.ZERO) > 0) {
                retorno = ecf32m.Troco(indice);
                return trataRetorno(retorno);
            }
            return true;
        }
        return false;
    }

    // fecha o cupom fiscal
    @Override
    public boolean fechaCupomFiscal(OperacaoContexto cls) {
        // Only the first two lines of the receipt message are used. The length prefix is three
        // zero-padded digits, so a 45-character message is sent as "045".
        String mensagem = getMensagemCupom(new MensagemCupomFiscal().getMensagemCupomFiscal());
        String tamanho = "" + Util.zeroEsquerda(Integer.toString(mensagem.length()), 3);
        int retorno = ecf32m.FechaCupomFiscal(tamanho, mensagem);
        if (trataRetorno(retorno)) {
            setValor("DocumentoAberto", 0);
            // Code 1 records a fiscal receipt as the last document, read back by
            // getTipoDocumentoFechado.
            setValor("UltimoDocumento", 1);
            return true;
        }
        return false;
    }

    // Joins at most the first two entries, with a separator before the second. It stops at the
    // first null: ["A", null] gives "A", and a null first entry gives an empty string. The array
    // needs at least two elements whenever the first one is non-null.
    private String getMensagemCupom(String[] mensagens) {
        String mensagem = "";
        int contLinhas = 0;
        for (int i = 0; i < 2; i++) {
            if (mensagens[i] != null) {
                contLinhas++;
                if (contLinhas > 1) {
                    mensagem = mensagem.concat(MonitorArquivosPaf.decodeText(""));
                }
                mensagem = mensagem.concat(mensagens[i]);
            } else {
                return mensagem;
            }
        }
        return mensagem;
    }

    // avanca cupom
    @Override
    public boolean avancaPapel() {
        // No device command is sent; paper feed is reported as done.
        return true;
    }

    // le o numero de serie gravado no ecf
    @Override
    public String getNumeroSerie() {
        // The trimmed parameter text is returned; null means the read failed.
        int valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
        if (trataRetorno(valor)) {
            return getBuffer().trim();
        }
        return null;
    }

    // le o numero do ecf
    @Override
    public Integer getNumeroEquipamento() {
        // Returns -1 on failure, a value no real equipment number takes, instead of null.
        int valor = ecf32m.EcfPar(MonitorArquivosPaf.decodeText(""));
        if (trataRetorno(valor)) {
            return Util.string2int(getBuffer());
        }
        return -1;
    }

    // le data de movimento
    @Override
    public LocalDate getDataMovimento() {
        // Uses the stored date when present, otherwise today's date from DataHoraFactory.
        LocalDate dataMovimento = getValorDate(ElginTefColeta.decodeColetaText(""));
        if (dataMovimento == null) {
            dataMovimento = DataHoraFactory.getData();
        }
        return dataMovimento;
    }

    // le data e hora
    @Override
    public LocalDateTime getDataHora() {
        int i = ecf32m.TransDataHora();

        if (trataRetorno(i)) {
            String data = getBuffer();
            // The reply text is parsed by DataHoraFactory; a failed device call gives null instead
            // of a date.
            LocalDateTime dataHora = DataHoraFactory.string2LocalDateTime(data, "");
            return dataHora;
        } else {
            return null;
        }
    }

    // le grande total atual
    @Override
    public BigDecimal getGrandeTotal() {
        int i = ecf32m.EcfPar(MonitorArquivosPaf.decodeText(""));
        if (trataRetorno(i)) {
            // A failed read returns null, so callers can tell a failure apart from a zero total.
            return Util.string2BigDecimal(getBuffer(), 17, 2);
        } else {
            return null;
        }
    }

    // imprime cheque
    @Override
    public boolean imprimeCheque(BigDecimal valor, LocalDate data, String praca, String favorecido, String cidade, String estado) {
        // No cheque is printed; success is reported so callers go on.
        return true;
    }

    @Override
    public String iniciaLeituraCMC7() {
        return "";
    }

    @Override
    public void expulsaCheque() {
    }

    // le o cupom atual
    @Override
    public int getCOO(int ecfIndex) {
        // With ecfIndex 1 the number after the current counter is returned: a reply of 123 gives
        // 124. A failed read gives 0.
        int valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
        if (trataRetorno(valor)) {
            int cupom = Util.string2int(getBuffer());
            if (ecfIndex == 1) {
                cupom = cupom + 1;
            }
            return cupom;
        } else {
            return 0;
        }
    }

    // le o crz
    @Override
    public int getCRZ() {
        // No device read; the reduction counter is reported as 0 here, while getDadosReducaoZ
        // reads its own value.
        return 0;
    }

    // le o valor do cupom atual
    @Override
    public BigDecimal getValorCupom() {
        int valor = ecf32m.EcfPar(MonitorArquivosPaf.decodeText(""));
        if (trataRetorno(valor)) {
            // Null on failure, as in getGrandeTotal.
            return Util.string2BigDecimal(getBuffer(), 15, 2);
        }
        return null;
    }

    // abre cupom vinculado
    @Override
    public boolean abreCupomVinculado(DetalhePagamento detalheFinalizador) {
        int valor = ecf32m.AbreCupomVinculado();
        if (trataRetorno(valor)) {
            // Code 3 marks a linked receipt as open, for getTipoDocumentoAberto.
            setValor("DocumentoAberto", 3);
            return true;
        }
        return false;
    }

    // usa cupom vinculado
    @Override
    public boolean usaCupomVinculado(String texto) {
        // Each line is sent with a three-digit length prefix; "TOTAL OK" has 8 characters and is
        // sent as "008".
        int valor = ecf32m.ImprimeLinhaNaoFiscalTexto("" + Util.zeroEsquerda(Integer.toString(texto.length()), 3), texto);
        return trataRetorno(valor);
    }

    // fecha cupom vinculado
    @Override
    public boolean fechaCupomVinculado() {
        // EncerraCupomNaoFiscal also closes management reports and non-fiscal receipts. Only the
        // last-document code differs: 3 here, 4 for reports, 2 for non-fiscal.
        int valor = ecf32m.EncerraCupomNaoFiscal();
        if (trataRetorno(valor)) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 3);
            return true;
        }
        return false;
    }

    // abre relatorio gerencial
    @Override
    public boolean abreRelatorioGerencial(String legenda) {
        // The management report is opened through the X reading command. The last-document code is
        // cleared while the report is open.
        int valor = ecf32m.LeituraXComRelGer();
        if (trataRetorno(valor)) {        
            setValor("DocumentoAberto", 4);
            setValor("UltimoDocumento", 0);
            return true;
        } else {            
            return false;
        }
    }

    // usa relatorio gerencial
    @Override
    public boolean usaRelatorioGerencial(String texto) {        
        // Same line command and length prefix as usaCupomVinculado.
        int valor = ecf32m.ImprimeLinhaNaoFiscalTexto("" + Util.zeroEsquerda(Integer.toString(texto.length()), 3), texto);
        return trataRetorno(valor);
    }

    // fecha relatorio gerencial
    @Override
    public boolean fechaRelatorioGerencial() {
        // Shares the close command with linked and non-fiscal receipts; records 4 as the last
        // document.
        int valor = ecf32m.EncerraCupomNaoFiscal();       
        if (trataRetorno(valor)) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 4);
            return true;
        } else {
            return false;
        }
    }

    // corta papel da bobina
    @Override
    public boolean cortaPapel() {
        // No cut command is sent; success is reported.
        return true; 
    }

    // cupom vinculado pendente
    @Override
    public boolean getCupomVinculadoPendente() {
        // The device is never asked about pending linked receipts; none is reported.
        return false;
    }

    @Override
    public boolean ativaLog(boolean ligado) {
        return true;     
    }

    @Override
    public boolean fechaCupomNaoFiscal(OperacaoContexto contexto) {
        // Records 2 as the last document after the shared close command.
        int valor = ecf32m.EncerraCupomNaoFiscal();       
        if (trataRetorno(valor)) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 2);
            return true;
        } else {            
            return false;
        }
    }

    @Override
    public boolean permiteVariosItensNaoFiscais() {
        // Lets callers register several non-fiscal items before closing.
        return true;
    }

    @Override
    public boolean subtotalizaCupomNaoFiscal(OperacaoContexto contexto) {
        // No subtotal command is needed here; imprimeSangriaSuprimento relies on this returning
        // true to go on to payment.
        return true;
    }

    @Override
    public boolean cancelaItem(DetalheItem detalheItem) {
        // The item's device sequence number is sent as three digits; item 7 becomes "007".
        String item = Util.zeroEsquerda(Integer.toString(detalheItem.getItem().getItemEcf().intValue()), 3);
        int retorno = ecf32m.CancelamentoItem(item);
        if (trataRetorno(retorno)) {
            // Totals are updated only after the device accepts the cancellation.
            atualizaTotalizadoresCupomFiscal();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getTipoDocumentoAberto() {
        // Status bit 8 means a fiscal receipt and returns 1 directly. Otherwise bit 7 means some
        // document is open, and the stored code tells which kind. The TransStatus result is not
        // passed through trataRetorno, so a negative error code counts as the bit not being set.
        int valor = ecf32m.TransStatus(8, buffer);
        if (valor > 0) {
            return 1;
        }
        valor = ecf32m.TransStatus(7, buffer);
        if (valor > 0) {
            return getValorInteger("DocumentoAberto");
        }
        return 0;
    }

    @Override
    public boolean cancelaCupomNaoFiscalAberto() {
         // The non-fiscal cancel does not change the stored document codes, unlike the fiscal
         // cancel methods.
         int valor = ecf32m.CancelaCupomNaoFiscal();
         return trataRetorno(valor);
    }

    @Override
    public boolean abreDia() {
        return true;
    }

    @Override
    public boolean autenticar(String dados) {
        return true;
    }

    @Override
    public boolean cancelaCupomVinculadoFechado(CupomVinculado dados) {
        // The same CancelaCupomNaoFiscal command as for non-fiscal receipts; the CupomVinculado
        // data is not used to choose the document.
        int valor = ecf32m.CancelaCupomNaoFiscal();
        return trataRetorno(valor);
    }

    @Override
    public boolean beep(boolean dados) {
        return true;
    }

    @Override
    public boolean abreGaveta() {
        // The drawer result goes through trataRetorno, so a failure sets mensagemErro.
        int valor = ecf32m.AcionarGaveta();
        return trataRetorno(valor);
    }

    @Override
    public boolean getGavetaAberta() {
        // Status bit 23 reports the drawer; a zero or negative result counts as closed.
        int valor = ecf32m.TransStatus(23, buffer);
        if (valor > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean simplificada) {
        String dataI = Util.formataDataHora(dataInicial, MASCARA_DATA);
        String dataF = Util.formataDataHora(dataFinal, MASCARA_DATA);
        // A simplified report is requested with '0' and a full one with '1'.
        int retorno = ecf32m.LeMemFiscalData(dataI, dataF, simplificada ? (byte) '0' : (byte) '1');
        return trataRetorno(retorno);
    }

    @Override
    public boolean imprimeMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean simplificada) {
        // Reduction numbers are zero-padded to four digits; 7 becomes "0007".
        String reducaoI = Util.zeroEsquerda(String.valueOf(reducaoInicial), 4);
        String reducaoF = Util.zeroEsquerda(String.valueOf(reducaoFinal), 4);
        int retorno = ecf32m.LeMemFiscalReducao(reducaoI, reducaoF, simplificada ? (byte) '0' : (byte) '1');
        return trataRetorno(retorno);
    }

    @Override
    public boolean leMFDPorData(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
        // Unsupported on this model: the message is set and false is returned, so callers can show
        // why.
        mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
        return false;
    }

    @Override
    public boolean leMFDPorCOO(int cooInicial, int cooFinal, LocalDate data, String nomeArquivo) {
        mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
        return false;
    }

    @Override
    public boolean leMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean gravarArquivo, String nomeArquivo) {
        String dataI = Util.formataDataHora(dataInicial, MASCARA_DATA);
        String dataF = Util.formataDataHora(dataFinal, MASCARA_DATA);
        // Only the transfer to a file is available; asking for a printout sets the unsupported
        // message and returns false.
        if (gravarArquivo) {
            int retorno = ecf32m.TransMemFiscalDataArq(dataI, dataF, nomeArquivo);
            return trataRetorno(retorno);
        } else {
            mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
            return false;
        }
    }

    @Override
    public boolean leMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean gravarArquivo, String nomeArquivo) {
        String reducaoI = Util.zeroEsquerda(String.valueOf(reducaoInicial), 4);
        String reducaoF = Util.zeroEsquerda(String.valueOf(reducaoFinal), 4);
        if (gravarArquivo) {
            // Same four-digit reduction padding as imprimeMemoriaFiscalPorReducao.
            int retorno = ecf32m.TransMemFiscalRedArq(reducaoI, reducaoF, nomeArquivo);
            return trataRetorno(retorno);
        } else {
            mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
            return false;
        }
    }

    @Override
    public ReducaoZPdv getDadosReducaoZ() {
        // Stays null unless every scalar read below succeeds, because the object is created only
        // after the last of them. Failures in the per-rate and non-fiscal loops only leave entries
        // out.
        ReducaoZPdv reducaoZPdv = null;

        try {
            // The ISSQN values and ICMSAcrescimo are never read from the device and are sent as
            // zero.
            BigDecimal ICMSDesconto = BigDecimal.ZERO;
            BigDecimal ICMSCancelado = BigDecimal.ZERO;

            BigDecimal ISSQNAcrescimo = BigDecimal.ZERO;
            BigDecimal ISSQNDesconto = BigDecimal.ZERO;
            BigDecimal ISSQNCancelado = BigDecimal.ZERO;
            BigDecimal ICMSAcrescimo = BigDecimal.ZERO;
            BigDecimal ISSQNSubTributaria = BigDecimal.ZERO;
            BigDecimal ISSQNIsento = BigDecimal.ZERO;
            BigDecimal ISSQNNaoTributado = BigDecimal.ZERO;

            // recolhe dados
            LocalDate dataMovimento = getDataMovimento();
            if (dataMovimento != null) {
                // recolhe coo do periodo
                int valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
                if (trataRetorno(valor)) {
                    // One reply holds both counters: the first 6 characters are the final COO and
                    // the rest is the initial COO. "000150000120" gives a final of 150 and an
                    // initial of 120. A reply shorter than 6 characters throws and is wrapped
                    // below.
                    int cooFinal = Util.string2int(getBuffer().substring(0, 6));
                    int cooInicial = Util.string2int(getBuffer().substring(6));

                    // recolhe cro do periodo
                    valor = ecf32m.EcfPar(MonitorArquivosPaf.decodeText(""));
                    if (trataRetorno(valor)) {
                        int cro = Util.string2int(getBuffer());

                        // recolhe crz do periodo
                        valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
                        if (trataRetorno(valor)) {
                            // One is added to the counter read from the device: a reply of 41
                            // stores 42.
                            int crz = Util.string2int(getBuffer()) + 1;

                            // recolhe grande total
                            valor = ecf32m.EcfPar(MonitorArquivosPaf.decodeText(""));
                            if (trataRetorno(valor)) {
                                BigDecimal grandeTotal = Util.string2BigDecimal(getBuffer(), 19, 2);

                                // recolhe venda bruta diario
                                valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
                                if (trataRetorno(valor)) {
                                    BigDecimal vendaBruta = Util.string2BigDecimal(getBuffer(), 19, 2);

                                    // recolhe ICMS Desconto
                                    valor = ecf32m.EcfPar(MonitorArquivosPaf.decodeText(""));
                                    if (trataRetorno(valor)) {
                                        ICMSDesconto = Util.string2BigDecimal(getBuffer(), 15, 2);

                                        // recolhe ICMS Cancelado
                                        valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
                                        if (trataRetorno(valor)) {
                                            ICMSCancelado = Util.string2BigDecimal(getBuffer(), 15, 2);

                                            // recolhe ICMS Isento
                                            valor = ecf32m.EcfPar(MonitorArquivosPaf.decodeText(""));
                                            if (trataRetorno(valor)) {
                                                BigDecimal ICMSIsento = Util.string2BigDecimal(getBuffer(), 15, 2);

                                                // recolhe ICMS Nao Tributado
                                                valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
                                                if (trataRetorno(valor)) {
                                                    BigDecimal ICMSNaoTributado = Util.string2BigDecimal(getBuffer(), 15, 2);

                                                    // recolhe ICMS Substituicao Tributaria
                                                    valor = ecf32m.EcfPar(MonitorArquivosPaf.decodeText(""));
                                                    if (trataRetorno(valor)) {
                                                        BigDecimal ICMSSubstituicaoTributaria = Util.string2BigDecimal(getBuffer(), 15, 2);

                                                        // incia leitura dos icms
                                                        reducaoZPdv = new ReducaoZPdv();
                                                        // Parameters "00" to "15" hold the accumulated
                                                        // amount for each rate slot, and parameters "16" to
                                                        // "31" hold that slot's rate. A slot whose amount or
                                                        // rate read fails is skipped without ending the
                                                        // reduction.
                                                        for (int i = 0; i < 16; i++) {
                                                            valor = ecf32m.EcfPar(Util.zeroEsquerda(Integer.toString(i), 2));
                                                            if (trataRetorno(valor)) {
                                                                BigDecimal valICMS = Util.string2BigDecimal(getBuffer(), 15, 2);
                                                                BigDecimal percICMS;
                                                                valor = ecf32m.EcfPar(Util.zeroEsquerda(Integer.toString(i + 16), 2));
                                                                if (trataRetorno(valor)) {
                                                                    // The same buffer text is used twice: with a prefix,
                                                                    // as the key for the index stored by leAliquotas,
                                                                    // and parsed as the percentage. The index is null
                                                                    // when leAliquotas did not store that key.
                                                                    String indice = mapaAliquotas.get(ElginTefColeta.decodeColetaText("") + getBuffer());
                                                                    percICMS = Util.string2BigDecimal(getBuffer(), 2, 2);
                                                                    // Only rates with a positive accumulated amount are
                                                                    // added to the reduction.
                                                                    if (valICMS.compareTo(BigDecimal.ZERO) > 0) {
                                                                        reducaoZPdv.addListAcumuladores(0, percICMS, valICMS, indice);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // The starting grand total is derived rather than
                                                        // read: 10000,00 final minus 1500,00 gross sales
                                                        // gives 8500,00.
                                                        BigDecimal grandeTotalInicial = grandeTotal.subtract(vendaBruta);
                                                        BigDecimal valorNaoFiscal = BigDecimal.ZERO;
                                                        // atualiza variavel, recolhendo nao fiscais
                                                        for (int i = 0; i < 16; i++) {
                                                            valor = ecf32m.EcfPar(Integer.toString(66 + i));
                                                            if (trataRetorno(valor)) {
                                                                try {
                                                                    valorNaoFiscal = valorNaoFiscal.add(Util.string2BigDecimal(getBuffer().substring(17, 31), 15, 2));
                                                                } catch (RuntimeException ex) {
                                                                    getPdvControl().getLog().escreveErro("SYSERR  ", ex);
                                                                }
                                                            }
                                                        }

                                                        // monta objeto da reducao z
                                                        reducaoZPdv.setContadorProprietarios(getPdvControl().getEcfProprietario());
                                                        reducaoZPdv.setCooInicial(cooInicial);
                                                        reducaoZPdv.setCooFinal(cooFinal);
                                                        reducaoZPdv.setCro(cro);
                                                        reducaoZPdv.setCrz(crz);
                                                        // The timestamp is the computer's current time, not
                                                        // the device clock.
                                                        reducaoZPdv.setDataHora(DataHoraFactory.getDataHora());
                                                        reducaoZPdv.setDataMovimento(dataMovimento);
                                                        reducaoZPdv.setGrandeTotalInicial(grandeTotalInicial);
                                                        reducaoZPdv.setGrandeTotalFinal(grandeTotal);
                                                        reducaoZPdv.setVendaBruta(vendaBruta);
                                                        reducaoZPdv.setValorOperacoesNaoFiscais(valorNaoFiscal);
                                                        reducaoZPdv.setModelo(getPdvControl().getEcfModelo());
                                                        reducaoZPdv.setMarca(getPdvControl().getEcfMarca());
                                                        reducaoZPdv.setNumeroEquipamento(getPdvControl().getEcfNumeroEquipamento());
                                                        reducaoZPdv.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
                                                        reducaoZPdv.setVersaoSB(getPdvControl().getEcfVersaoSB());
                                                        reducaoZPdv.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
                                                        reducaoZPdv.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());
                                                        // Every isento, non-taxed and substitution index is
                                                        // fixed at "0".
                                                        reducaoZPdv.setIndiceICMSIsentos("0");
                                                        reducaoZPdv.setIndiceICMSNaoTributados("0");
                                                        reducaoZPdv.setIndiceICMSSubstituicaoTributaria("0");
                                                        reducaoZPdv.setIndiceISSIsentos("0");
                                                        reducaoZPdv.setIndiceISSNaoTributados("0");
                                                        reducaoZPdv.setIndiceISSSubstituicaoTributaria("0");
                                                        reducaoZPdv.setValorICMSAcrescimo(ICMSAcrescimo);
                                                        reducaoZPdv.setValorICMSCancelado(ICMSCancelado);
                                                        reducaoZPdv.setValorICMSDesconto(ICMSDesconto);
                                                        reducaoZPdv.setValorICMSIsento(ICMSIsento);
                                                        reducaoZPdv.setValorICMSNaoTributado(ICMSNaoTributado);
                                                        reducaoZPdv.setValorICMSSubTributaria(ICMSSubstituicaoTributaria);
                                                        reducaoZPdv.setValorISSQNAcrescimo(ISSQNAcrescimo);
                                                        reducaoZPdv.setValorISSQNCancelado(ISSQNCancelado);
                                                        reducaoZPdv.setValorISSQNDesconto(ISSQNDesconto);
                                                        reducaoZPdv.setValorISSQNIsento(ISSQNIsento);
                                                        reducaoZPdv.setValorISSQNNaoTributado(ISSQNNaoTributado);
                                                        reducaoZPdv.setValorISSQNSubTributaria(ISSQNSubTributaria);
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
        } catch (Throwable ex) {
            // Any Throwable is wrapped, including substring errors and JVM errors, so callers see
            // a single exception type.
            throw new UnicoException(MonitorArquivosPaf.decodeText(""), ex);
        }
        return reducaoZPdv;
    }   
    
    @Override
    public String getModelo() {
        int valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
        if (trataRetorno(valor)) {
            // Null on failure; otherwise the trimmed parameter text.
            return getBuffer().trim();
        }
        return null;
    }

    @Override
    public boolean descontoItem(Item item) {
        String tipoDesconto = MonitorArquivosPaf.decodeText("");
        // Sends only the item's own discount, padded to 15 digits. The promotion part is already
        // part of the discount sent by vendeItem.
        String desconto = Util.zeroEsquerda(Util.removeChar(decimalFormat[2].format(item.getDescontoItem()), ','), 15);
        int retorno = ecf32m.DescontoItemValor(desconto, tipoDesconto);
        return trataRetorno(retorno);
    }

    @Override
    public boolean cancelaDescontoItem(DetalheItem detalheItem) {
        mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
        return true;
    }

    @Override
    public boolean imprimeSangriaSuprimento(String caixaLoja, boolean booSangria, String mensagem, String maquina, DetalhePagamento detalheFinalizador) {
        String codigo;
        // The last-document code is set to non-fiscal before anything is printed, so it stays 2
        // even if a later step fails.
        setValor("UltimoDocumento", 2);
        if (booSangria) {
            // The totalizer code comes from configuration, with a different key for withdrawal and
            // for supply.
            codigo = getPdvControl().getConfiguracao().getString(ElginTefColeta.decodeColetaText(""));
        } else {
            codigo = getPdvControl().getConfiguracao().getString(MonitorArquivosPaf.decodeText(""));
        }
        // Runs open, register, subtotal, payment and close in that order, stopping at the first
        // failure. An early failure returns false and can leave the non-fiscal receipt open.
        if (abreCupomNaoFiscal()) {
            if (registraItemNaoFiscal(mensagem, detalheFinalizador.getValorLancado(), codigo)) {
                if (subtotalizaCupomNaoFiscal(getPdvControl().getOperacaoContexto())) {
                    if (efetuaPagamento(false, detalheFinalizador)) {
                        return fechaCupomNaoFiscal(getPdvControl().getOperacaoContexto());
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int getTipoDocumentoFechado() {
        // Returns the code stored by the last successful close or cancel method (0 to 4).
        int valor = getValorInteger("UltimoDocumento");
        return valor;
    }

    @Override
    public Boolean permiteDescontoVariosItens() {
        // Tells callers that a discount must be applied to one item at a time.
        return false;
    }

    @Override
    public boolean cancelaCupomNaoFiscalFechado() {
        // Reuses the non-fiscal cancel command without touching the stored document codes.
        int retorno = ecf32m.CancelaCupomNaoFiscal();
        return trataRetorno(retorno);
    }

    @Override
    public boolean isHorarioVerao() {
        // Status bit 2 reports daylight saving time; an error code counts as not set.
        int valor = ecf32m.TransStatus(2, buffer);
        if (valor > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setHorarioVerao(boolean horarioVerao) {
        // The flag picks one of two argument strings for the daylight saving time command.
        int valor = ecf32m.ProgramaHorarioVeraoStr(horarioVerao ? ElginTefColeta.decodeColetaText("") : MonitorArquivosPaf.decodeText(""));
        return trataRetorno(valor);
    }

    @Override
    public String getCNPJPropriatario() {
        int valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
        if (trataRetorno(valor)) {
            // Returns the first 18 characters, the length of a punctuated CNPJ. A shorter reply
            // throws StringIndexOutOfBoundsException.
            return getBuffer().substring(0, 18);
        }
        return null;
    }

    @Override
    public String getNomeProprietario() {
        int valor = ecf32m.EcfPar(MonitorArquivosPaf.decodeText(""));
        if (trataRetorno(valor)) {
            return getBuffer().trim();
        }
        return null;
    }

    @Override
    public Integer getNumeroLoja() {
        // No device read; the store number is always 1.
        return 1;
    }

    @Override
    public boolean capturaDadosAntesReducaoZ() {
        return true;
    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        // A fixed agreement value; nothing is read from the device.
        return ConvenioIcmsEcf.MATRICIAL_156_94;
    }

    @Override
    public boolean geraAtoCotepe1704PorData(int crzInicial, LocalDate dataInicial, LocalDate dataFinal, String arquivo) {
        // The Ato Cotepe file generators are all unsupported on this model and return false with
        // the message set.
        mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
        return false;
    }

    @Override
    public boolean geraAtoCotepe1704PorCOO(int crzInicial, int crzFinal, int status, String arquivo) {
        mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
        return false;
    }

    @Override
    public boolean geraAtoCotepe1704PorCRZ(int crzInicial, int crzFinal, String arquivo) {
        mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
        return false;
    }

    @Override
    public String getFabricante() {
        int valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
        if (trataRetorno(valor)) {
            try {
               // Returns the text before the first space, so "AAA BBB" gives "AAA". A reply with
               // no space makes indexOf return -1, substring throws, and the catch turns that into
               // null.
               return (getBuffer().substring(0, getBuffer().indexOf(' ')));
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
        DadosUltimaReducaoZ dadosUltimaReducaoZ = null;

        // Builds the full reduction record, with all its device reads, only to extract four
        // values. Its exceptions reach the caller as UnicoException.
        ReducaoZPdv reducaoZPdv = getDadosReducaoZ();

        if (reducaoZPdv != null) {
            // The current CRO is read separately from the CRO inside the reduction record,
            // although both come from the same kind of parameter read.
            int croAtual = getCRO();

            dadosUltimaReducaoZ = new DadosUltimaReducaoZ();
            dadosUltimaReducaoZ.setCro(reducaoZPdv.getCro());
            dadosUltimaReducaoZ.setCroAtual(croAtual);
            // This CRZ already includes the +1 added in getDadosReducaoZ.
            dadosUltimaReducaoZ.setCrz(reducaoZPdv.getCrz());
            dadosUltimaReducaoZ.setVendaBruta(reducaoZPdv.getVendaBruta());
        }

        return dadosUltimaReducaoZ;
    }

    @Override
    public int getCCF() {
        // No device read; CCF is reported as 0.
        return 0;
    }

    @Override
    public int getGNF() {
        int valor = ecf32m.EcfPar(MonitorArquivosPaf.decodeText(""));
        if (trataRetorno(valor)) {
            // 0 on failure, the same value a zero counter would give.
            int gnf = Util.string2int(getBuffer());

            return gnf;
        }
        return 0;
    }

    @Override
    public int getGRG() {
        return 0;
    }

    @Override
    public int getCDC() {
        return 0;
    }

    @Override
    public int getNumeroProprietario() {
        int valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
        if (trataRetorno(valor)) {
            // Parsed as an integer with Util.string2int; 0 on failure.
            int numeroProprietario = Util.string2int(getBuffer());

            return numeroProprietario;
        }
        return 0;
    }

    @Override
    public int getCRO() {
        int valor = ecf32m.EcfPar(MonitorArquivosPaf.decodeText(""));
        if (trataRetorno(valor)) {
            // 0 on failure; getDadosUltimaReducaoZ uses this as the current CRO.
            int cro = Util.string2int(getBuffer());

            return cro;
        }
        return 0;
    }

    @Override
    public LocalDateTime getDataHoraUltimoDocumento() {
        // Returns the computer's current time instead of reading it from the device.
        return DataHoraFactory.getDataHora();
    }

    @Override
    public LocalDateTime getDataHoraUltimaReducaoZ() {
        int valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
        if (trataRetorno(valor)) {
            String resultado = getBuffer();
            // Parsed with DataHoraFactory like getDataHora; null when the read fails.
            LocalDateTime dataHoraUltimaReducaoZ = DataHoraFactory.string2LocalDateTime(resultado, "");

            return dataHoraUltimaReducaoZ;
        }
        return null;
    }

    @Override
    public int getStatusImpressoraFiscal() {
        // Status bit 3 gives 5. Otherwise bit 6 compares a stored date with today: an earlier date
        // gives 4, any other gives 6. With neither bit set the result is 1. A stored date of
        // yesterday with bit 6 set gives 4.
        int valor = ecf32m.TransStatus(3, buffer);
        if (valor > 0) {
            return 5;
        }
        valor = ecf32m.TransStatus(6, buffer);
        if (valor > 0) {
            LocalDate data = getValorDate(MonitorArquivosPaf.decodeText(""));
            if (data.compareTo(DataHoraFactory.getData()) < 0) {
                return 4;
            }
            return 6;
        }
        return 1;
    }

    @Override
    public boolean intervencaoTecnica() {
        // Status bit 5 reports technical intervention; an error code counts as not set.
        int valor = ecf32m.TransStatus(5, buffer);
        if (valor > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isUmaDataAtoCotepe1704() {
        return false;
    }

    @Override
    public String getLetraMFAdicional() {
        return "";
    }

    @Override
    public LocalDateTime getDataHoraInstalacaoSB() {
        // No device read; null is returned for the software install time.
        return null;
    }

    @Override
    public String getVersaoSB() {
        int valor = ecf32m.EcfPar(ElginTefColeta.decodeColetaText(""));
        if (trataRetorno(valor)) {
            return getBuffer().trim();
        }
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public Boolean arredonda() {
        // Status bit 38 is reported as the rounding mode; an error result gives false.
        int valor = ecf32m.TransStatus(38, buffer);
        return (valor > 0);
    }

    @Override
    public boolean isSangriaSuprimentoInterno() {
        return false;
    }

    @Override
    public boolean permiteCancelarDescontoItem() {
        return false;
    }

    @Override
    public boolean permiteCancelarAcrescimoItem() {
        return false;
    }

    @Override
    public boolean acrescimoItem(DetalheItem detalheItem) {
        return false;
    }

    @Override
    public boolean cancelaAcrescimoItem(DetalheItem detalheItem) {
        return false;
    }

    // Programming of reports, rates, payments and totalizers is not offered; each define method
    // returns false, and isProgramacaoHabilitada also returns false.
    @Override
    public boolean defineRelatorioGerencial(int indice, String descricao) {
        return false;
    }

    @Override
    public boolean defineAliquota(BigDecimal percentual, boolean subTributaria) {
        return false;
    }

    @Override
    public boolean defineMeioPagamento(int indice, String descricao, boolean cartao) {
        return false;
    }

    @Override
    public boolean defineTotalizadorNaoFiscal(int indice, String descricao) {
        return false;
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
        // Reports success without any device command.
        return true;
    }

    @Override
    public int getStatusPapel() {
        return 0;
    }

    @Override
    public boolean isTemFuncaoAcrescimoItem() {
        return false;
    }

    @Override
    public int getCER(String jurosAcrescimo) {
        return 0;
    }

    @Override
    public boolean isDescontoISSHabilitado() {
        return false;
    }

    @Override
    public BigDecimal getPercentualMemoriaLivre() {
        // Free memory and remaining reductions are not read from the device and are reported as
        // zero.
        return BigDecimal.ZERO;
    }

    @Override
    public int getReducoesZRestantes() {
        return 0;
    }
    
    @Override
    public String trataFonte(String texto) {
        // Text is passed through unchanged; no font codes are added.
        return texto;            
    }

    @Override
    public boolean downloadMF(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
        // Sets the message through setMensagemErro instead of the field directly, with the same
        // unsupported text.
        setMensagemErro("Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado");
        return false;
    }

    @Override
    public boolean downloadMFD(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
        setMensagemErro("Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado");
        return false;
    }
    
    @Override
    public boolean identificaApenasNomeOuEnderecoConsumidor() {
        // Returns true, telling callers that this model identifies the consumer only by name or
        // address.
        return true;
    }

    @Override
    public boolean capturaTotalizadores() {
        // Returns false, telling callers that this model does not capture totalizers.
        return false;
    }
}
