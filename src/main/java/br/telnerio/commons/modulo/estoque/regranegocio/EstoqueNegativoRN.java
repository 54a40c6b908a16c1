/*
 * Checks whether the quantities on order documents, outgoing invoices, disassemblies and
 * production input lists would take stock below zero, and reacts according to a configured
 * negative-stock enum. The document entry points fill one reused ValidacaoSaldoEstoque per item
 * and pass it to the public validaEstoque. That method expands the item into variations and lots
 * and calls the private overload, which compares a current or forecast balance with the item's
 * quantity plus the demand for the same product on the document's other lines.
 * getQuantidadePorIdProduto computes that other-line demand, including use as a bill-of-materials
 * input. Violations surface as thrown user exceptions, so any violation stops the caller's loop;
 * two cache maps made per entry-point call are shared by every item of that call.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValidacaoSaldo;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.MovimentoEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Singleton rule class with no instance fields besides the static instance, so all per-call state
 * lives in the DTO and the two cache maps the callers pass along.
 */
public class EstoqueNegativoRN extends AbstractRegraNegocioSimplificada {

    /**
     * Created lazily by getInstance on first use and kept for the life of the class.
     */
    private static EstoqueNegativoRN instance;

    public static EstoqueNegativoRN getInstance() {
        // The instance is built only on the first call that finds the field null; later calls
        // return that same object.
        if (instance == null) {
            instance = new EstoqueNegativoRN();
        }
        return instance;
    }

    /**
     * Validates each stock-moving item of a Pedido, Dav or VendaNfce; apenasBloqueio limits the
     * check to the case where the configuration blocks the operation, and origem 2 disables it
     * entirely.
     */
    public void validaEstoquePedido(Sessao sessao, AbstractDav documento, int origem, boolean apenasBloqueio) throws UnicoMensagemUsuarioException {
        // Documents with an e-commerce code, origin 2, or the ignore flag set are accepted without
        // any balance check.
        if (!Util.stringNullOrEmpty(documento.getCodigoECommerce()) || origem == 2 || documento.isIgnoraValidacaoEstoque()) {
            return;
        }

        // The enum property with key 1006 is read for the session's filial; the same key is stored
        // in the DTO below and later selects buscaTipoValidacaoSaldoOSPedidos in the private
        // overload.
        TipoConfiguracaoEstoqueNegativo tipoConfiguracao = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 1006);

        // With apenasBloqueio, the PERMITIR, PERGUNTAR and INFORMAR settings all return here, so
        // only BLOQUEAR can raise an exception from this call.
        if (apenasBloqueio && !tipoConfiguracao.equals(TipoConfiguracaoEstoqueNegativo.BLOQUEAR)) {
            return;
        }

        // Only these three document types supply items; any other AbstractDav leaves the list null
        // and the method returns below.
        List<? extends AbstractDavItem> itensDoPedido = null;

        if (documento instanceof Pedido) {
            itensDoPedido = ((Pedido) documento).getItens();
        } else if (documento instanceof Dav) {
            itensDoPedido = ((Dav) documento).getItens();
        } else if (documento instanceof VendaNfce) {
            itensDoPedido = ((VendaNfce) documento).getItens();
        }

        // A Pedido whose in-memory item list is empty is reloaded from storage without cancelled
        // items, so a freshly loaded order can still be validated.
        if (Util.listNullOrEmpty(itensDoPedido) && documento instanceof Pedido) {
            itensDoPedido = PedidoItemRN.getInstance().buscarListaPorIdPedidoSemCancelados(documento.getId());
        }

        if (Util.listNullOrEmpty(itensDoPedido)) {
            return;
        }

        // The DTO keeps the full item list so the per-item check can add up the same product on
        // the document's other lines.
        ValidacaoSaldoEstoque validacaoSaldoEstoque = new ValidacaoSaldoEstoque(1006, new ArrayList<>(itensDoPedido));

        // Both caches live for this whole document, so each natureza de operação and each
        // product's bill-of-materials flag is looked up at most once across all items.
        final Map<Long, Boolean> mapaCfopValidos = new HashMap<>();
        final Map<Long, Boolean> mapaFichaTecnica = new HashMap<>();

        // i advances before every skip, so it always equals the item's position in itensDoPedido;
        // getQuantidadePorIdProduto relies on that position to leave the item's own line out of
        // the other-line sum.
        int i = -1;

        for (AbstractDavItem itensPedido : itensDoPedido) {
            i++;

            // Cancelled items are skipped here, and getQuantidadePorIdProduto also ignores them
            // when summing other lines.
            if (itensPedido.isCancelado()) {
                continue;
            }

            // Pai do kit não entra na validação
            if (itensPedido.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                continue;
            }

            // By default every item moves stock; only an order item whose CFOP is marked as not
            // moving stock is exempt.
            boolean baixarEstoque = true;
            NaturezaOperacao cfop = null;
            // The CFOP is looked up only for PedidoItem and only while the tax calculation feature
            // is active; otherwise cfop stays null and the item is always validated.
            if (itensPedido instanceof PedidoItem && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)) {
                cfop = NaturezaOperacaoRN.getInstance().buscarPorId(((PedidoItem) itensPedido).getIdCfop());
                if (cfop != null) {
                    baixarEstoque = !cfop.isNaoBaixarEstoque();
                }
            }

            if (!baixarEstoque) {
                continue;
            }

            // Stock is taken from the document's filial and local unless the item has its own
            // withdrawal filial.
            Long idFilialRetirada = documento.getIdFilial();
            Long idLocalEstoqueRetirada = documento.getIdLocalEstoque();

            // All three conditions must hold for the item override to apply: expedition module
            // active, enterprise license, and a non-zero item filial; the item's local is then
            // used even if it is null.
            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && LicencaManager.getInstance().isEnterprise() && !Util.longNullOuZero(itensPedido.getIdFilialRetirada())) {
                idFilialRetirada = itensPedido.getIdFilialRetirada();
                idLocalEstoqueRetirada = itensPedido.getIdLocalEstoqueRetirada();
            }

            // Service items have no stock, so an item whose product type equals the SERVICO id is
            // skipped.
            Map<String, Object> dadosProduto = ProdutoCommonRN.getInstance().buscarDadosPorID(itensPedido.getIdproduto());
            if (TipoRegistroProduto.SERVICO.getId().equals(dadosProduto.get(XorStringDecoderB.decode("")))) {
                continue;
            }

            // The same DTO object is refilled for each item, passing the item position i and the
            // document id as the origin.
            validacaoSaldoEstoque.setDadosDav(documento.getId(), cfop, idFilialRetirada, idLocalEstoqueRetirada, i, itensPedido.getIdProduto(), itensPedido.getIdUnidadeMedida(), itensPedido.getIdEmbalagem()
                    , itensPedido.getTipoKit(), itensPedido.getQuantidade(), itensPedido.getLotes(), itensPedido.getVariacoes());

            // The first item in violation throws, so the remaining items are not checked in that
            // call.
            validaEstoque(sessao, validacaoSaldoEstoque, mapaCfopValidos, mapaFichaTecnica);
        }
    }


    /**
     * Runs only for outgoing notes and only when the enum property with key 75 is BLOQUEAR; every
     * other setting returns without checking.
     */
    public void validaEstoqueNotaFiscal(Sessao sessao, NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        final TipoConfiguracaoEstoqueNegativo tipoConfiguracaoEstoqueNegativo = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 75);

        if (!tipoConfiguracaoEstoqueNegativo.equals(TipoConfiguracaoEstoqueNegativo.BLOQUEAR)) {
            return;
        }

        if (!notaFiscal.isNotaSaida()) { // saldo de estoque só se atualiza em notas de saída
            return;
        }

        // With an enterprise license and boolean property 151 set, the balance queries get null
        // instead of the note's filial.
        Long idFilial = notaFiscal.getIdFilial();
        if (LicencaManager.getInstance().isEnterprise()
                && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 151)) {
            idFilial = null;
        }

        List<NotaFiscalItem> notaFiscalItemList = notaFiscal.getNotaFiscalItens();
        // The DAV or service order found through the note's PDV origin is stored as idDavOriginal
        // and reaches the forecast-balance queries as the origin id.
        Long idOrigem = buscarDavOrigemPdv(notaFiscal, sessao.getIdFilial());

        // Unlike the order path, the note's own item list is handed to the DTO directly rather
        // than copied.
        ValidacaoSaldoEstoque validacaoSaldoEstoque = new ValidacaoSaldoEstoque(75, notaFiscalItemList);

        final Map<Long, Boolean> mapaCfopValidos = new HashMap<>();
        final Map<Long, Boolean> mapaFichaTecnica = new HashMap<>();

        // As in validaEstoquePedido, i counts every item, including skipped ones, so it matches
        // the list position.
        int i = -1;
        for (NotaFiscalItem notaFiscalItem : notaFiscalItemList) {
            i++;

            // Only items of PRODUTO type are checked, and kit parents are left out.
            if (!TipoRegistroProduto.PRODUTO.getId().equals(notaFiscalItem.getTipo())
                    || (notaFiscalItem.getTipoKit() == TipoKit.KIT_PAI.getId())) { // Pai não entra na validação
                continue;
            }

            // The CFOP comes from the system cache; the private overload skips the item when it is
            // marked as not moving stock.
            NaturezaOperacao cfop = CacheSistema.getInstance().getNaturezaOperacao(notaFiscalItem.getIdCfop());
            Long idLocalEstoqueNotaFiscal = null;
            // When the expedition module is active and the item leaves from a filial other than
            // the note's, that item's withdrawal local is used.
            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                if (!notaFiscal.getIdFilial().equals(notaFiscalItem.getIdFilialRetiradaEntrega())) {
                    idLocalEstoqueNotaFiscal = notaFiscalItem.getIdLocalEstoqueRetiradaEntrega();
                }
            }

            // In every other case, or when that local is null or zero, the local is derived from
            // the note and item through the stock movement rules.
            if (Util.longNullOuZero(idLocalEstoqueNotaFiscal)) {
                idLocalEstoqueNotaFiscal = MovimentoEstoqueCommonRN.getInstance().getIdLocalEstoqueNotaFiscal(sessao, NotaFiscalItemRN.getInstance().buscarLocalEstoqueNotaFiscal(notaFiscal, notaFiscalItem));
            }

            // Variations are converted from the item's map to the string form the DTO stores;
            // validaEstoque converts them back with stringToMap.
            validacaoSaldoEstoque.setDadosNotaFiscal(notaFiscal, cfop, idFilial, idLocalEstoqueNotaFiscal, i, notaFiscalItem.getIdProduto(), notaFiscalItem.getIdUnidadeMedida(), notaFiscalItem.getIdEmbalagem()
                    , notaFiscalItem.getTipoKit(), notaFiscalItem.getQuantidade(), notaFiscalItem.getLotes(), VariacaoRN.getInstance().mapToString(notaFiscalItem.getVariacoes()), null);

            validacaoSaldoEstoque.setIdDavOriginal(idOrigem);

            // Any violation propagates out of this loop immediately.
            validaEstoque(sessao, validacaoSaldoEstoque, mapaCfopValidos, mapaFichaTecnica);
        }
    }

    /**
     * Returns the id of the first DAV or service order referenced by the items of the note's first
     * PDV operation, or null when there is no origin map, no operation, or no matching document.
     */
    private Long buscarDavOrigemPdv(NotaFiscal notaFiscal, Long idFilial) {
        if (notaFiscal.getMapOrigens() == null) {
            return null;
        }

        // Only entry 1 of the origins map is consulted, and only its first operation id.
        final List<Long> idsOperacoes = notaFiscal.getMapOrigens().get(1);
        if (Util.listNullOrEmpty(idsOperacoes)) {
            return null;
        }

        final Long idOperacao = idsOperacoes.get(0);

        if (Util.longNullOuZero(idOperacao)) {
            return null;
        }

        // Items without a DAV number are skipped, and so are numbers that match no stored
        // document; the search ends at the first one found.
        List<Item> itensSAT = ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao);
        for (Item item : itensSAT) {
            if (Util.stringNullOrEmpty(item.getNumeroDav())) {
                continue;
            }

            // tipo 5 identifica uma ordem de serviço
            if (item.getTipoDav() != 5) {
                // DAVs are searched by DAV type, number and the given filial; service orders below
                // are searched by number alone.
                Dav dav = DavRN.getInstance().buscarPorCodigo(item.getTipoDav(), Util.string2Long(item.getNumeroDav()), idFilial);
                if (dav == null) {
                    continue;
                }

                return dav.getId();

            } else {
                OrdemServico ordemServico = OrdemServicoRN.getInstance().buscarPorCodigo(Util.string2long(item.getNumeroDav()));
                if (ordemServico == null) {
                    continue;
                }

                return ordemServico.getId();
            }
        }

        // Reached when no item of the operation leads to an existing DAV or service order.
        return null;
    }

    /**
     * Faz a validação de estoque do produto com base nas propriedades de estoque negativo. Caso alguma regra seja violada, é mostrada a mensagem
     * correspondente a regra para o usuário
     *
     * @param validacaoSaldoEstoque DTO que contém os dados usados na validação
     * @param mapaCfopValidos       Para otimização, esse map salva o valor de um id de uma natureza de operação a fim de não realizar múltiplas consultas e com base nisso, indica
     *                              se a natureza de operação deve ser desconsiderada ou não na validação
     * @param mapaFichaTecnica      mapa de cache de fichas técnicas de produtos
     * @throws UnicoMensagemUsuarioException se a validação apresentar erro
     */
    public void validaEstoque(Sessao sessao, ValidacaoSaldoEstoque validacaoSaldoEstoque, final Map<Long, Boolean> mapaCfopValidos, final Map<Long, Boolean> mapaFichaTecnica) throws UnicoMensagemUsuarioException {

        // The packaging factor defaults to 1 when the item has no embalagem or its factor is null
        // or zero; with factor 12 and quantity 2, the overload checks 24 units.
        BigDecimal fatorConversaoEmbalagem = BigDecimal.ONE;
        Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(validacaoSaldoEstoque.getIdEmbalagem());
        if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getFatorConversao())) {
            fatorConversaoEmbalagem = embalagem.getFatorConversao();
        }

        // Each variation id maps to its own quantity; for example, variations {1→3, 2→5} produce
        // two checks, with quantities 3 and 5.
        Map<Integer, BigDecimal> mapaVariacoesIds = new HashMap<>();
        if (!Util.stringNullOrEmpty(validacaoSaldoEstoque.getVariacoes())) {
            for (Map.Entry<Integer, Integer> entry : VariacaoRN.getInstance().stringToMap(validacaoSaldoEstoque.getVariacoes()).entrySet()) {
                mapaVariacoesIds.put(entry.getKey(), new BigDecimal(entry.getValue()));
            }
        } else {
            // Without variations, the whole item quantity goes under key 0, which the private
            // overload and getQuantidadePorIdProduto treat as "no variation".
            mapaVariacoesIds.put(0, validacaoSaldoEstoque.getQuantidade());
        }

        for (Map.Entry<Integer, BigDecimal> next : mapaVariacoesIds.entrySet()) {
            int variacaoId = next.getKey();
            BigDecimal quantidadeVariacao = next.getValue();
            // This quantity is added back to the balance only when the forecast balance type is in
            // use.
            BigDecimal qtdAnteriorParaIgnorar = validacaoSaldoEstoque.getQuantidadeAnteriorParaIgnorar();

            // sem quantidade anterior informada, usa a quantidade importada das origens da nota fiscal
            if (Util.bigDecimalNullOrZero(qtdAnteriorParaIgnorar) && validacaoSaldoEstoque.getNotaFiscal() != null) {
                // When the item has lots, their ids narrow the imported-quantity lookup to those
                // lots; otherwise ids stays null.
                List<Long> ids = null;
                if (!Util.listNullOrEmpty(validacaoSaldoEstoque.getLotesItemVendido())) {
                    ids = validacaoSaldoEstoque.getLotesItemVendido().stream().map(AbstractItemLote::getIdLote).collect(Collectors.toList());
                }

                qtdAnteriorParaIgnorar = NotaFiscalCommonRN.getInstance().getQuantidadeImportada(validacaoSaldoEstoque.getNotaFiscal().getMapOrigens(),
                        validacaoSaldoEstoque.getIdProduto(), variacaoId, ids);

            }

            // Lines of the same lot are summed and each distinct lot is checked alone; for
            // example, lots A:2, A:3 and B:1 give one check for A with 5 and one for B with 1.
            if (!Util.listNullOrEmpty(validacaoSaldoEstoque.getLotesItemVendido())) {
                // agrupa os lotes pelo id, somando as quantidades de cada lote
                Map<Long, List<AbstractItemLote>> mapaAgrupadoLotes = validacaoSaldoEstoque.getLotesItemVendido().stream().collect(Collectors.groupingBy(AbstractItemLote::getIdLote));
                for (Map.Entry<Long, List<AbstractItemLote>> entry : mapaAgrupadoLotes.entrySet()) {
                    Long idLote = entry.getKey();
                    BigDecimal quantidadeItemVendido = entry.getValue().stream().map(AbstractItemLote::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
                    validaEstoque(sessao, validacaoSaldoEstoque.getIdProduto(), validacaoSaldoEstoque.getTipoKit(), validacaoSaldoEstoque.getIdUnidadeMedida(),
                            validacaoSaldoEstoque.getIdFilialParaConsultaSaldo(), validacaoSaldoEstoque.getIdLocalEstoque(), validacaoSaldoEstoque.getIdDavOriginal(),
                            validacaoSaldoEstoque.getListaItens(), variacaoId, quantidadeItemVendido, fatorConversaoEmbalagem,
                            validacaoSaldoEstoque.getIndexItem(), qtdAnteriorParaIgnorar, idLote, validacaoSaldoEstoque.getCfop(), validacaoSaldoEstoque.getIdOS(),
                            validacaoSaldoEstoque.getConfiguracaoComportamentoEstoqueNegativo(), mapaCfopValidos, mapaFichaTecnica);
                }

            } else {
                // Without lots, the variation quantity is checked with idLote null, so the product
                // or variation balance is used.
                validaEstoque(sessao, validacaoSaldoEstoque.getIdProduto(), validacaoSaldoEstoque.getTipoKit(),
                        validacaoSaldoEstoque.getIdUnidadeMedida(), validacaoSaldoEstoque.getIdFilialParaConsultaSaldo(), validacaoSaldoEstoque.getIdLocalEstoque(), validacaoSaldoEstoque.getIdDavOriginal(),
                        validacaoSaldoEstoque.getListaItens(), variacaoId, quantidadeVariacao, fatorConversaoEmbalagem,
                        validacaoSaldoEstoque.getIndexItem(), qtdAnteriorParaIgnorar, null, validacaoSaldoEstoque.getCfop(), validacaoSaldoEstoque.getIdOS(),
                        validacaoSaldoEstoque.getConfiguracaoComportamentoEstoqueNegativo(), mapaCfopValidos, mapaFichaTecnica);
            }
        }
    }


    /**
     * Checks one product, variation or lot against its balance and throws the configured exception
     * when the balance minus the total demand is negative.
     */
    private void validaEstoque(Sessao sessao, Long idProduto, int tipoKitProduto, Long idUnidadeMedida,
                               Long idFilialConsultaSaldo, Long idLocalEstoque, Long idOrigemFaturamento,
                               List<? extends AbstractPojo> itensTabela,
                               Integer idVariacao, BigDecimal quantidadeItem,
                               BigDecimal fator, int indexSkipLine, BigDecimal qtdAnteriorParaIgnorar, Long idLote,
                               NaturezaOperacao cfop, Long idOS,
                               int configuracaoComportamentoEstoqueNegativo,
                               final Map<Long, Boolean> mapaCfopValidos, Map<Long, Boolean> mapaFichaTecnica) throws UnicoMensagemUsuarioException {


        // An item whose CFOP is flagged as not moving stock needs no check.
        boolean baixarEstoque = true;
        if (cfop != null) {
            baixarEstoque = !cfop.isNaoBaixarEstoque();
        }

        if (!baixarEstoque) {
            return;
        }

        // Key 1006 takes the balance type from the order/service-order setting, key 75 from the
        // general setting, and any other key uses the current balance.
        final TipoValidacaoSaldo tipoValidacaoSaldo;
        if (1006 == configuracaoComportamentoEstoqueNegativo) {
            tipoValidacaoSaldo = ProdutoRN.getInstance().buscaTipoValidacaoSaldoOSPedidos(idFilialConsultaSaldo);
        } else if (75 == configuracaoComportamentoEstoqueNegativo) {
            tipoValidacaoSaldo = ProdutoRN.getInstance().buscaTipoValidacaoSaldo(idFilialConsultaSaldo);
        } else {
            tipoValidacaoSaldo = TipoValidacaoSaldo.ATUAL;
        }


        // The behavior enum is read with the caller's key, but for the balance filial rather than
        // the session's; for notes that filial may be null.
        final TipoConfiguracaoEstoqueNegativo propNegativo = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(idFilialConsultaSaldo, configuracaoComportamentoEstoqueNegativo);
        // Both values below are in base units; for example, quantity 2 × factor 6 gives 12, and if
        // other lines hold 5 more of the product, quantidadeNoItens is 17.
        final BigDecimal quantidadeVenda = quantidadeItem.multiply(fator);
        final boolean isProdutoPai = (tipoKitProduto == TipoKit.KIT_PAI.getId());
        final BigDecimal quantidadeNoItens = quantidadeVenda.add(getQuantidadePorIdProduto(itensTabela, idProduto, idVariacao, indexSkipLine,
                isProdutoPai, idLote, idFilialConsultaSaldo, idLocalEstoque, mapaCfopValidos, mapaFichaTecnica));

        // msnFinal stays empty until a violation sets it; the exception at the end needs both
        // msnFinal and some detail text.
        String msnFinal = "";
        final StringBuilder sbDetalhe = new StringBuilder();

        // Quantities in the message are formatted with the unit's decimal places, or 2 when the
        // unit is not found.
        Unidademedida un = UnidademedidaRN.getInstance().buscarPorId(idUnidadeMedida);
        String mascaraQuantidade = Util.getMascaraQuantidade(un != null ? un.getCasasdecimais() : 2);


        // PERMITIR skips every check, so nothing is thrown for it.
        if (!propNegativo.equals(TipoConfiguracaoEstoqueNegativo.PERMITIR)) {
            //trata-se de um produto pai de kit
            if (tipoKitProduto == TipoKit.KIT_PAI.getId()) {
                // Each kit component is checked against its own balance, forecast or current,
                // depending on the balance type.
                List<Kit> kits = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, idProduto);
                for (Kit prodKit : kits) {

                    Map<String, String> dadosProduto = ProdutoCommonRN.getInstance().buscarValoresPorID(prodKit.getIdproduto(),
                            XorStringDecoderB.decode(""), "");
                    BigDecimal saldoKit;
                    if (TipoValidacaoSaldo.PREVISTO.equals(tipoValidacaoSaldo)) {
                        saldoKit = ProdutoRN.getInstance().getSaldoPrevistoEstoque(idFilialConsultaSaldo, idLocalEstoque, prodKit.getIdproduto(), prodKit.getVariacao(), (List) null, null);
                    } else {
                        saldoKit = ProdutoRN.getInstance().getSaldoEstoque(idFilialConsultaSaldo, idLocalEstoque, prodKit.getVariacao(), prodKit.getIdproduto());
                    }
                    //soma da quantidade dos itens do produto pai informado anteriormente / a ser informado posteriormente
                    BigDecimal quantidadeKit = prodKit.getQuantidade().multiply(quantidadeItem)
                            .add(getQuantidadePorIdProduto(itensTabela, prodKit.getIdproduto(), idVariacao, indexSkipLine, true,
                                    idLote, idFilialConsultaSaldo, idLocalEstoque, mapaCfopValidos, mapaFichaTecnica)
                            );


                    // The component demand is its quantity per kit times the item quantity,
                    // without the packaging factor, plus the component's use on other lines
                    // (skipping this kit's own component lines); for example, 2 per kit × 3 kits =
                    // 6, and a balance of 4 gives −2 and a detail line.
                    if (saldoKit.subtract(quantidadeKit).compareTo(BigDecimal.ZERO) < 0) {
                        if (Util.stringNullOrEmpty(msnFinal)) {
                            msnFinal = XorStringDecoderB.decode("");
                        }
                        sbDetalhe
                                .append(XorStringDecoderB.decode(""))
                                .append(dadosProduto.get(""))
                                .append(XorStringDecoderB.decode(""))
                                .append(dadosProduto.get(XorStringDecoderB.decode("")))
                                .append(XorStringDecoderB.decode(""))
                                .append(Util.bigDecimal2String(saldoKit, mascaraQuantidade))
                                .append(XorStringDecoderB.decode(""))
                                .append(Util.bigDecimal2String(quantidadeKit, mascaraQuantidade))
                                .append("\n");

                    }
                }
            } else {

                // A product that is not a kit parent is checked against the product, variation or
                // lot balance chosen below.
                Map<String, String> dadosProduto = ProdutoCommonRN.getInstance().buscarValoresPorID(idProduto,
                        XorStringDecoderB.decode(""), "");
                BigDecimal saldoEstoque;

                // The forecast lot balance takes the origin and service-order ids as
                // single-element lists, or null when they are null or zero.
                if (TipoValidacaoSaldo.PREVISTO.equals(tipoValidacaoSaldo)) {
                    //se tiver lote, consulta o saldo do lote
                    if (!Util.longNullOuZero(idLote)) {
                        saldoEstoque = LoteRN.getInstance().getSaldoPrevisto(idFilialConsultaSaldo, idProduto,
                                Arrays.asList(idLote),
                                Util.longNullOuZero(idOrigemFaturamento) ? null : Collections.singletonList(idOrigemFaturamento),
                                Util.longNullOuZero(idOS) ? null : Collections.singletonList(idOS),
                                idLocalEstoque);
                    } else {
                        saldoEstoque = ProdutoRN.getInstance().getSaldoPrevistoEstoque(idFilialConsultaSaldo, idLocalEstoque, idProduto, idVariacao, idOrigemFaturamento, idOS);
                    }
                } else {
                    //se tiver lote, consulta o saldo do lote
                    if (!Util.longNullOuZero(idLote)) {

                        // The current lot balance is taken per local only when the LOCAL_ESTOQUE
                        // feature is active and a local is given; otherwise it is taken per
                        // filial.
                        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                            if (!Util.longNullOuZero(idLocalEstoque)) {
                                saldoEstoque = LoteRN.getInstance().getSaldoLotePorLocalEstoque(idProduto, idLocalEstoque, idFilialConsultaSaldo, idLote);
                            } else {
                                saldoEstoque = LoteRN.getInstance().getSaldoLotePorFilial(idProduto, idFilialConsultaSaldo, idLote);
                            }
                        } else {
                            saldoEstoque = LoteRN.getInstance().getSaldoLotePorFilial(idProduto, idFilialConsultaSaldo, idLote);
                        }
                    } else {
                        saldoEstoque = ProdutoRN.getInstance().getSaldoEstoque(idFilialConsultaSaldo, idLocalEstoque, idVariacao, idProduto);
                    }
                }

                // Forecast balances are raised by the earlier quantity times the factor; for
                // example, a forecast of 10 with an earlier quantity 4 and factor 1 gives 14
                // available.
                if (TipoValidacaoSaldo.PREVISTO.equals(tipoValidacaoSaldo)) {
                    saldoEstoque = saldoEstoque.add(qtdAnteriorParaIgnorar.multiply(fator));
                }

                // A shortage is reported either as the bill-of-materials inputs that lack stock
                // or, when no production is generated, as the product itself.
                if (saldoEstoque.subtract(quantidadeNoItens).compareTo(BigDecimal.ZERO) < 0) {

                    // Production is considered only with a bill of materials and either a CFOP
                    // that registers production on sale, or no CFOP while property 989 is false
                    // and the key is not 1007.
                    boolean gerarProducao = false;
                    boolean naturezaOperacaoParamProdVenda = cfop == null
                            && PropriedadeRN.getInstance().getPropriedadeBoolean(idFilialConsultaSaldo, 989);


                    if (FichaTecnicaProdutoRN.getInstance().produtoPossuiFichaTecnica(idProduto)
                            && (
                            (cfop != null && cfop.isRegistrarProducaoVenda())
                                    || (cfop == null && !naturezaOperacaoParamProdVenda && 1007 != configuracaoComportamentoEstoqueNegativo)
                    )) {
                        // A null generation type counts as VENDA, so production is generated
                        // unless the product is set to MANUALMENTE.
                        Object tipoGeracao = ProdutoRN.getInstance().buscarValorPorID(idProduto, XorStringDecoderB.decode(""));
                        gerarProducao = !TipoGeracaoProducao.MANUALMENTE.getId().
                                equals(tipoGeracao != null ? tipoGeracao : TipoGeracaoProducao.VENDA.getId());

                        if (gerarProducao) {
                            // When production will be generated, the product's own shortage is not
                            // reported; each input is checked against its forecast balance
                            // instead.
                            List<FichaTecnicaProduto> insumos = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(idProduto, sessao.getIdFilial(), false);

                            for (FichaTecnicaProduto insumo : insumos) {
                                Produto produto = ProdutoCommonRN.getInstance().buscarPorId(insumo.getIdProduto());
                                // saldoEstoque is reused for the input's balance; that is safe
                                // because the product-level message below runs only when
                                // gerarProducao is false.
                                saldoEstoque = ProdutoRN.getInstance().getSaldoPrevistoEstoque(idFilialConsultaSaldo, idLocalEstoque, insumo.getIdProduto(), insumo.getVariacaoProduto(), (List) null, null);

                                // Input demand is the input quantity per unit times
                                // quantidadeNoItens; for example, 0.5 per unit × 17 = 8.5, plus
                                // that input's use on other lines.
                                BigDecimal quantidadeInsumo = insumo.getQuantidade()
                                        .multiply(quantidadeNoItens);

                                //soma a quantidade deste insumo nos demais itens
                                quantidadeInsumo = quantidadeInsumo.add(getQuantidadePorIdProduto(itensTabela, insumo.getIdProduto(), idVariacao,
                                        indexSkipLine, false, idLote, idFilialConsultaSaldo, idLocalEstoque, mapaCfopValidos, mapaFichaTecnica));

                                // Each input short of stock adds one detail line, and msnFinal is
                                // set only on the first one.
                                if (saldoEstoque.subtract(quantidadeInsumo).compareTo(BigDecimal.ZERO) < 0) {
                                    msnFinal = Util.stringNullOrEmpty(msnFinal) ? XorStringDecoderB.decode("") : msnFinal;
                                    sbDetalhe
                                            .append(XorStringDecoderB.decode(""))
                                            .append(produto.getCodigo())
                                            .append(XorStringDecoderB.decode(""))
                                            .append(produto.getNome())
                                            .append(XorStringDecoderB.decode(""))
                                            .append(Util.bigDecimal2String(saldoEstoque, mascaraQuantidade))
                                            .append(XorStringDecoderB.decode(""))
                                            .append(Util.bigDecimal2String(quantidadeInsumo, mascaraQuantidade))
                                            .append("\n");
                                }
                            }
                        }
                    }

                    // Without production, the product itself is reported, tagged with its
                    // variation description and lot code when there are any.
                    if (!gerarProducao) {
                        String variacaoDescricao = "";

                        // Variation 0 means "no variation", so the description lookup runs only
                        // for positive ids.
                        if (idVariacao > 0) {
                            Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_VARIACAO, idVariacao);
                            variacaoDescricao = variacao != null
                                    ? new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(variacao.getDescricao()).append(XorStringDecoderB.decode("")).toString()
                                    : "";
                        }
                        String loteCodigo = "";

                        if (!Util.longNullOuZero(idLote)) {
                            Lote lote = LoteRN.getInstance().buscarPorId(idLote);
                            loteCodigo = lote != null
                                    ? new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(lote.getCodigo()).append(XorStringDecoderB.decode("")).toString()
                                    : "";
                        }

                        // The message is set once, while the detail grows by one line per shortage
                        // found in this call.
                        msnFinal = Util.stringNullOrEmpty(msnFinal) ? XorStringDecoderB.decode("") : msnFinal;
                        sbDetalhe
                                .append(XorStringDecoderB.decode(""))
                                .append(dadosProduto.get(""))
                                .append(XorStringDecoderB.decode(""))
                                .append(dadosProduto.get(XorStringDecoderB.decode("")))
                                .append(variacaoDescricao).append(loteCodigo).append(XorStringDecoderB.decode(""))
                                .append(Util.bigDecimal2String(saldoEstoque, mascaraQuantidade))
                                .append(XorStringDecoderB.decode(""))
                                .append(Util.bigDecimal2String(quantidadeNoItens, mascaraQuantidade))
                                .append("\n");
                    }
                }
            }

            // The behavior enum picks the exception type; BLOQUEAR and any value not listed both
            // throw UnicoMensagemUsuarioException, and PERGUNTAR adds an extra line to the title.
            if (!Util.stringNullOrEmpty(msnFinal) && sbDetalhe.length() > 0) {
                String titulo = XorStringDecoderB.decode("");
                if (TipoConfiguracaoEstoqueNegativo.BLOQUEAR.equals(propNegativo)) {
                    throw new UnicoMensagemUsuarioException(msnFinal, titulo, null, false, sbDetalhe.toString());
                } else if (TipoConfiguracaoEstoqueNegativo.PERGUNTAR.equals(propNegativo)) {
                    throw new UnicoPerguntaUsuarioException(msnFinal, titulo + Util.lineSeparator + XorStringDecoderB.decode(""), null, false, sbDetalhe.toString());
                } else if (TipoConfiguracaoEstoqueNegativo.INFORMAR.equals(propNegativo)) {
                    throw new UnicoInformacaoUsuarioException(msnFinal, titulo, null, false, sbDetalhe.toString());
                } else {
                    throw new UnicoMensagemUsuarioException(msnFinal, titulo, null, false, sbDetalhe.toString());
                }
            }

        }
    }


    /**
     * Sums the base-unit demand for idProduto on every line except indexSkipLine, counting both
     * direct sales of the product and its use as an input in other products' bills of materials.
     */
    public BigDecimal getQuantidadePorIdProduto(List<? extends AbstractPojo> itensTabela, Long idProduto, int idVariacao, int indexSkipLine,
                                                boolean somenteKit, Long idLote, Long idFilialConsultaSaldo, Long idLocalEstoque, final Map<Long, Boolean> mapaCfopValidos,
                                                Map<Long, Boolean> mapaFichaTecnica) throws UnicoMensagemUsuarioException {

        // With an empty list, or only the skipped line, the result is zero.
        BigDecimal result = BigDecimal.ZERO;
        List<Integer> linhasVerificadas = new ArrayList<>();
        // The line being validated is always excluded; a negative index matches no line, so every
        // line is counted.
        linhasVerificadas.add(indexSkipLine);

        // se for produto pai, ignora os itens componentes do kit que vêm logo após a linha
        if (somenteKit && indexSkipLine >= 0) {
            // For a kit parent, the contiguous KIT_COMPONENTE lines right after it are excluded
            // too, stopping at the first line of any other type.
            int i = indexSkipLine + 1;
            while (i < itensTabela.size()) {
                int tipoKit = getTipoKit(itensTabela, i);

                if (tipoKit == TipoKit.KIT_COMPONENTE.getId()) {
                    linhasVerificadas.add(i++);
                } else {
                    break;
                }
            }
        }

        // contains on a list is linear per line, which is acceptable given how few lines are
        // skipped.
        for (int i = 0; i < itensTabela.size(); i++) {
            if (linhasVerificadas.contains(i)) {
                continue;
            }

            // The fields are extracted per item type; AjusteEstoqueItem has no CFOP or withdrawal
            // data, and Item has no lots.
            AbstractPojo pojo = itensTabela.get(i);

            Long idProdutoItem;
            BigDecimal quantidade;
            boolean cancelado = false;
            BigDecimal fator;
            Map<Integer, Integer> variacoes;
            Long idNaturezaOperacao = null;
            Long idFilialRetirada = null;
            Long idLocalEstoqueRetirada = null;
            List<? extends AbstractItemLote> lotesItemVendido;
            if (pojo instanceof NotaFiscalItem) {
                idProdutoItem = ((NotaFiscalItem) pojo).getIdProduto();
                quantidade = ((NotaFiscalItem) pojo).getQuantidade();
                fator = ((NotaFiscalItem) pojo).getEmbalagem();
                variacoes = ((NotaFiscalItem) pojo).getVariacoes();
                idNaturezaOperacao = ((NotaFiscalItem) pojo).getIdCfop();
                lotesItemVendido = ((NotaFiscalItem) pojo).getLotes();
                idFilialRetirada = ((NotaFiscalItem) pojo).getIdFilialRetiradaEntrega();
                idLocalEstoqueRetirada = ((NotaFiscalItem) pojo).getIdLocalEstoqueRetiradaEntrega();
            } else if (pojo instanceof OrdemServicoItem) {
                // For service-order items, the factor comes from the packaging record and defaults
                // to 1, as in the public validaEstoque.
                idProdutoItem = ((OrdemServicoItem) pojo).getIdProduto();
                quantidade = ((OrdemServicoItem) pojo).getQuantidade();
                fator = BigDecimal.ONE;
                Long idEmbalagem;
                if (!Util.longNullOuZero(idEmbalagem = ((OrdemServicoItem) pojo).getIdEmbalagem())) {
                    Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
                    if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getFatorConversao())) {
                        fator = embalagem.getFatorConversao();
                    }
                }
                variacoes = VariacaoRN.getInstance().stringToMap(((OrdemServicoItem) pojo).getVariacoes());
                idNaturezaOperacao = ((OrdemServicoItem) pojo).getIdCfop();
                lotesItemVendido = ((OrdemServicoItem) pojo).getLotes();
            } else if (pojo instanceof Item) {
                // Item lines read their factor directly and never carry lots, so they are not
                // counted on the lot path below.
                idProdutoItem = ((Item) pojo).getIdProduto();
                quantidade = ((Item) pojo).getQuantidade();
                cancelado = ((Item) pojo).isCancelado();
                fator = ((Item) pojo).getFatorConversao();
                variacoes = VariacaoRN.getInstance().stringToMap(((Item) pojo).getVariacoes());
                idFilialRetirada = ((Item) pojo).getIdFilialRetirada();
                idLocalEstoqueRetirada = ((Item) pojo).getIdLocalEstoqueRetirada();
                idNaturezaOperacao = ((Item) pojo).getIdCfop();
                lotesItemVendido = null;
            } else if (pojo instanceof AjusteEstoqueItem) {
                idProdutoItem = ((AjusteEstoqueItem) pojo).getIdProduto();
                quantidade = ((AjusteEstoqueItem) pojo).getQuantidade();
                fator = ((AjusteEstoqueItem) pojo).getFatorConversao();
                variacoes = VariacaoRN.getInstance().stringToMap(((AjusteEstoqueItem) pojo).getVariacoes());
                lotesItemVendido = ((AjusteEstoqueItem) pojo).getLotes();
            } else {
                // Any other type is assumed to be an AbstractDavItem; a type outside the ones
                // handled here fails at this cast.
                idProdutoItem = ((AbstractDavItem) pojo).getIdproduto();
                quantidade = ((AbstractDavItem) pojo).getQuantidade();
                cancelado = ((AbstractDavItem) pojo).isCancelado();
                fator = ((AbstractDavItem) pojo).getFatorConversao();
                variacoes = VariacaoRN.getInstance().stringToMap(((AbstractDavItem) pojo).getVariacoes());
                if (pojo instanceof AbstractFaturamentoItem) {
                    idNaturezaOperacao = ((AbstractFaturamentoItem) pojo).getIdCfop();
                }
                lotesItemVendido = ((AbstractDavItem) pojo).getLotes();
                idFilialRetirada = ((AbstractDavItem) pojo).getIdFilialRetirada();
                idLocalEstoqueRetirada = ((AbstractDavItem) pojo).getIdLocalEstoqueRetirada();
            }

            //valida a natureza de operação
            boolean naturezaValida = mapaCfopValidos.computeIfAbsent(idNaturezaOperacao, (id) -> {
                boolean naturezaConfere = true;
                if (!Util.longNullOuZero(id)) {
                    Object baixarEstoque = NaturezaOperacaoRN.getInstance().buscarValorPorID(id, XorStringDecoderB.decode(""));
                    naturezaConfere = baixarEstoque == null || baixarEstoque.toString().equals("");
                }
                return naturezaConfere;
            });

            // The cache holds one verdict per natureza id, including null; a line is counted only
            // when it has no natureza, or when the natureza's looked-up value is null or an empty
            // string.
            if (!naturezaValida) {
                continue;
            }

            // A null or zero withdrawal filial or local on the line matches any filial or local; a
            // non-zero one must equal the one being checked.
            boolean filialLocalValido = (Util.longNullOuZero(idFilialRetirada) || idFilialRetirada.equals(idFilialConsultaSaldo))
                    && (Util.longNullOuZero(idLocalEstoqueRetirada) || idLocalEstoqueRetirada.equals(idLocalEstoque));

            // A same-product line that is not cancelled adds its quantity in the unit the check is
            // using.
            if (idProdutoItem != null
                    && idProdutoItem.equals(idProduto)
                    && filialLocalValido
                    && !cancelado) {
                // With a lot, only that lot's quantities on the line are summed, without the
                // factor, matching how the public validaEstoque sums lots.
                if (!Util.longNullOuZero(idLote)) {
                    List<AbstractItemLote> aux = lotesItemVendido.stream().filter(v -> v.getIdLote().equals(idLote)).collect(Collectors.<AbstractItemLote>toList());
                    BigDecimal qtdeLote = aux.stream().map(AbstractItemLote::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
                    result = result.add(qtdeLote);
                } else if (idVariacao == 0) {
                    // Without a variation, the line adds quantity × factor; for example, 3 boxes ×
                    // 12 = 36.
                    result = result.add(quantidade.multiply(fator));
                } else {
                    // With a variation, only that variation's quantity from the line's map is
                    // added; lines without that variation add nothing.
                    Integer qtd;
                    if (!Util.mapNullOrEmpty(variacoes) && (qtd = variacoes.get(idVariacao)) != null) {
                        result = result.add(new BigDecimal(qtd));
                    }
                }
            } else if (!cancelado) {
                // soma o consumo do produto como insumo da ficha técnica do produto do item

                boolean possuiFichaTecnica = mapaFichaTecnica.computeIfAbsent(idProdutoItem, id -> FichaTecnicaProdutoRN.getInstance().produtoPossuiFichaTecnica(id));
                // A line of another product adds demand only if that product has a bill of
                // materials; the check result is cached per product id.
                if (possuiFichaTecnica) {

                    // Only bill-of-materials entries that use idProduto as an input count; each
                    // adds quantity × factor × input quantity, for example 4 × 1 × 0.25 = 1.
                    List<FichaTecnicaProduto> fichaProduto = FichaTecnicaProdutoRN.getInstance().buscaListaPorProdutoEInsumo(idProdutoItem, idProduto);

                    if (Util.listNullOrEmpty(fichaProduto)) {
                        continue;
                    }

                    for (FichaTecnicaProduto itemFichaTecnica : fichaProduto) {
                        result = result.add(quantidade.multiply(fator).multiply(itemFichaTecnica.getQuantidade()));
                    }
                }
            }
        }
        // The sum is returned in base units and is added to the line's own demand by the private
        // validaEstoque.
        return result;
    }

    /**
     * Reads the kit type of the line at index i; only notes, order-type items and service-order
     * items have one, and any other type throws.
     */
    private static int getTipoKit(List<? extends AbstractPojo> itemTabela, int i) throws UnicoMensagemUsuarioException {

        AbstractPojo pojo = itemTabela.get(i);
        if (pojo instanceof NotaFiscalItem) {
            return ((NotaFiscalItem) pojo).getTipoKit();
        } else
            if (pojo instanceof AbstractDavItem) {
                return ((AbstractDavItem) pojo).getTipoKit();

            } else if (pojo instanceof OrdemServicoItem) {
                return ((OrdemServicoItem) pojo).getTipoKit();
            }

        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    /**
     * Checks each disassembly alone against its product's balance; several disassemblies of the
     * same product are not added together.
     */
    public void validarEstoqueDesmontagens(Sessao sessao, List<Desmontagem> desmontagens) throws UnicoMensagemUsuarioException {

        // An empty or null list, or the PERMITIR setting under key 75, skips all checks.
        if (Util.listNullOrEmpty(desmontagens)) return;
        TipoConfiguracaoEstoqueNegativo tipo = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 75);
        if (tipo.equals(TipoConfiguracaoEstoqueNegativo.PERMITIR)) return;

        final StringBuilder sb = new StringBuilder();

        for (Desmontagem desmontagem : desmontagens) {
            // The balance is queried for the disassembly's filial with no local and variation 0,
            // with false as the first argument.
            BigDecimal saldoEstoque = ProdutoRN.getInstance().getSaldoEstoqueAtualOuPrevisto(false, sessao, desmontagem.getIdFilial(), null, desmontagem.getIdProduto(), 0, null, null, null);
            // A shortage exists only when the quantity exceeds the balance; equal values pass.
            if (desmontagem.getQuantidade().compareTo(saldoEstoque) > 0) {
                String mascaraQuantidade;
                Long idUnidadeMedida;
                // Decimal places come from the product's unit, or 2 when the product has no unit
                // id.
                if (!Util.longNullOuZero(idUnidadeMedida = (Long) ProdutoRN.getInstance().buscarValorPorID(desmontagem.getIdProduto(), XorStringDecoderB.decode("")))) {
                    mascaraQuantidade = Util.getMascaraQuantidade(UnidademedidaRN.getInstance().getCasasDecimais(idUnidadeMedida));
                } else {
                    mascaraQuantidade = Util.getMascaraQuantidade(2);
                }

                // Shortage lines are separated by the line separator, with none before the first.
                if (sb.length() > 0) {
                    sb.append(Util.lineSeparator);
                }

                sb.append(XorStringDecoderB.decode(""))
                        .append(desmontagem.getCodigoProduto())
                        .append(XorStringDecoderB.decode(""))
                        .append(desmontagem.getNomeProduto())
                        .append(XorStringDecoderB.decode(""))
                        .append(Util.bigDecimal2String(saldoEstoque, mascaraQuantidade))
                        .append(XorStringDecoderB.decode(""))
                        .append(Util.bigDecimal2String(desmontagem.getQuantidade(), mascaraQuantidade));
            }
        }

        // All shortages are reported in one exception whose type follows the same mapping as in
        // the private validaEstoque.
        if (sb.length() > 0) {
            final String msnFinal = XorStringDecoderB.decode("");

            String titulo = XorStringDecoderB.decode("");
            if (TipoConfiguracaoEstoqueNegativo.BLOQUEAR.equals(tipo)) {
                throw new UnicoMensagemUsuarioException(msnFinal, titulo, null, false, sb.toString());
            } else if (TipoConfiguracaoEstoqueNegativo.PERGUNTAR.equals(tipo)) {
                throw new UnicoPerguntaUsuarioException(msnFinal, titulo + Util.lineSeparator + XorStringDecoderB.decode(""), null, false, sb.toString());

            } else if (TipoConfiguracaoEstoqueNegativo.INFORMAR.equals(tipo)) {
                throw new UnicoInformacaoUsuarioException(msnFinal, titulo, null, false, sb.toString());

            } else {
                throw new UnicoMensagemUsuarioException(msnFinal, titulo, null, false, sb.toString());
            }
        }
    }

    /**
     * Checks production inputs against their available quantity and reports only the first
     * shortage, naming it by label.
     */
    public void validaEstoqueInsumosRegistroProducao(Sessao sessao, List<RegistroProducaoInsumo> registroInsumos, String label) throws UnicoMensagemUsuarioException {
        // Unlike the other checks, PERMITIR is not tested first; it only determines that no
        // exception is thrown at the end.
        TipoConfiguracaoEstoqueNegativo tipoConfiguracaoEstoqueNegativo = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 75);

        String msnFinal = "";
        for (RegistroProducaoInsumo regInsumo : registroInsumos) {
            // A null or zero available quantity is filled from the stock balance of the session's
            // filial, and null becomes zero; an input that really has zero is therefore queried
            // again on every call.
            if (Util.bigDecimalNullOrZero(regInsumo.getQuantidadeDisponivel())) {
                BigDecimal quantidade = SaldoEstoqueRN.getInstance().getQuantidade(regInsumo.getIdProduto(), sessao.getIdFilial(), regInsumo.getVariacao());
                quantidade = Util.bigDecimalNullOrZero(quantidade) ? BigDecimal.ZERO : quantidade;
                regInsumo.setQuantidadeDisponivel(quantidade);
            }

            // The loop stops at the first input whose needed quantity exceeds what is available.
            if (regInsumo.getQuantidadeNecessaria().compareTo(regInsumo.getQuantidadeDisponivel()) > 0
                    && Util.stringNullOrEmpty(msnFinal)) {
                msnFinal = new StringBuilder()
                        .insert(0, XorStringDecoderB.decode(""))
                        .append(label)
                        .append(XorStringDecoderB.decode("")).toString();
                break;
            }
        }

        // PERGUNTAR, BLOQUEAR and INFORMAR each throw; any other setting, including PERMITIR,
        // returns even when a shortage was found.
        if (!Util.stringNullOrEmpty(msnFinal)) {
            if (TipoConfiguracaoEstoqueNegativo.PERGUNTAR.equals(tipoConfiguracaoEstoqueNegativo)) {
                throw new UnicoPerguntaUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, msnFinal).append(Util.lineSeparator).append(XorStringDecoderB.decode("")).toString());
            } else if (TipoConfiguracaoEstoqueNegativo.BLOQUEAR.equals(tipoConfiguracaoEstoqueNegativo)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msnFinal);
            } else if (TipoConfiguracaoEstoqueNegativo.INFORMAR.equals(tipoConfiguracaoEstoqueNegativo)) {
                throw new UnicoInformacaoUsuarioException(XorStringDecoderB.decode(""), msnFinal);
            }
        }
    }


}
