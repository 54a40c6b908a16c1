/*
 * Applies the business rules for product lots: registering them, renaming and re-dating them,
 * moving their saldo, and blocking movements that would leave a lot negative. The check covers the
 * lot as a whole or, when the LOCAL_ESTOQUE feature is active and a location is given, the lot
 * inside one stock location. Simple lookups go to LoteCommonDAO through getDao(). Per-location
 * balances are built here as USelect queries run through Sql, each summing the difference of two
 * fields over joined tables. Those sums feed getSaldo, getSaldoPrevisto, alterarSaldo,
 * validarSaldoLote and the lot grid. Callers share one pooled instance obtained from getInstance,
 * and whether a lot is chosen by hand or automatically comes from the product's own lot method or,
 * failing that, the filial's setting.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.LoteCommonDAO;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.DevolucaoItemLote;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.OrdemServicoItemLote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.domain.pojo.estoque.LoteItemInterface;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoLote;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoItemLoteRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemLoteRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemLoteRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemLoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemLoteRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Rule class for Lote bound to LoteCommonDAO; buscarPorId, incluir, alterar and getDao used below
 * come from AbstractRegraNegocio.
 */
public class LoteCommonRN extends AbstractRegraNegocio<Lote, LoteCommonDAO> {
    /**
     * Creates its own DAO; the other constructor takes one supplied by the caller.
     */
    public LoteCommonRN() {
        super(new LoteCommonDAO());
    }

    public LoteCommonRN(LoteCommonDAO dao) {
        super(dao);
    }

    /**
     * Lists every lot matching the grid filters, unpaginated, as full Lote objects. Each row is
     * reloaded by id. It then receives the row's saldo, a saldo previsto computed for that single
     * lot with no DAV or OS ids excluded, and the decimal places of the product's unit of measure.
     * Each row costs one buscarPorId plus the queries inside getSaldoPrevisto.
     */
    public List<Lote> filtrarLotesSaidaAsyncWeb(Sessao sessao, Long idProduto, Long idFilial, Long idLocalEstoque, boolean isVenda, boolean usarSaldo) {
        // Product values are read once before the query, so every row reuses the same unit of
        // measure id.
        Map<String, Object> produtoValores = ProdutoRN.getInstance().buscarValoresPorID(idProduto, XorStringDecoderB.decode(""));
        // Passing false for paginado takes the grid's whole result set instead of a single page.
        USelect select = this.getGridPorIdProduto(sessao, idProduto, idFilial, idLocalEstoque, isVenda, usarSaldo, false).getSelect();

        Sql sql = new Sql(select);
        return sql.executaQuery((resultSet) -> {
            Lote lote = this.buscarPorId(resultSet.getLong(""));
            lote.setSaldo(resultSet.getBigDecimal(XorStringDecoderB.decode("")));
            // The singleton list limits the projection to this lot; idLocalEstoque is forwarded so
            // the forecast follows the same location as the grid.
            lote.setSaldoPrevisto(this.getSaldoPrevisto(idFilial, idProduto, Collections.singletonList(lote.getId()), null, null, idLocalEstoque));
            lote.setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais((Long) produtoValores.get(XorStringDecoderB.decode(""))));
            return lote;
        });
    }

    /**
     * Convenience overload that always builds a paginated grid.
     */
    public GridControler<LoteCommonRN> getGridPorIdProduto(Sessao sessao, Long idProduto, Long idFilial, Long idLocalEstoque, boolean isVenda, boolean usarSaldo){
        return getGridPorIdProduto(sessao, idProduto, idFilial, idLocalEstoque, isVenda, usarSaldo, true);
    }

    /**
     * Builds the lot grid for one product. The product condition is always applied and the filial
     * condition only when a filial id is given. isVenda adds two date conditions against today,
     * and usarSaldo keeps only rows whose balance column is above zero. The last column is either
     * a per-location sum subquery or a plain column, chosen below.
     */
    public GridControler<LoteCommonRN> getGridPorIdProduto(Sessao sessao, Long idProduto, Long idFilial, Long idLocalEstoque, boolean isVenda, boolean usarSaldo, boolean paginado){
        USelect selectLocal = null;
        // The per-location subquery is built only with LOCAL_ESTOQUE active and a non-null,
        // non-zero idLocalEstoque; otherwise selectLocal stays null and the plain column at the
        // else branch is used.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) && !Util.longNullOuZero(idLocalEstoque)) {
            selectLocal = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            // Same summed-difference shape as getSaldoLotePorLocalEstoque, so the grid column and
            // the per-lot check compute the balance the same way.
            selectLocal.add(new ColunaSQL(Funcao.SUM, new Formula(XorStringDecoderB.decode("")).menos(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
            selectLocal.add(new Referencia(XorStringDecoderB.decode("")));
            selectLocal.add(new Referencia(XorStringDecoderB.decode("")));
            selectLocal.add(new Referencia(XorStringDecoderB.decode("")));
            selectLocal.add(new Referencia(XorStringDecoderB.decode("")));
            selectLocal.add(new Referencia(XorStringDecoderB.decode("")));
            selectLocal.add(new Referencia(XorStringDecoderB.decode("")));
            selectLocal.add(new Referencia(XorStringDecoderB.decode("")));
            selectLocal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
            selectLocal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
            selectLocal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
            selectLocal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
            // IGUAL_REFERENCIA_EXTERNA ties the subquery to the outer row, so each grid row gets
            // the sum for its own lot rather than one total for the product.
            selectLocal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        }

        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));

        // A non-null selectLocal means the location branch above ran, so the column shows the
        // location balance instead of the lot's stored one.
        if (selectLocal != null) {
            colunas.add(new ColunaSQL(selectLocal, XorStringDecoderB.decode(""), 150, true));
        } else {
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        }

        GridControler grid = new GridControler(sessao, this, colunas, paginado);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        // A null or zero filial adds neither the join nor the condition, so lots of the product
        // from every filial are listed.
        if(!Util.longNullOuZero(idFilial)){
            grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        }

        // Both conditions compare against the current date from DataHoraFactory; a lot failing
        // either one is left out of a sale.
        if (isVenda) {
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getData()));
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getData()));
        }

        // MAIOR_QUE with zero is strict, so lots with exactly zero balance are hidden as well as
        // negative ones.
        if (usarSaldo) {
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        }

        // A default order is set so the list and the async web list return lots in a stable
        // sequence.
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /**
     * Returns the instance held by PoolRegraNegocio for this class instead of constructing a new
     * one.
     */
    public static LoteCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteCommonRN.class);
    }

    /**
     * True only while the LOTE feature is active in FuncionalidadeManager.
     */
    public boolean isSistemaControlaLote() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE);
    }

    /**
     * Applies a movement to a lot's stored saldo and persists it. If the id finds no lot, nothing
     * happens. ENTRADA adds, SAIDA subtracts, and any other TipoMovimento leaves the value as it
     * was but still saves. The negative-balance check runs only when filial property 718 is true
     * and the sale is not remote.
     */
    public void alterarSaldo(Sessao sessao, Long idLote, TipoMovimento tipoMovimento, BigDecimal quantidade,
                             Long idLocalEstoque, Integer tipoVenda, boolean isEmpresa) throws UnicoMensagemUsuarioException {
        Lote lote;
        if ((lote = this.buscarPorId(idLote)) != null) {
            boolean isRemoto = false;
            BigDecimal saldo = lote.getSaldo();
            // Example: saldo 10 with SAIDA of 4 becomes 6; with ENTRADA of 4 it becomes 14.
            if (tipoMovimento.equals(TipoMovimento.ENTRADA)) {
                saldo = saldo.add(quantidade);
            } else if (tipoMovimento.equals(TipoMovimento.SAIDA)) {
                saldo = saldo.subtract(quantidade);
            }

            // tipoVenda 2 marks the movement as remote, which bypasses the negative-balance check
            // below.
            if (tipoVenda != null && tipoVenda.equals(2)) {
                isRemoto = true;
            }

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 718) && !isRemoto) {
                String descricaoProduto = "";
                // Two decimal places are used for the error message when the product or its unit
                // of measure cannot be resolved.
                int casasDecimais = 2;
                if (!Util.longNullOuZero(lote.getIdProduto())) {
                    Map<String, Object> valoresProdutos = ProdutoRN.getInstance().buscarValoresPorID(lote.getIdProduto(), "", XorStringDecoderB.decode(""));
                    descricaoProduto = valoresProdutos.getOrDefault("","").toString();
                    Long idUnidadeMedida = (Long) valoresProdutos.getOrDefault(XorStringDecoderB.decode(""), 0l);
                    casasDecimais = !Util.longNullOuZero(idUnidadeMedida) ? UnidademedidaRN.getInstance().getCasasDecimais(idUnidadeMedida) : casasDecimais;
                }

                // With a location, the check runs on the lot's balance in that location rather
                // than its global saldo. For example, a location balance of 3 with a SAIDA of 5
                // gives -2 and throws, while the global saldo may still be positive.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) && !Util.longNullOuZero(idLocalEstoque)) {
                    BigDecimal saldoLocal = this.getSaldoLotePorLocalEstoque(lote.getIdProduto(), idLocalEstoque, lote.getIdFilial(), lote.getId());
                    BigDecimal novoSaldo = saldoLocal;
                    // When isEmpresa is true the movement is not applied here, so the current
                    // location balance itself is what gets checked.
                    if (!isEmpresa) {
                        if (tipoMovimento.equals(TipoMovimento.ENTRADA)) {
                            novoSaldo = saldoLocal.add(quantidade);
                        } else if (tipoMovimento.equals(TipoMovimento.SAIDA)) {
                            novoSaldo = saldoLocal.subtract(quantidade);
                        }
                    }

                    // The message includes the product description and location description only
                    // when they were found.
                    if (novoSaldo.compareTo(BigDecimal.ZERO) < 0) {
                        LocalEstoque localEstoque = LocalEstoqueCommonRN.getInstance().buscarPorId(idLocalEstoque);
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + lote.getCodigo() + XorStringDecoderB.decode("") + (Util.stringNullOrEmpty(descricaoProduto) ? "" : XorStringDecoderB.decode("") + descricaoProduto + XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + (localEstoque != null ? XorStringDecoderB.decode("") + localEstoque.getDescricao() + XorStringDecoderB.decode("") : "") + XorStringDecoderB.decode("") + Util.formataNumero(novoSaldo, Util.getMascaraQuantidade(casasDecimais)) + XorStringDecoderB.decode(""));
                    }
                } else if (saldo.compareTo(BigDecimal.ZERO) < 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + lote.getCodigo() + XorStringDecoderB.decode("") + (Util.stringNullOrEmpty(descricaoProduto) ? "" : XorStringDecoderB.decode("") + descricaoProduto + XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + Util.formataNumero(saldo, Util.getMascaraQuantidade(casasDecimais)) + XorStringDecoderB.decode(""));
                }
            }

            // The new saldo is stored whether or not a check ran; when the check is skipped, a
            // negative value is saved as is.
            lote.setSaldo(saldo);
            this.alterar(lote, sessao);
        }
    }

    /**
     * Throws on the first item whose lot is negative. With LOCAL_ESTOQUE active, each item that
     * carries a location is checked against its location balance. Then the DAO looks for any
     * negative lot among the items' distinct lot ids. Items without a location get only the second
     * check.
     */
    public void validarSaldoLote(Filial filial, List<ValidacaoSaldoLote> itens) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            for (ValidacaoSaldoLote item : itens) {
                Map<String, Object> produto = ProdutoRN.getInstance().buscarValoresPorID(item.getIdProduto(), "", XorStringDecoderB.decode(""));
                String produtoCodigo = produto.get("") + XorStringDecoderB.decode("") + produto.get(XorStringDecoderB.decode(""));
                BigDecimal saldoDisponivel;
                // The location balance is tested as it stands with no quantity applied, so this
                // expects the movements to be recorded already.
                if (!Util.longNullOuZero(item.getIdLocalEstoque()) && (saldoDisponivel = this.getSaldoLotePorLocalEstoque(item.getIdProduto(), item.getIdLocalEstoque(), filial.getId(), item.getIdLote())).compareTo(BigDecimal.ZERO) < 0) {
                    LocalEstoque localEstoque = LocalEstoqueCommonRN.getInstance().buscarPorId(item.getIdLocalEstoque());
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getCodigoLote() + XorStringDecoderB.decode("") + produtoCodigo + XorStringDecoderB.decode("") + (localEstoque != null ? XorStringDecoderB.decode("") + localEstoque.getDescricao() + XorStringDecoderB.decode("") : "") + XorStringDecoderB.decode("") + saldoDisponivel + XorStringDecoderB.decode(""));
                }
            }
        }

        Lote loteSaldoNegativo;
        // Lot ids go through a HashSet to drop duplicates before the DAO call, and the returned
        // lot's saldo is tested again before throwing.
        if ((loteSaldoNegativo = this.getDao().buscarLoteSaldoNegativo(new ArrayList<>(itens.stream().map(ValidacaoSaldoLote::getIdLote).collect(Collectors.toCollection(HashSet::new))))) != null && loteSaldoNegativo.getSaldo().compareTo(BigDecimal.ZERO) < 0) {
            Map<String, Object> produto = ProdutoRN.getInstance().buscarValoresPorID(loteSaldoNegativo.getIdProduto(), "", XorStringDecoderB.decode(""));
            String produtoCodigo = produto.get("") + XorStringDecoderB.decode("") + produto.get(XorStringDecoderB.decode(""));
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + loteSaldoNegativo.getCodigo() + XorStringDecoderB.decode("") + produtoCodigo + XorStringDecoderB.decode("") + loteSaldoNegativo.getSaldo() + XorStringDecoderB.decode(""));
        }

    }

    /**
     * Passes straight to the DAO, which picks the lots to draw qtd from, honouring the minimum
     * expiry date given.
     */
    public List<Lote> buscarLotesBaixaPeps(Sessao sessao, Long idLocalEstoque, Long idProduto, BigDecimal qtd, LocalDate dataVencimentoMinima) {
        return this.getDao().buscarLotesBaixaPeps(sessao, idLocalEstoque, idProduto, qtd, dataVencimentoMinima);
    }

    /**
     * Saldo previsto is the current saldo minus quantities forecast on DAVs and on service orders
     * for the same lots and location. Example: saldo 20, DAV forecast 5 and OS forecast 3 give 12.
     * The id lists of DAVs and orders are passed through unchanged, and the literal 0 is a fixed
     * argument to both forecast calls.
     */
    public BigDecimal getSaldoPrevisto(Long idFilial, Long idProduto, List<Long> idsLote, List<Long> idsDavs, List<Long> idsOss, Long idLocalEstoque) {
        BigDecimal saldo = this.getSaldo(idsLote, idLocalEstoque);
        saldo = saldo.subtract(DavItemCommonRN.getInstance().buscaPrevisaoVendaPorProduto(idProduto, idsDavs, idFilial, 0, idsLote, idLocalEstoque));
        saldo = saldo.subtract(OrdemServicoItemCommonRN.getInstance().buscaPrevisaoOSPorProduto(idProduto, idsOss, idFilial, 0, idsLote, idLocalEstoque));
        return saldo;
    }

    /**
     * Passes a null location, so the result is always the lot's own stored saldo, or zero if the
     * id finds no lot.
     */
    public BigDecimal getSaldo(Long idLote) {
        return getSaldo(Collections.singletonList(idLote), null);
    }

    /**
     * Sums over the given lots; an empty list gives ZERO and ids that find no lot add nothing.
     * With LOCAL_ESTOQUE active and a location given, each lot adds its location balance via a
     * separate query; otherwise it adds its stored saldo.
     */
    public BigDecimal getSaldo(List<Long> idsLote, Long idLocalEstoque) {
        BigDecimal saldo = BigDecimal.ZERO;

        for (Long id : idsLote) {
            Lote lote;
            if ((lote = this.buscarPorId(id)) != null) {
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) && !Util.longNullOuZero(idLocalEstoque)) {
                    saldo = saldo.add(this.getSaldoLotePorLocalEstoque(lote.getIdProduto(), idLocalEstoque, lote.getIdFilial(), lote.getId()));
                    continue;
                }
                saldo = saldo.add(lote.getSaldo());
            }
        }

        return saldo;
    }

    /**
     * Looks the lot up in the session's filial.
     */
    public Lote buscarLotePorCodigoIdProduto(Sessao sessao, String codigo, Long idProduto) {
        return buscarLotePorCodigoIdProduto(codigo, idProduto, sessao.getFilial().getId());
    }

    /**
     * Same lookup with an explicit filial; the code is matched together with product and filial.
     */
    public Lote buscarLotePorCodigoIdProduto(String codigo, Long idProduto, Long idFilial) {
        return (Lote)this.getDao().buscarLotePorCodigoIdProduto(codigo, idProduto, idFilial);
    }

    /**
     * Throws when the DAO reports an existing lot for this filial, lot id, code and product.
     */
    public void validarLoteDuplicado(Long idFilial, Long idLote, String codigo, Long idProduto) throws UnicoMensagemUsuarioException {
        if (this.getDao().isLoteExiste(idFilial, idLote, codigo, idProduto)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Validation runs before any setter, so a rejected code leaves the passed lot unchanged; on
     * success all three fields are set and saved together.
     */
    public void atualizarLote(Sessao sessao, Lote lote, String novoCodigo, LocalDate dataFabricacao, LocalDate dataVencimento) throws UnicoMensagemUsuarioException {
        validarLoteDuplicado(sessao.getIdFilial(), lote.getId(), novoCodigo, lote.getIdProduto());
        lote.setFabricacao(dataFabricacao);
        lote.setVencimento(dataVencimento);
        lote.setCodigo(novoCodigo);

        this.alterar(lote, sessao);
    }

    public List<Lote> getPorProdutoFilial(Long idProduto, Long idFilial) {
        return this.getDao().getPorProdutoFilial(idProduto, idFilial);
    }

    public List<Lote> getListPorProdutosFiliais(List<Long> idsProduto, List<Long> idsFilial) {
        return this.getDao().getListPorProdutosFiliais(idsProduto, idsFilial);
    }

    /**
     * Registers the lot in the session's filial.
     */
    public Long cadastrarLote(Sessao sessao, Produto produto, String codigo, LocalDate fabricacao, LocalDate vencimento, BigDecimal quantidade) throws UnicoMensagemUsuarioException {
        return this.cadastrarLote(sessao, sessao.getFilial().getId(), produto, codigo, fabricacao, vencimento, quantidade);
    }

    /**
     * Rejects products without tipoDataControleLote. Otherwise it inserts a new lot whose entry
     * date is today and whose entrada quantity is the given amount; saldo is not set here. Returns
     * the id from incluir.
     */
    public Long cadastrarLote(Sessao sessao, Long idFilial, Produto produto, String codigo, LocalDate fabricacao, LocalDate vencimento, BigDecimal quantidade) throws UnicoMensagemUsuarioException {
        if (produto.getTipoDataControleLote() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else { Lote lote = new Lote();
            lote.setCodigo(codigo);
            lote.setEntrada(DataHoraFactory.getData());
            lote.setIdFilial(idFilial);
            lote.setIdProduto(produto.getId());
            lote.setQuantidadeEntrada(quantidade);
            lote.setVencimento(vencimento);
            lote.setFabricacao(fabricacao);

            return this.incluir(lote, sessao);
        }
    }

    /**
     * Returns the id of the lot with the same code and product in idFilial, creating one with zero
     * entrada quantity if none exists.
     */
    public Long buscaCadastraLoteCorrespondente(Sessao sessao, Lote loteOrigem, Long idFilial) throws UnicoMensagemUsuarioException {
        Lote lote;
        if ((lote = this.buscarLotePorCodigoIdProduto(loteOrigem.getCodigo(), loteOrigem.getIdProduto(), idFilial)) != null) {
            return lote.getId();
        } else {

            return cadastrarLoteCorrespondente(sessao, idFilial, loteOrigem, BigDecimal.ZERO);
        }
    }

    /**
     * Works on a clone, so the caller's lot keeps its id and filial. The id is cleared so incluir
     * inserts a new row, and saldo starts at zero whatever quantidade is; quantidade is recorded
     * only as the entrada quantity.
     */
    public Long cadastrarLoteCorrespondente(Sessao sessao, Long idFilial, Lote lote, BigDecimal quantidade) throws UnicoMensagemUsuarioException {
        lote = (Lote)lote.clonar();
        lote.setId(null);
        lote.setIdFilial(idFilial);
        lote.setEntrada(DataHoraFactory.getData());
        lote.setQuantidadeEntrada(quantidade);
        lote.setSaldo(BigDecimal.ZERO);

        return this.incluir(lote, sessao);
    }

    /**
     * For a transfer note, repoints each of the item's lot links to the matching lot in the
     * destination filial, creating that lot when it does not exist. Links whose lot id finds
     * nothing are left untouched. The match uses the note item's product id and the source lot's
     * code.
     */
    public void atualizarLoteParaNotaTransferencia(Sessao sessao, NotaFiscalItem notaFiscalItem, Filial filialDestino) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(notaFiscalItem.getLotes())) {
            Iterator iteratorLotes = notaFiscalItem.getLotes().iterator();

            while(iteratorLotes.hasNext()) {
                NotaFiscalItemLote itemLote = (NotaFiscalItemLote)iteratorLotes.next();
                Lote lote;
                if ((lote = (Lote)this.buscarPorId(itemLote.getIdLote())) != null) {
                    Long idLoteCorrespondente;
                    Lote loteExistente;
                    if ((loteExistente = this.buscarLotePorCodigoIdProduto(lote.getCodigo(), notaFiscalItem.getIdProduto(), filialDestino.getId())) != null) {
                        idLoteCorrespondente = loteExistente.getId();
                    } else {
                        // The new lot's entrada quantity is the whole item quantity, not the
                        // quantity of this lot link.
                        idLoteCorrespondente = this.cadastrarLoteCorrespondente(sessao, filialDestino.getId(), lote, notaFiscalItem.getQuantidade());
                    }

                    itemLote.setIdLote(idLoteCorrespondente);
                }
            }
        }

    }

    /**
     * Builds the lot grid for the session's filial; whether the prompt pages is read from filial
     * property 181.
     */
    public PromptControler<Lote, LoteCommonRN> getPrompt(Sessao sessao, Long idProduto, Long idLocalEstoque, boolean isVenda, boolean usarSaldo) { GridControler grid;
        (grid = this.getGridPorIdProduto(sessao, idProduto, sessao.getIdFilial(), idLocalEstoque, isVenda, usarSaldo)).setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 181));
        return new PromptControler(grid, new ColunaSQL(""));
    }

    /**
     * Changes only the two dates and saves, without the duplicate-code check that atualizarLote
     * performs.
     */
    public void verificarAtualizarData(Sessao sessao, Lote lote, LocalDate fabricacao, LocalDate vencimento) throws UnicoMensagemUsuarioException {
        lote.setFabricacao(fabricacao);
        lote.setVencimento(vencimento);

        this.alterar(lote, sessao);
    }

    /**
     * Serialises the map into one string, each entry being the key's toString followed by the
     * value formatted through Util.bigDecimal2String; stringToMap reads this form back.
     */
    public String mapToString(Map<Long, BigDecimal> map) {
        return (String)map.entrySet().stream().map((entry) -> {
            return ((Long)entry.getKey()).toString() + XorStringDecoderB.decode("") + Util.bigDecimal2String((BigDecimal)entry.getValue(), XorStringDecoderB.decode(""));
        }).collect(Collectors.joining(""));
    }

    /**
     * Parses the mapToString form. Each part must split into exactly two pieces, otherwise it is
     * skipped. A key repeated across parts has its values summed, so two parts for key 7 with 1
     * and 2 yield 7 mapped to 3. A non-numeric key makes Long.parseLong throw
     * NumberFormatException.
     */
    public Map<Long, BigDecimal> stringToMap(String str) {
        // The cleanup runs before splitting so the separators below see only the expected
        // characters.
        str = str.replaceAll(XorStringDecoderB.decode(""), "");
        Map<Long, BigDecimal> map = new HashMap();
        String[] partes = str.split("");
        int quantidadePartes = partes.length;

        for(int i = 0; i < quantidadePartes; ++i) {
            String part = partes[i];
            String[] split;
            if ((split = part.split(XorStringDecoderB.decode(""))).length == 2) {
                Long key = Long.parseLong(split[0]);
                BigDecimal existingValue;
                if ((existingValue = (BigDecimal)map.get(key)) != null) {
                    map.put(key, existingValue.add(new BigDecimal(split[1].replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))));
                } else {
                    map.put(key, new BigDecimal(split[1].replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))));
                }
            }
        }

        return map;
    }

    /**
     * Delegates to the DAO, which computes the next lot code for the product within the filial.
     */
    public Long buscarProximoCodigo(Long idFilial, Long idProduto) {
        return this.getDao().buscarProximoCodigo(idFilial, idProduto);
    }

    /**
     * Back-fills lot link rows from five DAO queries, one per document kind: note items, DAV
     * items, service order items, return items and stock adjustment items. Each row found becomes
     * a new link saved through that kind's own rule class with the session. Nothing here checks
     * whether a link already exists.
     */
    public void ajustarLotes(Sessao sessao) throws UnicoMensagemUsuarioException {
        List<MapResultSet> dados;
        // The first four kinds copy code, dates, parent item id, quantity and lot id straight from
        // the row.
        if (!Util.listNullOrEmpty((dados = this.getDao().buscarDadosParaCadastrarItemLote(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))))) {
            Iterator iteratorNotas = dados.iterator();

            while(iteratorNotas.hasNext()) {
                MapResultSet mapa = (MapResultSet)iteratorNotas.next();
                NotaFiscalItemLote itemLote;
                (itemLote = new NotaFiscalItemLote()).setCodigoLote((String)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setEmissao((LocalDate)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setVencimento((LocalDate)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setIdNotaFiscalItem((Long)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setQuantidade((BigDecimal)mapa.get(""));
                itemLote.setIdLote((Long)mapa.get(XorStringDecoderB.decode("")));
                NotaFiscalItemLoteRN.getInstance().incluir(itemLote, sessao);
            }
        }

        List dados2;
        if (!Util.listNullOrEmpty((dados2 = this.getDao().buscarDadosParaCadastrarItemLote(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))))) {
            Iterator iteratorDavs = dados2.iterator();

            while(iteratorDavs.hasNext()) {
                MapResultSet mapa = (MapResultSet)iteratorDavs.next();
                DavItemLote itemLote;
                (itemLote = new DavItemLote()).setCodigoLote((String)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setEmissao((LocalDate)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setVencimento((LocalDate)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setIdDavItem((Long)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setQuantidade((BigDecimal)mapa.get(""));
                itemLote.setIdLote((Long)mapa.get(XorStringDecoderB.decode("")));
                DavItemLoteRN.getInstance().incluir(itemLote, sessao);
            }
        }

        List dados3;
        if (!Util.listNullOrEmpty((dados3 = this.getDao().buscarDadosParaCadastrarItemLote(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))))) {
            for(Iterator iteratorOrdens = dados3.iterator(); iteratorOrdens.hasNext(); ) {
                MapResultSet mapa = (MapResultSet)iteratorOrdens.next();

                OrdemServicoItemLote itemLote;
                (itemLote = new OrdemServicoItemLote()).setCodigoLote((String)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setEmissao((LocalDate)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setVencimento((LocalDate)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setIdOrdemServicoItem((Long)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setQuantidade((BigDecimal)mapa.get(""));
                itemLote.setIdLote((Long)mapa.get(XorStringDecoderB.decode("")));
                OrdemServicoItemLoteRN.getInstance().incluir(itemLote, sessao);
            }
        }

        List dados4;
        if (!Util.listNullOrEmpty((dados4 = this.getDao().buscarDadosParaCadastrarItemLote(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))))) {
            Iterator iteratorDevolucoes = dados4.iterator();

            while(iteratorDevolucoes.hasNext()) {
                MapResultSet mapa = (MapResultSet)iteratorDevolucoes.next();
                DevolucaoItemLote itemLote;
                (itemLote = new DevolucaoItemLote()).setCodigoLote((String)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setEmissao((LocalDate)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setVencimento((LocalDate)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setIdDevolucaoItem((Long)mapa.get(XorStringDecoderB.decode("")));
                itemLote.setQuantidade((BigDecimal)mapa.get(""));
                itemLote.setIdLote((Long)mapa.get(XorStringDecoderB.decode("")));
                DevolucaoItemLoteRN.getInstance().incluir(itemLote, sessao);
            }
        }

        // Adjustment rows take one of three paths, depending on whether the row has a lot code, a
        // lot id, or only a serialised saldo text.
        List dados5;
        if (!Util.listNullOrEmpty((dados5 = this.getDao().buscarDadosParaCadastrarItemLote(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))))) {
            for(Iterator iteratorAjustes = dados5.iterator(); iteratorAjustes.hasNext(); ) {
                MapResultSet mapa = (MapResultSet)iteratorAjustes.next();
                AjusteEstoqueItemLote item = new AjusteEstoqueItemLote();
                String codigoLote = (String)mapa.get(XorStringDecoderB.decode(""));
                Long idLote = (Long)mapa.get(XorStringDecoderB.decode(""));
                String mapaSaldo = (String)mapa.get(XorStringDecoderB.decode(""));
                if (!Util.stringNullOrEmpty(codigoLote)) {
                    Lote lote;
                    // A code is resolved to a lot using the row's product and filial; a row whose
                    // code finds no lot is skipped rather than saved without a lot.
                    if ((lote = getInstance().buscarLotePorCodigoIdProduto(codigoLote, (Long)mapa.get(XorStringDecoderB.decode("")), (Long)mapa.get(XorStringDecoderB.decode("")))) == null) {
                        continue;
                    }

                    item.setIdLote(lote.getId());
                    item.setCodigoLote((String)mapa.get(XorStringDecoderB.decode("")));
                    // Dates come from the resolved lot, not from the row.
                    item.setEmissao(lote.getFabricacao());
                    item.setVencimento(lote.getVencimento());
                    item.setQuantidade((BigDecimal)mapa.get(""));
                    item.setIdAjusteEstoqueItem((Long)mapa.get(XorStringDecoderB.decode("")));
                    AjusteEstoqueItemLoteRN.getInstance().incluir(item, sessao);
                } else {
                    // Without a code but with a non-zero lot id, the row is copied as is, like the
                    // first four kinds.
                    if (!Util.longNullOuZero(idLote)) {
                        item.setCodigoLote((String)mapa.get(XorStringDecoderB.decode("")));
                        item.setEmissao((LocalDate)mapa.get(XorStringDecoderB.decode("")));
                        item.setVencimento((LocalDate)mapa.get(XorStringDecoderB.decode("")));
                        item.setIdLote((Long)mapa.get(XorStringDecoderB.decode("")));
                        item.setQuantidade((BigDecimal)mapa.get(""));
                        item.setIdAjusteEstoqueItem((Long)mapa.get(XorStringDecoderB.decode("")));
                        AjusteEstoqueItemLoteRN.getInstance().incluir(item, sessao);
                        continue;
                    }

                    // Sem código nem id de lote: as quantidades por lote vêm serializadas no texto
                    if (!Util.stringNullOrEmpty(mapaSaldo)) {
                        // Each entry of the parsed text becomes its own adjustment link with lot
                        // id and quantity only; code and dates stay unset.
                        Map<Long, BigDecimal> mapaSaldoBigDecimal = getInstance().stringToMap(mapaSaldo);
                        Iterator iteratorSaldos = mapaSaldoBigDecimal.entrySet().iterator();

                        while(iteratorSaldos.hasNext()) {
                            Map.Entry<Long, BigDecimal> entry = (Map.Entry)iteratorSaldos.next();
                            AjusteEstoqueItemLote item2;
                            (item2 = new AjusteEstoqueItemLote()).setIdLote((Long)entry.getKey());
                            item2.setQuantidade((BigDecimal)entry.getValue());
                            item2.setIdAjusteEstoqueItem((Long)mapa.get(XorStringDecoderB.decode("")));
                            AjusteEstoqueItemLoteRN.getInstance().incluir(item2, sessao);
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the lot's balance in one location of one filial. The result is ZERO when
     * LOCAL_ESTOQUE is off, when the location is null or zero, or when the query returns no row.
     * The Sql is closed after the single read.
     */
    public BigDecimal getSaldoLotePorLocalEstoque(Long idProduto, Long idLocalEstoque, Long idFilial, Long idLote) {
        BigDecimal saldo = BigDecimal.ZERO;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) && !Util.longNullOuZero(idLocalEstoque)) {
            USelect selectLote = new USelect(XorStringDecoderB.decode(""));
            selectLote.add(new ColunaSQL(Funcao.SUM, new Formula(XorStringDecoderB.decode("")).menos(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
            selectLote.add(new Referencia(XorStringDecoderB.decode("")));
            selectLote.add(new Referencia(XorStringDecoderB.decode("")));
            selectLote.add(new Referencia(XorStringDecoderB.decode("")));
            selectLote.add(new Referencia(XorStringDecoderB.decode("")));
            selectLote.add(new Referencia(XorStringDecoderB.decode("")));
            selectLote.add(new Referencia(XorStringDecoderB.decode("")));
            selectLote.add(new Referencia(XorStringDecoderB.decode("")));
            selectLote.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
            selectLote.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
            selectLote.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
            selectLote.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
            selectLote.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLote));
            Sql sql;
            (sql = new Sql(selectLote)).executaQuery();
            if (sql.next()) {
                saldo = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }

            sql.close();
        }

        return saldo;
    }

    /**
     * Resolves the lot's settings through gerarLoteItemInterface and applies the rule of the
     * overload that takes a LoteItemInterface.
     */
    public boolean isLoteManual(Filial filial, Long idLote) { return this.isLoteManual(filial, this.gerarLoteItemInterface(idLote));
    }

    /**
     * Fetches the values once; both interface methods read from that captured map on every call.
     */
    private LoteItemInterface gerarLoteItemInterface(Long idLote) {
        Map<String, Object> produto = ProdutoRN.getInstance().buscarValoresPorID(idLote, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        return new LoteItemInterface() {
            @Override
            public boolean isPossuiLote() {
                return (Integer)produto.get(XorStringDecoderB.decode("")) == 1;
            }

            @Override
            public MetodoLote getMetodoLote() {
                return (MetodoLote) EnumUtils.getPorId(MetodoLote.class, produto.get(XorStringDecoderB.decode("")));
            }
        };
    }

    /**
     * Manual only when LOTE is active, the item is non-null and it has lots. The item's own method
     * wins, and when it is null the filial's usarPeps value decides.
     */
    public boolean isLoteManual(Filial filial, LoteItemInterface loteItem) {
        boolean possuiLoteManual = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE) && loteItem != null && loteItem.isPossuiLote()) {
            if (loteItem.getMetodoLote() != null) {
                possuiLoteManual = MetodoLote.MANUAL.equals(loteItem.getMetodoLote());
            } else {
                possuiLoteManual = MetodoLote.MANUAL.equals(filial.getUsarPeps());
            }
        }

        return possuiLoteManual;
    }

    /**
     * Same gating as isLoteManual, but true for UEPS or PEPS; both methods can return false, for
     * example when LOTE is off.
     */
    public boolean isLoteAutomatico(Filial filial, LoteItemInterface loteItem) {
        boolean possuiLoteAutomatico = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE) && loteItem != null && loteItem.isPossuiLote()) {
            if (loteItem.getMetodoLote() != null) {
                possuiLoteAutomatico = MetodoLote.UEPS.equals(loteItem.getMetodoLote()) || MetodoLote.PEPS.equals(loteItem.getMetodoLote());
            } else {
                possuiLoteAutomatico = MetodoLote.UEPS.equals(filial.getUsarPeps()) || MetodoLote.PEPS.equals(filial.getUsarPeps());
            }
        }

        return possuiLoteAutomatico;
    }

    /**
     * Returns the effective method by the same precedence, item first and then filial, or null
     * when the gating conditions fail.
     */
    public MetodoLote buscarMetodoLote(Filial filial, Long idLote) {
        LoteItemInterface loteItem = this.gerarLoteItemInterface(idLote);
        MetodoLote metodoLote = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE) && loteItem != null && loteItem.isPossuiLote()) {
            if (loteItem.getMetodoLote() != null) {
                metodoLote = loteItem.getMetodoLote();
            } else {
                metodoLote = filial.getUsarPeps();
            }
        }

        return metodoLote;
    }

    /**
     * Sums the product's lot balances in one filial and location. Unlike
     * getSaldoLotePorLocalEstoque it does not check LOCAL_ESTOQUE, has no lot condition and always
     * runs the query, so a null location is sent as a condition value.
     */
    public BigDecimal getSaldoLotePorFilial(Long idProduto, Long idFilial, Long idLocalEstoque) {
        BigDecimal saldo = BigDecimal.ZERO;
        USelect selectLote = new USelect(XorStringDecoderB.decode(""));
        selectLote.add(new ColunaSQL(Funcao.SUM, new Formula(XorStringDecoderB.decode("")).menos(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        selectLote.add(new Referencia(XorStringDecoderB.decode("")));
        selectLote.add(new Referencia(XorStringDecoderB.decode("")));
        selectLote.add(new Referencia(XorStringDecoderB.decode("")));
        selectLote.add(new Referencia(XorStringDecoderB.decode("")));
        selectLote.add(new Referencia(XorStringDecoderB.decode("")));
        selectLote.add(new Referencia(XorStringDecoderB.decode("")));

        selectLote.add(new Referencia(XorStringDecoderB.decode("")));

        selectLote.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        selectLote.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        selectLote.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

        selectLote.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
        Sql sql;
        (sql = new Sql(selectLote)).executaQuery();
        // ZERO stays the result when no row comes back.
        if (sql.next()) {
            saldo = sql.getBigDecimal(XorStringDecoderB.decode(""));
        }

        sql.close();
        return saldo;
    }

}
