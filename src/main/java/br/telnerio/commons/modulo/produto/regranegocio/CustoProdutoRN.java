/*
 * Keeps product cost records per product and branch. It lists them in a grid, validates and
 * persists them, and builds them from imports, disassemblies, production, fiscal invoices and
 * pricing. incluir, alterar and excluir each call ProdutoRN.atualizarCustoMedioProduto and a
 * GestaoCustoPrecoLogRN method, so the derived gravarCusto* paths get that work by routing through
 * them. Most gravarCusto* methods load the document's existing costs when operacao is 1, match
 * them per product, insert or alter, then delete what was not matched. calcularCustoMedio walks
 * costs in date and id order per branch, keeping a running weighted average written back by direct
 * SQL updates. Callers reach the class through a lazily cached instance taken from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AcumuladorCustoProduto;
import br.telnerio.commons.domain.pojo.CustoParaCalculoPreco;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.CustoProdutoPrecificadoSelecao;
import br.telnerio.commons.domain.pojo.CustoProdutoProducao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemItem;
import br.telnerio.commons.domain.pojo.enuns.CustoOrigem;
import br.telnerio.commons.domain.pojo.enuns.CustoProdutoStatus;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoProdutoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoEdicaoCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.DesmontagemItemRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ObsLancamentoFiscalComplementarCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.commons.modulo.produto.dao.CustoProdutoDAO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.StringDecoder;

/**
 * Regra de negocio da classe "CustoProduto"
 */
public class CustoProdutoRN extends AbstractRegraNegocio<CustoProduto, CustoProdutoDAO> {

    /**
     * Cache for getInstance; it stays null until the first call and is then reused.
     */
    private static CustoProdutoRN instance;


    public CustoProdutoRN() {
        super(new CustoProdutoDAO());
    }

    /**
     * Lets a caller supply the DAO instead of having a fresh CustoProdutoDAO created, as the
     * no-argument constructor does.
     */
    public CustoProdutoRN(CustoProdutoDAO dao) {
        super(dao);
    }

    @Override
    public GridControler<CustoProdutoRN> getGrid(Sessao sessao) {
        // The columns are collected first because GridControler takes the finished list in its
        // constructor; filters, join, ordering and the custom column are only attached to the grid
        // after it exists.
        List<Coluna> listaColunas = new ArrayList<>();

        listaColunas.add(new ColunaSQL(
                /*id*/"",
                /*alias*/"",
                StringDecoder.decode(""),
                1, false)
        );

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                "", 1, false)
        );

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                "", 1, false)
        );

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                "", 1, false)
        );

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                "", 1, false)
        );

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                /*AliasCampo*/StringDecoder.decode(""), 1, false)
        );

        listaColunas.add(new ColunaSQL(
                /*id*/"",
                /*alias*/"",
                StringDecoder.decode(""), 20, true));

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                30, true));

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                20, true));

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                StringDecoder.decode(""),
                40, true, StringDecoder.decode("")));

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                StringDecoder.decode(""),
                10, true, StringDecoder.decode("")));

        listaColunas.add(new ColunaSQL(
                /*id*/"",
                /*alias*/StringDecoder.decode(""),
                /*aliascampo*/"",
                50, true, StringDecoder.decode("")));

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                StringDecoder.decode(""),
                180, true, StringDecoder.decode("")));

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                50, true));

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                50, true));

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                110, true));

        listaColunas.add(new ColunaSQL(
                /*id*/StringDecoder.decode(""),
                /*alias*/StringDecoder.decode(""),
                35, true));



        // The grid gets checkbox selection and conditions that limit rows to today, from 00:00:01
        // through 23:59:59 inclusive. Rows must also match the reference join and have the flag
        // column equal to the id of EnumSimNao.NAO. The grid is sorted by its default orders and
        // gets a computed column from ColunaCustoProdutoAlteradoDescricao.
        GridControler<CustoProdutoRN> grid = new GridControler<>(sessao, this, listaColunas);
        grid.setUsarCheckbox(true);

        //Pegando a data atual
        LocalDate dataAtual = DataHoraFactory.getData();

        //Ajustando a data inicial
        LocalDateTime dataInicio = DataHoraFactory.of(
                dataAtual.getYear(), dataAtual.getMonthValue(), dataAtual.getDayOfMonth(), 0, 0, 1);

        //Colocando a condicao para que venha apenas datas maiores que a data inicial
        grid.addCondicao(new Condicao(StringDecoder.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));

        //Ajustando a data final
        LocalDateTime dataFim = DataHoraFactory.of(
                dataAtual.getYear(), dataAtual.getMonthValue(), dataAtual.getDayOfMonth(), 23, 59, 59);

        //Filtrando as duas datas
        grid.addCondicao(new Condicao(StringDecoder.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));

        //Fazendo join (referencia)
        grid.addReferencia(new Referencia(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""))
        );

        //Condicao padrao
        grid.addCondicao(new Condicao(StringDecoder.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        //Ordem da grid
        grid.addOrdemDefault(new Ordem(StringDecoder.decode(""), true));
        grid.addOrdemDefault(new Ordem("", true));

        //Coluna customizavel com a descricao do custo alterado
        grid.addColunaCustomizavel(new ColunaCustoProdutoAlteradoDescricao(sessao));

        return grid;
    }

    /**
     * Define colunas genericas para o viwer associada a um campo especifico dentro
     * da classe
     */
    public List<Coluna> getColunaGridCustomizaveisWW() {
        // Returns a one-element list holding a character-varying column that is flagged virtual
        // before being added.
        List<Coluna> colunasViwer = new ArrayList<>();

        Coluna colunaVirtual = new Coluna(
                StringDecoder.decode(""),
                TipoDadoBase.CHARACTER_VARYING,
                StringDecoder.decode(""));

        //Falando que essa coluna eh virtual
        colunaVirtual.setVirtual(true);

        //Adicionando a lista
        colunasViwer.add(colunaVirtual);

        return colunasViwer;
    }

    /**
     * First call asks PoolRegraNegocio for the instance and stores it in the static field; later
     * calls return that stored object without going back to the pool.
     */
    public static CustoProdutoRN getInstance() {
        if (instance == null) {
            instance = PoolRegraNegocio.getInstance().getRegraNegocio(CustoProdutoRN.class);
        }
        return instance;
    }
    
    /**
     * Runs the base validation first, then adds cost-specific rules; the checks depend on the
     * numeric operacao code and on the record's own state.
     */
    @Override
    public void validarObjeto(int operacao, CustoProduto custo, Sessao sessao) throws UnicoMensagemUsuarioException {
        super.validarObjeto(operacao, custo, sessao);
        // For operacao 1 or 2, a record whose podeAlterarExcluirCusto returns false is rejected
        // before any other rule runs. The message names the cost id and, when present, its origin
        // cost id. Any other operacao value skips this check entirely.
        if ((operacao == 1 || operacao == 2) && !custo.podeAlterarExcluirCusto()) {
            throw new UnicoMensagemUsuarioException(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + custo.getId() + StringDecoder.decode("") +
                        (custo.getIdCustoOrigem() != null
                            ? StringDecoder.decode("") + custo.getIdCustoOrigem() + StringDecoder.decode("")
                            : "")
            );
        } else {
            // Except for operacao 2, the cost must pass bigDecimalNullOrZero and must not be
            // negative, so only a strictly positive cost gets through. For example, 0.00 or -1.50
            // raises the error, while 0.01 passes.
            if (operacao != 2 && (Util.bigDecimalNullOrZero(custo.getCusto()) || custo.getCusto().compareTo(BigDecimal.ZERO) < 0)) {
                throw new UnicoMensagemUsuarioException(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") +
                                ProdutoRN.getInstance().buscarValoresPorID(custo.getIdProduto(), "")
                                        .get("") +
                                StringDecoder.decode(""));
            }
            // A branch id is required on every path that reaches this block, including operacao 2.
            if (Util.longNullOuZero(custo.getIdFilial())) {
                throw new UnicoMensagemUsuarioException(StringDecoder.decode("") ,StringDecoder.decode(""));
            }
            // For operacao 2 the record is also refused while BonificacaoDestinoRN still returns a
            // bonification id for this cost. The message carries both ids.
            if (operacao == 2) {
                Long idBonificacao = BonificacaoDestinoRN.getInstance().buscarBonificacaoPorIdCusto(custo.getId());
                if (!Util.longNullOuZero(idBonificacao)) {
                    throw new UnicoMensagemUsuarioException(
                            StringDecoder.decode(""),
                            StringDecoder.decode("") + custo.getId() + StringDecoder.decode("") + idBonificacao + StringDecoder.decode("")
                    );
                }
            }
        }
    }

    @Override
    public Long incluir(CustoProduto custo, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The last-user stamp is set before super.incluir so it is persisted with the row.
        custo.setIdUltimoUsuario(sessao.getIdUsuario());
        Long id = super.incluir(custo, sessao);
        // Called after the insert with EnumSimNao.SIM and the cost's date. calcularCustoMedio
        // later calls the same method with NAO and null once it has finished recomputing.
        ProdutoRN.getInstance().atualizarCustoMedioProduto(custo.getIdProduto(), EnumSimNao.SIM, custo.getDataHora().toLocalDate());
        // The log needs the id returned by super.incluir, which is why it runs after the insert.
        GestaoCustoPrecoLogRN.getInstance().criarCusto(sessao, id, custo.getCusto());
        return id;
    }

    @Override
    public void alterar(CustoProduto custo, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Stored values are read before anything changes, because both the date comparison and the
        // priced-status check below need the record as it was.
        Map<String, Object> antigo = getDao().buscarValoresPorID(
                custo.getId(),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        );

        // Chooses the earlier of the new and stored dates, so the average-cost refresh starts
        // before both positions. For example, moving a cost from day 10 to day 5 uses day 5, and
        // moving it from day 5 to day 10 also uses day 5. The stored date must be non-null for the
        // cast and compareTo.
        LocalDateTime dataHoraMenor = custo.getDataHora().compareTo((LocalDateTime) antigo.get(StringDecoder.decode(""))) < 0 ?
                custo.getDataHora() :
                (LocalDateTime) antigo.get(StringDecoder.decode(""));
        ProdutoRN.getInstance().atualizarCustoMedioProduto(custo.getIdProduto(), EnumSimNao.SIM, dataHoraMenor.toLocalDate());

        // A priced cost whose value changed is moved to CUSTO_ALTERADO_APOS_PRECIFICACAO.
        // compareTo ignores scale, so 10.0 versus 10.00 counts as unchanged and keeps PRECIFICADO.
        if (CustoProdutoStatus.PRECIFICADO.equals(custo.getStatus())
                && custo.getCusto().compareTo((BigDecimal) antigo.get(StringDecoder.decode(""))) != 0
        ) {
            custo.setStatus(CustoProdutoStatus.CUSTO_ALTERADO_APOS_PRECIFICACAO);
        }

        custo.setIdUltimoUsuario(sessao.getIdUsuario());
        super.alterar(custo, sessao);
        // Every cost returned by buscarCustosOriginados receives this cost's values. It keeps its
        // own id, invoice, branch, date and status, and is linked back through idCustoOrigem. The
        // recursive alterar call repeats the whole flow for it, including refresh, status rule,
        // propagation to its own derived costs, and logging.
        for(CustoProduto origem: getDao().buscarCustosOriginados(custo.getId())) {
            CustoProduto novaOrigem = (CustoProduto) custo.clonar();
            novaOrigem.setId(origem.getId());
            novaOrigem.setIdNotaFiscal(origem.getIdNotaFiscal());
            novaOrigem.setIdFilial(origem.getIdFilial());
            novaOrigem.setDataHora(origem.getDataHora());
            novaOrigem.setStatus(origem.getStatus());
            novaOrigem.setIdCustoOrigem(custo.getId());
            // The derived copy is flagged with liberarAlteracaoCusto before being altered, as the
            // transfer-entry and invoice-deletion paths also do.
            novaOrigem.setLiberarAlteracaoCusto(true);
            alterar(novaOrigem, sessao);
        }
        // Logging runs last, after this record and all derived copies have been written.
        GestaoCustoPrecoLogRN.getInstance().alterarCusto(sessao, custo.getId(), custo.getCusto());
    }

    @Override
    public void excluir(CustoProduto custo, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Refresh is requested first, from the cost's own date. Then every dependent record is
        // removed: price link, log entries, production summary rows and pricing selections. The
        // cost row itself is deleted last.
        ProdutoRN.getInstance().atualizarCustoMedioProduto(custo.getIdProduto(), EnumSimNao.SIM, custo.getDataHora().toLocalDate());
        PrecoProdutoRN.getInstance().removerCustoVinculado(sessao, custo);
        GestaoCustoPrecoLogRN.getInstance().excluirPorCusto(custo.getId());
        CustoProdutoProducaoRN.getInstance().excluirListaPorIdCusto(sessao, custo.getId());
        CustoProdutoPrecificadoSelecaoRN.getInstance().excluirPorIdCustoProduto(sessao, custo.getId());
        super.excluir(custo, sessao);
    }
    
    @Override
    public CustoProdutoDAO getDao() {
        return super.getDao();
    }

    public void gravarCustoImportacao(Sessao sessao, List<Filial> listaFiliais, Produto produto, LocalDateTime dataHoraImportacao) throws UnicoMensagemUsuarioException {
        // With no purchase price on the product, nothing is created for any branch. An empty
        // branch list likewise creates nothing.
        if (!Util.bigDecimalNullOrZero(produto.getPrecoCusto())) {
            // One independent cost record is created per branch, all sharing the same import
            // timestamp and price.
            for (Filial filial : listaFiliais) {
                CustoProduto custo = new CustoProduto();
                custo.setOrigem(CustoOrigem.IMPORTACAO);
                custo.setDataHora(dataHoraImportacao);
                custo.setIdProduto(produto.getId());
                custo.setIdFilial(filial.getId());
                custo.setCasasDecimais(produto.getCasasDecimaisPrecoCusto());
                custo.setPrecoCompra(produto.getPrecoCusto());
                // The acquisition cost is derived from the purchase price before status and
                // average are set.
                new CalculoCusto().calcular(sessao, custo, TipoCalculoCusto.CUSTO_AQUISICAO);
                custo.setStatus(CustoProdutoStatus.SEM_PRECIFICACAO);
                // The initial average prefers the product's custoMedioInicial when it is nonzero
                // and otherwise falls back to the purchase price. For example, a price of 12.00
                // with an initial average of 0 gives 12.00.
                custo.setCustoMedio(!Util.bigDecimalNullOrZero(produto.getCustoMedioInicial()) ?
                        produto.getCustoMedioInicial() :
                        produto.getPrecoCusto());
                incluir(custo, sessao);
            }
        }
    }

    public void gravarCustoDesmontagem(Sessao sessao, Long idDesmontagem, int operacao, Long idFilial, LocalDateTime dataHora, List<DesmontagemItem> desmontagemItemList) throws UnicoMensagemUsuarioException {
        // Only operacao 1 loads the disassembly's existing costs for matching. Any other value
        // starts from an empty list, so each product group becomes a new insert and nothing is
        // deleted at the end.
        List<CustoProduto> custoProdutoListDB = operacao == 1 ?
                getDao().buscarListaPorDesmontagem(idDesmontagem) :
                new ArrayList<>();
        // Items are grouped by product, so a product listed several times yields one cost record.
        // The group order follows the map and is not defined.
        for (Map.Entry<Long, List<DesmontagemItem>> itemGrupo : desmontagemItemList.stream().collect(Collectors.groupingBy(DesmontagemItem::getIdProduto)).entrySet()) {
            List<DesmontagemItem> desmontagemItemListAgrupado = itemGrupo.getValue();
            // Repeated items of one product must share the same unit price. compareTo ignores
            // scale, so 3.0 and 3.00 agree, while 3.00 and 3.10 raise the error.
            if (desmontagemItemListAgrupado.size() > 1 && desmontagemItemListAgrupado.stream().anyMatch(i -> i.getPrecoUnitario().compareTo(desmontagemItemListAgrupado.get(0).getPrecoUnitario()) != 0)) {
                throw new UnicoMensagemUsuarioException(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""));
            } else {
                // Once the prices agree, the first item of the group stands for the whole group.
                DesmontagemItem desmontagemItem = desmontagemItemListAgrupado.get(0);
                // An existing cost for the same product is reused so it is altered rather than
                // duplicated; otherwise a blank CustoProduto with a null id is used.
                CustoProduto custoProduto = custoProdutoListDB.stream()
                        .filter(c -> c.getIdProduto().equals(desmontagemItem.getIdProduto()))
                        .findFirst()
                        .orElseGet(CustoProduto::new);
                custoProduto.setOrigem(CustoOrigem.DESMONTAGEM);
                custoProduto.setIdDesmontagem(idDesmontagem);
                custoProduto.setDataHora(dataHora);
                custoProduto.setIdProduto(desmontagemItem.getIdProduto());
                custoProduto.setIdFilial(idFilial);
                // Decimal places come from the product record and also drive the scale of the
                // purchase price computed on the next line.
                custoProduto.setCasasDecimais((Integer) ProdutoCommonRN.getInstance().buscarValorPorID(desmontagemItem.getIdProduto(), StringDecoder.decode("")));
                custoProduto.setPrecoCompra(DesmontagemItemRN.getInstance().getPrecoCompraItemDesmontagem(sessao, desmontagemItem, custoProduto.getCasasDecimais()));
                new CalculoCusto().calcular(sessao, custoProduto, TipoCalculoCusto.CUSTO_AQUISICAO);
                // A null id marks a new record, which starts as SEM_PRECIFICACAO. An existing
                // record keeps its status, though alterar may still change it.
                if (custoProduto.getId() == null) {
                    custoProduto.setStatus(CustoProdutoStatus.SEM_PRECIFICACAO);
                    incluir(custoProduto, sessao);
                } else {
                    alterar(custoProduto, sessao);
                    // Matched records are taken out of the loaded list so that the loop below
                    // deletes only costs whose product no longer appears.
                    custoProdutoListDB.remove(custoProduto);
                }
            }
        }
        for (CustoProduto custoProduto : custoProdutoListDB) {
            excluir(custoProduto, sessao);
        }
    }

    public void gravarCustoProducao(Sessao sessao, Long idRegistroProducao, int operacao) throws UnicoMensagemUsuarioException {
        // The production record's apontamento id decides the path: when it is set, the cost is
        // taken from the apontamento; otherwise it is built from the stock movements of the
        // production record.
        Long idProducaoApontamento = (Long) RegistroProducaoRN.getInstance().buscarValorPorID(idRegistroProducao, StringDecoder.decode(""));
        if (!Util.longNullOuZero(idProducaoApontamento)) {
            gravarCustoApontamentoProducao(sessao, idProducaoApontamento, operacao);
        } else {
            gravarCustoRegistroProducao(sessao, idRegistroProducao, operacao);
        }
    }

    private void gravarCustoApontamentoProducao(Sessao sessao, Long idProducaoApontamento, int operacao) throws UnicoMensagemUsuarioException {
        // An apontamento produces one product, so at most one cost is written here; loaded costs
        // for any other product are deleted at the end.
        ProducaoApontamento apontamento = ProducaoApontamentoRN.getInstance().buscarPorId(idProducaoApontamento);
        List<CustoProduto> custoProdutoListDB = operacao == 1 ?
                getDao().buscarListaPorProducaoApontamento(idProducaoApontamento) :
                new ArrayList<>();
        CustoProduto custoProduto = custoProdutoListDB.stream()
                .filter(cu -> cu.getIdProduto().equals(apontamento.getIdProdutoProduzido()))
                .findFirst()
                .orElseGet(CustoProduto::new);
        custoProduto.setOrigem(CustoOrigem.APONTAMENTO_PRODUCAO);
        custoProduto.setIdProducaoApontamento(idProducaoApontamento);
        custoProduto.setDataHora(apontamento.getDataHora());
        custoProduto.setIdProduto(apontamento.getIdProdutoProduzido());
        // The branch comes from the production order that the apontamento belongs to.
        custoProduto.setIdFilial((Long) ProducaoOrdemRN.getInstance().buscarValorPorID(apontamento.getIdProducaoOrdem(), StringDecoder.decode("")));
        custoProduto.setCasasDecimais((Integer) ProdutoRN.getInstance().buscarValorPorID(apontamento.getIdProdutoProduzido(), StringDecoder.decode("")));
        BigDecimal custoInsumos = apontamento.getCustoInsumos();
        BigDecimal custoMaquinas = apontamento.getCustoMaquinas();
        BigDecimal custoPerdas = apontamento.getCustoPerdas();
        BigDecimal custoMaoObra = apontamento.getCustoMaoObra();
        
        // Per-unit figures use the quantity times the conversion factor. For example, quantity 4
        // with factor 2.5 gives 10 units.
        BigDecimal quantidadeConvertida = apontamento.getQuantidade().multiply(apontamento.getFatorConversao());
        
        // Totals are divided only when the converted quantity differs from one; compareTo treats
        // 1.000 as one. Each division keeps 10 digits and is then rounded HALF_EVEN to the
        // product's decimals. For example, 125.00 over 10 gives 12.5000000000, which becomes 12.50
        // at two decimals.
        if (quantidadeConvertida.compareTo(BigDecimal.ONE) != 0) {
            custoInsumos = apontamento.getCustoInsumos().divide(quantidadeConvertida , 10, RoundingMode.HALF_EVEN).setScale(custoProduto.getCasasDecimais(), RoundingMode.HALF_EVEN);
            custoMaquinas = apontamento.getCustoMaquinas().divide(quantidadeConvertida, 10, RoundingMode.HALF_EVEN).setScale(custoProduto.getCasasDecimais(), RoundingMode.HALF_EVEN);
            custoPerdas = apontamento.getCustoPerdas().divide(quantidadeConvertida, 10, RoundingMode.HALF_EVEN).setScale(custoProduto.getCasasDecimais(), RoundingMode.HALF_EVEN);
            custoMaoObra = apontamento.getCustoMaoObra().divide(quantidadeConvertida, 10, RoundingMode.HALF_EVEN).setScale(custoProduto.getCasasDecimais(), RoundingMode.HALF_EVEN);
        }
        custoProduto.setInsumosProducao(custoInsumos);
        custoProduto.setMaoObraProducao(custoMaoObra);
        custoProduto.setMaquinasProducao(custoMaquinas);
        custoProduto.setPerdasProducao(custoPerdas);
        // No purchase price is set on this path; the four production components feed the
        // acquisition calculation instead.
        new CalculoCusto().calcular(sessao, custoProduto, TipoCalculoCusto.CUSTO_AQUISICAO);

        if (custoProduto.getId() == null) {
            custoProduto.setStatus(CustoProdutoStatus.SEM_PRECIFICACAO);
            incluir(custoProduto, sessao);
        } else {
            alterar(custoProduto, sessao);
            custoProdutoListDB.remove(custoProduto);
        }

        for (CustoProduto custoProd : custoProdutoListDB) {
            excluir(custoProd, sessao);
        }
    }

    private void gravarCustoRegistroProducao(Sessao sessao, Long idRegistroProducao, int operacao) throws UnicoMensagemUsuarioException {
        // As elsewhere, only operacao 1 loads existing costs for reconciliation.
        List<CustoProduto> custoProdutoListDB = operacao == 1 ?
                getDao().buscarListaPorRegistroProducao(idRegistroProducao) :
                new ArrayList<>();
        // The production cost type read from the branch property decides whether consumed items
        // are valued at current average cost or at current cost.
        TipoCustoGestao tipoGravarCusto = buscarTipoCustoProducao(sessao);
        boolean gravarCustoMedio = TipoCustoGestao.CUSTO_MEDIO.equals(tipoGravarCusto);

        List<MapResultSet> listaMovimentacao = MovimentoEstoqueRN
                .getInstance()
                .buscarMovimentacaoPorRegistroProducao(idRegistroProducao, null, null);

        // Movements are grouped by a key read from each row, and each group produces one cost
        // record for that key's product. The first row of a group supplies the branch, date,
        // decimals and descriptive fields used further down.
        for (Map.Entry<Long, List<MapResultSet>> movimentacaoPorIdRegistroProducaoItem : listaMovimentacao.stream()
                .collect(Collectors.groupingBy(mr -> (Long) mr.get(StringDecoder.decode(""))))
                .entrySet()
        ) {
            List<MapResultSet> itensProdutoFilial = movimentacaoPorIdRegistroProducaoItem.getValue();
            Long idProduto = movimentacaoPorIdRegistroProducaoItem.getKey();
            BigDecimal totalEntradas = BigDecimal.ZERO;
            BigDecimal custoTotalSaldoProduto = BigDecimal.ZERO;
            Long idFilial = (Long) itensProdutoFilial.get(0).get(StringDecoder.decode(""));
            List<CustoProdutoProducao> resumoCusto = new ArrayList<>();
            // Inside a product group, rows are regrouped by a second key; each subgroup is one
            // product whose net movement is summed next.
            Map<Long, List<MapResultSet>> consumoPorIdEstoque = itensProdutoFilial.stream()
                    .collect(Collectors.groupingBy(mr -> (Long) mr.get(StringDecoder.decode(""))));
            for (Map.Entry<Long, List<MapResultSet>> consumoPorIdEstoqueItem : consumoPorIdEstoque.entrySet()) {
                Long idProdutoConsumido = consumoPorIdEstoqueItem.getKey();
                List<MapResultSet> itensEstoque = consumoPorIdEstoqueItem.getValue();
                // Net quantity is the sum over rows of the first value minus the second. A
                // positive result marks produced entries; a negative result marks consumption.
                BigDecimal quantidade = itensEstoque.stream()
                        .map(mr -> ((BigDecimal) mr.get(StringDecoder.decode("")))
                                .subtract((BigDecimal) mr.get(StringDecoder.decode(""))))
                        .reduce(BigDecimal.ZERO, BigDecimal::add);
                if (!Util.bigDecimalNullOrZero(quantidade)) {
                    if (quantidade.compareTo(BigDecimal.ZERO) > 0) {
                        // Assigned rather than added, so if several subgroups are positive the one
                        // processed last sets the divisor used for the unit price.
                        totalEntradas = quantidade;
                    } else {
                        // Under average-cost mode, a consumed item is rejected when its row has
                        // the integer flag equal to 1 and a date on or before the production date.
                        // The message includes a value taken from that row.
                        if (gravarCustoMedio
                                && ((Integer) itensEstoque.get(0).getOrDefault(StringDecoder.decode(""), 0)) == 1
                                && ((LocalDate) itensEstoque.get(0).get(StringDecoder.decode("")))
                                .compareTo(((LocalDateTime) itensProdutoFilial.get(0).get(StringDecoder.decode(""))).toLocalDate()) <= 0
                        ) {
                            throw new UnicoMensagemUsuarioException(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode("") + itensEstoque.get(0).get(StringDecoder.decode("")) + StringDecoder.decode("")
                            );
                        }
                        // Consumption is valued as the absolute quantity times the unit cost,
                        // rounded to the row's decimal places. For example, 3 units at 4.00 give
                        // 12.00.
                        BigDecimal custoTotal = quantidade.abs()
                                .multiply(
                                        gravarCustoMedio ?
                                                buscarValorCustoMedioAtualProduto(idProdutoConsumido, idFilial) :
                                                buscarValorCustoAtualProduto(idProdutoConsumido, idFilial)
                                )
                                .setScale(
                                        ((Integer) itensEstoque.get(0)
                                                .get(StringDecoder.decode(""))),
                                        RoundingMode.HALF_EVEN);
                        // Running total of all consumed value for this product; it becomes the
                        // numerator of the unit price.
                        custoTotalSaldoProduto = custoTotalSaldoProduto.add(custoTotal);
                        // Each consumed product gets a summary row of type PRODUTO_CONSUMIDO
                        // carrying the cost type, its quantity and its valued total.
                        resumoCusto.add(
                                new CustoProdutoProducao(
                                        TipoCustoProdutoProducao.PRODUTO_CONSUMIDO,
                                        tipoGravarCusto,
                                        idProdutoConsumido,
                                        (String) itensEstoque.get(0).get(StringDecoder.decode("")),
                                        (String) itensEstoque.get(0).get(StringDecoder.decode("")),
                                        ((Integer) itensEstoque.get(0)
                                                .get(StringDecoder.decode(""))),
                                        ((Integer) itensEstoque.get(0)
                                                .get(StringDecoder.decode(""))),
                                        quantidade.abs(),
                                        custoTotal
                                )
                        );
                    }
                }
            }
            // The total is rounded once more to the group's decimal places before being divided.
            custoTotalSaldoProduto = custoTotalSaldoProduto.setScale(
                    (Integer) itensProdutoFilial.get(0).get(StringDecoder.decode("")),
                    RoundingMode.HALF_EVEN
            );
            CustoProduto custoProduto = custoProdutoListDB.stream()
                    .filter(cu -> cu.getIdProduto().equals(idProduto))
                    .findFirst()
                    .orElseGet(CustoProduto::new);
            custoProduto.setOrigem(CustoOrigem.REGISTRO_PRODUCAO);
            custoProduto.setIdRegistroProducao(idRegistroProducao);
            custoProduto.setDataHora((LocalDateTime) itensProdutoFilial.get(0).get(StringDecoder.decode("")));
            custoProduto.setIdProduto(idProduto);
            custoProduto.setIdFilial(idFilial);
            custoProduto.setCasasDecimais(((Integer) itensProdutoFilial.get(0).get(StringDecoder.decode(""))));
            // Unit price is the consumption total over produced entries, with 10 digits and then
            // the cost's decimals. For example, 10.00 plus 12.00 consumed over 4 produced gives
            // 5.50. At least one subgroup must have a positive net quantity, since
            // BigDecimal.divide by zero throws ArithmeticException.
            custoProduto.setPrecoCompra(custoTotalSaldoProduto.divide(totalEntradas, 10, RoundingMode.HALF_EVEN)
                    .setScale(custoProduto.getCasasDecimais(), RoundingMode.HALF_EVEN));
            new CalculoCusto().calcular(sessao, custoProduto, TipoCalculoCusto.CUSTO_AQUISICAO);

            // Three summary rows follow for the produced product. CUSTO_TOTAL carries the total
            // value, CUSTO_UNITARIO the unit price, and PRODUTO_PRODUZIDO the produced quantity.
            // Each leaves the unused amount as zero.
            resumoCusto.add(
                    new CustoProdutoProducao(
                            TipoCustoProdutoProducao.CUSTO_TOTAL,
                            null,
                            idProduto,
                            (String) itensProdutoFilial.get(0).get(StringDecoder.decode("")),
                            (String) itensProdutoFilial.get(0).get(StringDecoder.decode("")),
                            ((Integer) itensProdutoFilial.get(0)
                                    .get(StringDecoder.decode(""))),
                            custoProduto.getCasasDecimais(),
                            BigDecimal.ZERO,
                            custoTotalSaldoProduto
                    )
            );
            resumoCusto.add(
                    new CustoProdutoProducao(
                            TipoCustoProdutoProducao.CUSTO_UNITARIO,
                            null,
                            idProduto,
                            (String) itensProdutoFilial.get(0).get(StringDecoder.decode("")),
                            (String) itensProdutoFilial.get(0).get(StringDecoder.decode("")),
                            ((Integer) itensProdutoFilial.get(0)
                                    .get(StringDecoder.decode(""))),
                            custoProduto.getCasasDecimais(),
                            BigDecimal.ZERO,
                            custoProduto.getPrecoCompra()
                    )
            );
            resumoCusto.add(
                    new CustoProdutoProducao(
                            TipoCustoProdutoProducao.PRODUTO_PRODUZIDO,
                            null,
                            idProduto,
                            (String) itensProdutoFilial.get(0).get(StringDecoder.decode("")),
                            (String) itensProdutoFilial.get(0).get(StringDecoder.decode("")),
                            ((Integer) itensProdutoFilial.get(0)
                                    .get(StringDecoder.decode(""))),
                            custoProduto.getCasasDecimais(),
                            totalEntradas,
                            BigDecimal.ZERO
                    )
            );

            if (custoProduto.getId() == null) {
                custoProduto.setStatus(CustoProdutoStatus.SEM_PRECIFICACAO);
                // The id returned by incluir is written back because gravarLista below needs it to
                // link the summary rows.
                custoProduto.setId(incluir(custoProduto, sessao));
            } else {
                // For an existing cost the old summary rows are removed before the alteration, so
                // gravarLista does not stack a second set on top of them.
                CustoProdutoProducaoRN.getInstance().excluirListaPorIdCusto(sessao, custoProduto.getId());
                alterar(custoProduto, sessao);
                custoProdutoListDB.remove(custoProduto);
            }

            CustoProdutoProducaoRN.getInstance().gravarLista(sessao, resumoCusto, custoProduto.getId());
        }

        // Loaded costs whose product no longer shows up among the movements are deleted.
        for (CustoProduto custoProd : custoProdutoListDB) {
            excluir(custoProd, sessao);
        }
    }

    public void gravarCustoNotaFiscal(
            int modeloDocumentoFiscal,
            CacheLocal cache,
            Sessao sessao,
            LocalDateTime dataHoraGeracaoCusto,
            Filial filial,
            Long idNotaFiscal,
            List<NotaFiscalItem> listaItens,
            int operacao
    ) throws UnicoMensagemUsuarioException {
        // A fiscal document model equal to 39 is handled as an automatic transfer entry that
        // copies an existing cost; every other model builds the cost from the invoice items.
        if (modeloDocumentoFiscal == 39) {
            gravarCustoNotaFiscalTransferenciaEntradaAutomatica(
                    cache,
                    sessao,
                    dataHoraGeracaoCusto,
                    filial,
                    idNotaFiscal,
                    listaItens,
                    operacao
            );
        } else {
            gravarCustoNotaFiscal(
                    cache,
                    sessao,
                    dataHoraGeracaoCusto,
                    filial,
                    idNotaFiscal,
                    listaItens,
                    operacao
            );
        }
    }
    
    private void gravarCustoNotaFiscalTransferenciaEntradaAutomatica(
            CacheLocal cache,
            Sessao sessao,
            LocalDateTime dataHoraGeracaoCusto,
            Filial filial,
            Long idNotaFiscal,
            List<NotaFiscalItem> listaItens,
            int operacao
    ) throws UnicoMensagemUsuarioException {
        // Existing costs for the invoice are loaded only for operacao 1.
        List<CustoProduto> custoProdutoListDB = operacao == 1 ?
                getDao().buscarListaPorNotaFiscal(idNotaFiscal) : 
                new ArrayList<>();
        // Only items whose operation nature has isConsideracustomedio set take part, grouped by
        // product so each product yields one cost.
        for (Map.Entry<Long, List<NotaFiscalItem>> itemPorProduto : listaItens.stream()
                .filter(i -> cache.getNaturezaOperacao(i.getIdCfop()).isConsideracustomedio())
                .collect(Collectors.groupingBy(i -> i.getIdProduto()))
                .entrySet()
        ) {
            // The source cost is looked up by product, invoice and generation time. When none is
            // found the transfer is refused, and the message names the first item's product.
            CustoProduto custoProdutoOrigem = getDao()
                    .buscarCustoParaTransferencia(itemPorProduto.getKey(), idNotaFiscal, dataHoraGeracaoCusto);
            if (custoProdutoOrigem == null) {
                throw new UnicoMensagemUsuarioException(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + itemPorProduto.getValue().get(0).getProduto() +
                                StringDecoder.decode(""));
            }
            CustoProduto custoProduto = custoProdutoListDB.stream()
                    .filter(cu -> cu.getIdProduto().equals(itemPorProduto.getKey()))
                    .findFirst()
                    .orElseGet(CustoProduto::new);

            // The new record starts as a clone of the source cost, so every value comes from
            // there. The fields set below override the parts that belong to this invoice and
            // branch.
            CustoProduto custoProdutoNovo = (CustoProduto) custoProdutoOrigem.clonar();
            // Reusing the matched record's id, which is null when none was found, makes the same
            // row get updated on later runs instead of a new one being inserted.
            custoProdutoNovo.setId(custoProduto.getId());
            custoProdutoNovo.setOrigem(CustoOrigem.NOTA_FISCAL);
            custoProdutoNovo.setIdNotaFiscal(idNotaFiscal);
            custoProdutoNovo.setIdFilial(filial.getId());
            custoProdutoNovo.setDataHora(dataHoraGeracaoCusto);
            custoProdutoNovo.setStatus(custoProduto.getStatus());
            // Links the copy to its source through idCustoOrigem, the same link that alterar
            // re-stamps on each record returned by buscarCustosOriginados.
            custoProdutoNovo.setIdCustoOrigem(custoProdutoOrigem.getId());
            custoProdutoNovo.setLiberarAlteracaoCusto(true);
            // An existing record's status is carried over; only a brand-new copy starts as
            // SEM_PRECIFICACAO.
            if (custoProdutoNovo.getStatus() == null) {
                custoProdutoNovo.setStatus(CustoProdutoStatus.SEM_PRECIFICACAO);
            }
            if (custoProdutoNovo.getId() == null) {
                incluir(custoProdutoNovo, sessao);
            } else {
                alterar(custoProdutoNovo, sessao);
                // The matched record, not the clone, is taken out of the list, since it is the
                // object held in that list.
                custoProdutoListDB.remove(custoProduto);
            }
        }

        // Leftover copies are released with liberarAlteracaoCusto before deletion, as in alterar's
        // propagation.
        for (CustoProduto custoProduto : custoProdutoListDB) {
            custoProduto.setLiberarAlteracaoCusto(true);
            excluir(custoProduto, sessao);
        }
    }

    private void gravarCustoNotaFiscal(
            CacheLocal cache,
            Sessao sessao,
            LocalDateTime dataHoraGeracaoCusto,
            Filial filial,
            Long idNotaFiscal,
            List<NotaFiscalItem> listaItens,
            int operacao
    ) throws UnicoMensagemUsuarioException {
        // Reconciliation list as in the other invoice path; only operacao 1 loads it.
        List<CustoProduto> custoProdutoListDB = operacao == 1 ?
                getDao().buscarListaPorNotaFiscal(idNotaFiscal) :
                new ArrayList<>();
        // Collects the ids of costs that already existed and were altered here; these are handed
        // to BonificacaoRN after the loop.
        List<Long> idsCustosNovos = new ArrayList<>();
        for (Map.Entry<Long, List<NotaFiscalItem>> itemPorProduto : listaItens.stream()
                .filter(i -> cache.getNaturezaOperacao(i.getIdCfop()).isConsideracustomedio())
                .collect(Collectors.groupingBy(i -> i.getIdProduto()))
                .entrySet()
        ) {
            List<NotaFiscalItem> itens = itemPorProduto.getValue();
            CustoProduto custoProduto = custoProdutoListDB.stream()
                    .filter(c -> c.getIdProduto().equals(itemPorProduto.getKey()))
                    .findFirst()
                    .orElseGet(CustoProduto::new);
            // An existing cost keeps its stored decimal places; a new one takes the product's
            // casasDecimaisPrecoCusto from the cache.
            int casasDecimais = !Util.longNullOuZero(custoProduto.getId()) ?
                    custoProduto.getCasasDecimais() :
                    cache.getProduto(itemPorProduto.getKey()).getCasasDecimaisPrecoCusto();
            // Items of the product are folded into one AcumuladorCustoProduto. The combiner does
            // nothing, so this relies on the stream being sequential.
            AcumuladorCustoProduto acumulador = itens.stream()
                    .collect(
                            new AcumuladorCustoProduto(filial, casasDecimais),
                            AcumuladorCustoProduto::accumulator,
                            (a1, a2) -> {});
            custoProduto.setIdNotaFiscal(idNotaFiscal);
            custoProduto.setIdProduto(itemPorProduto.getKey());
            custoProduto.setCasasDecimais(casasDecimais);
            custoProduto.setIdFilial(filial.getId());
            custoProduto.setDataHora(dataHoraGeracaoCusto);
            custoProduto.setOrigem(CustoOrigem.NOTA_FISCAL);
            custoProduto.setPrecoCompra(acumulador.getPrecoUnitario());
            custoProduto.setDesconto(acumulador.getDesconto());
            custoProduto.setIcmsDesonerado(acumulador.getIcmsDesonerado());
            custoProduto.setFreteSeguroOutrasDesp(acumulador.getFreteSeguroOutrasDespesas());
            custoProduto.setVendor(acumulador.getVendor());
            custoProduto.setIcmsSt(acumulador.getIcmsST());
            custoProduto.setFcpSt(acumulador.getFcpST());
            custoProduto.setIpi(acumulador.getIpi());
            custoProduto.setIcmsFcp(acumulador.getIcmsFcp());
            custoProduto.setLancamentoSpedDebito(acumulador.getSpedDebito());
            custoProduto.setPisCofins(acumulador.getPisCofins());
            // The additional calculation runs before the ICMS differential is read, because its
            // result decides whether the accumulator's differential is applied.
            new CalculoCusto().calcular(sessao, custoProduto, TipoCalculoCusto.ADICIONAL);
            // When the percentual is null or zero after the additional calculation, the
            // differential value is taken from the accumulator and the rate from the first item.
            if (Util.bigDecimalNullOrZero(custoProduto.getPercentualDiferencialIcms())) {
                custoProduto.setDiferencialIcms(acumulador.getDiferencialIcms());
                custoProduto.setPercentualDiferencialIcms(itens.get(0).getAliquotaIcmsDiferencialEntrada());
            }
            custoProduto.setIcmsPisCofinsConhecimento(acumulador.getIcmsPisCofinsConhecimento());
            custoProduto.setFreteConhecimento(acumulador.getFreteConhecimento());
            custoProduto.setLancamentoSpedCredito(acumulador.getSpedCredito());
            // Acquisition cost is calculated last, once purchase, tax, freight and SPED figures
            // are all in place.
            new CalculoCusto().calcular(sessao, custoProduto, TipoCalculoCusto.CUSTO_AQUISICAO);

            if (custoProduto.getId() == null) {
                custoProduto.setStatus(CustoProdutoStatus.SEM_PRECIFICACAO);
                incluir(custoProduto, sessao);
            } else {
                idsCustosNovos.add(custoProduto.getId());
                alterar(custoProduto, sessao);
                custoProdutoListDB.remove(custoProduto);
            }
        }
        // Leftover costs are checked with validarCustoOrigem before BonificacaoRN is updated and
        // before any of them is deleted.
        getDao().validarCustoOrigem(custoProdutoListDB.stream().map(CustoProduto::getId).toArray(Long[]::new));
        // BonificacaoRN is called only when at least one existing cost was altered.
        if (!Util.listNullOrEmpty(idsCustosNovos)) {
            BonificacaoRN.getInstance().alterarNotaFiscalDeCompra(sessao, idsCustosNovos);
        }
        for (CustoProduto custoProduto : custoProdutoListDB) {
            excluir(custoProduto, sessao);
        }
    }

    public void atualizarCustoConhecimentoEntrada(Sessao sessao, List<NotaFiscalItem> itensConhecimentoAlterado) throws UnicoMensagemUsuarioException {
        // One cache is shared across the whole batch, so natures of operation and branches are
        // looked up once.
        CacheLocal cache = new CacheLocal();
        // Items are first grouped by invoice, each invoice having its own branch and its own set
        // of stored costs.
        for (Map.Entry<Long, List<NotaFiscalItem>> notaFiscalItemPorNota : itensConhecimentoAlterado.stream()
                .filter(i -> cache.getNaturezaOperacao(i.getIdCfop()).isConsideracustomedio())
                .collect(Collectors.groupingBy(i -> i.getIdnotafiscal()))
                .entrySet()
        ) {
            // The branch is found through the invoice's stored values and then resolved from the
            // cache.
            Filial filialNota = cache.getFilial(
                    (Long) NotaFiscalRN
                            .getInstance()
                            .buscarValoresPorID(notaFiscalItemPorNota.getKey(), StringDecoder.decode(""))
                            .get(StringDecoder.decode("")));
            List<CustoProduto> custoProdutoListDB = getDao().buscarListaPorNotaFiscal(notaFiscalItemPorNota.getKey());
            // Only items with a freight-document posting are grouped per product; a product with
            // none is left in the list and handled by the zeroing loop below.
            for (Map.Entry<Long, List<NotaFiscalItem>> itemPorProduto : notaFiscalItemPorNota.getValue().stream()
                    .filter(NotaFiscalItem::possuiLancamentoConhecimentoEntrada)
                    .collect(Collectors.groupingBy(i -> i.getIdProduto()))
                    .entrySet()
            ) {
                CustoProduto custoProduto = custoProdutoListDB.stream()
                        .filter(c -> c.getIdProduto().equals(itemPorProduto.getKey()))
                        .findFirst()
                        .orElseGet(CustoProduto::new);
                // Accumulated with the existing cost's decimal places so the comparison below uses
                // the scale stored on the record.
                AcumuladorCustoProduto acumulador = itemPorProduto.getValue().stream()
                        .collect(
                                new AcumuladorCustoProduto(filialNota, custoProduto.getCasasDecimais()),
                                AcumuladorCustoProduto::accumulator, (l1, l2) -> {});
                // A product with freight postings but no stored cost is refused. A stored cost is
                // rewritten only when isLancamentoConhecimentoAlterado reports a difference.
                if (custoProduto.getId() == null) {
                    throw new UnicoMensagemUsuarioException(
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                    );
                } else if (custoProduto.isLancamentoConhecimentoAlterado(acumulador)) {
                    custoProduto.setIcmsPisCofinsConhecimento(acumulador.getIcmsPisCofinsConhecimento());
                    custoProduto.setFreteConhecimento(acumulador.getFreteConhecimento());
                    new CalculoCusto().calcular(sessao, custoProduto, TipoCalculoCusto.CUSTO_AQUISICAO);
                    alterar(custoProduto, sessao);
                }
                // Removed from the list whether or not it changed, so it is not zeroed below.
                custoProdutoListDB.remove(custoProduto);
            }
            // Costs still carrying freight-document values whose items no longer have such
            // postings get both values set to zero and are recalculated. For example, if freight
            // was on products A and B and now only on A, B is zeroed.
            for (CustoProduto custoProduto : custoProdutoListDB.stream()
                    .filter(CustoProduto::possuiConhecimento)
                    .collect(Collectors.toList())
            ) {
                custoProduto.setFreteConhecimento(BigDecimal.ZERO);
                custoProduto.setIcmsPisCofinsConhecimento(BigDecimal.ZERO);
                new CalculoCusto().calcular(sessao, custoProduto, TipoCalculoCusto.CUSTO_AQUISICAO);
                alterar(custoProduto, sessao);
            }
        }
    }

    public void atualizarCustoLancamentosSped(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        CacheLocal cache = new CacheLocal();
        // Only items whose nature has isConsideracustomedio set are used.
        List<NotaFiscalItem> listaItens = NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal)
                .stream().filter(i -> cache.getNaturezaOperacao(i.getIdCfop()).isConsideracustomedio()).collect(Collectors.toList());
        // Apportioning runs and each item is saved before the costs are rebuilt, because the
        // accumulator below reads the item values this step produces.
        ObsLancamentoFiscalComplementarCommonRN.getInstance().calcularRateioCusto(listaItens, idNotaFiscal, cache);
        for (NotaFiscalItem item : listaItens) {
            NotaFiscalItemRN.getInstance().alterar(item, sessao);
        }

        // Branch resolved by id from the invoice's stored values, without the cache.
        Filial filial = FilialRN
                .getInstance()
                .buscarPorId(
                        (Long) NotaFiscalRN
                                .getInstance()
                                .buscarValoresPorID(idNotaFiscal, StringDecoder.decode(""))
                                .get(StringDecoder.decode("")));
        List<CustoProduto> custoProdutoListDB = getDao().buscarListaPorNotaFiscal(idNotaFiscal);
        // Same reconciliation as for freight documents: products with SPED postings must have a
        // cost, and changed credit or debit values trigger recalculation and alteration.
        for (Map.Entry<Long, List<NotaFiscalItem>> itemPorProduto : listaItens.stream()
                .filter(NotaFiscalItem::possuiLancamentoSped)
                .collect(Collectors.groupingBy(i -> i.getIdProduto()))
                .entrySet()
        ) {
            CustoProduto custoProduto = custoProdutoListDB.stream()
                    .filter(c -> c.getIdProduto().equals(itemPorProduto.getKey()))
                    .findFirst()
                    .orElseGet(CustoProduto::new);
            AcumuladorCustoProduto acumulador = itemPorProduto.getValue().stream()
                    .collect(
                            new AcumuladorCustoProduto(filial, custoProduto.getCasasDecimais()),
                            AcumuladorCustoProduto::accumulator, (l1, l2) -> {
                            });
            if (custoProduto.getId() == null) {
                throw new UnicoMensagemUsuarioException(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                );
            } else if (custoProduto.isLancamentoSpedAlterado(acumulador)) {
                custoProduto.setLancamentoSpedCredito(acumulador.getSpedCredito());
                custoProduto.setLancamentoSpedDebito(acumulador.getSpedDebito());
                new CalculoCusto().calcular(sessao, custoProduto, TipoCalculoCusto.CUSTO_AQUISICAO);
                alterar(custoProduto, sessao);
            }
            // Removed from the list either way so the zeroing loop below skips it.
            custoProdutoListDB.remove(custoProduto);
        }
        // Stored costs that still hold SPED credit or debit but no longer have matching postings
        // are reset to zero and recalculated.
        for (CustoProduto custoProduto : custoProdutoListDB.stream()
                .filter(CustoProduto::possuiLancamentoSped)
                .collect(Collectors.toList())
        ) {
            custoProduto.setLancamentoSpedCredito(BigDecimal.ZERO);
            custoProduto.setLancamentoSpedDebito(BigDecimal.ZERO);
            new CalculoCusto().calcular(sessao, custoProduto, TipoCalculoCusto.CUSTO_AQUISICAO);
            alterar(custoProduto, sessao);
        }

    }

    public void excluirListaPorNotaFiscal(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        List<CustoProduto> custoProdutoList = getDao().buscarListaPorNotaFiscal(idNotaFiscal);
        // Every cost of the invoice is checked with validarCustoOrigem before any deletion, so a
        // failure there leaves all of them in place.
        getDao().validarCustoOrigem(custoProdutoList.stream().map(CustoProduto::getId).toArray(Long[]::new));
        // Each cost is released with liberarAlteracaoCusto and then deleted through excluir, which
        // also clears its dependent records.
        for (CustoProduto custoProduto : custoProdutoList) {
            custoProduto.setLiberarAlteracaoCusto(true);
            excluir(custoProduto, sessao);
        }
    }

    /**
     * Deletes each cost linked to the production record through excluir, so dependent records and
     * the average refresh follow. The apontamento and disassembly versions below work the same
     * way.
     */
    public void excluirPorRegistroProducao(Sessao sessao, Long idRegistroProducao) throws UnicoMensagemUsuarioException {
        for (CustoProduto custoProduto : getDao().buscarListaPorRegistroProducao(idRegistroProducao)) {
            excluir(custoProduto, sessao);
        }
    }

    public void excluirPorApontamentoProducao(Sessao sessao, Long idProducaoApontamento) throws UnicoMensagemUsuarioException {
        for (CustoProduto custoProduto : getDao().buscarListaPorProducaoApontamento(idProducaoApontamento)) {
            excluir(custoProduto, sessao);
        }
    }

    public void excluirPorDesmontagem(Sessao sessao, Long idDesmontagem) throws UnicoMensagemUsuarioException {
        for (CustoProduto custoProduto : getDao().buscarListaPorDesmontagem(idDesmontagem)) {
            excluir(custoProduto, sessao);
        }
    }

    public List<CustoParaCalculoPreco> buscarCustosParaPrecificacao(Sessao sessao, List<Long> ignorarIds, OrigemPrecificacao origemPrecificacao) {
        return getDao().buscarCustosParaPrecificacao(sessao, ignorarIds, origemPrecificacao);
    }

    public List<CustoParaCalculoPreco> buscarCustosParaReajuste(Sessao sessao, List<Long> ignorarIds, String produtos, Long idFilial, Long idCategoria, Long idSubCategoria, Long idMarca, Long idLinha) {
        return getDao().buscarCustosParaReajuste(sessao, ignorarIds, produtos, idFilial, idCategoria, idSubCategoria, idMarca, idLinha);
    }

    /**
     * Delegates with a null product id, leaving the choice of products to
     * ProdutoRN.buscarProdutosParaCalculoCustoMedio.
     */
    public void calcularCustoMedio(Sessao sessao) throws UnicoMensagemUsuarioException {
        calcularCustoMedio(sessao, null);
    }

    public void alterarCustoMedioManualmente(Sessao sessao, Long idCustoProduto, BigDecimal custoMedio) throws UnicoMensagemUsuarioException {
        CustoProduto custoProduto = getDao().buscarPorId(idCustoProduto);
        // Manual editing is refused when possuiOutroCustoPosteriorNaData reports another cost for
        // the same branch and product after this one on the same date.
        if (getDao().possuiOutroCustoPosteriorNaData(
                custoProduto.getIdFilial(),
                custoProduto.getId(),
                custoProduto.getIdProduto(),
                custoProduto.getDataHora())
        ) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        // An unchanged value is refused; compareTo ignores scale, so 5.0 against 5.00 counts as
        // unchanged.
        if (custoMedio.compareTo(custoProduto.getCustoMedio()) == 0) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        // Written by a direct update of two columns, so validarObjeto, propagation to derived
        // costs and alterar's logging do not run; the log is called explicitly below.
        Sql sql = new Sql(new UUpdate(StringDecoder.decode(""), CustoProduto.class, custoProduto.getId(),
                new ColunaUPD(StringDecoder.decode(""), custoMedio),
                new ColunaUPD(StringDecoder.decode(""), StringDecoder.decode(""))));
        sql.executaUpdate();
        sql.close();
        GestaoCustoPrecoLogRN.getInstance().alterarCustoMedio(sessao, custoProduto.getId(), custoMedio);
        // Marks the product with EnumSimNao.SIM from the day after the edited cost's date before
        // recalculating it.
        ProdutoRN.getInstance().atualizarCustoMedioProduto(custoProduto.getIdProduto(), EnumSimNao.SIM, custoProduto.getData().plusDays(1));
        calcularCustoMedio(sessao, custoProduto.getIdProduto());
    }

    public void calcularCustoMedio(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
        // Each returned row carries a date and a product id; the date becomes 00:00:01 of that day
        // and serves as the start of the recalculation.
        for (MapResultSet produtoFilial : ProdutoRN.getInstance().buscarProdutosParaCalculoCustoMedio(idProduto)) {
            LocalDate data = (LocalDate) produtoFilial.get(StringDecoder.decode(""));
            LocalDateTime dataHora = DataHoraFactory.of(data.getYear(), data.getMonthValue(), data.getDayOfMonth(), 0, 0, 1);
            calcularCustoMedio(sessao, (Long) produtoFilial.get(""), dataHora);
        }
    }

    private void calcularCustoMedio(Sessao sessao, Long idProduto, LocalDateTime dataHora) throws UnicoMensagemUsuarioException {
        // Every branch from FilialRN.buscarLista is recalculated for the product, whether or not
        // it holds costs.
        for (Filial filial : FilialRN.getInstance().buscarLista()) {
            calcularCustoMedio(sessao, filial, idProduto, dataHora);
        }
        // After all branches, the product is updated with EnumSimNao.NAO and a null date.
        ProdutoRN.getInstance().atualizarCustoMedioProduto(idProduto, EnumSimNao.NAO, null);
    }

    private void calcularCustoMedio(Sessao sessao, Filial filial, Long idProduto, LocalDateTime dataHora) throws UnicoMensagemUsuarioException {
        // Costs from the start time on are kept only if their origin reports isCalcularCustoMedio,
        // then sorted by date and time with id as tie-breaker. This gives a fixed processing order
        // for costs with the same timestamp.
        List<CustoProduto> custos = getDao().buscarListaPorProdutoFilial(filial.getId(), idProduto, dataHora)
                .stream()
                .filter(c -> c.getOrigem().isCalcularCustoMedio())
                .sorted((o1, o2) -> Util.compararObjetos(
                        new Comparable[]{o1.getDataHora(), o1.getId(), null},
                        new Comparable[]{o2.getDataHora(), o2.getId(), null}))
                .collect(Collectors.toList());
        // The starting average is the custoMedio of the last cost before the first one in the
        // list, or zero when there is no earlier cost or the list is empty.
        CustoProduto custoAnterior = !Util.listNullOrEmpty(custos) ?
                getDao().buscarUltimoCustoPorProdutoFilialParaCalculoCustoMedio(filial.getId(), idProduto, custos.get(0).getDataHora()) :
                null;
        BigDecimal custoMedioCalculado = custoAnterior != null ? custoAnterior.getCustoMedio() : BigDecimal.ZERO;
        // Entry quantities already processed are summed per product and formatted timestamp.
        // Several costs with the same key add up on top of the inventory balance instead of each
        // seeing only the balance.
        Map<String, BigDecimal> quantidadeEntradas = new HashMap<>();
        for (CustoProduto custoItem : custos) {
            BigDecimal custoCalculado = BigDecimal.ZERO;
            // The entry quantity comes from the cost's invoice, production record and disassembly
            // together; zero means this cost does not move the average.
            BigDecimal qtdeEntrada = buscarQuantidadeEntradaPorCusto(custoItem);
            BigDecimal saldoEstoqueAnterior = BigDecimal.ZERO;
            BigDecimal qtdeTotal = BigDecimal.ZERO;
            BigDecimal custoMedioAnterior = BigDecimal.ZERO;
            BigDecimal qtdeEntradaFormula = BigDecimal.ZERO;
            // sem quantidade de entrada, o custo medio gravado no registro fica zerado
            BigDecimal custoMedioItem = BigDecimal.ZERO;
            String formulaCustoMedio = "";
            if (!Util.bigDecimalNullOrZero(qtdeEntrada)) {

                String chaveQuantidadeEntradas = idProduto + Util.formataDataHora(custoItem.getDataHora(), StringDecoder.decode(""));

                BigDecimal qtdEntradasAnterior = quantidadeEntradas.computeIfAbsent(chaveQuantidadeEntradas, k -> BigDecimal.ZERO);


                // Stock quantity for the product in this branch at the cost's time, read through
                // the valued inventory with Operador.MENOR_QUE and the last-purchase cost mode; an
                // empty result leaves the balance at zero.
                List<InventarioValorizado> listaInventario = InventarioValorizadoRN.getInstance().buscaListaDadosAgrupadoPorProduto(
                        new FiltroInventarioValorizado(
                                sessao.getFilial(),
                                Collections.singletonList(filial),
                                custoItem.getDataHora(),
                                0,
                                br.telnerio.commons.sped.fiscal.TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL.getIdInt(),
                                Collections.singletonList(idProduto),
                                true,
                                false,
                                Arrays.asList(TipoProduto.values()),
                                false,
                                false,
                                true,
                                Operador.MENOR_QUE,
                                null,
                                null
                        )
                );

                BigDecimal custoNovo;
                if (listaInventario.size() > 0) {
                    saldoEstoqueAnterior = listaInventario.get(0).getQuantidade();
                }

                // Prior quantity is the inventory balance plus earlier entries under the same key.
                // For example, a balance of 8 and a previous entry of 2 at the same key give 10.
                qtdeTotal = saldoEstoqueAnterior.add(qtdEntradasAnterior);

                // With no running average yet, the cost itself becomes the average, and the
                // formula fields stay zero and empty.
                if (Util.bigDecimalNullOrZero(custoMedioCalculado)) {
                    custoNovo = custoItem.getCusto();
                } else {
                    // Weighted average: (prior quantity times running average plus entry quantity
                    // times cost) over (prior quantity plus entry quantity). For example, 10 at
                    // 5.00 plus 5 at 8.00 gives (50 + 40) / 15 = 6.00.
                    custoNovo = (qtdeTotal.multiply(custoMedioCalculado).add(qtdeEntrada.multiply(custoItem.getCusto())))
                            .divide((qtdeTotal.add(qtdeEntrada)), 10, RoundingMode.HALF_EVEN)
                            .setScale(10, RoundingMode.HALF_EVEN);
                    // These values are stored with the record to show how its average was
                    // obtained.
                    custoCalculado = custoMedioCalculado;
                    custoMedioAnterior = qtdeTotal;
                    qtdeEntradaFormula = qtdeEntrada;
                    formulaCustoMedio = escreveFormulaCustoMedio(custoMedioCalculado, custoItem.getCusto(), qtdeEntrada, qtdeTotal);
                }
                // The rounded result carries into the next cost. For example, 6.6666666667 becomes
                // 6.67 at two decimals, and the next iteration starts from 6.67.
                custoMedioCalculado = custoNovo.setScale(custoItem.getCasasDecimais(), RoundingMode.HALF_EVEN);
                custoMedioItem = custoMedioCalculado;
                // Adds this entry to its key so later costs at the same key see it in their prior
                // quantity.
                quantidadeEntradas.put(chaveQuantidadeEntradas, qtdEntradasAnterior.add(qtdeEntrada));
            }
            // Only records whose stored average differs are written. The update goes straight to
            // five columns, bypassing alterar and its side effects.
            if (custoMedioItem.compareTo(custoItem.getCustoMedio()) != 0) {
                Sql sqlGravarCustoMedio = new Sql(
                        new UUpdate(getTabela(), getDao().getClazz(), custoItem.getId(),
                                new ColunaUPD(StringDecoder.decode(""), custoMedioItem),
                                new ColunaUPD(StringDecoder.decode(""), custoCalculado),
                                new ColunaUPD(StringDecoder.decode(""), custoMedioAnterior),
                                new ColunaUPD(StringDecoder.decode(""), qtdeEntradaFormula),
                                new ColunaUPD(StringDecoder.decode(""), formulaCustoMedio)
                        )
                );
                sqlGravarCustoMedio.executaUpdate();
                sqlGravarCustoMedio.close();
            }
        }
    }

    /**
     * Builds the stored text of the calculation. It places the prior quantity, running average,
     * entry quantity, entry cost, prior quantity again and entry quantity again, in that order,
     * between fixed text pieces.
     */
    private String escreveFormulaCustoMedio(BigDecimal custoMedioAnterior, BigDecimal custoEntrada, BigDecimal qtdeEntrada, BigDecimal qtdeTotal) {
        return StringDecoder.decode("") + formatarNumeroFormulaCustoMedio(qtdeTotal) + "" + formatarNumeroFormulaCustoMedio(custoMedioAnterior) + StringDecoder.decode("") +
                formatarNumeroFormulaCustoMedio(qtdeEntrada) + "" + formatarNumeroFormulaCustoMedio(custoEntrada) + StringDecoder.decode("") + formatarNumeroFormulaCustoMedio(qtdeTotal) +
                StringDecoder.decode("") + formatarNumeroFormulaCustoMedio(qtdeEntrada) + StringDecoder.decode("");
    }

    /**
     * Each number in the formula text is formatted with Util.formataNumero and one fixed pattern.
     */
    private String formatarNumeroFormulaCustoMedio(BigDecimal numero) {
        return Util.formataNumero(numero, StringDecoder.decode(""));
    }

    /**
     * Adds up entries from each document the cost is linked to; the links are not exclusive, so a
     * cost tied to several documents sums all of them.
     */
    private BigDecimal buscarQuantidadeEntradaPorCusto(CustoProduto custo) throws UnicoMensagemUsuarioException {
        BigDecimal qtdeEntrada = BigDecimal.ZERO;
        if (!Util.longNullOuZero(custo.getIdNotaFiscal())) {
            qtdeEntrada = qtdeEntrada.add(
                    NotaFiscalItemRN.getInstance().buscarQuantidadeEntradaPorProdutoNotaFiscal(
                            custo.getIdNotaFiscal(),
                            custo.getIdProduto()
                    )
            );
        }
        // For a production record, the net quantity is the sum of the first value minus the second
        // over the product's movements, as in gravarCustoRegistroProducao.
        if (!Util.longNullOuZero(custo.getIdRegistroProducao())) {
            qtdeEntrada = qtdeEntrada.add(
                    MovimentoEstoqueRN.getInstance()
                            .buscarMovimentacaoPorRegistroProducao(custo.getIdRegistroProducao(), null, custo.getIdProduto())
                            .stream()
                            .map(mr -> ((BigDecimal) mr.get(StringDecoder.decode("")))
                                    .subtract(((BigDecimal) mr.get(StringDecoder.decode("")))))
                            .reduce(BigDecimal.ZERO, BigDecimal::add)
            );
        }
        if (!Util.longNullOuZero(custo.getIdDesmontagem())) {
            qtdeEntrada = qtdeEntrada.add(
                    DesmontagemItemRN.getInstance().buscarQuantidadeEntradaPorProdutoDesmontagem(
                            custo.getIdDesmontagem(),
                            custo.getIdProduto()
                    )
            );
        }
        // A negative total is refused with the cost id in the message. A cost with no linked
        // document, such as one from import or pricing, returns zero.
        if (qtdeEntrada.compareTo(BigDecimal.ZERO) < 0) {
            throw new UnicoMensagemUsuarioException(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + custo.getId() + StringDecoder.decode("")
            );
        }
        return qtdeEntrada;
    }

    /**
     * True when the newer additional-cost mode applies to the branch or when the CUSTOS_ADICIONAIS
     * feature is active.
     */
    public boolean isCustoAdicionalAntigoENovo(Long idFilial) {
        return isCustoAdicionalNovo(idFilial) ||
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTOS_ADICIONAIS);
    }

    /**
     * Requires both the GESTAO_CUSTO_PRECO feature and branch property 846 to be true.
     */
    public boolean isCustoAdicionalNovo(Long idFilial) {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) &&
                PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 846);
    }

    /**
     * The subquery and value methods from here on pass their arguments straight to the DAO with no
     * extra logic.
     */
    public ColunaSQL getSubQueryCustoMedioInicial(Long idFilial, String campoIdProduto, String tabelaProduto, String aliasCampo) {
        return getDao().getSubQueryCustoMedioInicial(idFilial, campoIdProduto, tabelaProduto, aliasCampo);
    }

    public BigDecimal buscarValorCustoMedioInicialProduto(Long idProduto, Long idFilial) {
        return getDao().buscarValorCustoMedioInicialProduto(idProduto, idFilial);
    }

    public BigDecimal buscarValorCustoMedioAtualProduto(Long idProduto, Long idFilial) {
        return getDao().buscarValorCustoMedioAtualProduto(idProduto, idFilial);
    }

    public ColunaSQL getSubQueryCustoMedioAtual(Long idFilial, String campoIdProduto, String tabelaProduto, String aliasCampo) {
        return getDao().getSubQueryCustoMedioAtual(idFilial, campoIdProduto, tabelaProduto, aliasCampo);
    }
    
    public ColunaSQL getSubQueryCustoAquisicaoAtual(Long idFilial, String campoIdProduto, String tabelaProduto, String aliasCampo) {
        return getDao().getSubQueryCustoAquisicaoAtual(idFilial, campoIdProduto, tabelaProduto, aliasCampo);
    }

    public ColunaSQL getSubQueryCustoAtual(Long idFilial, String campoIdProduto, String tabelaProduto, String aliasCampo) {
        return getDao().getSubQueryCustoAtual(idFilial, campoIdProduto, tabelaProduto, aliasCampo);
    }

    /**
     * In each pair of overloads, one version takes branch and date from reference columns and the
     * other from fixed values. The groups differ in the field name passed first to
     * getSubQueryCampoPorProdutoFilialDataHora.
     */
    public ColunaSQL getSubQueryCustoPorProdutoFilialDataHora(String aliasCampoCusto, 
            String campoIdProdutoReferencia, 
            String campoIdFilialReferencia, 
            String campoDataHoraReferencia, 
            String aliasCampo) {
        return getDao().getSubQueryCampoPorProdutoFilialDataHora(StringDecoder.decode(""), 
                aliasCampoCusto, 
                campoIdProdutoReferencia,
                campoIdFilialReferencia,
                campoDataHoraReferencia, 
                aliasCampo);
    }

    public ColunaSQL getSubQueryCustoPorProdutoFilialDataHora(String aliasCampoCusto, 
            String campoIdProdutoReferencia, 
            String campoIdFilialReferencia, 
            Long idFilial, 
            LocalDateTime dataHora) {
        return getDao().getSubQueryCampoPorProdutoFilialDataHora(StringDecoder.decode(""), 
                aliasCampoCusto, 
                campoIdProdutoReferencia,
                campoIdFilialReferencia,
                idFilial, 
                dataHora);
    }

    public ColunaSQL getSubQueryCustoMedioPorProdutoFilialDataHora(String aliasCampoCustoMedio,
            String campoIdProdutoReferencia,
            String campoIdFilialReferencia,
            String campoDataHoraReferencia,
            String aliasCampo) {
        return getDao().getSubQueryCampoPorProdutoFilialDataHora(StringDecoder.decode(""),
                aliasCampoCustoMedio,
                campoIdProdutoReferencia,
                campoIdFilialReferencia,
                campoDataHoraReferencia,
                aliasCampo);
    }

    public ColunaSQL getSubQueryCustoMedioPorProdutoFilialDataHora(String aliasCampoCustoMedio, 
            String campoIdProdutoReferencia, 
            String campoIdFilialReferencia, 
            Long idFilial, 
            LocalDateTime dataHora) {
        return getDao().getSubQueryCampoPorProdutoFilialDataHora(StringDecoder.decode(""), 
                aliasCampoCustoMedio, 
                campoIdProdutoReferencia,
                campoIdFilialReferencia,
                idFilial, 
                dataHora);
    }

    public ColunaSQL getSubQueryCustoAquisicaoPorProdutoFilialDataHora(String aliasCampoCusto, 
            String campoIdProdutoReferencia, 
            String campoIdFilialReferencia, 
            String campoDataHoraReferencia, 
            String aliasCampo) {
        return getDao().getSubQueryCampoPorProdutoFilialDataHora(StringDecoder.decode(""), 
                aliasCampoCusto, 
                campoIdProdutoReferencia,
                campoIdFilialReferencia,
                campoDataHoraReferencia, 
                aliasCampo);
    }

    public ColunaSQL getSubQueryCustoAquisicaoPorProdutoFilialDataHora(String aliasCampoCusto, 
            String campoIdProdutoReferencia, 
            String campoIdFilialReferencia, 
            Long idFilial, 
            LocalDateTime dataHora) {
        return getDao().getSubQueryCampoPorProdutoFilialDataHora(StringDecoder.decode(""), 
                aliasCampoCusto, 
                campoIdProdutoReferencia,
                campoIdFilialReferencia,
                idFilial, 
                dataHora);
    }

    public ColunaSQL getSubQueryCustoAquisicaoPorProdutoNotaFiscal(String aliasCampoCusto, 
            String campoIdProdutoReferencia, 
            String campoIdNotaReferencia, 
            String aliasCampo) {
        return getDao().getSubQueryCampoPorProdutoNotaFiscal(StringDecoder.decode(""), 
                aliasCampoCusto, 
                campoIdProdutoReferencia, 
                campoIdNotaReferencia, 
                aliasCampo);
    }

    public BigDecimal buscarValorCustoAtualProduto(Long idProduto, Long idFilial) {
        return getDao().buscarValorCustoAtualProduto(idProduto, idFilial);
    }

    public BigDecimal buscarValorCustoDataProduto(Long idProduto, Long idFilial, LocalDateTime dataHora) {
        return getDao().buscarValorCustoDataProduto(idProduto, idFilial, dataHora);
    }

    public CustoProduto buscarCustoAtualProduto(Long idProduto, Long idFilial) {
        return getDao().buscarCustoAtualProduto(idProduto, idFilial);
    }

    public String buscarDescricaoDocumento(CustoProduto custo) {
        // Only one document source is used, checked in a fixed order: invoice, then production
        // record, then disassembly, then apontamento. A linked record that cannot be found leaves
        // the description empty.
        String descricaoCusto = "";
        if (!Util.longNullOuZero(custo.getIdNotaFiscal())) {
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(custo.getIdNotaFiscal());
            if (notaFiscal != null) {
                // Invoice description joins the number, the series and the company name.
                descricaoCusto = notaFiscal.getNumeroNotaFiscal() + "" + notaFiscal.getSerie() + StringDecoder.decode("") + notaFiscal.getRazaoSocial();
            }
        } else if (!Util.longNullOuZero(custo.getIdRegistroProducao())) {
            RegistroProducao registroProducao = RegistroProducaoRN.getInstance().buscarPorId(custo.getIdRegistroProducao());
            if (registroProducao != null) {
                descricaoCusto = registroProducao.getCodigo();
            }
        } else if (!Util.longNullOuZero(custo.getIdDesmontagem())) {
            Desmontagem desmontagem = DesmontagemRN.getInstance().buscarPorId(custo.getIdDesmontagem());
            if (desmontagem != null) {
                descricaoCusto = desmontagem.getCodigo();
            }
        } else if (!Util.longNullOuZero(custo.getIdProducaoApontamento())) {
            descricaoCusto = ProducaoApontamentoRN.getInstance().buscarDescricaoCusto(custo.getIdProducaoApontamento());
        }

        // An origin cost id is appended in every case. The separator is added only when a document
        // description is already present, so a cost with only an origin starts with the label.
        if (!Util.longNullOuZero(custo.getIdCustoOrigem())) {
            descricaoCusto += (Util.stringNullOrEmpty(descricaoCusto) ? "" : StringDecoder.decode("")) + StringDecoder.decode("") + custo.getIdCustoOrigem();
        }
        return descricaoCusto;
    }

    public String buscaCodigoProdutoPorCusto(Long idCusto) {
        return getDao().buscaCodigoProdutoPorCusto(idCusto);
    }

    public void ajustarStatusCustoAoExcluirPreco(PrecoProduto precoProduto) {
        ajustarStatusCustoAoExcluirPreco(precoProduto.getId(), precoProduto.getIdCusto());
        // Each selected cost of the price is handled with the same rule, against the same price
        // id.
        for (CustoProdutoPrecificadoSelecao selecao : CustoProdutoPrecificadoSelecaoRN.getInstance().buscarListaPorIdPrecoProduto(precoProduto.getId())) {
            ajustarStatusCustoAoExcluirPreco(selecao.getIdPrecoProduto(), selecao.getIdCustoProdutoSelecao());
        }
    }

    private void ajustarStatusCustoAoExcluirPreco(Long idPrecoProduto, Long idCustoProduto) {
        // Status goes back to SEM_PRECIFICACAO only for a nonzero cost id that no other price
        // still references. The direct update skips validation, propagation and logging.
        if (!Util.longNullOuZero(idCustoProduto) && !PrecoProdutoRN.getInstance().possuiOutrosPrecosParaCusto(idPrecoProduto, idCustoProduto)) {
            Sql sql = new Sql(
                    new UUpdate(getTabela(), getDao().getClazz(), idCustoProduto,
                            new ColunaUPD(StringDecoder.decode(""), CustoProdutoStatus.SEM_PRECIFICACAO.getId())
                    )
            );
            sql.executaUpdate();
            sql.close();
        }
    }

    /**
     * Marks the price's main cost and each cost selected for its pricing as priced.
     */
    public void alterarCustoParaPrecificado(PrecoProduto precoProduto) {
        alterarCustoParaPrecificado(precoProduto.getIdCusto());
        precoProduto.getCustosSelecionadosPrecificacao()
                .forEach(c -> alterarCustoParaPrecificado(c.getIdCustoProdutoSelecao()));
    }
    
    private void alterarCustoParaPrecificado(Long idCustoProduto) {
        if (!Util.longNullOuZero(idCustoProduto)) {
            CustoProduto custoProduto = buscarPorId(idCustoProduto);
            // Missing costs and costs already PRECIFICADO are left untouched, so the direct update
            // runs only on an actual change.
            if (custoProduto != null && !CustoProdutoStatus.PRECIFICADO.equals(custoProduto.getStatus())) {
                Sql sql = new Sql(
                        new UUpdate(getTabela(), getDao().getClazz(), idCustoProduto,
                                new ColunaUPD(StringDecoder.decode(""), CustoProdutoStatus.PRECIFICADO.getId())
                        )
                );
                sql.executaUpdate();
                sql.close();
            }
        }
    }

    /**
     * Creates a new record dated now, with origin PRECIFICACAO and status PRECIFICADO. Purchase
     * price, acquisition cost, cost and average all equal the given price, with importadoPatch
     * set. Saving through incluir also triggers the average-cost refresh and the creation log.
     */
    public Long gravarCustoPrecificacao(
            Sessao sessao, 
            Long idFilial, 
            Long idProduto, 
            int casasDecimais, 
            BigDecimal preco
    ) throws UnicoMensagemUsuarioException {
        CustoProduto custoProduto = new CustoProduto();
        custoProduto.setOrigem(CustoOrigem.PRECIFICACAO);
        custoProduto.setIdFilial(idFilial);
        custoProduto.setIdProduto(idProduto);
        custoProduto.setCasasDecimais(casasDecimais);
        custoProduto.setDataHora(DataHoraFactory.getDataHora());
        custoProduto.setStatus(CustoProdutoStatus.PRECIFICADO);
        custoProduto.setImportadoPatch(true);
        custoProduto.setPrecoCompra(preco);
        custoProduto.setCustoAquisicao(preco);
        custoProduto.setCusto(preco);
        custoProduto.setCustoMedio(preco);
        return incluir(custoProduto, sessao);
    }

    public List<Long> buscarIdsCustosParaConferencia(List<Long> idsCustos) {
        return getDao().buscarIdsCustosParaConferencia(idsCustos);
    }

    /**
     * Pricing and production each read their own branch property, 876 and 890, through
     * buscarTipoCusto.
     */
    public TipoCustoGestao buscarTipoCustoPrecificacao(Sessao sessao) {
        return buscarTipoCusto(sessao.getFilial(), 876);
    }

    public TipoCustoGestao buscarTipoCustoProducao(Sessao sessao) {
        return buscarTipoCusto(sessao.getFilial(), 890);
    }

    public TipoCustoGestao buscarTipoCustoProducao(Filial filial) {
        return buscarTipoCusto(filial, 890);
    }

    public boolean buscarCustoMedioProducao(Long idFilial) {
        return buscarCustoMedioProducao(FilialRN.getInstance().buscarPorId(idFilial));
    }

    /**
     * True only when GESTAO_CUSTO_PRECO is active and the branch's production cost type is
     * CUSTO_MEDIO.
     */
    public boolean buscarCustoMedioProducao(Filial filial) {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) &&
                TipoCustoGestao.CUSTO_MEDIO.equals(getInstance().buscarTipoCustoProducao(filial));
    }

    public Long buscarFornecedorEValidarCustosBonificacao(List<Long> listaIDs) throws UnicoMensagemUsuarioException {
        List<MapResultSet> dadosCustos = getDao().buscarDadosCustoParaBonificacao(listaIDs);
        // Every cost must have the invoice origin; one with any other origin fails the whole list.
        if (dadosCustos.stream().anyMatch(
                c -> !CustoOrigem.NOTA_FISCAL.getId().equals(c.get(StringDecoder.decode(""))))) {
            throw new UnicoMensagemUsuarioException(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
            );
        }
        // No returned row may have a nonzero value in the checked column.
        if (dadosCustos.stream().anyMatch(c -> !Util.bigDecimalNullOrZero((BigDecimal) c.get(StringDecoder.decode(""))))) {
            throw new UnicoMensagemUsuarioException(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
            );
        }
        // Exactly one row must come back: more than one is refused, and get(0) needs at least one.
        // Its supplier id is returned.
        if (dadosCustos.size() > 1) {
            throw new UnicoMensagemUsuarioException(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
            );
        }
        return (Long) dadosCustos.get(0).get(StringDecoder.decode(""));
    }

    private TipoCustoGestao buscarTipoCusto(Filial filial, int idPropriedadeCusto) {
        TipoCustoGestao tipoCusto = null;
        String propriedadeString;
        // The property text is parsed as an integer id and mapped to TipoCustoGestao; non-numeric
        // text would make Integer.valueOf throw NumberFormatException.
        if (!Util.stringNullOrEmpty(propriedadeString = PropriedadeRN.getInstance().getPropriedadeString(filial, idPropriedadeCusto))) {
            tipoCusto = EnumUtils.getPorId(TipoCustoGestao.class, Integer.valueOf(propriedadeString));
        }
        // An empty property or an id with no matching constant falls back to CUSTO.
        if (tipoCusto == null) {
            tipoCusto = TipoCustoGestao.CUSTO;
        }
        return tipoCusto;
    }

    public List<CustoProduto> buscarListaPorId(List<Long> idCustosProduto) {
        return getDao().buscarListaPorId(idCustosProduto);
    }

    public boolean isSistematicaEspecialPE() {
        // propriedade consultada sem filial
        return PropriedadeRN.getInstance().getPropriedadeBoolean((Filial) null, 914);
    }

    public void atualizarCustoCreditoPresumidoPEAliquotaSPED(Sessao sessao,
            Long idFilial,
            LocalDate dataIni,
            LocalDate dataFim,
            BigDecimal aliquotaCreditoPresumidoSpedPE
    ) throws UnicoMensagemUsuarioException {
        // Runs only for a span starting on the first day of a month and ending on the last day of
        // its month, with the special system on. For example, 1 to 31 January is accepted, while 2
        // to 31 January returns silently.
        if (dataIni.getDayOfMonth() != 1
                || dataFim.with(TemporalAdjusters.lastDayOfMonth()).compareTo(dataFim) != 0
                || !isSistematicaEspecialPE()) {
            return;
        }
        // Stops when gravarAliquotaSPED returns false, leaving every cost as it was.
        if (!CustoAliquotaCredPresumidoPERN.getInstance().gravarAliquotaSPED(sessao, dataIni, idFilial, aliquotaCreditoPresumidoSpedPE)) {
            return;
        }
        for (CustoProduto custoProduto : getDao().buscarListaParaAjusteCreditoPresumidoPE(
                idFilial,
                dataIni,
                dataFim)
        ) {
            // Captured before calcular runs, so the value held before this adjustment is what ends
            // up in the estimate field.
            BigDecimal creditoPresumidoOriginal = custoProduto.getCreditoPresumidoPE();
            //calcular credito PE SPED
            new CalculoCusto().calcular(sessao, custoProduto, TipoCalculoCusto.CREDITO_PRESUMIDO_PE);

            //salva original
            custoProduto.setCreditoPresumidoEstimativaPE(creditoPresumidoOriginal);
            //gravar novo valor
            alterar(custoProduto, sessao);
        }
    }
    
    public CustoProduto buscarPorProdutoNotaFiscal(Long idProduto, Long idNotaFiscal) {
        return getDao().buscarPorProdutoNotaFiscal(idProduto, idNotaFiscal);
    }

    /**
     * The editing mode comes from property 974 read without a branch; a missing or unknown value
     * falls back to NAO_ALTERAR, which the check below depends on.
     */
    public TipoEdicaoCusto getTipoEdicaoCusto() {
        TipoEdicaoCusto tipoEdicaoCusto = EnumUtils.getPorId(
                TipoEdicaoCusto.class,
                PropriedadeRN.getInstance().getPropriedadeString((Filial) null, 974)
        );
        if (tipoEdicaoCusto == null) {
            tipoEdicaoCusto = TipoEdicaoCusto.NAO_ALTERAR;
        }
        return tipoEdicaoCusto;
    }
    
    /**
     * Editing is allowed only when the configured mode reports isAlterar.
     */
    public boolean isPermiteEditarCustoNaPrecificacao() {
        return getTipoEdicaoCusto().isAlterar();
    }
}
