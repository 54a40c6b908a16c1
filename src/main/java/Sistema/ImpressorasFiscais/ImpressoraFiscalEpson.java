/*
 * Drives a fiscal printer through the native `epson` binding. It turns the abstract
 * ImpressoraFiscal operations (sales receipts, non-fiscal vouchers, reports, fiscal memory exports
 * and printer configuration) into calls on that library. Nearly every public method first calls
 * abreSerial, which opens the serial link once and caches that state, then sends one or more
 * commands and passes each integer return code to trataRetorno, which keeps mensagemErro up to
 * date. Query commands write fixed-layout text into the single shared buffer, which getString
 * reads up to the first zero byte and callers slice at fixed character offsets. inicializa must
 * run before anything else: it binds the library, allocates the buffer, picks the port, sets FBIII
 * and loads the rate, payment, report and non-fiscal tables into the inherited maps.
 */
package Sistema.ImpressorasFiscais;

import Sistema.JNA.Epson;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.KitComponente;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.PdvConf.Controle.TesteImpressao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The annotation silences the default-encoding warning raised because every getString call decodes
 * printer bytes with the platform default charset.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING")
public class ImpressoraFiscalEpson extends ImpressoraFiscal {

    public static final String MASCARA_DATA_HORA = "";
    public static final String MASCARA_DATA = "";

    /**
     * Assigned in inicializa and null until then, so any method reached before inicializa fails on
     * its first native call.
     */
    protected Epson epson;
    /**
     * Shared reply area for all query commands, and each native call overwrites it. getString must
     * therefore run right after the command whose reply is wanted, before any other native call,
     * including the extra calls trataRetorno makes on failure.
     */
    protected byte[] buffer;
    /**
     * 2048 after inicializa; it is also passed as the buffer capacity to the fiscal memory read
     * command.
     */
    private int tamBuffer;
    /**
     * Taken from the last character of the driver name, so a name ending in "3" gives 3. It stays
     * 0 when the driver name equals the configured value that skips this parsing.
     */
    private int numeroPortaEpson;
    /**
     * Lets abreSerial send the open command only once, until fechaSerial clears it.
     */
    private boolean serialAberta = false;
    /**
     * Set in inicializa from the model name suffix. When true, items and item adjustments use the
     * _AD/EX command variants, quantities get at least two decimals, and
     * permiteDescontoVariosItens always answers true.
     */
    private boolean FBIII;
    /**
     * Tri-state flag: vendeItem sets it to false and cancelaItem to null, and
     * permiteDescontoVariosItens returns it unchanged on non-FBIII models.
     */
    private Boolean permiteDescontoVariosItens = Boolean.FALSE;
    /**
     * getTotalizadoresCupomFiscal parses this array as 23-character records, so its 553 bytes hold
     * 24 full records and one leftover character.
     */
    private byte[] aliquotasCupom = new byte[553];
    private byte[] totalIcmsCupom = new byte[18];
    private byte[] totalIssCupom = new byte[18];

    // Le o buffer ate o primeiro byte zero ou ate qtdBytes
    protected String getString(final int qtdBytes) {
        // Because pos advances in step with i, the scan ends at the first zero byte or after
        // qtdBytes bytes. For example, a reply "AB" followed by a zero byte, read with qtdBytes
        // 20, gives "AB". Callers slice fixed offsets from the result, so a reply shorter than
        // their layout makes their substring calls throw.
        int pos = 0;
        for (int i = 0; i < qtdBytes; i++) {
            if (buffer[pos] == 0) {
                break;
            }
            pos++;
        }
        return new String(buffer, 0, pos);
    }

    /**
     * Same scan as getString(int) but over an array the caller supplies. It is used where a
     * command returns data in a second output array, such as the time part in
     * getDataHoraInstalacaoSB or the per-receipt rate table.
     */
    private String getString(byte[] arrayByte, final int qtdBytes) {
        int pos = 0;
        for (int i = 0; i < qtdBytes; i++) {
            if (arrayByte[pos] == 0) {
                break;
            }
            pos++;
        }
        return new String(arrayByte, 0, pos);
    }

    /**
     * Loads the payment-method table into getMapaFinalizadores, keyed by numeric code. Each record
     * has a two-character code, then a description taken from the next 14 characters. The cursor
     * then jumps 41 characters to a one-character flag, and one more only for non-blank
     * descriptions. Trace: code 0..2, description 2..16, flag at 43, and the next record starts at
     * 44. Up to 20 records are read; a record running past the reply end throws inside the try, is
     * logged and skipped. Returns true whenever the table command succeeded, even if nothing was
     * stored.
     */
    private boolean leFinalizador() {
        boolean flag = false;
        if (trataRetorno(epson.EPSON_Obter_Tabela_Pagamentos(buffer))) {
            flag = true;
            String dados = getString(900);
            int posicao = 0;
            for (int p = 0; p < 20; p++) {
                try {
                    String codigo = dados.substring(posicao, posicao += 2);
                    int inicioDescr = posicao;
                    posicao += 41;
                    String descr = dados.substring(inicioDescr, inicioDescr + 14).trim();
                    String aposta = dados.substring(posicao, posicao + 1);
                    if (!descr.isEmpty()) {
                        // A flag character 'S' gives the description a fixed prefix before it is
                        // stored.
                        if (aposta.charAt(0) == 'S') {
                            descr = new StringBuilder().insert(0, "").append(descr).toString();
                        }
                        posicao++;
                        int cod = Util.string2int(codigo);
                        // Codes parsing to 0 or less are not stored, so blank or non-numeric code
                        // fields are dropped.
                        if (cod > 0) {
                            getMapaFinalizadores().put(cod, descr);
                        }
                    }
                } catch (RuntimeException erro) {
                    getPdvControl().getLog().escreveErro("", erro);
                }
            }
        }
        return flag;
    }

    /**
     * Loads the management-report table into getMapaRelatoriosGerenciais. Records are 21
     * characters long (two for the code plus the 19 skipped after it), with the description in the
     * 14 characters after the code. Record n therefore starts at (n-1)*21, the same stride getCER
     * uses. Up to 20 records are read and blank descriptions are skipped. Unlike leFinalizador, a
     * code that parses to 0 is still stored.
     */
    private boolean leRelatorioGerencial() {
        boolean flag = false;
        if (trataRetorno(epson.EPSON_Obter_Tabela_Relatorios_Gerenciais(buffer))) {
            flag = true;            
            String dados = getString(500);
            int posicao = 0;
            for (int p = 0; p < 20; p++) {
                try {
                    String codigo = dados.substring(posicao, posicao += 2);
                    int inicioDescr = posicao;
                    posicao += 19;
                    String descr = dados.substring(inicioDescr, inicioDescr + 14).trim();
                    if (!descr.isEmpty()) {
                        getMapaRelatoriosGerenciais().put(Util.string2int(codigo), descr);
                    }
                } catch (RuntimeException erro) {
                    getPdvControl().getLog().escreveErro("", erro);
                }
            }
        }
        return flag;
    }

    /**
     * Loads non-fiscal totalizer names into getMapaTotalizadoresNaoFiscais from 34-character
     * records: a two-character code plus 32 more, with the description in the 14 characters after
     * the code. For example, the third record has its code at 68..70 and its description at
     * 70..84. A failing record is logged and skipped, up to 20 records.
     */
    private boolean leTotalizadorNaoFiscal() {
        boolean flag = false;
        if (trataRetorno(epson.EPSON_Obter_Tabela_NaoFiscais(buffer))) {
            flag = true;
            String dados = getString(700);
            int posicao = 0;
            for (int p = 0; p < 20; p++) {
                try {
                    String codigo = dados.substring(posicao, posicao += 2);
                    int inicioDescr = posicao;
                    posicao += 32;
                    String descr = dados.substring(inicioDescr, inicioDescr + 14).trim();
                    if (!descr.isEmpty()) {
                        getMapaTotalizadoresNaoFiscais().put(Util.string2int(codigo), descr);
                    }
                } catch (RuntimeException erro) {
                    getPdvControl().getLog().escreveErro("", erro);
                }
            }
        }
        return flag;
    }

    /**
     * Turns a native return code into a boolean and keeps mensagemErro in step with it. Code 0
     * clears the message. Any other code triggers a printer state query: characters 16..20 of that
     * 20-character reply are taken as the error code, the library is asked for its text, and code
     * plus text go to mensagemErro and the log. If the state query also fails, the message is set
     * to a fixed value. The result is false in both failure cases, and buffer then holds state or
     * error text instead of the failed command's reply.
     */
    protected boolean trataRetorno(int retorno) {
        boolean flag = true;
        if (retorno == 0) {
            mensagemErro = "";
        } else {
            if (epson.EPSON_Obter_Estado_Impressora(buffer) == 0) {
                String mensagemEstado = getString(20);
                String erro = mensagemEstado.substring(16, 20);
                epson.EPSON_Obter_Mensagem_Erro(erro, buffer);
                mensagemErro = new StringBuilder().insert(0, erro).append(TesteImpressao.decryptString("")).append(getString(100)).toString();
                getPdvControl().getLog().escreve("", new StringBuilder().insert(0, mensagemErro).append(KitComponente.unscrambleText("")).append(mensagemEstado).toString());
            } else {
                mensagemErro = "";
            }
            flag = false;
        }
        return flag;
    }

    /**
     * Opens the serial link lazily and guards the top of nearly every operation. A configured
     * value of 1, the default, selects EPSON_Serial_Abrir_PortaEx. Otherwise numeroPortaEpson is
     * opened at the configured speed, which falls back to 38400 when the setting is 0 or absent.
     * Success is judged by EPSON_Serial_Obter_Estado_Com returning 0, not by the open call, and
     * only then is serialAberta set. Once it is set, later calls return true without touching the
     * port.
     */
    protected boolean abreSerial() {
        boolean flag = false;
        if (!serialAberta) {
            flag = false;
            int param = getPdvControl().getConfiguracao().getInt(TesteImpressao.decryptString(""), 0);
            if (param == 0) {
                param = 38400;
            }
            if (getPdvControl().getConfiguracao().getInt(KitComponente.unscrambleText(""), 1) == 1) {
                epson.EPSON_Serial_Abrir_PortaEx();
            } else {
                epson.EPSON_Serial_Abrir_Porta(param, numeroPortaEpson);
            }
            if (epson.EPSON_Serial_Obter_Estado_Com() == 0) {
                flag = true;
                serialAberta = true;
            } else {
                mensagemErro = "";
                serialAberta = false;
                flag = false;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Sends the close only if abreSerial marked the link open, and always clears the flag so the
     * next abreSerial reopens it.
     */
    private void fechaSerial() {
        if (serialAberta) {
            epson.EPSON_Serial_Fechar_Porta();
        }
        serialAberta = false;
    }

    /**
     * Writes a fixed identification line to the log; inicializa calls it first, so each start-up
     * is marked there.
     */
    protected void logarNomeImpressora() {            
        getPdvControl().getLog().escreve("", TesteImpressao.decryptString(""));
    }

    /**
     * Prepares the driver in a required order. It binds the library and allocates buffer, takes
     * the port from the driver name, then checks the model unless this is
     * ImpressoraFiscalEpsonConvenio0909 or a configuration flag equals 1. The model, with two
     * configured substrings removed, must be in getModelosConvenio8501. The port is then opened.
     * With trataGT false, setup stops there. Otherwise FBIII is set and rates are read; with
     * carregaGrandesTotais the three tables are loaded, and carregaGTAposReducaoZ hands the result
     * to the inherited validation.
     */
    @Override
    public boolean inicializa(String nomeDriver, boolean trataGT, boolean carregaGrandesTotais, boolean carregaGTAposReducaoZ, boolean cortarPapel) {
        logarNomeImpressora();
        epson = Epson.INSTANCE;
        tamBuffer = 2048;
        buffer = new byte[tamBuffer];
        if (!nomeDriver.equalsIgnoreCase(KitComponente.unscrambleText(""))) {
            numeroPortaEpson = Util.string2int(nomeDriver.substring(nomeDriver.length() - 1));
        }
        boolean versao85 = (getPdvControl().getConfiguracao().getInt(TesteImpressao.decryptString(""), 0) == 1);
        if (!(this instanceof ImpressoraFiscalEpsonConvenio0909) && !versao85) {
            // getModelo opens the serial link itself, so the model check already opens the port
            // before the explicit abreSerial below.
            String modeloTeste = getModelo().replaceAll(KitComponente.unscrambleText(""), "").replaceAll(TesteImpressao.decryptString(""), "");
            if (!getModelosConvenio8501().contains(modeloTeste)) {
                getPdvControl().getLog().escreve("", new StringBuilder().insert(0, KitComponente.unscrambleText("")).append(modeloTeste).append(TesteImpressao.decryptString("")).toString());
                return false;
            }
        }
        if (abreSerial()) {
            if (trataGT) {
                // FBIII must be set before leAliquotas and any sale, since vendeItem and the
                // item-adjustment methods branch on it; it is true when the model name does not
                // end with a configured suffix.
                FBIII = !getModelo().endsWith(KitComponente.unscrambleText(""));
                // A failed rate read falls through to the final return false, while the port stays
                // open.
                if (leAliquotas()) {
                    if (carregaGrandesTotais) {
                        if (leTotalizadorNaoFiscal() && leFinalizador() && leRelatorioGerencial()) {
                            return carregaGTAposReducaoZ ? validaConfiguracaoImpressoraFiscal(true, true, true) : true;
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the tax rate table into the inherited mapaAliquotas. Records are 23 characters: a
     * two-character code, a four-character rate right after it, and the cursor then skips 21.
     * Records whose code passes the prefix test and whose rate is neither blank nor a configured
     * placeholder add two keys. The first is the code's first character plus the rate, mapped to
     * the code. The second is a prefixed form of that key, mapped to the record's 1-based position
     * p, which counts skipped records too. Example: a third record "XY"/"1700" adds "X1700"→"XY"
     * and the prefixed key→"3".
     */
    private boolean leAliquotas() {
        boolean flag = false;
        if (trataRetorno(epson.EPSON_Obter_Tabela_Aliquotas(buffer))) {
            flag = true;
            String dados = getString(600);
            int posicao = 0;
            int p = 0;
            while (posicao < dados.length()) {
                p++;
                String codAliquota = dados.substring(posicao, posicao += 2);
                int inicioValor = posicao;
                posicao += 21;
                String valorAliquota = dados.substring(inicioValor, inicioValor + 4);
                if ((codAliquota.startsWith("") || codAliquota.startsWith("")) && !valorAliquota.equals(TesteImpressao.decryptString("")) && !valorAliquota.isEmpty()) {
                    mapaAliquotas.put(new StringBuilder().insert(0, codAliquota.charAt(0)).append(valorAliquota).toString(), codAliquota);
                    mapaAliquotas.put(new StringBuilder().insert(0, "").append(codAliquota.charAt(0)).append(valorAliquota).toString(), Integer.toString(p));
                    numeroAliquotasLidas++;
                }
            }
            // Fixed configured key/value pairs are added after the table so later lookups of those
            // keys always find an entry; the last six map to empty strings.
            mapaAliquotas.put(KitComponente.unscrambleText(""), TesteImpressao.decryptString(""));
            mapaAliquotas.put(KitComponente.unscrambleText(""), TesteImpressao.decryptString(""));
            mapaAliquotas.put(KitComponente.unscrambleText(""), TesteImpressao.decryptString(""));
            mapaAliquotas.put(KitComponente.unscrambleText(""), TesteImpressao.decryptString(""));
            mapaAliquotas.put(KitComponente.unscrambleText(""), TesteImpressao.decryptString(""));
            mapaAliquotas.put(KitComponente.unscrambleText(""), TesteImpressao.decryptString(""));
            mapaAliquotas.put(KitComponente.unscrambleText(""), "");
            mapaAliquotas.put(TesteImpressao.decryptString(""), "");
            mapaAliquotas.put(KitComponente.unscrambleText(""), "");
            mapaAliquotas.put(TesteImpressao.decryptString(""), "");
            mapaAliquotas.put(KitComponente.unscrambleText(""), "");
            mapaAliquotas.put(TesteImpressao.decryptString(""), "");
        }
        return flag;
    }

    /**
     * Only closes the serial link; the tables loaded into the inherited maps are kept for a later
     * reopen.
     */
    @Override
    public void finaliza() {
        fechaSerial();
    }

    /**
     * Reads the 108-character printer data reply and returns characters 60..80 trimmed.
     * getFabricante, getNumeroSerie and getVersaoSB slice 40..60, 0..20 and 100..108 of the same
     * reply. Returns an empty string when the port or the command fails.
     */
    @Override
    public String getModelo() {
        String retorno = "";
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Dados_Impressora(buffer))) {
            retorno = getString(108).substring(60, 80).trim();
        }
        return retorno;
    }

    /**
     * Unlike getModelo, this returns null rather than an empty string on failure.
     */
    @Override
    public String getFabricante() {
        String retorno = null;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Dados_Impressora(buffer))) {
            retorno = getString(108).substring(40, 60).trim();
        }
        return retorno;
    }

    @Override
    public boolean imprimeLeituraX() {
        boolean retorno = false;
        if (abreSerial()) {
            retorno = trataRetorno(epson.EPSON_RelatorioFiscal_LeituraX());
        }
        return retorno;
    }

    /**
     * Sends the reduction command with the fixed argument 9. Nothing is captured beforehand here,
     * since capturaDadosAntesReducaoZ below returns false.
     */
    @Override
    public boolean imprimeReducaoZ() {
        boolean retorno = false;
        if (abreSerial()) {
            retorno = trataRetorno(epson.EPSON_RelatorioFiscal_RZEx(9));
        }
        return retorno;
    }

    @Override
    public boolean capturaDadosAntesReducaoZ() {
        return false;
    }

    /**
     * Resets the per-receipt totals and brackets the open command with
     * marcaAberturaCupomFiscal(true) and (false). The totals therefore restart from zero even when
     * the open command fails, and the mark is cleared whatever the result.
     */
    @Override
    public boolean abreCupomFiscal() {
        marcaAberturaCupomFiscal(true);
        inicializaTotalizadoresCupomFiscal();
        boolean retorno = false;
        if (abreSerial()) {
            retorno = trataRetorno(epson.EPSON_Fiscal_Abrir_Cupom("", "", "", "", 0));
        }
        marcaAberturaCupomFiscal(false);
        return retorno;
    }

    @Override
    public boolean abreCupomNaoFiscal() {
        boolean retorno = false;
        if (abreSerial()) {
            retorno = trataRetorno(epson.EPSON_NaoFiscal_Abrir_Comprovante("", "", "", "", 0));
        }
        return retorno;
    }

    /**
     * Prints the eight footer lines from MensagemCupomNaoFiscal, then closes the voucher; the
     * close is sent only if the lines printed. Each line is trimmed, stripped of accents and
     * passed through trataFonte, and a null becomes an empty string. The array must hold at least
     * eight entries or the indexing throws.
     */
    @Override
    public boolean fechaCupomNaoFiscal(OperacaoContexto ctx) {
        boolean flag = false;
        if (abreSerial()) {
            String[] msg = new MensagemCupomNaoFiscal().getMensagem();
            flag = trataRetorno(epson.EPSON_Fiscal_Imprimir_Mensagem((msg[0] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[0].trim())),
                (msg[1] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[1].trim())),
                (msg[2] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[2].trim())),
                (msg[3] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[3].trim())),
                (msg[4] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[4].trim())),
                (msg[5] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[5].trim())),
                (msg[6] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[6].trim())),
                (msg[7] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[7].trim()))));
            if (flag) {
                flag = trataRetorno(epson.EPSON_NaoFiscal_Fechar_Comprovante(true));
            }
        }
        return flag;
    }

    @Override
    public boolean permiteVariosItensNaoFiscais() {
        return true;
    }

    /**
     * Example: a product with 0 unit decimals gives 2 on an FBIII model and 0 otherwise; a product
     * with 3 keeps 3 on both.
     */
    private int getDecimaisQuantidade(ProdutoPdv produto) {
        int decimais = produto.getCasasDecimaisUnidade();
        if (FBIII && decimais < 2) {
            decimais = 2;
        }
        return decimais;
    }

    /**
     * Registers one item, then its discount and surcharge. The code is cut to 14 characters and
     * the description to 233. Quantity and price use their own decimal counts, with a configured
     * character removed. The font argument is 1 for descriptions of at most 13 characters, else 2.
     * arredondamento is 1 for truncating products, else 2, and tipoProduto is 2 when the IPPT
     * matches a configured value, else 1; only the FBIII _AD command takes these two. Each command
     * runs through executaComandoVenda, and the value returned is the outcome of the last command
     * sent.
     */
    @Override
    public boolean vendeItem(DetalheItem detalheItem) {
        boolean resultado = false;
        if (abreSerial()) {
            ProdutoPdv produto = detalheItem.getProduto();
            Item item = detalheItem.getItem();
            int decimaisQuantidade = getDecimaisQuantidade(produto);
            int decimaisPreco = produto.getCasasDecimaisPreco();
            String codigo = Util.trataCodigoProduto(Util.stringLeft(produto.getCodigoVendavel(getPdvControl()), 14));
            String descricao = Util.stringLeft(detalheItem.getDescricao(), 233).trim();
            String quantidade = decimalFormat[decimaisQuantidade].format(item.getQuantidade()).replace(KitComponente.unscrambleText(""), "");
            String abreviacaoUnidade = produto.getUnidade3Chars();
            String preco = decimalFormat[decimaisPreco].format(produto.getPreco()).replace(TesteImpressao.decryptString(""), "");
            String codigoTotalizadorImposto = getCodigoTotalizadorImposto(produto);
            int arredondamento = (produto.isTruncar() ? 1 : 2);
            int tipoProduto = produto.getIppt().equals(KitComponente.unscrambleText("")) ? 2 : 1;
            int tamFonte = (descricao.length() <= 13 ? 1 : 2);
            if (FBIII) {
                resultado = executaComandoVenda(() -> trataRetorno(epson.EPSON_Fiscal_Vender_Item_AD(codigo, Util.removerAcentosPdv(descricao), quantidade, decimaisQuantidade, Util.removerAcentosPdv(abreviacaoUnidade), preco, decimaisPreco, codigoTotalizadorImposto, tamFonte, arredondamento, tipoProduto)));
            } else {
                resultado = executaComandoVenda(() -> trataRetorno(epson.EPSON_Fiscal_Vender_Item(codigo, Util.removerAcentosPdv(descricao), quantidade, decimaisQuantidade, Util.removerAcentosPdv(abreviacaoUnidade), preco, decimaisPreco, codigoTotalizadorImposto, tamFonte)));
            }
            // Any sale attempt resets the multi-item discount permission to false, even when the
            // item command failed.
            setPermiteDescontoVariosItens(false);
            if (resultado) {
                Item itemPojo = item;
                BigDecimal valorDesconto = itemPojo.getDescontoItemMaisPromocao();
                // Discount (flag true) and surcharge (flag false) are sent only when positive,
                // each with two decimals. The EX form names the item by its ECF number; the plain
                // form passes no item number.
                if (valorDesconto.compareTo(BigDecimal.ZERO) > 0) {
                    String valor = decimalFormat[2].format(valorDesconto).replace(TesteImpressao.decryptString(""), "");
                    final boolean verdadeiro = true;
                    if (FBIII) {
                        resultado = executaComandoVenda(() -> trataRetorno(epson.EPSON_Fiscal_Desconto_Acrescimo_ItemEX(Integer.toString(item.getItemEcf()), valor, 2, verdadeiro, false)));
                    } else {
                        resultado = executaComandoVenda(() -> trataRetorno(epson.EPSON_Fiscal_Desconto_Acrescimo_Item(valor, 2, verdadeiro, false)));
                    }
                }
                Item itemAcrescimo = item;
                BigDecimal valorAcrescimo = itemAcrescimo.getAcrescimoItem();
                if (valorAcrescimo.compareTo(BigDecimal.ZERO) > 0) {
                    String valor = decimalFormat[2].format(valorAcrescimo).replace(KitComponente.unscrambleText(""), "");
                    final boolean falso = false;
                    if (FBIII) {
                        resultado = executaComandoVenda(() -> trataRetorno(epson.EPSON_Fiscal_Desconto_Acrescimo_ItemEX(Integer.toString(item.getItemEcf()), valor, 2, falso, false)));
                    } else {
                        resultado = executaComandoVenda(() -> trataRetorno(epson.EPSON_Fiscal_Desconto_Acrescimo_Item(valor, 2, falso, false)));
                    }
                }
                // Totals are refreshed only after a successful item command.
                atualizaTotalizadoresCupomFiscal();
            }
        }
        return resultado;
    }

    /**
     * Cancels by the item's ECF sequence number, then sets the multi-item discount flag to null.
     * On non-FBIII models permiteDescontoVariosItens therefore returns null until the next
     * vendeItem. Totals are refreshed even when the cancel fails.
     */
    @Override
    public boolean cancelaItem(DetalheItem detalheItem) {
        String nItem = Integer.toString(detalheItem.getItem().getItemEcf());
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_Fiscal_Cancelar_Item(nItem));
            setPermiteDescontoVariosItens(null);
            atualizaTotalizadoresCupomFiscal();
        }
        return resultado;
    }

    /**
     * Sends the item's discount plus promotion as a discount (flag true) with two decimals. FBIII
     * models name the item by its ECF number; others send no item number. Totals are refreshed
     * after any attempt that reached the port.
     */
    @Override
    public boolean descontoItem(Item item) {
        Item itemPojo = item;
        String valor = decimalFormat[2].format(itemPojo.getDescontoItemMaisPromocao()).replace(TesteImpressao.decryptString(""), "");
        boolean resultado = false;
        if (abreSerial()) {
            final boolean ad = FBIII;
            if (ad) {
                resultado = trataRetorno(epson.EPSON_Fiscal_Desconto_Acrescimo_ItemEX(Integer.toString(item.getItemEcf()), valor, 2, true, false));
            } else {
                resultado = trataRetorno(epson.EPSON_Fiscal_Desconto_Acrescimo_Item(valor, 2, true, false));
            }
            atualizaTotalizadoresCupomFiscal();
        }
        return resultado;
    }

    /**
     * Removes an item discount (flag true); cancelaAcrescimoItem uses the same two commands with
     * false to remove a surcharge.
     */
    @Override
    public boolean cancelaDescontoItem(DetalheItem detalheItem) {
        boolean resultado = false;
        if (abreSerial()) {
            final boolean ad = FBIII;
            if (ad) {
                resultado = trataRetorno(epson.EPSON_Fiscal_Cancelar_Desconto_Acrescimo_ItemEX(Integer.toString(detalheItem.getItem().getItemEcf()), true));
            } else {
                resultado = trataRetorno(epson.EPSON_Fiscal_Cancelar_Desconto_Acrescimo_Item(true));
            }
            atualizaTotalizadoresCupomFiscal();
        }
        return resultado;
    }

    /**
     * Sends only the description, unchanged, and the unit value formatted with two decimals and a
     * configured character removed.
     */
    @Override
    public boolean registraItemNaoFiscal(String numeroItem, BigDecimal valorUnitario, String descricao) {
        String valor = decimalFormat[2].format(valorUnitario).replace(KitComponente.unscrambleText(""), "");
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_NaoFiscal_Vender_Item(descricao, valor, 2));
        }
        return resultado;
    }

    /**
     * Applies the subtotal adjustment from the context totals. A negative value is sent as a
     * discount of its absolute value (flag true), so -5.00 sends 5.00; a positive one is sent as a
     * surcharge (flag false). A zero value sends nothing and skips opening the port.
     */
    @Override
    public boolean subtotalizaCupomNaoFiscal(OperacaoContexto ctx) {
        BigDecimal valorDesconto;
        String valor;
        boolean resultado = true;
        if ((valorDesconto = ctx.getTotalizadores().getValorAcrescimosDescontosSubtotal()).compareTo(BigDecimal.ZERO) < 0) {
            valor = decimalFormat[2].format(valorDesconto.abs()).replace(TesteImpressao.decryptString(""), "");
            if (abreSerial()) {
                resultado = trataRetorno(epson.EPSON_NaoFiscal_Desconto_Acrescimo_Subtotal(valor, 2, true, false));
            }
        } else if (valorDesconto.compareTo(BigDecimal.ZERO) > 0) {
            valor = decimalFormat[2].format(valorDesconto).replace(KitComponente.unscrambleText(""), "");
            if (abreSerial()) {
                resultado = trataRetorno(epson.EPSON_NaoFiscal_Desconto_Acrescimo_Subtotal(valor, 2, false, false));
            }
        }
        return resultado;
    }

    @Override
    public boolean cancelaCupomFiscalAberto() {
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_Fiscal_Cancelar_Cupom());
        }
        return resultado;
    }

    /**
     * Same command as cancelaCupomFiscalAberto; no receipt number is passed.
     */
    @Override
    public boolean cancelaCupomFiscalFechado() {
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_Fiscal_Cancelar_Cupom());
        }
        return resultado;
    }

    /**
     * cancelaCupomNaoFiscalFechado and cancelaCupomNaoFiscalAberto send the same command.
     */
    @Override
    public boolean cancelaCupomNaoFiscalFechado() {
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_NaoFiscal_Cancelar_Comprovante());
        }
        return resultado;
    }

    /**
     * Same sign rule as subtotalizaCupomNaoFiscal, using the fiscal subtotal command.
     */
    @Override
    public boolean subtotalizaCupomFiscal(OperacaoContexto ctx) {
        BigDecimal valorDesconto;
        String valor;
        boolean resultado = true;
        if ((valorDesconto = ctx.getTotalizadores().getValorAcrescimosDescontosSubtotal()).compareTo(BigDecimal.ZERO) < 0) {
            valor = decimalFormat[2].format(valorDesconto.abs()).replace(TesteImpressao.decryptString(""), "");
            if (abreSerial()) {
                resultado = trataRetorno(epson.EPSON_Fiscal_Desconto_Acrescimo_Subtotal(valor, 2, true, false));
            }
        } else if (valorDesconto.compareTo(BigDecimal.ZERO) > 0) {
            valor = decimalFormat[2].format(valorDesconto).replace(KitComponente.unscrambleText(""), "");
            if (abreSerial()) {
                resultado = trataRetorno(epson.EPSON_Fiscal_Desconto_Acrescimo_Subtotal(valor, 2, false, false));
            }
        }
        return resultado;
    }

    /**
     * Sends the payment under the printer finalizer number held by the payment's finalizer, with
     * the value in two decimals and the complement text. fiscal selects the receipt command,
     * otherwise the voucher command. Both branches return the command outcome, and false if the
     * port does not open.
     */
    @Override
    public boolean efetuaPagamento(boolean fiscal, DetalhePagamento pagamento) {
        boolean flag = false;
        if (abreSerial()) {
            String id = Integer.toString(pagamento.getFinalizador().getFinalizadorImpressoraFiscal());
            String valor = decimalFormat[2].format(pagamento.getValorLancado()).replace(TesteImpressao.decryptString(""), "");
            if (fiscal) {
                return trataRetorno(epson.EPSON_Fiscal_Pagamento(id, valor, 2, pagamento.getComplemento(), ""));
            } else {
                flag = trataRetorno(epson.EPSON_NaoFiscal_Pagamento(id, valor, 2, pagamento.getComplemento(), ""));
            }
        }
        return flag;
    }

    /**
     * Closes a fiscal receipt in three dependent steps. First the customer is identified
     * (document, name, address, mode 3). Then the eight footer lines from MensagemCupomFiscal are
     * printed as in fechaCupomNaoFiscal, and finally the close command is sent. Each step runs
     * only when the previous one succeeded, so a failure stops the sequence there with
     * mensagemErro set by trataRetorno.
     */
    @Override
    public boolean fechaCupomFiscal(OperacaoContexto ctx) {
        boolean flag = false;
        if (abreSerial()) {
            DadosCliente cliente = getClienteOuConsumidorIdentificado(ctx);
            flag = trataRetorno(epson.EPSON_Fiscal_Dados_Usuario(cliente.getDocumento(), cliente.getNome(), cliente.getEndereco(), "", 3));
            if (flag) {
                String[] msg = new MensagemCupomFiscal().getMensagemCupomFiscal();
                flag = trataRetorno(epson.EPSON_Fiscal_Imprimir_Mensagem((msg[0] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[0].trim())),
                    (msg[1] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[1].trim())),
                    (msg[2] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[2].trim())),
                    (msg[3] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[3].trim())),
                    (msg[4] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[4].trim())),
                    (msg[5] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[5].trim())),
                    (msg[6] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[6].trim())),
                    (msg[7] == null) ? "" : trataFonte(Util.removerAcentosPdv(msg[7].trim()))));
                if (flag) {
                    flag = trataRetorno(epson.EPSON_Fiscal_Fechar_Cupom(true, false));
                }
            }
        }
        return flag;
    }

    /**
     * Applies two configured substitutions in order, so the second sees the output of the first;
     * footer lines and management-report lines pass through it.
     */
    @Override
    public String trataFonte(String mensagem) {
        mensagem = mensagem.replace(KitComponente.unscrambleText(""), TesteImpressao.decryptString(""));
        mensagem = mensagem.replace(KitComponente.unscrambleText(""), TesteImpressao.decryptString(""));
        return mensagem;
    }

    /**
     * Advances paper with the fixed argument 5.
     */
    @Override
    public boolean avancaPapel() {
        boolean retorno = false;
        if (abreSerial()) {
            retorno = trataRetorno(epson.EPSON_Impressora_Avancar_Papel(5));
        }
        return retorno;
    }

    @Override
    public boolean cortaPapel() {
        boolean retorno = false;
        if (abreSerial()) {
            retorno = trataRetorno(epson.EPSON_Impressora_Cortar_Papel());
        }
        return retorno;
    }

    @Override
    public boolean ativaLog(boolean cupomFiscal) {
        return true;
    }

    @Override
    public boolean getCupomVinculadoPendente() {
       return false;
    }

    /**
     * The serial number is the first 20 characters of the printer data reply, read up to the first
     * zero byte and trimmed.
     */
    @Override
    public String getNumeroSerie() {
        String retorno = null;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Dados_Impressora(buffer))) {
            retorno = getString(20).trim();
        }
        return retorno;
    }

    /**
     * Reads the 7-character number reply: characters 0..3 give the equipment number and 4..7 the
     * shop number, with character 3 ignored. For example, "0120045" gives 12 here and 45 in
     * getNumeroLoja. Failure gives -1 here but null in getNumeroLoja.
     */
    @Override
    public Integer getNumeroEquipamento() {
        Integer retorno = -1;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Numero_ECF_Loja(buffer))) {
            retorno = Util.string2int(getString(7).substring(0, 3));
        }
        return retorno;
    }

    @Override
    public Integer getNumeroLoja() {
        Integer retorno = null;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Numero_ECF_Loja(buffer))) {
            retorno = Util.string2int(getString(7).substring(4, 7));
        }
        return retorno;
    }

    /**
     * The counters reply is 84 characters of six-digit fields. This method reads 0..6; the CRZ
     * readers use 6..12, getCRO 12..18, getGNF 18..24, getCDC 24..30, getGRG 36..42 and getCCF
     * 42..48. With incrementa 1, "000120" gives 121; any other incrementa gives 120. A failed read
     * gives 0.
     */
    @Override
    public int getCOO(int incrementa) {
        int retorno = 0;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Contadores(buffer))) {
            retorno = Util.string2int(getString(84).substring(0, 6));
            if (incrementa == 1) {
                retorno++;
            }
        }
        return retorno;
    }

    @Override
    public int getCCF() {
        int retorno = 0;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Contadores(buffer))) {
            retorno = Util.string2int(getString(84).substring(42, 48));
        }
        return retorno;
    }

    @Override
    public int getGNF() {
        int retorno = 0;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Contadores(buffer))) {
            retorno = Util.string2int(getString(84).substring(18, 24));
        }
        return retorno;
    }

    @Override
    public int getGRG() {
        int retorno = 0;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Contadores(buffer))) {
            retorno = Util.string2int(getString(84).substring(36, 42));
        }
        return retorno;
    }

    @Override
    public int getCDC() {
        int retorno = 0;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Contadores(buffer))) {
            retorno = Util.string2int(getString(84).substring(24, 30));
        }
        return retorno;
    }

    @Override
    public int getCRO() {
        int retorno = 0;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Contadores(buffer))) {
            retorno = Util.string2int(getString(84).substring(12, 18));
        }
        return retorno;
    }

    /**
     * The movement date is the first 8 characters of the journey reply, parsed with a configured
     * mask; failure gives null.
     */
    @Override
    public LocalDate getDataMovimento() {
        LocalDate retorno = null;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Data_Hora_Jornada(buffer))) {
            retorno = DataHoraFactory.string2LocalDate(getString(8), "");
        }
        return retorno;
    }

    @Override
    public LocalDateTime getDataHora() {
        LocalDateTime retorno = null;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Hora_Relogio(buffer))) {
            retorno = DataHoraFactory.string2LocalDateTime(getString(14), "");
        }
        return retorno;
    }

    /**
     * The last-document reply starts with a two-character type code, which getTipoDocumentoFechado
     * maps, followed by a 14-character date-time at 2..16.
     */
    @Override
    public LocalDateTime getDataHoraUltimoDocumento() {
        LocalDateTime retorno = null;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Informacao_Ultimo_Documento(buffer))) {
            retorno = DataHoraFactory.string2LocalDateTime(getString(30).substring(2, 16), "");
        }
        return retorno;
    }

    /**
     * Uses the time of the last document, whatever type that document was.
     */
    @Override
    public LocalDateTime getDataHoraUltimaReducaoZ() {
        return getDataHoraUltimoDocumento();
    }

    /**
     * The 18-digit reply is read as whole hundredths, so "000000000000012345" becomes 123.45.
     */
    @Override
    public BigDecimal getGrandeTotal() {
        BigDecimal retorno = null;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_GT(buffer))) {
            retorno = Util.string2BigDecimal(getString(18), 0).movePointLeft(2);
        }
        return retorno;
    }

    /**
     * Configures the currency names first and prints the cheque only if that succeeds. The value
     * has two decimals and the due date is formatted with a configured mask.
     */
    @Override
    public boolean imprimeCheque(BigDecimal valor, LocalDate vencimento, String favorecido, String cidade, String historico, String complemento) {
        boolean resultado = false;
        if (abreSerial()) {
            String valorCheque = decimalFormat[2].format(valor).replace(KitComponente.unscrambleText(""), "");
            if ((resultado = trataRetorno(epson.EPSON_Cheque_Configurar_Moeda(TesteImpressao.decryptString(""), KitComponente.unscrambleText("")))) == true) {
                resultado = trataRetorno(epson.EPSON_Cheque_ImprimirEX(favorecido, valorCheque, 2, cidade, historico, Util.formataDataHora(vencimento, ""), complemento));
            }
            long inicioAguarde = System.currentTimeMillis();
            int i = 0;
            int tempoAguarde = 1000;
            while (i != 0) {
                if (epson.EPSON_Obter_Estado_Impressora(buffer) == 0) {
                    String estado = getString(20);
                    char flagEstado = estado.charAt(10);
                    if (flagEstado == '0' || (System.currentTimeMillis() - inicioAguarde) > 30000) {
                        i = 0;
                    } else {
                        Util.espera(tempoAguarde);
                    }
                }
            }
        }
        return resultado;
    }

    /**
     * Builds the CMC7 code from three slices of the MICR reply, 2..10, 12..22 and 24..36, skipping
     * the two characters before each slice. A reply too short for these slices is logged and
     * leaves the empty result.
     */
    @Override
    public String iniciaLeituraCMC7() {
        String codigo = "";
        if (abreSerial() && trataRetorno(epson.EPSON_Cheque_Ler_MICR(buffer))) {
            String dados = getString(300);
            try {
                codigo = new StringBuilder().insert(0, dados.substring(2, 10)).append(dados.substring(12, 22)).append(dados.substring(24, 36)).toString();
            } catch (RuntimeException e) {
                getPdvControl().getLog().escreveErro("", e);
            }
        }
        return codigo;
    }

    @Override
    public void expulsaCheque() {
        return;
    }

    /**
     * Opens a linked voucher for a payment, sending its finalizer number, value with two decimals
     * and installment count as text.
     */
    @Override
    public boolean abreCupomVinculado(DetalhePagamento pagamento) {
        boolean resultado = false;
        if (abreSerial()) {
            String finalizador = Integer.toString(pagamento.getFinalizador().getFinalizadorImpressoraFiscal());
            String valor = decimalFormat[2].format(pagamento.getValorLancado()).replace(TesteImpressao.decryptString(""), "");
            String parcelas = Integer.toString(pagamento.getNumeroParcelas());
            resultado = trataRetorno(epson.EPSON_NaoFiscal_Abrir_CCD(finalizador, valor, 2, parcelas));
        }
        return resultado;
    }

    @Override
    public boolean usaCupomVinculado(String registro) {
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_NaoFiscal_Imprimir_LinhaEX(registro));
        }
        return resultado;
    }

    @Override
    public boolean fechaCupomVinculado() {
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_NaoFiscal_Fechar_CCD(true));
        }
        return resultado;
    }

    @Override
    public boolean abreRelatorioGerencial(String relatorio) {
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_NaoFiscal_Abrir_Relatorio_Gerencial(relatorio));
        }
        return resultado;
    }

    /**
     * Report lines pass through trataFonte, while usaCupomVinculado prints its line unchanged.
     */
    @Override
    public boolean usaRelatorioGerencial(String registroRG) {
        boolean resultado = false;
        if (abreSerial()) {
            registroRG = trataFonte(registroRG);
            resultado = trataRetorno(epson.EPSON_NaoFiscal_Imprimir_LinhaEX(registroRG));
        }
        return resultado;
    }

    @Override
    public boolean fechaRelatorioGerencial() {
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_NaoFiscal_Fechar_Relatorio_Gerencial(true));
        }
        return resultado;
    }

    /**
     * Maps the open-document state code to the values callers use: 1 stays 1, 2 becomes 3, 3 and 5
     * become 2, and 4 stays 4. Any other or unparsable code gives 0, as does a failed query.
     */
    @Override
    public int getTipoDocumentoAberto() {
        int retorno = 0;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Estado_Cupom(buffer))) {
            switch (Util.string2int(getString(2))) {
                case 1:
                    retorno = 1;
                    break;
                case 2:
                    retorno = 3;
                    break;
                case 3:
                case 5:
                    retorno = 2;
                    break;
                case 4:
                    retorno = 4;
                    break;
                default:
                    retorno = 0;
            }
        }
        return retorno;
    }

    @Override
    public boolean cancelaCupomNaoFiscalAberto() {
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_NaoFiscal_Cancelar_Comprovante());
        }
        return resultado;
    }

    @Override
    public boolean autenticar(String texto) {
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_Autenticar_Imprimir(texto));
        }
        return resultado;
    }

    /**
     * Cancels a closed linked voucher identified by its COO, then closes the cancellation voucher;
     * the close is sent only after a successful cancel.
     */
    @Override
    public boolean cancelaCupomVinculadoFechado(CupomVinculado cupom) {
        boolean resultado = false;
        if (abreSerial()) {
            if ((resultado = trataRetorno(epson.EPSON_NaoFiscal_Cancelar_CCD("", "", 0, "", Integer.toString(cupom.getCoo())))) == true) {
                resultado = trataRetorno(epson.EPSON_NaoFiscal_Fechar_CCD(true));
            }
        }
        return resultado;
    }

    @Override
    public boolean beep(boolean valido) {
        return true;
    }

    /**
     * The 13-digit subtotal is in hundredths, so "0000000001999" gives 19.99.
     */
    @Override
    public BigDecimal getValorCupom() {
        BigDecimal retorno = null;
        if (abreSerial() && trataRetorno(epson.EPSON_Fiscal_Obter_SubTotal(buffer))) {
            retorno = Util.string2BigDecimal(getString(13), 0).movePointLeft(2);
        }
        return retorno;
    }

    @Override
    public boolean abreGaveta() {
        boolean retorno = false;
        if (abreSerial()) {
            retorno = trataRetorno(epson.EPSON_Impressora_Abrir_Gaveta());
        }
        return retorno;
    }

    /**
     * Character 8 of the 20-character state reply marks the drawer open when it is '0' or '2';
     * getStatusPapel tests the same position for '3'.
     */
    @Override
    public boolean getGavetaAberta() {
        boolean aberta = false;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Estado_Impressora(buffer))) {
            String status = getString(20);
            if (status.charAt(8) == '0' || status.charAt(8) == '2') {
                aberta = true;
            } else {
                aberta = false;
            }
        }
        return aberta;
    }

    @Override
    public boolean abreDia() {
        boolean retorno = false;
        if (abreSerial()) {
            retorno = trataRetorno(epson.EPSON_RelatorioFiscal_Abrir_Dia());
        }
        return retorno;
    }

    /**
     * The same native command serves all four memory methods, and tipo selects the variant.
     * Printing by date uses 5 for a summary and 7 for a full read; by reduction it uses 4 and 6.
     * Writing to arquivoDestino instead uses 17 and 19 by date, and 16 and 18 by reduction. tamBuf
     * is a one-element array the library can write a length into.
     */
    @Override
    public boolean imprimeMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean resumido) {
        boolean retorno = false;
        int tipo = resumido ? 1 : 0;
        if (abreSerial()) {
            String dataI = Util.formataDataHora(dataInicial, "");
            String dataF = Util.formataDataHora(dataFinal, "");
            tipo = (tipo != 0 ? 1 : 3) + 4;
            int[] tamBuf = new int[]{0};
            retorno = trataRetorno(epson.EPSON_RelatorioFiscal_Leitura_MF(dataI, dataF, tipo, buffer, "", tamBuf, tamBuffer));
        }
        return retorno;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean resumido) {
        boolean retorno = false;
        int tipo = resumido ? 1 : 0;
        if (abreSerial()) {
            String reducaoI = Integer.toString(reducaoInicial);
            String reducaoF = Integer.toString(reducaoFinal);
            tipo = (tipo != 0 ? 0 : 2) + 4;
            int[] tamBuf = new int[]{0};
            retorno = trataRetorno(epson.EPSON_RelatorioFiscal_Leitura_MF(reducaoI, reducaoF, tipo, buffer, "", tamBuf, tamBuffer));
        }
        return retorno;
    }

    @Override
    public boolean leMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean resumido, String arquivoDestino) {
        boolean retorno = false;
        int tipo = resumido ? 1 : 0;
        if (abreSerial()) {
            String dataI = Util.formataDataHora(dataInicial, "");
            String dataF = Util.formataDataHora(dataFinal, "");
            tipo = (tipo != 0 ? 1 : 3) + 16;
            int[] tamBuf = new int[]{0};
            retorno = trataRetorno(epson.EPSON_RelatorioFiscal_Leitura_MF(dataI, dataF, tipo, buffer, arquivoDestino, tamBuf, tamBuffer));
        }
        return retorno;
    }

    @Override
    public boolean leMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean resumido, String arquivoDestino) {
        boolean retorno = false;
        int tipo = resumido ? 1 : 0;
        if (abreSerial()) {
            String reducaoI = Integer.toString(reducaoInicial);
            String reducaoF = Integer.toString(reducaoFinal);
            tipo = (tipo != 0 ? 0 : 2) + 16;
            int[] tamBuf = new int[]{0};
            retorno = trataRetorno(epson.EPSON_RelatorioFiscal_Leitura_MF(reducaoI, reducaoF, tipo, buffer, arquivoDestino, tamBuf, tamBuffer));
        }
        return retorno;
    }

    /**
     * Exports MFD data by date with modo 0, limit 65535 and memory type 0. leMFDPorCOO uses modo 2
     * with COO numbers as text. geraArquivo moves the output to arquivoDestino.
     */
    @Override
    public boolean leMFDPorData(LocalDate dataInicial, LocalDate dataFinal, String arquivoDestino) {
        String dataI = Util.formataDataHora(dataInicial, "");
        String dataF = Util.formataDataHora(dataFinal, "");
        return geraArquivo(dataI, dataF, arquivoDestino, 0, 65535, 0, 0, KitComponente.unscrambleText(""));
    }

    @Override
    public boolean leMFDPorCOO(int cooInicial, int cooFinal, LocalDate dataPedido, String arquivoDestino) {
        String cooI = Integer.toString(cooInicial);
        String cooF = Integer.toString(cooFinal);
        return geraArquivo(cooI, cooF, arquivoDestino, 2, 65535, 0, 0, TesteImpressao.decryptString(""));
    }

    // Converte o tipo de memoria recebido para o codigo passado a EPSON_Obter_Dados_MF_MFD
    private int converteTipoMemoria(int tipoMemoria) {
        // 0 becomes 2, 1 stays 1 and 2 becomes 3. Any other value throws UnicoException before any
        // command is sent, so callers such as geraAtoCotepe1704PorData stop at once on a bad type.
        int retorno = 0;
        switch (tipoMemoria) {
            case 0:
                retorno = 2;
                break;
            case 1:
                retorno = 1;
                break;
            case 2:
                retorno = 3;
                break;
            default:
                throw new UnicoException(KitComponente.unscrambleText(""), TesteImpressao.decryptString(""));
        }
        return retorno;
    }

    /**
     * Passes the dates with a configured mask, modo 0, limit 0 and the converted memory type.
     */
    @Override
    public boolean geraAtoCotepe1704PorData(int tipoMemoria, LocalDate dataInicial, LocalDate dataFinal, String arquivoDestino) {
        String dataI = Util.formataDataHora(dataInicial, "");
        String dataF = Util.formataDataHora(dataFinal, "");
        return geraArquivo(dataI, dataF, arquivoDestino, 0, 0, converteTipoMemoria(tipoMemoria), 0, KitComponente.unscrambleText(""));
    }

    /**
     * Shared export routine. The destination is deleted first, so it is gone even if the export
     * then fails. A temporary file is created and deleted at once, so only its unique path goes to
     * the library as a base name. The output is expected at that path plus extensao and is renamed
     * to destino only if it exists; otherwise mensagemErro is set and false returned. Failing to
     * create the temporary file also returns false.
     */
    private boolean geraArquivo(final String inicial, final String fim, final String destino, final int modoLimitador, final int limitadorQuantidade, final int tipoMemoria, final int parametro1, final String extensao) {
        boolean flag = false;
        if (abreSerial()) {
            File arqAlvo = new File(destino);
            Util.excluirArquivo(arqAlvo);
            File arqOrigem;
            try {
                arqOrigem = File.createTempFile(TesteImpressao.decryptString(""), "");
            } catch (IOException ex) {
                mensagemErro = "";
                return false;
            }
            Util.excluirArquivo(arqOrigem);
            flag = trataRetorno(epson.EPSON_Obter_Dados_MF_MFD(inicial, fim, modoLimitador, limitadorQuantidade, tipoMemoria, parametro1, arqOrigem.getAbsolutePath()));
            if (flag) {
                File arq = new File(new StringBuilder().insert(0, arqOrigem.getAbsolutePath()).append(extensao).toString());
                flag = arq.exists();
                if (flag) {
                    Util.renomearArquivo(arq, arqAlvo);
                } else {
                    mensagemErro = "";
                }
            }
        }
        return flag;
    }

    /**
     * Delegates to the inherited geraAtoCotepeCOOPesquisado.
     */
    @Override
    public boolean geraAtoCotepe1704PorCOO(int cooInicial, int cooFinal, int tipoMemoria, String arquivoDestino) {
        return geraAtoCotepeCOOPesquisado(cooInicial, cooFinal, tipoMemoria, arquivoDestino);
    }

    /**
     * Selects the range by reduction counter (modo 1) with memory type converteTipoMemoria(1),
     * which is 1.
     */
    @Override
    public boolean geraAtoCotepe1704PorCRZ(int crzInicial, int crzFinal, String arquivoDestino) {
        String crzI = Integer.toString(crzInicial);
        String crzF = Integer.toString(crzFinal);
        return geraArquivo(crzI, crzF, arquivoDestino, 1, 0, converteTipoMemoria(1), 0, KitComponente.unscrambleText(""));
    }

    /**
     * Builds the Z-reduction record from several reads whose order matters, because each one
     * overwrites buffer. The journey reply gives the movement date (0..8), date-time (14..28) and
     * first and last COO (28..34, 34..40). The counters give the CRZ at 6..12, which selects the
     * journey totals. The totals are read twice: the first copy supplies the CRO, gross sales, GT
     * and ICMS fields, and the second copy the ISS fields. Returns null unless jornada, counters
     * and both totals reads succeed.
     */
    @Override
    public ReducaoZPdv getDadosReducaoZ() {
        ReducaoZPdv retorno = null;
        if (abreSerial()) {
            final boolean jornadaLida = trataRetorno(epson.EPSON_Obter_Dados_Jornada(buffer));
            if (jornadaLida) {                
                String camposJornada = getString(70);
                getPdvControl().getLog().escreve("", new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(camposJornada).toString());
                LocalDate dataMovimento = DataHoraFactory.string2LocalDate(camposJornada.substring(0, 8), "");
                LocalDateTime dataHora = DataHoraFactory.string2LocalDateTime(camposJornada.substring(14, 28), "");
                int cooInicialDia = Util.string2int(camposJornada.substring(28, 34));
                int cooFinalDia = Util.string2int(camposJornada.substring(34, 40));
                final boolean contadoresLidos = trataRetorno(epson.EPSON_Obter_Contadores(buffer));
                boolean totalJornadaLido = false;
                String camposContadores = "";
                int crz = 0;
                if (contadoresLidos) {
                    camposContadores = getString(84);
                    crz = Util.string2int(camposContadores.substring(6, 12));
                    getPdvControl().getLog().escreve("", new StringBuilder().insert(0, KitComponente.unscrambleText("")).append(crz).toString());
                    totalJornadaLido = trataRetorno(epson.EPSON_Obter_Total_JornadaEX("", Integer.toString(crz), buffer));
                }
                boolean totalJornadaRelido = false;
                String dadosTotais = "";
                String dadosTotaisIss = "";
                if (totalJornadaLido) {
                    dadosTotais = getString(700);
                    getPdvControl().getLog().escreve("", new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(dadosTotais).toString());
                    totalJornadaRelido = trataRetorno(epson.EPSON_Obter_Total_JornadaEX("", Integer.toString(crz), buffer));
                }
                String cro = "";
                BigDecimal grandeTotalInicial = BigDecimal.ZERO;
                BigDecimal grandeTotalFinal = BigDecimal.ZERO;
                BigDecimal vendaBruta = BigDecimal.ZERO;
                BigDecimal operacoesNaoFiscais = BigDecimal.ZERO;
                BigDecimal icmsAcrescimo = BigDecimal.ZERO;
                BigDecimal icmsDesconto = BigDecimal.ZERO;
                BigDecimal icmsCancelamento = BigDecimal.ZERO;
                BigDecimal icmsSub = BigDecimal.ZERO;
                BigDecimal icmsIsento = BigDecimal.ZERO;
                BigDecimal icmsNaoTributado = BigDecimal.ZERO;
                BigDecimal issAcrescimo = BigDecimal.ZERO;
                BigDecimal issDesconto = BigDecimal.ZERO;
                BigDecimal issCancelamento = BigDecimal.ZERO;
                BigDecimal issSub = BigDecimal.ZERO;
                BigDecimal issIsento = BigDecimal.ZERO;
                BigDecimal issNaoTributado = BigDecimal.ZERO;
                if (totalJornadaLido && totalJornadaRelido) {
                    // Must be read before gtAnterior below, which overwrites buffer with the
                    // previous journey's totals.
                    dadosTotaisIss = getString(700);
                    getPdvControl().getLog().escreve("", new StringBuilder().insert(0, KitComponente.unscrambleText("")).append(dadosTotaisIss).toString());
                    // Offsets in the 700-character totals: CRO 10..16 and gross sales 16..30. ICMS
                    // substitution, exempt and non-taxed are at 30..43, 43..56 and 56..69, with
                    // ISS at 69..82, 82..95 and 95..108. Cancellations are at 108..121 and
                    // 121..134, discounts at 147..160 and 160..173, and surcharges at 186..199 and
                    // 199..212. The non-fiscal total is at 251..264 and the final GT at 278..295.
                    cro = dadosTotais.substring(10, 16);
                    grandeTotalInicial = gtAnterior(crz);
                    grandeTotalFinal = Util.string2BigDecimal(dadosTotais.substring(278, 295), 10, 2);
                    vendaBruta = Util.string2BigDecimal(dadosTotais.substring(16, 30), 10, 2);
                    operacoesNaoFiscais = Util.string2BigDecimal(dadosTotais.substring(251, 264), 10, 2);
                    icmsAcrescimo = Util.string2BigDecimal(dadosTotais.substring(186, 199), 10, 2);
                    icmsDesconto = Util.string2BigDecimal(dadosTotais.substring(147, 160), 10, 2);
                    icmsCancelamento = Util.string2BigDecimal(dadosTotais.substring(108, 121), 10, 2);
                    icmsSub = Util.string2BigDecimal(dadosTotais.substring(30, 43), 10, 2);
                    icmsIsento = Util.string2BigDecimal(dadosTotais.substring(43, 56), 10, 2);
                    icmsNaoTributado = Util.string2BigDecimal(dadosTotais.substring(56, 69), 10, 2);
                    issAcrescimo = Util.string2BigDecimal(dadosTotaisIss.substring(199, 212), 10, 2);
                    issDesconto = Util.string2BigDecimal(dadosTotaisIss.substring(160, 173), 10, 2);
                    issCancelamento = Util.string2BigDecimal(dadosTotaisIss.substring(121, 134), 10, 2);
                    issSub = Util.string2BigDecimal(dadosTotaisIss.substring(69, 82), 10, 2);
                    issIsento = Util.string2BigDecimal(dadosTotaisIss.substring(82, 95), 10, 2);
                    issNaoTributado = Util.string2BigDecimal(dadosTotaisIss.substring(95, 108), 10, 2);
                    retorno = new ReducaoZPdv();
                    retorno.setContadorProprietarios(getPdvControl().getEcfProprietario());
                    retorno.setCooInicial(cooInicialDia);
                    retorno.setCooFinal(cooFinalDia);
                    retorno.setCro(Util.string2int(cro));
                    retorno.setCrz(crz);
                    retorno.setDataHora(dataHora);
                    retorno.setDataMovimento(dataMovimento);
                    retorno.setGrandeTotalInicial(grandeTotalInicial);
                    retorno.setGrandeTotalFinal(grandeTotalFinal);
                    retorno.setVendaBruta(vendaBruta);
                    retorno.setValorOperacoesNaoFiscais(operacoesNaoFiscais);
                    retorno.setModelo(getPdvControl().getEcfModelo());
                    retorno.setMarca(getPdvControl().getEcfMarca());
                    retorno.setNumeroEquipamento(getPdvControl().getEcfNumeroEquipamento());
                    retorno.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
                    retorno.setVersaoSB(getPdvControl().getEcfVersaoSB());
                    retorno.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
                    retorno.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());
                    retorno.setIndiceICMSIsentos("");
                    retorno.setIndiceICMSNaoTributados("");
                    retorno.setIndiceICMSSubstituicaoTributaria("");
                    retorno.setIndiceISSIsentos("");
                    retorno.setIndiceISSNaoTributados("");
                    retorno.setIndiceISSSubstituicaoTributaria("");
                    retorno.setValorICMSAcrescimo(icmsAcrescimo);
                    retorno.setValorICMSCancelado(icmsCancelamento);
                    retorno.setValorICMSDesconto(icmsDesconto);
                    retorno.setValorICMSIsento(icmsIsento);
                    retorno.setValorICMSNaoTributado(icmsNaoTributado);
                    retorno.setValorICMSSubTributaria(icmsSub);
                    retorno.setValorISSQNAcrescimo(issAcrescimo);
                    retorno.setValorISSQNCancelado(issCancelamento);
                    retorno.setValorISSQNDesconto(issDesconto);
                    retorno.setValorISSQNIsento(issIsento);
                    retorno.setValorISSQNNaoTributado(issNaoTributado);
                    retorno.setValorISSQNSubTributaria(issSub);
                    // Eighteen rate slots of 17 characters follow the GT, each a 4-character rate
                    // then a 13-character amount; slot 2 has its rate at 329..333 and amount at
                    // 333..346. ICMS slots come from the first copy as accumulator type 0, ISS
                    // slots from the second as type 1. Descriptions come from mapaAliquotas by a
                    // prefixed rate key, and a slot running past the text is logged and skipped.
                    for (int i = 0; i < 18; i++) {
                        int pos = 295 + i * 17;
                        int posV = 299 + i * 17;
                        try {
                            String aliq = dadosTotais.substring(pos, pos + 4);
                            String descr = mapaAliquotas.get(new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(aliq).toString());
                            retorno.addListAcumuladores(0, Util.string2BigDecimal(aliq, 10, 2), Util.string2BigDecimal(dadosTotais.substring(posV, posV + 13), 10, 2), descr);
                        } catch (RuntimeException e) {
                            getPdvControl().getLog().escreveErro("", e);
                        }
                    }
                    for (int i = 0; i < 18; i++) {
                        int pos = 295 + i * 17;
                        int posV = 299 + i * 17;
                        try {
                            String aliq = dadosTotaisIss.substring(pos, pos + 4);
                            String descr = mapaAliquotas.get(new StringBuilder().insert(0, KitComponente.unscrambleText("")).append(aliq).toString());
                            retorno.addListAcumuladores(1, Util.string2BigDecimal(aliq, 10, 2), Util.string2BigDecimal(dadosTotaisIss.substring(posV, posV + 13), 10, 2), descr);
                        } catch (RuntimeException e) {
                            getPdvControl().getLog().escreveErro("", e);
                        }
                    }
                }
            }
        }
        return retorno;
    }

    /**
     * Returns the GT stored in the previous journey's totals, at the same 278..295 slice; crz 45,
     * for example, reads journey 44. Returns zero when crz is 1 or less or the read fails.
     */
    private BigDecimal gtAnterior(int crz) {
        BigDecimal gt = BigDecimal.ZERO;
        if (crz > 1 && trataRetorno(epson.EPSON_Obter_Total_JornadaEX("", Integer.toString(crz - 1), buffer))) {
            gt = Util.string2BigDecimal(getString(700).substring(278, 295), 10, 2);
        }
        return gt;
    }

    /**
     * The amount always comes from pagamento, replacing the valor argument. fechaCupom true sends
     * EPSON_NaoFiscal_Sangria and false sends EPSON_NaoFiscal_Fundo_Troco.
     */
    @Override
    public boolean imprimeSangriaSuprimento(String operadorCaixa, boolean fechaCupom, String valor, String favorecidoDocumento, DetalhePagamento pagamento) {
        boolean resultado = false;
        if (abreSerial()) {
            valor = decimalFormat[2].format(pagamento.getValorLancado()).replace(TesteImpressao.decryptString(""), "");
            if (fechaCupom) {
                return trataRetorno(epson.EPSON_NaoFiscal_Sangria(valor, 2));
            } else {
                resultado = trataRetorno(epson.EPSON_NaoFiscal_Fundo_Troco(valor, 2));
            }
        }
        return resultado;
    }

    /**
     * Maps the last-document type code: 1 gives 1, 24 gives 2, 27 gives 3 and 29 gives 4. Any
     * other code, or a failed query, gives 0.
     */
    @Override
    public int getTipoDocumentoFechado() {
        int retorno = 0;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Informacao_Ultimo_Documento(buffer))) {
            switch (Util.string2int(getString(2))) {
                case 1:
                    retorno = 1;
                    break;
                case 24:
                    retorno = 2;
                    break;
                case 27:
                    retorno = 3;
                    break;
                case 29:
                    retorno = 4;
                    break;
                default:
                    retorno = 0;
            }
        }
        return retorno;
    }

    /**
     * FBIII models always allow one discount across several items; others return the flag last set
     * by vendeItem (false) or cancelaItem (null), starting from false.
     */
    @Override
    public Boolean permiteDescontoVariosItens() {
        if (FBIII) {
            return true;
        } else {
            return permiteDescontoVariosItens;
        }
    }

    public void setPermiteDescontoVariosItens(Boolean permiteDescontoVariosItens) {
        this.permiteDescontoVariosItens = permiteDescontoVariosItens;
    }

    /**
     * The status array starts as true but is only trusted after a successful query, so a failed
     * query returns false.
     */
    @Override
    public boolean isHorarioVerao() {
        boolean horarioVerao = false;
        if (abreSerial()) {
            boolean[] status = new boolean[]{true};
            if (trataRetorno(epson.EPSON_Obter_Estado_Horario_Verao(status))) {
                horarioVerao = status[0];
            } else {
                horarioVerao = false;
            }
        }
        return horarioVerao;
    }

    /**
     * The command takes no argument, so the same request is sent whatever horario is.
     */
    @Override
    public boolean setHorarioVerao(boolean horario) {
        boolean resultado = false;
        if (abreSerial()) {
            resultado = trataRetorno(epson.EPSON_Config_Horario_Verao());
        }
        return resultado;
    }

    /**
     * Takes the first 18 characters of the user data reply and keeps only digits;
     * getIEProprietario takes 18..33 of the same reply.
     */
    @Override
    public String getCNPJPropriatario() {
        String retorno = null;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Dados_Usuario(buffer))) {
            retorno = Util.apenasNumeros(getString(18).substring(0, 18).trim());
        }
        return retorno;
    }

    @Override
    public String getNomeProprietario() {
        String retorno = null;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Cliche_Usuario(buffer))) {
            retorno = getString(40).substring(0, 40).trim();
        }
        return retorno;
    }

    @Override
    public int getNumeroProprietario() {
        return 1;
    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        return ConvenioIcmsEcf.MFD_85_01;
    }

    /**
     * Combines the counters with the totals of the CRZ found there: current CRO at 12..18 and CRZ
     * at 6..12. The totals supply the CRO at 10..16, and a separate 15-character reply gives the
     * gross sales. The counter text is sliced twice before the next command because that command
     * overwrites buffer. Returns null unless all three reads succeed.
     */
    @Override
    public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
        DadosUltimaReducaoZ retorno = null;
        if (abreSerial()) {
            final boolean contadoresLidos = trataRetorno(epson.EPSON_Obter_Contadores(buffer));
            if (contadoresLidos) {                
                int croAtual = Util.string2int(getString(84).substring(12, 18));
                int crz = Util.string2int(getString(84).substring(6, 12));
                final boolean totalJornadaLido = trataRetorno(epson.EPSON_Obter_Total_JornadaEX("", Integer.toString(crz), buffer));
                String dadosTotais = "";

                if (totalJornadaLido) {                    
                    dadosTotais = getString(700);
                    getPdvControl().getLog().escreve("", new StringBuilder().insert(0, KitComponente.unscrambleText("")).append(dadosTotais).toString());                    
                    int cro = Util.string2int(dadosTotais.substring(10, 16));
                    // A zeroed 16-byte array is passed as the first output, and the gross sales
                    // are read from buffer, the second output.
                    byte[] buf = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    final boolean vendaBrutaLida = trataRetorno(epson.EPSON_Obter_Venda_Bruta(buf, this.buffer));
                    if (vendaBrutaLida) {
                        BigDecimal vendaBruta = Util.string2BigDecimal(getString(15), 10, 2);
                        retorno = new DadosUltimaReducaoZ();
                        retorno.setCro(cro);
                        retorno.setCroAtual(croAtual);
                        retorno.setCrz(crz);
                        retorno.setVendaBruta(vendaBruta);
                    }
                }
            }
        }
        return retorno;
    }

    /**
     * Classifies the state from characters 64, 65 and 66 of the journey reply, tested in order. 64
     * and 66 both '0' give 6; 64 and 65 both '1' give 5; 64 '0' with 66 '1' gives 4; anything else
     * gives 1. For example, "0x1" at 64..66 gives 4. A failed read gives 0.
     */
    @Override
    public int getStatusImpressoraFiscal() {
        int retorno = 0;
        if (abreSerial()) {
            boolean jornadaLida = trataRetorno(epson.EPSON_Obter_Dados_Jornada(buffer));
            if (jornadaLida) {
                String estado = getString(67);
                if (estado.charAt(64) == '0' && estado.charAt(66) == '0') {
                    retorno = 6;
                } else if (estado.charAt(64) == '1' && estado.charAt(65) == '1') {
                    retorno = 5;
                } else if (estado.charAt(64) == '0' && estado.charAt(66) == '1') {
                    retorno = 4;
                } else {
                    retorno = 1;
                }
            }
        }
        return retorno;
    }

    /**
     * Character 12 of the state reply is read as a hexadecimal digit, and its lowest bit decides
     * the result: 'B' (11) gives true and '4' gives false. The return code is tested directly, so
     * trataRetorno does not set mensagemErro here.
     */
    @Override
    public boolean intervencaoTecnica() {
        boolean retorno = false;
        if (abreSerial()) {
            if (epson.EPSON_Obter_Estado_Impressora(buffer) == 0) {
                int estado = Util.string2int(getString(20).substring(12, 13), 16);
                retorno = ((estado & 1) == 1);
            } else {
                retorno = false;
            }
        } else {
            retorno = false;
        }
        return retorno;
    }

    @Override
    public boolean isUmaDataAtoCotepe1704() {
        return false;
    }

    @Override
    public String getLetraMFAdicional() {
        return "";
    }

    /**
     * Date and time come from two output arrays: the 8-character date from buffer and the
     * 6-character time from versao. They are joined into a 14-character stamp parsed with a
     * configured mask.
     */
    @Override
    public LocalDateTime getDataHoraInstalacaoSB() {
        LocalDateTime retorno = null;
        if (abreSerial()) {
            byte[] versao = new byte[7];
            if (trataRetorno(epson.EPSON_Obter_Versao_SWBasicoEX(new byte[9], buffer, versao))) {
                String data = getString(8);
                String hora = getString(versao, 6);
                retorno = DataHoraFactory.string2LocalDateTime(new StringBuilder().insert(0, data).append(hora).toString(), "");
            }
        }
        return retorno;
    }

    @Override
    public String getVersaoSB() {
        String retorno = "";
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Dados_Impressora(buffer))) {
            retorno = getString(108).substring(100, 108).trim();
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

    /**
     * Sends the item's surcharge (flag false) with two decimals, naming the item by ECF number on
     * FBIII models. Totals are refreshed after any attempt that reached the port.
     */
    @Override
    public boolean acrescimoItem(DetalheItem detalheItem) {
        boolean resultado = false;
        Item item = detalheItem.getItem();
        String valor = decimalFormat[2].format(item.getAcrescimoItem()).replace(TesteImpressao.decryptString(""), "");
        if (abreSerial()) {
            final boolean ad = FBIII;
            if (ad) {
                resultado = trataRetorno(epson.EPSON_Fiscal_Desconto_Acrescimo_ItemEX(Integer.toString(item.getItemEcf()), valor, 2, false, false));
            } else {
                resultado = trataRetorno(epson.EPSON_Fiscal_Desconto_Acrescimo_Item(valor, 2, false, false));
            }
            atualizaTotalizadoresCupomFiscal();
        } else {
            resultado = false;
        }
        return resultado;
    }

    @Override
    public boolean cancelaAcrescimoItem(DetalheItem detalheItem) {
        boolean resultado = false;
        if (abreSerial()) {
            final boolean ad = FBIII;
            if (ad) {
                resultado = trataRetorno(epson.EPSON_Fiscal_Cancelar_Desconto_Acrescimo_ItemEX(Integer.toString(detalheItem.getItem().getItemEcf()), false));
            } else {
                resultado = trataRetorno(epson.EPSON_Fiscal_Cancelar_Desconto_Acrescimo_Item(false));
            }
            atualizaTotalizadoresCupomFiscal();
        }
        return resultado;
    }

    /**
     * The configuration commands from here call the library without abreSerial, so the port must
     * already be open, normally by inicializa.
     */
    @Override
    public boolean defineRelatorioGerencial(int indice, String nomeRelatorio) {
        return trataRetorno(epson.EPSON_Config_Relatorio_Gerencial(nomeRelatorio));
    }

    /**
     * The rate is formatted by Util.formataNumero with 0 and has its commas removed; arredondar is
     * inverted before it is passed.
     */
    @Override
    public boolean defineAliquota(BigDecimal aliquota, boolean arredondar) {
        return trataRetorno(epson.EPSON_Config_Aliquota(Util.removeChar(Util.formataNumero(aliquota, 0), ','), !arredondar));
    }

    @Override
    public boolean defineMeioPagamento(int indice, String nomeMeioPagamento, boolean disponivel) {
        return trataRetorno(epson.EPSON_Config_Forma_Pagamento(disponivel, Integer.toString(indice), nomeMeioPagamento));
    }

    /**
     * tipo is a one-element array the library may write into; its content is not read back.
     */
    @Override
    public boolean defineTotalizadorNaoFiscal(int indice, String nomeTotalizadorNaoFiscal) {
        int[] tipo = new int[]{0};
        return trataRetorno(epson.EPSON_Config_Totalizador_NaoFiscal(nomeTotalizadorNaoFiscal, tipo));
    }

    @Override
    public boolean isProgramacaoHabilitada() {
        return true;
    }

    @Override
    public byte programacaoRequerNumeros() {
        return 1;
    }

    @Override
    public boolean refazGrandeTotal() {
        return true;
    }

    @Override
    public int getNumeroColunas() {
        return 56;
    }


    /**
     * Classifies paper from the 20-character state reply, checked in order. Character 11 '1' gives
     * 1 and '2' gives 2; otherwise character 8 '3' gives 3, else 0. A failed state query gives 4.
     * The port is not opened here, and each getString re-reads the same buffer.
     */
    @Override
    public int getStatusPapel() {
        if (epson.EPSON_Obter_Estado_Impressora(buffer) == 0) {
            if (getString(20).charAt(11) == '1') {
                return 1;
            } else if (getString(20).charAt(11) == '2') {
                return 2;
            } else if (getString(20).charAt(8) == '3') {
                return 3;
            }
            return 0;
        }
        return 4;
    }

    @Override
    public boolean isTemFuncaoAcrescimoItem() {
        return true;
    }

    /**
     * Generates one file per day from dataInicial to dataFinal inclusive, named by
     * getNomeArquivoNotaFiscalPaulista for the serial and day and exported with memory type 3. A
     * file is deleted if its first line is missing or lacks a configured prefix. It is also
     * deleted if a first line of 122 or more characters holds a configured value at 115..121. An
     * empty file is kept. The method returns true for every range, so the outcome shows only in
     * which files remain.
     */
    @Override
    public boolean geraNotaFiscalPaulista(LocalDate dataInicial, LocalDate dataFinal, String caminhoArquivos) {
        boolean resultado = true;
        LocalDate dia = dataInicial;
        while (dia.compareTo(dataFinal) <= 0) {
            String data = Util.formataDataHora(dia, "");
            // getNumeroSerie queries the printer again for each day of the range.
            String arquivoCompleto = new StringBuilder().insert(0, caminhoArquivos).append(getNomeArquivoNotaFiscalPaulista(getNumeroSerie(), dia)).toString();
            geraArquivo(data, data, arquivoCompleto, 0, 0, 3, 0, KitComponente.unscrambleText(""));
            boolean arquivoValido = true;
            File arq = new File(arquivoCompleto);
            if (arq.exists()) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(arq));
                    if (br.ready()) {
                        String linha = br.readLine();
                        if (linha == null || !linha.startsWith(TesteImpressao.decryptString(""))) {
                            arquivoValido = false;
                        } else if (linha.length() >= 122) {
                            arquivoValido = !linha.substring(115, 121).equals(KitComponente.unscrambleText(""));
                        }
                    }
                } catch (IOException ex) {
                    getPdvControl().getLog().escreveErro("", ex);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException ex) {
                            getPdvControl().getLog().escreveErro("", ex);
                        }
                    }
                }
            }
            if (!arquivoValido) {
                Util.excluirArquivo(arq);
            }
            dia = dia.plusDays(1);
        }

        return resultado;
    }

    @Override
    public boolean imprimirCodigoBarras(String codigo) {
        // Prints a barcode with fixed numeric parameters, the code preceded by a configured
        // prefix; the port is assumed open.
        return trataRetorno(epson.EPSON_NaoFiscal_Imprimir_Codigo_Barras(73, 100, 2, 0, 0, TesteImpressao.decryptString("") + codigo));
    }

    /**
     * Reads four digits at offset 17 of record n in the same 21-character records that
     * leRelatorioGerencial parses; code "3", for example, reads 59..63.
     */
    @Override
    public int getCER(String codigoCER) {
        int retorno = 0;
        if (trataRetorno(epson.EPSON_Obter_Tabela_Relatorios_Gerenciais(buffer))) {
            String dados = getString(500);
            int pos = (Util.string2int(codigoCER) - 1) * 21 + 17;
            retorno = Util.string2int(dados.substring(pos, pos + 4));
        }
        return retorno;
    }

    @Override
    public String getCodigoNacionalEcf() {
        String retorno = null;
        // A 7-byte array is passed as the first output and the code is read from buffer, the
        // second; the port is assumed open.
        if (trataRetorno(epson.EPSON_Obter_Codigo_Nacional_ECF(new byte[7], buffer))) {
            retorno = getString(6);
        }
        return retorno;
    }

    @Override
    public boolean isDescontoISSHabilitado() {
        boolean retorno = false;
        if (trataRetorno(epson.EPSON_Obter_Desconto_Iss(buffer))) {
            // Compares the one-character reply with a fixed value.
            retorno = getString(1).equals("");
        }
        return retorno;
    }

    @Override
    public String getVersaoDLL() {
        String retorno = null;
        if (trataRetorno(epson.EPSON_Obter_Versao_DLL(buffer))) {
            retorno = getString(9);
        }
        return retorno;
    }

    /**
     * Parses aliquotasCupom in 23-character records until fewer than 23 characters remain. Records
     * passing the prefix test are keyed by their first character plus characters 2..6. Others use
     * their trimmed two-character code, padded by Util.zeroEsquerda. The amount is characters
     * 6..23; a positive amount is divided by Util.CEM to scale 2 with mode 6 (half-even), and
     * other amounts are stored as read. The port is not opened here; a failed command logs
     * mensagemErro and returns null.
     */
    @Override
    public Map<String, BigDecimal> getTotalizadoresCupomFiscal(final Map<String, TotalizadorOperacao> mapa) {
        Map<String, BigDecimal> retorno = null;
        String codAliquota = "";
        BigDecimal valor = BigDecimal.ZERO;
        if (trataRetorno(epson.EPSON_Obter_Tabela_Aliquotas_Cupom(aliquotasCupom, totalIcmsCupom, totalIssCupom))) {
            retorno = new HashMap<>();            
            final int len = 19 + 4;
            String dados = getString(aliquotasCupom, 553);
            int pos = 0;
            while (pos + len <= dados.length()) {
                String substring = dados.substring(pos, pos + len);
                String val = null;
                if (substring.startsWith("") || substring.startsWith("")) {
                    codAliquota = new StringBuilder().insert(0, substring.substring(0, 1)).append(substring.substring(2, 6)).toString();
                    val = substring.substring(6, 23);
                } else {
                    String substring1 = substring.substring(0, 2).trim();
                    codAliquota = new StringBuilder().insert(0, substring1).append(Util.zeroEsquerda("", 5 - substring1.length())).toString();
                    val = substring.substring(6, 23);
                }
                valor = Util.string2BigDecimal(val);

                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    valor = valor.divide(Util.CEM, 2, 6);
                }
                pos += len;
                retorno.put(codAliquota, valor);
            }
        } else {
            getPdvControl().getLog().escreve("", new StringBuilder().insert(0, KitComponente.unscrambleText("")).append(mensagemErro).toString());
        }
        return retorno;
    }

    /**
     * Reads the total (0..9) and used (10..18) from the 18-character MFD state and returns the
     * free share as a percentage truncated to two places. For example, total 100000 and used 25000
     * give 0.7500, moved to 75.00. A total of zero makes divide throw ArithmeticException, and a
     * failed read returns zero.
     */
    @Override
    public BigDecimal getPercentualMemoriaLivre() {
        BigDecimal livre = BigDecimal.ZERO;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Estado_MFD(buffer))) {
            String dados = getString(18);
            BigDecimal total = Util.string2BigDecimal(dados.substring(0, 9));
            BigDecimal usado = Util.string2BigDecimal(dados.substring(10, 18));
            livre = total.subtract(usado).divide(total, 4, RoundingMode.DOWN).movePointRight(2).setScale(2, RoundingMode.DOWN);
        }
        return livre;
    }

    /**
     * The remaining reduction count is characters 46..52 of the journey reply.
     */
    @Override
    public int getReducoesZRestantes() {
        int retorno = 0;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Dados_Jornada(buffer))) {
            retorno = Util.string2int(getString(70).substring(46, 52));
        }
        return retorno;
    }

    /**
     * The library is given the bare name of a configured file, and the result is renamed from that
     * name, relative to the working directory, to arqDestino. The dates are not sent and the port
     * is assumed open. downloadMFD does the same for the MFD dump.
     */
    @Override
    public boolean downloadMF(LocalDate dataInicial, LocalDate dataFinal, String arqDestino) {
        boolean resultado = true;
        File arq = new File(TesteImpressao.decryptString(""));
        if (trataRetorno(epson.EPSON_Obter_Arquivo_Binario_MF(arq.getName()))) {
            Util.renomearArquivo(arq, new File(arqDestino));
        } else {
            resultado = false;
        }
        return resultado;
    }

    @Override
    public boolean downloadMFD(LocalDate dataInicial, LocalDate dataFinal, String arqDestino) {
        boolean resultado = true;
        File arq = new File(KitComponente.unscrambleText(""));
        if (trataRetorno(epson.EPSON_Obter_Arquivo_Binario_MFD(arq.getName()))) {
            Util.renomearArquivo(arq, new File(arqDestino));
        } else {
            resultado = false;
        }
        return resultado;
    }

    /**
     * Returns the stored reduction counter plus one, so "000045" gives 46; getDadosReducaoZ and
     * getDadosUltimaReducaoZ use the stored value without the increment.
     */
    @Override
    public int getCRZ() {
        int retorno = 0;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Contadores(buffer))) {
            retorno = Util.string2int(getString(84).substring(6, 12)) + 1;
        }
        return retorno;
    }

    @Override
    public String getIEProprietario() {
        String retorno = null;
        if (abreSerial() && trataRetorno(epson.EPSON_Obter_Dados_Usuario(buffer))) {
            retorno = getString(33).substring(18, 33).trim();
        }
        return retorno;
    }

    @Override
    public boolean identificaApenasNomeOuEnderecoConsumidor() {
        return true;
    }

    @Override
    public boolean capturaTotalizadores() {
        return true;
    }

    /**
     * True when character 14 of the state reply is '0'; the port is assumed open, and a failed
     * query gives false.
     */
    @Override
    public boolean isAbrirDia() {
        boolean retorno = false;
        if (epson.EPSON_Obter_Estado_Impressora(buffer) == 0) {
            retorno = (getString(20).charAt(14) == '0');
        }
        return retorno;
    }

    /**
     * Builds the accepted model set anew on each call from five configured names; inicializa
     * checks the model, after its substitutions, against it.
     */
    private Set<String> getModelosConvenio8501() {
        Set<String> set = new HashSet<>();
        set.add(TesteImpressao.decryptString(""));
        set.add(KitComponente.unscrambleText(""));
        set.add(TesteImpressao.decryptString(""));
        set.add(KitComponente.unscrambleText(""));
        set.add(TesteImpressao.decryptString(""));
        return set;
    }

    @Override
    public boolean geraAtoCotepe1704PorCoo() {
        return false;
    }
}
