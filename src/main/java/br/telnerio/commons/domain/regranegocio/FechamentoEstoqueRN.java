/*
 * Records a dated stock closing for a branch by saving a snapshot of its valued inventory, and
 * rejects closings or postings dated on or before the branch's latest closing. realizarFechamento
 * checks the date against the last closing and, unless the cost and price management feature is
 * active, checks for pending average-cost calculations. It then loads the valued inventory through
 * InventarioValorizadoRN, sorts it, saves the header and saves one hashed product row per item,
 * linked to the header id. validarFechamento and validarFechamentoPorEmpresa apply the same date
 * rule to postings for one branch or for every branch of a company.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FechamentoEstoqueDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoque;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoqueProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * FechamentoEstoque - RN - FechamentoEstoqueRN
 * Regra de Negócio da classe de FechamentoEstoque
 */
public class FechamentoEstoqueRN extends AbstractRegraNegocio<FechamentoEstoque, FechamentoEstoqueDAO> {

    public FechamentoEstoqueRN() {
        super(new FechamentoEstoqueDAO());
    }

    public FechamentoEstoqueRN(FechamentoEstoqueDAO dao) {
        super(dao);
    }

    /**
     * @return instância da regra de negócio
     */
    public static FechamentoEstoqueRN getInstance() {
        // The instance comes from PoolRegraNegocio rather than being built here, so callers use
        // whatever instance the pool holds for this class.
        return PoolRegraNegocio.getInstance().getRegraNegocio(FechamentoEstoqueRN.class);
    }

    @Override
    public GridControler<FechamentoEstoqueRN> getGrid(final Sessao sessao) {
        final List<ColunaSQL> listaColunas = new ArrayList<ColunaSQL>();
        // The first column is built with 0 and false where the other three use 50 and true; the
        // last column also gets an extra string array.
        listaColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        listaColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        listaColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), "", 50, true,
                new String[]{XorStringDecoderB.decode("")}));

        return new GridControler<FechamentoEstoqueRN>(sessao, this, listaColunas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long gravar(int efetuar, FechamentoEstoque fechamentoEstoque, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Only efetuar 0 saves anything, as a full closing; any other value returns null without
        // touching the database.
        switch (efetuar) {
            case 0:
                return realizarFechamento(sessao, fechamentoEstoque);
        }

        return null;
    }

    public void excluirFechamento(Sessao sessao, Long idFechamento) throws UnicoMensagemUsuarioException {
        // Product rows carry the header id in idFechamentoEstoque, so they are removed before the
        // header. When no header exists for the id, its product rows are still deleted and no
        // exception is raised.
        FechamentoEstoqueProdutoRN.getInstance().excluirProdutosPorFechamento(sessao, idFechamento);
        final FechamentoEstoque estoque = buscarPorId(idFechamento);
        if (estoque != null) {
            excluir(estoque, sessao);
        }
    }

    /**
     * Busca o último fechamento de estoque da filial.
     *
     * @param idFilial    C&oacute;digo da filial a que o registro pertence
     * @param dataInicial Data usada na busca
     * @return O último fechamento encontrado
     */
    public FechamentoEstoque buscaUltimoFechamento(Long idFilial, LocalDate dataInicial) {
        return getDao().buscaUltimoFechamento(idFilial, dataInicial);
    }

    /**
     * Every caller in this class passes null for dataInicial.
     */
    public LocalDate buscaDataUltimoFechamento(Long idFilial, LocalDate dataInicial) {
        return getDao().buscaDataUltimoFechamento(idFilial, dataInicial);
    }

    public Long realizarFechamento(final Sessao sessao, final FechamentoEstoque fechamentoEstoque) throws UnicoMensagemUsuarioException {
        Long idFechamento = null;
        // The date argument is null, so the current closing is compared with the latest stored
        // closing for the branch.
        final LocalDate dataUltimoFechamento = buscaDataUltimoFechamento(fechamentoEstoque.getIdFilial(), null);
        // compareTo >= 0 means the new date must be strictly later: if the last closing is the
        // 31st of a month, a closing on that same 31st is rejected and one on the next day passes.
        if (dataUltimoFechamento != null && dataUltimoFechamento.compareTo(fechamentoEstoque.getDataFechamento()) >= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + Util.formataDataHora(dataUltimoFechamento, "")
                            + XorStringDecoderB.decode(""));
        }

        // The branch supplies both the company id for the monthly cost check and itself for the
        // inventory filter; a missing branch would fail on first use.
        final Filial filial = FilialRN.getInstance().buscarPorId(fechamentoEstoque.getIdFilial());

        // Pending average-cost checks run only when GESTAO_CUSTO_PRECO is inactive.
        if (!isGestaoCustoPreco()) {
            // Valida se existem registros de custo médio mensal/diário pendentes de cálculo para o mês e ano
            final String ano = String.valueOf(fechamentoEstoque.getDataFechamento().getYear());
            // getMonthValue returns 1 to 12, which is looked up as a MesFiscal id; the year is
            // passed as text.
            final MesFiscal mesFiscal = EnumUtils.getPorId(MesFiscal.class, fechamentoEstoque.getDataFechamento().getMonthValue());
            // With monthly average cost active, pending records are checked per company; otherwise
            // the daily check is done per branch.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTO_MEDIO_MENSAL)) {
                if (CustoMedioMensalRN.getInstance().isExisteRegistrosPendentesDeCalculo(filial.getIdEmpresa(), ano, mesFiscal)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            } else {
                if (CustoMedioDiarioRN.getInstance().isExisteRegistrosPendentesDeCalculo(filial.getId(), ano, mesFiscal)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }
        }


        // The filter covers only this branch, every TipoProduto value and the closing date.
        final FiltroInventarioValorizado filtro = new FiltroInventarioValorizado(filial, Collections.singletonList(filial),
                fechamentoEstoque.getDataFechamento(), 0, 0, null, true, false, Util.array2List(TipoProduto.values()),
                true, true, true);
        final List<InventarioValorizado> itens = InventarioValorizadoRN.getInstance().buscaListaDados(filtro);
        // When the inventory is null or empty, no header or product rows are written and the
        // method returns null.
        if (!Util.listNullOrEmpty(itens)) {
            itens.sort(new Comparator<InventarioValorizado>() {

                // These two arrays are reused across compare calls and overwritten each time, so
                // no arrays are allocated per comparison.
                final Comparable<?>[] objs1 = new Comparable<?>[2];
                final Comparable<?>[] objs2 = new Comparable<?>[2];

                @Override
                public int compare(final InventarioValorizado ip1, final InventarioValorizado ip2) {
                    // Items are ordered by product id, then by variation, which fixes the
                    // insertion order of the product rows.
                    objs1[0] = ip1.getProdutoValorizado().getId();
                    objs1[1] = ip1.getVariacao();

                    objs2[0] = ip2.getProdutoValorizado().getId();
                    objs2[1] = ip2.getVariacao();

                    return Util.compararObjetos(objs1, objs2);
                }
            });
            // The header is completed with a unique code, the current timestamp and the session
            // user before insertion; the generated id links every product row below.
            fechamentoEstoque.setCodigo(getCodigoUnico(sessao));
            fechamentoEstoque.setDataHoraRegistro(DataHoraFactory.getDataHora());
            fechamentoEstoque.setIdUsuario(sessao.getIdUsuario());
            idFechamento = incluir(fechamentoEstoque, sessao);

            for (final InventarioValorizado itemInventario : itens) {
                final FechamentoEstoqueProduto fechamentoProduto = new FechamentoEstoqueProduto();
                fechamentoProduto.setIdFechamentoEstoque(idFechamento);
                fechamentoProduto.setIdProduto(itemInventario.getProdutoValorizado().getId());
                fechamentoProduto.setIdLocalEstoque(itemInventario.getIdLocalEstoque());
                fechamentoProduto.setVariacao(itemInventario.getVariacao());
                fechamentoProduto.setCasasDecimais(itemInventario.getProdutoValorizado().getCasasDecimaisPreco());
                fechamentoProduto.setQuantidade(itemInventario.getQuantidade());
                fechamentoProduto.setCustoAtual(itemInventario.getCustoAtual());
                fechamentoProduto.setCustoMedioAtual(itemInventario.getCustoMedioAtual());
                fechamentoProduto.setCustoMedioNaData(itemInventario.getCustoMedioNaData());
                fechamentoProduto.setCustoNaData(itemInventario.getCustoNaData());
                fechamentoProduto.setCustoAquisicaoAtual(itemInventario.getCustoAquisicaoAtual());
                fechamentoProduto.setCustoAquisicaoNaData(itemInventario.getCustoAquisicaoNaData());

                // The hash is taken after every field has been set. A field assigned after this
                // line would not be covered by the stored hash.
                final String stringObjeto = FechamentoEstoqueProdutoRN.getInstance().getStringObjeto(fechamentoProduto);
                fechamentoProduto.setHash(UnicoCrypt.cript(stringObjeto));

                FechamentoEstoqueProdutoRN.getInstance().incluir(fechamentoProduto, sessao);
            }
        }

        // The value is the new header id, or null when there was nothing to close.
        return idFechamento;
    }

    private boolean isGestaoCustoPreco() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
    }


    /**
     * Branches are checked in list order. The first one whose last closing is on or after the
     * posting date throws and stops the loop. An empty or null list validates nothing.
     */
    public void validarFechamentoPorEmpresa(final Long idEmpresa, final LocalDate dataLancamento) throws UnicoMensagemUsuarioException {
        final List<Filial> listaFilial = FilialRN.getInstance().buscarListaPorIdEmpresa(idEmpresa);
        if (!Util.listNullOrEmpty(listaFilial)) {
            for (Filial filial : listaFilial) {
                validarFechamento(filial.getId(), dataLancamento, filial.getCodigo());
            }
        }
    }

    /**
     * Without a branch code, the error message carries only the two dates.
     */
    public void validarFechamento(final Long idFilial, final LocalDate dataLancamento) throws UnicoMensagemUsuarioException {
        validarFechamento(idFilial, dataLancamento, null);
    }

    public void validarFechamento(final Long idFilial, final LocalDate dataLancamento, final String codigoFilial) throws UnicoMensagemUsuarioException {
        // The lookup goes through the pooled instance rather than this one, with no date filter.
        final LocalDate dataUltimoFechamento = FechamentoEstoqueRN.getInstance().buscaDataUltimoFechamento(idFilial, null);
        // Same strictly-later rule as for closings: a posting dated on the last closing day is
        // rejected. The message shows both dates and, when a non-empty code is given, the branch
        // code.
        if (dataUltimoFechamento != null && dataUltimoFechamento.compareTo(dataLancamento) >= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") +
                            Util.formataDataHora(dataLancamento, "")
                            + XorStringDecoderB.decode("") + Util.formataDataHora(dataUltimoFechamento, "")
                            + (Util.stringNullOrEmpty(codigoFilial) ? "" : XorStringDecoderB.decode("") + codigoFilial));
        }
    }
}
