/*
 * Builds an outgoing (SAIDA) invoice automatically from stored source invoices and a list of
 * selected items, branching on the generation mode (automatic return, automatic transfer and
 * others). All the work happens in the constructor, in a fixed order. gerarCabecalhoNotaFiscal
 * checks the source invoices and creates a GeradorNotaFiscal from the first one. gerarItens turns
 * each selected item map into an invoice item through that generator. The constructor then
 * finishes the invoice, may re-split PIS/COFINS and IBS/CBS from the source XML, adds referenced
 * invoices and recalculates subtotals. The steps share state through fields: the generator, the
 * entity, the desonerated-ICMS flags, the used invoice ids and the generated-to-source item map.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsDesoneradoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoGeracaoAutomaticaNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.XorStringDecoderB;

/**
 * Regra de negócio do Gerador de Nota Fiscal a partir das notas de Origem
 */
public class GeradorNotaFiscalAutomaticaXML extends AbstractRegraNegocioSimplificada {

    /**
     * Generation mode; it selects the validation, nature-of-operation and pricing branches, and
     * decides whether taxes are copied from the source XML (isCopiarImpostosXML).
     */
    private final TipoGeracaoAutomaticaNotaFiscal tipoNota;
    /**
     * Ids of the source invoices read by the header step; ids with no stored invoice are skipped
     * without error.
     */
    private final List<Long> idNotas;
    private final Sessao sessao;
    private final Long idOperacaoFiscal;
    private final Long idNaturezaOperacao;
    /**
     * Branch filial used only in transfer mode; its entity becomes the recipient and its state is
     * compared with the session filial's state.
     */
    private final Filial filialTransferencia;
    /**
     * One map per selected item; the values are read by key and cast to Long, BigDecimal, List or
     * Map, so a missing key or a wrong type fails at the cast or at the later arithmetic.
     */
    private final List<HashMap<String, Object>> itensSelecionados;

    // RETORNOS
    private final NotaFiscal notaFiscalGerada;
    /**
     * Created by gerarCabecalhoNotaFiscal for the first existing source invoice; gerarItens and
     * the constructor rely on it being set before they run.
     */
    private GeradorNotaFiscal gerador;
    /**
     * Recipient entity, fixed by the first source invoice (or by the transfer filial); later
     * invoices are compared with it when the mode demands the same supplier.
     */
    private Entidade entidade;
    /**
     * Filled only when taxes are copied from the XML, so in other modes the map stays empty and
     * gerarItens treats every invoice as not having the desonerated ICMS discounted.
     */
    private final HashMap<Long, Boolean> mapIcmsDesonerado = new HashMap<>(); // K: ID da nota fiscal, V: Desonerado?
    /**
     * Collects the invoice ids taken from the selected items; after generation they become the
     * referenced invoices and the origins list.
     */
    private final Set<Long> idNotasUtilizadas = new HashSet<>();
    /**
     * Per-nature cache of the price type, so the nature record is looked up once per run and not
     * once per item.
     */
    private final HashMap<Long, TipoValorPreco> mapCfopTipoPreco = new HashMap<>();
    /**
     * Local cache passed to the tax split, which looks up each item's nature of operation through
     * it.
     */
    private final CacheLocal cache;
    /**
     * The three devolver flags decide whether freight, insurance and other expenses are carried
     * from the source item; when a flag is false that value is zero on the new item.
     */
    private final boolean devolverFrete;
    private final boolean devolverSeguro;
    private final boolean devolverOutrasDespesas;

    /**
     * Loaded once in the constructor; when present, its price type takes precedence over the
     * nature's in getPrecoUnitario.
     */
    private final OperacaoFiscal operacaoFiscal;

    /**
     * Maps each generated item to the source item it came from; used after generation for the
     * PIS/COFINS adjustment and the IBS/CBS split.
     */
    private HashMap<NotaFiscalItem, NotaFiscalItem> mapItens;

    /**
     * Any validation failure throws UnicoMensagemUsuarioException from here, so no instance exists
     * without a generated invoice.
     */
    public GeradorNotaFiscalAutomaticaXML(TipoGeracaoAutomaticaNotaFiscal tipo, Sessao sessao, List<Long> notas, List<HashMap<String, Object>> itens,
            Long idOperacaoFiscal, Long idNaturezaOperacao, Filial filialTransferencia, boolean devolverFrete, boolean devolverSeguro, boolean devolverOutrasDespesas) throws UnicoMensagemUsuarioException {
        this.tipoNota = tipo;
        this.idNotas = notas;
        this.sessao = sessao;
        this.idOperacaoFiscal = idOperacaoFiscal;
        this.idNaturezaOperacao = idNaturezaOperacao;
        this.filialTransferencia = filialTransferencia;
        this.itensSelecionados = itens;
        this.cache = new CacheLocal();
        this.devolverFrete = devolverFrete;
        this.devolverSeguro = devolverSeguro;
        this.devolverOutrasDespesas = devolverOutrasDespesas;
        // Fetched before gerarItens because getPrecoUnitario reads it for every item.
        this.operacaoFiscal = OperacaoFiscalRN.getInstance().buscarPorId(idOperacaoFiscal);

        // The header must be built first: it sets gerador and entidade, which gerarItens uses for
        // the item generation and the CFOP lookup.
        gerarCabecalhoNotaFiscal();
        gerarItens();

        // For returns, the header CFOP is taken from the one most used by the items, which each
        // carry their own return nature.
        if (tipo.equals(TipoGeracaoAutomaticaNotaFiscal.DEVOLUCAO_AUTOMATICA)) {
            gerador.atualizarCfopCabecalhoPorMaisUsadaNosItens(true, false);
        }
        // Fixes the result; everything after this mutates this instance in place.
        this.notaFiscalGerada = gerador.getNotaFiscal(false, !tipo.isCopiarImpostosXML());
        this.notaFiscalGerada.setDevolucaoAutomatica(tipo.equals(TipoGeracaoAutomaticaNotaFiscal.DEVOLUCAO_AUTOMATICA));

        // The invoice parameters are computed from the built invoice, so they must come after
        // getNotaFiscal and before the PIS/COFINS adjustment that uses them.
        ParametrosNotaFiscalInterface parametros = NotaFiscalRN.getInstance().getParametrosNotaFiscal(notaFiscalGerada);

        if (tipo.isCopiarImpostosXML()) {
            // Only in XML-copy mode: PIS/COFINS of each generated item is adjusted against its
            // source item using the mapItens pairing filled by gerarItens.
            new NotaFiscalItemDividirImpostosRN().ajustarPisCofinsDevolucao(mapItens, notaFiscalGerada, entidade, parametros,
                    FilialRN.getInstance().buscarPorId(notaFiscalGerada.getIdFilial()), tipo);

            // The header's other expenses are rebuilt as the sum of the items' values, starting
            // from zero, so an invoice with no items gets zero.
            BigDecimal outrasDespesas = notaFiscalGerada.getNotaFiscalItens().stream().map(NotaFiscalItem::getOutrasDespesas).reduce(BigDecimal.ZERO, BigDecimal::add);
            notaFiscalGerada.setOutrasDespesas(outrasDespesas);

            // The IBS/CBS split runs last in this block, after PIS/COFINS has been adjusted.
            dividirIbsCbs(mapItens);
        }

        // Each id gathered from the selected items is loaded again and attached as a referenced
        // invoice; the set keeps each invoice once, however many of its items were chosen.
        if (tipo.isAdicionarNotaFiscalReferenciada()) {
            for (Long idnota : idNotasUtilizadas) {
                notaFiscalGerada.adicionaNotaFiscalReferenciada(NotaFiscalRN.getInstance().buscarPorId(idnota));
            }
        }
        HashMap<Integer, List<Long>> mapOrigens = new HashMap<>();
        // The same ids are stored as origins under key 2, whether or not they were added as
        // referenced invoices above.
        mapOrigens.put(2, new ArrayList<>(idNotasUtilizadas));
        notaFiscalGerada.setMapOrigens(mapOrigens);
        // Após adicionar as notas referenciadas, os subtotais de impostos precisam ser atualizados após a alteração dos impostos
        NotaFiscalRN.getInstance().recalculaValoresSubtotal(notaFiscalGerada, notaFiscalGerada.getNotaFiscalItens());
    }

    /**
     * For each generated item, reads the source item's stored NF-e detail XML and hands it to
     * DivisorIbsCbsXml. A flag says whether the taxed quantity differs from the source quantity,
     * both measured as quantity times packaging. Example: source 10 × 1 = 10, returned 4 × 1 = 4,
     * so the flag is true and the source quantity 10 is passed as the base for the split.
     */
    private void dividirIbsCbs(HashMap<NotaFiscalItem, NotaFiscalItem> mapaItens) {
        for (Map.Entry<NotaFiscalItem, NotaFiscalItem> entry : mapaItens.entrySet()) {

            NotaFiscalItem item = entry.getKey();
            NotaFiscalItem oritem = entry.getValue();

            DetalheNFE detOriginal = (DetalheNFE) XStreamUtil.toObject(Util.byteArrayToString(oritem.getDetalheNfe()), DetalheNFE.class);

            BigDecimal qtdeOriginal = oritem.getQuantidade().multiply(oritem.getEmbalagem());
            BigDecimal qtdeTributada = item.getQuantidade().multiply(item.getEmbalagem());

            // compareTo is used rather than equals, so 4.0 and 4.00 count as the same quantity.
            boolean diferentequantidade = qtdeTributada.compareTo(qtdeOriginal) != 0;

            DivisorIbsCbsXml.getInstance().dividir(item, detOriginal, diferentequantidade, qtdeOriginal);
        }
    }

    /**
     * Walks the source invoices in the given order. In XML-copy mode each must be an electronic
     * invoice (its series equal to the NF-e model id) and must hold its original XML; otherwise it
     * throws. From the XML totals it records, per invoice, whether the desonerated ICMS was
     * subtracted from the invoice total. The first existing invoice fixes the entity and creates
     * the generator; the later ones may only be checked for the same supplier.
     */
    private void gerarCabecalhoNotaFiscal() throws UnicoMensagemUsuarioException {
        for (Long idnotafiscal : idNotas) { // Gera pelo cabeçalho das notas originais
            NotaFiscal notaOrigem = NotaFiscalRN.getInstance().buscarPorId(idnotafiscal);
            if (notaOrigem != null) {

                if (tipoNota.isCopiarImpostosXML()) {
                    if (!ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId().equals(notaOrigem.getSerie())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + notaOrigem.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
                    }
                    if (notaOrigem.getArquivoXmlNotaOriginal() == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + notaOrigem.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
                    }
                    NfeDistribuicao nfe = (NfeDistribuicao) XStreamUtil.toObject(Util.byteArrayToString(notaOrigem.getArquivoXmlNotaOriginal()), NfeDistribuicao.class);
                    // The flag comes from the total block of the source XML and is read back per
                    // item in gerarItens by the item's invoice id.
                    final boolean descontouValorIcmsDesonerado = UtilNotaFiscal.verificaIcmsDesoneradoDescontouTotalNota(nfe.getNfeXML().getInformacao().getTotal());
                    mapIcmsDesonerado.put(notaOrigem.getId(), descontouValorIcmsDesonerado);
                }

                if (gerador == null) { // primeira nota fiscal
                    if (TipoGeracaoAutomaticaNotaFiscal.TRANSFERENCIA_AUTOMATICA.equals(tipoNota)) {
                        // Para transferência automática o cliente é sempre a filial
                        entidade = CacheSistema.getInstance().getEntidade(filialTransferencia.getIdEntidade());
                    } else {
                        entidade = CacheSistema.getInstance().getEntidade(notaOrigem.getIdEntidade());
                    }
                    // The recipient is marked as a client and saved before the generator is built;
                    // this is a persistent change even if a later validation throws.
                    if (entidade.getCliente() != 1) {
                        entidade.setCliente(1);
                        EntidadeRN.getInstance().alterar(entidade, sessao);
                    }

                    // The same origin value from the mode is passed both as the invoice origin and
                    // as the item-entry origin; the filial is always the session's.
                    gerador = new GeradorNotaFiscal(
                            entidade,                                                   // Entidade
                            null,                                                       // Filial Especial, se houver
                            null,                                                       // Especie
                            null,                                                       // Num. Fiscal
                            "",                                                     // Nota Fiscal Complementar
                            TipoNotaFiscal.SAIDA,                                       // Tipo Nota
                            idOperacaoFiscal,                                           // Id Operação Fiscal
                            tipoNota.getOrigem(),                                       // Origem (eletronica ou pre)
                            tipoNota.getOrigem(),                                       // Origem lancamento itens (eletronica ou pre)
                            tipoNota.getOrigemDadosProduto(),                           // Origem dados do produto (itens) (capa, nfe ou pre)
                            TipoEmissaoNotaFiscal.PROPRIA,                              // Tipo Emissao Propria
                            sessao.getIdFilial(),                                        // ID filial
                            null,                                                     // Id empresa com ecommerce (atualizar estoque)
                            null,                                                       // ID registro inventario
                            null,                                                       // Nota fiscal produtor rural, se houver
                            null,                                                       // Valor base de calculo cofins especial, se houver
                            idNaturezaOperacao,                                         // Natureza de operacao, se houver
                            null,                                                       // Id Entidade Base, se houver
                            null,                                                       // Id Filial Base, se houver,
                            0L,
                            null                                                        // Versão para ordenacao (cobilling)
                    );
                } else if (tipoNota.isExigirMesmoFornecedor() && !notaOrigem.getIdEntidade().equals(entidade.getId())) {
                    // Reached only for the second and later invoices, when the mode demands one
                    // supplier and the invoice's entity differs from the first one's.
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }
        }
    }

    /**
     * Turns each selected item map into an invoice item. It loads the source item and its nature,
     * rejects items without NF-e detail (in XML-copy mode), service items and kit items, and picks
     * a nature of operation per item. It then scales the discount and expenses to the chosen
     * amount, prices the item, adds it through the generator and, in XML-copy mode, copies and
     * checks the taxes. Every generated item is paired with its source item in mapItens.
     */
    private void gerarItens() throws UnicoMensagemUsuarioException {

        this.mapItens = new HashMap<>();

        // Computed on the first transfer item and reused for the rest, since both filiais stay the
        // same for the whole run.
        Boolean transferenciaInterestadual = null;

        for (HashMap<String, Object> itemSelecionado : itensSelecionados) { // Gera pelos itens da nota original
            NotaFiscalItem itemOrigem = NotaFiscalItemRN.getInstance().buscarPorId((Long) itemSelecionado.get(XorStringDecoderB.decode("")));
            NaturezaOperacao naturezaOperacaoNotaOrigem = NaturezaOperacaoRN.getInstance().buscarPorId(itemOrigem.getIdCfop());
            // When the detail XML is missing, a value of the source invoice is fetched only to
            // build the error message.
            if (tipoNota.isCopiarImpostosXML() && itemOrigem.getDetalheNfe() == null) {
                String valorNota = (String) NotaFiscalRN.getInstance().buscarValorPorID(itemOrigem.getIdnotafiscal(), XorStringDecoderB.decode(""));
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + tipoNota.getDescricao() + XorStringDecoderB.decode("") + valorNota
                        + XorStringDecoderB.decode("") + UnicoSistema.getVersao());
            }
            if (itemOrigem.getTipo().equals(TipoRegistroProduto.SERVICO.getId())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            if (itemOrigem.getTipoKit() != TipoKit.SEM_KIT.getId()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            Produto produto = CacheSistema.getInstance().getProduto(itemOrigem.getIdProduto());

            Long idNaturezaOperacaoItem = null;

            // In return mode the item nature is the return nature registered on the source nature,
            // then its inverse nature; if both are null or zero the generation stops with an error
            // naming the source CFOP.
            if (TipoGeracaoAutomaticaNotaFiscal.DEVOLUCAO_AUTOMATICA.equals(tipoNota)) {
                // Usa a natureza de devolução cadastrada na natureza de origem
                idNaturezaOperacaoItem = naturezaOperacaoNotaOrigem.getIdNaturezaDevolucao();
                if (Util.longNullOuZero(idNaturezaOperacaoItem)) {
                    idNaturezaOperacaoItem = naturezaOperacaoNotaOrigem.getIdNaturezaOperacaoInversa(); // Como fallback, caso o cadastro não esteja completo
                }
                if (Util.longNullOuZero(idNaturezaOperacaoItem)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + itemOrigem.getCfop() + XorStringDecoderB.decode(""));
                }
            } else if (TipoGeracaoAutomaticaNotaFiscal.TRANSFERENCIA_AUTOMATICA.equals(tipoNota)) {
                if (transferenciaInterestadual == null) {
                    // True when the destination filial's state equals the session filial's state;
                    // in that case INTERNA is passed below, otherwise INTERESTADUAL.
                    transferenciaInterestadual = filialTransferencia.getEstado().equals(sessao.getFilial().getEstado());
                }

                // The transfer CFOP comes from the product's nature setup for SAIDA; when the
                // entity has no contributor type it is treated as an ICMS contributor (SIM).
                idNaturezaOperacaoItem = ProdutoNaturezaOperacaoRN.getInstance().buscarCfop(
                        sessao.getIdFilial(), produto,
                        TipoMovimento.SAIDA, entidade.getTipoContribuinte() != null ? entidade.getTipoContribuinte().getContribuinteICMS() : EnumSimNao.SIM,
                        transferenciaInterestadual ? LocalDestinoOperacaoNFE.INTERNA : LocalDestinoOperacaoNFE.INTERESTADUAL,
                        TipoNaturezaOperacaoProduto.TRANSFERENCIA
                );
                // In modes other than return and transfer, idNaturezaOperacaoItem stays null here.
                if (idNaturezaOperacaoItem == null) {
                    // Cai na natureza de operação escolhida caso não seja definida nada no cadastro do produto
                    idNaturezaOperacaoItem = idNaturezaOperacao;
                }
            }

            idNotasUtilizadas.add((Long) itemSelecionado.get(XorStringDecoderB.decode("")));

            BigDecimal quantidade = (BigDecimal) itemSelecionado.get(XorStringDecoderB.decode(""));
            BigDecimal precoUnitario = (BigDecimal) itemSelecionado.get(XorStringDecoderB.decode(""));
            BigDecimal precoOriginal = precoUnitario;
            // The selected unit price times the selected quantity is compared with the source
            // quantity times packaging to decide whether the item is partial.
            BigDecimal precoOriginalxQT = precoOriginal.multiply(quantidade);
            BigDecimal precoItemOrigemxQT = itemOrigem.getQuantidade().multiply(itemOrigem.getEmbalagem());
            BigDecimal desconto = itemOrigem.getDesconto();
            BigDecimal percentualDesconto = itemOrigem.getPercentualDesconto();
            BigDecimal descontoSubtotal = itemOrigem.getDescontoSubtotal();
            BigDecimal frete = devolverFrete ? itemOrigem.getFrete() : BigDecimal.ZERO;
            BigDecimal seguro = devolverSeguro ? itemOrigem.getSeguro() : BigDecimal.ZERO;
            BigDecimal outrasDespesas = devolverOutrasDespesas ? itemOrigem.getOutrasDespesas() : BigDecimal.ZERO;

            boolean parcial = precoOriginalxQT.compareTo(precoItemOrigemxQT) != 0;
            // An empty map (modes that don't copy the XML) gives false without a lookup.
            boolean desoneradoDescontandoTotalNota = !Util.mapNullOrEmpty(mapIcmsDesonerado) ? mapIcmsDesonerado.get(itemOrigem.getIdnotafiscal()) : false;
            // Only Simples Nacional filiais put the desonerated amount back into the discount.
            boolean zerarICMSDesonerado = sessao.getFilial().isSimplesNacional() && desoneradoDescontandoTotalNota;

            DetalheNFE detOriginal = null;

            if (tipoNota.isCopiarImpostosXML()) {
                detOriginal = (DetalheNFE) XStreamUtil.toObject(Util.byteArrayToString(itemOrigem.getDetalheNfe()), DetalheNFE.class);
                IcmsNFE tipoIcms = desoneradoDescontandoTotalNota ? detOriginal.getImposto().getIcms().getiIcmsNFE() : null;
                // Adjusts the discount only when the note discounted the desonerated ICMS from its
                // total and the item's ICMS group is a desonerated one. Example: discount 15, XML
                // discount 5, desonerated 10. The discount is nonzero, differs from the XML value
                // and 10 ≤ 15, so it becomes 5. A Simples Nacional filial then adds the 10 back,
                // giving 15.
                if (desoneradoDescontandoTotalNota && tipoIcms instanceof IcmsDesoneradoNFE) {
                    IcmsDesoneradoNFE icmsDesoneradoNFE = (IcmsDesoneradoNFE) tipoIcms;
                    BigDecimal descontoOriginal = Util.getOrElse(detOriginal.getProduto().getDesconto(), BigDecimal.ZERO);
                    BigDecimal valorDesonerado = Util.getOrElse(icmsDesoneradoNFE.getValorIcmsDesonerado(), BigDecimal.ZERO);

                    if (!Util.bigDecimalNullOrZero(desconto) && descontoOriginal.compareTo(desconto) != 0 && valorDesonerado.compareTo(desconto) <= 0) {
                        desconto = desconto.subtract(valorDesonerado);
                    }

                    if (zerarICMSDesonerado) {
                        desconto = desconto.add(valorDesonerado);
                    }
                }
            }

            // Each value is divided by the source quantity times packaging at 20 decimal places,
            // multiplied by the selected price times quantity, and only then rounded to 2 places.
            // Example: discount 12.00, source 10 × 1, selected 2.50 × 2 = 5.00, so 12 / 10 × 5 =
            // 6.00. A zero source quantity or packaging makes divide throw ArithmeticException.
            if (parcial) {

                if (!Util.bigDecimalNullOrZero(desconto)) {
                    // Devolução proporcional com desconto
                    // Propocional calculada no total, depois é arredondado
                    desconto = desconto.divide(precoItemOrigemxQT, 20, RoundingMode.HALF_EVEN).multiply(precoOriginalxQT).setScale(2, RoundingMode.HALF_EVEN);
                }

                if (!Util.bigDecimalNullOrZero(itemOrigem.getDescontoSubtotal())) {
                    descontoSubtotal = itemOrigem.getDescontoSubtotal().divide(precoItemOrigemxQT, 20, RoundingMode.HALF_EVEN).multiply(precoOriginalxQT).setScale(2, RoundingMode.HALF_EVEN);
                }

                // Freight, insurance and other expenses are rescaled only when their devolver flag
                // is set; otherwise they keep the zero set above.
                if (devolverFrete && !Util.bigDecimalNullOrZero(itemOrigem.getFrete())) {
                    frete = itemOrigem.getFrete().divide(precoItemOrigemxQT, 20, RoundingMode.HALF_EVEN).multiply(precoOriginalxQT).setScale(2, RoundingMode.HALF_EVEN);
                }
                if (devolverSeguro && !Util.bigDecimalNullOrZero(itemOrigem.getSeguro())) {
                    seguro = itemOrigem.getSeguro().divide(precoItemOrigemxQT, 20, RoundingMode.HALF_EVEN).multiply(precoOriginalxQT).setScale(2, RoundingMode.HALF_EVEN);
                }
                if (devolverOutrasDespesas && !Util.bigDecimalNullOrZero(itemOrigem.getOutrasDespesas())) {
                    outrasDespesas = itemOrigem.getOutrasDespesas().divide(precoItemOrigemxQT, 20, RoundingMode.HALF_EVEN).multiply(precoOriginalxQT).setScale(2, RoundingMode.HALF_EVEN);
                }
            }

            Long idEmbalagem = (Long) itemSelecionado.get(XorStringDecoderB.decode(""));
            // A purchase-only packaging is promoted to purchase-and-sale and saved, so it can also
            // be used on this outgoing item; the change persists.
            if (!Util.longNullOuZero(idEmbalagem)) {
                Embalagem embalagem = EmbalagemCommonRN.getInstance().buscarPorId(idEmbalagem);
                if (embalagem != null && embalagem.getTipoEmbalagem().equals(TipoEmbalagem.COMPRA)) {
                    embalagem.setTipoEmbalagem(TipoEmbalagem.COMPRAVENDA);
                    EmbalagemCommonRN.getInstance().alterar(embalagem, sessao);
                }
            }

            // Arredonda para o mesmo tamanho do original
            PrecoNotaFiscalAutomatica precoUnitarioAutomaticaFiscal = getPrecoUnitario(sessao.getFilial(), itemOrigem, quantidade, idNaturezaOperacao);
            if (precoUnitarioAutomaticaFiscal.zerarDesconto) {
                desconto = BigDecimal.ZERO;
                descontoSubtotal = BigDecimal.ZERO;
                percentualDesconto = BigDecimal.ZERO;
            }
            // The source item is passed to the generator, and so are the nature chosen above and
            // the list-valued and map-valued entries of the selection.
            GeradorNotaFiscalItem geradorItem = gerador.adicionarItem(
                    produto,                                                                    // Produto
                    precoOriginal,                                                              // Valor original
                    precoUnitarioAutomaticaFiscal.getPreco(),                                   // Valor NA
                    null,                                                        // Nota Fiscal Item Referenciada
                    null,                                                    // ICMS Desonerado
                    (Long) itemSelecionado.get(XorStringDecoderB.decode("")),                // ID do pedido de origem
                    idEmbalagem,                                                                // ID da embalagem
                    desconto,                                                                   // Valor do desconto
                    percentualDesconto,                                                         // Percentual do desconto
                    descontoSubtotal,                                                           // Desconto subtotal do pedido
                    null,                                             // Icms desonerado
                    BigDecimal.ZERO,                                                            // Desconto total
                    itemOrigem.getTipoKit(),                                                          // Tipo de KIT do produto
                    itemOrigem.getIdProdutoKit(),                                         // Id do produto pai de KIT
                    (List) itemSelecionado.get(XorStringDecoderB.decode("")),                      // Datas da previsão de entrega
                    quantidade,                                                                 // Quantidade
                    null,                                                                       // Origem
                    null,                                                                      // Lista de identificadores ECFs disponíveis para editar os impostos
                    false,                                                                      // É aliquota ZERO?
                    0L,                                                                         // Versão para ordenar
                    itemOrigem.getVariacao(),                                                   // ID Variação RFID
                    VariacaoRN.getInstance().mapToString((Map) itemSelecionado.get(XorStringDecoderB.decode(""))), // Mapa de variações de produtos
                    false,                                                                      // Não duplicar embalagem,
                    itemOrigem,                                                               // Item de origem
                    (List) itemSelecionado.get(XorStringDecoderB.decode("")),         // Lista de Ids para rastrabilidade
                    null, idNaturezaOperacaoItem, null                                              // Natureza de operação do item
            );
            // Sets the rescaled or zeroed expense values after the item exists, since
            // adicionarItem takes none of them.
            geradorItem.setDadosFreteSeguroOutrasDespesas(frete, seguro, outrasDespesas);

            NotaFiscalItem item = geradorItem.getItem();
            item.setTipoValorDesconto(1);

            // For returns, the item records which taxes the source item carried (IPI only when the
            // source generated IPI credit), links back to the returned item and copies its
            // additional info and purchase-order numbers.
            if (TipoGeracaoAutomaticaNotaFiscal.DEVOLUCAO_AUTOMATICA.equals(tipoNota)) {
                item.setItemOrigemPossuiPis(!Util.bigDecimalNullOrZero(itemOrigem.getPis()));
                item.setItemOrigemPossuiCofins(!Util.bigDecimalNullOrZero(itemOrigem.getCofins()));
                item.setItemOrigemPossuiIpi(!Util.bigDecimalNullOrZero(itemOrigem.getIpi()) && itemOrigem.isGerarCreditoIPI());
                // A source item with monophasic fuel ICMS charged earlier still counts as having
                // ICMS when the CTE module is active, the earlier withheld value is nonzero and
                // the source nature allows using that credit, even if its own ICMS is zero.
                if (ModuloManager.getInstance().isAtivo(Modulo.CTE) && CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS.equals(itemOrigem.getCstIcms())
                        && !Util.bigDecimalNullOrZero(itemOrigem.getValorIcmsMonoRetAnterior())
                        && naturezaOperacaoNotaOrigem.isAproveitarCreditoICMS61()) {
                    // Em caso de devolução do ICMS 61-ST, verifica se há crédito de ICMS para utilizar
                    item.setItemOrigemPossuiIcms(true);
                } else {
                    item.setItemOrigemPossuiIcms(!Util.bigDecimalNullOrZero(itemOrigem.getIcms()));
                }
                item.setIdNotaFiscalItemDevolvido(itemOrigem.getId());
                item.setInformacaoAdicional(itemOrigem.getInformacaoAdicional());
                item.setNumeroPedidoCompra(itemOrigem.getNumeroPedidoCompra());
                item.setNumeroItemPedidoCompra(itemOrigem.getNumeroItemPedidoCompra());
            }

            // The import difference is copied only when the whole source item is returned; partial
            // items don't get it.
            if (!parcial && !Util.bigDecimalNullOrZero(itemOrigem.getValorDiferencaImportacaoXml())) {
                item.setValorDiferencaImportacaoXml(itemOrigem.getValorDiferencaImportacaoXml());
            }

            if (tipoNota.isCopiarImpostosXML()) {

                // Divide os impostos considerando a diferença desonerada
                NotaFiscalItemDividirImpostosRN rn = new NotaFiscalItemDividirImpostosRN();
                // The desonerated-difference flag passed on is true only when the note discounted
                // the desonerated ICMS and the filial is not Simples Nacional; Simples Nacional
                // already put that amount back into the discount above.
                rn.dividirImpostosXML(sessao.getFilial(), detOriginal, item, parcial, sessao.getFilial().isSimplesNacional(),
                        itemOrigem, desoneradoDescontandoTotalNota && !zerarICMSDesonerado, cache.getNaturezaOperacao(item.getIdCfop()));

                // After the taxes are copied, an ICMS-ST value on a CST that is not ST (normal or
                // Simples Nacional) stops the generation; a null CST is not checked.
                if (!Util.bigDecimalNullOrZero(item.getIcmsSubstituicao())) {
                    boolean invalidoIcmsSt = item.getCstIcms() != null && !item.getCstIcms().isIcmsSt();
                    boolean invalidoIcmsSNSt = item.getCstIcmsSN() != null && !item.getCstIcmsSN().isIcmsSt();

                    if (invalidoIcmsSt || invalidoIcmsSNSt) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode(""));
                    }
                }
                // In the same way, an ICMS value requires a CST that has an ICMS calculation;
                // either CST failing is enough to throw.
                if (!Util.bigDecimalNullOrZero(item.getIcms())) {
                    boolean invalidoIcms = item.getCstIcms() != null && !item.getCstIcms().isPossuiCalculoIcms();
                    boolean invalidoIcmsSN = item.getCstIcmsSN() != null && !item.getCstIcmsSN().isPossuiCalculoIcms();
                    if (invalidoIcms || invalidoIcmsSN) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode(""));
                    }
                }
            }

            // The pairing must hold every generated item, since the PIS/COFINS adjustment and
            // dividirIbsCbs both iterate over it.
            mapItens.put(item, itemOrigem);
        }
    }

    /**
     * Uses a table price only in transfer mode when a nature id or an operation type is given. The
     * operation type's price type wins; otherwise the nature's price type is read once and cached.
     * The product price for that type, at the filial and the source packaging, is returned with
     * zerarDesconto true. In every other case, including a null price type, the source-derived
     * price is returned with zerarDesconto false.
     */
    private PrecoNotaFiscalAutomatica getPrecoUnitario(Filial filial, NotaFiscalItem itemOrigem, BigDecimal quantidade, Long idNaturezaOperacao) {
        // Caso não haja preço definido, mantém o valor da nota original

        PrecoNotaFiscalAutomatica ret = null;

        if (tipoNota.equals(TipoGeracaoAutomaticaNotaFiscal.TRANSFERENCIA_AUTOMATICA) && (!Util.longNullOuZero(idNaturezaOperacao) || operacaoFiscal != null)) {
            TipoValorPreco tipoValorPreco;
            if (operacaoFiscal != null) {
                tipoValorPreco = operacaoFiscal.getTipoValorPreco();
            } else if (!mapCfopTipoPreco.containsKey(idNaturezaOperacao)) {
                // Força para não recalcular em cada item
                tipoValorPreco = EnumUtils.getPorId(TipoValorPreco.class, NaturezaOperacaoCommonRN.getInstance()
                        .buscarValoresPorID(idNaturezaOperacao, XorStringDecoderB.decode(""))
                        .get(XorStringDecoderB.decode("")));
                // A null price type is cached too, so a nature with no price type is not queried
                // again and keeps falling back to the source price.
                mapCfopTipoPreco.put(idNaturezaOperacao, tipoValorPreco);
            } else {
                tipoValorPreco = mapCfopTipoPreco.get(idNaturezaOperacao);
            }

            if (tipoValorPreco != null) {
                BigDecimal valor = ProdutoRN.getInstance().getPrecoPorTipoPreco(tipoValorPreco, new ConsultaPrecoProduto(
                        filial,
                        itemOrigem.getIdProduto(),
                        null,
                        itemOrigem.getIdEmbalagem())).getPreco();
                ret = new PrecoNotaFiscalAutomatica(valor, true);
            }
        }
        if (ret == null) {
            ret = new PrecoNotaFiscalAutomatica(getPrecoUnitarioOrigem(itemOrigem, quantidade), false);
        }
        return ret;
    }

    /**
     * Divides the source unit price by its packaging at 20 decimal places, multiplies by the
     * selected quantity, and rounds to the scale of the source price. Example: 12.50 with
     * packaging 5 gives 2.5, times quantity 3 gives 7.50 at scale 2.
     */
    private BigDecimal getPrecoUnitarioOrigem(NotaFiscalItem itemOrigem, BigDecimal quantidade) {
        // Mantém o valor da embalagem arredondado pela quantidade escolhida
        return itemOrigem.getPrecoUnitario()
                .divide(itemOrigem.getEmbalagem(), 20, RoundingMode.HALF_EVEN)
                .multiply(quantidade)
                .setScale(itemOrigem.getPrecoUnitario().scale(), RoundingMode.HALF_EVEN);
    }

    /**
     * Retorna o resultado construído a partir dos parâmetros de entrada
     *
     * @return Nota Fiscal com todas as informações relevantes prontas para salvar
     */
    public NotaFiscal getNotaFiscalGerada() {
        // Always set by the constructor, and changed in place there after getNotaFiscal, so
        // callers get the fully recalculated invoice.
        return notaFiscalGerada;
    }
}
