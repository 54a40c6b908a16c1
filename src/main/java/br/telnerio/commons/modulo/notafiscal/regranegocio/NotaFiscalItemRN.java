/*
 * Holds the business rules for invoice items on top of NotaFiscalItemCommonRN. It fills items from
 * their product, builds their additional-information text, and computes commissions,
 * reclassification balances, partial-return data, consignment settlement and pickup/delivery
 * state. Reads go through the NotaFiscalItemDAO returned by getDao or through other rule
 * singletons obtained with getInstance. Item changes are saved one by one with alterar, except
 * gravarValorRebaixa, which issues a direct UPDATE. Behaviour is switched by numbered branch
 * properties from PropriedadeRN and by licensed features from FuncionalidadeManager, so the same
 * call can produce different text or values per branch.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.GeradorObservacao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ItemCriticaFaturamento;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.NotaFiscalItemComposicaoPreco;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoConferencia;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoVariacaoConferencia;
import br.telnerio.commons.domain.pojo.enuns.TipoCombustivel;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaItemFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoExibicaoLoteVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaSituacao;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBaseCalculoObservacoesFiscais;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.DevolucaoCompraItemEmbalagem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItemComissao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemVariacaoDivergencia;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItem;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItemBaixa;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalVariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaDocumentoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RetiradaItemBaixaRN;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.CompraItensAuxMarcaFacil;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalItemDAO;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.AgruparProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoFornecedorRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavItemUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoItemDivergenciaRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import evdemex.HashPafEcf;

import unnamed.XorStringDecoderB;

/**
 * Rule class for invoice items; it declares no fields of its own, so all persistent state lives in
 * the DAO handed to the superclass and in the records it loads and saves.
 */
public class NotaFiscalItemRN extends NotaFiscalItemCommonRN {

    /**
     * Binds a new NotaFiscalItemDAO to the superclass; getDao casts the stored DAO back to this
     * type, so whatever is passed here must remain a NotaFiscalItemDAO or every DAO-based method
     * would fail with a ClassCastException.
     */
    public NotaFiscalItemRN() {
        super(new NotaFiscalItemDAO());
    }

    /**
     * Returns the instance kept by PoolRegraNegocio for this class, so callers share one rule
     * object and one DAO instead of building new ones per call.
     */
    public static NotaFiscalItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemRN.class);
    }

    /**
     * Builds the column layout for the item search grid: two columns with width 0 and a false
     * flag, then columns with display widths from 20 to 250 and a true flag. Two of them carry a
     * foreign-key list and an empty name. The controller receives one equality condition against
     * 0, applied to every search it runs in addition to user filters.
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        final List colunas = new ArrayList();
        ColunaSQL coluna;

        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        coluna = new ColunaSQL("", XorStringDecoderB.decode(""), 20, true);
        coluna.setChavesEstrangeiras(new String[]{XorStringDecoderB.decode("")});
        coluna.setNome("");
        colunas.add(coluna);
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        coluna = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true);
        coluna.setChavesEstrangeiras(new String[]{XorStringDecoderB.decode("")});
        coluna.setNome("");
        colunas.add(coluna);
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 25, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), "", 25, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));

        final GridControler controler = new GridControler(sessao, this, colunas, true);
        controler.addCondicao(new Condicao("", Operador.IGUAL, 0));
        return controler;
    }

    /**
     * Recomputes taxes for items that the DAO reports as having a zero total in entry notes of the
     * session's branch. Each id is reloaded and its note, entity, branch and note parameters are
     * fetched before the tax calculation. Each item is saved separately with alterar, so a failure
     * part-way leaves earlier items already corrected.
     */
    public void recalculaItemZeradoNotaFiscalEntrada(Sessao sessao) throws UnicoMensagemUsuarioException {
        final List<Long> lista = getDao().buscaListaItemZeradoNotaFiscalEntrada(sessao.getIdFilial());
        NotaFiscalItem item;
        NotaFiscal notaFiscal;
        Entidade entidade;
        Filial filial;
        LocalDate data;
        String estado;
        TipoEmissaoNotaFiscal tipoEmissao;
        TipoNotaFiscal tipoDocumento;
        ParametrosNotaFiscalInterface parametros;
        for (final Long idItem : lista) {
            item = this.buscarPorId(idItem);
            // The reload and zero check skip ids that no longer resolve to an item, or whose total
            // was changed after the id query ran, so only items still at zero are recalculated and
            // saved.
            if (item != null && item.getTotal().compareTo(BigDecimal.ZERO) == 0) {
                notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(item.getIdnotafiscal());
                entidade = EntidadeRN.getInstance().buscarPorId(notaFiscal.getIdEntidade());
                filial = FilialRN.getInstance().buscarPorId(notaFiscal.getIdFilial());
                data = notaFiscal.getEmissao();
                estado = notaFiscal.getEstado();
                tipoEmissao = notaFiscal.getTipoEmissao();
                tipoDocumento = notaFiscal.getTipoDocumento();
                // Parameters come from the note itself through NotaFiscalRN, so the recalculation
                // uses the same CFOP or operation settings the note was issued with, not the
                // current defaults.
                parametros = NotaFiscalRN.getInstance().getParametrosNotaFiscal(notaFiscal);

                // A new CalculoImposto per item avoids carrying state between items. TOTAL_ITEM
                // mode with the note's date, state, emission type and branch mutates the item in
                // place, which is why alterar must run afterwards to persist the new values.
                final CalculoImposto calculoImposto = new CalculoImposto();
                calculoImposto.calcularImpostos(
                    item, 
                    entidade, 
                    TipoCalculoImposto.TOTAL_ITEM, 
                    tipoDocumento, 
                    data, 
                    estado, 
                    tipoEmissao, 
                    parametros, 
                    filial,
                    0
                );

                this.alterar(item, sessao);
            }
        }
    }

    /**
     * Delegates to the DAO; the lists of branch and product ids and the inclusive-or-exclusive
     * handling of the dates are decided there.
     */
    public List<Long> buscaProdutosCompradosPorPeriodo(List<Long> codigosFilial, LocalDate dataInicial, LocalDate dataFinal, List<Long> codigosProduto) {
        return getDao().buscaProdutosCompradosPorPeriodo(codigosFilial, dataInicial, dataFinal, codigosProduto);
    }

    /**
     * Returns the DAO-built USelect rather than running it, so the caller can add conditions or
     * execute it as a report source.
     */
    public USelect buscarProdutosVendidos(LocalDate dataInicial, LocalDate dataFinal, List<String> codigosProdutos, Long grupo, Long subgrupo, Filial filial,
                                          Long vendedor, boolean agruparItem, boolean desconsiderarCancelados, Long tabelaPreco, Long operadorCaixa, Long localEstoque) {
        return getDao().buscarProdutosVendidos(dataInicial, dataFinal, codigosProdutos, grupo, subgrupo, filial, vendedor,
            agruparItem, desconsiderarCancelados, tabelaPreco, operadorCaixa, localEstoque);
    }

    /**
     * Copies product data into an invoice item: unit, code, name, type, NCM, origin, kit role,
     * service-list code, specific-product data, and optionally special taxation, additional text,
     * other cost values and the taxable unit. Fields the product lacks are mostly left as they
     * were on the item, except where a null is written explicitly.
     */
    public void populaNotaFiscalItem(Produto produto, NotaFiscalItem item, boolean calcularCfopPorOperacao, Filial filial,
                                     ParametrosNotaFiscalInterface parametros, TipoNotaFiscal tipoNota) {
        // A null product leaves the item untouched and returns quietly; processarItensColetor
        // relies on this when its cache cannot find a product.
        if (produto == null) return;

        item.setIdUnidadeMedida(produto.getIdUnidadeMedida());
        item.setUnidade(produto.getUnidadeMedida());
        item.setIdProduto(produto.getId());
        item.setTipo(produto.getTipo().getId());
        item.setProduto(produto.getCodigo());
        item.setDescricao(produto.getNome());
        // Only with the TRIBUTACAO_ESPECIAL feature on is the field touched. When
        // calcularCfopPorOperacao is false it is cleared to null even if the item already had a
        // value, so the CFOP is not chosen by the product's special taxation.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL)) {
            item.setTributacaoEspecial(calcularCfopPorOperacao ? produto.getTributacaoEspecial() : null);
        }

        // Branch property 37 fills the item text from the product only when the item has none, so
        // text typed on the item is never overwritten by this step.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 37) &&
                Util.stringNullOrEmpty(item.getInformacaoAdicional())) {
            item.setInformacaoAdicional(produto.getInformacaoAdicionalFormatado());
        }

        // Other cost values are copied only when the GESTAO_CUSTO_PRECO feature is off. Each is
        // copied only when the branch permits it and the item still holds null or zero, so
        // existing item values win.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            if (FormacaoPrecoRN.getInstance().isPermiteOutrosValoresCusto(filial) && Util.bigDecimalNullOrZero(item.getPercentualOutrosValoresCusto())) {
                item.setPercentualOutrosValoresCusto(produto.getPercentualOutrosValoresCusto());
            }
            if (FormacaoPrecoRN.getInstance().isPermiteOutrosImpostosCusto(filial) && Util.bigDecimalNullOrZero(item.getOutrosImpostosCusto())) {
                item.setOutrosImpostosCusto(produto.getOutrosImpostosCusto());
            }
        }

        // When the product has no NCM, the NCM of its product-group hierarchy from the system
        // cache is used. If that group is absent too, the item's NCM is set to null.
        Long idNcm = produto.getIdNcm();
        if (idNcm == null) {
            HierarquiaGrupoProduto grupo = CacheSistema.getInstance().getGrupoProduto(produto.getIdHierarquia());
            if (grupo != null) {
                idNcm = grupo.getIdNcm();
            }
        }

        item.setIdNcm(idNcm);
        if (produto.getOrigem() != null) {
            item.setOrigem(produto.getOrigem().getId());
        }
        // An item with a parent kit product id is a kit component regardless of the product.
        // Otherwise the product decides between kit parent and no kit, so the same product can be
        // either role depending on how the item was created.
        if (!Util.longNullOuZero(item.getIdProdutoKit())) {
            item.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
        } else {
            item.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
        }

        // The service-list code is looked up in the NCM cache by the product's complementary-law
        // id. A missing entry leaves the item's current code unchanged rather than clearing it.
        Ncm lei = CacheSistema.getInstance().getNcm(produto.getIdLeiComplementar());
        if (lei != null) {
            item.setCodigoListaLC11603(lei.getCodigo());
        }

        if (produto.getProdutoEspecifico() != null) {
            item.setProdutoEspecifico(produto.getProdutoEspecifico().getId());
        }
        // Vehicle fields are copied only when the vehicle feature is active and the item's
        // specific-product type, set just above, is the vehicle type. Enum-typed product fields
        // are stored by id, with null kept as null.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_ESPECIFICO_VEICULO)
            && TipoProdutoEspecifico.VEICULO.getId().equals(item.getProdutoEspecifico())) {
            item.setTipoOperacao(produto.getTipoOperacao() == null ? null : produto.getTipoOperacao().getId());
            item.setChassi(produto.getChassi());
            item.setNumeroMotor(produto.getNumeroMotor());
            item.setSerial(produto.getSerial());
            item.setCmkg(produto.getCmkg());
            item.setPotenciaMotor(produto.getPotenciaMotor());
            item.setPesoLiquidoVeiculo(produto.getPesoLiquidoVeiculo());
            item.setPesoBrutoVeiculo(produto.getPesoBrutoVeiculo());
            item.setTipoCombustivel(produto.getTipoCombustivel() == null ? null : produto.getTipoCombustivel().getId());
            item.setDistanciaEixos(produto.getDistanciaEixos());
            item.setRenavam(produto.getRenavam());
            item.setCodigoMarcaModelo(produto.getCodigoMarcaModelo());
            item.setAnoModeloFabricacao(produto.getAnoModeloFabricacao());
            item.setAnoFabricacao(produto.getAnoFabricacao());
            item.setTipoVeiculo(produto.getTipoVeiculo() == null ? null : produto.getTipoVeiculo().getId());
            item.setEspecieVeiculo(produto.getEspecieVeiculo() == null ? null : produto.getEspecieVeiculo().getId());
            item.setTipoPintura(produto.getTipoPintura());
            item.setCor(produto.getCor());
            item.setDescricaoCor(produto.getDescricaoCor());
            item.setCondicaoVeiculo(produto.getCondicaoVeiculo() == null ? null : produto.getCondicaoVeiculo().getId());
            item.setCnpjConcessionaria(produto.getCnpjConcessionaria());
            item.setIdEstadoConcessionaria(produto.getIdEstadoConcessionaria());
            item.setVeiculoNovo(produto.isVeiculoNovo());
            item.setVim(produto.getVim() == null ? null : produto.getVim().getId());
            item.setCorDenatran(produto.getCorDenatran() == null ? null : produto.getCorDenatran().getId());
            item.setTipoRestricao(produto.getTipoRestricao() == null ? null : produto.getTipoRestricao().getId());
            item.setLotacao(produto.getLotacao());
            item.setCilindrada(produto.getCilindrada());
            item.setPlacaVeiculo(produto.getPlacaVeiculo());
            item.setMarcaVeiculo(produto.getMarcaVeiculo());
        }

        // When the CFOP settings require a taxable unit, the tax-conversion packaging is searched
        // among purchase/sale packagings. The sale kind is used for output notes and the purchase
        // kind for all others. With no such packaging the taxable unit fields are left unchanged.
        if (UtilNotaFiscal.isCfopExigeUnidadeMedidaTributavel(parametros, null, produto)) {
            Embalagem embalagemTributavel = EmbalagemRN.getInstance().buscarUnidadeMedidaTributavel(
                produto.getId(),
                TipoEmbalagem.COMPRAVENDA,
                TipoNotaFiscal.SAIDA.equals(tipoNota) ? TipoEmbalagem.VENDA : TipoEmbalagem.COMPRA
            );

            if (embalagemTributavel != null) {
                item.setIdUnidadeMedidaTributavel(embalagemTributavel.getIdUnidadeMedida());
                item.setIdEmbalagemTributavel(embalagemTributavel.getId());
            }
        }
    }

    /**
     * Delegates to the DAO; each row is a column-name map for one item of the given note.
     */
    public List<Map<String,Object>> buscaPorIdNotaFiscal(Long idNotaFiscal) {
        return getDao().buscaPorIdNotaFiscal(idNotaFiscal);
    }

    /**
     * Convenience overload that loads the operation nature from the item's CFOP id, then builds
     * the text with it. A null lookup result simply omits the nature's observation.
     */
    public String gerarInformacaoAdicional(NotaFiscalItem item, Produto produto, Entidade cliente, TipoNotaFiscal tipoNota, Filial filial, boolean naoGerarTextoDefinido) throws UnicoMensagemUsuarioException {
        return gerarInformacaoAdicional(item, produto, cliente, tipoNota, filial,
            NaturezaOperacaoRN.getInstance().buscarPorId(item.getIdCfop()), naoGerarTextoDefinido);
    }

    /**
     * Assembles the item's additional-information text in a fixed order. First come lots or PEPS
     * lots and serial numbers, then packaging, returned-note, benefit, per-unit ST base and
     * vehicle blocks. Variations, supplier reference, dimensions, FCI, FCP values, the nature's
     * observation and the item's own text follow. Each block depends on item data and branch
     * properties. The result is capped at 500 characters, so blocks near the end are the first to
     * be lost.
     */
    public String gerarInformacaoAdicional(NotaFiscalItem item, Produto produto, Entidade cliente, TipoNotaFiscal tipoNota, Filial filial,
                                           NaturezaOperacao natureza, boolean naoGerarTextoDefinido) throws UnicoMensagemUsuarioException {
        String infoAdicional = "";
        String textoTemp = "";

        String format = "";
        // FCP base, rate and value for internal and ST operations are collected separately in
        // textoTemp. Only non-null, non-zero values are included. This text is appended near the
        // end, after the FCI number, not at this point.
        if (!Util.bigDecimalNullOrZero(item.getBaseFundoPobrezaInterno())) {
            textoTemp += XorStringDecoderB.decode("") + Util.bigDecimal2String(item.getBaseFundoPobrezaInterno(), format);
        }

        if (!Util.bigDecimalNullOrZero(item.getPercIcmsFundoPobrezaInterno())) {
            textoTemp += XorStringDecoderB.decode("") + Util.bigDecimal2String(item.getPercIcmsFundoPobrezaInterno(), format);
        }

        if (!Util.bigDecimalNullOrZero(item.getIcmsFundoPobrezaInterno())) {
            textoTemp += XorStringDecoderB.decode("") + Util.bigDecimal2String(item.getIcmsFundoPobrezaInterno(), format);
        }

        if (!Util.bigDecimalNullOrZero(item.getBaseFundoPobrezaST())) {
            textoTemp += XorStringDecoderB.decode("") + Util.bigDecimal2String(item.getBaseFundoPobrezaST(), format);
        }

        if (!Util.bigDecimalNullOrZero(item.getPercentualIcmsFundoPobrezaST())) {
            textoTemp += XorStringDecoderB.decode("") + Util.bigDecimal2String(item.getPercentualIcmsFundoPobrezaST(), format);
        }

        if (!Util.bigDecimalNullOrZero(item.getIcmsFundoPobrezaST())) {
            textoTemp += XorStringDecoderB.decode("") + Util.bigDecimal2String(item.getIcmsFundoPobrezaST(), format);
        }

        // Branch property 1010 controls lot printing. Both printing options list lot codes, but
        // only IMPRIMIR also adds manufacturing and expiry dates. Any other value skips lots
        // entirely, including the PEPS branch.
        final TipoExibicaoLoteVendas parametro = (TipoExibicaoLoteVendas) PropriedadeRN.getInstance().getPropriedadeEnum(filial, 1010);

        if (TipoExibicaoLoteVendas.IMPRIMIR.equals(parametro) || TipoExibicaoLoteVendas.IMPRIMIR_SEM_VENCIMENTO.equals(parametro)) {
            Lote lote;
            // Lots attached to the item take priority. The PEPS lookup is used only when the item
            // has no lots of its own.
            if (!Util.listNullOrEmpty(item.getLotes())) {
                final StringBuilder builderLote = new StringBuilder();

                for (final NotaFiscalItemLote notaFiscalItemLote : item.getLotes()) {
                    builderLote.append(XorStringDecoderB.decode("")).append(notaFiscalItemLote.getCodigoLote());

                    // Quantities and dates are added only for output notes, so entry notes list
                    // just the lot codes. The quantity mask uses the decimal places of the item's
                    // unit.
                    if (tipoNota.equals(TipoNotaFiscal.SAIDA)) {
                        builderLote.append(XorStringDecoderB.decode("")).append(Util.bigDecimal2String(notaFiscalItemLote.getQuantidade(), Util.getMascaraQuantidade(UnidademedidaRN.getInstance().getCasasDecimais(item.getIdUnidadeMedida()))));
                        lote = LoteRN.getInstance().buscarPorId(notaFiscalItemLote.getIdLote());
                        if (lote != null && TipoExibicaoLoteVendas.IMPRIMIR.equals(parametro)) {
                            if (lote.getFabricacao() != null)
                                builderLote.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(lote.getFabricacao(), ""));
                            if (lote.getVencimento() != null)
                                builderLote.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(lote.getVencimento(), ""));

                        }
                    }
                }
                infoAdicional += builderLote.toString();
            } else if (item.isItemPeps() && !Util.longNullOuZero(item.getIdnotafiscal()) && !Util.longNullOuZero(item.getId())) {
                final List<String> lotesPeps = new ArrayList<>();
                final List<Lote> lotes = MovimentoEstoqueRN.getInstance().buscarListaLote(2, item.getIdnotafiscal(), item.getId());
                if (!Util.listNullOrEmpty(lotes)) {
                    for (final Lote l : lotes) {
                        final StringBuilder builder = new StringBuilder();
                        builder.append(XorStringDecoderB.decode("")).append(l.getCodigo()).append(XorStringDecoderB.decode("")).append(Util.bigDecimal2String(l.getSaldo(), Util.getMascaraQuantidade(UnidademedidaRN.getInstance().getCasasDecimais(item.getIdUnidadeMedida()))));
                        if (TipoExibicaoLoteVendas.IMPRIMIR.equals(parametro)) {
                            if (l.getFabricacao() != null)
                                builder.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(l.getFabricacao(), ""));
                            if (l.getVencimento() != null)
                                builder.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(l.getVencimento(), ""));

                        }
                        lotesPeps.add(builder.toString());
                    }
                }

                infoAdicional += String.join(XorStringDecoderB.decode(""), lotesPeps);
            }
        }

        // Serial numbers are concatenated, with a fixed prefix before the first one only. A line
        // break is placed in front of the block only when at least one serial exists.
        if (item.getListaNumeroSeries() != null) {
            StringBuilder builder = new StringBuilder();
            for (String q : item.getListaNumeroSeries()) {
                if (builder.length() == 0) {
                    builder = new StringBuilder(XorStringDecoderB.decode("") + q);
                } else {
                    builder.append("").append(q);
                }
            }

            infoAdicional += ((builder.length() == 0) ? "" : Util.newLine()) + builder;
        }

        infoAdicional = infoAdicional.replace(Util.newLine(), "").trim();

        // Embalagem
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 598) && !Util.bigDecimalNullOrZero(item.getEmbalagem()) && item.getEmbalagem().compareTo(BigDecimal.ONE) != 0) {
            String descricaoEmbalagem = null;
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 1078) && !naoGerarTextoDefinido) {
                Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(item.getIdEmbalagem());
                if (embalagem != null) {
                    descricaoEmbalagem = embalagem.getDescricao();
                }
            }
            infoAdicional += (infoAdicional.isEmpty() ? "" : "") +
                    XorStringDecoderB.decode("") + Util.formataNumero(item.getEmbalagem(), XorStringDecoderB.decode("")) +
                    (descricaoEmbalagem == null ? "" : XorStringDecoderB.decode("") + descricaoEmbalagem + "");
        }

        // With branch property 964, items that return another item cite the original note's
        // description, looked up by the returned item's id. An empty description adds nothing.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 964)
                && !Util.longNullOuZero(item.getIdNotaFiscalItemDevolvido())) {
            String descricaoNF = NotaFiscalRN.getInstance().buscarDescricaoNFPorIdItem(item.getIdNotaFiscalItemDevolvido());
            if (!Util.stringNullOrEmpty(descricaoNF)) {
                infoAdicional += (infoAdicional.isEmpty() ? "" : "") + XorStringDecoderB.decode("") + descricaoNF + "";
            }
        }

        // With branch property 826 and a benefit id on the item, the benefit's description is
        // appended. An id that no longer resolves adds nothing.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 826)
                && !Util.longNullOuZero(item.getIdBeneficioFiscal())) {
            BeneficioFiscal beneficio = BeneficioFiscalRN.getInstance().buscarPorId(item.getIdBeneficioFiscal());
            if (beneficio != null) {
                infoAdicional += (infoAdicional.isEmpty() || infoAdicional.endsWith("") ? "" : "") + beneficio.getDescricao() + "";
            }
        }

        // With branch property 737, the ST base is printed per unit: base divided by quantity at
        // 10 places, then rounded half-even to 2. For example, 100.00 over 3 gives 33.3333333333
        // and prints 33.33. A zero quantity skips the block, so the division is never by zero.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 737)
                && !Util.bigDecimalNullOrZero(item.getBaseIcmsSubstituicao())
                && !Util.bigDecimalNullOrZero(item.getQuantidade())) {

            BigDecimal baseIcmsSubstituicao = item.getBaseIcmsSubstituicao()
                    .divide(item.getQuantidade(), 10, RoundingMode.HALF_EVEN)
                    .setScale(2, RoundingMode.HALF_EVEN);
            infoAdicional += (infoAdicional.isEmpty() ? "" : "") + XorStringDecoderB.decode("")
                    + Util.formataNumero(baseIcmsSubstituicao, "") + "";

        }

        // Vehicle text always includes motor, chassis and colour description, even when they are
        // null. Renavam, plate and brand are added only when filled. The fuel is shown by its enum
        // description, or by the raw stored id when the id matches no TipoCombustivel.
        if (item.getProdutoEspecifico() != null && item.getProdutoEspecifico() == 1) { // 1 - VEICULOS
            String automotoresTemp = XorStringDecoderB.decode("") + item.getNumeroMotor();
            automotoresTemp += XorStringDecoderB.decode("") + item.getChassi();
            automotoresTemp += XorStringDecoderB.decode("") + item.getDescricaoCor();

            if (!Util.stringNullOrEmpty(item.getRenavam())) {
                automotoresTemp += XorStringDecoderB.decode("") + item.getRenavam();
            }

            TipoCombustivel tipoCombustivel = EnumUtils.getPorId(TipoCombustivel.class, item.getTipoCombustivel());
            automotoresTemp += XorStringDecoderB.decode("") + (tipoCombustivel != null ? tipoCombustivel.getDescricao() : item.getTipoCombustivel());

            automotoresTemp += XorStringDecoderB.decode("") + item.getAnoModeloFabricacao();
            automotoresTemp += XorStringDecoderB.decode("") + item.getAnoFabricacao();
            if (!Util.stringNullOrEmpty(item.getPlacaVeiculo())) {
                automotoresTemp += XorStringDecoderB.decode("") + item.getPlacaVeiculo();
            }

            if (!Util.stringNullOrEmpty(item.getMarcaVeiculo())) {
                automotoresTemp += XorStringDecoderB.decode("") + item.getMarcaVeiculo();
            }

            automotoresTemp += "";

            if (!Util.stringNullOrEmpty(infoAdicional)) {
                infoAdicional += "";
            }

            infoAdicional += automotoresTemp;

        }

        // Each variation entry maps an order number to a quantity. The order is resolved to a
        // description for the item's product, and the plain order number is printed when no
        // variation is found. The block starts on a new line unless it is the first text.
        final Map<Integer, Integer> variacoes = item.getVariacoes();
        if (variacoes != null && variacoes.values().size() > 0) {
            String variacoesTemp = "";
            final StringBuilder builder = new StringBuilder();

            for (final Map.Entry<Integer, Integer> q : variacoes.entrySet()) {
                final Variacao var = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(item.getIdProduto(), TipoVariacao.TIPO_VARIACAO.getId(), q.getKey(), null, true);
                String descricao = q.getKey().toString();
                if (var != null) {
                    descricao = var.getDescricao();
                }
                builder.append(" ").append(descricao).append(XorStringDecoderB.decode("")).append(q.getValue()).append(XorStringDecoderB.decode(""));
            }

            if (builder.length() != 0) {
                variacoesTemp = builder.toString();
            }

            infoAdicional += (infoAdicional.isEmpty() ? "" : Util.newLine()) + variacoesTemp;
        }

        String refFornecedor;
        // Supplier reference is added only for output notes with a known customer and branch
        // property 330. The lookup runs last in the condition, so it is skipped when the earlier
        // checks fail. With naoConsideraProduto false, it falls back to the product's own
        // reference when the supplier link has none.
        if (cliente != null && tipoNota.equals(TipoNotaFiscal.SAIDA) && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 330) && !Util.stringNullOrEmpty(refFornecedor = getReferenciaFornecedor(produto.getId(), cliente.getId(), false, true))) {
            if (!infoAdicional.isEmpty())
                infoAdicional += "";
            infoAdicional += refFornecedor;
        }

        BigDecimal quantidadePeca;
        // With branch property 318 and a positive piece count, the dimension text replaces
        // everything accumulated so far rather than appending, because infoAdicional is assigned.
        // Length is included only when positive, while width and height are always printed. Later
        // blocks still append after it.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 318) && (quantidadePeca = item.getQuantidadepeca()).compareTo(BigDecimal.ZERO) > 0) {
            final BigDecimal largura = item.getLargura();
            final BigDecimal altura = item.getAltura();
            final BigDecimal comprimento = item.getComprimento();

            String tempDimensao = XorStringDecoderB.decode("") + quantidadePeca;

            if (comprimento.compareTo(BigDecimal.ZERO) > 0) {
                tempDimensao += XorStringDecoderB.decode("") + comprimento;
            }

            infoAdicional = tempDimensao + XorStringDecoderB.decode("") + largura + XorStringDecoderB.decode("") + altura;
        }

        // The product's FCI number goes on its own line when other text already exists.
        if (!Util.stringNullOrEmpty(produto.getNumeroFCI())) {
            infoAdicional += (infoAdicional.isEmpty() ? "" : Util.newLine()) + XorStringDecoderB.decode("") + produto.getNumeroFCI();
        }

        // The FCP text collected at the start is trimmed and separated by a space from whatever
        // precedes it.
        if (!Util.stringNullOrEmpty(textoTemp)) {
            if (!infoAdicional.isEmpty())
                infoAdicional += " ";
            infoAdicional += textoTemp.trim() + "";
        }

        // The nature's item observation is expanded against the item by GeradorObservacao, so
        // placeholders in it take the item's values.
        if (natureza != null && !Util.stringNullOrEmpty(natureza.getObservacaoItemNotaFiscal())) {
            if (!infoAdicional.isEmpty())
                infoAdicional += " ";
            infoAdicional += GeradorObservacao.getObservacao(natureza.getObservacaoItemNotaFiscal(), item);
        }

        // The item's own text comes last, with accents removed. The separator placed before it
        // depends on naoGerarTextoDefinido.
        if (!Util.stringNullOrEmpty(item.getInformacaoAdicional())) {
            if (!infoAdicional.isEmpty()) {
                if (naoGerarTextoDefinido) {
                    infoAdicional += "";
                } else {
                    infoAdicional += " ";
                }
            }

            infoAdicional += Util.removerAcentos(item.getInformacaoAdicional());
        }

        // Hard cap of 500 characters. A 620-character result keeps the first 500, so the item's
        // own text and the observations at the end are cut first.
        if (infoAdicional.length() > 500) {
            infoAdicional = infoAdicional.substring(0, 500);
        }

        return infoAdicional;
    }

    /**
     * Returns the supplier's reference for the product and entity, or an empty string. When
     * naoConsideraProduto is false and no supplier reference exists, the product's reference
     * column is read instead and returned with a fixed prefix. A missing product yields an empty
     * string.
     */
    private String getReferenciaFornecedor(Long idProduto, Long idFornecedor, boolean naoConsideraProduto, boolean naoConsideraInativos)
            throws UnicoMensagemUsuarioException {
        String referencia = "";
        ProdutoFornecedor fornecedor;
        if ((fornecedor = ProdutoFornecedorRN.getInstance().buscarPor(idProduto, idFornecedor, null, naoConsideraInativos)) != null) {
            if (!Util.stringNullOrEmpty(fornecedor.getReferenciaFornecedor())) {
                referencia = fornecedor.getReferenciaFornecedor();
            }
        }

        if (!naoConsideraProduto && Util.stringNullOrEmpty(referencia)) {
            final Map<String, Object> values = ProdutoRN.getInstance().buscarValoresPorID(idProduto, XorStringDecoderB.decode(""));
            final String referenciaProduto = (values != null) ? (String) values.getOrDefault(XorStringDecoderB.decode(""), "") : "";

            if (!Util.stringNullOrEmpty(referenciaProduto)) {
                referencia = XorStringDecoderB.decode("") + referenciaProduto;
            } else {
                referencia = "";
            }
        }
        return referencia;
    }

    /**
     * Registers at most one daily average-cost recalculation per note: the loop stops at the first
     * item whose CFOP computes average cost. The date is the entry/exit date for own-emission
     * entry notes and the emission date otherwise. The branch comes from the session, not from the
     * note.
     */
    public void verificaCalculoCustoMedio(Sessao sessao, NotaFiscal nota) throws UnicoMensagemUsuarioException {
        if (nota != null) {
            for (final NotaFiscalItem item : nota.getNotaFiscalItens()) {
                if (NaturezaOperacaoRN.getInstance().isCalculaCustoMedio(item.getIdCfop())) {
                    final LocalDate data = nota.isNotaEntrada() && nota.getTipoEmissao() == TipoEmissaoNotaFiscal.PROPRIA ? nota.getEntradaSaida() : nota.getEmissao();
                    final String documento = XorStringDecoderB.decode("") + nota.getNumeroNotaFiscal();
                    CustoMedioDiarioRN.getInstance().registraCalculoCustoMedioDiario(sessao, sessao.getFilial(), data, documento);
                    break;
                }
            }
        }
    }

    /**
     * Recomputes commission rates for each item and saves it. With the SEGUNDO_COMISSIONADO
     * feature and a second representative on the note, the item's second-commission records are
     * updated or one is created. The price list passed in is the item's own when PAUTA_PRECO_ITEM
     * is active and the note's otherwise. A null list does nothing.
     */
    public void atualizaComissaoItensNota(Sessao sessao, NotaFiscal notaFiscal, List<NotaFiscalItem> itens) throws UnicoMensagemUsuarioException {
        if (itens != null) {
            final boolean pautaPrecoItem = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
            for (final NotaFiscalItem item : itens) {
                final ComissaoRN rn = ComissaoRN.getInstance();
                //utilizo a funcionalidade pauta preco para decidir qual pauta preco eu passaria
                final Comissao dados = rn.getComissao(FilialRN.getInstance().buscarPorId(notaFiscal.getIdFilial()),
                    notaFiscal.getIdRepresentante(), item.getIdProduto(), item.getIdPromocao(),
                    pautaPrecoItem ? item.getPautaPrecoLong() : notaFiscal.getPautaPreco(), item
                );

                // All four rates come from the same Comissao result and the item is saved before
                // any second-commission record is touched. An error in the second step therefore
                // leaves the first commission already stored.
                item.setComissao(dados.getComissao());
                item.setComissaoAVista(dados.getComissaoAVista());
                item.setComissaoAPrazo(dados.getComissaoAPrazo());
                item.setComissaoQuitacao(dados.getComissaoQuitacao());
                alterar(item, sessao);

                // Existing commission records are recalculated with each record's own
                // representative. Only when the item has none is a record created for the note's
                // second representative. A changed second representative on the note therefore
                // does not replace existing records.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO) && !Util.longNullOuZero(notaFiscal.getIdRepresentante2())) {
                    if (!Util.listNullOrEmpty(item.getListaComissoes())) {
                        for (final NotaFiscalItemComissao comissaoItem : item.getListaComissoes()) {
                            final Comissao dadosSegundo = ComissaoRN.getInstance().getComissao(
                                FilialRN.getInstance().buscarPorId(notaFiscal.getIdFilial()),
                                comissaoItem.getIdRepresentante(), item.getIdProduto(), item.getIdPromocao(),
                                pautaPrecoItem ? item.getPautaPrecoLong() : notaFiscal.getPautaPreco(), item
                            );

                            comissaoItem.setComissao(dadosSegundo.getComissao());
                            comissaoItem.setComissaoAVista(dadosSegundo.getComissaoAVista());
                            comissaoItem.setComissaoAPrazo(dadosSegundo.getComissaoAPrazo());
                            comissaoItem.setComissaoQuitacao(dadosSegundo.getComissaoQuitacao());
                            NotaFiscalItemComissaoRN.getInstance().alterar(comissaoItem, sessao);
                        }
                    } else {
                        final Comissao dadosSegundo = ComissaoRN.getInstance().getComissao(
                            FilialRN.getInstance().buscarPorId(notaFiscal.getIdFilial()),
                            notaFiscal.getIdRepresentante2(), item.getIdProduto(), item.getIdPromocao(),
                            pautaPrecoItem ? item.getPautaPrecoLong() : notaFiscal.getPautaPreco(), item
                        );

                        // The new record is linked by the item id, so the item must already be
                        // saved and carry its id at this point.
                        final NotaFiscalItemComissao comissaoItem = new NotaFiscalItemComissao();
                        comissaoItem.setIdNotaFiscalItem(item.getId());
                        comissaoItem.setIdRepresentante(notaFiscal.getIdRepresentante2());
                        comissaoItem.setComissao(dadosSegundo.getComissao());
                        comissaoItem.setComissaoAVista(dadosSegundo.getComissaoAVista());
                        comissaoItem.setComissaoAPrazo(dadosSegundo.getComissaoAPrazo());
                        comissaoItem.setComissaoQuitacao(dadosSegundo.getComissaoQuitacao());
                        NotaFiscalItemComissaoRN.getInstance().incluir(comissaoItem, sessao);
                    }
                }
            }
        }
    }

    /**
     * Loads items eligible for reclassification, merges same-product items through
     * AgruparProdutoRN, then stores each merged item's remaining balance. An empty or null DAO
     * result is returned as is, without balances.
     */
    public List<NotaFiscalItem> buscarItensParaReclassificacao(Long idNotaFiscal) {
        List<NotaFiscalItem> itens;
        if (!Util.listNullOrEmpty((itens = getDao().buscarListaItensReclassificacaoPorNotaFiscal(idNotaFiscal)))) {
            itens = AgruparProdutoRN.getInstance().agrupaProdutosNotaFiscalItem(itens, false);
            itens.forEach(item -> item.setSaldoReclassificacao(buscarSaldoReclassificacaoItem(idNotaFiscal, item)));
        }

        return itens;
    }

    /**
     * Starts from the item's quantity and subtracts quantities already used by the origin notes
     * linked with origin type 37. When an origin note has one item for the product, its whole
     * quantity is subtracted. With several items, only those whose unit price matches one of three
     * prices derived from this item are subtracted. The result can go negative.
     */
    public BigDecimal buscarSaldoReclassificacaoItem(Long idNotaFiscal, NotaFiscalItem item) {
        BigDecimal saldo = item.getQuantidade();

        final List<NotaFiscalOrigem> disponivelNotasOrigem;
        if (!Util.listNullOrEmpty((disponivelNotasOrigem = NotaFiscalOrigemRN.getInstance().buscaNotasFiscaisOrigemPorIdOrigem(idNotaFiscal, 37, true)))) {
            List<NotaFiscalItem> itensNotasEntrada;
            for (final NotaFiscalOrigem origem : disponivelNotasOrigem) {
                if (!Util.listNullOrEmpty(itensNotasEntrada = buscarListaByIdNotaFiscalProduto(origem.getIdNotaFiscal(), item.getIdProduto()))
                        && itensNotasEntrada.size() > 1) {
                    int casasDecimaisPreco;
                    int casasDecimaisCusto;
                    BigDecimal quantidade;
                    BigDecimal preco;
                    BigDecimal precoCompra;
                    BigDecimal precoCompraSemRound;
                    BigDecimal precoCompraCusto;
                    for (final NotaFiscalItem itemNotaFiscal : itensNotasEntrada) {
                        NaturezaOperacao operacao;
                        // Price decimals come from the product's sale-price precision when the
                        // origin item's operation is valued at price. Otherwise the cost precision
                        // is used, including when the operation cannot be found.
                        if ((operacao = NaturezaOperacaoRN.getInstance().buscarPorId(itemNotaFiscal.getIdCfop())) != null && TipoValorPreco.PRECO.equals(operacao.getTipoValorPreco())) {
                            casasDecimaisPreco = CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto());
                        } else {
                            casasDecimaisPreco = CacheSistema.getInstance().getCasasDecimaisCustoProduto(item.getIdProduto());
                        }

                        casasDecimaisCusto = Util.getCasasDecimais(itemNotaFiscal.getPrecoUnitario());

                        quantidade = item.getQuantidade();
                        preco = item.getPrecoUnitario();

                        // Landed purchase total: quantity times price rounded to 2, plus ST,
                        // previous FCP ST, freight, insurance, other expenses, IPI and vendor. For
                        // example, 10 × 2.555 = 25.55, plus IPI 1.00, gives 26.55, then 2.655 per
                        // unit at 20 places. These values come from the item being reclassified,
                        // not from the origin item.
                        precoCompra = quantidade.multiply(preco)
                                .setScale(2, RoundingMode.HALF_EVEN)
                                .add(item.getIcmsSubstituicao())
                                .add(item.getValorFcpSTAnterior())
                                .add(item.getFrete())
                                .add(item.getSeguro())
                                .add(item.getOutrasDespesas())
                                .add(item.getIpi())
                                .add(item.getValorVendor());

                        precoCompraSemRound = precoCompra.divide(quantidade, 20, RoundingMode.HALF_EVEN);
                        precoCompraCusto = precoCompra.divide(quantidade, 20, RoundingMode.HALF_EVEN);

                        // The same per-unit value is rounded two ways: to the product's price or
                        // cost decimals, and to the decimals of the origin item's unit price.
                        // Either rounding can equal the origin price.
                        precoCompraCusto = precoCompraCusto.setScale(casasDecimaisPreco, RoundingMode.HALF_EVEN);
                        precoCompraSemRound = precoCompraSemRound.setScale(casasDecimaisCusto, RoundingMode.HALF_EVEN);
                        preco = preco.setScale(casasDecimaisCusto, RoundingMode.HALF_EVEN);


                        // An origin item counts as consumed when its price equals the raw unit
                        // price or either rounded landed price. Items with other prices are
                        // assumed to belong to a different line of the same product.
                        if ((itemNotaFiscal.getPrecoUnitario().compareTo(preco) == 0)
                                || (itemNotaFiscal.getPrecoUnitario().compareTo(precoCompraCusto) == 0)
                                || (itemNotaFiscal.getPrecoUnitario().compareTo(precoCompraSemRound) == 0)) {
                            saldo = saldo.subtract(itemNotaFiscal.getQuantidade());
                        }
                    }
                } else {
                    for (final NotaFiscalItem itemNotaFiscal : itensNotasEntrada) {
                        saldo = saldo.subtract(itemNotaFiscal.getQuantidade());
                    }
                }
            }
        }

        return saldo;
    }

    /**
     * Freight per base unit: the conhecimento freight divided by quantity × packaging, rounded to
     * the unit's decimals. The result keeps the freight's scale, half-even. For example, 12.50
     * over 5 × 2 = 10 gives 1.25. Null or zero freight returns zero without dividing.
     */
    public BigDecimal getFreteUnitarioConhecimento(NotaFiscalItem item, Produto produto) {
        BigDecimal freteUnitario = BigDecimal.ZERO;
        final BigDecimal qtdeTotal = item.getQuantidade().multiply(item.getEmbalagem()).setScale(
            UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()), RoundingMode.HALF_EVEN
        );

        if (!Util.bigDecimalNullOrZero(item.getFreteConhecimento())) {
            freteUnitario = item.getFreteConhecimento().divide(qtdeTotal, RoundingMode.HALF_EVEN);
        }

        return freteUnitario;
    }

    /**
     * Same calculation as the freight version applied to the vendor value: for example, 3.00
     * vendor over 4 × 3 = 12 base units gives 0.25. Null or zero vendor returns zero.
     */
    public BigDecimal getVendorUnitarioConhecimento(NotaFiscalItem item, Produto produto) {
        BigDecimal vendorUnitario = BigDecimal.ZERO;
        final BigDecimal qtdeTotal = item.getQuantidade().multiply(item.getEmbalagem()).setScale(
            UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()), RoundingMode.HALF_EVEN
        );

        if (!Util.bigDecimalNullOrZero(item.getValorVendor())) {
            vendorUnitario = item.getValorVendor().divide(qtdeTotal, RoundingMode.HALF_EVEN);
        }

        return vendorUnitario;
    }

    /**
     * Per-base-unit share of the SPED cost entry value, computed like the freight version. The
     * result's scale is that of the stored value. Null or zero returns zero.
     */
    public BigDecimal getValorUnitarioLancamentoSped(NotaFiscalItem item, Produto produto) {
        BigDecimal freteUnitario = BigDecimal.ZERO;
        final BigDecimal qtdeTotal = item.getQuantidade().multiply(item.getEmbalagem()).setScale(
            UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()), RoundingMode.HALF_EVEN
        );

        if (!Util.bigDecimalNullOrZero(item.getValorLancamentoSpedCusto())) {
            freteUnitario = item.getValorLancamentoSpedCusto().divide(qtdeTotal, RoundingMode.HALF_EVEN);
        }

        return freteUnitario;
    }

    /**
     * Debit counterpart of the SPED cost entry value, divided by quantity × packaging in the same
     * way. Null or zero returns zero.
     */
    public BigDecimal getValorUnitarioLancamentoSpedDebito(NotaFiscalItem item, Produto produto) {
        BigDecimal freteUnitario = BigDecimal.ZERO;
        final BigDecimal qtdeTotal = item.getQuantidade().multiply(item.getEmbalagem()).setScale(
            UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()), RoundingMode.HALF_EVEN
        );

        if (!Util.bigDecimalNullOrZero(item.getValorLancamentoSpedCustoDebito())) {
            freteUnitario = item.getValorLancamentoSpedCustoDebito().divide(qtdeTotal, RoundingMode.HALF_EVEN);
        }

        return freteUnitario;
    }

    /**
     * Runs one joined query over items and their notes and returns one aux object per row with
     * branch, purchase id, product, quantity and unit value. Rows are filtered to entry notes, to
     * a yes-flag column, to an inclusive date range and to the given branches.
     */
    public List<CompraItensAuxMarcaFacil> buscaItensNotasEntradasMercaFacil(List<Filial> filiais, LocalDate dataInicial,
                                                                            LocalDate dataFinal) {
        final List<CompraItensAuxMarcaFacil> itens = new ArrayList<>();
        final USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        // The branches are passed as an array for the IN condition. An empty list produces an
        // empty set of values, whose effect depends on how Condicao renders it.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));

        // The Sql is executed, read forward row by row and closed only after the loop. An
        // exception while reading would leave it unclosed, since no finally block is used.
        final Sql sql = new Sql(select);
        sql.executaQuery();
        for (; sql.next(); ) {
            final CompraItensAuxMarcaFacil item = new CompraItensAuxMarcaFacil();

            item.setFilial(sql.getString(XorStringDecoderB.decode("")));
            item.setIdCompra(sql.getLong(XorStringDecoderB.decode("")));
            item.setProduto(sql.getString(XorStringDecoderB.decode("")));
            item.setQuantidade(sql.getBigDecimal(""));
            item.setValorUnitario(sql.getBigDecimal(XorStringDecoderB.decode("")));

            itens.add(item);
        }

        sql.close();

        return itens;
    }

    /**
     * Narrows the superclass DAO to NotaFiscalItemDAO so the item-specific queries below can be
     * called without casts.
     */
    @Override
    public NotaFiscalItemDAO getDao() {
        return (NotaFiscalItemDAO) super.getDao();
    }

    /**
     * Lists items that cannot be invoiced yet: the product requires serial numbers and the item
     * has none, or the branch uses manual lots for the product and the item has no lots. Items
     * whose product is not found are ignored.
     */
    public List<ItemCriticaFaturamento> gerarCriticasFaturamento(Filial filial, List<NotaFiscalItem> itens) {
        final List<ItemCriticaFaturamento> critica = new ArrayList<>();

        Produto produto;
        boolean numeroSerieVazio;
        boolean loteVazio;
        for (final NotaFiscalItem item : itens) {
            if ((produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto())) != null) {
                numeroSerieVazio = produto.isNumeroSerie() && Util.listNullOrEmpty(item.getListaNumeroSeries());
                loteVazio = LoteCommonRN.getInstance().isLoteManual(filial, produto) && Util.listNullOrEmpty(item.getLotes());

                if (numeroSerieVazio || loteVazio) {
                    critica.add(new ItemCriticaFaturamento(item, produto));
                }
            }
        }

        return critica;
    }

    /**
     * Map form of the billing checks, keyed by item id. A missing serial number wins over a
     * missing lot when both apply. With verificaLotes false, only serial numbers are checked.
     * Items sharing an id keep only the last result.
     */
    public Map<Long, TipoCriticaItemFaturamento> gerarCriticasFaturamentoWeb(Filial filial, List<NotaFiscalItem> itens, boolean verificaLotes) {
        final Map<Long, TipoCriticaItemFaturamento> critica = new HashMap<>();

        Produto produto;
        boolean numeroSerieVazio;
        boolean loteVazio;
        TipoCriticaItemFaturamento tipoCritica;
        for (final NotaFiscalItem item : itens) {
            if ((produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto())) != null) {
                numeroSerieVazio = produto.isNumeroSerie() && Util.listNullOrEmpty(item.getListaNumeroSeries());
                loteVazio = LoteCommonRN.getInstance().isLoteManual(filial, produto) && Util.listNullOrEmpty(item.getLotes()) && verificaLotes;

                // The null branch of the ternary is never stored, because the put below runs only
                // when one of the two flags is true.
                tipoCritica = numeroSerieVazio ? TipoCriticaItemFaturamento.NUMERO_SERIE : loteVazio ? TipoCriticaItemFaturamento.LOTE : null;

                if (numeroSerieVazio || loteVazio) {
                    critica.put(item.getId(), tipoCritica);
                }
            }
        }
        return critica;
    }

    /**
     * Delegates to the DAO; rows are column-name maps for the given period, branch and entity.
     */
    public List<MapResultSet> buscarListaPorPeriodo(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Long idFilial, Long idEntidade) {
        return getDao().buscarListaPorPeriodo(sessao, dataInicial,dataFinal, idFilial, idEntidade);
    }

    /**
     * Delegates to the DAO; the tipo string is passed through unchanged as a filter.
     */
    public List<MapResultSet> buscarTransferenciasPorPeriodo(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Long idFilial, String tipo) {
        return getDao().buscarTransferenciasPorPeriodo(sessao, dataInicial, dataFinal, idFilial, tipo);
    }

    /**
     * Delegates every filter to the DAO, including the note-number range, series, statuses and the
     * semRetirada flag.
     */
    public List<MapResultSet> buscarDadosEntregaRetirada(Long idFilial, Long idEntidade, TipoRetiradaEntregaItem tipo, LocalDate dataInicial,
                                                         LocalDate dataFinal, Long idFilialRetirada, Long[] idsNota, Long idCarga, String numeroNotaInicial,
                                                         Long idFiltro, String serie, String numeroNotaFinal, List<Long> idsStatus, boolean semRetirada) {
        return getDao().buscarDadosEntregaRetirada(idFilial, idEntidade, tipo, dataInicial, dataFinal, idFilialRetirada,
            idsNota, idCarga, numeroNotaInicial, idFiltro, serie, numeroNotaFinal, idsStatus, semRetirada);
    }

    /**
     * Records one pickup entry per positive-quantity line, dated today and tied to the session
     * user and branch, then updates the linked point-of-sale items. Only lines whose quantity
     * equals their remaining balance are marked fully picked up, in one batch after the loop.
     */
    public void atualizaInformacoesRetiradaItens(Sessao sessao, List<RetiradaItem> itens) throws UnicoMensagemUsuarioException {
        final Long idUsuario = sessao.getIdUsuario();
        final Long idFilial = sessao.getIdFilial();
        final List<Long> idsItens = new ArrayList<>();

        RetiradaItemBaixa baixa;
        for (final RetiradaItem item : itens) {
            if (BigDecimal.ZERO.compareTo(item.getQuantidade()) >= 0) { continue; } // ignora qtd baixa zerada ou negativa
            baixa = new RetiradaItemBaixa();
            baixa.setIdNotaFiscalItem(item.getIdNotaFiscalItem());
            baixa.setIdProduto(item.getIdProduto());
            baixa.setQuantidade(item.getQuantidade());
            baixa.setData(DataHoraFactory.getData());
            baixa.setIdUsuario(idUsuario);
            baixa.setIdFilialRetirada(idFilial);
            RetiradaItemBaixaRN.getInstance().incluir(baixa, sessao);

            if (item.getQuantidade().compareTo(item.getQuantidadeSaldo()) == 0) { // saldo zerado, retirada finalizada
                idsItens.add(baixa.getIdNotaFiscalItem());
            }

            // Runs for every recorded line, including partial ones, so origin point-of-sale items
            // of the same product can be marked picked up before the invoice item itself is
            // complete.
            atualizaInformacoesRetiradaItemOrigem(sessao, item);
        }

        if (!Util.listNullOrEmpty(idsItens)) {
            // Marking is done after all entries are stored, using the session user. Partial
            // pickups leave the invoice item open.
            atualizaInformacoesRetiradaItens(sessao, idsItens.toArray(new Long[0]), idUsuario);
        }
    }

    /**
     * For an item linked to an invoice item, finds the point-of-sale origins of its document.
     * Every origin item with the same product code that is not yet picked up is marked through
     * ItemRN with a null user. All such items are marked, regardless of the quantity being picked
     * up now.
     */
    private void atualizaInformacoesRetiradaItemOrigem(Sessao sessao, RetiradaItem item) throws UnicoMensagemUsuarioException {
        if (!Util.longNullOuZero(item.getIdNotaFiscalItem())) {
            final Long idOrigem = item.getIdDocumento();
            final List<NotaFiscalOrigem> notasOrigem;
            if (!Util.listNullOrEmpty((notasOrigem = NotaFiscalOrigemRN.getInstance().buscaNotasFiscaisOrigemPorIdNota(idOrigem, TipoRastreabilidadeDocumento.PDV.getId())))) {
                final List<Long> idsItensOrigem = new ArrayList<>();
                for (final NotaFiscalOrigem origem : notasOrigem) {
                    for (final Item itemOrigem : ItemRN.getInstance().buscarListaPorIdOperacao(origem.getIdOrigem())) {
                        // marca os itens de origem do mesmo produto ainda não retirados
                        if (itemOrigem.getProduto().compareTo(item.getCodigoProduto()) == 0 && !itemOrigem.isRetirado()) {
                            idsItensOrigem.add(itemOrigem.getId());
                        }
                    }
                }
                if (!Util.listNullOrEmpty(idsItensOrigem)) {
                    final Long[] idsItens = idsItensOrigem.toArray(new Long[0]);
                    ItemRN.getInstance().atualizaInformacoesRetiradaItens(sessao, idsItens, null);
                }
            }
        }

    }

    /**
     * Marks each listed item picked up with the given user and the current date-time, saving each
     * one. Ids not found are simply absent from the loaded list.
     */
    public void atualizaInformacoesRetiradaItens(Sessao sessao, Long[] idsItens, Long idUsuario) throws UnicoMensagemUsuarioException {
        final List<NotaFiscalItem> itens = getDao().buscaItensPorIds(idsItens);
        for (final NotaFiscalItem item : itens) {
            item.setRetirado(true);
            item.setIdUsuarioRetirada(idUsuario);
            item.setDataHoraRetirada(DataHoraFactory.getDataHora());
            alterar(item, sessao);
        }
    }

    /**
     * Undoes a pickup mark: clears the flag, user and date-time and saves. An unknown id does
     * nothing.
     */
    public void atutalizaInformacoesEstornoRetirada(Sessao sessao, Long idItem) throws UnicoMensagemUsuarioException {
        NotaFiscalItem item;
        if ((item = getDao().buscarPorId(idItem)) != null) {
            item.setRetirado(false);
            item.setIdUsuarioRetirada(null);
            item.setDataHoraRetirada(null);
            alterar(item, sessao);
        }
    }

    /**
     * Asks a local NFS-e transmitter for the branch's maximum service-information length. Any
     * Throwable, including errors, is swallowed and yields 0, so callers must treat 0 as an
     * unknown limit.
     */
    public int getTamanhoInformacaoAdicionalServicoNFSe(Filial filial) {
        int tamanho = 0;

        try {
            TransmissorNfseLocal transmissorNfseLocal = new TransmissorNfseLocal(filial, null, false, null);
            tamanho = transmissorNfseLocal.getTamanhoInformacaoAdicionalServico();
        } catch (Throwable t) {
            // sem transmissor disponível, considera tamanho zero
        }
        return tamanho;
    }

    public List<MapResultSet> buscarListaPorPeriodo(Long idNotaFiscal) {
        return getDao().buscarListaPorPeriodo(idNotaFiscal);
    }

    /**
     * Subtotal discount is allowed only when the discount rules accept the item and the item has
     * no discount of its own.
     */
    public boolean permiteDescontoSubtotal(NotaFiscalItem item, Filial filial) {
        if (DescontoRN.getInstance().isItemPermiteDesconto(filial, item, null)) {
            return item.getDesconto().compareTo(BigDecimal.ZERO) == 0;
        }

        return false;
    }

    /**
     * Delegates to the DAO; only items sold after the given update date are expected, as filtered
     * there.
     */
    public List<NotaFiscalItem> buscarItensVendidosComFichaTecnica(Sessao sessao, LocalDate dataAtualizacao) {
        return getDao().buscarItensVendidosComFichaTecnica(sessao, dataAtualizacao);
    }

    /**
     * Rateia o valor do vendor entre os itens na proporção do total de cada um; o último item com total recebe a
     * diferença de arredondamento.
     */
    public void ratearVendor(BigDecimal valorVendor, List<NotaFiscalItem> itens) {
        // An empty or null list is left untouched, so no item's vendor value is reset.
        if (Util.listNullOrEmpty(itens)) {
            return;
        }
        // A null vendor is treated as zero, so every item with a positive total gets a zero share
        // rather than keeping an old value.
        final BigDecimal vendor = valorVendor == null ? BigDecimal.ZERO : valorVendor;
        BigDecimal totalItens = BigDecimal.ZERO;
        int ultimoComTotal = -1;
        // First pass sums only positive totals and remembers the last index holding one. Items
        // with null, zero or negative totals are excluded from both the base and the final
        // remainder.
        for (int i = 0; i < itens.size(); i++) {
            final BigDecimal total = itens.get(i).getTotal();
            if (total != null && total.signum() > 0) {
                totalItens = totalItens.add(total);
                ultimoComTotal = i;
            }
        }
        BigDecimal distribuido = BigDecimal.ZERO;
        for (int i = 0; i < itens.size(); i++) {
            final NotaFiscalItem item = itens.get(i);
            final BigDecimal total = item.getTotal();
            BigDecimal parcela = BigDecimal.ZERO;
            // Each share is vendor × total / sum at 2 places, half-even. The last positive item
            // takes the remainder, so the shares add up exactly. For example, 10.00 over totals 1,
            // 1, 1 gives 3.33, 3.33 and 3.34. Items outside the base receive zero.
            if (total != null && total.signum() > 0 && totalItens.signum() > 0) {
                parcela = (i == ultimoComTotal) ? vendor.subtract(distribuido)
                        : vendor.multiply(total).divide(totalItens, 2, RoundingMode.HALF_EVEN);
                distribuido = distribuido.add(parcela);
            }
            item.setValorVendor(parcela);
        }
    }

    /**
     * Merges items that carry variations: items of the same product collapse into the first of
     * them, with summed quantity and variations merged by VariacaoRN. The input list is modified
     * in place. Items without variations stay in their order, and the merged items are appended at
     * the end in the order groupingBy yields.
     */
    public List<NotaFiscalItem> agruparItens(List<NotaFiscalItem> itens) {
        final List<NotaFiscalItem> itensComVariacao = itens.stream()
            .filter(item -> !Util.mapNullOrEmpty(item.getVariacoes()))
            .collect(Collectors.toList());

        if (Util.listNullOrEmpty(itensComVariacao)) return itens;

        itens.removeAll(itensComVariacao);

        final List<NotaFiscalItem> novaLista = new ArrayList<>();
        // For example, two items of product 5 with quantities 2 and 3 become one item with
        // quantity 5. The second item object is dropped from the list, and any other field it had
        // is lost.
        itensComVariacao.stream().collect(Collectors.groupingBy(NotaFiscalItem::getIdProduto)).forEach((idProduto, intensBanco) -> {
            final NotaFiscalItem notaFiscalItemLocal = intensBanco.get(0);

            Map<Integer, Integer> ordem = new HashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            for (final NotaFiscalItem notaFiscalItemBanco : intensBanco) {
                ordem = VariacaoRN.getInstance().agruparVariacoes(ordem, notaFiscalItemBanco.getVariacoes());
                total = total.add(notaFiscalItemBanco.getQuantidade());
            }

            notaFiscalItemLocal.setQuantidade(total);
            notaFiscalItemLocal.setVariacoes(ordem);

            novaLista.add(notaFiscalItemLocal);

        });

        itens.addAll(novaLista);

        return itens;
    }

    public List<NotaFiscalItem> buscaItensPorIds(Long[] ids) {
        return getDao().buscaItensPorIds(ids);
    }

    /**
     * Adds taxed outputs and untaxed exports for the period and branch, rounded half-even to 2
     * places.
     */
    public BigDecimal getValorSaidasTributadasExportacao(Long idFilial, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        BigDecimal valorSaida = BigDecimal.ZERO;

        valorSaida = valorSaida.add(getDao().getValorSaidasTributadas(idFilial, dataInicial, dataFinal)).add(
                getDao().getValorExportacoesNaoTributadas(idFilial, dataInicial, dataFinal)).setScale(2, RoundingMode.HALF_EVEN);

        return valorSaida;
    }

    /**
     * Adds taxed and untaxed outputs for the period and branch, rounded half-even to 2 places.
     */
    public BigDecimal getValorSaidas(Long idFilial, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        BigDecimal valorSaida = BigDecimal.ZERO;

        valorSaida = valorSaida.add(getDao().getValorSaidasTributadas(idFilial, dataInicial, dataFinal)).add(
                getDao().getValorSaidasNaoTributadas(idFilial, dataInicial, dataFinal)).setScale(2, RoundingMode.HALF_EVEN);

        return valorSaida;
    }

    /**
     * A null request yields an empty list instead of a DAO call.
     */
    public Collection<DavItemUltimaVendaREST> buscarListaPorIdNotaMobile(DavUltimaVendaREST ultimaVendaMobile) {
        if (ultimaVendaMobile == null) {
            return new ArrayList<>();
        }
        return getDao().buscarListaPorIdNotaMobile(ultimaVendaMobile);
    }

    /**
     * Keeps only DAO rows that still have quantity left for fixed-asset registration. Each row's
     * total is rescaled to the row's own decimals, and the quantity already issued (null counts as
     * 0) is subtracted. For example, total 10 minus 4 issued leaves 6, and the row is kept; 10
     * minus 10 leaves 0, and the row is dropped. The filter also writes the computed values and a
     * false flag back into each row.
     */
    public List<MapResultSet> buscarItensParaAtivoImobilizado(TipoNotaFiscal tipoNota, TipoEmissaoNotaFiscal tipoEmissao,
                                                              LocalDate dataInicial, LocalDate dataFinal, Long idFilial, Long idEntidade, Long idProduto,
                                                              List<Long> idsCfops, Long idItem) {

        return getDao().buscarItensParaAtivoImobilizado(tipoNota, tipoEmissao, dataInicial, dataFinal, idFilial, idEntidade, idProduto,
            idsCfops, idItem)
            .stream()
            .filter(map -> {
                BigDecimal total = ((BigDecimal) map.get("")).setScale((Integer) map.get(XorStringDecoderB.decode("")),
                    RoundingMode.HALF_EVEN);

                BigDecimal quantidadeNfe = map.get(XorStringDecoderB.decode("")) == null ? BigDecimal.ZERO : (BigDecimal) map.get(XorStringDecoderB.decode(""));

                quantidadeNfe = quantidadeNfe.setScale((Integer) map.get(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);

                final BigDecimal quantidade = total.subtract(quantidadeNfe);

                map.put(XorStringDecoderB.decode(""), false);
                map.put("", total);
                map.put(XorStringDecoderB.decode(""), quantidade);
                map.put(XorStringDecoderB.decode(""), quantidade);

                return !Util.bigDecimalNullOrZero(quantidade) && quantidade.compareTo(BigDecimal.ZERO) > 0;
            }).collect(Collectors.toList());
    }

    /**
     * Delegates to the DAO; returns the items linked to the given purchase-order item.
     */
    public List<NotaFiscalItem> buscarPorPedidoCompraItem(Long idPedidoCompraItem) {
        return getDao().buscarPorPedidoCompraItem(idPedidoCompraItem);
    }

    /**
     * Wraps the DAO's select for C197 items of the note in a combobox controller.
     */
    public UnicoComboboxControler getComboPorNotaFiscalC197(Long idNotaFiscal) {
        return new UnicoComboboxControler(getDao().getSelectComboPorNotaFiscalC197(idNotaFiscal));
    }

    /**
     * Runs the same select as getComboPorNotaFiscalC197 and returns its rows as maps.
     */
    public List<MapResultSet> getComboPorNotaFiscalC197Web(Long idNotaFiscal) {
        return getDao().transformarSqlParaListaMap(getDao().getSelectComboPorNotaFiscalC197(idNotaFiscal));
    }

    /**
     * Stamps the access key on every item of the note and recomputes each item's PAF-ECF hash.
     * This happens only for notes whose series equals the literal compared here, of own emission,
     * when the branch applies PAF-ECF rules. The key is set before hashing so the stored hash
     * covers the new key.
     */
    public void alteraChaveAcesso(NotaFiscal notaFiscal, String chaveNFe, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (notaFiscal.getSerie().equals("") && notaFiscal.getTipoEmissao() == TipoEmissaoNotaFiscal.PROPRIA
                && FilialRN.getInstance().aplicaRegrasDoPafEcf(sessao)) {
            final List<NotaFiscalItem> itens;
            for (final NotaFiscalItem item : itens = buscarListaByIdNotaFiscal(notaFiscal.getId())) {
                item.setChaveNfe(chaveNFe);
                item.setHash(HashPafEcf.getInstance().gerarHash(item, getTabela()));
                alterar(item, sessao);
            }
        }
    }

    /**
     * Shortcut that builds return data directly from the items, without reading the
     * goods-conference results.
     */
    public List<HashMap<String, Object>> gerarMapParaDevolucaoParcial(List<Long> idsNotaFiscalOrigem) throws UnicoMensagemUsuarioException {
        return gerarMapParaDevolucaoParcial(idsNotaFiscalOrigem, false);
    }

    /**
     * Builds one map per item for a partial return. With considerarQuantidadeAConferir, quantities
     * come from the conference divergences of the origin notes: what was not conferred, minus what
     * was already returned. Otherwise each item's full quantity, minus returned quantity, is
     * offered. Quantities returned earlier never drive the available amount below zero.
     */
    public List<HashMap<String, Object>> gerarMapParaDevolucaoParcial(List<Long> idsNotaFiscalOrigem, boolean considerarQuantidadeAConferir) throws UnicoMensagemUsuarioException {
        final List<HashMap<String, Object>> itens = new ArrayList<>();

        if (considerarQuantidadeAConferir) {
            final List<NotaFiscal> notas = NotaFiscalRN.getInstance().buscarListaPorIds(idsNotaFiscalOrigem);
            final List<ConferenciaDocumentoItemDivergencia> divergencias = new ConferenciaDocumentoItemDivergenciaRN().conferir(
                Util.lista2Array(NotaFiscal.class, notas)
            );

            if (!Util.listNullOrEmpty(divergencias)) {
                divergencias.forEach(divergencia -> {
                    BigDecimal quantidadeOrigem;
                    BigDecimal quantidade;
                    BigDecimal quantidadeDiferenca;
                    boolean conferido = false;

                    final Produto produto = ProdutoRN.getInstance().buscarPorId(divergencia.getIdProduto());
                    Long idUnidadeMedida = divergencia.getIdUnidadeMedida();
                    String unidadeMedida = divergencia.getDescricaoUnidadeMedida();
                    Long idEmbalagem = divergencia.getIdEmbalagem();
                    BigDecimal embalagem = divergencia.getEmbalagem();
                    Map<Integer, Integer> variacoes = divergencia.getNotaFiscalItem() != null ? divergencia.getNotaFiscalItem().getVariacoes() : null;
                    Map<Integer, Integer> variacoesQuantidade = divergencia.getNotaFiscalItem() != null ? divergencia.getNotaFiscalItem().getVariacoes() : null;

                    quantidadeOrigem = divergencia.getQuantidadeOriginal();
                    quantidade = divergencia.getQuantidadeOriginal();
                    boolean considerarEmbalagem = false;
                    // Remaining balance in the product's main unit: original main-unit quantity
                    // minus conferred quantity × the divergence's packaging factor. For example,
                    // 24 units with 1 box of 12 conferred leaves 12.
                    final BigDecimal qtdeSaldoUnidadePrincipal = divergencia.getQuantidadeOriginalUnidadePrincipal().subtract(
                            divergencia.getQuantidadeConferidaUsuario().multiply(divergencia.getEmbalagem()));

                    // Packaging is kept only when the item's packaging factor exceeds 1 and the
                    // balance splits into whole packages. With a factor of 12, a balance of 12
                    // keeps the box, while 18 leaves 6 over and falls back to the main unit.
                    if (divergencia.getNotaFiscalItem() != null && divergencia.getNotaFiscalItem().getEmbalagem().compareTo(BigDecimal.ONE) > 0) {
                        final BigDecimal qtdeRestante = qtdeSaldoUnidadePrincipal.remainder(divergencia.getNotaFiscalItem().getEmbalagem());
                        considerarEmbalagem = qtdeRestante.compareTo(BigDecimal.ZERO) == 0;
                    }

                    // Without packaging, quantities are expressed in the product's main unit with
                    // factor 1 and no packaging id. The unit then comes from the product, not from
                    // the divergence.
                    if (!considerarEmbalagem) {
                        quantidadeOrigem = divergencia.getQuantidadeOriginalUnidadePrincipal();
                        quantidade = divergencia.getQuantidadeOriginalUnidadePrincipal();
                        idUnidadeMedida = produto.getIdUnidadeMedida();
                        unidadeMedida = produto.getUnidadeMedida();
                        idEmbalagem = null;
                        embalagem = BigDecimal.ONE;
                    }

                    int casasDecimais = UnidademedidaCommonRN.getInstance().getCasasDecimais(idUnidadeMedida);
                    quantidade = quantidade.setScale(casasDecimais, RoundingMode.HALF_EVEN);

                    // A difference is computed only for items not conferred or with quantity or
                    // variation divergence that still have an invoice item. Every other status
                    // gets zero difference and stays unconferred.
                    if (divergencia.getStatus().in(StatusDocumentoConferencia.PRODUTO_NAO_CONFERIDO,
                            StatusDocumentoConferencia.DIVERGENCIA_NA_QUANTIDADE,
                            StatusDocumentoConferencia.DIVERGENCIA_NAS_VARIACOES)
                            && divergencia.getNotaFiscalItem() != null) {
                        BigDecimal qtdeConferida = divergencia.getQuantidadeConferidaUsuario().multiply(divergencia.getEmbalagem());

                        // Conferred quantity is converted from base units back to packages, at 10
                        // places, when packaging is kept. This lets it be subtracted from the
                        // package-based original quantity.
                        if (considerarEmbalagem) {
                            qtdeConferida = qtdeConferida.divide(divergencia.getNotaFiscalItem().getEmbalagem(), 10, RoundingMode.HALF_EVEN);
                        }

                        conferido = true;
                        quantidadeDiferenca = quantidadeOrigem.subtract(qtdeConferida).setScale(casasDecimais, RoundingMode.HALF_EVEN);

                        // With variation divergences, the difference becomes the sum over
                        // variations still short (original above conferred) of main-unit original
                        // minus conferred × packaging. The variation quantity map is rebuilt from
                        // the same variations as integers.
                        if (!Util.listNullOrEmpty(divergencia.getVariacoesDivergencia())) {
                            quantidadeDiferenca = divergencia.getVariacoesDivergencia().stream().filter(quantidadeVariacao -> quantidadeVariacao.getStatus()
                                    .in(StatusDocumentoVariacaoConferencia.DIVERGENCIA_NA_QUANTIDADE, StatusDocumentoVariacaoConferencia.VARIACAO_NAO_CONFERIDA)
                                    && quantidadeVariacao.getQuantidadeOriginal().compareTo(quantidadeVariacao.getQuantidadeConferidaUsuario()) > 0)
                                    .map(quantidadeVariacao -> quantidadeVariacao.getQuantidadeOriginalUnidadePrincipal()
                                            .subtract(quantidadeVariacao.getQuantidadeConferidaUsuario().multiply(quantidadeVariacao.getEmbalagem())
                                                    .setScale(casasDecimais, RoundingMode.HALF_EVEN)))
                                    .reduce(BigDecimal.ZERO, BigDecimal::add);

                            variacoesQuantidade = divergencia.getVariacoesDivergencia().stream().filter(quantidadeVariacao -> quantidadeVariacao.getStatus()
                                    .in(StatusDocumentoVariacaoConferencia.DIVERGENCIA_NA_QUANTIDADE, StatusDocumentoVariacaoConferencia.VARIACAO_NAO_CONFERIDA)
                                    && quantidadeVariacao.getQuantidadeOriginal().compareTo(quantidadeVariacao.getQuantidadeConferidaUsuario()) > 0
                            ).collect(Collectors.toMap(ConferenciaDocumentoItemVariacaoDivergencia::getVariacao,
                                    divergenciaVariacao -> divergenciaVariacao.getQuantidadeOriginalUnidadePrincipal()
                                            .subtract(divergenciaVariacao.getQuantidadeConferidaUsuario())
                                            .intValue()));
                        }

                        // Descontando as quantidades devolvidas
                        final BigDecimal qtdeDevolvida = getDao().buscarQuantidadeDevolvida(divergencia.getNotaFiscalItem().getId());
                        // Returned quantity is in base units: quantity × packaging minus returned,
                        // divided back by packaging at 10 places and floored at zero. For example,
                        // 2 boxes of 12 with 6 units returned gives (24 − 6) / 12 = 1.5.
                        if (qtdeDevolvida.compareTo(BigDecimal.ZERO) > 0) {
                            BigDecimal qtdeRestante = quantidade.multiply(divergencia.getEmbalagem()).subtract(qtdeDevolvida).divide(
                                divergencia.getEmbalagem(), 10, RoundingMode.HALF_EVEN
                            );

                            if (qtdeRestante.compareTo(BigDecimal.ZERO) < 0) {
                                qtdeRestante = BigDecimal.ZERO;
                            }

                            quantidade = qtdeRestante.setScale(Util.getCasasDecimais(qtdeRestante), RoundingMode.HALF_EVEN);
                        }
                    } else {
                        quantidadeDiferenca = BigDecimal.ZERO;
                    }

                    quantidadeOrigem = quantidadeOrigem.setScale(casasDecimais, RoundingMode.HALF_EVEN);
                    quantidadeDiferenca = quantidadeDiferenca.setScale(casasDecimais, RoundingMode.HALF_EVEN);

                    // A negative difference means more was conferred than invoiced. It is reset to
                    // zero and the item is reported as not conferred.
                    if (quantidadeDiferenca.compareTo(BigDecimal.ZERO) < 0) {
                        conferido = false;
                        quantidadeDiferenca = BigDecimal.ZERO;
                    }

                    // Divergences without an invoice item are skipped, so products found only in
                    // the conference produce no return line.
                    if (divergencia.getNotaFiscalItem() != null) {
                        itens.add(this.getMapDadosItem(
                            divergencia.getNotaFiscalItem(),
                            produto,
                            idUnidadeMedida,
                            unidadeMedida,
                            idEmbalagem,
                            embalagem,
                            casasDecimais,
                            quantidadeOrigem,
                            quantidadeDiferenca,
                            quantidade,
                            variacoes,
                            variacoesQuantidade,
                            conferido
                        ));
                    }
                });
            }
        } else {
            // Simple mode: every item of every origin note is offered. The original quantity is
            // used for both the quantity and the conferred value, and the conferred flag is false.
            itens.addAll(
                idsNotaFiscalOrigem
                    .stream()
                    .flatMap(idNotaFiscal -> this.buscarListaByIdNotaFiscal(idNotaFiscal).stream())
                    .map(notaFiscalItem -> {
                        int casasDecimais = UnidademedidaCommonRN.getInstance().getCasasDecimais(notaFiscalItem.getIdUnidadeMedida());
                        final Produto p = ProdutoRN.getInstance().buscarPorId(notaFiscalItem.getIdProduto());
                        BigDecimal qtde = notaFiscalItem.getQuantidade();
                        BigDecimal qtdeAjustada = notaFiscalItem.getQuantidade().setScale(
                            Util.getCasasDecimais(notaFiscalItem.getQuantidade()), RoundingMode.HALF_EVEN
                        );

                        // Descontando as quantidades devolvidas
                        final BigDecimal qtdeDevolvida = getDao().buscarQuantidadeDevolvida(notaFiscalItem.getId());
                        // Same return deduction as in conference mode, in base units and floored
                        // at zero. For example, 10 units with factor 1 and 4 returned leaves 6.
                        if (qtdeDevolvida.compareTo(BigDecimal.ZERO) > 0) {
                            BigDecimal qtdeRestante = qtdeAjustada.multiply(notaFiscalItem.getEmbalagem()).subtract(qtdeDevolvida).divide(
                                notaFiscalItem.getEmbalagem(), 10, RoundingMode.HALF_EVEN
                            );

                            if (qtdeRestante.compareTo(BigDecimal.ZERO) < 0) {
                                qtdeRestante = BigDecimal.ZERO;
                            }

                            qtdeAjustada = qtdeRestante.setScale(Util.getCasasDecimais(qtdeRestante), RoundingMode.HALF_EVEN);
                        }

                        return this.getMapDadosItem(
                            notaFiscalItem,
                            p,
                            notaFiscalItem.getIdUnidadeMedida(),
                            notaFiscalItem.getUnidade(),
                            notaFiscalItem.getIdEmbalagem(),
                            notaFiscalItem.getEmbalagem(),
                            casasDecimais,
                            qtde,
                            qtde,
                            qtdeAjustada,
                            notaFiscalItem.getVariacoes(),
                            notaFiscalItem.getVariacoes(),
                            false
                        );
                    }).collect(Collectors.toList())
            );
        }

        return itens;
    }

    /**
     * Packs one item's return data into a map: ids, descriptions, quantities, decimals, EAN,
     * serials, variations, lots, note number, kit type, packaging and unit. Several values are
     * stored under two keys each. When packaging is enabled system-wide, a list of alternative
     * units is added, each with its converted quantity and maximum returnable quantity.
     */
    private HashMap<String, Object> getMapDadosItem(NotaFiscalItem notaFiscalItem,
                                                    Produto produto,
                                                    Long idUnidadeMedida,
                                                    String unidadeMedida,
                                                    Long idEmbalagem,
                                                    BigDecimal fatorEmbalagem,
                                                    int casasDecimais,
                                                    BigDecimal quantidade,
                                                    BigDecimal quantidadeConferida,
                                                    BigDecimal quantidadeDisponivel,
                                                    Map<Integer, Integer> variacoes,
                                                    Map<Integer, Integer> variacoesConferencia,
                                                    boolean conferido) {
        final HashMap<String, Object> map = new HashMap<>();

        map.put(XorStringDecoderB.decode(""), conferido);
        map.put(XorStringDecoderB.decode(""), conferido);
        map.put(XorStringDecoderB.decode(""), notaFiscalItem.getId());
        map.put(XorStringDecoderB.decode(""), notaFiscalItem.getProduto());
        map.put(XorStringDecoderB.decode(""), notaFiscalItem.getDescricao());
        map.put(XorStringDecoderB.decode(""), notaFiscalItem.getIdProduto());
        map.put(XorStringDecoderB.decode(""), idUnidadeMedida);
        map.put(XorStringDecoderB.decode(""), quantidadeDisponivel);
        map.put(XorStringDecoderB.decode(""), quantidade);
        map.put(XorStringDecoderB.decode(""), quantidadeConferida);
        map.put(XorStringDecoderB.decode(""), casasDecimais);
        map.put(XorStringDecoderB.decode(""), produto != null ? produto.getEan() : "");
        map.put(XorStringDecoderB.decode(""), notaFiscalItem.getListaNumeroSeries());
        map.put(XorStringDecoderB.decode(""), notaFiscalItem.getListaNumeroSeries());
        map.put(XorStringDecoderB.decode(""), variacoes);
        map.put(XorStringDecoderB.decode(""), variacoesConferencia);
        map.put(XorStringDecoderB.decode(""), notaFiscalItem.getLotes());
        map.put(XorStringDecoderB.decode(""), notaFiscalItem.getLotes());
        map.put(XorStringDecoderB.decode(""), notaFiscalItem.getNumeroNotaFiscal());
        map.put(XorStringDecoderB.decode(""), notaFiscalItem.getIdnotafiscal());
        map.put(XorStringDecoderB.decode(""), notaFiscalItem.getTipoKit());
        map.put(XorStringDecoderB.decode(""), idEmbalagem);
        map.put(XorStringDecoderB.decode(""), fatorEmbalagem);

        map.put(XorStringDecoderB.decode(""), unidadeMedida);
        map.put(XorStringDecoderB.decode(""), produto != null ? produto.getReferencia() : "");
        if (EmbalagemCommonRN.getInstance().isEmbalagemAtivaSistema()) {
            final List<DevolucaoCompraItemEmbalagem> unidadesComEmbalagem = new ArrayList<>();

            // Both the original and available quantities are turned into base units by the
            // packaging factor before conversion. The available amount is rescaled to its own
            // decimals.
            final BigDecimal qtdeOrigem = quantidade.multiply(fatorEmbalagem);
            final BigDecimal qtdeMax = quantidadeDisponivel.multiply(fatorEmbalagem);
            final BigDecimal qtdeDisponivel = qtdeMax.setScale(Util.getCasasDecimais(qtdeMax), RoundingMode.HALF_EVEN);

            List<Embalagem> embalagens = EmbalagemCommonRN.getInstance().buscarPorIdProduto(notaFiscalItem.getIdProduto());

            // Each active packaging of the product other than the item's own gets an entry.
            // Quantities are divided by its conversion factor at 20 places, then rounded to its
            // unit's decimals. For example, 2 boxes of 12 give 24 base units, which is 4 in a
            // packaging of 6.
            embalagens.stream().filter(embalagem -> embalagem.getInativo().equals(EnumSimNao.NAO.getId())
                    && !embalagem.getId().equals(idEmbalagem))
                    .collect(
                            Collectors.toList())
                    .forEach(embalagem -> {
                        int casasDecimaisEmbalagem = UnidademedidaCommonRN.getInstance().getCasasDecimais(embalagem.getIdUnidadeMedida());
                        BigDecimal qtdeComEmbalagem = qtdeOrigem.divide(embalagem.getFatorConversao(), 20, RoundingMode.HALF_EVEN)
                                .setScale(casasDecimaisEmbalagem, RoundingMode.HALF_EVEN);

                        BigDecimal qtdeComEmbalagemMax = qtdeDisponivel.divide(embalagem.getFatorConversao(), 20, RoundingMode.HALF_EVEN)
                                .setScale(casasDecimaisEmbalagem, RoundingMode.HALF_EVEN);

                        unidadesComEmbalagem.add(new DevolucaoCompraItemEmbalagem(
                            embalagem.getId(),
                            embalagem.getIdUnidadeMedida(),
                            qtdeComEmbalagem,
                            casasDecimaisEmbalagem,
                            embalagem.getCodigoUnidadeMedida(),
                            embalagem.getFatorConversao(),
                            qtdeComEmbalagemMax
                        ));
                    });

            String desc = unidadeMedida;
            Long uni = idUnidadeMedida;
            // When the item has no packaging id, factor 1 and a unit different from the product's
            // main unit, the entry for the item's own unit uses the product's main unit instead.
            if ((produto != null && Util.longNullOuZero(notaFiscalItem.getIdEmbalagem()))
                && notaFiscalItem.getEmbalagem().compareTo(BigDecimal.ONE) == 0
                && !(notaFiscalItem.getUnidade()).equals(produto.getUnidadeMedida())) {
                desc = produto.getUnidadeMedida();
                uni = produto.getIdUnidadeMedida();
            }

            // The item's own unit is added after the alternatives. The label read just below comes
            // from the last list element, which is this entry at that moment.
            unidadesComEmbalagem.add(new DevolucaoCompraItemEmbalagem(
                    idEmbalagem,
                    uni,
                    quantidade.setScale(casasDecimais, RoundingMode.HALF_EVEN),
                    casasDecimais,
                    desc,
                    fatorEmbalagem,
                    quantidadeDisponivel
            ));
            map.put(XorStringDecoderB.decode(""), unidadesComEmbalagem.get(unidadesComEmbalagem.size() - 1).getUnidadeMedidaComEmbalagem());

            map.put(XorStringDecoderB.decode(""), uni);
            // Items sold in a packaging also get a main-unit entry with factor 1 and the base-unit
            // quantity. Its code and decimals come from the product's unit, and fall back to an
            // empty code and 0 decimals when the product or unit is missing.
            if (!Util.longNullOuZero(notaFiscalItem.getIdEmbalagem())) {
                Long idUnidadePadrao = null;
                int casas = 0;
                String unidadePadrao = "";
                if (produto != null) {
                    idUnidadePadrao = produto.getIdUnidadeMedida();
                    final Unidademedida unidadePrincipal;
                    if ((unidadePrincipal = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida())) != null) {
                        unidadePadrao = unidadePrincipal.getCodigo();
                        casas = unidadePrincipal.getCasasdecimais();
                    }
                }
                unidadesComEmbalagem.add(
                    new DevolucaoCompraItemEmbalagem(
                        null,
                        idUnidadePadrao,
                        qtdeOrigem.setScale(casas, RoundingMode.HALF_EVEN),
                        casas,
                        unidadePadrao,
                        BigDecimal.ONE,
                        qtdeDisponivel
                    )
                );
            }

            map.put(XorStringDecoderB.decode(""), unidadesComEmbalagem);
        }

        return map;
    }

    /**
     * Builds traceability entries for the third-party notes linked to the origin. Each note is
     * loaded one by one, and an id that does not resolve passes a null note to
     * RastreabilidadeDocumento.
     */
    public List<RastreabilidadeDocumento> buscarListaRastreabilidadeTerceiros(Long idOrigem) {
        final List<RastreabilidadeDocumento> list = new ArrayList<>();
        NotaFiscal nota;

        for (Long idNota : getDao().buscarIdNotaRastreabilidadeTerceiros(idOrigem)) {
            nota = NotaFiscalCommonRN.getInstance().buscarPorId(idNota);

            list.add(new RastreabilidadeDocumento(nota, TipoRastreabilidadeDocumento.NOTAFISCAL));
        }

        return list;
    }

    /**
     * Numbers items sequentially from 1. Kit parents get no number, and their children are
     * numbered right after them. For example, simple A, kit K with children c1 and c2, then simple
     * B gives A=1, K=null, c1=2, c2=3, B=4.
     */
    public void atualizarContadorListaItens(List<NotaFiscalItem> notaFiscalItens) {
        int contItemPedido = 1;
        NotaFiscalItem notaFiscalItem;
        final Iterator<NotaFiscalItem> iterator = notaFiscalItens.iterator();
        while (iterator.hasNext()) {
            notaFiscalItem = iterator.next();

            if (notaFiscalItem.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                // Itens simples e componentes do KIT.
                notaFiscalItem.setContador(contItemPedido++);
            } else if (notaFiscalItem.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                // Item KIT.
                notaFiscalItem.setContador(null);

                if (notaFiscalItem.getFilhosKit() != null) {
                    final Iterator<NotaFiscalItem> iteratorFilhos = notaFiscalItem.getFilhosKit().iterator();
                    while (iteratorFilhos.hasNext()) {
                        iteratorFilhos.next().setContador(contItemPedido++);
                    }
                }
            }
        }
    }

    /**
     * Gives a non-parent item the next number: the count of non-parent items in the list plus one.
     * A list with three such items gives 4. If the item is already in the list it counts itself
     * too. Kit parents are left unchanged.
     */
    public void atualizarContadorItem(List<NotaFiscalItem> notaFiscalItens, NotaFiscalItem item) {
        if (item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
            // Itens simples e componentes do KIT.
            item.setContador((int) notaFiscalItens.stream()
                    .filter(itemLista -> itemLista.getTipoKit() != TipoKit.KIT_PAI.getId())
                    .count() + 1);
        }
    }

    /**
     * Delegates to the DAO with the chosen base-calculation type.
     */
    public List<MapResultSet> buscarMapItensParaImportarC197(Long idNotaFiscalServico, TipoBaseCalculoObservacoesFiscais baseCalculo) {
        return getDao().buscarMapItensParaImportarC197(idNotaFiscalServico, baseCalculo);
    }

    /**
     * Builds the consignment-settlement rows for the given notes. Both dates are required. Every
     * linked origin note must be among the ids, and items with serial numbers, variations or lots
     * are rejected. Equal items are merged by key, and each row gets the quantity already settled,
     * the current balance and a suggested quantity. It throws if no row has a value in the final
     * check.
     */
    public List<MapResultSet> buscarMapItensParaAcertoConsignacao(Sessao sessao, List<Long> idsNotaFiscal,
                                                                  LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        if (dataInicial == null || dataFinal == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        final List<MapResultSet> notasOrigem;
        if (!Util.listNullOrEmpty((notasOrigem = NotaFiscalOrigemRN.getInstance().buscarNotasDoAcertoConsignacao(idsNotaFiscal)))) {
            boolean existeDivergencia = false;
            final Set<Object> codigosNotas = new HashSet<>();
            final Set<Object> descricoesNotas = new HashSet<>();
            for (final MapResultSet mapNotaOrigem : notasOrigem) {
                codigosNotas.add(mapNotaOrigem.get(XorStringDecoderB.decode("")));
                descricoesNotas.add(mapNotaOrigem.get(XorStringDecoderB.decode("")));
            }

            // A divergence is flagged when the number of distinct origin codes differs from the
            // number of requested ids. Leftover codes after removing the requested ids also
            // trigger the error, which lists every origin description found.
            if (codigosNotas.size() != idsNotaFiscal.size()) {
                existeDivergencia = true;
            }

            for (final Long idNotaFiscal : idsNotaFiscal) {
                codigosNotas.remove(idNotaFiscal);
            }

            if (codigosNotas.size() > 0 || existeDivergencia) {
                final StringBuilder descricaoNotas = new StringBuilder();
                for (final Object descricaoNota : descricoesNotas) {
                    if (descricaoNotas.length() > 0) descricaoNotas.append(XorStringDecoderB.decode(""));
                    descricaoNotas.append((String) descricaoNota);
                }
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + descricaoNotas + XorStringDecoderB.decode(""));
            }
        }

        final LinkedHashSet<Object> idsNotasFiscaisItem = new LinkedHashSet<>();
        final Map<String, MapResultSet> retorno = new LinkedHashMap<>();
        for (final MapResultSet itens : getDao().buscarMapItensParaAcertoConsignacao(idsNotaFiscal, sessao.getIdFilial(), dataInicial, dataFinal)) {
            final Long idNotaFiscalItem = (Long) itens.get(XorStringDecoderB.decode(""));
            idsNotasFiscaisItem.add(itens.get(XorStringDecoderB.decode("")));

            // chave para agrupar itens iguais
            final String chaveItem = this.montarChaveConsignacao(itens);

            final List<Object> numerosSeriesPorItem = new ArrayList<>();
            // Any serial number, variation or lot on an item aborts the whole build with a user
            // message, so only plain items reach the grouping below.
            for (final ProdutoNumeroSerie numeroSerie : MovimentoNumeroSerieCommonRN.getInstance().buscarPorIdOrigemTipoOrigem(idNotaFiscalItem, 2)) {
                numerosSeriesPorItem.add(numeroSerie.getNumeroserie());
            }
            if (!Util.listNullOrEmpty(numerosSeriesPorItem))
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

            final Map<Integer, Integer> variacoesPorItem = new HashMap<>();
            for (final NotaFiscalVariacao variacao : NotaFiscalVariacaoCommonRN.getInstance().buscarListaPorIdNotaFiscalItem(idNotaFiscalItem)) {
                variacoesPorItem.put(variacao.getVariacao(), variacao.getQuantidade().intValue());
            }
            if (!variacoesPorItem.isEmpty())
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

            List<NotaFiscalItemLote> lotesPorItem;
            if (!Util.listNullOrEmpty(lotesPorItem = NotaFiscalItemLoteCommonRN.getInstance().buscarPorIdNotaFiscalItem(idNotaFiscalItem))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            // The first row for a key becomes the merged row and receives list and map holders.
            // Later rows with the same key add their quantities and ids into it, and are not
            // returned themselves.
            if (!retorno.containsKey(chaveItem)) {
                retorno.put(chaveItem, itens);
                final List<Long> idsNotaFiscalItem = new ArrayList<>();
                idsNotaFiscalItem.add(idNotaFiscalItem);
                final List<Object> idNotasFiscalOrigem = new ArrayList<>();
                idNotasFiscalOrigem.add(itens.get(XorStringDecoderB.decode("")));

                itens.put(XorStringDecoderB.decode(""), lotesPorItem);
                itens.put(XorStringDecoderB.decode(""), numerosSeriesPorItem);
                itens.put(XorStringDecoderB.decode(""), variacoesPorItem);
                itens.put(XorStringDecoderB.decode(""), idsNotaFiscalItem);
                itens.put(XorStringDecoderB.decode(""), idNotasFiscalOrigem);
                itens.put(XorStringDecoderB.decode(""), chaveItem);
            } else {
                final MapResultSet resultado = retorno.get(chaveItem);
                resultado.put("", resultado.getBigDecimal("").add(itens.getBigDecimal("")));
                resultado.put(XorStringDecoderB.decode(""), resultado.getBigDecimal(XorStringDecoderB.decode("")).add(itens.getBigDecimal(XorStringDecoderB.decode(""))));

                ((List<Object>) resultado.get(XorStringDecoderB.decode(""))).addAll(numerosSeriesPorItem);
                ((List<Long>) resultado.get(XorStringDecoderB.decode(""))).add(idNotaFiscalItem);
                ((List<Object>) resultado.get(XorStringDecoderB.decode(""))).add(itens.get(XorStringDecoderB.decode("")));

                final Map<Integer, Integer> quantidadesVariacoesResultado = (Map<Integer, Integer>) resultado.get(XorStringDecoderB.decode(""));

                // Variation quantities are summed per variation number, starting at 0 when the
                // merged row lacks that variation.
                for (final Map.Entry<Integer, Integer> variacao : variacoesPorItem.entrySet()) {
                    Integer quantidadeVariacao;
                    if ((quantidadeVariacao = quantidadesVariacoesResultado.get(variacao.getKey())) == null) {
                        quantidadeVariacao = 0;
                    }

                    quantidadesVariacoesResultado.put(variacao.getKey(), quantidadeVariacao + variacao.getValue());
                }


                // Juntando todos os lotes da nota
                List<NotaFiscalItemLote> lotesAgrupados;
                // Lots with the same code add their quantities into the merged row; a code not yet
                // present is appended through clonar.
                if (!Util.listNullOrEmpty(lotesPorItem)
                        && !Util.listNullOrEmpty(lotesAgrupados = (List<NotaFiscalItemLote>) resultado.get(XorStringDecoderB.decode("")))) {
                    boolean lote;
                    for (final NotaFiscalItemLote loteItem : lotesPorItem) {
                        lote = false;

                        for (final NotaFiscalItemLote loteAgrupado : lotesAgrupados) {
                            // Lotes iguais somam quantidade
                            if (loteAgrupado.getCodigoLote().equals(loteItem.getCodigoLote())) {
                                lote = true;
                                loteAgrupado.setQuantidade(loteAgrupado.getQuantidade().add(loteItem.getQuantidade()));

                                break;
                            }
                        }

                        // Se não tem lote, adiciona lote novo
                        if (!lote) {
                            lotesAgrupados.add((NotaFiscalItemLote) loteItem.clonar());
                        }
                    }
                }
            }
        }

        // The ids collected across all rows are joined with a separator and stored in every result
        // row.
        StringBuilder idsNotas = new StringBuilder();
        for (final Object idNotaFiscalItem : idsNotasFiscaisItem) {
            if (idsNotas.length() > 0) idsNotas.append(XorStringDecoderB.decode(""));
            idsNotas.append((String) idNotaFiscalItem);
        }

        List<MapResultSet> resultadoFinal = new ArrayList<>(retorno.values());

        // Quantities already settled in earlier consignment returns are summed per grouping key,
        // so several earlier settlements of the same item add up.
        final Map<String, BigDecimal> qtdsConsignacoes = new HashMap<>();
        for (final MapResultSet qtdConsignacao : getDao().buscarMapItensJaAcertadosConsignacao(idsNotaFiscal)) {
            String chave = this.montarChaveConsignacao(qtdConsignacao);

            final BigDecimal quantidadeAnterior;
            if ((quantidadeAnterior = qtdsConsignacoes.get(chave)) == null) {
                qtdsConsignacoes.put(chave, qtdConsignacao.getBigDecimal(""));
            } else {
                qtdsConsignacoes.put(chave, quantidadeAnterior.add(qtdConsignacao.getBigDecimal("")));
            }
        }

        for (final MapResultSet map : resultadoFinal) {
            final int casasQuantidade = (Integer) map.get(XorStringDecoderB.decode(""));
            final int casasValor = (Integer) map.get(XorStringDecoderB.decode(""));

            final BigDecimal quantidadeOriginal = map.getBigDecimal("").setScale((Integer) map.get(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
            final BigDecimal quantidadeConferida = map.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal saldoProdutoConsignado = BigDecimal.ZERO;
            final SaldoEstoque saldoEstoque;

            // The product's stock balance in the session branch is read with the third argument 0.
            // When none is found the consigned balance shown is zero.
            if ((saldoEstoque = SaldoEstoqueRN.getInstance().buscarSaldoEstoque(
                    sessao.getIdFilial(),
                    (Long) map.get(XorStringDecoderB.decode("")),
                    0
                )) != null) {
                saldoProdutoConsignado = saldoEstoque.getQuantidade();
            }

            BigDecimal qtdAcertada;
            // The settled total is looked up with a value read from the row; when absent, nothing
            // has been settled and zero is used.
            if ((qtdAcertada = qtdsConsignacoes.get(map.get(XorStringDecoderB.decode("")))) == null) {
                qtdAcertada = BigDecimal.ZERO;
            }

            BigDecimal qtdSaldoAtual;
            // Balance is original minus settled, floored at zero. The suggestion is the smaller of
            // balance and conferred quantity. For example, original 10 with 3 settled gives 7;
            // conferred 5 suggests 5, and conferred 9 suggests 7.
            if ((qtdSaldoAtual = quantidadeOriginal.subtract(qtdAcertada)).compareTo(BigDecimal.ZERO) < 0) {
                qtdSaldoAtual = BigDecimal.ZERO;
            }

            BigDecimal qtdSugerida = qtdSaldoAtual;
            if (qtdSaldoAtual.compareTo(quantidadeConferida) > 0) qtdSugerida = quantidadeConferida;

            map.put(XorStringDecoderB.decode(""), quantidadeConferida.setScale(casasQuantidade, RoundingMode.HALF_EVEN));
            map.put("", quantidadeOriginal.setScale(casasQuantidade, RoundingMode.HALF_EVEN));
            map.put(XorStringDecoderB.decode(""), qtdSugerida.setScale(casasQuantidade, RoundingMode.HALF_EVEN));
            map.put(XorStringDecoderB.decode(""), map.getBigDecimal(XorStringDecoderB.decode("")).setScale(casasValor, RoundingMode.HALF_EVEN));
            map.put(XorStringDecoderB.decode(""), saldoProdutoConsignado.setScale(casasQuantidade, RoundingMode.HALF_EVEN));
            map.put(XorStringDecoderB.decode(""), BigDecimal.ZERO.setScale(casasQuantidade, RoundingMode.HALF_EVEN));
            map.put(XorStringDecoderB.decode(""), idsNotas.toString());
            map.put(XorStringDecoderB.decode(""), qtdAcertada.setScale(casasQuantidade, RoundingMode.HALF_EVEN));
            map.put(XorStringDecoderB.decode(""), qtdSaldoAtual.setScale(casasQuantidade, RoundingMode.HALF_EVEN));
        }

        // At least one row must hold a non-zero value in the checked column. Otherwise the user
        // gets a message instead of an empty result.
        boolean possuiItensNotaOrigem = resultadoFinal.stream().filter(map -> !Util.bigDecimalNullOrZero((BigDecimal) map.get(
            XorStringDecoderB.decode("")))).count() > 0;

        if (!possuiItensNotaOrigem) throw new UnicoMensagemUsuarioException(
            XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        return resultadoFinal;
    }

    /**
     * Concatenates five row values with separators into the grouping key, so rows equal in all
     * five merge. A null value becomes the text null and still matches other nulls.
     */
    private String montarChaveConsignacao(MapResultSet mapConsignado) {
        return mapConsignado.get(XorStringDecoderB.decode(""))
                + XorStringDecoderB.decode("")
                + mapConsignado.get(XorStringDecoderB.decode(""))
                + XorStringDecoderB.decode("")
                + mapConsignado.get(XorStringDecoderB.decode(""))
                + XorStringDecoderB.decode("")
                + mapConsignado.get(XorStringDecoderB.decode(""))
                + XorStringDecoderB.decode("")
                + mapConsignado.get(XorStringDecoderB.decode(""));
    }

    /** Texto da última compra do produto na filial (nota, quantidade e preço unitário), vazio quando não houve compra. */
    public String buscarInformacoesUltimaCompra(Filial filial, Long idProduto) {
        // Returns an empty string for a null branch, a null or zero product id, or no purchase
        // found. Otherwise it builds note number, quantity with a 3-decimal mask and unit price
        // with a 2-decimal mask.
        NotaFiscalItem ultimaCompra;
        if (filial == null || Util.longNullOuZero(idProduto)
                || (ultimaCompra = getDao().buscarDadosUltimaCompraPorProduto(idProduto, filial.getId())) == null) {
            return "";
        }
        return XorStringDecoderB.decode("") + (ultimaCompra.getNumeroNotaFiscal() == null ? "" : ultimaCompra.getNumeroNotaFiscal())
                + XorStringDecoderB.decode("") + Util.formataNumero(ultimaCompra.getQuantidade(), Util.getMascaraQuantidade(3))
                + XorStringDecoderB.decode("") + Util.formataNumero(ultimaCompra.getPrecoUnitario(), Util.getMascaraPreco(2));
    }

    /**
     * Uses the taxable total of the product's last purchase in the branch as the used-vehicle
     * cost, or zero when there is none.
     */
    public BigDecimal buscaValorCustoVeiculoUsadoParaCalculoImposto(Long idProduto, Long idFilial) {
        BigDecimal valorCusto = BigDecimal.ZERO;

        NotaFiscalItem notaFiscalItem;

        if ((notaFiscalItem = getDao().buscarDadosUltimaCompraPorProduto(idProduto, idFilial)) != null) {
            valorCusto = notaFiscalItem.getTotalTributavel();
        }

        return valorCusto;
    }

    /**
     * Copies price-list id, name, quantity and price into composition records, one per entry. Null
     * or empty input yields an empty list.
     */
    public List<NotaFiscalItemComposicaoPreco> getListaComposicaoPrecoDaFormacaoPreco(List<FormacaoPrecoPautaPreco> listaFormacao) {
        List<NotaFiscalItemComposicaoPreco> listaComposicao = new ArrayList<>();

        if (!Util.listNullOrEmpty(listaFormacao)) {
            for (FormacaoPrecoPautaPreco formacaoPrecoPautaPreco : listaFormacao) {
                NotaFiscalItemComposicaoPreco composicao = new NotaFiscalItemComposicaoPreco();
                composicao.setIdPauta(formacaoPrecoPautaPreco.getIdPauta());
                composicao.setNomePauta(formacaoPrecoPautaPreco.getNomePauta());
                composicao.setQuantidade(formacaoPrecoPautaPreco.getQuantidade());
                composicao.setPrecoVendaAjustado(formacaoPrecoPautaPreco.getPreco());

                listaComposicao.add(composicao);
            }
        }

        return listaComposicao;
    }

    /**
     * Writes the unsettled value straight to one column of the item row, by id, through a UUpdate.
     * This bypasses alterar and its hooks. It runs only for a non-zero id and a positive value.
     */
    public void gravarValorRebaixa(Long idNotaFiscalItem, BigDecimal valorNaoBaixado) {
        if (!Util.longNullOuZero(idNotaFiscalItem) && valorNaoBaixado.compareTo(BigDecimal.ZERO) > 0) {

            final UUpdate update = new UUpdate(getTabela(), getDao().getClazz(), idNotaFiscalItem,
                    new ColunaUPD(XorStringDecoderB.decode(""), valorNaoBaixado)
            );

            final Sql sql = new Sql(update);
            sql.executaUpdate();
            sql.close();
        }
    }

    /**
     * Delegates to the DAO; returns the entry quantity for the product in the given note.
     */
    public BigDecimal buscarQuantidadeEntradaPorProdutoNotaFiscal(Long idProduto, Long idNotaFiscal) {
        return getDao().buscarQuantidadeEntradaPorProdutoNotaFiscal(idProduto, idNotaFiscal);
    }

    /**
     * Delegates to the DAO; true when any item of the note has an expedition pickup.
     */
    public boolean isNotaFiscalPossuiRetiradaExpedicao(Long idNotaFiscal) {
        return getDao().isNotaFiscalPossuiRetiradaExpedicao(idNotaFiscal);
    }

    /**
     * Prepares items read by a collector: fills each from its product, picks a CFOP, prices it at
     * cost and calculates its taxes. It throws on the first item left without a CFOP or with a
     * null or zero price, so earlier items may already be modified.
     */
    public List<NotaFiscalItem> processarItensColetor(Filial filial, TipoNotaFiscal tipoNota,
                                                      ParametrosNotaFiscalInterface parametros, boolean utilizarParametros,
                                                      List<NotaFiscalItem> itens, TipoContribuinte contribuinte,
                                                      String estadoDestino, TipoEmissaoNotaFiscal tipoEmissao,
                                                      String documentoDestino, Entidade cliente, boolean devolucao,
                                                      LocalDate dataEmissao, int casasDecimais) throws UnicoMensagemUsuarioException {

        // A per-call local cache avoids reloading the same product for repeated items within this
        // list.
        final CacheLocal cache = new CacheLocal();

        final boolean naoConsiderarTribEspecialProduto = parametros.isNaoConsideraTribEspecProduto();
        final boolean naturezaSaida = TipoNotaFiscal.SAIDA.equals(tipoNota);

        for (final NotaFiscalItem item : itens) {
            final Produto produto = cache.getProduto(item.getIdProduto());

            this.populaNotaFiscalItem(produto, item, utilizarParametros, filial, parametros, tipoNota);
            NaturezaOperacao cfop;
            // With utilizarParametros the CFOP comes from the fiscal operation, which needs a
            // non-null client because its id is read. Otherwise it comes from the product's
            // preferred special-taxation CFOP, with 12 in place of casasDecimais for returns.
            if (utilizarParametros) {
                cfop = NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(
                        item.getIdProduto(),
                        parametros.getId(),
                        contribuinte,
                        estadoDestino,
                        naturezaSaida,
                        false,
                        documentoDestino,
                        filial,
                        cliente.getId(),
                        casasDecimais
                );
            } else {
                cfop = ProdutoRN.getInstance().getCFOPPreferencialTributacaoEspecial(
                        item.getIdProduto(),
                        estadoDestino,
                        filial.getEstado(),
                        naturezaSaida,
                        naoConsiderarTribEspecialProduto,
                        devolucao ? 12 : casasDecimais,
                        parametros,
                        devolucao,
                        contribuinte,
                        filial,
                        cliente,
                        null,
                        null
                );
            }

            // A found CFOP overwrites the item's. When none is found, an id already on the item is
            // kept.
            if (cfop != null) {
                item.setIdCfop(cfop.getId());
                item.setCfop(cfop.getCodigo());
            }

            // As a last resort, when the parameters object is itself an operation nature, its own
            // id and code become the CFOP.
            if (Util.longNullOuZero(item.getIdCfop()) && parametros instanceof NaturezaOperacao) {
                item.setIdCfop(parametros.getId());
                item.setCfop(((NaturezaOperacao) parametros).getCodigo());
            }

            if (Util.longNullOuZero(item.getIdCfop())) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("")
                );
            }

            // The price is replaced only for cost, average-cost and acquisition-cost valuations,
            // rounded to the product's cost decimals. Other valuation types keep the price already
            // on the item.
            final CustoInterface custo = CustoFactory.getCusto(item.getIdProduto(), filial);
            if (TipoValorPreco.CUSTO.equals(parametros.getTipoValorPreco())) {
                item.setPrecoUnitario(custo.getCusto().setScale(produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
            } else if (TipoValorPreco.CUSTO_MEDIO.equals(parametros.getTipoValorPreco())) {
                item.setPrecoUnitario(custo.getCustoMedio().setScale(produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
            } else if (TipoValorPreco.CUSTO_AQUISICAO.equals(parametros.getTipoValorPreco())) {
                item.setPrecoUnitario(custo.getCustoAquisicao().setScale(produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
            }

            if (Util.bigDecimalNullOrZero(item.getPrecoUnitario()))
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + (parametros.getTipoValorPreco() == null ? XorStringDecoderB.decode("")
                                : parametros.getTipoValorPreco().getDescricao().toLowerCase()) + XorStringDecoderB.decode("")
                );

            // Taxes are calculated in CST_IPI mode after price and CFOP are set, because the
            // calculation reads both from the item.
            final CalculoImposto calculoImposto = new CalculoImposto();
            calculoImposto.calcularImpostos(
                item, 
                cliente, 
                TipoCalculoImposto.CST_IPI, 
                tipoNota, 
                dataEmissao, 
                estadoDestino, 
                tipoEmissao, 
                parametros, 
                filial, 
                false,
                casasDecimais
            );
        }
        return itens;
    }

    /**
     * Delegates to the DAO; maps each item id to its total value.
     */
    public Map<Long, BigDecimal> buscarValorTotalPorItens(List<Long> idsItens) {
        return getDao().buscarValorTotalPorItens(idsItens);
    }

    /**
     * Delegates to the DAO; returns the entry quantity of the product in the note.
     */
    public BigDecimal buscarQuantidadeEntrada(Long idProduto, Long idNotaFiscal) {
        return getDao().buscarQuantidadeEntrada(idProduto, idNotaFiscal);
    }

    /**
     * Delegates to the DAO; selects items used to compute the expected average rate for presumed
     * credit.
     */
    public List<NotaFiscalItem> buscarItensParaCalculoAliquotaMediaPrevistaCreditoPresumidoPE(LocalDate dataInicial,
            LocalDate dataFinal, Long idFilial) {

        return getDao().buscarItensParaCalculoAliquotaMediaPrevistaCreditoPresumidoPE(dataInicial, dataFinal, idFilial);
    }

    /**
     * Builds one map per item of the note with product data, total, delivery/pickup type, kit type
     * and ids. Enterprise licences also get the pickup branch label; with LOCAL_ESTOQUE active
     * they also get the stock location label. Missing optional ids leave empty labels.
     */
    public List<HashMap<String, Object>> gerarMapParaEntregaRetirada(Long idNotaFiscalDestino)
            throws UnicoMensagemUsuarioException {
        List<HashMap<String, Object>> itens = new ArrayList<HashMap<String, Object>>();

        List<NotaFiscalItem> itensNotaFiscal = buscarListaByIdNotaFiscal(idNotaFiscalDestino);
        for (NotaFiscalItem item : itensNotaFiscal) {
            Map<String, Object> map = ProdutoRN.getInstance().buscarValoresPorID(item.getIdProduto(), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            HashMap<String, Object> valores = new HashMap<String, Object>();
            valores.put(XorStringDecoderB.decode(""), item.getIdProduto());
            valores.put(XorStringDecoderB.decode(""), map.getOrDefault("", ""));
            valores.put(XorStringDecoderB.decode(""), map.getOrDefault(XorStringDecoderB.decode(""), ""));
            valores.put(XorStringDecoderB.decode(""), map.getOrDefault(XorStringDecoderB.decode(""), ""));
            valores.put("", item.getTotal());
            valores.put(XorStringDecoderB.decode(""), item.getTipoRetiradaEntregaItem() != null ? item.getTipoRetiradaEntregaItem().getId(): "");
            valores.put(XorStringDecoderB.decode(""), item.getTipoRetiradaEntregaItem());
            valores.put(XorStringDecoderB.decode(""), item.getTipoKit());
            valores.put(XorStringDecoderB.decode(""), item.getId());
            valores.put(XorStringDecoderB.decode(""), idNotaFiscalDestino);

            if (LicencaManager.getInstance().isEnterprise()) {
                String filialRetiradaEntrega = "";
                if (!Util.longNullOuZero(item.getIdFilialRetiradaEntrega())) {
                    Map<String, Object> mapFilial = FilialRN.getInstance().buscarValoresPorID(item.getIdFilialRetiradaEntrega(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
                    // The branch label joins three branch columns with separators; a branch that
                    // no longer resolves leaves the label empty.
                    if (mapFilial != null) {
                        filialRetiradaEntrega = mapFilial.getOrDefault(XorStringDecoderB.decode(""), "") +
                                XorStringDecoderB.decode("") + mapFilial.getOrDefault(XorStringDecoderB.decode(""), "") +
                                XorStringDecoderB.decode("") + mapFilial.getOrDefault("", "");
                    }
                }
                valores.put(XorStringDecoderB.decode(""), item.getIdFilialRetiradaEntrega());
                valores.put(XorStringDecoderB.decode(""), filialRetiradaEntrega);

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                    String localEstoqueRetiradaEntrega = "";
                    if (!Util.longNullOuZero(item.getIdLocalEstoqueRetiradaEntrega())) {
                        localEstoqueRetiradaEntrega = LocalEstoqueRN.getInstance().buscarValorPorID(item.getIdLocalEstoqueRetiradaEntrega(), XorStringDecoderB.decode("")).toString();
                    }
                    valores.put(XorStringDecoderB.decode(""), item.getIdLocalEstoqueRetiradaEntrega());
                    valores.put(XorStringDecoderB.decode(""), localEstoqueRetiradaEntrega);
                }
            }
            itens.add(valores);
        }

        return itens;
    }

    /**
     * Delegates to the DAO; updates the delivery/pickup type, branch, location and entity for the
     * note's items.
     */
    public void atualizaEntregaRetiradaItem(Long idNotaFiscal, Integer tipoEntregaRetirada, Long idFilial, Long idLocal, Long idEntidade) {
        getDao().atualizaEntregaRetiradaItem(idNotaFiscal, tipoEntregaRetirada, idFilial, idLocal, idEntidade);
    }

    /**
     * Blocks changes to delivery/pickup when the note has no such items or when every item is
     * already picked up. Failing those, it also blocks when the note is in a load, naming that
     * load. The load is queried only when no earlier message was set, and any message becomes a
     * user exception.
     */
    public void verificaPermiteAlterarEntregaRetirada(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        Map<Long, Integer> mapItens = getDao().verificaItensEntregaRetirada(idNotaFiscal);
        String mensagem = "";
        if (mapItens.size() == 0) {
            mensagem = XorStringDecoderB.decode("");
        } else {
            boolean todosRetirados = mapItens.values()
                    .stream()
                    .allMatch(tipo -> TipoRetiradaSituacao.RETIRADO.getId().equals(tipo));

            if (todosRetirados) {
                mensagem = XorStringDecoderB.decode("");
            }
        }

        CargaDocumento carga;
        if (Util.stringNullOrEmpty(mensagem) && (carga = CargaDocumentoRN.getInstance().getDao().buscarDocumentoPorNotaFiscal(idNotaFiscal)) != null) {
            mensagem = XorStringDecoderB.decode("") + CargaRN.getInstance().buscarValorPorID(carga.getIdCarga(), "").toString() + XorStringDecoderB.decode("");
        }

        if (!Util.stringNullOrEmpty(mensagem)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagem);
        }
    }
}
