/*
 * Adapts a fiscal printer reached through the FISCAL native binding to the ImpressoraFiscal base
 * class, turning each abstract operation into one or more native calls. Most native calls return
 * an int code that goes through trataRetorno, which treats 1 as success and otherwise fills
 * mensagemErro from an INI lookup and logs it. Many queries share the buffer field: the native
 * call writes into it and getBufferString then reads a fixed-width prefix, so inicializa must run
 * before those queries and each read must finish before the next native call overwrites the
 * buffer. Fiscal coupons follow the printer's order of open, sell items, subtotalize, pay and
 * close, while a non-fiscal receipt keeps its single item in fields that are used at subtotal.
 * Several capabilities are answered with fixed values and send no printer command.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Componentes.FormUtility;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Periferico.Teclado.TecladoFactory;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.INIFile;
import Sistema.Util.PdvConf.AutorizacaoEcf;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import tellevia.jni.FISCAL;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileFilter;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

@Deprecated
@SuppressFBWarnings({
    "DM_DEFAULT_ENCODING"
})
public class ImpressoraFiscalTellevia extends ImpressoraFiscal {

    public static final String MASCARA_DATA = "";
    public static final String MASCARA_DATA_HORA = "";

    // Shared output area for native queries, allocated by inicializa and null until then. Every
    // getBufferString call reads from it, so its content belongs to whichever native call wrote
    // last.
    private byte[] buffer;
    // Length of buffer, set to 2048 in inicializa. The largest fixed-width read in this class is
    // 1164 characters, in getDadosReducaoZ, so every read fits.
    private int tamBuffer;
    // Value of the single non-fiscal item, stored by registraItemNaoFiscal and formatted by
    // subtotalizaCupomNaoFiscal. It stays null until an item is registered.
    private BigDecimal CNFvalorItem;
    // Totalizer index of the non-fiscal item, stored together with CNFvalorItem and sent unchanged
    // to AbreRecebimentoNaoFiscal.
    private String CNFindiceTotalizador;

    // Turns a native return code into a boolean and sets mensagemErro as a side effect. Code 1
    // clears the message and returns true. Codes 0 and -27 take the printer's 4-byte extended
    // error as the lookup key. Any other code uses its own decimal text as the key, in a different
    // INI source, so -5 looks up "-5". Every failure is logged and returns false, so callers only
    // branch on the result and read mensagemErro for the reason.
    private boolean trataRetorno(int retorno) {
        INIFile inifile;
        String erroCode;

        if (retorno == 1) {
            mensagemErro = "";
            return true;
        }

        if (retorno == 0 || retorno == -27) {
            // The three status outputs of this call are thrown away. Only the call itself is made,
            // and it comes before the extended error is fetched.
            FISCAL.Tellevia_FI_RetornoImpressora(new int[1], new int[1], new int[1]);
            byte[] erroExtendido = new byte[4];
            FISCAL.Tellevia_FI_RetornaErroExtendido(erroExtendido);
            // new String uses the platform default charset. trim removes trailing NUL bytes and
            // spaces because both are at or below U+0020, which leaves a clean key for the INI
            // lookup.
            erroCode = new String(erroExtendido).trim();
            inifile = new INIFile(AutorizacaoEcf.decodeText(""));
            mensagemErro = erroCode + FormUtility.decryptText("")
                    + inifile.getStringProperty(AutorizacaoEcf.decodeText(""), erroCode);

        } else {
            erroCode = Integer.toString(retorno);
            inifile = new INIFile(FormUtility.decryptText(""));
            mensagemErro = erroCode + AutorizacaoEcf.decodeText("")
                    + inifile.getStringProperty(FormUtility.decryptText(""), erroCode);
        }

        // The failure message is logged on both error paths before false is returned.
        getPdvControl().getLog().escreve("", mensagemErro);
        return false;
    }
    // Reverse of the rate table read in inicializa: it maps the two-character printer index of
    // each rate to its five-character key. It is insertion-ordered, so entries follow the
    // printer's slot order.
    private Map<String, String> mapIndiceAliquotas = new LinkedHashMap<String, String>();

    // Sets up the buffer and the native library's registry options, then reads printer tables only
    // when alteraENCONDING is true. If that flag is false it returns true without reading
    // anything. It returns false only when the rate read fails. When lerTotalizadores is set,
    // failures in the report, totalizer or payment reads skip the later reads but still end in
    // true, or in the validation result when validaConfiguracao is also set.
    @Override
    public boolean inicializa(String portaIF, boolean alteraENCONDING, boolean lerTotalizadores, boolean validaConfiguracao, boolean fechaComandaAoFinalizarPedido) {

        getPdvControl().getLog().escreve("", AutorizacaoEcf.decodeText(""));

        // The buffer is created here, so every buffer-based getter depends on inicializa having
        // run first.
        tamBuffer = 2048;
        buffer = new byte[tamBuffer];


        // Registry options are set before any printer command, so later native calls run with
        // them.
        FISCAL.Tellevia_Registry_Separador(FormUtility.decryptText(""));
        FISCAL.Tellevia_Registry_Path(AutorizacaoEcf.decodeText(""));
        FISCAL.Tellevia_Registry_StatusFuncao("");
        FISCAL.Tellevia_Registry_AbrirDiaFiscal("");
        FISCAL.Tellevia_Registry_ZAutomatica("");
        FISCAL.Tellevia_Registry_IgnorarPoucoPapel("");

        // These two registry values come from the PDV configuration, so changing that
        // configuration changes the printer library's behaviour at the next inicializa.
        FISCAL.Tellevia_Registry_AlteraRegistry(FormUtility.decryptText(""),
                getPdvControl().getConfiguracao().getString(AutorizacaoEcf.decodeText(""), ""));
        FISCAL.Tellevia_Registry_AlteraRegistry(FormUtility.decryptText(""),
                getPdvControl().getConfiguracao().getString(AutorizacaoEcf.decodeText(""), ""));
        FISCAL.Tellevia_Registry_AplMensagem1(FormUtility.decryptText(""));

        FISCAL.Tellevia_Registry_AplMensagem2(AutorizacaoEcf.decodeText(""));
        FISCAL.Tellevia_Registry_AlterarRegistry(FormUtility.decryptText(""), AutorizacaoEcf.decodeText(""), FormUtility.decryptText(""));

        if (alteraENCONDING) {
            // The rates come back as back-to-back 6-character entries in the first 300 buffer
            // characters, trimmed before parsing.
            if (trataRetorno(FISCAL.Tellevia_FI_LerAliquotasComIndice(buffer))) {

                String aliquotas = getBufferString(300).trim();
                int posAliquota = 0;


                // The loop steps 6 characters at a time. The trimmed text must have a length that
                // is a multiple of 6, or the last substring throws
                // StringIndexOutOfBoundsException.
                for (int pos = 0; pos < aliquotas.length(); pos = posAliquota) {

                    String indiceAliquota2 = aliquotas.substring(posAliquota, posAliquota + 6);
                    String aliquota = indiceAliquota2;
                    // The key drops the second character of the entry. For example, entry "031800"
                    // gives key "01800" and two-character index "03".
                    indiceAliquota2 = indiceAliquota2.substring(0, 1) + indiceAliquota2.substring(2, 6);
                    String indiceAliquota0 = aliquota.substring(0, 2);
                    // The next put on mapaAliquotas uses the same key, so at the end of the loop
                    // the key maps to the running count instead of the index. In the example,
                    // "01800" maps to "1" if it is the first rate read.
                    this.mapaAliquotas.put(indiceAliquota2, indiceAliquota0);
                    mapIndiceAliquotas.put(indiceAliquota0, indiceAliquota2);
                    numeroAliquotasLidas++;
                    this.mapaAliquotas.put("" + indiceAliquota2, Integer.toString(numeroAliquotasLidas));
                    posAliquota = posAliquota + 6;

                }

                // Fixed keys are added after the printer's rates, so lookups for them in
                // mapaAliquotas find an entry whatever the printer reported.
                this.mapaAliquotas.put(AutorizacaoEcf.decodeText(""), FormUtility.decryptText(""));
                this.mapaAliquotas.put(AutorizacaoEcf.decodeText(""), FormUtility.decryptText(""));
                this.mapaAliquotas.put(AutorizacaoEcf.decodeText(""), FormUtility.decryptText(""));
                this.mapaAliquotas.put(AutorizacaoEcf.decodeText(""), FormUtility.decryptText(""));
                this.mapaAliquotas.put(AutorizacaoEcf.decodeText(""), FormUtility.decryptText(""));
                this.mapaAliquotas.put(AutorizacaoEcf.decodeText(""), FormUtility.decryptText(""));
                this.mapaAliquotas.put(AutorizacaoEcf.decodeText(""), "");
                this.mapaAliquotas.put(FormUtility.decryptText(""), "");
                this.mapaAliquotas.put(AutorizacaoEcf.decodeText(""), "");
                this.mapaAliquotas.put(FormUtility.decryptText(""), "");
                this.mapaAliquotas.put(AutorizacaoEcf.decodeText(""), "");
                this.mapaAliquotas.put(FormUtility.decryptText(""), "");


                // The three reads below run in sequence through the same buffer. Each result is
                // copied into a String before the next native call overwrites the buffer.
                if (lerTotalizadores) {
                    if (trataRetorno(FISCAL.Tellevia_FIMFD_VerificaRelatoriosGerenciais(buffer))) {

                        String relatoriosGerenciais = getBufferString(321);

                        if (trataRetorno(FISCAL.Tellevia_FI_VerificaTotalizadoresNaoFiscaisEx(buffer))) {

                            String totalizadoresNaoFiscais = getBufferString(300);

                            if (trataRetorno(FISCAL.Tellevia_FI_VerificaDescricaoFormasPagamento(buffer))) {

                                String finalizadores = getBufferString(275);

                                getPdvControl().getLog().escreve("", AutorizacaoEcf.decodeText("") + finalizadores);

                                // Each report gets key i+1 by its slot position. Blank slots are
                                // skipped but still use up a number, so ["A", " ", "B"] gives 1:A
                                // and 3:B.
                                if (!relatoriosGerenciais.isEmpty()) {
                                    String[] split = relatoriosGerenciais.split(FormUtility.decryptText(""));
                                    for (int i = 0; i < split.length; i++) {
                                        String descricao = split[i].trim();
                                        if (!descricao.isEmpty()) {
                                            this.getMapaRelatoriosGerenciais().put(i + 1, descricao);
                                        }
                                    }
                                }

                                if (!totalizadoresNaoFiscais.isEmpty()) {
                                    String[] split = totalizadoresNaoFiscais.split(AutorizacaoEcf.decodeText(""));
                                    for (int i = 0; i < split.length; i++) {
                                        String descricao = split[i].trim();
                                        if (!descricao.isEmpty()) {
                                            // Non-fiscal totalizers are numbered from 3, so the
                                            // first slot becomes key 3 and the second becomes 4.
                                            // Blank slots are skipped without renumbering.
                                            this.getMapaTotalizadoresNaoFiscais().put(i + 3, descricao);
                                        }
                                    }
                                }

                                if (!finalizadores.isEmpty()) {
                                    String[] split = finalizadores.split(FormUtility.decryptText(""));
                                    for (int i = 0; i < split.length; i++) {
                                        // Each payment description is cut with Util.stringLeft to
                                        // 16 characters before trimming. As above, blank slots
                                        // keep their number and give keys starting at 1.
                                        String descricao = Util.stringLeft(split[i], 16).trim();
                                        if (!descricao.isEmpty()) {
                                            this.getMapaFinalizadores().put(i + 1, descricao);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Validation is reached only when lerTotalizadores is true, and it runs even
                    // if one of the three reads above failed.
                    if (validaConfiguracao) {
                        return this.validaConfiguracaoImpressoraFiscal(false, true, true);
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void finaliza() {
        // Closes the serial port without checking the native result.
        FISCAL.Tellevia_FI_FechaPortaSerial();
    }

    @Override
    public boolean imprimeLeituraX() {
        return trataRetorno(FISCAL.Tellevia_FI_LeituraX());
    }

    @Override
    public boolean imprimeReducaoZ() {
        return trataRetorno(FISCAL.Tellevia_FI_ReducaoZ("", ""));
    }

    // The opening flag is raised before the native call and lowered afterwards whatever the
    // outcome. Totalizers are reset before the call, so a failed open still leaves them reset.
    @Override
    public boolean abreCupomFiscal() {
        marcaAberturaCupomFiscal(true);
        this.inicializaTotalizadoresCupomFiscal();
        boolean abreCupom = trataRetorno(FISCAL.Tellevia_FI_AbreCupom(""));
        marcaAberturaCupomFiscal(false);
        return abreCupom;
    }

    @Override
    public boolean abreCupomNaoFiscal() {
        // No printer command is sent here. The non-fiscal receipt is actually opened in
        // subtotalizaCupomNaoFiscal through AbreRecebimentoNaoFiscal.
        return true;
    }

    @Override
    public boolean registraItemNaoFiscal(String descricao, BigDecimal valorItem, String indiceTotalizador) {
        // Only the value and the totalizer index are kept; descricao is not used. A second call
        // replaces the first, which matches permiteVariosItensNaoFiscais returning false.
        CNFvalorItem = valorItem;
        CNFindiceTotalizador = indiceTotalizador;
        return true;
    }

    @Override
    public boolean vendeItem(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
        ProdutoPdv produto = detalheItem.getProduto();

        BigDecimal PrecoUnitario;

        String indiceTotalizadorAliquota = getCodigoTotalizadorImposto(produto);

        if (indiceTotalizadorAliquota != null) {
            String descricaoItem = detalheItem.getDescricao();
            BigDecimal Quantidade = item.getQuantidade();

            int lenDec_nQ = produto.getCasasDecimaisUnidade();
            int lenDec_nV = produto.getCasasDecimaisPreco();

            String aliquotaFinal = indiceTotalizadorAliquota;
            // The rate type sent to the printer depends on whether the quantity has decimals: zero
            // decimal places selects one code and any other count selects the other.
            String tipoaliquota = lenDec_nQ == 0 ? AutorizacaoEcf.decodeText("") : FormUtility.decryptText("");

            PrecoUnitario = produto.getPreco();

            BigDecimal desconto = item.getDescontoItemMaisPromocao();
            BigDecimal acrescimo = item.getAcrescimoItem();

            // The number of decimal places picks the formatter. A product with 3 quantity decimals
            // uses decimalFormat[3], so it must be a valid index into that inherited array.
            String Quant = decimalFormat[lenDec_nQ].format(Quantidade);
            String ValorUnitario = decimalFormat[lenDec_nV].format(PrecoUnitario);
            // A surcharge replaces the discount text when it is positive, so with a discount of
            // 1.50 and a surcharge of 2.00 only the prefixed text of 2.00 is sent.
            String acrescimoDescontoxx = decimalFormat[2].format(desconto);
            if (acrescimo.compareTo(BigDecimal.ZERO) > 0) {
                acrescimoDescontoxx = AutorizacaoEcf.decodeText("") + decimalFormat[2].format(acrescimo);
            }

            String codigoItem = produto.getCodigoVendavel(getPdvControl());

            if (trataRetorno(FISCAL.Tellevia_FI_UsaUnidadeMedida(produto.getUnidade3Chars()))) {
                // The description is stripped of accents by Util.removerAcentosPdv before it goes
                // to the printer.
                String indicadorRelevanciaItem = Util.removerAcentosPdv(descricaoItem);
                if (trataRetorno(FISCAL.Tellevia_FI_VendeItem(
                        codigoItem,
                        indicadorRelevanciaItem,
                        aliquotaFinal,
                        tipoaliquota,
                        Quant,
                        (short) lenDec_nV,
                        ValorUnitario,
                        FormUtility.decryptText(""),
                        acrescimoDescontoxx))) {

                    atualizaTotalizadoresCupomFiscal();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean cancelaCupomFiscalAberto() {
        // Open and closed fiscal coupons are cancelled with the same native CancelaCupom command.
        return trataRetorno(FISCAL.Tellevia_FI_CancelaCupom());
    }

    @Override
    public boolean cancelaCupomFiscalFechado() {
        return trataRetorno(FISCAL.Tellevia_FI_CancelaCupom());
    }

    @Override
    public boolean subtotalizaCupomFiscal(OperacaoContexto operacaoContexto) {

        // The sign of the subtotal adjustment picks the type code. Zero keeps the initial code and
        // sends a zero amount. A positive value selects the second code. A negative value selects
        // the third and sends its absolute value, so -3.25 goes out as 3.25.
        String TipoAcrescimoDesconto = AutorizacaoEcf.decodeText("");
        BigDecimal acrescimo = operacaoContexto.getTotalizadores().getValorAcrescimosDescontosSubtotal();
        if (acrescimo.compareTo(BigDecimal.ZERO) > 0) {
            TipoAcrescimoDesconto = FormUtility.decryptText("");
        }
        if (acrescimo.compareTo(BigDecimal.ZERO) < 0) {
            TipoAcrescimoDesconto = AutorizacaoEcf.decodeText("");
            acrescimo = acrescimo.abs();
        }

        String acrescimoDescontoxx = decimalFormat[2].format(acrescimo);

        return trataRetorno(FISCAL.Tellevia_FI_IniciaFechamentoCupom(
                TipoAcrescimoDesconto,
                FormUtility.decryptText(""),
                acrescimoDescontoxx));
    }

    @Override
    public boolean efetuaPagamento(boolean totalBruto, DetalhePagamento detalhePagamento) {
        // The payment method is the finalizer's printer slot as decimal text, so slot 2 becomes
        // "2". The value is formatted with two decimals.
        String meioPagamento = Integer.toString(detalhePagamento.getFinalizador().getFinalizadorImpressoraFiscal());
        String valorPago = decimalFormat[2].format(detalhePagamento.getValorLancado());
        return trataRetorno(FISCAL.Tellevia_FI_EfetuaFormaPagamento(meioPagamento, valorPago));
    }

    @Override
    public boolean fechaCupomFiscal(OperacaoContexto operacaoContexto) {

        // The consumer must be identified successfully first. If that fails, the method returns
        // false without sending TerminaFechamentoCupom.
        DadosCliente dadosCliente = getClienteOuConsumidorIdentificado(operacaoContexto);
        if (!trataRetorno(FISCAL.Tellevia_FI_IdentificaConsumidor(
                dadosCliente.getNome(),
                dadosCliente.getEndereco(),
                dadosCliente.getDocumento()))) {
            return false;
        }

        return trataRetorno(FISCAL.Tellevia_FI_TerminaFechamentoCupom(getMensagemCupom(new MensagemCupomFiscal().getMensagemCupomFiscal())));
    }

    // Joins up to 8 message lines with a separator and stops at the first null by forcing
    // qtdLinhas to 8. i and qtdLinhas advance together, so the array needs at least as many
    // entries as are read. For example, ["a","b",null] gives "a", the separator, then "b".
    private String getMensagemCupom(String[] mensagemCupomNaoFiscal) {
        int i = 0;
        String mensagemCupom = "";
        for (int qtdLinhas = 0; qtdLinhas < 8; qtdLinhas++) {
            if (mensagemCupomNaoFiscal[i] != null) {
                if (qtdLinhas > 0) {
                    mensagemCupom = mensagemCupom.concat(AutorizacaoEcf.decodeText(""));
                }
                mensagemCupom = mensagemCupom.concat(mensagemCupomNaoFiscal[i]);
                i++;
            } else {
                qtdLinhas = 8;
            }
        }
        return mensagemCupom;
    }

    @Override
    public boolean avancaPapel() {
        // Feeds 5 lines and returns true without checking the native result.
        FISCAL.Tellevia_FI_SaltarLinhas(5);
        return true;
    }

    @Override
    public String getNumeroSerie() {
        // Information requests are two ASCII digits followed by a NUL byte. The serial number is
        // the first 20 buffer characters, untrimmed.
        byte[] Requisicao = {'7', '8', 0};
        if (trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(Requisicao, buffer))) {
            return this.getBufferString(20);
        } else {
            return null;
        }
    }

    @Override
    public Integer getNumeroEquipamento() {
        if (trataRetorno(FISCAL.Tellevia_FI_NumeroCaixa(buffer))) {
            // The box number comes from 4 buffer characters. -1 signals failure instead of null.
            return Util.string2int(this.getBufferString(4));
        } else {
            return -1;
        }
    }

    @Override
    public LocalDate getDataMovimento() {
        if (trataRetorno(FISCAL.Tellevia_FI_DataMovimento(buffer))) {
            return DataHoraFactory.string2LocalDate(this.getBufferString(6), "");
        } else {
            return null;
        }
    }

    @Override
    public LocalDateTime getDataHora() {
        // Date and time each arrive in a 7-byte array. Both are trimmed and joined, date first,
        // before being parsed as one date-time.
        byte[] hora = new byte[7];
        byte[] data = new byte[7];

        if (trataRetorno(FISCAL.Tellevia_FI_DataHoraImpressora(data, hora))) {
            return DataHoraFactory.string2LocalDateTime(new String(data).trim() + new String(hora).trim(), "");
        } else {
            return null;
        }
    }

    @Override
    public BigDecimal getGrandeTotal() {
        if (trataRetorno(FISCAL.Tellevia_FI_GrandeTotal(buffer))) {
            // The total is read from 18 buffer characters. Failure returns zero, so a caller can
            // tell it apart from a real zero total only through mensagemErro.
            return Util.string2BigDecimal(this.getBufferString(18), 16, 2);
        } else {
            return BigDecimal.ZERO;
        }
    }

    @Override
    public boolean imprimeCheque(BigDecimal valor, LocalDate date, String favorecido, String local, String auxStr, String cidade) {
        return true;
    }

    @Override
    public String iniciaLeituraCMC7() {
        return "";
    }

    @Override
    public void expulsaCheque() {
    }

    // Reads the 6-digit coupon counter. Under ArquiteturaPAF 2 it is reduced by one, so "000125"
    // gives 125, or 124 under architecture 2. Failure returns 0.
    @Override
    public int getCOO(int ArquiteturaPAF) {
        if (trataRetorno(FISCAL.Tellevia_FI_NumeroCupom(buffer))) {
            int coo = Util.string2int(this.getBufferString(6));
            if (ArquiteturaPAF == 2) {
                coo--;
            }
            return coo;
        } else {
            return 0;
        }
    }

    @Override
    public int getCRZ() {
        if (trataRetorno(FISCAL.Tellevia_FI_NumeroReducoes(buffer))) {
            // The printer's reduction count is increased by one, so "000041" gives 42. Failure
            // returns 0.
            return Util.string2int(this.getBufferString(6)) + 1;
        } else {
            return 0;
        }
    }

    @Override
    public BigDecimal getValorCupom() {
        if (trataRetorno(FISCAL.Tellevia_FI_SubTotal(buffer))) {
            // The subtotal is read from 14 buffer characters. Failure returns null.
            return Util.string2BigDecimal(this.getBufferString(14), 14, 2);
        } else {
            return null;
        }
    }

    @Override
    public boolean abreCupomVinculado(DetalhePagamento detalhePagamento) {
        // The linked receipt refers to the COO of the operation held by the PDV context, not one
        // read from the printer.
        String coo = Integer.toString(getPdvControl().getOperacaoContexto().getOperacao().getCoo());
        String formaPagamento = Integer.toString(detalhePagamento.getFinalizador().getFinalizadorImpressoraFiscal());
        String valor = decimalFormat[2].format(detalhePagamento.getValorLancado());
        return trataRetorno(FISCAL.Tellevia_FI_AbreComprovanteNaoFiscalVinculado(formaPagamento, valor, coo));
    }

    @Override
    public boolean usaCupomVinculado(String texto) {
        return trataRetorno(FISCAL.Tellevia_FI_UsaComprovanteNaoFiscalVinculado(texto));
    }

    @Override
    public boolean fechaCupomVinculado() {
        return trataRetorno(FISCAL.Tellevia_FI_FechaComprovanteNaoFiscalVinculado());
    }

    @Override
    public boolean abreRelatorioGerencial(String texto) {
        // texto is not sent; the report is opened empty and filled through usaRelatorioGerencial.
        return trataRetorno(FISCAL.Tellevia_FI_AbreRelatorioGerencial());
    }

    @Override
    public boolean usaRelatorioGerencial(String texto) {
        return trataRetorno(FISCAL.Tellevia_FI_RelatorioGerencial(texto));
    }

    @Override
    public boolean fechaRelatorioGerencial() {
        return trataRetorno(FISCAL.Tellevia_FI_FechaRelatorioGerencial());
    }

    @Override
    public boolean cortaPapel() {
        // Feeds paper through avancaPapel and then cuts. Neither result is checked, and the method
        // always returns true.
        avancaPapel();
        FISCAL.Tellevia_FIMFD_AcionarGuilhotina();
        return true;
    }

    @Override
    public boolean getCupomVinculadoPendente() {
        return false;
    }

    @Override
    public boolean ativaLog(boolean ativaLog) {
        return true;
    }

    @Override
    public boolean fechaCupomNaoFiscal(OperacaoContexto operacaoContexto) {
        // Closes with the same native command as fechaCupomFiscal, but passes the non-fiscal
        // message lines.
        return trataRetorno(FISCAL.Tellevia_FI_TerminaFechamentoCupom(getMensagemCupom(new MensagemCupomNaoFiscal().getMensagem())));


    }

    @Override
    public boolean permiteVariosItensNaoFiscais() {
        return false;
    }

    // Opens and totals the non-fiscal receipt in one native call, using the item stored by
    // registraItemNaoFiscal, which must run first. A negative adjustment switches the code and
    // sends its absolute value; zero or positive keeps the first code.
    @Override
    public boolean subtotalizaCupomNaoFiscal(OperacaoContexto operacaoContexto) {
        String TipoAcrescimoDesconto = "";
        BigDecimal acrescimo = operacaoContexto.getTotalizadores().getValorAcrescimosDescontosSubtotal();
        String acrescimoDesconto = FormUtility.decryptText("");
        if (acrescimo.compareTo(BigDecimal.ZERO) < 0) {
            acrescimoDesconto = AutorizacaoEcf.decodeText("");
            acrescimo = acrescimo.abs();
        }
        String acrescimoDesconto2 = decimalFormat[2].format(acrescimo);
        String valorUnitario = decimalFormat[2].format(CNFvalorItem);

        return trataRetorno(FISCAL.Tellevia_FI_AbreRecebimentoNaoFiscal(
                CNFindiceTotalizador,
                acrescimoDesconto,
                acrescimoDesconto2,
                FormUtility.decryptText(""),
                valorUnitario,
                ""));
    }

    @Override
    public boolean cancelaItem(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
        // The item is cancelled by its printer item number, so item 3 is sent as "3". Totalizers
        // are refreshed only when the cancellation succeeds.
        int numeroItem = item.getItemEcf();
        String nItem = Integer.toString(numeroItem);
        if (trataRetorno(FISCAL.Tellevia_FI_CancelaItemGenerico(nItem))) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        }
        return false;
    }

    @Override
    public int getTipoDocumentoAberto() {
        // The result of getDataHora is discarded. That call uses its own arrays, so the buffer is
        // not touched before the request below.
        getDataHora();
        byte[] Requisicao = {'5', '6', 0};
        String buff;
        if (trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(Requisicao, buffer))) {
            buff = this.getBufferString(1);
            // The first status character '1' to '4' maps to the same number. Any other character,
            // or a failed request, returns 0.
            switch (buff.charAt(0)) {
                case '1':
                    return 1;
                case '2':
                    return 2;
                case '3':
                    return 3;
                case '4':
                    return 4;
            }
        }
        return 0;
    }

    @Override
    public boolean cancelaCupomNaoFiscalAberto() {
        return trataRetorno(FISCAL.Tellevia_FI_CancelaCupom());
    }

    @Override
    public boolean abreDia() {
        // The current COO is read with architecture 1, so it is not decremented, and it is stored
        // before the X reading is printed.
        setValor("", this.getCOO(1));
        return trataRetorno(FISCAL.Tellevia_FI_LeituraX());
    }

    @Override
    public boolean autenticar(String docOriginal) {
        return trataRetorno(FISCAL.Tellevia_FI_Autenticacao());
    }

    @Override
    public boolean cancelaCupomVinculadoFechado(CupomVinculado cupomVinculado) {
        return true;
    }

    @Override
    public boolean beep(boolean tipo) {
        return true;
    }

    @Override
    public boolean abreGaveta() {
        return trataRetorno(FISCAL.Tellevia_FI_AcionaGaveta());
    }

    @Override
    public boolean getGavetaAberta() {

        // The return of trataRetorno is not checked. estado starts at 0, so the drawer is reported
        // open unless the native call writes a nonzero state.
        short estado[] = {0};

        boolean temGavetaAberta = false;


        trataRetorno(FISCAL.Tellevia_FI_VerificaEstadoGaveta(estado));
        if (estado[0] == 0) {
            temGavetaAberta = true;

        }
        return temGavetaAberta;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean flagResumido) {
        String dataInicialStr = Util.formataDataHora(dataInicial, "");
        String dataFinalStr = Util.formataDataHora(dataFinal, "");
        String Resumido = flagResumido == true ? "" : "";
        // The registry option has to be changed before the reading is started so that the printout
        // uses the chosen mode.
        FISCAL.Tellevia_Registry_AlteraRegistry(AutorizacaoEcf.decodeText(""), Resumido);
        return trataRetorno(FISCAL.Tellevia_FI_LeituraMemoriaFiscalData(dataInicialStr, dataFinalStr));
    }

    @Override
    public boolean imprimeMemoriaFiscalPorReducao(int CRZinicial, int CRZfinal, boolean flagResumido) {
        String strFlagresumido = flagResumido == true ? "" : "";
        String CRZinicialStr = String.valueOf(CRZinicial);
        String CRZfinalStr = String.valueOf(CRZfinal);
        FISCAL.Tellevia_Registry_AlteraRegistry(FormUtility.decryptText(""), strFlagresumido);
        return trataRetorno(FISCAL.Tellevia_FI_LeituraMemoriaFiscalReducao(CRZinicialStr, CRZfinalStr));
    }

    @Override
    public boolean leMFDPorData(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivoDestino) {
        String d1 = Util.formataDataHora(dataInicial, AutorizacaoEcf.decodeText(""));
        String d2 = Util.formataDataHora(dataFinal, FormUtility.decryptText(""));
        // The download writes to a fixed file. Only on success is that file renamed to
        // nomeArquivoDestino, so a failure leaves the destination untouched.
        boolean ret = trataRetorno(FISCAL.Tellevia_FIMFD_DownloadDaMFD(d1, d2));
        if (ret) {
            Util.renomearArquivo(new File(AutorizacaoEcf.decodeText("")), new File(nomeArquivoDestino));
        }
        return ret;
    }

    @Override
    public boolean leMFDPorCOO(int COOinicial, int COOfinal, LocalDate referencia, String nomeArquivoDestino) {
        // Both COO limits are zero-padded to 6 digits, so 42 becomes "000042".
        boolean ret = trataRetorno(FISCAL.Tellevia_FIMFD_DownloadDaMFD(Util.zeroEsquerda(String.valueOf(COOinicial), 6), Util.zeroEsquerda(String.valueOf(COOfinal), 6)));
        if (ret) {
            Util.renomearArquivo(new File(FormUtility.decryptText("")), new File(nomeArquivoDestino));
        }
        return ret;
    }

    @Override
    public boolean leMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean flagSimplificado, String nomeArquivoDestino) {
        String dataInicialStr = Util.formataDataHora(dataInicial, "");
        String dataFinalStr = Util.formataDataHora(dataFinal, "");
        String Simplificado = flagSimplificado == true ? "" : "";
        // As with the printed reading, the registry mode is set first, and the serial output file
        // is renamed to the destination only on success.
        FISCAL.Tellevia_Registry_AlteraRegistry(AutorizacaoEcf.decodeText(""), Simplificado);
        boolean ret = trataRetorno(FISCAL.Tellevia_FI_LeituraMemoriaFiscalSerialData(dataInicialStr, dataFinalStr));
        if (ret) {
            Util.renomearArquivo(new File(FormUtility.decryptText("")), new File(nomeArquivoDestino));
        }
        return ret;
    }

    @Override
    public boolean leMemoriaFiscalPorReducao(int crzInicial, int crzFinal, boolean flagSimplificado, String nomeArquivoDestino) {
        boolean ret;
        String crzInicialStr = String.valueOf(crzInicial);
        String crzFinalStr = String.valueOf(crzFinal);
        String Simplificado = flagSimplificado == true ? "" : "";
        // Same sequence as leMemoriaFiscalPorData, with reduction counters sent as plain decimal
        // text.
        FISCAL.Tellevia_Registry_AlteraRegistry(AutorizacaoEcf.decodeText(""), Simplificado);
        ret = trataRetorno(FISCAL.Tellevia_FI_LeituraMemoriaFiscalSerialReducao(crzInicialStr, crzFinalStr));
        if (ret) {
            Util.renomearArquivo(new File(FormUtility.decryptText("")), new File(nomeArquivoDestino));
        }
        return ret;
    }

    // Parses the printer's fixed-layout reduction record into a ReducaoZPdv. It returns null when
    // the request fails, and wraps any exception, including a substring beyond the data, in
    // UnicoException.
    @Override
    public ReducaoZPdv getDadosReducaoZ() {
        ReducaoZPdv reducaoZPdv = null;
        try {
            // The last reduction's date and time are read before the buffer request; that read
            // uses its own arrays, not buffer.
            LocalDateTime dataHoraUltimaReducaoZ = getDataHoraUltimaReducaoZ();
            byte[] Requisicao = {'1', '4', '0'};
            if (trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(Requisicao, buffer))) {
                String buff = this.getBufferString(1164);
                getPdvControl().getLog().escreve("", AutorizacaoEcf.decodeText("") + buff);
                int posicao = 0;

                // Layout offsets: date 0-8, final grand total 8-26, initial grand total 26-44,
                // then six 14-character amounts ending at 128, and 16 partial totals from 128 to
                // 352.
                String data = buff.substring(posicao, posicao + 8);
                posicao = posicao + 8;

                LocalDate dataMovimento = DataHoraFactory.string2LocalDate(data, "");

                String strGrandeTotal = buff.substring(posicao, posicao + 18);
                posicao = posicao + 18;

                BigDecimal grandeTotalFinal = Util.string2BigDecimal(strGrandeTotal, 18, 2);
                strGrandeTotal = buff.substring(posicao, posicao + 18);
                posicao = posicao + 18;
                BigDecimal grandeTotalInicial = Util.string2BigDecimal(strGrandeTotal, 18, 2);

                // Gross sales are the difference between the two grand totals, so 1500.00 final
                // and 1200.00 initial give 300.00.
                BigDecimal Diferenca_VendaBruta = grandeTotalFinal.subtract(grandeTotalInicial);
                String strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 14;
                BigDecimal desconto = Util.string2BigDecimal(strTpticms, 14, 2);
                strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 14;
                BigDecimal Desconto_ISS = Util.string2BigDecimal(strTpticms, 14, 2);
                strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 14;
                BigDecimal Cancelamento = Util.string2BigDecimal(strTpticms, 14, 2);
                strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 14;
                BigDecimal Cancelamento_ISS = Util.string2BigDecimal(strTpticms, 14, 2);
                strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 14;
                BigDecimal Acrescimo = Util.string2BigDecimal(strTpticms, 14, 2);
                strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 14;
                BigDecimal Acrescimo_ISS = Util.string2BigDecimal(strTpticms, 14, 2);

                // 16 totalizadores parciais tributados de 14 posições cada
                String totalizadoresParciais = buff.substring(posicao, posicao + 224);
                posicao = posicao + 224;

                // cada campo a seguir ocupa 14 posições seguidas de outras 14 ignoradas
                strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 28;
                BigDecimal grandeTotalICMSSUBSTtributada = Util.string2BigDecimal(strTpticms, 14, 2);


                strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 28;
                BigDecimal grandeTotalICMSisento = Util.string2BigDecimal(strTpticms, 14, 2);
                strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 28;
                BigDecimal grandeTotalICMSNtributada = Util.string2BigDecimal(strTpticms, 14, 2);
                strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 28;
                BigDecimal grandeTotalISSQNsubsttributada = Util.string2BigDecimal(strTpticms, 14, 2);
                strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 28;
                BigDecimal grandeTotalISSQNIsento = Util.string2BigDecimal(strTpticms, 14, 2);
                strTpticms = buff.substring(posicao, posicao + 14);
                posicao = posicao + 28;
                BigDecimal grandeTotalISSQNnEtributada = Util.string2BigDecimal(strTpticms, 14, 2);


                // Twenty 14-character non-fiscal amounts starting at offset 520 are added into one
                // total, which ends the block at 800.
                BigDecimal vLenaao = BigDecimal.ZERO;
                String vLenao;
                for (int i = 0; i < 20; i++) {
                    vLenao = buff.substring(posicao, posicao + 14);
                    posicao = posicao + 14;
                    vLenaao = vLenaao.add(Util.string2BigDecimal(vLenao, 14, 2));
                }

                // três campos de 14 posições não utilizados
                posicao = posicao + 14 + 14 + 14;



                // After skipping 42 characters, offset 842 starts 16 five-character rate entries;
                // together with the CRO, CRZ and final COO that follow, the record is read up to
                // offset 940.
                String aliquotas = buff.substring(posicao, posicao + 80);
                posicao = posicao + 80;


                String cro = buff.substring(posicao, posicao + 4);
                posicao = posicao + 4;
                int vCRO = Util.string2int(cro);

                // Only 4 characters are read for the CRZ, but the position moves 8, so the final
                // COO is read from offset 934.
                String CRZ = buff.substring(posicao, posicao + 4);
                posicao = posicao + 8;
                int vCRZ = Util.string2int(CRZ);

                // The initial COO comes from the local database for the PDV's serial number, not
                // from the printer record.
                int vCOOinicialTemp = this.getCooInicialBaseDados(getPdvControl().getEcfNumeroSerie());
                int vCOOFinal = Util.string2int(buff.substring(posicao, posicao + 6));



                String indiceTotalizadorAliquota;
                int posicaoAliquotas = 0;
                int posicaoTotalizadorAliquota = 0;
                BigDecimal aliquota;
                String aliquotaStr;
                reducaoZPdv = new ReducaoZPdv();
                // Rate slot i pairs the i-th 5-character entry with the i-th 14-character partial
                // total. Only totals above zero become accumulators.
                for (int i = 0; i < 16; i++) {
                    indiceTotalizadorAliquota = aliquotas.substring(posicaoAliquotas, posicaoAliquotas + 5);
                    // The first character is the rate type: 1 selects accumulator kind 0, and any
                    // other value selects kind 1. The other four characters give both the
                    // mapaAliquotas key suffix and the parsed rate.
                    int tipoAliquota = Util.string2int(indiceTotalizadorAliquota.substring(0, 1));


                    aliquotaStr = this.mapaAliquotas.get("" + (tipoAliquota == 1 ? "" : "")
                            + indiceTotalizadorAliquota.substring(1, 5));
                    aliquota = Util.string2BigDecimal(indiceTotalizadorAliquota.substring(1, 5), 2, 2);

                    String strAliquota = totalizadoresParciais.substring(posicaoTotalizadorAliquota, posicaoTotalizadorAliquota + 14);
                    posicaoAliquotas = posicaoAliquotas + 5;
                    BigDecimal valorAliquota = Util.string2BigDecimal(strAliquota, 2, 2);
                    posicaoTotalizadorAliquota = posicaoTotalizadorAliquota + 14;

                    if (valorAliquota.compareTo(BigDecimal.ZERO) > 0) {
                        reducaoZPdv.addListAcumuladores(tipoAliquota == 1 ? 0 : 1, aliquota, valorAliquota, aliquotaStr);
                    }
                }

                // The remaining identification fields come from the PDV's stored printer data, not
                // from this record.
                reducaoZPdv.setContadorProprietarios(getPdvControl().getEcfProprietario());
                reducaoZPdv.setCooInicial(vCOOinicialTemp);
                reducaoZPdv.setCooFinal(vCOOFinal);
                reducaoZPdv.setCro(vCRO);
                reducaoZPdv.setCrz(vCRZ);
                reducaoZPdv.setDataHora(dataHoraUltimaReducaoZ);
                reducaoZPdv.setDataMovimento(dataMovimento);
                reducaoZPdv.setGrandeTotalInicial(grandeTotalInicial);
                reducaoZPdv.setGrandeTotalFinal(grandeTotalFinal);
                reducaoZPdv.setVendaBruta(Diferenca_VendaBruta);
                reducaoZPdv.setValorOperacoesNaoFiscais(vLenaao);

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

                reducaoZPdv.setValorICMSAcrescimo(Acrescimo);
                reducaoZPdv.setValorICMSCancelado(Cancelamento);
                reducaoZPdv.setValorICMSDesconto(desconto);
                reducaoZPdv.setValorICMSIsento(grandeTotalICMSisento);
                reducaoZPdv.setValorICMSNaoTributado(grandeTotalICMSNtributada);
                reducaoZPdv.setValorICMSSubTributaria(grandeTotalICMSSUBSTtributada);

                reducaoZPdv.setValorISSQNAcrescimo(Acrescimo_ISS);
                reducaoZPdv.setValorISSQNCancelado(Cancelamento_ISS);
                reducaoZPdv.setValorISSQNDesconto(Desconto_ISS);
                reducaoZPdv.setValorISSQNIsento(grandeTotalISSQNIsento);
                reducaoZPdv.setValorISSQNNaoTributado(grandeTotalISSQNnEtributada);
                reducaoZPdv.setValorISSQNSubTributaria(grandeTotalISSQNsubsttributada);

            }
            return reducaoZPdv;
        } catch (Throwable thr) {
            throw new UnicoException(FormUtility.decryptText(""), thr);
        }
    }

    @Override
    public String getModelo() {
        String modelo;
        // The native model code 1 to 5 picks a name, and any other code gets a default name. The
        // result does not go through trataRetorno.
        switch (FISCAL.Tellevia_FI_VerificaModeloECF()) {
            case 1:
                modelo = AutorizacaoEcf.decodeText("");
                break;
            case 2:
                modelo = FormUtility.decryptText("");
                break;
            case 3:
                modelo = AutorizacaoEcf.decodeText("");
                break;
            case 4:
                modelo = FormUtility.decryptText("");
                break;
            case 5:
                modelo = AutorizacaoEcf.decodeText("");
                break;
            default:
                modelo = FormUtility.decryptText("");
                break;
        }
        return modelo;
    }

    // Applies the item discount by printer item number. Totalizers are refreshed whether or not
    // the printer accepted it, unlike cancelaItem.
    @Override
    public boolean descontoItem(Item item) {

        BigDecimal desconto = item.getDescontoItem();
        String acrescimoDesconto2 = decimalFormat[2].format(desconto);

        String posicao = Integer.toString(item.getItemEcf());
        boolean retorno = trataRetorno(FISCAL.Tellevia_FIMFD_DescontoAcrescimoItem(posicao, AutorizacaoEcf.decodeText(""), FormUtility.decryptText(""), acrescimoDesconto2));
        super.atualizaTotalizadoresCupomFiscal();
        return retorno;
    }

    @Override
    public boolean cancelaDescontoItem(DetalheItem detalheItem) {
        // Not supported for this printer: it sets a message and returns false, which matches
        // permiteCancelarDescontoItem.
        mensagemErro = "";
        return false;
    }

    @Override
    public boolean imprimeSangriaSuprimento(String historico, boolean sangriaConferencia, String descricaoMovimento, String descricaoCompleta, DetalhePagamento detalhePagamento) {

        // The value is formatted with two decimals. A true sangriaConferencia sends a withdrawal;
        // false sends a supply.
        String conversorTransformadordeConferencia = decimalFormat[2].format(detalhePagamento.getValorLancado());
        return sangriaConferencia
                ? trataRetorno(FISCAL.Tellevia_FI_Sangria(conversorTransformadordeConferencia))
                : trataRetorno(FISCAL.Tellevia_FI_Suprimento(conversorTransformadordeConferencia, ""));
    }

    @Override
    public int getTipoDocumentoFechado() {
        // The 3-character type of the last document is compared with four codes that map to 1 to
        // 4. A failed read or any other text gives 0.
        if (trataRetorno(FISCAL.Tellevia_FI_TipoUltimoDocumento(buffer))) {
            String temp = this.getBufferString(3);
            if (temp.equals(AutorizacaoEcf.decodeText(""))) {
                return 1;
            } else if (temp.equals(FormUtility.decryptText(""))) {
                return 2;
            } else {
                if (temp.equals(AutorizacaoEcf.decodeText(""))) {
                    return 3;
                } else {
                    if (temp.equals(FormUtility.decryptText(""))) {
                        return 4;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public Boolean permiteDescontoVariosItens() {
        return true;
    }

    @Override
    public boolean cancelaCupomNaoFiscalFechado() {
        return trataRetorno(FISCAL.Tellevia_FI_CancelaCupom());
    }

    @Override
    public boolean isHorarioVerao() {
        // The daylight-saving flag is read from the first 2 buffer characters. A failed read
        // reports false.
        if (trataRetorno(FISCAL.Tellevia_FI_VerificaHorarioVerao(buffer))) {
            return this.getBufferString(2).startsWith("");
        } else {
            return false;
        }
    }

    @Override
    public boolean setHorarioVerao(boolean status) {
        return trataRetorno(FISCAL.Tellevia_FI_CfgHorarioVerao(status ? "" : ""));
    }

    @Override
    public String getCNPJPropriatario() {
        // The second output receives the state registration and is discarded. Only the
        // 18-character CNPJ is returned, and "" on failure.
        byte[] IE = new byte[20];
        if (trataRetorno(FISCAL.Tellevia_FI_CGC_IE(buffer, IE))) {
            return this.getBufferString(18);
        } else {
            return "";
        }
    }

    @Override
    public String getNomeProprietario() {
        if (trataRetorno(FISCAL.Tellevia_FI_ClicheProprietarioEx(buffer))) {
            // The owner header is returned as 400 untrimmed characters. Failure gives "".
            return this.getBufferString(400);
        } else {
            return "";
        }
    }

    @Override
    public Integer getNumeroLoja() {
        if (trataRetorno(FISCAL.Tellevia_FI_NumeroLoja(buffer))) {
            return Util.string2int(this.getBufferString(4));
        } else {
            // A failed read returns store number 1.
            return 1;
        }
    }

    @Override
    public boolean capturaDadosAntesReducaoZ() {
        return false;
    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        return ConvenioIcmsEcf.MFD_85_01;
    }

    @Override
    public boolean geraAtoCotepe1704PorData(int TipoRegistro, LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
        String d1 = Util.formataDataHora(dataInicial, "");
        String d2 = Util.formataDataHora(dataFinal, "");
        boolean ret = trataRetorno(FISCAL.Tellevia_FIMFD_GerarAtoCotepePafData(d1, d2));
        if (ret) {
            File a = new File(AutorizacaoEcf.decodeText(""));
            File b = new File(nomeArquivo);
            Util.renomearArquivo(a, b);
        }
        return ret;
    }

    @Override
    public boolean geraAtoCotepe1704PorCOO(int tipoRegistro, int COOinicial, int COOfinal, String nomeArquivo) {

        boolean ret = trataRetorno(FISCAL.Tellevia_FIMFD_GerarAtoCotepePafCOO(Integer.toString(COOinicial), Integer.toString(COOfinal)));

        if (ret) {
            File a = new File(FormUtility.decryptText(""));
            File b = new File(nomeArquivo);
            Util.renomearArquivo(a, b);
        }
        return ret;
    }

    @Override
    public boolean geraAtoCotepe1704PorCRZ(int CRZinicial, int CRZfinal, String nomeArquivo) {
        mensagemErro = "";
        return false;
    }

    @Override
    public String getFabricante() {
        return AutorizacaoEcf.decodeText("");
    }

    @Override
    public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
        // Reuses the full reduction parse and returns null when it did. Only the counters and
        // gross sales are copied.
        ReducaoZPdv dadosReducaoZ = getDadosReducaoZ();
        if (dadosReducaoZ == null) {
            return null;
        }

        int cooAtual = 0;
        // The current CRO is read live from the printer, so it can be compared with the CRO stored
        // in the last reduction.
        cooAtual = getCRO();

        DadosUltimaReducaoZ dadosUltimaReducaoZ = new DadosUltimaReducaoZ();
        dadosUltimaReducaoZ.setCro(dadosReducaoZ.getCro());
        dadosUltimaReducaoZ.setCroAtual(cooAtual);
        dadosUltimaReducaoZ.setCrz(dadosReducaoZ.getCrz());
        dadosUltimaReducaoZ.setVendaBruta(dadosReducaoZ.getVendaBruta());

        return dadosUltimaReducaoZ;
    }

    @Override
    public int getCCF() {
        // The CCF, GNF, GRG and CDC queries share one pattern: a two-digit request, a fixed-width
        // numeric read, and 0 on failure.
        byte[] Requisicao = {'3', '0', 0};
        if (trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(Requisicao, buffer))) {
            return Util.string2int(this.getBufferString(6));
        } else {
            return 0;
        }
    }

    @Override
    public int getGNF() {

        byte[] Requisicao = {'2', '8', 0};
        if (trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(Requisicao, buffer))) {
            return Util.string2int(this.getBufferString(6));
        } else {
            return 0;
        }
    }

    @Override
    public int getGRG() {
        byte[] Requisicao = {'3', '3', 0};
        if (trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(Requisicao, buffer))) {
            return Util.string2int(this.getBufferString(6));
        } else {
            return 0;
        }
    }

    @Override
    public int getCDC() {
        byte[] Requisicao = {'4', '5', 0};
        if (trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(Requisicao, buffer))) {
            return Util.string2int(this.getBufferString(4));
        } else {
            return 0;
        }
    }

    @Override
    public int getNumeroProprietario() {
        if (trataRetorno(FISCAL.Tellevia_FI_NumeroSubstituicoesProprietario(buffer))) {
            // The substitution count is increased by one, so "0002" gives owner 3. Failure returns
            // 1.
            return Util.string2int(this.getBufferString(4)) + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getCRO() {
        byte[] Requisicao = {'2', '3', 0};
        if (trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(Requisicao, buffer))) {
            // The CRO is read from 3 characters. Failure returns 1 instead of 0.
            return Util.string2int(this.getBufferString(3));
        } else {
            return 1;
        }
    }

    @Override
    public LocalDateTime getDataHoraUltimoDocumento() {
        byte[] Requisicao = {'7', '2', 0};

        if (trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(Requisicao, buffer))) {
            return DataHoraFactory.string2LocalDateTime(this.getBufferString(14), "");
        } else {
            return null;
        }
    }

    @Override
    public LocalDateTime getDataHoraUltimaReducaoZ() {
        byte[] hora = new byte[7];
        byte[] data = new byte[7];

        if (trataRetorno(FISCAL.Tellevia_FI_DataHoraReducao(data, hora))) {
            return DataHoraFactory.string2LocalDateTime(new String(data).trim() + new String(hora).trim(), "");
        } else {
            return null;
        }
    }

    // Decision chain: a failed check returns 0, and a pending reduction returns 5. A movement date
    // different from the reference value returns 1. Otherwise the 8-character date from request
    // 134 is compared with the printer clock: earlier returns 4, otherwise 6. If getDataHora
    // returns null at that step, toLocalDate throws NullPointerException.
    @Override
    public int getStatusImpressoraFiscal() {
        byte[] ZPendente1 = new byte[3];
        if (!trataRetorno(FISCAL.Tellevia_FI_VerificaZPendente(ZPendente1))) {
            return 0;
        } else {
            if (new String(ZPendente1).startsWith("")) {
                return 5;
            }
            String dataMovimento = null;
            if (!trataRetorno(FISCAL.Tellevia_FI_DataMovimento(buffer))) {
                return 0;
            } else {
                dataMovimento = this.getBufferString(6);
                if (!dataMovimento.equals(FormUtility.decryptText(""))) {
                    return 1;
                } else {
                    byte[] REQU1 = {'1', '3', '4'};
                    if (!trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(REQU1, buffer))) {
                        return 0;
                    } else {
                        dataMovimento = this.getBufferString(8);
                    }
                    LocalDate data1 = DataHoraFactory.string2LocalDate(dataMovimento, "");
                    LocalDate data2 = getDataHora().toLocalDate();
                    if (data1.compareTo(data2) < 0) {
                        return 4;
                    } else {
                        return 6;
                    }
                }
            }
        }
    }

    @Override
    public boolean intervencaoTecnica() {
        if (trataRetorno(FISCAL.Tellevia_FI_VerificaModoOperacao(buffer))) {
            return this.getBufferString(2).startsWith("");
        } else {
            return false;
        }
    }

    // Builds a String from the first len buffer bytes with the platform charset, without trimming,
    // so padding stays in. len must not exceed the buffer length, and the buffer must already be
    // allocated.
    private String getBufferString(int len) {
        return new String(buffer, 0, len);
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
        byte[] Requisicao = {'8', '5', 0};

        if (trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(Requisicao, buffer))) {
            return DataHoraFactory.string2LocalDateTime(this.getBufferString(14), "");
        } else {
            return null;
        }
    }

    @Override
    public String getVersaoSB() {
        byte[] Requisicao = {'8', '3', 0};
        if (trataRetorno(FISCAL.Tellevia_FIMFD_RetornaInformacao(Requisicao, buffer))) {
            return this.getBufferString(6);
        } else {
            return null;
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public Boolean arredonda() {
        return false;
    }

    @Override
    public boolean isSangriaSuprimentoInterno() {
        return true;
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
        Item item = detalheItem.getItem();
        // Same native command as descontoItem, with a different type code and the item's
        // surcharge. Totalizers are refreshed regardless of the result.
        String acrescimo = decimalFormat[2].format(item.getAcrescimoItem());

        String posicao = Integer.toString(item.getItemEcf());

        boolean retorno = trataRetorno(FISCAL.Tellevia_FIMFD_DescontoAcrescimoItem(posicao, AutorizacaoEcf.decodeText(""), FormUtility.decryptText(""), acrescimo));
        super.atualizaTotalizadoresCupomFiscal();
        return retorno;
    }

    @Override
    public boolean cancelaAcrescimoItem(DetalheItem detalheItem) {
        mensagemErro = "";
        return false;
    }

    @Override
    public boolean defineRelatorioGerencial(int id, String descricao) {
        return trataRetorno(FISCAL.Tellevia_FIMFD_ProgramaRelatoriosGerenciais(descricao));
    }

    @Override
    public boolean defineAliquota(BigDecimal aliquota, boolean isICMS) {
        // The rate is formatted with Util.formataNumero and stripped of commas. An ICMS rate is
        // sent with flag 0 and any other with 1.
        String aliq = Util.removeChar(Util.formataNumero(aliquota, 0), ',');
        int ftIsento = isICMS ? 0 : 1;
        return trataRetorno(FISCAL.Tellevia_FI_ProgramaAliquota(aliq, ftIsento));
    }

    @Override
    public boolean defineMeioPagamento(int id, String descricao, boolean vinculado) {
        return trataRetorno(FISCAL.Tellevia_FI_ProgramaFormasPagamento(descricao));
    }

    @Override
    public boolean defineTotalizadorNaoFiscal(int id, String descricao) {
        // The caller's id is passed straight to the printer as the totalizer slot.
        return trataRetorno(FISCAL.Tellevia_FI_NomeiaTotalizadorNaoSujeitoIcms(id, descricao));
    }

    @Override
    public boolean isProgramacaoHabilitada() {
        return true;
    }

    @Override
    public byte programacaoRequerNumeros() {
        return 0;
    }

    @Override
    public boolean refazGrandeTotal() {
        return true;
    }

    @Override
    public int getNumeroColunas() {
        return 48;
    }

    // Reads paper status directly, without trataRetorno, so mensagemErro is not changed. Bit 0x80
    // gives 2, bit 0x40 gives 1, and neither gives 0. 0x80 is tested first, so status 0xC0 gives
    // 2. A failed call gives 4.
    @Override
    public int getStatusPapel() {
        int retorno;
        int[] status = new int[1];
        if (FISCAL.Tellevia_FI_RetornoImpressora(new int[1], status, new int[1]) == 1) {
            if ((status[0] & 0x80) == 0x80) {
                retorno = 2;
            } else if ((status[0] & 0x40) == 0x40) {
                retorno = 1;
            } else {
                retorno = 0;
            }

        } else {
            retorno = 4;
        }

        return retorno;
    }

    @Override
    public boolean isTemFuncaoAcrescimoItem() {
        return true;

    }

    @Override
    public boolean geraNotaFiscalPaulista(LocalDate dataInicial, LocalDate dataFinal, String pathArqDestino) {

        boolean ret = trataRetorno(FISCAL.Tellevia_FIMFD_GerarAtoCotepeData(Util.formataDataHora(dataInicial, ""), Util.formataDataHora(dataFinal, "")));

        if (ret) {
            // After generation succeeds, only files whose names start with the transformed prefix
            // are moved to pathArqDestino.
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().startsWith(TecladoFactory.xorTransform(""));
                }
            };
            moverArquivosNotaFiscalPaulista(AutorizacaoEcf.decodeText(""), pathArqDestino, filter);
        }
        return ret;

    }

    @Override
    public boolean imprimirCodigoBarras(String codigo) {
        // The barcode text is sent with fixed layout parameters.
        return trataRetorno(FISCAL.Tellevia_FIMFD_ImprimeCodigoBarras(FormUtility.decryptText(""), codigo, AutorizacaoEcf.decodeText(""), FormUtility.decryptText(""), ""));
    }

    @Override
    public int getCER(String nomeAliquota) {
        return 0;
    }

    @Override
    public boolean isDescontoISSHabilitado() {
        return false;
    }

    @Override
    public BigDecimal getPercentualMemoriaLivre() {
        return BigDecimal.ZERO;
    }

    @Override
    public int getReducoesZRestantes() {
        return 0;
    }

    @Override
    public String trataFonte(String texto) {
        return texto;
    }

    @Override
    public boolean downloadMF(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivoDestino) {
        // Not supported for this printer: it sets an error message and returns false. downloadMFD
        // does the same.
        setMensagemErro("");
        return false;
    }

    @Override
    public boolean downloadMFD(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivoDestino) {
        setMensagemErro("");
        return false;
    }

    @Override
    public boolean identificaApenasNomeOuEnderecoConsumidor() {
        return false;
    }

    @Override
    public boolean capturaTotalizadores() {
        return false;
    }
}
