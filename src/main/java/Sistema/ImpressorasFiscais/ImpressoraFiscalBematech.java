/*
 * Drives a fiscal printer through the native functions of BemaJNA, turning each sale, receipt,
 * report, counter query and file export that the ImpressoraFiscal contract asks for into one or
 * more native calls. Most native results go through trataRetorno, which yields a boolean and
 * leaves any message in mensagemErro. Query methods share one 2048-byte buffer that a native call
 * fills and getString or getInt reads up to the first zero byte, so such calls must not overlap.
 * inicializa must run first: it opens the port when configured and fills the rate, payment, report
 * and totalizer maps that later calls look up, and successful opens and closes record document
 * state through setValor.
 */
package Sistema.ImpressorasFiscais;

import Sistema.JNA.BemaJNA;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.EspelhoVendaPOS;
import Sistema.RN.GeraHtmlValePresente;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.InicializaImpressoraNaoFiscal;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileFilter;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for one printer family. The suppressed check covers the byte-to-String conversions in
 * getString and getInt, which use the platform default charset.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING")
public class ImpressoraFiscalBematech extends ImpressoraFiscal {

    /**
     * Date-time mask given to DataHoraFactory when parsing the concatenated date and time strings
     * in getDataHora and getDataHoraUltimoDocumento.
     */
    public static final String MASCARA_DATA_HORA = "";
    /**
     * Date mask used both to parse dates read from the printer and to format dates sent to it, in
     * movement date, cheque, memory reads and MFD downloads.
     */
    public static final String MASCARA_DATA = "";

    /**
     * Shared output area for native queries; each reader takes at most a fixed prefix of it, the
     * largest being 1278 bytes in getDadosReducaoZ, so it must be read before the next native call
     * overwrites it.
     */
    protected byte[] buffer = new byte[2048];
    /**
     * Handle to the native library; efetuaPagamento and gerarAtoCotepe1704 reach the same instance
     * through BemaJNA.INSTANCE.
     */
    protected BemaJNA bematech = BemaJNA.INSTANCE;

    /**
     * Read from configuration in inicializa (default 0); a value above zero makes inicializa open
     * the serial port and finaliza close it, and ativaLog writes it to the INI file.
     */
    protected int controlaPorta;
    /**
     * Set in inicializa when the model name contains a marker text; vendeItem then uses the
     * rounding sale command instead of the department one.
     */
    protected boolean arredonda;
    /**
     * Set from the nomeClasse argument of inicializa before ativaLog runs, so the INI file gets
     * the current port.
     */
    protected String portaSerial;
    // dados da SB
    private LocalDateTime dataHoraSB;
    /**
     * Filled by carregarDadosSB from the printer's additional memory field; stays at its initial
     * value until a read succeeds.
     */
    private String letraMFAdicional = "";
    /**
     * Guard that makes carregarDadosSB read the SB data once; getDadosUltimaReducaoZ sets and
     * clears it around its own work.
     */
    private boolean carregouDadosSB;

    /**
     * Uses temPapel true, so the end-of-paper bit in the first status byte is reported as an
     * error.
     */
    protected boolean trataRetorno(int retorno) {
        return trataRetorno(retorno, true);
    }

    /**
     * Maps a native return code to a result: 1 is success, 0 and the listed negatives set a
     * message at once, and any other value falls through to the status check. When no message was
     * set, the printer status is read and decoded bit by bit; the last matching bit wins. Returns
     * true only when mensagemErro is still null at the end. Passing temPapel false moves the
     * paper-out report from the first status byte to code 11 of the two-byte field.
     */
    protected boolean trataRetorno(int retorno, boolean temPapel) {
        mensagemErro = null;
        switch (retorno) {
            case 0:
                mensagemErro = "Erro de Comunica\u00e7\u00e3o!";
                break;
            case 1:
                break;
            case -28:
                mensagemErro = "N\u00e3o h\u00e1 Informa\u00e7\u00f5es para Serem Impressas !";
                break;
            case -26:
                mensagemErro = "Transa\u00e7\u00e3o j\u00e1 Efetuada !";
                break;
            case -25:
                mensagemErro = "Totalizador n\u00e3o Fiscal n\u00e3o Programado.";
                break;
            case -24:
                mensagemErro = "Forma de Pagamento n\u00e3o Programada.";
                break;
            case -23:
                mensagemErro = "N\u00e3o foi Poss\u00edvel Terminar a Opera\u00e7\u00e3o !";
                break;
            case -22:
                mensagemErro = "N\u00e3o foi Poss\u00edvel Terminar a Impress\u00e3o !";
                break;
            case -21:
                mensagemErro = "A Transa\u00e7\u00e3o n\u00e3o foi Aprovada !";
                break;
            case -20:
                mensagemErro = "Transa\u00e7\u00e3o Cancelada pelo Operador !";
                break;
            case -19:
                mensagemErro = "Par\u00e2metro Diferentes !";
                break;
            case -18:
                mensagemErro = "N\u00e3o foi poss\u00edvel abrir arquivo INTPOS.001 !";
                break;
            case -8:
                mensagemErro = "Erro ao Criar ou Gravar no Arquivo Retorno.txt ou Status.txt";
                break;
            case -7:
                mensagemErro = "Banco N\u00e3o Cadastrado no Arquivo BemaFI32.ini!";
                break;
            case -6:
                mensagemErro = "Impressora Desligada ou Desconectada!";
                break;
            case -5:
                mensagemErro = "Erro ao Abrir a Porta de Comunica\u00e7\u00e3o!";
                break;
            case -4:
                mensagemErro = "Arquivo BemaFI32.INI n\u00e3o encontrado. Verifique!";
                break;
            case -3:
                mensagemErro = "Al\u00edquota n\u00e3o programada !";
                break;
            case -2:
                mensagemErro = "Par\u00e2metro Inv\u00e1lido !";
                break;
            case -1:
                mensagemErro = "Erro de Execu\u00e7\u00e3o na Fun\u00e7\u00e3o. Verifique!";
                break;
        }

        // The status is read only when the return code produced no message; the four one-element
        // arrays are filled by the native call as ack, first byte, second byte and two-byte field.
        if (mensagemErro == null) {
            int[] st1 = new int[1];
            int[] st2 = new int[1];
            int[] st3 = new int[1];
            int[] st4 = new int[1];
            bematech.Bematech_FI_RetornoImpressoraMFD(st1, st2, st3, st4);
            int ack = st1[0];
            int st1_i = st2[0];
            int st2_i = st3[0];
            int st3_i = st4[0];
            // o valor 66 no campo de dois bytes é tratado como ausência de erro
            if (st3_i == 66)
                st3_i = 0;
            // An ack of 21 is reported as a protocol error and the status bytes are not examined.
            if (ack == 21)
                mensagemErro = "Erro de Protocolo de Comunica\u00e7\u00e3o !";
            else
                if ((st1_i != 0) || (st2_i != 0) || (st3_i != 0)) {
                    // Tratamento do primeiro campo de 1 byte
                    if (st1_i >= 128) {
                        st1_i -= 128;
                        if (temPapel)
                            mensagemErro = "Fim de Papel";
                    }
                    if (st1_i >= 64) {
                        st1_i -= 64;
                    }
                    if (st1_i >= 32) {
                        st1_i -= 32;
                        mensagemErro = "Erro no Rel\u00f3gio";
                    }
                    if (st1_i >= 16) {
                        st1_i -= 16;
                        mensagemErro = "Impressora em ERRO";
                    }
                    if (st1_i >= 8) {
                        st1_i -= 8;
                        mensagemErro = "";
                    }
                    if (st1_i >= 4) {
                        st1_i -= 4;
                        mensagemErro = "Comando Inexistente";
                    }
                    if (st1_i >= 2) {
                        st1_i -= 2;
                    }
                    if (st1_i >= 1) {
                        st1_i -= 1;
                        mensagemErro = "N\u00ba de Par\u00e2metros Inv\u00e1lidos";
                    }
                    // Fim do primeiro campo de 1 byte
                    // Tratamento do segundo campo de 1 byte
                    if (st2_i >= 128) {
                        st2_i -= 128;
                        mensagemErro = "Tipo de Par\u00e2metro Inv\u00e1lido";
                    }
                    if (st2_i >= 64) {
                        st2_i -= 64;
                        mensagemErro = "Mem\u00f3ria Fiscal Lotada";
                    }
                    if (st2_i >= 32) {
                        st2_i -= 32;
                        mensagemErro = "CMOS n\u00e3o Vol\u00e1til";
                    }
                    if (st2_i >= 16) {
                        st2_i -= 16;
                        mensagemErro = "Al\u00edquota N\u00e3o Programada";
                    }
                    if (st2_i >= 8) {
                        st2_i -= 8;
                        mensagemErro = "Al\u00edquotas lotadas";
                    }
                    if (st2_i >= 4) {
                        st2_i -= 4;
                        mensagemErro = "Cancelamento n\u00e3o Permitido";
                    }
                    if (st2_i >= 2) {
                        st2_i -= 2;
                        mensagemErro = "";
                    }
                    if (st2_i >= 1) {
                        st2_i -= 1;
                        mensagemErro = "Comando n\u00e3o Executado";
                    }
                    // Fim do segundo campo de 1 byte
                    // Tratando o campo de dois bytes
                    if (st3_i > 0) {
                        if (st3_i == 11) {
                            if (!temPapel)
                                mensagemErro = "11:IMPRESSORA SEM PAPEL";
                        } else {
                            INIFile bematech = new INIFile(GravaEventoSistemaPdv.decodeXorString(""));
                            mensagemErro = Integer.toString(st3_i) +
                                    EspelhoVendaPOS.decodeText("") +
                                    bematech.getStringProperty(
                                            GravaEventoSistemaPdv.decodeXorString(""),
                                            Integer.toString(st3_i));
                        }
                    }
                }
        }
        // On failure the plain message is logged first, then a decoded prefix is added to
        // mensagemErro for the caller.
        if (mensagemErro == null)
            return true;
        else {
            getPdvControl().getLog().escreve(
                    "",
                    mensagemErro);
            mensagemErro = EspelhoVendaPOS.decodeText("") +
                    mensagemErro;
            return false;
        }
    }

    /**
     * Opens the port when controlaPorta is positive and checks the printer is on, then sets
     * extended return and application id. With inicializaFI false it stops there. Otherwise it
     * reads the model, the ISS binding flags, ISS and ICMS rates, and payment methods into the
     * shared maps. With desconsideraDadosANT true it also reads management reports and non-fiscal
     * totalizers, and with capturaCotepe it validates the configuration. Any failing read returns
     * false and leaves the maps partly filled.
     */
    @Override
    public boolean inicializa(
            String nomeClasse,
            boolean inicializaFI,
            boolean desconsideraDadosANT,
            boolean capturaCotepe,
            boolean ativaLog) {
        int desconsideraDadosANT_i = desconsideraDadosANT ? 1 : 0;
        getPdvControl().getLog().escreve(
                "",
                GravaEventoSistemaPdv.decodeXorString(""));
        // Must precede ativaLog, which writes portaSerial into the INI file.
        portaSerial = nomeClasse;
        controlaPorta = getPdvControl().getConfiguracao().getInt(EspelhoVendaPOS.decodeText(""), 0);
        ativaLog(ativaLog);
        if (controlaPorta > 0) {
            bematech.Bematech_FI_AbrePortaSerial();
            if (!trataRetorno(bematech.Bematech_FI_VerificaImpressoraLigada()))
                return false;
        }
        // The results of these two setup calls are not checked.
        bematech.Bematech_FI_HabilitaDesabilitaRetornoEstendidoMFD(
                "");
        bematech.Bematech_FI_ProgramaIdAplicativoMFD(
                "");
        if (!inicializaFI)
            return true;
        String modelo = getModelo();
        if (Util.stringNullOrEmpty(modelo))
            return false;
        // Later sale calls depend on this flag, so it is set before any rate or payment data is
        // read.
        arredonda = modelo.contains(
                GravaEventoSistemaPdv.decodeXorString(""));

        getPdvControl().getLog().escreve(
                "",
                EspelhoVendaPOS.decodeText("") + arredonda);
        // padrao becomes a 16-character binary string, one character per rate position, made from
        // the two flag bytes each padded to 8 digits. Example: iss1 5 and iss2 0 give "00000101" +
        // "00000000". If the flags call fails padrao stays as initialised and the prefix test
        // below falls back to its length check.
        String padrao = "";
        int[] iss1 = {
                      0
        };
        int[] iss2 = {
                      0
        };
        if (trataRetorno(bematech.Bematech_FI_FlagsVinculacaoIss(iss1, iss2))) {
            padrao = Util.zeroEsquerda(Integer.toBinaryString(iss1[0]), 8);
            padrao += Util.zeroEsquerda(Integer.toBinaryString(iss2[0]), 8);
        }
        if (!trataRetorno(bematech.Bematech_FI_VerificaAliquotasIss(buffer)))
            return false;
        // The ISS text is copied out before the ICMS call reuses the same buffer.
        String iss = getString(buffer, 79);
        if (!trataRetorno(bematech.Bematech_FI_RetornoAliquotas(buffer)))
            return false;
        String icms = getString(buffer, 79);

        // Verifica ISS Vinculado
        HashMap<String, Boolean> mapaISSVinculado = new HashMap<>();
        String aliquotasVinculadas[] = iss.split(
                GravaEventoSistemaPdv.decodeXorString(""));
        for (String indice : aliquotasVinculadas) {
            mapaISSVinculado.put(indice, true);
        }
        // Each ICMS rate i is stored twice: prefix plus rate text maps to its 1-based position,
        // and the position maps back to the prefix. Example: the third rate "1800" gives
        // prefix+"1800" → "3" and "3" → prefix; getDadosReducaoZ reads the position keys "1" to
        // "16" and extrairTotalizadores reads the prefixed keys.
        if (!icms.isEmpty()) {
            String aliquotasLidas[] = icms.split(EspelhoVendaPOS.decodeText(""));
            for (int i = 0; i < aliquotasLidas.length; i++) {
                String prefixo =
                        padrao.length() > i && padrao.substring(i, i + 1).equals("") ? "" : "";
                mapaAliquotas.put(prefixo + aliquotasLidas[i], Integer.toString(i + 1));
                mapaAliquotas.put(Integer.toString(i + 1), prefixo);
                numeroAliquotasLidas += 1;
            }
        }
        // Fixed entries added after the rates read from the printer, so they replace any read
        // entry with the same key.
        mapaAliquotas.put(GravaEventoSistemaPdv.decodeXorString(""), EspelhoVendaPOS.decodeText(""));
        mapaAliquotas.put(GravaEventoSistemaPdv.decodeXorString(""), EspelhoVendaPOS.decodeText(""));
        mapaAliquotas.put(GravaEventoSistemaPdv.decodeXorString(""), EspelhoVendaPOS.decodeText(""));
        mapaAliquotas.put(GravaEventoSistemaPdv.decodeXorString(""), EspelhoVendaPOS.decodeText(""));
        mapaAliquotas.put(GravaEventoSistemaPdv.decodeXorString(""), EspelhoVendaPOS.decodeText(""));
        mapaAliquotas.put(GravaEventoSistemaPdv.decodeXorString(""), "");
        mapaAliquotas.put(EspelhoVendaPOS.decodeText(""), "");
        mapaAliquotas.put(GravaEventoSistemaPdv.decodeXorString(""), "");
        mapaAliquotas.put(EspelhoVendaPOS.decodeText(""), "");
        mapaAliquotas.put(GravaEventoSistemaPdv.decodeXorString(""), "");
        mapaAliquotas.put(EspelhoVendaPOS.decodeText(""), "");
        
        if (!trataRetorno(bematech.Bematech_FI_VerificaFormasPagamentoMFD(buffer)))
            return false;
        // Each payment entry is cut to its first 16 characters and trimmed to get the name, keyed
        // by 1-based position; blank entries are skipped but still use up a position. The local
        // modelo is reused here for that name.
        String paVinculado = getString(buffer, 919);
        if (!paVinculado.isEmpty()) {
            String[] pags = paVinculado.split(GravaEventoSistemaPdv.decodeXorString(""));
            for (int i = 0; i < pags.length; i++) {
                modelo = Util.stringLeft(pags[i], 16).trim();
                if (!modelo.isEmpty())
                    getMapaFinalizadores().put(i + 1, modelo);
            }
        }

        // With desconsideraDadosANT false, reports and non-fiscal totalizers are not loaded and
        // the method ends successfully.
        if (desconsideraDadosANT_i == 0)
            return true;

        if (!trataRetorno(bematech.Bematech_FI_VerificaRelatorioGerencialMFD(buffer)))
            return false;
        String valor = getString(buffer, 659);
        if (!valor.isEmpty()) {
            String[] retornoRelatorios = valor.split(EspelhoVendaPOS.decodeText(""));
            for (int i = 0; i < retornoRelatorios.length; i++) {
                // The first four characters of each report entry are dropped (getCER reads them as
                // the counter) and the remainder is the report name keyed by position.
                String relatorio = retornoRelatorios[i].substring(4).trim();
                if (!relatorio.isEmpty())
                    getMapaRelatoriosGerenciais().put(i + 1, relatorio);
            }
        }

        //
        // verifica totalizadores não fiscais
        //
        if (!trataRetorno(bematech.Bematech_FI_VerificaTotalizadoresNaoFiscaisMFD(buffer)))
            return false;
        String tot = getString(buffer, 599);
        if (!tot.isEmpty()) {
            String[] tp = tot.split(GravaEventoSistemaPdv.decodeXorString(""));
            for (int i = 0; i < tp.length; i++) {
                String totalizador = tp[i].trim();
                if (!totalizador.isEmpty())
                    getMapaTotalizadoresNaoFiscais().put(i + 1, totalizador);
            }
        }
        // The configuration check is told whether any reports and any non-fiscal totalizers were
        // returned.
        if (capturaCotepe)
            return validaConfiguracaoImpressoraFiscal(false, !valor.isEmpty(), !tot.isEmpty());
        return true;
    }

    @Override
    public void finaliza() {
        // The port is closed only in the case where inicializa opened it.
        if (controlaPorta > 0) {
            bematech.Bematech_FI_FechaPortaSerial();
        }
    }

    @Override
    public boolean imprimeLeituraX() {
        return trataRetorno(bematech.Bematech_FI_LeituraX());
    }

    @Override
    public boolean imprimeReducaoZ() {
        // The Z reduction is issued by the day-closing native command.
        return trataRetorno(bematech.Bematech_FI_FechamentoDoDia());
    }

    /**
     * Marks the opening as in progress and zeroes the receipt totals before sending the open
     * command with the identified customer. On success it clears the mark, records DocumentoAberto
     * 1, deletes the sale totals file and, when configured (default 1), snapshots the printer's
     * partial totals. A failed open returns false with the in-progress mark still set.
     */
    @Override
    public boolean abreCupomFiscal() {
        OperacaoContexto operacaoContexto = getPdvControl().getOperacaoContexto();
        marcaAberturaCupomFiscal(true);
        // inicializa totalizadores em 0
        inicializaTotalizadoresCupomFiscal();

        DadosCliente cli = getClienteOuConsumidorIdentificado(operacaoContexto);

        if (trataRetorno(bematech.Bematech_FI_AbreCupomMFD(
                cli.getDocumento(), cli.getNome(), cli.getEndereco()))) {
            marcaAberturaCupomFiscal(false);
            setValor("DocumentoAberto", 1);
            /* Apaga arquivo com totalizadores da venda */
            Util.excluirArquivo(
                    "totalizadoresvenda.txt");
            boolean armazenaTotalizador = getPdvControl().getConfiguracao().getInt(
                    EspelhoVendaPOS.decodeText(""), 1) == 1;
            if (armazenaTotalizador) {
                // Totals are read with temPapel false and a failure is only logged, so it never
                // undoes an opening that already succeeded.
                if (trataRetorno(bematech.Bematech_FI_VerificaTotalizadoresParciaisMFD(buffer), false)) {
                    String totalizadoresFiscal = getString(buffer, 889);

                    HashMap<String, BigDecimal> totalizadores = new HashMap<>();
                    extrairTotalizadores(totalizadoresFiscal, totalizadores);

                    gravarTotalizadores(totalizadores);
                } else
                    getPdvControl().getLog().escreve("",
                            GravaEventoSistemaPdv.decodeXorString("") + mensagemErro);
            }

            return true;
        }
        return false;
    }

    @Override
    public boolean abreCupomNaoFiscal() {
        // A successful open records DocumentoAberto 2, which avancaPapel and
        // getTipoDocumentoAberto read.
        if (trataRetorno(bematech.Bematech_FI_AbreRecebimentoNaoFiscalMFD(
                "", "", ""))) {
            setValor("DocumentoAberto", 2);
            return true;
        }

        return false;
    }

    @Override
    public boolean registraItemNaoFiscal(String descricao, BigDecimal valor, String totalizador) {
        // Only totalizer and value reach the printer; the value is formatted with
        // decimalFormat[2].
        return trataRetorno(bematech.Bematech_FI_EfetuaRecebimentoNaoFiscalMFD(
                totalizador, decimalFormat[2].format(valor)));
    }

    /**
     * Builds the printer strings from the item and product: description cut to 201 characters,
     * unit to 2, quantity and unit price with decimalFormat[3], discount and surcharge with
     * decimalFormat[2]. The command is chosen by arredonda and run through executaComandoVenda;
     * receipt totals are refreshed only when it succeeds.
     */
    @Override
    public boolean vendeItem(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
        ProdutoPdv produtoPdv = detalheItem.getProduto();
        String aliquota = getCodigoTotalizadorImposto(produtoPdv);
        String descricao = Util.stringLeft(detalheItem.getDescricao(),
                201);
        BigDecimal quantidade = item.getQuantidade();
        BigDecimal valorUn = produtoPdv.getPreco();
        BigDecimal descontoItem = item.getDescontoItemMaisPromocao();
        BigDecimal acrescimoItem = item.getAcrescimoItem();
        String codigoPos = produtoPdv.getCodigoVendavel(getPdvControl());
        String unidade = Util.left(produtoPdv.getUnidade(), 2);
        String quantidade_str = decimalFormat[3].format(quantidade);
        String valorUn_str = decimalFormat[3].format(valorUn);
        String descontoItem_str = decimalFormat[2].format(descontoItem);
        String acrescimoItem_str = decimalFormat[2].format(acrescimoItem);

        boolean retorno;
        // The rounding command takes surcharge before discount, each left-padded with zeros to 9
        // characters, and a flag from comparing the product's IAT with a decoded value. The
        // department command takes price before quantity, an accent-free description and the
        // 3-character unit cut to 2.
        if (arredonda) {
            String f1 = Util.zeroEsquerda(descontoItem_str, 9);
            String f2 = Util.zeroEsquerda(acrescimoItem_str, 9);
            retorno = executaComandoVenda(() -> trataRetorno(bematech.Bematech_FI_VendeItemArredondamentoMFD(
                    codigoPos, descricao, aliquota, unidade, quantidade_str,
                    valorUn_str, f2, f1,
                    produtoPdv.getIat().equals(EspelhoVendaPOS.decodeText("")))));
        } else {
            String descontoItem_str2 = "";
            retorno = executaComandoVenda(() -> trataRetorno(bematech.Bematech_FI_VendeItemDepartamento(
                    codigoPos, Util.removerAcentosPdv(descricao), aliquota,
                    valorUn_str, quantidade_str,
                    acrescimoItem_str, descontoItem_str,
                    descontoItem_str2,
                    Util.left(produtoPdv.getUnidade3Chars(), 2))));
        }
        if (retorno)
            atualizaTotalizadoresCupomFiscal();
        return retorno;
    }

    @Override
    public boolean cancelaCupomFiscalAberto() {
        // A successful cancel resets both DocumentoAberto and UltimoDocumento to 0.
        boolean retorno = trataRetorno(bematech.Bematech_FI_CancelaCupom());
        if (retorno) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 0);
        }
        return retorno;
    }

    /**
     * Cancela o cupom fechado pelo mesmo comando do cupom aberto.
     * @return resultado de cancelaCupomFiscalAberto
     */
    @Override
    public boolean cancelaCupomFiscalFechado() {
        // Sends the same cancel command as for an open receipt and repeats the state reset.
        boolean retorno = cancelaCupomFiscalAberto();
        if (retorno) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 0);
        }
        return retorno;
    }



    /**
     * The mode text defaults to one decoded value and switches only when exactly one of subtotal
     * surcharge and discount is positive. Example: surcharge 5.00 with discount 0 takes the first
     * alternative; both positive, or both zero, keep the default. Both amounts are always sent,
     * formatted with decimalFormat[2].
     */
    @Override
    public boolean subtotalizaCupomFiscal(OperacaoContexto operacaoContexto) {
        String percentual = EspelhoVendaPOS.decodeText("");
        BigDecimal v1 = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal();
        BigDecimal v2 = operacaoContexto.getTotalizadores().getTotalDescontosSubtotal();
        if ((v1.compareTo(BigDecimal.ZERO) > 0) && (v2.compareTo(BigDecimal.ZERO) == 0))
            percentual = GravaEventoSistemaPdv.decodeXorString("");
        if ((v2.compareTo(BigDecimal.ZERO) > 0) && (v1.compareTo(BigDecimal.ZERO) == 0))
            percentual = EspelhoVendaPOS.decodeText("");
        
        return trataRetorno(bematech.Bematech_FI_IniciaFechamentoCupomMFD(
                percentual, GravaEventoSistemaPdv.decodeXorString(""),
                decimalFormat[2].format(v1),
                decimalFormat[2].format(v2)));
    }

    @Override
    public boolean efetuaPagamento(boolean subTotalAcrescimosDescontos,DetalhePagamento detalhePagamento) {

        // The map filled in inicializa gives the printer's payment name for the sale's finalizer;
        // when none is mapped the method fails with a message and sends nothing.
        String indiceFinalizador = (String) getMapaFinalizadores().get(detalhePagamento.getFinalizador().getFinalizadorImpressoraFiscal());
        if (indiceFinalizador == null){
            mensagemErro = "Meio de pagamento invalido";
            return false;
        }

        String valor = decimalFormat[2].format(detalhePagamento.getValorLancado());
        return trataRetorno(BemaJNA.INSTANCE.Bematech_FI_EfetuaFormaPagamentoMFD(
                indiceFinalizador, valor,"",detalhePagamento.getComplemento()));
    }

    @Override
    public boolean fechaCupomFiscal(OperacaoContexto operacaoContexto) {
        // The footer is built from the fiscal receipt message lines; success records no open
        // document and last document type 1.
        boolean retorno = trataRetorno(bematech.Bematech_FI_TerminaFechamentoCupom(
                getMensagemCupom(new MensagemCupomFiscal().getMensagemCupomFiscal())));

        if (retorno) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 1);
        }
        return retorno;

    }

    /**
     * Joins up to 8 lines with a decoded separator, stopping at the first null by pushing the
     * index past the limit, then converts font tags. Example: ["A","B",null,…] gives "A" +
     * separator + "B". The array must hold 8 entries unless a null appears earlier.
     */
    private String getMensagemCupom(String[] msg) {
        int qtdeLinhas = 0;
        String retorno = "";
        for (int i = 0; i < 8; i++) {
            if (msg[i] != null) {
                qtdeLinhas++;
                if (qtdeLinhas > 1)
                    retorno = retorno.concat(EspelhoVendaPOS.decodeText(""));
                retorno = retorno.concat(msg[i]);
            } else
                i = 9999;
        }
        return trataFonte(retorno);

    }

    /**
     * Replaces decoded font tags with printer control sequences: ESC then 'E' (normal), ESC then
     * 'F' (expanded), ESC then characters 52, 53 and 15 (condensed, elongated, compacted), and
     * character 18 alone (subscript). The replacements run in this order, so a tag whose text
     * contains another tag is affected by the earlier replacement.
     */
    @Override
    public String trataFonte(String valor) {
        // normal
        char v1 = 27;
        char v2 = 'E';
        String normal = Character.toString(v1) + v2;
        // expandido
        v1 = 27;
        v2 = 'F';
        String expandido = Character.toString(v1) + v2;
        // condensado
        v1 = 27;
        v2 = 52;
        String condensado = Character.toString(v1) + v2;
        // elongado
        v1 = 27;
        v2 = 53;
        String elongado = Character.toString(v1) + v2;
        // compactado
        v1 = 27;
        v2 = 15;
        String compactado = Character.toString(v1) + v2;
        // subscrito
        v1 = 18;
        String subescrito = Character.toString(v1);
        valor = valor.replace(GravaEventoSistemaPdv.decodeXorString(""), normal);
        valor = valor.replace(EspelhoVendaPOS.decodeText(""), expandido);
        valor = valor.replace(GravaEventoSistemaPdv.decodeXorString(""), condensado);
        valor = valor.replace(EspelhoVendaPOS.decodeText(""), elongado);
        valor = valor.replace(GravaEventoSistemaPdv.decodeXorString(""), compactado);
        valor = valor.replace(EspelhoVendaPOS.decodeText(""), subescrito);
        return valor;
    }

    @Override
    public boolean avancaPapel() {
        // Sends a decoded text through the linked voucher (state 3) or management report (state 4)
        // that is open; in any other state nothing is sent and the result is true.
        if (getValorInteger("DocumentoAberto") == 3)
            bematech.Bematech_FI_UsaComprovanteNaoFiscalVinculado(GravaEventoSistemaPdv.decodeXorString(""));
        if (getValorInteger("DocumentoAberto") == 4)
            bematech.Bematech_FI_UsaRelatorioGerencialMFD(
                    EspelhoVendaPOS.decodeText(""));
        return true;
    }

    @Override
    public String getNumeroSerie() {

        // temPapel false keeps a paper-out condition from making a serial read fail; returns null
        // on failure.
        if (trataRetorno(bematech.Bematech_FI_NumeroSerieMFD(buffer), false)) {
            return getString(buffer, 20).trim();
        }
        return null;
    }

    @Override
    public Integer getNumeroEquipamento() {
        // Returns -1 when the read fails.
        if (trataRetorno(bematech.Bematech_FI_NumeroCaixa(buffer), false))
            return getInt(buffer, 4);
        return -1;
    }

    @Override
    public LocalDate getDataMovimento() {
        if (trataRetorno(bematech.Bematech_FI_DataMovimento(buffer), false)) {
            String data = getString(buffer, 6);
            // When the movement date equals a decoded value, the printer's own date is used
            // instead; the time array of that call is discarded and its result is not checked.
            if (data.equals(GravaEventoSistemaPdv.decodeXorString(""))) {
                bematech.Bematech_FI_DataHoraImpressora(buffer, new byte[10]);
                data = getString(buffer, 6);
            }
            return DataHoraFactory.string2LocalDate(data, MASCARA_DATA);
        }
        return null;
    }

    @Override
    public LocalDateTime getDataHora() {
        byte[] horario = new byte[10];
        // Date (6 characters) and time (6 characters) are concatenated and parsed together;
        // returns null on failure.
        if (trataRetorno(bematech.Bematech_FI_DataHoraImpressora(buffer, horario), false))
            return DataHoraFactory.string2LocalDateTime(
                    getString(buffer, 6) + getString(horario, 6),
                    MASCARA_DATA_HORA);
        return null;
    }

    @Override
    public BigDecimal getGrandeTotal() {
        // The total is 18 digits with 2 decimals; a failed read returns zero, which looks the same
        // as a zero total.
        if (trataRetorno(bematech.Bematech_FI_GrandeTotal(buffer), false)) {
            String valor = getString(buffer, 18);
            return Util.string2BigDecimal(valor, 18, 2);
        }
        return BigDecimal.ZERO;
    }

    @Override
    public boolean imprimeCheque(BigDecimal valor, LocalDate data,
                                 String local, String favorecido, String cidade, String mensagem) {
        // The value is formatted with a decoded pattern and 2 decimals and the date with
        // MASCARA_DATA before the print call.
        String valor_s = Util.formataNumero(valor, EspelhoVendaPOS.decodeText(""), 2);
        String data_s = Util.formataDataHora(data, MASCARA_DATA);
        return trataRetorno(bematech.Bematech_FI_ImprimeChequeMFD(
                local, valor_s, favorecido, cidade, data_s, mensagem,
                "", ""));
    }

    @Override
    public String iniciaLeituraCMC7() {
        // Returns the first 36 bytes of the read line, or null on failure.
        if (trataRetorno(bematech.Bematech_FI_LeituraChequeMFD(buffer)))
            return getString(buffer, 36);
        return null;
    }

    @Override
    public void expulsaCheque() {

    }

    @Override
    public int getCOO(int incrementa) {
        // COO is read as 6 digits; with incrementa 1 the next number is returned. Example:
        // "000123" gives 124 with incrementa 1, 123 otherwise; failure gives 0.
        if (trataRetorno(bematech.Bematech_FI_NumeroCupom(buffer), false)) {
            int coo = Util.string2int(getString(buffer, 6));
            return incrementa == 1 ? ++coo : coo;
        }
        return 0;
    }

    @Override
    public BigDecimal getValorCupom() {
        // The subtotal is 14 digits with 2 decimals; null signals a failed read.
        if (trataRetorno(bematech.Bematech_FI_SubTotal(buffer), false))
            return Util.string2BigDecimal(getString(buffer, 14), 14, 2);
        else
            return null;
    }

    @Override
    public boolean abreCupomVinculado(DetalhePagamento detalhePagamento) {
        // The payment name comes from the finalizer map and is passed as looked up; the voucher is
        // tied to the COO of the current operation, and success records DocumentoAberto 3.
        String formaPagamento = (String) getMapaFinalizadores().get(
                detalhePagamento.getFinalizador().getFinalizadorImpressoraFiscal());
        String formaPagamento_s = Util.formataNumero(
                detalhePagamento.getValorLancado(),
                GravaEventoSistemaPdv.decodeXorString(""), 2);
        String coo = Integer.toString(
                getPdvControl().getOperacaoContexto().getOperacao().getCoo());
        if (trataRetorno(bematech.Bematech_FI_AbreComprovanteNaoFiscalVinculadoMFD(
                formaPagamento, formaPagamento_s, coo,
                "", "", ""))) {

            setValor("DocumentoAberto", 3);
            return true;
        }
        return false;
    }

    @Override
    public boolean usaCupomVinculado(String texto) {
        // Text goes to the printer unchanged; unlike usaRelatorioGerencial, no font-tag conversion
        // is applied.
        return trataRetorno(bematech.Bematech_FI_UsaComprovanteNaoFiscalVinculado(texto));
    }

    @Override
    public boolean fechaCupomVinculado() {

        // Success records no open document and last document type 3.
        if (trataRetorno(bematech.Bematech_FI_FechaComprovanteNaoFiscalVinculado())) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 3);
            return true;
        }
        return false;
    }

    @Override
    public boolean abreRelatorioGerencial(String descricao) {
        // Success records DocumentoAberto 4, which avancaPapel uses to decide where to send its
        // text.
        if (trataRetorno(bematech.Bematech_FI_AbreRelatorioGerencialMFD(descricao))) {
            setValor("DocumentoAberto", 4);
            return true;
        }
        return false;
    }

    @Override
    public boolean usaRelatorioGerencial(String texto) {
        // Font tags are converted before printing, as in the receipt footer.
        texto = trataFonte(texto);
        return trataRetorno(bematech.Bematech_FI_UsaRelatorioGerencialMFD(texto));
    }

    @Override
    public boolean fechaRelatorioGerencial() {

        // Success records no open document and last document type 4.
        if (trataRetorno(bematech.Bematech_FI_FechaRelatorioGerencial())) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento",
                    4);
            return true;
        }
        return false;
    }

    @Override
    public boolean cortaPapel() {
        // avancaPapel runs first, so an open voucher or report receives its text before the cut;
        // the cut's result is not checked and the method returns true.
        avancaPapel();
        bematech.Bematech_FI_AcionaGuilhotinaMFD(1);
        return true;
    }

    @Override
    public boolean getCupomVinculadoPendente() {
        return false;
    }

    /**
     * When the INI file exists, writes the port, a configuration value, the application log path,
     * controlaPorta and fixed settings into it and saves it; when it does not exist nothing is
     * written. The argument is returned unchanged. inicializa calls this after setting portaSerial
     * and controlaPorta so the file gets their current values.
     */
    @Override
    public boolean ativaLog(boolean ativa) {
        File f = new File(EspelhoVendaPOS.decodeText(""));
        if (f.exists()) {
            String valorConfiguracao = getPdvControl().getConfiguracao().getString(
                    GravaEventoSistemaPdv.decodeXorString(""), "");
            File caminho = new File(Util.getAppDir() +
                    EspelhoVendaPOS.decodeText(""));
            INIFile inifile = new INIFile(f.getPath());
            inifile.setStringProperty(GravaEventoSistemaPdv.decodeXorString(""),
                    EspelhoVendaPOS.decodeText(""), portaSerial, null);
            inifile.setStringProperty(GravaEventoSistemaPdv.decodeXorString(""),
                    EspelhoVendaPOS.decodeText(""), valorConfiguracao, null);
            inifile.setStringProperty(GravaEventoSistemaPdv.decodeXorString(""),
                    EspelhoVendaPOS.decodeText(""), "", null);
            inifile.setStringProperty(GravaEventoSistemaPdv.decodeXorString(""),
                    EspelhoVendaPOS.decodeText(""), caminho.getAbsolutePath(), null);
            inifile.setStringProperty(GravaEventoSistemaPdv.decodeXorString(""),
                    EspelhoVendaPOS.decodeText(""), "", null);
            inifile.setStringProperty(GravaEventoSistemaPdv.decodeXorString(""),
                    EspelhoVendaPOS.decodeText(""), GravaEventoSistemaPdv.decodeXorString(""), null);
            inifile.setStringProperty(EspelhoVendaPOS.decodeText(""),
                    GravaEventoSistemaPdv.decodeXorString(""), EspelhoVendaPOS.decodeText(""), null);
            inifile.setStringProperty(GravaEventoSistemaPdv.decodeXorString(""),
                    EspelhoVendaPOS.decodeText(""), String.valueOf(controlaPorta), null);
            inifile.setStringProperty("",
                    GravaEventoSistemaPdv.decodeXorString(""), "", null);
            inifile.save();
        }
        return ativa;
    }

    @Override
    public boolean fechaCupomNaoFiscal(OperacaoContexto operacaoContexto) {

        // The non-fiscal footer uses the same joining and font conversion as the fiscal one;
        // success records last document type 2.
        if (trataRetorno(bematech.Bematech_FI_TerminaFechamentoCupom(
                getMensagemCupom(new MensagemCupomNaoFiscal().getMensagem())))) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 2);
            return true;
        }
        return false;
    }

    @Override
    public boolean permiteVariosItensNaoFiscais() {
        return false;
    }

    /**
     * Chooses the mode text like subtotalizaCupomFiscal, by which of surcharge and discount alone
     * is positive, but starts closing a non-fiscal receipt.
     */
    @Override
    public boolean subtotalizaCupomNaoFiscal(OperacaoContexto operacaoContexto) {
        String percentual = EspelhoVendaPOS.decodeText("");
        BigDecimal v1 = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal();
        BigDecimal v2 = operacaoContexto.getTotalizadores().getTotalDescontosSubtotal();
        if ((v1.compareTo(BigDecimal.ZERO) > 0) && (v2.compareTo(BigDecimal.ZERO) == 0))
            percentual = GravaEventoSistemaPdv.decodeXorString("");
        if ((v2.compareTo(BigDecimal.ZERO) > 0) && (v1.compareTo(BigDecimal.ZERO) == 0))
            percentual = EspelhoVendaPOS.decodeText("");
        return trataRetorno(bematech.Bematech_FI_IniciaFechamentoRecebimentoNaoFiscalMFD(
                percentual, GravaEventoSistemaPdv.decodeXorString(""), decimalFormat[2].format(v1), decimalFormat[2].format(v2)));
    }

    @Override
    public boolean cancelaItem(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
        // The item is identified by its ECF sequence number; receipt totals are refreshed only on
        // success.
        if (trataRetorno(bematech.Bematech_FI_CancelaItemGenerico(
                Integer.toString(item.getItemEcf())))) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        }
        return false;
    }

    /**
     * A set bit 1 in the fiscal flags returns 1 at once. Otherwise the stored DocumentoAberto
     * value is the default, and the extended status may replace it: bits 128 to 8 are stripped,
     * then bit 4 gives 4, bit 2 gives 3 and a remaining 1 gives 2, with later checks overriding
     * earlier ones. Example: status 6 (4+2) gives 3. A failed status read keeps the stored value.
     */
    @Override
    public int getTipoDocumentoAberto() {
        int flags[] = {
                       0
        };
        if (trataRetorno(bematech.Bematech_FI_FlagsFiscais(flags), false)) {
            if ((flags[0] & 1) == 1)
                return 1;
        }
        int retorno = getValorInteger("DocumentoAberto");
        flags[0] = 0;
        if (trataRetorno(bematech.Bematech_FI_StatusEstendidoMFD(flags))) {
            int status = flags[0];
            if (status >= 128)
                status -= 128;
            if (status >= 64)
                status -= 64;

            if (status >= 32)
                status -= 32;

            if (status >= 16)
                status -= 16;
            if (status >= 8)
                status -= 8;
            // bits 4, 2 e 1: relatório gerencial, vinculado e não fiscal abertos
            if (status >= 4) {
                status -= 4;
                retorno = 4;
            }
            if (status >= 2) {
                status -= 2;
                retorno = 3;
            }
            if (status == 1)
                retorno = 2;
        }
        return retorno;
    }

    @Override
    public boolean cancelaCupomNaoFiscalAberto() {
        boolean retorno = trataRetorno(bematech.Bematech_FI_CancelaRecebimentoNaoFiscalMFD(
                "", "", ""));
        if (retorno) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 0);
        }
        return retorno;
    }

    @Override
    public boolean abreDia() {
        // The COO stored as COOInicial is the next one, read before the day is opened; the opening
        // value is zero formatted with a decoded pattern.
        String data = Util.formataNumero(BigDecimal.ZERO, EspelhoVendaPOS.decodeText(""), 2);
        setValor("COOInicial", getCOO(1));
        return trataRetorno(bematech.Bematech_FI_AberturaDoDia(data, ""));

    }

    @Override
    public boolean autenticar(String texto) {
        // The text argument is not sent; the native authentication call takes none.
        return trataRetorno(bematech.Bematech_FI_Autenticacao());
    }

    @Override
    public boolean cancelaCupomVinculadoFechado(CupomVinculado cupomVinculado) {
        boolean retorno = false;
        // The reversal must succeed before the voucher is closed, and state is reset only when
        // both calls succeed.
        if (trataRetorno(bematech.Bematech_FI_EstornoNaoFiscalVinculadoMFD("", "", ""))) {
            retorno = trataRetorno(bematech.Bematech_FI_FechaComprovanteNaoFiscalVinculado());
            if (retorno) {
                setValor("DocumentoAberto", 0);
                setValor("UltimoDocumento", 0);
            }
        }
        return retorno;
    }

    @Override
    public boolean beep(boolean beep) {
        return true;
    }

    @Override
    public boolean abreGaveta() {
        // The drawer result is not checked and the method returns true.
        bematech.Bematech_FI_AcionaGaveta();
        return true;
    }

    @Override
    public boolean getGavetaAberta() {
        byte status[] = {
                0
        };
        // The call's result is ignored; status starts at 0, so a call that writes nothing reports
        // the drawer as closed.
        trataRetorno(bematech.Bematech_FI_VerificaEstadoGaveta(status), false);
        if (status[0] == 1)
            return true;
        return false;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorData(LocalDate dataI, LocalDate dataF, boolean simplificado) {
        String data_s_i = Util.formataDataHora(
                dataI, MASCARA_DATA);
        String data_s_f = Util.formataDataHora(dataF, MASCARA_DATA);
        // The simplified flag picks one of two decoded mode texts; dates are formatted with
        // MASCARA_DATA.
        return trataRetorno(bematech.Bematech_FI_LeituraMemoriaFiscalDataMFD(data_s_i, data_s_f,
                simplificado ? GravaEventoSistemaPdv.decodeXorString("") : EspelhoVendaPOS.decodeText("")));
    }

    @Override
    public boolean imprimeMemoriaFiscalPorReducao(int crzI, int crzF, boolean simplificado) {
        String inicio = String.valueOf(crzI);
        String fim = String.valueOf(crzF);
        return trataRetorno(bematech.Bematech_FI_LeituraMemoriaFiscalReducaoMFD(inicio, fim,
                simplificado ? GravaEventoSistemaPdv.decodeXorString("") : EspelhoVendaPOS.decodeText("")));
    }

    @Override
    public boolean leMFDPorData(LocalDate dataI, LocalDate dataF, String arquivo) {
        String cont = Integer.toString(getNumeroProprietario());
        String data_s_i = Util.formataDataHora(
                dataI, MASCARA_DATA);
        String data_s_f = Util.formataDataHora(dataF, MASCARA_DATA);
        // Downloads the MFD for the date range and, only if that works, formats it into arquivo;
        // both use the proprietor substitution count and temPapel false.
        if (trataRetorno(bematech.Bematech_FI_DownloadMFD(GravaEventoSistemaPdv.decodeXorString(""), "",
                data_s_i, data_s_f, cont), false)) {
            return trataRetorno(bematech.Bematech_FI_FormatoDadosMFD(
                    EspelhoVendaPOS.decodeText(""), arquivo, "", "", data_s_i, data_s_f, cont), false);
        }
        return false;
    }

    @Override
    public boolean leMFDPorCOO(int cooI, int cooF, LocalDate data, String arquivo) {
        String cont = Integer.toString(getNumeroProprietario());
        String cooi = String.valueOf(cooI);
        String cooF_s = String.valueOf(cooF);
        // Same two steps as leMFDPorData, with COO numbers in place of dates.
        if (trataRetorno(bematech.Bematech_FI_DownloadMFD(GravaEventoSistemaPdv.decodeXorString(""), "",
                cooi, cooF_s, cont), false)) {
            return trataRetorno(bematech.Bematech_FI_FormatoDadosMFD(
                    EspelhoVendaPOS.decodeText(""), arquivo, "", "", cooi, cooF_s, cont), false);
        }
        return false;
    }

    @Override
    public boolean leMemoriaFiscalPorData(LocalDate dataI, LocalDate dataF, boolean simplificado,
                                          String arquivo) {
        boolean retorno;
        String data_s_i = Util.formataDataHora(dataI, MASCARA_DATA);
        String data_s_f = Util.formataDataHora(dataF, MASCARA_DATA);
        // On success the file produced by the serial read, found under a decoded name, is renamed
        // to arquivo; the rename result is not used.
        if (retorno = trataRetorno(bematech.Bematech_FI_LeituraMemoriaFiscalSerialDataMFD(data_s_i,
                data_s_f, simplificado ? GravaEventoSistemaPdv.decodeXorString("") : EspelhoVendaPOS.decodeText("")), false)) {
            Util.renomearArquivo(new File(GravaEventoSistemaPdv.decodeXorString("")), new File(arquivo));
        }
        return retorno;
    }

    @Override
    public boolean leMemoriaFiscalPorReducao(int reducaoI, int reducaoF, boolean simplificado,
                                             String arquivo) {
        boolean retorno;
        String inicio = String.valueOf(reducaoI);
        String fim = String.valueOf(reducaoF);
        // Same flow as leMemoriaFiscalPorData with reduction numbers as the range.
        if (retorno = trataRetorno(bematech.Bematech_FI_LeituraMemoriaFiscalSerialReducaoMFD(inicio,
                fim, simplificado ? EspelhoVendaPOS.decodeText("") : GravaEventoSistemaPdv.decodeXorString("")), false)) {
            Util.renomearArquivo(new File(EspelhoVendaPOS.decodeText("")), new File(arquivo));
        }
        return retorno;
    }

    /**
     * Reads the last Z reduction record and builds a ReducaoZPdv from it. The reduction date-time
     * is read first because that call also writes the shared buffer. Fields are taken by position
     * from the split record, rate totals are walked in fixed-width slices, and gross and initial
     * grand totals are derived. Returns null when the read fails; any exception, including index
     * or parse errors from a short record, is wrapped in UnicoException.
     */
    @Override
    public ReducaoZPdv getDadosReducaoZ() {
        ReducaoZPdv reducaoZ = null;
        try {
            LocalDateTime dataHoraUltimaReducaoZ = getDataHoraUltimaReducaoZ();
            if (trataRetorno(bematech.Bematech_FI_DadosUltimaReducaoMFD(buffer), false)) {
                String dadosReducaoZ = getString(buffer, 1278);
                getPdvControl().getLog().escreve("", GravaEventoSistemaPdv.decodeXorString("") +
                        dadosReducaoZ);
                // Positions used: 1 CRO, 2 CRZ, 3 final COO, 15 grand total, 16 per-rate net
                // sales, 17 to 28 tax buckets, 29 to 31 non-fiscal operations, 35 rate sequence,
                // 36 movement date.
                String[] campos = dadosReducaoZ.split(EspelhoVendaPOS.decodeText(""));

                int cro = Util.string2int(campos[1]);
                int crz = Util.string2int(campos[2]);
                // The initial COO comes from the database for this serial number, not from the
                // record.
                int cooInicial = getCooInicialBaseDados(getPdvControl().getEcfNumeroSerie());
                int cooFinal = Util.string2int(campos[3]);
                BigDecimal grandeTotalFinal = Util.string2BigDecimal(campos[15], 18, 2);
                String vendaLiquida = campos[16];
                BigDecimal valorICMSIsento = Util.string2BigDecimal(campos[17], 14, 2);
                BigDecimal valorICMSNaoTributado = Util.string2BigDecimal(campos[18], 14, 2);
                BigDecimal valorICMSSubTributaria = Util.string2BigDecimal(campos[19], 14, 2);
                BigDecimal valorISSQNIsento = Util.string2BigDecimal(campos[20], 14, 2);
                BigDecimal valorISSQNNaoTributado = Util.string2BigDecimal(campos[21], 14, 2);
                BigDecimal valorISSQNTributado = Util.string2BigDecimal(campos[22], 14, 2);
                BigDecimal valorICMSDesconto = Util.string2BigDecimal(campos[23], 14, 2);
                BigDecimal valorISSQNDesconto = Util.string2BigDecimal(campos[24], 14, 2);
                BigDecimal valorICMSAcrescimo = Util.string2BigDecimal(campos[25], 14, 2);
                BigDecimal valorISSQNAcrescimo = Util.string2BigDecimal(campos[26], 14, 2);
                BigDecimal valorICMSCancelado = Util.string2BigDecimal(campos[27], 14, 2);
                BigDecimal valorISSQNCancelado = Util.string2BigDecimal(campos[28], 14, 2);
                String operacoesNaoFiscais = campos[29] + campos[30] + campos[31];
                String sequenciaAliquotas = campos[35];
                String datamovimento_s = campos[36];
                LocalDate dataMovimento;
                // When the movement date equals a decoded value, today's date is used.
                if (datamovimento_s.equals(GravaEventoSistemaPdv.decodeXorString("")))
                    dataMovimento = DataHoraFactory.getData();
                else {
                    dataMovimento = DataHoraFactory.string2LocalDate(datamovimento_s, MASCARA_DATA);
                }

                // Gross sales start as the sum of exempt, substitution, non-taxed, cancelled and
                // discount buckets for ICMS and ISSQN plus taxed ISSQN; surcharges are not
                // included, and per-rate net values are added in the loop below.
                BigDecimal vendaBruta = valorICMSIsento.add(valorICMSSubTributaria).add(valorICMSNaoTributado)
                        .add(valorICMSCancelado).add(valorICMSDesconto).add(valorISSQNIsento).add(valorISSQNTributado)
                        .add(valorISSQNNaoTributado).add(valorISSQNCancelado).add(valorISSQNDesconto);
                // ajusta total de operações não fiscais
                int inicio = 0;
                int fim = inicio + 14;
                BigDecimal totalOP = BigDecimal.ZERO;
                for (int i = 0; i < 30; i++) {
                    String o = operacoesNaoFiscais.substring(inicio, fim);
                    totalOP = totalOP.add(Util.string2BigDecimal(o, 14, 2));
                    inicio = fim;
                    fim += 14;
                }
                inicio = 0;
                fim = 4;
                int inicio_vl = 0;
                int fim_vl = inicio_vl + 14;
                reducaoZ = new ReducaoZPdv();
                //
                // percorre sempre as 16 posições de alíquotas
                //
                for (int i = 0; i < 16; i++) {
                    String a = sequenciaAliquotas.substring(inicio, fim);
                    String chave = Integer.toString(i + 1);
                    boolean tributada = mapaAliquotas.get(chave).startsWith("");
                    //
                    BigDecimal aliquota = Util.string2BigDecimal(a.substring(0, 4), 2, 2);
                    BigDecimal valorLiquido = Util.string2BigDecimal(vendaLiquida.substring(inicio_vl, fim_vl), 2, 2);
                    inicio += 4;
                    fim += 4;
                    vendaBruta = vendaBruta.add(valorLiquido);
                    inicio_vl = fim_vl;
                    fim_vl += 14;
                    if (valorLiquido.compareTo(BigDecimal.ZERO) > 0)
                        reducaoZ.addListAcumuladores(tributada ? 0 : 1, aliquota, valorLiquido, chave);
                }
                // obtém grande total inicial
                BigDecimal totalInicial = grandeTotalFinal.subtract(vendaBruta);
                // gera dados em reducaoZ
                reducaoZ.setContadorProprietarios(getPdvControl().getEcfProprietario());
                reducaoZ.setCooInicial(cooInicial);
                reducaoZ.setCooFinal(cooFinal);
                reducaoZ.setCro(cro);
                reducaoZ.setCrz(crz);
                reducaoZ.setDataHora(dataHoraUltimaReducaoZ);
                reducaoZ.setDataMovimento(dataMovimento);
                reducaoZ.setGrandeTotalInicial(totalInicial);
                reducaoZ.setGrandeTotalFinal(grandeTotalFinal);
                reducaoZ.setVendaBruta(vendaBruta);
                reducaoZ.setValorOperacoesNaoFiscais(totalOP);
                reducaoZ.setModelo(getPdvControl().getEcfModelo());
                reducaoZ.setMarca(getPdvControl().getEcfMarca());
                reducaoZ.setNumeroEquipamento(getPdvControl().getEcfNumeroEquipamento());
                reducaoZ.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
                reducaoZ.setVersaoSB(getPdvControl().getEcfVersaoSB());
                reducaoZ.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
                reducaoZ.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());

                // The index fields are set to fixed literals rather than to anything read from the
                // printer.
                reducaoZ.setIndiceICMSIsentos("");
                reducaoZ.setIndiceICMSNaoTributados("");
                reducaoZ.setIndiceICMSSubstituicaoTributaria("");
                reducaoZ.setIndiceISSIsentos("");
                reducaoZ.setIndiceISSNaoTributados("");
                reducaoZ.setIndiceISSSubstituicaoTributaria("");
                reducaoZ.setValorICMSAcrescimo(valorICMSAcrescimo);
                reducaoZ.setValorICMSCancelado(valorICMSCancelado);
                reducaoZ.setValorICMSDesconto(valorICMSDesconto);
                reducaoZ.setValorICMSIsento(valorICMSIsento);
                reducaoZ.setValorICMSNaoTributado(valorICMSNaoTributado);
                reducaoZ.setValorICMSSubTributaria(valorICMSSubTributaria);
                reducaoZ.setValorISSQNAcrescimo(valorISSQNAcrescimo);
                reducaoZ.setValorISSQNCancelado(valorISSQNCancelado);
                reducaoZ.setValorISSQNDesconto(valorISSQNDesconto);
                reducaoZ.setValorISSQNIsento(valorISSQNIsento);
                reducaoZ.setValorISSQNNaoTributado(valorISSQNNaoTributado);
                reducaoZ.setValorISSQNSubTributaria(valorISSQNTributado);
            }
        } catch (Throwable e) {
            throw new UnicoException(EspelhoVendaPOS.decodeText(""), e);
        }
        return reducaoZ;
    }

    @Override
    public String getModelo() {
        // The model is the first 10 bytes of the reply; inicializa treats a null here as a failed
        // initialisation.
        if (trataRetorno(bematech.Bematech_FI_ModeloImpressora(buffer), false))
            return getString(buffer, 10);
        return null;
    }

    @Override
    public boolean descontoItem(Item item) {

        // Uses the same native call as acrescimoItem; the two decoded mode texts and the discount
        // value select the operation on the item's ECF number.
        if (trataRetorno(bematech.Bematech_FI_AcrescimoDescontoItemMFD(
                Integer.toString(item.getItemEcf()), GravaEventoSistemaPdv.decodeXorString(""), EspelhoVendaPOS.decodeText(""),
                decimalFormat[2].format(item.getDescontoItemMaisPromocao())))) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        }
        return false;
    }

    @Override
    public boolean cancelaDescontoItem(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
        // Totals are refreshed only when the cancellation succeeds.
        if (trataRetorno(bematech.Bematech_FI_CancelaAcrescimoDescontoItemMFD(GravaEventoSistemaPdv.decodeXorString(""),
                Integer.toString(item.getItemEcf())))) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        }
        return false;
    }

    @Override
    public boolean imprimeSangriaSuprimento(String meioRecebimento, boolean retirada, String combo, String nomeCupom, DetalhePagamento detalhePagamento) {
        // The meioRecebimento argument is replaced by the formatted amount of the payment, which
        // is what the native call receives.
        meioRecebimento = decimalFormat[2].format(detalhePagamento.getValorLancado());
        boolean retorno = false;
        // Withdrawal and supply are separate commands; success records last document type 2
        // without touching DocumentoAberto.
        if (retirada) {
            retorno = trataRetorno(bematech.Bematech_FI_Sangria(meioRecebimento));
        } else {
            retorno = trataRetorno(bematech.Bematech_FI_Suprimento(meioRecebimento, ""));
        }
        if (retorno)
            setValor("UltimoDocumento", 2);
        return retorno;
    }

    @Override
    public int getTipoDocumentoFechado() {
        // Returns the value recorded by the last successful close or cancel.
        return getValorInteger("UltimoDocumento");
    }

    @Override
    public Boolean permiteDescontoVariosItens() {
        return true;
    }

    @Override
    public boolean cancelaCupomNaoFiscalFechado() {
        // Uses the same cancel command as for an open non-fiscal receipt and resets both state
        // values.
        boolean retorno = trataRetorno(bematech.Bematech_FI_CancelaRecebimentoNaoFiscalMFD(
                "", "", ""));
        if (retorno) {
            setValor("DocumentoAberto", 0);
            setValor("UltimoDocumento", 0);
        }
        return retorno;
    }

    @Override
    public boolean isHorarioVerao() {
        int retorno[] = {
                0
        };
        if (trataRetorno(bematech.Bematech_FI_FlagsFiscais(retorno), false)) {
            // Daylight saving time is bit 4 of the fiscal flags; a failed read reports false.
            if ((retorno[0] & 4) == 4)
                return true;
        }
        return false;
    }

    @Override
    public boolean setHorarioVerao(boolean horarioVerao) {
        // horarioVerao is not passed; the native command is sent as is.
        return trataRetorno(bematech.Bematech_FI_ProgramaHorarioVerao());
    }

    @Override
    public String getCNPJPropriatario() {
        if (trataRetorno(bematech.Bematech_FI_CNPJMFD(buffer), false)) {
            // Returns the first 20 bytes untrimmed, or an empty result on failure.
            return getString(buffer, 20);
        }
        return "";
    }
    
    @Override
    public String getNomeProprietario() {
        // The owner text is read from the first 186 bytes of the cliche reply.
        if (trataRetorno(bematech.Bematech_FI_ClicheProprietario(buffer), false))
            return getString(buffer, 186);
        return null;
    }
    @Override
    public Integer getNumeroLoja() {
        // Store number defaults to 1 when the read fails.
        if (trataRetorno(bematech.Bematech_FI_NumeroLoja(buffer), false)) {
            return getInt(buffer, 4);
        }
        return 1;
    }

    @Override
    public boolean capturaDadosAntesReducaoZ() {
        return false;
    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        return ConvenioIcmsEcf.MFD_85_01;
    }

    /**
     * Swaps codes 0 and 1 and keeps 2, for the native export call; any other value becomes 0.
     * Example: 0 gives 1.
     */
    private int converteTipoMemoria(int tipoMemoria) {
        int retorno = 0;
        switch (tipoMemoria) {
            case 0:
                retorno = 1;
                break;
            case 1:
                retorno = 0;
                break;
            case 2:
                retorno = 2;
                break;
        }
        return retorno;
    }

    /**
     * Deletes every file in log/ whose name starts with either prefix or contains the serial
     * number, and throws UnicoException on the first file that cannot be deleted. numeroSerie must
     * not be null, since String.contains throws on null.
     */
    private void excluirArquivosAtoCotepe(String numeroSerie) {
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().startsWith("")
                        || pathname.getName().startsWith("")
                        || pathname.getName().contains(numeroSerie)) {
                    return true;
                }
                return false;
            }
        };
        File[] arquivosAtoCotepe = new File("log/").listFiles(fileFilter);
        if (arquivosAtoCotepe != null) {
            for (File arquivoAtoCotepe : arquivosAtoCotepe) {
                if (!arquivoAtoCotepe.delete()) {
                    throw new UnicoException(EspelhoVendaPOS.decodeText(""),
                            GravaEventoSistemaPdv.decodeXorString("")+arquivoAtoCotepe);
                }
            }
        }
    }

    /**
     * Returns the first matching file in log/, or null when none matches; listFiles gives no
     * ordering guarantee, so with several matches any one may be returned.
     */
    private File getArquivoAtoCotepe(String numeroSerie) {
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().startsWith("")
                        || pathname.getName().startsWith("")
                        || pathname.getName().contains(numeroSerie)) {
                    return true;
                }
                return false;
            }
        };
        File[] arquivos = new File("log/").listFiles(fileFilter);
        File arquivoAto = null;
        if ((arquivos != null) && (arquivos.length > 0)) {
            arquivoAto = arquivos[0];
        }

        return arquivoAto;
    }

    /**
     * Clears older export files first so that the file found after the export is the one just
     * generated, then exports the range and renames the result to nomeArquivo. A failed rename
     * sets a message naming both files and returns false. If no export file is found, the rename
     * is attempted on null and throws.
     */
    private boolean gerarAtoCotepe1704(int tipoMemoria, String inicio, String fim,
                                       String separador, String nomeArquivo) {
        String numeroSerie = getNumeroSerie();
        String cont = Integer.toString(getNumeroProprietario());
        String ordemArquivo = EspelhoVendaPOS.decodeText("");
        String chaveCriptografia = GravaEventoSistemaPdv.decodeXorString("");

        excluirArquivosAtoCotepe(numeroSerie);
        if (trataRetorno(BemaJNA.INSTANCE.Bematech_FI_ArquivoMFD("", inicio, fim, separador, cont,
                converteTipoMemoria(tipoMemoria),
                ordemArquivo, chaveCriptografia, 1),
                false)) {
            File arquivoAtoCotepe = getArquivoAtoCotepe(numeroSerie);
            File destino = new File(nomeArquivo);
            if (!arquivoAtoCotepe.renameTo(destino)) {
                mensagemErro = EspelhoVendaPOS.decodeText("") +
                        arquivoAtoCotepe + GravaEventoSistemaPdv.decodeXorString("") + destino;
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean geraAtoCotepe1704PorData(int tipoMemoria, LocalDate dataInicio, LocalDate dataFim,
                                            String nomeArquivo) {
        // Dates are formatted as day/month/year for the export range.
        return gerarAtoCotepe1704(tipoMemoria,
                Util.formataDataHora(dataInicio, "dd/MM/yyyy"),
                Util.formataDataHora(dataFim, "dd/MM/yyyy"),
                EspelhoVendaPOS.decodeText(""), nomeArquivo);
    }

    @Override
    public boolean geraAtoCotepe1704PorCOO(int tipoMemoria, int cooInicio, int cooFim, String nomeArquivo) {
        return gerarAtoCotepe1704(tipoMemoria, Integer.toString(cooInicio),
                Integer.toString(cooFim),
                GravaEventoSistemaPdv.decodeXorString(""), nomeArquivo);
    }

    @Override
    public boolean geraAtoCotepe1704PorCRZ(int crzInicio, int crzFim, String nomeArquivo) {
        // CRZ numbers are zero-padded to 4 digits and memory type 1 is used, which
        // converteTipoMemoria turns into 0. Example: 7 becomes "0007".
        String distanciaZeros = Util.zeroEsquerda(Integer.valueOf(crzInicio), 4);
        String distanciaZeros2 = Util.zeroEsquerda(Integer.valueOf(crzFim), 4);
        return gerarAtoCotepe1704(
                1,
                distanciaZeros, distanciaZeros2,
                EspelhoVendaPOS.decodeText(""), nomeArquivo);
    }

    @Override
    public String getFabricante() {
        return GravaEventoSistemaPdv.decodeXorString("");
    }

    /**
     * Holds carregouDadosSB true while getDadosReducaoZ runs, so any carregarDadosSB call during
     * it skips the native read, then clears it so a later SB getter reads again. An exception from
     * getDadosReducaoZ leaves the flag true, and a null result makes dados.getCro throw. The
     * current CRO is read separately to compare with the reduction's CRO.
     */
    @Override
    public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
        ReducaoZPdv dados = null;
        carregouDadosSB = true;
        dados = getDadosReducaoZ();
        carregouDadosSB = false;

        int cro = getCRO();
        DadosUltimaReducaoZ dadosRZ = new DadosUltimaReducaoZ();
        dadosRZ.setCro(dados.getCro());
        dadosRZ.setCroAtual(cro);
        dadosRZ.setCrz(dados.getCrz());
        dadosRZ.setVendaBruta(dados.getVendaBruta());
        return dadosRZ;
    }

    @Override
    public int getCCF() {
        // Counters are read as digit text up to the first zero byte: CCF, GNF and GRG take 6
        // bytes, CDC 4; each returns 0 on failure.
        if (trataRetorno(bematech.Bematech_FI_ContadorCupomFiscalMFD(buffer), false))
            return getInt(buffer, 6);
        return 0;
    }

    @Override
    public int getGNF() {
        if (trataRetorno(bematech.Bematech_FI_NumeroOperacoesNaoFiscais(buffer), false))
            return getInt(buffer, 6);
        return 0;

    }

    @Override
    public int getGRG() {
        if (trataRetorno(bematech.Bematech_FI_ContadorRelatoriosGerenciaisMFD(buffer), false)) {
            return getInt(buffer, 6);
        }
        return 0;
    }

    @Override
    public int getCDC() {
        if (trataRetorno(bematech.Bematech_FI_ContadorComprovantesCreditoMFD(buffer), false))
            return getInt(buffer, 4);
        return 0;
    }

    @Override
    public int getNumeroProprietario() {
        // NumeroSubstituicoesProprietario
        if (trataRetorno(bematech.Bematech_FI_NumeroSubstituicoesProprietario(buffer), false)) {
            return getInt(buffer, 4);
        }
        return 1;
    }

    @Override
    public int getCRO() {
        // CRO defaults to 1 when the read fails.
        if (trataRetorno(bematech.Bematech_FI_NumeroIntervencoes(buffer), false))
            return getInt(buffer, 4);
        return 1;
    }

    @Override
    public LocalDateTime getDataHoraUltimoDocumento() {
        // Falls back to the current date-time when the read fails.
        if (trataRetorno(bematech.Bematech_FI_DataHoraUltimoDocumentoMFD(buffer), false)) {
            String data = getString(buffer, 12);
            return DataHoraFactory.string2LocalDateTime(data, MASCARA_DATA_HORA);
        }
        return DataHoraFactory.getDataHora();
    }

    @Override
    public LocalDateTime getDataHoraUltimaReducaoZ() {
        // Date comes from the shared buffer and time from a separate 20-byte array, concatenated
        // as 6+6 characters and parsed with a local mask; null on failure.
        byte[] buffer1 = new byte[20];
        if (trataRetorno(bematech.Bematech_FI_DataHoraReducao(buffer, buffer1), false)) {
            String movimento = getString(buffer, 6) + getString(buffer1, 6);
            String mascara = "";
            return DataHoraFactory.string2LocalDateTime(movimento, mascara);
        }
        return null;
    }

    /**
     * Returns 0 when the printer is off or a flag or date read fails, 5 when a Z is pending or the
     * fourth status field equals 66, 6 when fiscal flag bit 8 is set, 4 when the movement date
     * equals a decoded value, and 1 otherwise. Unlike trataRetorno, where 66 counts as no error,
     * here it yields 5.
     */
    @Override
    public int getStatusImpressoraFiscal() {
        boolean incorreta;
        if (bematech.Bematech_FI_VerificaImpressoraLigada() == 1) {
            bematech.Bematech_FI_VerificaZPendente(buffer);
            incorreta = getString(buffer, 1).equals("");

            int st1[] = {
                    0
            };
            int st2[] = {
                    0
            };
            int st3[] = {
                    0
            };
            int st4[] = {
                    0
            };
            bematech.Bematech_FI_RetornoImpressoraMFD(st1, st2, st3, st4);
            int ret_4 = st4[0];
            boolean erroIncorreto = ret_4 == 66;
            if (incorreta || erroIncorreto)
                return 5;
            int trataStatus[] = {
                    0
            };
            if (trataRetorno(bematech.Bematech_FI_FlagsFiscais(trataStatus), false)) {
                if ((trataStatus[0] & 8) == 8)
                    return 6;
                if (trataRetorno(bematech.Bematech_FI_DataMovimento(buffer), false)) {
                    incorreta = getString(buffer, 6).equals(EspelhoVendaPOS.decodeText(""));
                    if (incorreta)
                        return 4;
                } else
                    return 0;
            } else
                return 0;
            return 1;
        }
        return 0;
    }

    @Override
    public boolean intervencaoTecnica() {
        // Technical intervention is reported when the single mode character read matches the
        // compared literal; failure reports false.
        if (trataRetorno(bematech.Bematech_FI_VerificaModoOperacao(buffer), false)) {
            String estado = getString(buffer, 1);
            return estado.equals("");
        }
        return false;
    }

    @Override
    public boolean isUmaDataAtoCotepe1704() {
        return true;
    }

    @Override
    public String getLetraMFAdicional() {
        // Loads SB data on first use unless configuration disables it.
        carregarDadosSB();
        return letraMFAdicional;
    }

    @Override
    public LocalDateTime getDataHoraInstalacaoSB() {
        carregarDadosSB();
        return dataHoraSB;
    }

    @Override public String getVersaoSB() {
        // Firmware version is the first 6 bytes, or an empty result on failure.
        if (trataRetorno(bematech.Bematech_FI_VersaoFirmwareMFD(buffer), false)) {
            return getString(buffer, 6);
        }
        return "";
    }

    @Override
    public void reset() {
        
    }

    @Override
    public Boolean arredonda() {
        return arredonda;
    }

    @Override
    public boolean isSangriaSuprimentoInterno() {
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
    public boolean acrescimoItem(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
        // Same native call as descontoItem, with different decoded mode texts and the surcharge
        // amount.
        if (trataRetorno(bematech.Bematech_FI_AcrescimoDescontoItemMFD(
                Integer.toString(item.getItemEcf()), GravaEventoSistemaPdv.decodeXorString(""), EspelhoVendaPOS.decodeText(""),
                decimalFormat[2].format(item.getAcrescimoItem())))) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        }
        return false;
    }

    @Override
    public boolean cancelaAcrescimoItem(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
        // Same cancel call as cancelaDescontoItem, with a different decoded mode text.
        if (trataRetorno(bematech.Bematech_FI_CancelaAcrescimoDescontoItemMFD(GravaEventoSistemaPdv.decodeXorString(""),
                Integer.toString(item.getItemEcf())))) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        }
        return false;
    }

    @Override
    public boolean defineRelatorioGerencial(int indice, String nomeRelatorio) {
        return trataRetorno(bematech.Bematech_FI_NomeiaRelatorioGerencialMFD(Integer.toString(indice), nomeRelatorio));
    }

    @Override public boolean defineAliquota(BigDecimal aliquota, boolean icms) {
        // The rate is formatted, commas removed and the result left-padded with zeros to 4
        // characters; type 0 programs an ICMS rate and 1 an ISS rate.
        return trataRetorno(bematech.Bematech_FI_ProgramaAliquota(Util.zeroEsquerda(Util.removeChar(Util.formataNumero(
                aliquota, 0), ','), 4), (icms) ? 0 : 1));
    }

    @Override
    public boolean defineMeioPagamento(int indice, String forma, boolean vinculado) {
        // indice is not sent; vinculado only selects the flag literal passed with the name.
        return trataRetorno(bematech.Bematech_FI_ProgramaFormaPagamentoMFD(
                forma, vinculado ? "" : ""));
    }

    @Override
    public boolean defineTotalizadorNaoFiscal(int indice, String valor) {
        return trataRetorno(bematech.Bematech_FI_NomeiaTotalizadorNaoSujeitoIcms(indice, valor));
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
    @Override public int getNumeroColunas() {
        return 48;
    }
    @Override public int getStatusPapel() {
        // The first status byte after ack is tested: bit 64 returns 1, otherwise bit 128 returns
        // 2, else 0; a printer that is off returns 4. Example: 192 has both bits and returns 1
        // because 64 is tested first.
        if (bematech.Bematech_FI_VerificaImpressoraLigada() == 1) {
            int st1[] = {
                    0
            };
            int st2[] = {
                    0
            };
            int st3[] = {
                    0
            };
            int st4[] = {
                    0
            };
            bematech.Bematech_FI_RetornoImpressoraMFD(st1, st2, st3, st4);
            int bit = st2[0];
            if ((bit & 64) == 64) {
                return 1;
            } else if ((bit & 128) == 128) {
                return 2;
            } else {
                return 0;
            }
        }
        return 4;
    }

    /**
     * informa se a impressora fiscal possui uma função especificamente para
     * executar acréscimos em itens
     * @return false para impressoras, que não possuem tal caracteristica
     */
    @Override
    public boolean isTemFuncaoAcrescimoItem() {
        return true;
    }

    @Override
    public boolean geraNotaFiscalPaulista(LocalDate dataInicial, LocalDate dataFinal, String caminhoDestino) {
        boolean sucesso = false;
        // Generates records day by day over the inclusive range; each failure is logged and its
        // message cleared so later days start clean. sucesso reflects only the last day, so files
        // are moved when the last day worked. Example: days 1 to 3 with day 2 failing still return
        // true.
        for (LocalDate data = dataInicial; data.compareTo(dataFinal) <= 0; data = data.plusDays(1)) {
            getPdvControl().getLog().escreve("INFO    ",
                    EspelhoVendaPOS.decodeText("") + data);
            if (!(sucesso = trataRetorno(bematech.Bematech_FI_GeraRegistrosCAT52MFD("",
                    Util.formataDataHora(data, MASCARA_DATA)),
                    false))) {
                getPdvControl().getLog().escreve(
                        "",
                        GravaEventoSistemaPdv.decodeXorString("")+data + EspelhoVendaPOS.decodeText("") + mensagemErro);
                mensagemErro = null;
            }
        }
        if (sucesso)
            moverArquivosNotaFiscalPaulista("log/", caminhoDestino, new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // retorna verdadeiro para utilizar na cópia
                    if (!pathname.getName().startsWith(GeraHtmlValePresente.xorDecodeText(""))
                            || pathname.getName().endsWith(InicializaImpressoraNaoFiscal.decodeXorString(""))) {
                        return false;
                    }
                    return true;
                }
            });
        return sucesso;
    }

    @Override
    public boolean imprimirCodigoBarras(String texto) {

        int retorno;
        // Fixed bar code settings are applied first; a result other than 1 is only logged and the
        // CODE128 print still runs.
        if ((retorno = bematech.Bematech_FI_ConfiguraCodigoBarrasMFD(90,
                1,
                2,
                0,
                0)) != 1)
            getPdvControl().getLog().escreve(
                    "",
                    GravaEventoSistemaPdv.decodeXorString("")+retorno);
        return trataRetorno(bematech.Bematech_FI_CodigoBarrasCODE128MFD(texto));
    }

    @Override
    public boolean isRetornaIndiceTotalizadoresNaoFiscais() {
        return false;
    }

    @Override
    public int getCER(String indice) {
        int era = 0;
        // indice is 1-based into the report list and the first four characters of that entry are
        // the counter. Example: "2" reads indices[1].substring(0, 4). An index outside the list
        // throws.
        if (trataRetorno(bematech.Bematech_FI_VerificaRelatorioGerencialMFD(buffer), false)) {
            String posicao = getString(buffer, 659);
            String[] indices = posicao.split(EspelhoVendaPOS.decodeText(""));
            int posicao_int = Util.string2int(indice);
            era = Util.string2int(indices[posicao_int - 1].substring(0, 4));
        }
        return era;
    }

    @Override public boolean isDescontoISSHabilitado() {
        byte[] flags = {
                        0
        };
        // ISS discount is bit 8 of the third fiscal flag byte.
        if (trataRetorno(bematech.Bematech_FI_FlagsFiscais3MFD(flags), false)) {
            if ((flags[0] & 8) == 8)
                return true;
        }
        return false;
    }

    @Override public String getVersaoDLL() {
        // DLL version is the first 9 bytes, or an empty result on failure.
        if (trataRetorno(bematech.Bematech_FI_VersaoDll(buffer), false)) {
            return getString(buffer, 9);
        }
        return "";
    }

    /**
     * The first segment holds up to 16 rate totals of 14 characters each; a partial trailing slice
     * is dropped. Example: a 30-character segment yields 2 values. Every mapaAliquotas key with
     * either prefix maps to a 1-based position whose value is stored under that key. Segments 1 to
     * 6, when present, are stored under decoded labels. The local arredonda here is a slice of
     * text and hides the field of the same name.
     */
    protected void extrairTotalizadores(String totalizadoresFiscal, Map<String, BigDecimal> totalizadores) {
        String[] todosTotalizadores = totalizadoresFiscal.split(GravaEventoSistemaPdv.decodeXorString(""));
        String[] aliquotas = new String[16];
        int inicio = 0;
        int tamanho = 14;
        int ai = 0;
        // lê valores alíquotas
        while (((inicio + tamanho) <= todosTotalizadores[0].length())) {
            if (ai >= aliquotas.length)
                break;
            String arredonda = todosTotalizadores[0].substring(inicio, inicio + tamanho);
            inicio += tamanho;
            aliquotas[ai++] = arredonda;
        }
        for (Map.Entry<String, String> iterator : mapaAliquotas.entrySet()) {
            String preRotulo = iterator.getKey();
            if ((preRotulo.startsWith("")) || (preRotulo.startsWith(""))) {
                int indice = Util.string2int(iterator.getValue()) - 1;
                if ((indice > -1) && (indice < aliquotas.length))
                    adicionaTotalizador(aliquotas[indice], preRotulo, totalizadores);
            }
        }
        adicionaTotalizador(todosTotalizadores, 1, EspelhoVendaPOS.decodeText(""), totalizadores);
        adicionaTotalizador(todosTotalizadores, 2, GravaEventoSistemaPdv.decodeXorString(""), totalizadores);
        adicionaTotalizador(todosTotalizadores, 3, EspelhoVendaPOS.decodeText(""), totalizadores);
        adicionaTotalizador(todosTotalizadores, 4, GravaEventoSistemaPdv.decodeXorString(""), totalizadores);
        adicionaTotalizador(todosTotalizadores, 5, EspelhoVendaPOS.decodeText(""), totalizadores);
        adicionaTotalizador(todosTotalizadores, 6, GravaEventoSistemaPdv.decodeXorString(""), totalizadores);
    }

    protected void adicionaTotalizador(String[] todos, int posicao, String totalizador, Map<String, BigDecimal> totalizadores) {
        // Skips a label when the split reply has no segment at that position.
        if (todos.length > posicao) {
            adicionaTotalizador(todos[posicao], totalizador, totalizadores);
        }
    }

    protected void adicionaTotalizador(String valorString, String totalizador, Map<String, BigDecimal> totalizadores) {
        // Positive values are divided by Util.CEM with 2 decimals, half-even; zero and negative
        // values are stored as parsed.
        BigDecimal valor = Util.string2BigDecimal(valorString);
        if (valor.compareTo(BigDecimal.ZERO) > 0)
            valor = valor.divide(Util.CEM, 2, BigDecimal.ROUND_HALF_EVEN);
        totalizadores.put(totalizador, valor);
    }

    @Override
    public Map<String, BigDecimal> getTotalizadoresCupomFiscal(Map<String, TotalizadorOperacao> totalizadoresOperacao) {
        // Returns null when the partial totals cannot be read, after logging the reason; otherwise
        // the extracted values go through getTotalizadores.
        if (!trataRetorno(bematech.Bematech_FI_VerificaTotalizadoresParciaisMFD(buffer), false)) {
            /* Log a mensagem de error senão der para colher a informação de total */
            getPdvControl().getLog().escreve("", EspelhoVendaPOS.decodeText("") + mensagemErro);
            return null;
        }
        HashMap<String, BigDecimal> totalizadores = new HashMap<>();
        extrairTotalizadores(getString(buffer, 889), totalizadores);
        return getTotalizadores(totalizadores);
    }

    @Override
    public BigDecimal getPercentualMemoriaLivre() {
        BigDecimal livre = BigDecimal.ZERO;
        if (trataRetorno(bematech.Bematech_FI_PercentualLivreMFD(buffer), false)) {
            String valor = getString(buffer, 6);
            // Commas, dots, percent signs and spaces are stripped before parsing as 4 digits with
            // 2 decimals; failure returns zero.
            valor = Util.removeChars(valor, ',', '.', '%', ' ');
            livre = Util.string2BigDecimal(valor, 4, 2);
        }
        return livre;
    }

    @Override
    public int getReducoesZRestantes() {
        int restante = 0;
        // Remaining reductions default to 0 when the read fails.
        if (trataRetorno(bematech.Bematech_FI_ReducoesRestantesMFD(buffer), false)) {
            restante = getInt(buffer, 4);
        }
        return restante;
    }

    @Override
    public boolean downloadMF(LocalDate dataInicial, LocalDate dataFinal, String caminhoDestino) {
        File arquivo = new File(GravaEventoSistemaPdv.decodeXorString(""));
        // After a successful download, the file with a decoded fixed name is renamed to
        // caminhoDestino.
        if (trataRetorno(bematech.Bematech_FI_DownloadMF(caminhoDestino), false)) {
            Util.renomearArquivo(arquivo, new File(caminhoDestino));
            return true;

        }
        return false;
    }

    @Override
    public boolean downloadMFD(LocalDate dataInicial, LocalDate dataFinal, String caminhoDestino) {
        String data_s_i = "";
        String data_s_f = "";
        String datas = "";
        // Dates are formatted only when both are given; otherwise the download runs with the
        // initial values for the range arguments.
        if ((dataInicial != null) && (dataFinal != null)) {
            data_s_i = Util.formataDataHora(dataInicial, MASCARA_DATA);
            data_s_f = Util.formataDataHora(dataFinal, MASCARA_DATA);
            datas = "";
        }
        String contador = Integer.toString(getNumeroProprietario());
        if (trataRetorno(bematech.Bematech_FI_DownloadMFD(caminhoDestino,
                datas, data_s_i, data_s_f, contador), false)) {
            Util.renomearArquivo(new File(EspelhoVendaPOS.decodeText("")), new File(caminhoDestino));
            return true;
        } else { return false; }
    }

    @Override
    public int getCRZ() {
        if (trataRetorno(bematech.Bematech_FI_NumeroReducoes(buffer), false)) {
            // Returns the number of reductions read plus 1. Example: a reply of 0041 gives 42;
            // failure gives 0.
            return getInt(buffer, 4) + 1;
        } else {
            return 0;
        }
    }

    @Override public String getIEProprietario() {
        // State registration is the first 20 bytes, or null on failure.
        if (trataRetorno(bematech.Bematech_FI_InscricaoEstadualMFD(buffer), false))
            return getString(buffer, 20);
        return null;
    }

    @Override
    public boolean identificaApenasNomeOuEnderecoConsumidor() {
        return true;
    }

    @Override
    public boolean capturaTotalizadores() {
        return true;
    }

    @Override public String getEncodeGeracaoArquivo() {
        return GravaEventoSistemaPdv.decodeXorString("");
    }
    
    /**
     * Does nothing when configuration disables SB data. The guard is set before the read, so a
     * failed read is not retried until getDadosUltimaReducaoZ clears the flag. The installation
     * date-time is the first 19 characters of the sistema array, not of the data array, and the
     * letter is the first 2 bytes of mf.
     */
    private void carregarDadosSB() {
        if (getPdvControl().getConfiguracao().getInt(EspelhoVendaPOS.decodeText(""), 0) == 1)
            return;
        if (!carregouDadosSB) {
            carregouDadosSB = true;
            byte[] data = new byte[30];
            byte[] sistema = new byte[30];
            byte[] mf = new byte[10];
            if (trataRetorno(bematech.Bematech_FI_DataHoraGravacaoUsuarioSWBasicoMFAdicional(data, sistema, mf))) {
                String dataHoraSB_S = Util.left(getString(sistema, 19), 19);
                dataHoraSB = DataHoraFactory.string2LocalDateTime(dataHoraSB_S,
                        GravaEventoSistemaPdv.decodeXorString(""));
                letraMFAdicional = getString(mf, 2);
            }
        }
    }

    /**
     * Shortens tamanho to the first zero byte, and setting i to it ends the loop. Example: "0042"
     * followed by a zero byte with tamanho 6 reads "0042" and returns 42. The bytes are decoded
     * with the default charset.
     */
    protected int getInt(byte[] vetor, int tamanho) {
        for (int i = 0; i < tamanho; i++) {
            if (vetor[i] == 0) {
                tamanho = i;
                i = tamanho;
            }
        }
        return Util.string2int(new String(vetor, 0, tamanho).trim());
    }

    /**
     * Same zero-byte cut as getInt, without trimming, so padding spaces stay in the result.
     */
    protected String getString(byte[] vetor, int tamanho) {
        for (int i = 0; i < tamanho; i++) {
            if (vetor[i] == 0) {
                tamanho = i;
                i = tamanho;
            }
        }
        return new String(vetor, 0, tamanho);
    }
}
