/*
 * Business rules for sale items, layered on ItemDAO and shared through a singleton. Most query
 * methods hand their arguments straight to the DAO. The rest load Item objects, change fields and
 * save each one through alterar with the caller's Sessao. That covers recomputing net prices,
 * filling commission fields from ComissaoRN, recording withdrawals and spreading the withdrawn
 * flag to fiscal note items, and filling taxable-unit data for gas products. Other methods build
 * the approximate-tax message lines, read DAV item data through direct SQL, and build or validate
 * delivery and withdrawal data for an operation.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaSituacao;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.DocumentoItemVendaMobile;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItem;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItemBaixa;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaDocumentoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RetiradaItemBaixaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.pdv.dao.ItemDAO;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavItemUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Item rules built on ItemCommonRN; every DAO call goes through getDao, which relies on the
 * ItemDAO supplied by the constructor.
 */
public class ItemRN extends ItemCommonRN
{
    /**
     * Created eagerly when the class loads. The constructor stays public, so other instances can
     * exist, each with its own ItemDAO.
     */
    private static final ItemRN instance = new ItemRN();

    public static ItemRN getInstance()
    {
        return instance;
    }

    /**
     * The ItemDAO passed here is what lets getDao cast without failing.
     */
    public ItemRN()
    {
        super(new ItemDAO());
    }

    /**
     * Returns a single item matched by operation, product code and serial number; buscarListaPor
     * takes the same three keys and returns every match.
     */
    public Item getByIdOperacaoProdutoNumeroSerie(Long idOperacao, String produto, String numeroSerie)
    {
        return this.getDao().getByIdOperacaoProdutoNumeroSerie(idOperacao, produto, numeroSerie);
    }

    /**
     * Recomputes the net price of each item the DAO returns for the session's branch as quantity ×
     * unit price − item discount + surcharge − subtotal discount + rounding + financing. For
     * example, 2 × 10.00 − 1.00 + 0.50 − 0 + 0.01 + 0 gives 19.51. Every component must be
     * non-null, because BigDecimal arithmetic does not accept null.
     */
    public void corrigeItemComValorZerado(Sessao pSessao) throws UnicoMensagemUsuarioException
    {
        List<Item> lItens = this.getDao().buscaItemComValorZerado(pSessao.getFilial());
        for (Item item: lItens)
        {
            BigDecimal result = item.getQuantidade()
                    .multiply(item.getPrecUunitario())
                    .subtract(item.getDescontoItem())
                    .add(item.getAcrescimoItem())
                    .subtract(item.getDescontoSubtotal())
                    .add(item.getArredondamento())
                    .add(item.getFinanciamento());

            // Only a positive result is stored, so an item whose formula still gives zero or less
            // keeps its current net price and is not saved.
            if (result.compareTo(BigDecimal.ZERO) > 0)
            {
                item.setPrecoLiquido(result);
                this.alterar(item, pSessao);
            }
        }
    }

    public List<Item> buscarItensVenvidosComFracaoPorDataVenda(Sessao pSessao, LocalDate dataVenda)
    {
        return this.getDao().buscarItensVenvidosComFracaoPorDataVenda(pSessao, dataVenda);
    }

    /**
     * Método utilizado para buscar itens vendidos de produtos que possuem ficha técnica.
     */
    public List<Item> buscarItensVendidosComFichaTecnica(Sessao pSessao, LocalDate dataVenda)
    {
        return this.getDao().buscarItensVendidosComFichaTecnica(pSessao, dataVenda);
    }

    /**
     * Método utilizado para buscar produtos vendidos por período de data
     */
    public USelect buscarProdutosVendidos(Sessao pSessao, LocalDate pDataInicial, LocalDate pDataFinal,
            List<String> pFamiliasSelecionadas, Long pIdFilial, Long pIdProduto, Long pIdGrupo, 
            boolean contemApenasAtivos, boolean contemApenasComEstoque, Long idEntidade, Long idVendedor, Long idOperacao)
    {
        return this.getDao().buscarProdutosVendidos(pSessao, pDataInicial, pDataFinal, pFamiliasSelecionadas, 
                                                    pIdFilial, pIdProduto, pIdGrupo, contemApenasAtivos, contemApenasComEstoque, idEntidade, idVendedor, idOperacao);
    }

    public Long buscarOperacaoPorDav(Long idDav, TipoDocumentoDAV tipoDocumento)
    {
        return this.getDao().buscarOperacaoPorDav(idDav, tipoDocumento);
    }

    public HashMap<Integer, List<Long>>  buscarDavPorOperacao(Long idOperacao)
    {
        return this.getDao().buscarDavPorOperacao(idOperacao);
    }

    /**
     * Shortcut that computes commissions as for a cash sale.
     */
    public void atualizaComissaoItensOperacao(List<Item> itens, Sessao pSessao, Filial filial) throws UnicoMensagemUsuarioException{
        this.atualizaComissaoItensOperacao(itens, pSessao, filial, true);
    }

    /**
     * For each item, asks ComissaoRN for the commission of the item's seller and copies the four
     * rates into the item. A null list does nothing. Each item is saved on its own, so an
     * exception stops the loop after earlier items were already saved.
     */
    public void atualizaComissaoItensOperacao(List<Item> itens, Sessao pSessao, Filial filial, boolean isVendaAVista) throws UnicoMensagemUsuarioException{
        if (itens != null) {
            for (Item item: itens) {
                Comissao comissao = ComissaoRN.getInstance().getComissao(filial, item.getVendedor(), item.getProduto(),
                        item.getPromocao(), item.getPauta(), item,
                        isVendaAVista);
                item.setComissao(comissao.getComissao());
                item.setComissaoAVista(comissao.getComissaoAVista());
                item.setComissaoAPrazo(comissao.getComissaoAPrazo());
                item.setComissaoQuitacao(comissao.getComissaoQuitacao());
                // The second seller's rates are computed only when the SEGUNDO_COMISSIONADO
                // feature is on and the item names a second seller; otherwise the item's
                // second-commission fields are left as they were.
                if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO) && !Util.stringNullOrEmpty(item.getVendedor2())) {
                    Comissao comissao2 = ComissaoRN.getInstance().getComissao(filial, item.getVendedor2(), item.getProduto(),
                            item.getPromocao(), item.getPauta(), item,
                            isVendaAVista);
                    item.setComissao2(comissao2.getComissao());
                    item.setComissaoAVista2(comissao2.getComissaoAVista());
                    item.setComissaoAPrazo2(comissao2.getComissaoAPrazo());
                    item.setComissaoQuitacao2(comissao2.getComissaoQuitacao());
                }
                this.alterar(item, pSessao);
            }
        }
    }

    /**
     * Narrows the inherited DAO to ItemDAO; the cast holds because the constructor always passes
     * an ItemDAO.
     */
    @Override
    public ItemDAO getDao(){
        return (ItemDAO) super.getDao();
    }

    public List<Item> buscarListaPor(Long idOperacao, String produto, String numeroSerie){
        return getDao().buscarPor(idOperacao, produto, numeroSerie);
    }

    /**
     * Loads all items of the operation through the inherited lookup, then builds the message from
     * that list.
     */
    public String[] getMensagemImposto(Long idOperacao, String fonte) {
        return getMensagemImposto(buscarListaPorIdOperacao(idOperacao), fonte);
    }

    /**
     * Adds up the approximate municipal, state and federal tax values of the counted items and
     * turns the sums into message lines. The source and key written to the message come from the
     * last counted item, not from any aggregate. When all three sums are zero, no tax text is
     * appended and only the initial builder content is split and returned.
     */
    public String[] getMensagemImposto(List<Item> items, String fonte) {
        BigDecimal aliquotaImpostosMunicipais = BigDecimal.ZERO;
        BigDecimal aliquotaImpostosEstaduais = BigDecimal.ZERO;
        BigDecimal aliquotaImpostosFederais = BigDecimal.ZERO;
        String chaveIbpt = "";
        String fonteIbpt = "";
        BigDecimal totalVenda = BigDecimal.ZERO;
        for (Item item : items) {
            // Cancelled items are left out of the tax totals.
            if (item.isCancelado()) {
                continue;
            }
            // Parent kit rows are skipped, so the sums come from the remaining rows only.
            if (item.getKit() == TipoKit.KIT_PAI) {
                continue;
            }
            aliquotaImpostosMunicipais = aliquotaImpostosMunicipais.add(item.getImpostoAproximadoMunicipal());
            aliquotaImpostosEstaduais = aliquotaImpostosEstaduais.add(item.getImpostoAproximadoEstadual());
            aliquotaImpostosFederais = aliquotaImpostosFederais.add(item.getImpostoAproximadoFederal());
            fonteIbpt = item.getFonteIbpt();
            chaveIbpt = item.getChaveIbpt();
            totalVenda = totalVenda.add(item.getPrecoLiquido());
        }

        // Each tax kind is included in the message only when its summed value is non-zero.
        boolean possuiImpostoMunicipal = !Util.bigDecimalNullOrZero(aliquotaImpostosMunicipais);
        boolean possuiImpostoEstadual = !Util.bigDecimalNullOrZero(aliquotaImpostosEstaduais);
        boolean possuiImpostoFederal = !Util.bigDecimalNullOrZero(aliquotaImpostosFederais);
        StringBuilder sbMensagem = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        if (possuiImpostoMunicipal || possuiImpostoEstadual || possuiImpostoFederal) {

            if (possuiImpostoFederal) {
                // The federal sum is rounded to two places with HALF_EVEN before formatting, so
                // 12.345 becomes 12.34 and 12.355 becomes 12.36.
                String fed = (Util.formataNumero(aliquotaImpostosFederais.setScale(2, RoundingMode.HALF_EVEN), "", 12)).trim();
                sbMensagem.append(fed).append(XorStringDecoderB.decryptWithFixedKey(""));
            }

            if(possuiImpostoEstadual) {
                // A separator is added only when text already precedes the state value, and which
                // separator depends on whether a municipal value follows.
                if (!Util.stringNullOrEmpty(sbMensagem.toString())) {
                    sbMensagem.append(possuiImpostoMunicipal ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
                }
                String est = (Util.formataNumero(aliquotaImpostosEstaduais.setScale(2, RoundingMode.HALF_EVEN), "", 12)).trim();
                sbMensagem.append(est).append(XorStringDecoderB.decryptWithFixedKey(""));
            }

            if(possuiImpostoMunicipal) {
                // The municipal value gets a leading separator only if a federal or state value
                // was written before it.
                if(!Util.stringNullOrEmpty(sbMensagem.toString())) {
                    sbMensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                String mun = (Util.formataNumero(aliquotaImpostosMunicipais.setScale(2, RoundingMode.HALF_EVEN), "", 12)).trim();
                sbMensagem.append(mun).append(XorStringDecoderB.decryptWithFixedKey(""));
            }

            // This newline splits the result: values on the first line, then the source text, the
            // caller's fonte argument and the key on the second.
            sbMensagem.append("\n");

            sbMensagem.append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(fonteIbpt).append(" ").append(fonte)
            .append(XorStringDecoderB.decryptWithFixedKey(""))
            .append(chaveIbpt);
        }

        // When any tax is present, splitting on the newline gives two entries: the value line and
        // the source line.
        return sbMensagem.toString().split("\n");
    }
    @Override
    public boolean isContemItensComHierarquia(String hierarquia) {
        return getDao().isContemItensComHierarquia(hierarquia);
    }
    @Override
    public void atualizaHierarquia(String hierarquia, String novaHierarquia) {
        getDao().atualizaHierarquia(hierarquia, novaHierarquia);
    }

    /**
     * For each withdrawal line with a positive quantity, writes a RetiradaItemBaixa stamped with
     * today's date and the session's user and branch, then updates matching fiscal note items.
     * Lines whose quantity equals their remaining balance are marked withdrawn together after the
     * loop. For example, balance 5 and quantity 5 marks the item, while quantity 3 only records
     * the write-off.
     */
    public void atualizaInformacoesRetiradaItens(Sessao sessao, List<RetiradaItem> listItens) throws UnicoMensagemUsuarioException {
        Long idUsuario = sessao.getIdUsuario();
        Long idFilial = sessao.getIdFilial();
        List<Long> idsItens= new ArrayList<>();

        for (RetiradaItem item : listItens) {
            // Zero or negative quantities create no write-off and do not reach the fiscal note
            // step.
            if (BigDecimal.ZERO.compareTo(item.getQuantidade()) >= 0){
                continue;
            }
            RetiradaItemBaixa itemBaixa = new RetiradaItemBaixa();
            itemBaixa.setIdItem(item.getIdItem());
            itemBaixa.setIdProduto(item.getIdProduto());
            itemBaixa.setQuantidade(item.getQuantidade());
            itemBaixa.setData(DataHoraFactory.getData());
            itemBaixa.setIdUsuario(idUsuario);
            itemBaixa.setIdFilialRetirada(idFilial);

            RetiradaItemBaixaRN.getInstance().incluir(itemBaixa, sessao);

            // compareTo ignores scale, so a quantity of 5.0 matches a balance of 5.00.
            if (item.getQuantidade().compareTo(item.getQuantidadeSaldo())==0) {
                idsItens.add(itemBaixa.getIdItem());
            }

            this.atualizaInformacoesRetiradaItemOrigem(sessao, item);
        }

        // The ids are copied into an array because the marking overload takes Long[]. That
        // overload then receives the session user.
        if (!Util.listNullOrEmpty(idsItens)) {
            Long[] idsArray = new Long[idsItens.size()];
            idsArray = idsItens.toArray(idsArray);
            this.atualizaInformacoesRetiradaItens(sessao, idsArray, idUsuario);
        }
    }

    /**
     * Looks up the fiscal note origins of the line's document, calling the lookup with 1 as its
     * second argument. In each note it marks as withdrawn the items with the same product code
     * that are not yet withdrawn, passing a null user. Nothing happens when the line's item id is
     * null or zero.
     */
    private void atualizaInformacoesRetiradaItemOrigem(Sessao sessao, RetiradaItem pItem) throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(pItem.getIdItem()))
            return;

        List<NotaFiscalOrigem> listOrigens = NotaFiscalOrigemRN.getInstance().buscaNotasFiscaisOrigemPorIdOrigem(pItem.getIdDocumento(), 1);
        for (NotaFiscalOrigem origem : listOrigens) {
            if (origem == null)
                continue;

            List<NotaFiscalItem> listItens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(origem.getIdNotaFiscal());
            // Notes without items are skipped, so no empty array is ever sent to NotaFiscalItemRN.
            if (Util.listNullOrEmpty(listItens))
                continue;

            List<Long> idsItens = new ArrayList<>();
            for (NotaFiscalItem nfItem : listItens) {
                // Product codes are compared as exact strings with compareTo, so codes that differ
                // only in case or padding do not match.
                if (nfItem.getProduto().compareTo(pItem.getCodigoProduto()) == 0) {
                    if (!nfItem.isRetirado()) {
                        idsItens.add(nfItem.getId());
                    }
                }
            }

            if (!Util.listNullOrEmpty(idsItens)) {
                Long[] idsArray = new Long[idsItens.size()];
                idsArray = idsItens.toArray(idsArray);

                NotaFiscalItemRN.getInstance().atualizaInformacoesRetiradaItens(sessao, idsArray, null);
            }
        }
    }

    /**
     * Loads the items by id and sets the withdrawn flag, the given user and the current date-time
     * on each, saving one by one. The user may be null; it is stored as given.
     */
    public void atualizaInformacoesRetiradaItens(Sessao sessao, Long[] idsItens, Long idUsuario) throws UnicoMensagemUsuarioException {
        List<Item> lItens = getDao().buscaItensPorIds(idsItens);
        for (Item item: lItens) {
            item.setIdUsuarioRetirada(idUsuario);
            item.setRetirado(true);
            item.setDataHoraRetirada(DataHoraFactory.getDataHora());
            this.alterar(item, sessao);
        }
    }

    /**
     * Undoes a withdrawal by clearing the flag, user and date-time. An unknown id is silently
     * ignored.
     */
    public void atutalizaInformacoesEstornoRetirada(Sessao sessao, Long idItem) throws UnicoMensagemUsuarioException {
        Item item = getDao().buscarPorId(idItem);
        if (item != null) {
            item.setRetirado(false);
            item.setIdUsuarioRetirada(null);
            item.setDataHoraRetirada(null);
            this.alterar(item, sessao);
        }
    }

    public void apagarReferenciaNotaFiscalExpedicao(Long idOperacao, List<String> lProdutos) throws UnicoMensagemUsuarioException {
        this.getDao().apagarReferenciaNotaFiscalExpedicao(idOperacao, lProdutos);
    }

    public int buscaItensPromocao(String codigoProduto, String promocao, Long idOperadora){
        return getDao().buscaItensPromocao(codigoProduto, promocao, idOperadora);
    }

    /**
     * A null request returns a new empty list without calling the DAO.
     */
    public Collection<DavItemUltimaVendaREST> buscarListaPorIdOperacaoMobile(DavUltimaVendaREST pDavUltimaVendaREST) {
        if (pDavUltimaVendaREST == null)
            return new ArrayList<>();

        return getDao().buscarListaPorIdOperacaoMobile(pDavUltimaVendaREST);
    }

    public Long incluir(Sessao pSessao, Item item){
        return getDao().incluir(pSessao, item);
    }

    /**
     * Clears the four taxable-unit fields first, so any product that is not gas, or gas without a
     * matching packaging, ends with zeros and nulls. For gas, it looks up the company's packaging
     * of type COMPRAVENDA or VENDA, has NotaFiscalItemRN convert the quantity into that packaging,
     * and sets the taxable unit price.
     */
    public void atualizarUnidadeTributavel(Long idEmpresa,
                                           TipoProdutoEspecifico tipoProdutoEspecifico,
                                           Item item) {
        item.setQuantidadeTributavel(BigDecimal.ZERO);
        item.setPrecoUnitarioTributavel(BigDecimal.ZERO);
        item.setIdUnidadeMedidaTributavel(null);
        item.setIdEmbalagemTributavel(null);

        if (TipoProdutoEspecifico.GAS.equals(tipoProdutoEspecifico)) {
            Embalagem embalagem = EmbalagemRN.getInstance().buscarUnidadeMedidaTributavel(idEmpresa, TipoEmbalagem.COMPRAVENDA,
                    TipoEmbalagem.VENDA);

            if (embalagem != null) {
                BigDecimal qtdeTributavel = NotaFiscalItemRN.getInstance().calcularQuantidadeTributavel(item.getQuantidade(), embalagem.getId(),
                        item.getIdEmbalagem());

                BigDecimal precoUnitTributavel = BigDecimal.ZERO;
                // The item total is rounded to two places before dividing; for example, 100.00 × 2
                // gives 200.00.
                BigDecimal valorTotalItem = item.getPrecoUnitario().multiply(item.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);

                // Skips the division when the total or the taxable quantity is zero or null,
                // leaving the unit price at zero while the quantity and packaging are still set.
                if (!Util.bigDecimalNullOrZero(valorTotalItem)
                        && !Util.bigDecimalNullOrZero(qtdeTributavel)) {
                    // Divides at ten decimals, then rounds to six. With a total of 200.00 and a
                    // taxable quantity of 26, 7.6923076923 becomes 7.692308.
                    precoUnitTributavel = valorTotalItem.divide(qtdeTributavel, 10, RoundingMode.HALF_EVEN).setScale(6, RoundingMode.HALF_EVEN);
                }

                item.setQuantidadeTributavel(qtdeTributavel);
                item.setPrecoUnitarioTributavel(precoUnitTributavel);
                item.setIdUnidadeMedidaTributavel(embalagem.getIdUnidadeMedida());
                item.setIdEmbalagemTributavel(embalagem.getId());
            }
        }
    }

    /**
     * Runs one select filtered by the DAV item id and returns a new Item holding only the DAV
     * number and item number from the first row, or null when no row matches. The Sql is closed
     * only after the query and the read finish normally.
     */
    private Item buscaNumeroDavItem(Long idItemDav) {
        Item result = null;
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idItemDav));

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            result = new Item();
            result.setNumeroDav(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            result.setItemDav(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return result;
    }

    /**
     * Resolves the DAV number and item number first, then reads one column of the first matching
     * row from a second select filtered by both. It returns an empty string when either step finds
     * nothing.
     */
    public String buscaVariacaoItemPorIdDavItem(Long idItemDav) {
        String result = "";

        String dav = "";
        int itemDav = 0;
        Item item = buscaNumeroDavItem(idItemDav);
        if (item != null) {
            dav = item.getNumeroDav();
            itemDav = item.getItemDav();
        }

        // The second query runs only when a DAV number exists and the item number is not zero, so
        // a missing DAV item never reaches the database twice.
        if (!Util.stringNullOrEmpty(dav) && !Util.intNullOuZero(itemDav)) {
            USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, dav));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, itemDav));

            Sql sql = new Sql(select);
            sql.executaQuery();
            if (sql.next()) {
                result = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            }
            sql.close();
        }

        return result;
    }

    /**
     * Uses the same two-step lookup as buscaVariacaoItemPorIdDavItem but reads a long value. It
     * returns true only when that value is greater than zero, and false when the DAV item or the
     * row is not found.
     */
    public boolean isDavItemFaturado(Long idItemDav) {
        Long faturado = 0L;

        String dav = "";
        int itemDav = 0;
        Item item = buscaNumeroDavItem(idItemDav);
        if (item != null) {
            dav = item.getNumeroDav();
            itemDav = item.getItemDav();
        }

        if (!Util.stringNullOrEmpty(dav) && !Util.intNullOuZero(itemDav)) {
            USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, dav));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, itemDav));

            Sql sql = new Sql(select);
            sql.executaQuery();
            if (sql.next()) {
                faturado = sql.getLong("");
            }
            sql.close();
        }

        if (faturado > 0) {
            return true;
        }

        return false;
    }

    /**
     * Builds one map per item of the operation with product, total, delivery type, kit and id data
     * for the delivery and withdrawal screens. Every item's product code must resolve through
     * ProdutoRN, since the product's fields are read directly. Branch data is added only under an
     * enterprise license, and stock location data only when the LOCAL_ESTOQUE feature is also on.
     */
    public List<HashMap<String, Object>> gerarMapParaEntregaRetirada(Long idOperacao) throws UnicoMensagemUsuarioException {
        List<HashMap<String, Object>> entregaRetiradaItensMap = new ArrayList<>();
        for (Item item : this.buscarListaPorIdOperacao(idOperacao)) {
            Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());
            HashMap<String, Object> mapItem = new HashMap<>();
            mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getId());
            mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigo());
            mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getNome());
            mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getEan());
            mapItem.put("", item.getTotal());
            // Stores the delivery type's id, or an empty string when the item has none, so
            // consumers must accept both a number and a string under this key.
            mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), item.getTipoRetiradaEntregaItem() != null ? item.getTipoRetiradaEntregaItem().getId() : "");
            mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), item.getTipoRetiradaEntregaItem());
            mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), item.getTipoKit());
            mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), item.getId());
            mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), idOperacao);

            if (LicencaManager.getInstance().isEnterprise()) {
                String nomeFilial = "";
                if (!Util.longNullOuZero(item.getIdFilialRetirada())) {
                    Map<String, Object> mapFilial = FilialRN.getInstance().buscarValoresPorID(item.getIdFilialRetirada(),
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""),
                            "");
                    // If the branch lookup returns null, the branch name stays empty while the
                    // branch id is still stored.
                    if (mapFilial != null) {
                        nomeFilial = mapFilial.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""), "") + XorStringDecoderB.decryptWithFixedKey("")
                                + mapFilial.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""), "") + XorStringDecoderB.decryptWithFixedKey("")
                                + mapFilial.getOrDefault("", "");
                    }
                }
                mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), item.getIdFilialRetirada());
                mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), nomeFilial);

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                    String nomeLocal = "";
                    if (!Util.longNullOuZero(item.getIdLocalEstoqueRetirada())) {
                        // The stock location name is fetched only for a non-zero location id;
                        // otherwise an empty name is stored with the id.
                        nomeLocal = LocalEstoqueRN.getInstance().buscarValorPorID(item.getIdLocalEstoqueRetirada(),
                                XorStringDecoderB.decryptWithFixedKey("")).toString();
                    }

                    mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), item.getIdLocalEstoqueRetirada());
                    mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), nomeLocal);
                }
            }

            entregaRetiradaItensMap.add(mapItem);
        }

        return entregaRetiradaItensMap;
    }

    /**
     * Passes all five values straight to the DAO, which does the update for the operation and
     * item.
     */
    public void atualizaEntregaRetiradaItem(Long idOperacao, Integer idTipoEntrega, Long idFilialRetirada, Long idLocalEstoqueRetirada, Long idItem) {
        this.getDao().atualizaEntregaRetiradaItem(idOperacao, idTipoEntrega, idFilialRetirada, idLocalEstoqueRetirada, idItem);
    }

    /**
     * Throws when the change is not allowed and returns normally otherwise. The first checks are
     * whether the DAO finds no withdrawal rows for the operation and item, and whether every row
     * found is already RETIRADO. The operation's carga document is checked only if neither of
     * those set a message.
     */
    public void verificaPermiteAlterarEntregaRetirada(Long idOperacao, Long idItem) throws UnicoMensagemUsuarioException {
        HashMap<Long, Integer> itensRetirada = this.getDao().verificaItensEntregaRetirada(idOperacao, idItem);

        String mensagem = "";

        // Having no rows at all blocks the change.
        if(itensRetirada.size() == 0){
            mensagem = XorStringDecoderB.decryptWithFixedKey("");
        } else if (itensRetirada.values()
                .stream()
                .allMatch(situacao -> TipoRetiradaSituacao.RETIRADO.getId().equals(situacao))) {
            mensagem = XorStringDecoderB.decryptWithFixedKey("");
        }

        if (Util.stringNullOrEmpty(mensagem)) {
            // An operation linked to a carga document is blocked, and the message includes a value
            // that CargaRN reads for that carga.
            CargaDocumento cargaDocumento = CargaDocumentoRN.getInstance().getDao().buscarDocumentoPorOperacao(idOperacao);
            if (cargaDocumento != null) {
                mensagem = XorStringDecoderB.decryptWithFixedKey("")
                        + CargaRN.getInstance().buscarValorPorID(cargaDocumento.getIdCarga(), "").toString()
                        + XorStringDecoderB.decryptWithFixedKey("");
            }
        }

        // An empty message means every check passed, so nothing is thrown.
        if (!Util.stringNullOrEmpty(mensagem)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem);
        }
    }

    public List<String> buscaCodigoVendedoresPorOperacao(Long idOperacao) {
        return getDao().buscaCodigoVendedoresPorOperacao(idOperacao);
    }

    /**
     * Turns the operation's seller codes into entity ids through EntidadeRN, in two steps: codes
     * from the DAO, then ids by code.
     */
    public List<Long> buscaIdVendedoresPorOperacao(Long idOperacao) {
        return EntidadeRN.getInstance().buscaIdsPorCodigos(buscaCodigoVendedoresPorOperacao(idOperacao));
    }

    public List<DocumentoItemVendaMobile> buscaIdVendedoresPorOperacaoMobile(Long idOperacao) {
        return getDao().buscaIdVendedoresPorOperacaoMobile(idOperacao);
    }

    /**
     * Returns the DAO's count for the operation as an int.
     */
    public int getNumSacolas(Long idOperacao) {
        return getDao().getNumSacolas(idOperacao);
    }

    /**
     * Unlike buscaIdVendedoresPorOperacao, returns the DAO's map of String keys to Long ids
     * directly, with no EntidadeRN lookup.
     */
    public Map<String, Long> buscarIdsVendedoresPorOperacao(Long idOperacao) {
        return getDao().buscarIdsVendedoresPorOperacao(idOperacao);
    }
}
