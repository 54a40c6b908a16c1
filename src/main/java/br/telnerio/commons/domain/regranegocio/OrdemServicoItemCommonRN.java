/*
 * Applies business rules to service-order items on top of a generic rule base and its DAO.
 * Inserts, updates and deletes go through the base class, and around them the code stamps PAF
 * hashes, writes or removes serial numbers and lots, logs D4 items and adjusts a global
 * record-count hash. Reads load the items of one order and add serial numbers, lots and product
 * type to each. When asked, they also add product, manufacturer, technician and unit data, caching
 * each lookup per id for the length of one call. Other helpers renumber item counters in ascending
 * id order and turn service time intervals into text and back.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.OrdemServicoItemCommonDAO;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.OrdemServicoItemDataHora;
import br.telnerio.commons.domain.pojo.OrdemServicoItemNumeroSerie;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;

import java.math.BigDecimal;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;
import evdemex.HashPafNfce;

import unnamed.XorStringDecoderB;

/**
 * The generic base supplies incluir, alterar, excluir, validarObjeto, buscarLista, getDao and
 * getTabela; the overrides here wrap those calls with extra writes placed before or after them.
 */
public class OrdemServicoItemCommonRN extends AbstractRegraNegocio<OrdemServicoItem, OrdemServicoItemCommonDAO> {

    /**
     * Builds its own DAO; the second constructor lets a caller inject one instead.
     */
    public OrdemServicoItemCommonRN() {

        this(new OrdemServicoItemCommonDAO());
    }

    public OrdemServicoItemCommonRN(OrdemServicoItemCommonDAO dao) {

        super(dao);

    }

    @Override
    public Long incluir(OrdemServicoItem objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Runs the base class's transaction check before anything is written.
        verificaInicioTransacao();

        // The hash is set before the base insert so the stored row already carries it; passing
        // true makes both hashes regenerate without checking the current ones.
        gerarHash(sessao, objeto, true);

        Long id = super.incluir(objeto, sessao);

        // Serial numbers are keyed by objeto.getId() and lots by the returned id, so both depend
        // on the item holding its id once the base insert has run.
        OrdemServicoItemNumeroSerieCommonRN.getInstance().gravarListaPorIdOSItem(sessao, objeto.getId(), objeto.getListaNumeroSerieOS());
        OrdemServicoItemLoteCommonRN.getInstance().gravarLotes(sessao, objeto.getLotes(), id);

        gerarLogItem(sessao, objeto);

        // Reached only when the insert and every dependent write succeeded; an exception earlier
        // leaves the record-count hash unchanged.
        HashInclusaoExclusao.incrementaHashRegistros(getTabela());

        return id;
    }

    @Override
    public void alterar(OrdemServicoItem objeto, Sessao sessao) throws
            UnicoMensagemUsuarioException {
        // Stored lots are deleted first and rewritten after the update, so the stored lots end up
        // matching objeto.getLotes(); serial numbers are not touched on update.
        OrdemServicoItemLoteCommonRN.getInstance().exluirPorIdOrdemServicoItem(sessao, objeto.getId());

        // With false, each hash is regenerated only if the hash service still reports the stored
        // one as valid for this id.
        gerarHash(sessao, objeto, false);
        super.alterar(objeto, sessao);

        gerarLogItem(sessao, objeto);

        OrdemServicoItemLoteCommonRN.getInstance().gravarLotes(sessao, objeto.getLotes(), objeto.getId());

    }

    @Override
    public void excluir(OrdemServicoItem objeto, Sessao sessao) throws
            UnicoMensagemUsuarioException {
        verificaInicioTransacao();

        // Serial numbers and lots are removed before the item itself, and the log is written while
        // the item still exists; the count hash drops only after the base delete succeeds.
        OrdemServicoItemNumeroSerieCommonRN.getInstance().excluirListaPorIdOSItem(sessao, objeto.getId());
        OrdemServicoItemLoteCommonRN.getInstance().exluirPorIdOrdemServicoItem(sessao, objeto.getId());

        gerarLogItem(sessao, objeto);

        super.excluir(objeto, sessao);

        HashInclusaoExclusao.decrementaHashRegistros(getTabela());
    }

    /**
     * Writes the D4 record's item list to the item log under this item's order code and order id;
     * does nothing when there is no D4 record or its item list is null or empty.
     */
    public void gerarLogItem(Sessao sessao, OrdemServicoItem objeto) throws UnicoMensagemUsuarioException {
        if (objeto.getRegistroD4() != null && !Util.listNullOrEmpty(objeto.getRegistroD4().getItens())) {
            LogItemCommonRN.getInstance().gravarLista(sessao, objeto.getRegistroD4().getItens(), objeto.getCodigoOrdemServico(), null, objeto.getIdOrdemServico());
        }
    }

    /**
     * The PAF-ECF and PAF-NFC-e checks are independent: a branch under both regimes gets both hash
     * fields set, and a branch under neither keeps the object's existing hashes.
     */
    private void gerarHash(Sessao sessao, OrdemServicoItem objeto, boolean isIncluir) {

        if (FilialCommonRN.getInstance().aplicaRegrasDoPafEcf(sessao)) {
            if (isIncluir || HashPafEcf.getInstance().isHashValido(getTabela(), objeto.getId())) {
                objeto.setHash(HashPafEcf.getInstance().gerarHash(objeto, getTabela()));
            }
        }
        if (FilialCommonRN.getInstance().aplicaRegrasDoPafNfce(sessao)) {
            if (isIncluir || HashPafNfce.getInstance().isHashValido(getTabela(), objeto.getId())) {
                objeto.setHashPafNfce(HashPafNfce.getInstance().gerarHash(objeto, getTabela()));
            }
        }
    }

    public void popularCampoFatorConversao() {
        getDao().popularCampoFatorConversao();
    }

    /**
     * Loads every item, copies the unit id from its product and saves it through alterar, which
     * also rewrites lots, hashes and logs for each item. Items whose product is not found are
     * skipped. Each item costs one product query.
     */
    public void popularCampoIdUnidadeMedida(Sessao sessao) throws UnicoMensagemUsuarioException {
        List<OrdemServicoItem> lista = buscarLista();

        Produto produto;
        for (OrdemServicoItem osi : lista) {
            produto = ProdutoCommonRN.getInstance().buscarPorId(osi.getIdProduto());
            if (produto != null) {
                osi.setIdUnidadeMedida(produto.getIdUnidadeMedida());
                alterar(osi, sessao);
            }
        }

    }

    public BigDecimal buscaPrevisaoOSPorProduto(Long idProduto, Long idLocalEstoque, Integer situacao, List<Long> idsOrdemServicoItens, Long idEmpresa, Long idEntidade) {
        // Wraps the single product id in a list and runs the same DAO query as the list overload;
        // note that idEmpresa sits in a different position in the two overloads.
        return getDao().buscaPrevisaoOSPorProduto(Arrays.asList(idProduto), idLocalEstoque, situacao, idsOrdemServicoItens, idEmpresa, idEntidade);
    }

    public BigDecimal buscaPrevisaoOSPorProduto(Long idEmpresa, List<Long> idsProdutos, Long idLocalEstoque, Integer situacao, List<Long> idsOrdemServicoItens, Long idEntidade) {
        return ((OrdemServicoItemCommonDAO) getDao()).buscaPrevisaoOSPorProduto(idsProdutos, idLocalEstoque, situacao, idsOrdemServicoItens, idEmpresa, idEntidade);
    }

    /**
     * Numbers the items 1..n in list order, links them to the order's id and code, fills a missing
     * inclusion date with the current date and inserts each one through the full incluir; for
     * example, three items get counters 1, 2 and 3.
     */
    public void gravaItensPorIdOrdemServico(Sessao sessao, List<OrdemServicoItem> itens, OrdemServico ordemServico) throws UnicoMensagemUsuarioException {
        int contador = 0;
        for (OrdemServicoItem item : itens) {
            item.setContador(++contador);
            item.setIdOrdemServico(ordemServico.getId());
            item.setCodigoDav(ordemServico.getCodigo());

            if (item.getDataInclusao() == null)
                item.setDataInclusao(DataHoraFactory.getData());

            incluir(item, sessao);
        }
    }

    public void atualizarContadorOrdemServicoItem(Sessao sessao, List<OrdemServicoItem> itens, OrdemServico ordemServico) throws UnicoMensagemUsuarioException {
        // Sorts the caller's list in place by id, so counters follow creation order rather than
        // list order.
        Collections.sort(itens, Comparator.comparing(OrdemServicoItem::getId));
        int contador = 0;
        for (OrdemServicoItem item : itens) {
            contador++;
            // Only items whose counter differs from their position are saved, and they go through
            // super.alterar, skipping hashes, lots and logs. Example: ids 5, 9, 12 with counters
            // 1, 3, 4 become 1, 2, 3, and id 5 is not written.
            if (item.getContador().intValue() != contador) {
                item.setContador(contador);
                item.setIdOrdemServico(ordemServico.getId());
                item.setCodigoDav(ordemServico.getCodigo());

                if (item.getDataInclusao() == null)
                    item.setDataInclusao(DataHoraFactory.getData());
                super.alterar(item, sessao);
            }
        }
    }

    public void excluirPorIdOrdemServico(Sessao sessao, Long idOrdemServico) throws
            UnicoMensagemUsuarioException {
        // The list comes from the enriched lookup, and each item is removed through excluir, so
        // its serial numbers, lots, log and count hash are handled one item at a time.
        List<OrdemServicoItem> lista = buscarListaPorIdOrdemServico(idOrdemServico);
        for (OrdemServicoItem osi : lista) {
            excluir(osi, sessao);
        }
    }

    public List<OrdemServicoItem> buscarListaPorIdOrdemServico(Long idOrdemServico) {
        return buscarListaPorIdOrdemServico(idOrdemServico, false);
    }

    /**
     * Serial numbers and lots are always attached; product, manufacturer, technician and unit
     * details only when incluirServicos is true.
     */
    public List<OrdemServicoItem> buscarListaPorIdOrdemServico(Long idOrdemServico, boolean incluirServicos) {
        List<OrdemServicoItem> lista = getDao().buscarListaPorIdOrdemServico(idOrdemServico);
        buscaDadosNumeroSerieItens(lista);

        if (incluirServicos)
            buscarDadosProdutoServico(lista);

        return lista;
    }

    private void buscaDadosNumeroSerieItens(List<OrdemServicoItem> lista) {
        if (Util.listNullOrEmpty(lista)) return;

        // Holds product value maps per product id, so later items of the same product in this call
        // reuse the first lookup.
        Map<Object, Map<String, Object>> dadosProdutos = new HashMap<>();
        Map<String, Object> map;

        for (OrdemServicoItem item : lista) {
            if ((map = dadosProdutos.get(item.getIdProduto())) == null) {
                map = ProdutoCommonRN.getInstance().buscarValoresPorID(item.getIdproduto(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                dadosProdutos.put(item.getIdproduto(), map);
            }

            buscaLotesItemOS(item, map);

        }
    }

    /**
     * Lots are always loaded, even when the product data is null, so every returned item has its
     * lot list set by the lot service.
     */
    private void buscaLotesItemOS(OrdemServicoItem item, Map<String, Object> dadosProduto) {
        if (dadosProduto != null) {
            // A missing key counts as 0; only a value equal to Integer 1 turns on loading of
            // serial numbers.
            if (dadosProduto.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""), 0).equals(1)) {
                List<OrdemServicoItemNumeroSerie> listaNS = OrdemServicoItemNumeroSerieCommonRN.getInstance().buscarListaPorIdOSItem(item.getId());
                // If no serial numbers are stored, a one-element list is built from the item's own
                // numeroSerie field; if that field is also empty, the item's list is left as it
                // was.
                if (Util.listNullOrEmpty(listaNS)) {
                    if (!Util.stringNullOrEmpty(item.getNumeroSerie()))
                        item.setListaNumeroSerieOS(Collections.singletonList(new OrdemServicoItemNumeroSerie(item.getId(), item.getNumeroSerie())));
                } else {
                    item.setListaNumeroSerieOS(listaNS);
                }
            }
            // The product type is set only when the product map holds a value for it; otherwise
            // the item keeps its current type.
            if (dadosProduto.get(XorStringDecoderB.decryptWithFixedKey("")) != null)
                item.setTipoProduto(
                        EnumUtils.getPorId(
                                TipoRegistroProduto.class,
                                dadosProduto.get(XorStringDecoderB.decryptWithFixedKey(""))));
        }
        item.setLotes(OrdemServicoItemLoteCommonRN.getInstance().buscarPorIdOrdemServicoItem(item.getId()));
    }

    public List<HashMap<String, Object>> buscaOSEmAbertoPorProduto(Long idProduto, Long idLocalEstoque, Long idEmpresa, int tipoTabelaPreco) {
        return getDao().buscaOSEmAbertoPorProduto(idProduto, idLocalEstoque, idEmpresa, tipoTabelaPreco);
    }

    public BigDecimal getQuantidadeProdutoPorIdOrdemServico(Long idOS, Integer idProduto, List<Long> idsOrdemServico, List<Long> idsLocalEstoque, Long... idsExtras) {
        return getDao().getQuantidadeProdutoPorIdOrdemServico(idOS, idProduto, idsOrdemServico, idsLocalEstoque, idsExtras);
    }

    public static OrdemServicoItemCommonRN getInstance() {
        // Instances come from the shared rule pool instead of the constructors, so callers share
        // whatever instance the pool holds for this class.
        OrdemServicoItemCommonRN rn = (OrdemServicoItemCommonRN)
                PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoItemCommonRN.class);

        return rn;
    }

    public Map<Long, BigDecimal> buscaPrevisaoOSPorProdutoMobile(List<Long> idsProduto, Long idLocalEstoque, Long idEmpresa, Integer situacao, Long idEntidade, Long... idsExtras) {
        return getDao().buscaPrevisaoOSPorProdutoMobile(idsProduto, idLocalEstoque, idEmpresa, situacao, idEntidade, idsExtras);
    }

    @Override
    public void validarObjeto(int tipoManutencao, OrdemServicoItem objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        super.validarObjeto(tipoManutencao, objeto, sessao);
        // Runs only when the LOCAL_ESTOQUE feature is active, and for any tipoManutencao. The user
        // must have a working stock location: null or zero throws the user message exception, and
        // any other value replaces the item's own location.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            Long idLocalEstoqueTrabalho = sessao.getUsuario().getIdLocalEstoqueTrabalho();

            if (Util.longNullOuZero(idLocalEstoqueTrabalho)) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                objeto.setIdLocalEstoque(idLocalEstoqueTrabalho);
            }
        }
    }

    public boolean verificarProdutoFoiVendido(Long idProduto) {
        return getDao().verificarProdutoFoiVendido(idProduto);
    }

    public USelect montaSelectOS(List<Long> idsOrdemServico, List<Long> idsProduto, Long... idsEmpresa) {
        return ((OrdemServicoItemCommonDAO) getDao()).montaSelectOS(idsOrdemServico, idsProduto, idsEmpresa);
    }

    public void buscarDadosProdutoServico(List<OrdemServicoItem> lista) {
        if (Util.listNullOrEmpty(lista)) return;

        // Three caches last for one call: product value maps by id, entity names by id (shared by
        // manufacturers and technicians), and units of measure through CacheLocal.
        Map<Long, Map<String, Object>> mapProdutos = new HashMap<>();
        // cache de nomes de entidades (fabricantes e tecnicos) por id
        Map<Long, String> mapEntidades = new HashMap<>();
        CacheLocal cacheLocal = new CacheLocal();

        Map<String, Object> map;
        Map<String, Object> mapFab;

        for (OrdemServicoItem item : lista) {
            if ((map = mapProdutos.get(item.getIdProduto())) == null) {
                map = ProdutoCommonRN.getInstance().buscarValoresPorID(item.getIdProduto(), "",
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));

                mapProdutos.put(item.getIdProduto(), map);
            }

            // Product fields are filled only when the product map is not empty; technician, unit
            // and total are still processed after this block.
            if (!Util.mapNullOrEmpty(map)) {
                item.setCodigoProduto((String) map.get(""));
                item.setNomeProduto((String) map.get(XorStringDecoderB.decryptWithFixedKey("")));
                item.setTipoProduto(EnumUtils.getPorId(TipoRegistroProduto.class, map.get(XorStringDecoderB.decryptWithFixedKey(""))));
                // Prices are rounded half-even to the scale read from the product map; for
                // example, 10.005 at scale 2 becomes 10.00.
                item.setPreco(item.getPreco().setScale(((Integer) map.get(XorStringDecoderB.decryptWithFixedKey(""))), BigDecimal.ROUND_HALF_EVEN));
                // A null or zero informed price is replaced by the rounded price; otherwise the
                // informed price is rounded to the same scale.
                if (Util.bigDecimalNullOrZero(item.getPrecoInformado())) {
                    item.setPrecoInformado(item.getPreco().setScale(((Integer) map.get(XorStringDecoderB.decryptWithFixedKey(""))), BigDecimal.ROUND_HALF_EVEN));
                } else {
                    item.setPrecoInformado(item.getPrecoInformado().setScale(((Integer) map.get(XorStringDecoderB.decryptWithFixedKey(""))), BigDecimal.ROUND_HALF_EVEN));
                }

                String nomeFab = mapEntidades.get(map.get(XorStringDecoderB.decryptWithFixedKey("")));
                // A manufacturer lookup that returns an empty map is not cached, so it is repeated
                // for each later item with that manufacturer.
                if (nomeFab == null && !Util.mapNullOrEmpty((mapFab = EntidadeCommonRN.getInstance().buscarValoresPorID((Long) map.get(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""))))) {
                    nomeFab = (String) mapFab.get(XorStringDecoderB.decryptWithFixedKey(""));
                    mapEntidades.put((Long) map.get(XorStringDecoderB.decryptWithFixedKey("")), (String) mapFab.get(XorStringDecoderB.decryptWithFixedKey("")));
                }
                item.setNomeFabricante(nomeFab);
            }

            // The technician name uses the same entity-name map, so a technician id that matches a
            // cached manufacturer id reuses that name.
            String nomeTec = mapEntidades.get(item.getIdTecnico());
            if (nomeTec == null && !Util.mapNullOrEmpty((mapFab = EntidadeCommonRN.getInstance().buscarValoresPorID(item.getIdTecnico(), XorStringDecoderB.decryptWithFixedKey(""))))) {
                nomeTec = (String) mapFab.get(XorStringDecoderB.decryptWithFixedKey(""));
                mapEntidades.put(item.getIdTecnico(), (String) mapFab.get(XorStringDecoderB.decryptWithFixedKey("")));
            }

            item.setNomeTecnico(nomeTec);

            Unidademedida um;
            // When the unit is found, the item gets the unit code and its quantity is rounded
            // half-even to the unit's decimal places; for example, 1.2345 with 3 places becomes
            // 1.234.
            if ((um = cacheLocal.getUnidadeMedida(item.getIdUnidadeMedida())) != null) {
                item.setUnidadeMedida(um.getCodigo());
                item.setQuantidade(item.getQuantidade().setScale(um.getCasasdecimais().intValue(), BigDecimal.ROUND_HALF_EVEN));
            }

            // The total is always rounded to two places, whatever the product or unit.
            item.setTotal(item.getTotal().setScale(2, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public Integer buscarContadorOrdemServicoItem(OrdemServicoItem item, List<OrdemServicoItem> itemList) {

        // A null counter is written back to the item as 0, so the caller's item changes even when
        // no new counter is assigned.
        if (Util.intNullOuZero(item.getContador())) {
            item.setContador(0);
        }

        // Reorders the caller's list by id; the maximum computed below does not depend on this
        // order.
        Collections.sort(itemList, Comparator.comparing(OrdemServicoItem::getId));

        Integer result = item.getContador();

        // Only a new item (counter 0 and null or zero id) gets a computed value: the largest
        // counter in the list plus one. Example: counters 1, 4, 2 give 5; an empty list gives 1.
        // Any other item keeps its current counter.
        if (item.getContador().compareTo(0) == 0 && Util.longNullOuZero(item.getId())) {
            for (OrdemServicoItem ordemServicoItem : itemList) {
                if (!Util.intNullOuZero(ordemServicoItem.getContador()) && ordemServicoItem.getContador().compareTo(result) > 0) result = ordemServicoItem.getContador();
            }
            result++;
        }

        return result;
    }

    public String getCalculaHorasServicos(List<OrdemServicoItemDataHora> listaHoras) {

        long totalMinutesServico = 0;

        if(!Util.listNullOrEmpty(listaHoras)){
            for (OrdemServicoItemDataHora dataHora : listaHoras) {
                // Intervals missing a start or an end are ignored; ChronoUnit.MINUTES.between
                // drops partial minutes and gives a negative count when the end is before the
                // start.
                if(dataHora.getDataHoraInicialServico() !=  null && dataHora.getDataHoraFinalServico() != null){
                    totalMinutesServico += ChronoUnit.MINUTES.between(dataHora.getDataHoraInicialServico(), dataHora.getDataHoraFinalServico());
                }
            }
        }

        String horaCalculada = XorStringDecoderB.decryptWithFixedKey("");

        // A total of zero keeps the default text. Example: 135 minutes gives horas 2 and min 15,
        // each padded to two digits with the separator between them.
        if(!Util.longNullOuZero(totalMinutesServico)){
            int horas = Long.valueOf(totalMinutesServico / 60).intValue();
            int min = Long.valueOf(totalMinutesServico - (horas * 60)).intValue();

            horaCalculada = new StringBuilder().append(Util.zeroEsquerda(horas, 2)).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.zeroEsquerda(min, 2)).toString();
        }

        return horaCalculada;
    }

    /**
     * Builds one entry per piece of the input text, numbered from 1, and stores the date plus the
     * start and end times as strings; an empty or null input returns an empty list.
     */
    public List<OrdemServicoItemDataHora> getListaHorasServico(String horaOS) {
        List<OrdemServicoItemDataHora> listaHorasOS = new ArrayList<>();

        if(!Util.stringNullOrEmpty(horaOS)){
            String[] arrayHoraOS = horaOS.split("");

            if(arrayHoraOS.length > 0){
                int idx = 0;
                for (String s : arrayHoraOS) {
                    OrdemServicoItemDataHora dataHora = new OrdemServicoItemDataHora();
                    // Each piece must split into at least two parts, start then end, both in the
                    // format given to string2LocalDateTime; a shorter piece throws
                    // ArrayIndexOutOfBoundsException.
                    String[] horaOSTemp = s.split(XorStringDecoderB.decryptWithFixedKey(""));
                    idx += 1;
                    dataHora.setContador(idx);
                    dataHora.setDataHoraInicialServico(DataHoraFactory.string2LocalDateTime(horaOSTemp[0], ""));
                    dataHora.setDataHoraFinalServico(DataHoraFactory.string2LocalDateTime(horaOSTemp[1],""));
                    dataHora.setDataServico(dataHora.getDataHoraInicialServico().toLocalDate());
                    // LocalTime.toString leaves out seconds when they are zero, so these strings
                    // look like 08:30 or 08:30:15.
                    dataHora.setHoraInicialServico(dataHora.getDataHoraInicialServico().toLocalTime().toString());
                    dataHora.setHoraFinalServico(dataHora.getDataHoraFinalServico().toLocalTime().toString());
                    listaHorasOS.add(dataHora);
                }

            }
        }

        return listaHorasOS;
    }
}
