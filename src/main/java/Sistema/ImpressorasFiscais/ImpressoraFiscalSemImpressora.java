/*
 * Simulates a fiscal printer so the point of sale can run with no printer attached, answering the
 * ImpressoraFiscal operations in memory. Each opening operation raises the shared counter coo
 * along with one per-kind counter, and records the open document kind in documentoAberto. Closing
 * operations reset documentoAberto to 0 and store the closed kind in ultimoDocumento, which
 * getTipoDocumentoAberto and getTipoDocumentoFechado report back. Item sales and cancellations
 * keep a running coupon value and refresh the inherited totalizers. Printing methods only build
 * text for log, and most query and configuration methods return fixed values.
 */
package Sistema.ImpressorasFiscais;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Counters and totals are private instance fields, so each new instance starts again from their
 * initial values.
 */
public class ImpressoraFiscalSemImpressora extends ImpressoraFiscal {

    /**
     * Separator passed to log around document headers and footers. It is static but not final, so
     * every instance shares the same field.
     */
    private static String TRACO = "------------------------";

    /**
     * Running sum of each item total registered through vendeItem, across all coupons.
     * abreCupomFiscal does not reset it and cancelaItem does not subtract from it.
     */
    private BigDecimal gtt = BigDecimal.ZERO;
    /**
     * Value of the current coupon. abreCupomFiscal resets it to zero, vendeItem raises it,
     * cancelaItem lowers it, and getValorCupom returns it.
     */
    private BigDecimal valorCupom = BigDecimal.ZERO;

    /**
     * Tipo do documento aberto (0 quando não há).
     */
    private int documentoAberto = 0;

    /**
     * Tipo do último documento fechado.
     */
    private int ultimoDocumento = 0;

    /**
     * Operation counter shared by all document kinds. It starts at 1 and is incremented before the
     * header is built, so the first document opened after construction reports 2.
     */
    private int coo = 1;

    /**
     * Per-kind counters, each incremented alongside coo: ccf by abreCupomFiscal, grg by
     * abreRelatorioGerencial, gnf by abreCupomNaoFiscal and imprimeSangriaSuprimento, and cdc by
     * abreCupomVinculado. None of them is ever decremented, not even when a document is cancelled.
     */
    private int ccf = 0;
    private int grg = 0;
    private int gnf = 0;
    private int cdc = 0;

    /** Sem impressora, as mensagens são descartadas. */
    private void log(final String mensagem) {

    }

    /**
     * Ignores the port and every flag. It fills the inherited rate map with fixed entries, then
     * copies each point-of-sale finalizer into the finalizer map, keyed by its code, with accents
     * removed from the name. It reports success whenever it completes.
     */
    @Override
    public boolean inicializa(final String porta, final boolean modoTeste, final boolean habilitaLog,
                              final boolean validaAliquotas, final boolean carregaFinalizadores) {

        // Keys and values come from the decode helpers. If two calls yield the same key, the later
        // put replaces the earlier entry, as Map.put does.
        mapaAliquotas.put(MensagemCupomFiscal.decodeString(""), "");
        numeroAliquotasLidas++;
        mapaAliquotas.put(CargaBaseLocal.decodeText(""), "");
        numeroAliquotasLidas++;
        mapaAliquotas.put(MensagemCupomFiscal.decodeString(""), CargaBaseLocal.decodeText(""));
        numeroAliquotasLidas++;
        mapaAliquotas.put(MensagemCupomFiscal.decodeString(""), CargaBaseLocal.decodeText(""));
        numeroAliquotasLidas++;
        mapaAliquotas.put(MensagemCupomFiscal.decodeString(""), CargaBaseLocal.decodeText(""));
        numeroAliquotasLidas++;
        mapaAliquotas.put(MensagemCupomFiscal.decodeString(""), CargaBaseLocal.decodeText(""));
        numeroAliquotasLidas++;
        mapaAliquotas.put(MensagemCupomFiscal.decodeString(""), CargaBaseLocal.decodeText(""));
        mapaAliquotas.put(MensagemCupomFiscal.decodeString(""), CargaBaseLocal.decodeText(""));
        mapaAliquotas.put(MensagemCupomFiscal.decodeString(""), CargaBaseLocal.decodeText(""));
        mapaAliquotas.put(MensagemCupomFiscal.decodeString(""), CargaBaseLocal.decodeText(""));
        mapaAliquotas.put(MensagemCupomFiscal.decodeString(""), CargaBaseLocal.decodeText(""));
        mapaAliquotas.put(MensagemCupomFiscal.decodeString(""), CargaBaseLocal.decodeText(""));

        // getFinalizadores yields plain objects, hence the cast; an element of any other type
        // would throw ClassCastException.
        for (final Object objeto : FinalizadorPdv.getFinalizadores(getPdvControl(), true)) {
            final FinalizadorPdv finalizador = (FinalizadorPdv) objeto;
            // A finalizer whose code is already in the map overwrites the earlier name.
            getMapaFinalizadores().put(finalizador.getCodigo(), Util.removerAcentosPdv(finalizador.getNome()));
        }

        return true;
    }

    @Override
    public void finaliza() {
    }

    @Override
    public boolean imprimeLeituraX() {
        log(MensagemCupomFiscal.decodeString(""));
        return true;
    }

    @Override
    public boolean imprimeReducaoZ() {
        log(CargaBaseLocal.decodeText(""));
        Util.espera(4000);
        return true;
    }

    /**
     * Starts a fiscal coupon. It clears valorCupom, increments coo and ccf, marks documentoAberto
     * as 1 and resets the inherited coupon totalizers. Example: on a fresh instance the first call
     * leaves coo at 2 and ccf at 1.
     */
    @Override
    public boolean abreCupomFiscal() {
        valorCupom = BigDecimal.ZERO;
        coo++;
        ccf++;
        log(TRACO);
        log(MensagemCupomFiscal.decodeString("") + coo);
        log(TRACO);
        documentoAberto = 1;
        inicializaTotalizadoresCupomFiscal();
        Util.espera(1000);
        return true;
    }

    /**
     * Logs the sold item and adds its total to both valorCupom and gtt. The total is the truncated
     * gross value, minus discount plus promotion, plus surcharge.
     */
    @Override
    public boolean vendeItem(final DetalheItem detalheItem) {
        final Item item = detalheItem.getItem();
        final ProdutoPdv produto = detalheItem.getProduto();

        // Builds a fixed-width line: code in width 20, description in width 60, price in width 15
        // and quantity in width 10, followed by unit and ICMS taxation. The line is only handed to
        // log.
        final String s = new StringBuilder().insert(0, Util.padl(produto.getCodigoVendavel(getPdvControl()), 20))
                .append(Util.padl(detalheItem.getDescricao(), 60))
                .append(Util.formataNumero(produto.getPreco(), CargaBaseLocal.decodeText(""), 15))
                .append(Util.formataNumero(item.getQuantidade(), 10))
                .append(MensagemCupomFiscal.decodeString(""))
                .append(produto.getUnidade())
                .append(CargaBaseLocal.decodeText(""))
                .append(produto.getTributacao().getTributacaoIcms())
                .toString();

        log(MensagemCupomFiscal.decodeString("") + s);

        // The test reads getDescontoItem, but the line shows getDescontoItemMaisPromocao, which is
        // also the amount subtracted from the total below.
        if (item.getDescontoItem().compareTo(BigDecimal.ZERO) > 0) {
            log(new StringBuilder()
                    .insert(0, CargaBaseLocal.decodeText(""))
                    .append(Util.formataNumero(item.getDescontoItemMaisPromocao(), MensagemCupomFiscal.decodeString(""), 15))
                    .toString());
        }

        if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
            log(new StringBuilder()
                    .insert(0, CargaBaseLocal.decodeText(""))
                    .append(Util.formataNumero(item.getAcrescimoItem(), MensagemCupomFiscal.decodeString(""), 15))
                    .toString());
        }

        // The gross value is truncated to cents, not rounded. Example: price 2.99 times quantity
        // 1.5 gives 4.485, kept as 4.48. With 0.50 of discount plus promotion and a 0.10
        // surcharge, the item total is 4.08.
        final BigDecimal valor = produto.getPreco().multiply(item.getQuantidade()).setScale(2, RoundingMode.DOWN);
        final BigDecimal subtotal = valor.subtract(item.getDescontoItemMaisPromocao());
        final BigDecimal total = subtotal.add(item.getAcrescimoItem());

        // The same item total goes into both the coupon value and gtt, and the inherited
        // totalizers are then refreshed from the new state.
        valorCupom = valorCupom.add(total);
        gtt = gtt.add(total);
        atualizaTotalizadoresCupomFiscal();
        return true;
    }

    /**
     * Clears both document kinds to 0 without touching valorCupom or any counter, so the next
     * abreCupomFiscal still advances coo and ccf.
     */
    @Override
    public boolean cancelaCupomFiscalAberto() {
        log(CargaBaseLocal.decodeText(""));
        documentoAberto = 0;
        ultimoDocumento = 0;
        return true;
    }

    /**
     * Cancelling a closed coupon likewise issues no new coo and leaves ccf as it was.
     */
    @Override
    public boolean cancelaCupomFiscalFechado() {
        log(MensagemCupomFiscal.decodeString(""));
        documentoAberto = 0;
        ultimoDocumento = 0;
        return true;
    }

    @Override
    public boolean avancaPapel() {
        log(CargaBaseLocal.decodeText(""));
        return true;
    }

    /**
     * Opens a non-fiscal document: coo and gnf go up and documentoAberto becomes 2. No value is
     * tracked for this document, and registraItemNaoFiscal only logs.
     */
    @Override
    public boolean abreCupomNaoFiscal() {
        coo++;
        gnf++;
        documentoAberto = 2;
        log(MensagemCupomFiscal.decodeString(""));
        return true;
    }

    /**
     * The totalizer argument is not used. The value is concatenated in its BigDecimal toString
     * form.
     */
    @Override
    public boolean registraItemNaoFiscal(final String descricao, final BigDecimal valor, final String totalizador) {
        log(CargaBaseLocal.decodeText("") + descricao + MensagemCupomFiscal.decodeString("") + valor);
        return true;
    }

    @Override
    public String getNumeroSerie() {
        return CargaBaseLocal.decodeText("");
    }

    @Override
    public Integer getNumeroEquipamento() {
        // Fixed equipment number; there is only one simulated device.
        return 1;
    }

    @Override
    public LocalDate getDataMovimento() {
        return DataHoraFactory.getData();
    }

    /**
     * Reports the factory's current date-time shifted 15 minutes forward.
     * getDataHoraUltimoDocumento and the other timestamp getters return it unshifted.
     */
    @Override
    public LocalDateTime getDataHora() {
        return DataHoraFactory.getDataHora().plusMinutes(15);
    }

    /**
     * Reads the grand total from the point-of-sale control's fiscal printer record, not from gtt,
     * and returns zero when that record is absent.
     */
    @Override
    public BigDecimal getGrandeTotal() {
        if (getPdvControl().getImpressoraFiscalControle() == null) {
            return BigDecimal.ZERO;
        }
        return getPdvControl().getImpressoraFiscalControle().getGtAtual();
    }

    @Override
    public void expulsaCheque() {
    }

    @Override
    public boolean imprimeCheque(final BigDecimal valor, final LocalDate data, final String cidade,
                                 final String favorecido, final String banco, final String observacao) {
        log(MensagemCupomFiscal.decodeString("") + cidade + CargaBaseLocal.decodeText("") + valor
                + MensagemCupomFiscal.decodeString("") + data
                + CargaBaseLocal.decodeText("") + favorecido + MensagemCupomFiscal.decodeString("") + banco
                + CargaBaseLocal.decodeText("")
                + observacao + MensagemCupomFiscal.decodeString(""));
        return true;
    }

    /**
     * The document kind argument is ignored, since all kinds share one counter.
     */
    @Override
    public int getCOO(final int tipo) {
        return coo;
    }

    @Override
    public int getCRZ() {
        // No reduction is ever counted, so this stays 0.
        return 0;
    }

    @Override
    public BigDecimal getValorCupom() {
        return valorCupom;
    }

    /**
     * Only logs. The subtotal adjustment from the context's totalizers is shown when it is
     * nonzero, and it is not applied to valorCupom.
     */
    @Override
    public boolean subtotalizaCupomFiscal(final OperacaoContexto contexto) {
        log(TRACO);

        final BigDecimal transferir = contexto.getTotalizadores().getValorAcrescimosDescontosSubtotal();

        if (transferir.compareTo(BigDecimal.ZERO) != 0) {
            log(CargaBaseLocal.decodeText("") + transferir.toString());
            log(TRACO);
        }
        Util.espera(2000);
        return true;
    }

    /**
     * The payment is only logged, with no balance or change computed. naoRegraMoeda is ignored.
     */
    @Override
    public boolean efetuaPagamento(final boolean naoRegraMoeda, final DetalhePagamento detalhe) {
        log(Util.padl(detalhe.getFinalizador().getNome(), 20)
                + Util.formataNumero(detalhe.getPagamento().getValorTotal(), MensagemCupomFiscal.decodeString(""),
                15));
        return true;
    }

    /**
     * Footer lines come from a new MensagemCupomFiscal, followed by the customer block.
     * getClienteOuConsumidorIdentificado must return a non-null client, or the getDocumento call
     * throws NullPointerException. valorCupom keeps its value until the next abreCupomFiscal, so
     * getValorCupom still reports the closed coupon.
     */
    @Override
    public boolean fechaCupomFiscal(final OperacaoContexto contexto) {
        log(TRACO);

        final String[] msg = new MensagemCupomFiscal().getMensagemCupomFiscal();
        for (final String element : msg) {
            log(element);
        }

        final DadosCliente cliente = getClienteOuConsumidorIdentificado(contexto);
        log(TRACO);
        log(CargaBaseLocal.decodeText("") + cliente.getDocumento());
        log(MensagemCupomFiscal.decodeString("") + cliente.getNome());
        log(CargaBaseLocal.decodeText("") + cliente.getEndereco());
        log(TRACO);
        documentoAberto = 0;
        ultimoDocumento = 1;
        return true;
    }

    /**
     * The payment detail is not read. coo and cdc rise, and documentoAberto stays at 3 until
     * fechaCupomVinculado records kind 3 as closed.
     */
    @Override
    public boolean abreCupomVinculado(final DetalhePagamento detalhe) {
        coo++;
        cdc++;
        log(TRACO);
        log(MensagemCupomFiscal.decodeString("") + coo);
        log(TRACO);
        documentoAberto = 3;
        return true;
    }

    @Override
    public boolean usaCupomVinculado(final String linha) {
        log(linha);
        return true;
    }

    @Override
    public boolean fechaCupomVinculado() {
        log(TRACO);
        documentoAberto = 0;
        ultimoDocumento = 3;
        return true;
    }

    /**
     * Raises coo and grg and logs the header with the new coo; the descricao argument is not used.
     */
    @Override
    public boolean abreRelatorioGerencial(final String descricao) {
        coo++;
        grg++;
        log(TRACO);
        log(CargaBaseLocal.decodeText("") + coo);
        log(TRACO);
        return true;
    }

    @Override
    public boolean usaRelatorioGerencial(final String linha) {
        log(linha);
        return true;
    }

    /**
     * Records kind 4 as the last closed document and clears documentoAberto.
     */
    @Override
    public boolean fechaRelatorioGerencial() {
        log(TRACO);
        documentoAberto = 0;
        ultimoDocumento = 4;
        return true;
    }

    @Override
    public boolean cortaPapel() {
        log(MensagemCupomFiscal.decodeString(""));
        return true;
    }

    @Override
    public boolean getCupomVinculadoPendente() {
        // Reports that no linked coupon is ever left pending.
        return false;
    }

    @Override
    public boolean ativaLog(final boolean ativo) {
        return true;
    }

    @Override
    public boolean permiteVariosItensNaoFiscais() {
        return true;
    }

    /**
     * Footer lines come from a new MensagemCupomNaoFiscal, and kind 2 is then recorded as the last
     * closed document.
     */
    @Override
    public boolean fechaCupomNaoFiscal(final OperacaoContexto contexto) {
        log(TRACO);
        for (final String element : new MensagemCupomNaoFiscal().getMensagem()) {
            log(element);
        }
        documentoAberto = 0;
        ultimoDocumento = 2;
        return true;
    }

    @Override
    public boolean subtotalizaCupomNaoFiscal(final OperacaoContexto contexto) {
        log(TRACO);
        return true;
    }

    /**
     * Logs the cancelled item and subtracts from valorCupom the same truncated-price formula used
     * by vendeItem. Selling and then cancelling an item whose discount and surcharge did not
     * change returns valorCupom to its earlier value; gtt is left as it was.
     */
    @Override
    public boolean cancelaItem(final DetalheItem detalheItem) {
        final Item item = detalheItem.getItem();
        final ProdutoPdv produto = detalheItem.getProduto();

        final String s = new StringBuilder().insert(0, Util.padl(produto.getCodigoVendavel(getPdvControl()), 20))
                .append(Util.padl(produto.getDescricao(), 60))
                .append(Util.formataNumero(produto.getPreco(), CargaBaseLocal.decodeText(""), 15))
                .append(Util.formataNumero(produto.getPrecoComDesconto(), MensagemCupomFiscal.decodeString(""), 15))
                .append(Util.formataNumero(item.getQuantidade(), 3))
                .append(CargaBaseLocal.decodeText(""))
                .append(produto.getUnidade())
                .append(MensagemCupomFiscal.decodeString(""))
                .append(item.getItemEcf())
                .toString();

        log(CargaBaseLocal.decodeText("") + s);

        valorCupom = valorCupom.subtract(produto.getPreco().multiply(item.getQuantidade()).setScale(2, RoundingMode.DOWN).subtract(item.getDescontoItemMaisPromocao()).add(item.getAcrescimoItem()));

        atualizaTotalizadoresCupomFiscal();
        return true;
    }

    /**
     * Returns 0 when nothing is open, otherwise 1, 2 or 3, as set by the fiscal, non-fiscal and
     * linked coupon openers.
     */
    @Override
    public int getTipoDocumentoAberto() {
        return documentoAberto;
    }

    /**
     * Unlike the other cancellations, this one logs nothing; it only clears both document kinds.
     */
    @Override
    public boolean cancelaCupomNaoFiscalAberto() {
        documentoAberto = 0;
        ultimoDocumento = 0;
        return true;
    }

    @Override
    public boolean abreDia() {
        log(MensagemCupomFiscal.decodeString(""));
        return true;
    }

    @Override
    public String iniciaLeituraCMC7() {
        // No check is read, so the result is an empty string.
        return "";
    }

    @Override
    public boolean autenticar(final String texto) {
        return true;
    }

    /**
     * The cancelled linked coupon is not examined; only the document kinds are cleared.
     */
    @Override
    public boolean cancelaCupomVinculadoFechado(final CupomVinculado cupomVinculadoCancelamento) {
        documentoAberto = 0;
        ultimoDocumento = 0;
        return true;
    }

    @Override
    public boolean beep(final boolean ativo) {
        return true;
    }

    @Override
    public boolean abreGaveta() {
        log(CargaBaseLocal.decodeText(""));
        return true;
    }

    @Override
    public boolean getGavetaAberta() {
        // Always reports the drawer as closed, even right after abreGaveta.
        return false;
    }

    @Override
    public ReducaoZPdv getDadosReducaoZ() {
        // Returns null, so callers must cope with a missing Z reduction record;
        // getDadosUltimaReducaoZ behaves the same way.
        return null;
    }

    @Override
    public String getModelo() {
        return MensagemCupomFiscal.decodeString("");
    }

    /**
     * Builds its line from the Item's own synonym, product name and unit price rather than from a
     * ProdutoPdv, with quantity in width 3. No total changes, and the discount amount is not part
     * of the line.
     */
    @Override
    public boolean descontoItem(final Item item) {
        final String s = new StringBuilder().insert(0, Util.padl(item.getSinonimo(), 20))
                .append(Util.padl(item.getNomeProduto(), 60))
                .append(Util.formataNumero(item.getPrecoUnitario(), CargaBaseLocal.decodeText(""), 15))
                .append(Util.formataNumero(item.getQuantidade(), 3))
                .toString();
        log(MensagemCupomFiscal.decodeString("") + s);
        return true;
    }

    /**
     * Logs code, description, price, discounted price and quantity. valorCupom and the totalizers
     * are not adjusted.
     */
    @Override
    public boolean cancelaDescontoItem(final DetalheItem detalheItem) {
        final ProdutoPdv produtoPdv = detalheItem.getProduto();

        final String s = new StringBuilder().insert(0, Util.padl(produtoPdv.getCodigoVendavel(getPdvControl()), 20))
                .append(Util.padl(produtoPdv.getDescricao(), 60))
                .append(Util.formataNumero(produtoPdv.getPreco(), CargaBaseLocal.decodeText(""), 15))
                .append(Util.formataNumero(produtoPdv.getPrecoComDesconto(), MensagemCupomFiscal.decodeString(""), 15))
                .append(Util.formataNumero(detalheItem.getItem().getQuantidade(), 3))
                .toString();

        log(CargaBaseLocal.decodeText("") + s);
        return true;
    }

    /**
     * Handled as a whole non-fiscal document in one call. coo and gnf rise, the finalizer name and
     * launched value are logged, and kind 2 is recorded as closed with nothing left open.
     * imprimeCabecalho, opcao and marcaMaquinaFiscal are not used.
     */
    @Override
    public boolean imprimeSangriaSuprimento(final String descricao, final boolean imprimeCabecalho,
                                            final String opcao, final String marcaMaquinaFiscal, final DetalhePagamento detalhePagamento) {
        coo++;
        gnf++;
        log(TRACO);
        log(descricao + MensagemCupomFiscal.decodeString("") + coo);
        log(new StringBuilder().insert(0, Util.padl(detalhePagamento.getFinalizador().getNome(), 20))
                .append(Util.formataNumero(detalhePagamento.getValorLancado(), CargaBaseLocal.decodeText(""), 15))
                .toString());
        log(TRACO);

        documentoAberto = 0;
        ultimoDocumento = 2;
        return true;
    }

    @Override
    public int getTipoDocumentoFechado() {
        // Returns 0 after any cancellation. Otherwise it is 1, 2, 3 or 4, set by fechaCupomFiscal,
        // the non-fiscal close or sangria, fechaCupomVinculado and fechaRelatorioGerencial.
        return ultimoDocumento;
    }

    @Override
    public Boolean permiteDescontoVariosItens() {
        return true;
    }

    @Override
    public boolean cancelaCupomNaoFiscalFechado() {
        documentoAberto = 0;
        ultimoDocumento = 0;
        return true;
    }

    @Override
    public boolean isHorarioVerao() {
        return false;
    }

    @Override
    public boolean setHorarioVerao(final boolean ativo) {
        return true;
    }

    @Override
    public String getCNPJPropriatario() {
        return "";
    }

    @Override
    public String getNomeProprietario() {
        return "";
    }

    @Override
    public Integer getNumeroLoja() {
        return 0;
    }

    @Override
    public boolean capturaDadosAntesReducaoZ() {
        return false;
    }

    /**
     * This and the other memory-reading and file-generation methods report success without writing
     * anything to caminhoArquivo.
     */
    @Override
    public boolean leMemoriaFiscalPorData(final LocalDate dataInicio, final LocalDate dataFim,
                                          final boolean formatoSimplificado, final String caminhoArquivo) {
        return true;
    }

    @Override
    public boolean leMemoriaFiscalPorReducao(final int reducaoInicio, final int reducaoFim,
                                             final boolean formatoSimplificado, final String caminhoArquivo) {
        return true;
    }

    @Override
    public boolean leMFDPorData(final LocalDate dataInicio, final LocalDate dataFim, final String caminhoArquivo) {
        return true;
    }

    @Override
    public boolean leMFDPorCOO(final int cooInicio, final int cooFim, final LocalDate data,
                               final String caminhoArquivo) {
        return true;
    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        // Fixed ICMS agreement, independent of any device state.
        return ConvenioIcmsEcf.MFD_85_01;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorData(final LocalDate dataInicio, final LocalDate dataFim,
                                               final boolean formatoSimplificado) {
        return true;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorReducao(final int reducaoInicio, final int reducaoFim,
                                                  final boolean formatoSimplificado) {
        return true;
    }

    @Override
    public boolean geraAtoCotepe1704PorData(final int finalidade, final LocalDate dataInicio, final LocalDate dataFim,
                                            final String caminhoArquivo) {
        return true;
    }

    @Override
    public boolean geraAtoCotepe1704PorCOO(final int finalidade, final int cooInicio, final int cooFim,
                                           final String caminhoArquivo) {
        return true;
    }

    /**
     * Unlike the date and COO variants, the CRZ variant sets mensagemErro to an empty string and
     * reports failure.
     */
    @Override
    public boolean geraAtoCotepe1704PorCRZ(final int finalidade, final int crzInicio, final String caminhoArquivo) {
        mensagemErro = "";
        return false;
    }

    @Override
    public String getFabricante() {
        return MensagemCupomFiscal.decodeString("");
    }

    @Override
    public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
        return null;
    }

    /**
     * These getters return the per-kind counters as incremented by the matching open methods.
     */
    @Override
    public int getCCF() {
        return ccf;
    }

    @Override
    public int getGNF() {
        return gnf;
    }

    @Override
    public int getGRG() {
        return grg;
    }

    @Override
    public int getCDC() {
        return cdc;
    }

    @Override
    public int getNumeroProprietario() {
        return 1;
    }

    @Override
    public int getCRO() {
        return 1;
    }

    @Override
    public LocalDateTime getDataHoraUltimoDocumento() {
        // The timestamp getters here return the factory's current date-time, so the last document
        // and the last reduction always look as if they happened now.
        return DataHoraFactory.getDataHora();
    }

    @Override
    public LocalDateTime getDataHoraUltimaReducaoZ() {
        return DataHoraFactory.getDataHora();
    }

    @Override
    public int getStatusImpressoraFiscal() {
        return 1;
    }

    @Override
    public boolean intervencaoTecnica() {
        return false;
    }

    @Override
    public boolean isUmaDataAtoCotepe1704() {
        return false;
    }

    @Override
    public String getLetraMFAdicional() {
        return CargaBaseLocal.decodeText("");
    }

    @Override
    public LocalDateTime getDataHoraInstalacaoSB() {
        return DataHoraFactory.getDataHora();
    }

    @Override
    public String getVersaoSB() {
        return MensagemCupomFiscal.decodeString("");
    }

    /**
     * Does nothing: the counters, document kinds and totals keep their values.
     */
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
     * Only logs the line. The surcharge is counted in totals by vendeItem through
     * getAcrescimoItem, not here.
     */
    @Override
    public boolean acrescimoItem(final DetalheItem detalheItem) {
        final ProdutoPdv produtoPdv = detalheItem.getProduto();

        final String s = new StringBuilder().insert(0, Util.padl(produtoPdv.getCodigoVendavel(getPdvControl()), 20))
                .append(Util.padl(produtoPdv.getDescricao(), 60))
                .append(Util.formataNumero(produtoPdv.getPreco(), CargaBaseLocal.decodeText(""), 15))
                .append(Util.formataNumero(produtoPdv.getPrecoComDesconto(), MensagemCupomFiscal.decodeString(""), 15))
                .append(Util.formataNumero(detalheItem.getItem().getQuantidade(), 3))
                .toString();

        log(CargaBaseLocal.decodeText("") + s);
        return true;
    }

    /**
     * Logging only; valorCupom and the totalizers are not adjusted.
     */
    @Override
    public boolean cancelaAcrescimoItem(final DetalheItem item) {
        final ProdutoPdv produtoPdv = item.getProduto();

        final String s = new StringBuilder().insert(0, Util.padl(produtoPdv.getCodigoVendavel(getPdvControl()), 20))
                .append(Util.padl(produtoPdv.getDescricao(), 60))
                .append(Util.formataNumero(produtoPdv.getPreco(), MensagemCupomFiscal.decodeString(""), 15))
                .append(Util.formataNumero(produtoPdv.getPrecoComDesconto(), CargaBaseLocal.decodeText(""), 15))
                .append(Util.formataNumero(item.getItem().getQuantidade(), 3))
                .toString();

        log(MensagemCupomFiscal.decodeString("") + s);
        return true;
    }

    /**
     * Programming requests are refused by returning false, matching isProgramacaoHabilitada, which
     * also returns false.
     */
    @Override
    public boolean defineRelatorioGerencial(final int indice, final String nome) {
        return false;
    }

    @Override
    public boolean defineAliquota(final BigDecimal aliquota, final boolean icmsVenda) {
        return false;
    }

    @Override
    public boolean defineMeioPagamento(final int indice, final String descricao, final boolean vinculado) {
        return false;
    }

    @Override
    public boolean defineTotalizadorNaoFiscal(final int indice, final String descricao) {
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
        // No grand total is rebuilt, so false is returned.
        return false;
    }

    @Override
    public int getStatusPapel() {
        return 0;
    }

    @Override
    public boolean isTemFuncaoAcrescimoItem() {
        return true;
    }

    @Override
    public int getCER(final String promocao) {
        return 0;
    }

    @Override
    public boolean isDescontoISSHabilitado() {
        return true;
    }

    @Override
    public BigDecimal getPercentualMemoriaLivre() {
        // Free memory is reported as zero, and getReducoesZRestantes likewise returns 0.
        return BigDecimal.ZERO;
    }

    @Override
    public int getReducoesZRestantes() {
        return 0;
    }

    @Override
    public String trataFonte(final String texto) {
        // Text passes through unchanged.
        return texto;
    }

    @Override
    public boolean downloadMF(final LocalDate inicial, final LocalDate fim, final String arquivoDestino) {
        // Sets an empty error message and reports failure; downloadMFD behaves the same way.
        setMensagemErro("");
        return false;
    }

    @Override
    public boolean downloadMFD(final LocalDate inicial, final LocalDate fim, final String arquivoDestino) {
        setMensagemErro("");
        return false;
    }

    @Override
    public boolean identificaApenasNomeOuEnderecoConsumidor() {
        return true;
    }

    @Override
    public boolean capturaTotalizadores() {
        // No totalizers are captured from a device, so false is returned.
        return false;
    }
}
