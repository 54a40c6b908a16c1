/*
 * Business rules for stock adjustment documents, built on AbstractRegraNegocio with
 * AjusteEstoqueDAO. Saving locks the table and assigns a code. Finalizing (processarAjusteEstoque)
 * loads balances, fills in item balances, variations and base-unit quantities, and picks the
 * finalization time. It then writes stock movements through incluirMovimentacaoEstoque, records an
 * average-cost recalculation when the motive asks for one, and marks the document FINALIZADO.
 * estornar undoes a finished document by cancelling its movements by code and reverting
 * serial-number changes. Counts have their own sequence: iniciaFinalizacaoContagem lists counted
 * and uncounted products, finalizarContagem zeroes the selected uncounted ones and finalizes, and
 * gravarContagemMobile merges collector results into stored items.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueContagem;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.ContagemMobile;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinalizacaoAjusteEstoque;
import br.telnerio.commons.domain.pojo.ListaProdutoItem;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.RetornoContagemMobile;
import br.telnerio.commons.domain.pojo.enuns.StatusAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.estoque.OrigemAjusteEstoqueContagemRealizada;
import br.telnerio.commons.domain.pojo.estoque.InterfaceSaldoEstoque;
import br.telnerio.commons.domain.pojo.notafiscal.AcaoExcluirNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.MotivoAjusteEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SaldoEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.SaldoLocalEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.SemaforoCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalRN;
import br.telnerio.commons.modulo.estoque.dao.AjusteEstoqueDAO;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields of its own; all persistence goes through the AjusteEstoqueDAO handed to the
 * superclass in the constructor and reached with getDao.
 */
public class AjusteEstoqueRN extends AbstractRegraNegocio<AjusteEstoque, AjusteEstoqueDAO> {

    public AjusteEstoqueRN() {
        super(new AjusteEstoqueDAO());
    }

    /**
     * Returns the instance held by PoolRegraNegocio. Several methods below call getInstance()
     * instead of using this, so that work runs on the pooled object.
     */
    public static AjusteEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteEstoqueRN.class);
    }

    @Override
    public void validarObjeto(int operacao, AjusteEstoque bean, Sessao sessao) throws UnicoMensagemUsuarioException {
        MotivoAjusteEstoque motivo;

        // a operação 2 não passa pelas validações abaixo
        if (operacao != 2) {
            // The motive lookup is assigned inside the condition, so a missing motive (null) skips
            // the SPED checks instead of failing.
            if (((motivo = MotivoAjusteEstoqueCommonRN.getInstance().buscarPorId(bean.getIdMotivo())) != null)
                    && (motivo.isGerarK280())) {

                if (bean.getPeriodoSped() == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));

                } else {

                    // Both dates are cut to the first day of their month, so only year and month
                    // matter. An adjustment and a SPED period in the same month fail, because the
                    // period is not after the adjustment. A period in the following month passes,
                    // whatever the days.
                    if (!DataHoraFactory.of(bean.getPeriodoSped().getYear(),
                            bean.getPeriodoSped().getMonthValue(), 1)
                            .isAfter(DataHoraFactory.of(bean.getData().getYear(),
                                    bean.getData().getMonthValue(), 1))) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                XorStringDecoderB.decryptWithFixedKey(""));
                    }
                }
            }

            // The license is checked against the CNPJ of the session's branch, not against a
            // branch stored on the adjustment. The message includes that branch id.
            if ((bean.isContagem())
                    && (!LicencaManager.getInstance().contemLicencaPorCNPJ(ProdutoLicenca.CONTAGEM,
                    sessao.getFilial().getCnpj()))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("") + sessao.getFilial().getId()
                                + XorStringDecoderB.decryptWithFixedKey(""));
            }

            // The same-location check only runs when an origin is set; a transfer with a null
            // origin passes here whatever the destination is.
            if ((TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE.equals(bean.getTipoMovimento()))
                    && (bean.getIdLocalEstoqueOrigem() != null)) {
                // Long.equals compares values, so two distinct Long objects holding the same id
                // are still rejected.
                if (bean.getIdLocalEstoqueOrigem().equals(bean.getIdLocalEstoqueDestino())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
        }

    }

    /**
     * Builds the listing grid for adjustments that are not counts. It has ten columns, default
     * filters on the session's branch id and on a type different from CONTAGEM, and a default
     * ordering. getGridContagem builds the same shape of grid with the type filter reversed.
     */
    public GridControler<AjusteEstoqueRN> getGridAjuste(Sessao sessao) {
        List<ColunaSQL> listaColuna = new ArrayList<>();

        listaColuna.add(new ColunaSQL("", "", 10, false));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), 10, false));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), "", 10, false, new String[0]));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), "", 10, false, new String[0]));
        listaColuna.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        listaColuna.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), 250, true));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true,
                new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), 150, true));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), 50, true));

        // The grid receives the session, this rule instance and the column list. Default
        // conditions and ordering are attached afterwards, before the grid is returned.
        GridControler<AjusteEstoqueRN> grid = new GridControler<>(sessao, this, listaColuna,
                XorStringDecoderB.decryptWithFixedKey(""));

        //Condicao
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                sessao.getFilial().getId()));
        // DIFERENTE on CONTAGEM's id keeps counts out of this grid, while getGridContagem uses
        // IGUAL on the same id. Between them, the two grids split adjustments by that single type.
        // The id is turned into an int before it goes into the condition.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE,
                TipoAjusteEstoque.CONTAGEM.getId().intValue()));

        // Ordem
        grid.setOrdemDefault(new Ordem("", true));

        return grid;

    }

    /**
     * Count listing grid, mirroring getGridAjuste: ten columns, the same branch filter, a type
     * filter equal to CONTAGEM, and a default ordering.
     */
    public GridControler<AjusteEstoqueRN> getGridContagem(Sessao sessao) {
        List<ColunaSQL> listaColuna = new ArrayList<>();

        listaColuna.add(new ColunaSQL("", "", 10, false));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), 10, false));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), "", 10, false, new String[0]));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), "", 10, false, new String[0]));
        listaColuna.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        listaColuna.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), 250, true));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), 50, true));

        GridControler<AjusteEstoqueRN> grid = new GridControler<>(sessao, this, listaColuna,
                XorStringDecoderB.decryptWithFixedKey(""));

        //Condição
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                sessao.getFilial().getId()));
        // IGUAL here against DIFERENTE in getGridAjuste means a CONTAGEM adjustment shows in this
        // grid and never in the other one.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                TipoAjusteEstoque.CONTAGEM.getId().intValue()));

        // Ordem
        grid.setOrdemDefault(new Ordem("", true));

        return grid;

    }

    @Override
    public ColunaSQL atualizaColunaSQLGrid(Sessao sessao, ColunaSQL coluna) {
        if (coluna.getNome().equalsIgnoreCase("")
                && coluna.getAlias().equalsIgnoreCase("")) {
            if (!getDao().codigoDocumentoContemAlfanumerico()) {
                coluna.setFuncao(Funcao.TO_NUMBER);
                coluna.setParametrosFuncao(new Object[]{""});
                coluna.setClasseValor(Long.class);
                coluna.setTipoDadoBase(TipoDadoBase.BIGINT);
                return coluna;
            }
            // Otherwise the function and its parameters are cleared on the same object. A column
            // that already carries TO_NUMBER therefore goes back to plain text handling.
            coluna.setFuncao(null);
            coluna.setParametrosFuncao(null);
        }
        return coluna;
    }

    @Override
    public void excluir(AjusteEstoque bean, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (bean != null) {
            AjusteEstoqueContagemRN.getInstance().excluirListaPorAjuste(sessao, bean.getId());
            AjusteEstoqueContagemRealizadaRN.getInstance().excluirListaPorAjusteEstoque(sessao, bean.getId());
            AjusteEstoqueItemRN.getInstance().excluirPorIdAjusteEstoque(sessao, bean.getId());
        }
        super.excluir(bean, sessao);
    }

    public String buscarCodigoAjusteEstoque(Long id) {
        // Delegates to the DAO to read the code stored for the given id.
        return getDao().buscarCodigoAjusteEstoque(id);
    }

    /**
     * When ignorar is false, loads the pending adjustments that the DAO finds for the session and
     * the user id, and deletes each one through excluir, so their child records go too. When
     * ignorar is true, nothing is read or deleted.
     */
    public void excluirListaPendente(Sessao sessao, boolean ignorar) throws UnicoMensagemUsuarioException {
        if (!ignorar) {
            List<AjusteEstoque> listaExcluir = getDao().buscarListaAjusteEstoquePendente(sessao, sessao.getIdUsuario());
            for (AjusteEstoque ajusteEstoque : listaExcluir) {
                excluir(ajusteEstoque, sessao);
            }
        }
    }

    /**
     * Returns null without querying when ignorar is true. Otherwise returns whatever pending
     * adjustment the DAO finds for the session and the given id.
     */
    public AjusteEstoque buscarAjustePendente(Sessao sessao, Long idTipoContagem, boolean ignorar) {
        if (!ignorar) {
            return getDao().buscarAjusteEstoquePendente(sessao, idTipoContagem);
        }
        return null;
    }

    @Override
    public Long gravar(int operacao, AjusteEstoque bean, Sessao sessao) throws UnicoMensagemUsuarioException {
        SemaforoCommonRN.getInstance().travarTabela(sessao, this.getTabela());
        if (Util.stringNullOrEmpty(bean.getCodigo())) {
            bean.setCodigo(this.getCodigoUnico(sessao));
        }
        return super.gravar(operacao, bean, sessao);
    }

    /**
     * True when the DAO finds a pending adjustment for the session's user. Always false when
     * ignorar is true, and no query is made in that case.
     */
    public boolean isPossuiAjusteNaoFinalizado(Sessao sessao, boolean ignorar) {
        if (!ignorar) {
            AjusteEstoque ajusteEstoqe = getDao().buscarAjusteEstoquePendente(sessao, sessao.getIdUsuario());
            return ajusteEstoqe != null;
        }
        return false;
    }

    /**
     * Turns each item into MovimentoEstoqueRN calls. The item id goes with every movement as its
     * reference, next to the adjustment id. Items with a variation map take the per-variation path
     * and other items take the lot/serial path, and each path has three modes. Inventory
     * (LEVANTAMENTO or CONTAGEM) uses fixed codes -4, -5 and -6. A local transfer writes an exit
     * at the origin and an entry at the destination. Any other type writes one movement whose flag
     * is true only for SAIDA.
     */
    public void incluirMovimentacaoEstoque(Sessao sessao, Long idInventariEstoque, List<AjusteEstoqueItem> listaItem,
                                           LocalDateTime dataHoraFinalizacao, TipoAjusteEstoque tipoMovimento, String observacao, Long idMotivoAjuste, Long idLocalEstoqueOrigem, Long idLocalEstoqueDestino)
            throws UnicoMensagemUsuarioException {

        // A null or empty list is rejected before any lookup, so nothing is written.
        if ((listaItem == null) || (listaItem.isEmpty())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));

        }

        // The motive is read once for all items. Its code is the movement code for transfers and
        // plain adjustments, and these branches dereference it without a null check.
        MotivoAjusteEstoque motivo = MotivoAjusteEstoqueRN.getInstance().buscarPorId(idMotivoAjuste);

        // Transfer mode needs both the LOCAL_ESTOQUE feature and the transfer type. With the
        // feature off, a transfer-type adjustment falls into the plain branch, which writes a
        // single movement at the origin with flag false.
        boolean transferenciaLocal = (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) && (tipoMovimento.equals(TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE));

        for (AjusteEstoqueItem item : listaItem) {
            Long idMovimento = item.getId();

            // Kit parents never produce movements; only items of other kit types reach the code
            // below.
            if (item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                continue;
            }
            // Reads one product attribute by id. When it comes back null or empty, the item is
            // refused, and the message includes the item's description when it has one, or a fixed
            // text when it does not.
            if (Util.stringNullOrEmpty(
                    Util.all2Atring(ProdutoRN.getInstance().buscarValorPorID(item.getIdProduto(), "")))) {
                String descricao = XorStringDecoderB.decryptWithFixedKey("");
                if (!Util.stringNullOrEmpty(item.getDescricaoProduto())) {
                    descricao += item.getDescricaoProduto()
                            + XorStringDecoderB.decryptWithFixedKey("");
                } else {
                    descricao += (XorStringDecoderB.decryptWithFixedKey(""));
                }
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), descricao);
            }

            // LEVANTAMENTO and CONTAGEM share the same inventory logic in both paths.
            boolean isInventario = (tipoMovimento.equals(TipoAjusteEstoque.LEVANTAMENTO) || tipoMovimento.equals(TipoAjusteEstoque.CONTAGEM));
            // The variation path runs only when the item's variation map is non-null and
            // non-empty; a map filled with zeros still counts as non-empty.
            if (!Util.mapNullOrEmpty(item.getListaVariacoes())) {
                Map<Integer, Integer> estoqueVariacao;
                if (isInventario) {
                    // When the finalization falls on a day other than today, variation balances
                    // are read as of that date. On today's date the current balances are used
                    // instead.
                    if (!(dataHoraFinalizacao.toLocalDate().isEqual(DataHoraFactory.getData()))) {
                        estoqueVariacao = VariacaoRN.getInstance().getEstoqueVariacoes(sessao.getIdFilial(),
                                item.getIdProduto(), dataHoraFinalizacao.toLocalDate(), idLocalEstoqueOrigem);
                    } else {
                        estoqueVariacao = VariacaoRN.getInstance().getEstoqueVariacoes(sessao.getFilial().getId(),
                                item.getIdProduto(), idLocalEstoqueOrigem);
                    }

                    // Step one offsets every non-zero variation balance, using its absolute value.
                    // A positive balance goes with code -5 and the same true flag that plain SAIDA
                    // adjustments use. A negative balance goes with code -6 and flag false. For
                    // example, a balance of +3 gives movimenta(true, …, -5, 3), and -2 gives
                    // movimenta(false, …, -6, 2).
                    if (estoqueVariacao != null && !estoqueVariacao.isEmpty()) {
                        for (Map.Entry<Integer, Integer> variacao : estoqueVariacao.entrySet()) {
                            BigDecimal quantidade = new BigDecimal(variacao.getValue());
                            if (quantidade.compareTo(BigDecimal.ZERO) == 0) {
                                continue;
                            }
                            int codigoMovimentacao;
                            BigDecimal precoMedio = BigDecimal.ZERO;
                            if (quantidade.compareTo(BigDecimal.ZERO) > 0) {
                                codigoMovimentacao = -5;
                            } else {
                                codigoMovimentacao = -6;
                            }

                            // id do movimento da variação: id do item seguido do código (sem sinal) com 7 dígitos
                            long idMovimentoVariacao = Long
                                    .parseLong(item.getId().toString()
                                            + Util.zeroEsquerda(new BigDecimal(codigoMovimentacao).negate(), 7));

                            // The reference id is the item id followed by the code without its
                            // sign, padded to seven digits. Item 42 with code -5 gives 420000005,
                            // and with -6 gives 420000006, so the two cases never share an id.
                            // Long.parseLong throws NumberFormatException once the joined digits
                            // exceed the long range, which happens when the item id has more than
                            // 12 digits.
                            MovimentoEstoqueRN.getInstance().movimenta(
                                    sessao, (quantidade.compareTo(BigDecimal.ZERO) > 0),
                                    sessao.getIdFilial(),
                                    idLocalEstoqueOrigem,
                                    dataHoraFinalizacao,
                                    item.getIdProduto(),
                                    variacao.getKey(),
                                    codigoMovimentacao,
                                    ((quantidade.compareTo(BigDecimal.ZERO) > 0) ? quantidade : quantidade.abs()),
                                    precoMedio,
                                    idInventariEstoque, idMovimentoVariacao, observacao,
                                    null, item.getLotes(), item.getFatorConversao());
                        }
                    }

                    // Step two reads the product-level balance, using 0 where the movement calls
                    // pass variation 0 and the same date rule as above. A non-zero balance gets
                    // one offset on variation 0 with the same sign rules, its absolute value and
                    // the plain item id as reference.
                    BigDecimal quantidadeFinal;
                    if (!(dataHoraFinalizacao.toLocalDate().isEqual(DataHoraFactory.getData()))) {
                        quantidadeFinal = ProdutoRN.getInstance().getSaldoEstoqueNaData(sessao.getIdFilial(),
                                idLocalEstoqueOrigem, item.getIdProduto(), null, 0, dataHoraFinalizacao.toLocalDate());
                    } else {
                        quantidadeFinal = ProdutoRN.getInstance().getSaldoEstoque(sessao.getIdFilial(), idLocalEstoqueOrigem, 0, item.getIdProduto());
                    }
                    // A zero product-level balance writes nothing here.
                    if (quantidadeFinal.compareTo(BigDecimal.ZERO) != 0) {
                        MovimentoEstoqueRN.getInstance().movimenta(
                                sessao, (quantidadeFinal.compareTo(BigDecimal.ZERO) > 0),
                                sessao.getIdFilial(),
                                idLocalEstoqueOrigem,
                                dataHoraFinalizacao,
                                item.getIdProduto(),
                                0,
                                ((quantidadeFinal.compareTo(BigDecimal.ZERO) > 0) ? -5 : -6),
                                quantidadeFinal.abs(),
                                BigDecimal.ZERO,
                                idInventariEstoque, idMovimento, observacao,
                                null, item.getLotes(), item.getFatorConversao());
                    }

                    // Step three writes each counted variation with code -4 and flag false, which
                    // is the opposite of the SAIDA flag, using the counted amount. Variations
                    // counted as zero are skipped, so after the offsets above they get no entry at
                    // all.
                    for (Map.Entry<Integer, Integer> entry : item.getListaVariacoes().entrySet()) {
                        if (entry.getValue() == 0) {
                            continue;
                        }
                        MovimentoEstoqueRN.getInstance().movimenta(
                                sessao, false,
                                sessao.getIdFilial(),
                                idLocalEstoqueOrigem,
                                dataHoraFinalizacao,
                                item.getIdProduto(),
                                entry.getKey(),
                                -4,
                                new BigDecimal(entry.getValue()), BigDecimal.ZERO,
                                idInventariEstoque, idMovimento, observacao,
                                null, item.getLotes(), item.getFatorConversao());
                    }

                } else if (transferenciaLocal) {
                    // Transfer with variations: the first loop writes every variation at the
                    // origin with flag true, and the second writes the same amounts at the
                    // destination with flag false. Both use the motive code. Unlike step three of
                    // the inventory, zero amounts are not filtered out here.
                    for (Map.Entry<Integer, Integer> entry : item.getListaVariacoes().entrySet()) {

                        MovimentoEstoqueRN.getInstance().movimenta(
                                sessao, true,
                                sessao.getIdFilial(),
                                idLocalEstoqueOrigem,
                                dataHoraFinalizacao,
                                item.getIdProduto(),
                                entry.getKey(),
                                (int) motivo.getCodigo(),
                                new BigDecimal(item.getListaVariacoes().get(entry.getKey())), BigDecimal.ZERO,
                                idInventariEstoque, idMovimento, observacao,
                                null, item.getLotes(), item.getFatorConversao());

                    }

                    for (Map.Entry<Integer, Integer> entry : item.getListaVariacoes().entrySet()) {

                        MovimentoEstoqueRN.getInstance().movimenta(
                                sessao, false,
                                sessao.getIdFilial(),
                                idLocalEstoqueDestino,
                                dataHoraFinalizacao,
                                item.getIdProduto(),
                                entry.getKey(),
                                (int) motivo.getCodigo(),
                                new BigDecimal(item.getListaVariacoes().get(entry.getKey())), BigDecimal.ZERO,
                                idInventariEstoque, idMovimento, observacao,
                                null, item.getLotes(), item.getFatorConversao());

                    }


                } else {

                    // Plain adjustment with variations: one movement per variation at the origin,
                    // under the motive code, with flag true only for SAIDA. ENTRADA and every
                    // other type pass false.
                    for (Map.Entry<Integer, Integer> entry : item.getListaVariacoes().entrySet()) {

                        MovimentoEstoqueRN.getInstance().movimenta(
                                sessao, (tipoMovimento.equals(TipoAjusteEstoque.SAIDA)),
                                sessao.getIdFilial(),
                                idLocalEstoqueOrigem,
                                dataHoraFinalizacao,
                                item.getIdProduto(),
                                entry.getKey(),
                                (int) motivo.getCodigo(),
                                new BigDecimal(item.getListaVariacoes().get(entry.getKey())), BigDecimal.ZERO,
                                idInventariEstoque, idMovimento, observacao,
                                null, item.getLotes(), item.getFatorConversao());

                    }
                }
            } else {

                // Serial numbers become ProdutoNumeroSerie objects only when the item has any.
                // Otherwise null, not an empty list, is passed to the movement calls.
                List<ProdutoNumeroSerie> listaNumeroSerie = null;
                if (!Util.listNullOrEmpty(item.getListaNumeroSeries())) {
                    listaNumeroSerie = new ArrayList<ProdutoNumeroSerie>();
                    for (String numeroSerie : item.getListaNumeroSeries()) {
                        listaNumeroSerie.add(new ProdutoNumeroSerie(item.getIdProduto(), numeroSerie));
                    }
                }

                // Inventory without variations is delegated entirely to
                // inventarioEstoqueSemVariacao, with code -4, the counted quantity and four zero
                // BigDecimal arguments.
                if (isInventario) {

                    MovimentoEstoqueRN.getInstance().inventarioEstoqueSemVariacao(
                            sessao, sessao.getIdFilial(),
                            idLocalEstoqueOrigem,
                            dataHoraFinalizacao,
                            item.getIdProduto(),
                            item.getQuantidade(),
                            observacao, listaNumeroSerie,
                            item.getLotes(), idInventariEstoque, idMovimento, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, -4, item.getFatorConversao());
                } else if (transferenciaLocal) {
                    // Transfer without variations: an exit at the origin (flag true), then an
                    // entry at the destination (flag false). Both carry the same quantity, serial
                    // list, lots and motive code.
                    MovimentoEstoqueRN.getInstance().movimenta(
                            sessao, true,
                            sessao.getIdFilial(),
                            idLocalEstoqueOrigem,
                            dataHoraFinalizacao,
                            item.getIdProduto(),
                            0,
                            (int) motivo.getCodigo(),
                            item.getQuantidade(), BigDecimal.ZERO,
                            idInventariEstoque, idMovimento, observacao,
                            listaNumeroSerie,
                            item.getLotes(), item.getFatorConversao());

                    MovimentoEstoqueRN.getInstance().movimenta(
                            sessao, false,
                            sessao.getIdFilial(),
                            idLocalEstoqueDestino,
                            dataHoraFinalizacao,
                            item.getIdProduto(),
                            0,
                            (int) motivo.getCodigo(),
                            item.getQuantidade(), BigDecimal.ZERO,
                            idInventariEstoque, idMovimento, observacao,
                            listaNumeroSerie,
                            item.getLotes(), item.getFatorConversao());
                } else {

                    // For ENTRADA, each lot line is resolved to a lot id before the movement is
                    // written. An existing lot with the same code for the product is reused;
                    // otherwise a lot is registered from the line's code, dates and quantity. The
                    // id is stored on the line and the line is saved, so the movement receives
                    // lots that carry ids.
                    if (tipoMovimento.equals(TipoAjusteEstoque.ENTRADA)) {
                        if (!Util.listNullOrEmpty(item.getLotes())) {
                            Lote lote;
                            Long idLote;
                            for (AjusteEstoqueItemLote itemLoteAjuste : item.getLotes()) {
                                if ((lote = LoteCommonRN.getInstance().buscarLotePorCodigoIdProduto(sessao, itemLoteAjuste.getCodigoLote(), item.getIdProduto())) != null) {
                                    idLote = lote.getId();
                                } else {
                                    idLote = LoteCommonRN.getInstance().cadastrarLote(sessao, ProdutoRN.getInstance().buscarPorId(item.getIdProduto()),
                                            itemLoteAjuste.getCodigoLote(), itemLoteAjuste.getEmissao(), itemLoteAjuste.getVencimento(), itemLoteAjuste.getQuantidade());
                                }
                                itemLoteAjuste.setIdLote(idLote);
                                AjusteEstoqueItemLoteRN.getInstance().alterar(itemLoteAjuste, sessao);
                            }
                        }
                    }

                    // Single movement at the origin under the motive code, with flag true only for
                    // SAIDA.
                    MovimentoEstoqueRN.getInstance().movimenta(
                            sessao, (tipoMovimento.equals(TipoAjusteEstoque.SAIDA)),
                            sessao.getIdFilial(),
                            idLocalEstoqueOrigem,
                            dataHoraFinalizacao,
                            item.getIdProduto(),
                            0,
                            (int) motivo.getCodigo(),
                            item.getQuantidade(), BigDecimal.ZERO,
                            idInventariEstoque, idMovimento, observacao,
                            listaNumeroSerie,
                            item.getLotes(), item.getFatorConversao());
                }
            }

        }
    }

    /**
     * Reverses a finished adjustment identified by its id. It refuses when the id is unknown,
     * checks the items' products for inactivity, and deals with any linked loss-control invoice.
     * It then runs estornarDocumento. When that succeeds and the motive is a base for average
     * cost, it records a recalculation for the adjustment date.
     */
    public boolean estornar(Sessao sessao, Long idInventarioEstoque)
            throws UnicoMensagemUsuarioException {

        AjusteEstoque ajusteEstoque = null;
        ajusteEstoque = getInstance().buscarPorId(idInventarioEstoque);

        if (ajusteEstoque == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The items are loaded once and shared by the inactive-product check, the reversal and the
        // monthly cost step.
        List<AjusteEstoqueItem> listaAjusteEstoque = AjusteEstoqueItemRN.getInstance().buscarListaPorIdAjusteEstoque(ajusteEstoque.getId());

        AjusteEstoqueItemRN.getInstance().validaProdutoInativo(listaAjusteEstoque);

        // The invoice step runs only for a non-null, non-zero invoice id.
        if (!Util.longNullOuZero(ajusteEstoque.getIdNotaFiscalControlePerda())) {
            AcaoExcluirNotaFiscal acaoExcluirNotaFiscal = NotaFiscalRN.getInstance().getAcaoExcluirCancelar(ajusteEstoque.getIdNotaFiscalControlePerda());

            // Any invoice action other than EXCLUIR stops the reversal before anything changes.
            // The message names the adjustment code and, when present, adds the invoice's
            // justification on a new line.
            if (!acaoExcluirNotaFiscal.getAcao().equals(TipoAcaoExcluir.EXCLUIR)) {

                String mensagem = XorStringDecoderB.decryptWithFixedKey("")
                        + ajusteEstoque.getCodigo() + XorStringDecoderB.decryptWithFixedKey("");

                if (!Util.stringNullOrEmpty(acaoExcluirNotaFiscal.getJustificativa())) {
                    mensagem += "\n" + acaoExcluirNotaFiscal.getJustificativa();
                }

                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem);
            }

            // The invoice is cancelled with EXCLUIR and its reference cleared on the in-memory
            // adjustment. That cleared reference is saved only by the alterar inside
            // estornarDocumento, which runs only when the movements are actually cancelled.
            NotaFiscalRN.getInstance().cancelaNotaFiscal(sessao, ajusteEstoque.getIdNotaFiscalControlePerda(), TipoAcaoExcluir.EXCLUIR, true);

            ajusteEstoque.setIdNotaFiscalControlePerda(null);
        }

        boolean retorno = getInstance().estornarDocumento(sessao, ajusteEstoque, listaAjusteEstoque);
        MotivoAjusteEstoque motivo;

        // retorno is tested first, so the motive is not read at all when the reversal did not take
        // effect.
        if ((retorno) && ((motivo = MotivoAjusteEstoqueRN.getInstance().buscarPorId(ajusteEstoque.getIdMotivo())) != null)
                && (motivo.isBaseCalculoCustoMedio())) {

            String descricao = XorStringDecoderB.decryptWithFixedKey("")
                    + ajusteEstoque.getCodigo() + XorStringDecoderB.decryptWithFixedKey("")
                    + MotivoAjusteEstoqueRN.getInstance().buscarPorId(ajusteEstoque.getIdMotivo()).getCodigo();

            // The monthly path needs both the CUSTO_MEDIO_MENSAL feature and a date accepted by
            // isDataValidaCustoMedioMensal. Failing either sends the description to the daily
            // recalculation for the same date.
            if ((FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTO_MEDIO_MENSAL))
                    && (CustoMedioMensalRN.getInstance().isDataValidaCustoMedioMensal(sessao, ajusteEstoque.getData()))) {
                CustoMedioMensalRN.getInstance().registraCustoMedioMensal(
                        sessao, ajusteEstoque.getData(), listaAjusteEstoque, descricao);

            } else {
                CustoMedioDiarioRN.getInstance().registraCalculoCustoMedioDiario(sessao, ajusteEstoque.getData(), descricao);
            }
        }

        return retorno;
    }

    public boolean estornarDocumento(Sessao sessao, AjusteEstoque ajuste, List<AjusteEstoqueItem> listaAjusteEstoque)
            throws UnicoMensagemUsuarioException {

        if (Util.listNullOrEmpty(listaAjusteEstoque)) {
            return false;
        }

        Integer[] codigoMotivo;
        MotivoAjusteEstoque motivoEncontrado;

        MotivoAjusteEstoque motivo = MotivoAjusteEstoqueRN.getInstance().buscarPorId(ajuste.getIdMotivo());

        if (ajuste.getTipoMovimento() == TipoAjusteEstoque.LEVANTAMENTO
                || ajuste.getTipoMovimento() == TipoAjusteEstoque.CONTAGEM) {
            if (motivo != null) {
                codigoMotivo = new Integer[]{-4, -6, -5, motivo.getCodigo()};
            } else {
                codigoMotivo = new Integer[]{-4, -6, -5};
            }
            motivoEncontrado = motivo;
        } else {
            if (motivo != null) {
                codigoMotivo = new Integer[]{motivo.getCodigo()};
                motivoEncontrado = motivo;
            } else {
                return false;
            }
        }

        // For inventory types motivoEncontrado is the lookup result, so this returns false when
        // the motive is missing and the type's isPossuiMotivo is true. Other types without a
        // motive have already returned above.
        if (motivoEncontrado == null && ajuste.getTipoMovimento().isPossuiMotivo()) {
            return false;
        }

        // Serial numbers are loaded onto the items before cancelling, keyed by the motive code or
        // by -4 when there is no motive, so estornaNumeroSerie sees them afterwards.
        AjusteEstoqueItemRN.getInstance().carregaListaNumeroSerie(listaAjusteEstoque, (motivo != null) ? (int) motivo.getCodigo() : -4);

        // Status, reversal user, reversal date and serial numbers change only when cancela reports
        // success; on failure the document is left as it was.
        boolean efetivado = MovimentoEstoqueRN.getInstance().cancela(sessao, ajuste.getId(), false, codigoMotivo);
        if (efetivado) {
            ajuste.setDataEstorno(DataHoraFactory.getData());
            ajuste.setIdUsuarioEstorno(sessao.getIdUsuario());
            ajuste.setStatus(StatusAjusteEstoque.ESTORNADO);

            // The document is saved with ESTORNADO before the serial-number step runs.
            alterar(ajuste, sessao);
            estornaNumeroSerie(sessao, ajuste, listaAjusteEstoque, codigoMotivo);
        }

        return efetivado;

    }

    /**
     * For each item that has serial numbers, cancels its serial movements by item id and codes,
     * then handles each serial by type. ENTRADA deletes the serial record, SAIDA calls
     * estornaNumeroSerie, and inventory types update it; any other type only gets the movement
     * cancel. Items without serials are skipped entirely.
     */
    private void estornaNumeroSerie(Sessao sessao, AjusteEstoque ajuste, List<AjusteEstoqueItem> listaAjusteEstoque, Integer... codigoMotivo)
            throws UnicoMensagemUsuarioException {

        for (AjusteEstoqueItem item : listaAjusteEstoque) {

            if (Util.listNullOrEmpty(item.getListaNumeroSeries())) {
                continue;
            }

            MovimentoNumeroSerieRN.getInstance().cancelarMovimento(sessao, item.getId(), codigoMotivo);

            for (String numeroSerieEstorno : item.getListaNumeroSeries()) {
                if (ajuste.getTipoMovimento() == TipoAjusteEstoque.ENTRADA) {
                    ProdutoNumeroSerieRN.getInstance().excluirPorIdProdutoNumeroSerie(sessao, item.getIdProduto(), numeroSerieEstorno);
                } else if (ajuste.getTipoMovimento() == TipoAjusteEstoque.SAIDA) {
                    ProdutoNumeroSerieRN.getInstance().estornaNumeroSerie(sessao, item.getIdProduto(), numeroSerieEstorno);
                } else if ((ajuste.getTipoMovimento() == TipoAjusteEstoque.LEVANTAMENTO) || (ajuste.getTipoMovimento() == TipoAjusteEstoque.CONTAGEM)) {
                    ProdutoNumeroSerieRN.getInstance().atualizaNumeroSerie(sessao, item.getId(), item.getIdProduto(), numeroSerieEstorno, codigoMotivo);
                }
            }

            // Inventory types also update serials that had movements under these codes for the
            // item but are absent from its serial text, so serials moved by the count and not
            // listed are reverted too.
            if (ajuste.getTipoMovimento() == TipoAjusteEstoque.LEVANTAMENTO
                    || ajuste.getTipoMovimento() == TipoAjusteEstoque.CONTAGEM) {
                List<ProdutoNumeroSerie> listaNumeroSerie = MovimentoNumeroSerieRN.getInstance().buscarPorIdOrigemTipoOrigem(item.getId(), codigoMotivo);
                for (ProdutoNumeroSerie obj : listaNumeroSerie) {

                    // The test is String.contains on the item's serial text, so serials already
                    // present there, which the loop above handled, are skipped.
                    if (item.getNumerosSerie().contains(obj.getNumeroserie())) {
                        continue;
                    }
                    ProdutoNumeroSerieRN.getInstance().atualizaNumeroSerie(sessao, item.getId(), item.getIdProduto(), obj.getNumeroserie(), codigoMotivo);
                }
            }
        }
    }

    public void excluirReferenciaNotaFiscalControlePerda(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        // Finds the adjustment that points at this loss-control invoice, clears the reference and
        // saves it. When no adjustment points at it, nothing happens.
        AjusteEstoque ajusteEstoque = getDao().buscarPorIdNotaFiscalControlePerda(idNotaFiscal);
        if (ajusteEstoque != null) {
            ajusteEstoque.setIdNotaFiscalControlePerda(null);
            alterar(ajusteEstoque, sessao);
        }
    }

    @Override
    public AjusteEstoqueDAO getDao() {
        return super.getDao();
    }

    /**
     * Finalizes an adjustment, and the items are changed in place on the way. Their quantity is
     * multiplied by the conversion factor; calling this twice on the same objects would multiply
     * twice. Balances, variations and serial lists are filled in, movements are written, the
     * motive may trigger a cost recalculation, and the adjustment and every item are saved with
     * status FINALIZADO.
     */
    public void processarAjusteEstoque(Sessao sessao, AjusteEstoque ajuste, List<AjusteEstoqueItem> listaItens) throws UnicoMensagemUsuarioException {

        // Balances are fetched once for all product ids rather than once per item.
        List<Long> idsProdutos = listaItens.stream().map(AjusteEstoqueItem::getIdProduto).collect(Collectors.toList());

        List<? extends InterfaceSaldoEstoque> saldoEstoques;
        // With LOCAL_ESTOQUE active and a non-zero origin, balances come from that location;
        // otherwise they come from the adjustment's branch.
        if ((FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) && !(Util.longNullOuZero(ajuste.getIdLocalEstoqueOrigem()))) {
            saldoEstoques = SaldoLocalEstoqueCommonRN.getInstance().buscarSaldo(ajuste.getIdLocalEstoqueOrigem(), idsProdutos);
        } else {
            saldoEstoques = SaldoEstoqueCommonRN.getInstance().buscarSaldoEstoqueFilial(ajuste.getIdFilial(), idsProdutos);
        }
        // The merge function (x, y) -> x keeps the first balance for a repeated product id, so
        // toMap never throws on duplicates.
        Map<Long, InterfaceSaldoEstoque> mapaEstoque = saldoEstoques.stream().collect(Collectors.toMap(InterfaceSaldoEstoque::getIdProduto, Function.identity(), (x, y) -> x));

        for (AjusteEstoqueItem item : listaItens) {

            // The serial text is parsed into a list only when no list is set yet, so a list the
            // caller provides wins.
            if ((Util.listNullOrEmpty(item.getListaNumeroSeries())) && (!Util.stringNullOrEmpty(item.getNumerosSerie()))) {
                item.setListaNumeroSeries(ProdutoNumeroSerieRN.getInstance().getListaNumeroSerie(item.getNumerosSerie()));
            }
            // An item with no variation text whose product has variations gets every stocked
            // variation set to zero. For example, stock {1:4, 2:0} becomes {1:0, 2:0} and is also
            // written back as text. For inventory types, this sends the item down the variation
            // path, where balances are offset and nothing is re-entered.
            if ((Util.stringNullOrEmpty(item.getVariacoes())) && (VariacaoRN.getInstance().isVariacaoAtiva(item.getIdProduto()))) {
                Map<Integer, Integer> mapaEstoque2;
                if (!(ajuste.getData().isEqual(DataHoraFactory.getData()))) {
                    mapaEstoque2 = VariacaoRN.getInstance().getEstoqueVariacoes(sessao.getIdFilial(),
                            item.getIdProduto(), ajuste.getData(), ajuste.getIdLocalEstoqueOrigem());
                } else {
                    mapaEstoque2 = VariacaoRN.getInstance().getEstoqueVariacoes(sessao,
                            sessao.getIdFilial(), item.getIdProduto());
                }
                final Map<Integer, Integer> mapaFinal = new HashMap<>();
                mapaEstoque2.keySet().forEach(chave -> mapaFinal.put(chave, 0));
                item.setListaVariacoes(mapaFinal);
                item.setVariacoes(VariacaoRN.getInstance().mapToString(mapaFinal));
            }

            // Converts to base units: 2 with factor 12 becomes 24. The converted value stays on
            // the item and is what gets saved at the end.
            item.setQuantidade(item.getQuantidade().multiply(item.getFatorConversao()));
            InterfaceSaldoEstoque saldoEncontrado;

            // Kit parents and products without a balance row keep whatever balance they already
            // carried.
            if ((saldoEncontrado = mapaEstoque.get(item.getIdProduto())) != null && item.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) {
                item.setSaldoEstoque(saldoEncontrado.getQuantidade());
                item.setSaldoEstoqueFinalizado(saldoEncontrado.getQuantidade());
            }
        }

        // The finalization time is now, except for non-count adjustments dated on another day.
        // Those use 23:59:59 of their own date, so movements fall at the end of that day.
        LocalDateTime dataHoraFinalizacao = DataHoraFactory.getDataHora();

        if (!ajuste.isContagem() && !ajuste.getData().isEqual(DataHoraFactory.getData())) {
            dataHoraFinalizacao = DataHoraFactory.of(ajuste.getData()).withHour(23).withMinute(59).withSecond(59);
        }

        // Counts always finalize at the current time, and that time is also stored as the count's
        // finalization moment.
        if (ajuste.isContagem()) {
            ajuste.setDataFinalizacaoContagem(dataHoraFinalizacao);
        }

        getInstance().incluirMovimentacaoEstoque(sessao,
                ajuste.getId(),
                listaItens,
                dataHoraFinalizacao,
                ajuste.getTipoMovimento(),
                ajuste.getObservacao(),
                ajuste.getIdMotivo(),
                ajuste.getIdLocalEstoqueOrigem(),
                ajuste.getIdLocalEstoqueDestino());

        MotivoAjusteEstoque motivo;

        // The description joins the adjustment code and the motive code with fixed texts. As in
        // estornar, the monthly route needs the feature and a valid date; otherwise the daily
        // recalculation is used, here for the finalization date.
        if ((motivo = MotivoAjusteEstoqueRN.getInstance().buscarPorId(ajuste.getIdMotivo())) != null && motivo.isBaseCalculoCustoMedio()) {
            String descricao = ajuste.getCodigo()
                    + XorStringDecoderB.decryptWithFixedKey("")
                    + MotivoAjusteEstoqueRN.getInstance().buscarPorId(ajuste.getIdMotivo()).getCodigo()
                    + XorStringDecoderB.decryptWithFixedKey("");

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTO_MEDIO_MENSAL)
                    && CustoMedioMensalRN.getInstance().isDataValidaCustoMedioMensal(sessao, dataHoraFinalizacao.toLocalDate())) {
                CustoMedioMensalRN.getInstance().registraCustoMedioMensal(sessao,
                        dataHoraFinalizacao.toLocalDate(), listaItens, descricao);
            } else {
                CustoMedioDiarioRN.getInstance().registraCalculoCustoMedioDiario(sessao,
                        dataHoraFinalizacao.toLocalDate(), descricao);
            }

        }

        // Status is saved after the movements. Each item is then saved, so converted quantities,
        // balances and generated variations are persisted.
        ajuste.setStatus(StatusAjusteEstoque.FINALIZADO);
        alterar(ajuste, sessao);

        for (AjusteEstoqueItem item : listaItens) {
            AjusteEstoqueItemRN.getInstance().alterar(item, sessao);
        }

    }

    /**
     * Reads two attributes by id. Returns true only when one equals CONTAGEM's id and the other
     * equals PENDENTE's id, so only pending counts can be changed. equals on boxed values requires
     * the read values to have the same boxed type as the enum ids.
     */
    public boolean permiteAlterar(Long idAjusteEstoque) {
        Map<String, Object> atributos = getDao().buscarValoresPorID(idAjusteEstoque,
                XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

        if (atributos.get(XorStringDecoderB.decryptWithFixedKey("")).equals(TipoAjusteEstoque.CONTAGEM.getId())
                && atributos.get(XorStringDecoderB.decryptWithFixedKey("")).equals(StatusAjusteEstoque.PENDENTE.getId())) {
            return true;
        }

        return false;
    }

    /**
     * Returns silently for anything but a pending count. Otherwise it locks the table, keeps only
     * the items marked as selected, and saves each one as an uncounted zero. It then checks every
     * stored item against the count configuration and finalizes the whole adjustment through
     * processarAjusteEstoque.
     */
    public void finalizarContagem(Sessao sessao, Long idAjusteEstoque, List<AjusteEstoqueItem> listaContados) throws UnicoMensagemUsuarioException {
        AjusteEstoque ajusteEstoque = getDao().buscarPorId(idAjusteEstoque);

        if (!ajusteEstoque.getTipoMovimento().equals(TipoAjusteEstoque.CONTAGEM) || !ajusteEstoque.getStatus().equals(StatusAjusteEstoque.PENDENTE)) {
            return;
        }

        SemaforoRN.getInstance().travarTabela(sessao, AjusteEstoqueRN.getInstance().getTabela());

        // Reassigning the parameter leaves the caller's list untouched. Uncounted products that
        // are not selected are neither saved nor zeroed here.
        listaContados = listaContados.stream().filter(AjusteEstoqueItem::isContagemSelecionada).collect(Collectors.toList());
        for (AjusteEstoqueItem item : listaContados) {
            item.setQuantidade(BigDecimal.ZERO);
            item.setProdutoNaoContado(true);
            // A lot-controlled product gets a zero-quantity lot line for each of its lots at the
            // session branch, carrying the lot's id, code, expiry and manufacture dates.
            if (item.isPossuiLote()) {
                List<Lote> listaLotes = LoteRN.getInstance().getPorProdutoFilial(item.getIdProduto(), sessao.getIdFilial());
                for (Lote lote : listaLotes) {
                    AjusteEstoqueItemLote itemLoteAjuste = new AjusteEstoqueItemLote();
                    itemLoteAjuste.setIdLote(lote.getId());
                    itemLoteAjuste.setCodigoLote(lote.getCodigo());
                    itemLoteAjuste.setQuantidade(BigDecimal.ZERO);
                    itemLoteAjuste.setVencimento(lote.getVencimento());
                    itemLoteAjuste.setEmissao(lote.getFabricacao());
                    item.addLote(itemLoteAjuste);
                }
            }
            // Operation 0 is the value gravarContagemMobile uses for items without an id, so these
            // items are saved as new.
            AjusteEstoqueItemRN.getInstance().gravar(0, item, sessao);
        }

        List<AjusteEstoqueContagem> listaContagemConfigurada = AjusteEstoqueContagemRN.getInstance().buscarListaPorAjuste(idAjusteEstoque);
        // Items are read back from storage after the saves, so the zeroed items take part in
        // validation and processing.
        List<AjusteEstoqueItem> listaInventario = AjusteEstoqueItemRN.getInstance().buscarListaPorIdAjusteEstoque(ajusteEstoque.getId());

        for (AjusteEstoqueItem item : listaInventario) {
            AjusteEstoqueContagemRN.getInstance().validarContagem(ajusteEstoque.getTipoContagem(), listaContagemConfigurada, item.getIdProduto(), item.getTipoKit());
        }

        processarAjusteEstoque(sessao, ajusteEstoque, listaInventario);
    }

    /**
     * Throws unless the adjustment is a pending count. It combines stored items with stocked
     * products missing from the adjustment and splits them into counted and uncounted, marking
     * every uncounted one as selected. After refreshing current balances on all of them, uncounted
     * products whose balance rounds to zero at the unit's decimal places are dropped.
     */
    public FinalizacaoAjusteEstoque iniciaFinalizacaoContagem(Long idAjusteEstoque) throws UnicoMensagemUsuarioException {
        AjusteEstoque ajusteEstoque = getDao().buscarPorId(idAjusteEstoque);
        FinalizacaoAjusteEstoque finalizacao = new FinalizacaoAjusteEstoque();

        if (!ajusteEstoque.getTipoMovimento().equals(TipoAjusteEstoque.CONTAGEM) || !ajusteEstoque.getStatus().equals(StatusAjusteEstoque.PENDENTE)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));

        }

        List<AjusteEstoqueItem> listaFinal = processarItensInicioContagem(ajusteEstoque);
        finalizacao.setItensContados(listaFinal.stream().filter(is -> {
            if (!is.isProdutoNaoContado()) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()));
        finalizacao.setItensNaoContados(listaFinal.stream().filter(AjusteEstoqueItem::isProdutoNaoContado).collect(Collectors.toList()));
        finalizacao.getItensNaoContados().forEach(is -> {
            is.setContagemSelecionada(true);
        });

        AjusteEstoqueItemRN.getInstance().atualizarSaldoAtualEstoque(ajusteEstoque.getIdFilial(), ajusteEstoque.getIdLocalEstoqueOrigem(), listaFinal);

        // Remove os que não possuem saldo.
        finalizacao.getItensNaoContados().removeIf(ie -> Util.bigDecimalNullOrZero(ie.getSaldoEstoque().setScale(ie.getCasasDecimaisUN(), RoundingMode.HALF_EVEN)));

        return finalizacao;
    }

    /**
     * Starts from the stored items, builds a query for other products of the adjustment's branch,
     * narrows it by the count type and, with locations active, by the origin location. Each row is
     * appended as an uncounted zero item, and the same list is returned.
     */
    private List<AjusteEstoqueItem> processarItensInicioContagem(AjusteEstoque ajusteEstoque) throws UnicoMensagemUsuarioException {
        List<AjusteEstoqueItem> listaItens;
        List<AjusteEstoqueContagem> listaContagem;
        listaItens = AjusteEstoqueItemRN.getInstance().buscarListaPorIdAjusteEstoque(ajusteEstoque.getId());
        listaContagem = AjusteEstoqueContagemRN.getInstance().buscarListaPorAjuste(ajusteEstoque.getId());

        boolean possuiLocal = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
        // LOCAL_ESTOQUE decides the source table and its alias, so the same columns are read from
        // one of two sources; the location filter is added further down.
        String alias = possuiLocal ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");

        USelect select = new USelect(possuiLocal ? XorStringDecoderB.decryptWithFixedKey("")
                : XorStringDecoderB.decryptWithFixedKey(""));

        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), alias));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), alias));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), alias));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), alias));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
                new String[]{alias, XorStringDecoderB.decryptWithFixedKey("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                new String[]{alias, XorStringDecoderB.decryptWithFixedKey("")}));
        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), alias));

        select.add(new Condicao("", Operador.DIFERENTE, BigDecimal.ZERO));
        select.add(new Condicao("", Operador.IS_NOT_NULL));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ajusteEstoque.getIdFilial()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, 0L));

        // Products already in the adjustment are excluded so generated items never repeat stored
        // ones. With no stored items this condition is left out.
        if (!Util.listNullOrEmpty(listaItens)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM,
                    listaItens.stream().map(AjusteEstoqueItem::getIdProduto).toArray(Long[]::new)));
        }

        // TOTAL adds no product filter. PRODUTO, FORNECEDOR, FAMILIA and GRUPO take their ids from
        // the configured entries and throw when there are none. LISTA_PRODUTOS resolves the
        // configured lists to products, and when they yield no items no product condition is
        // added. Any other type throws.
        switch (ajusteEstoque.getTipoContagem()) {
            case TOTAL:
                break;
            case PRODUTO:
                Long[] idsProduto = listaContagem.stream().map(AjusteEstoqueContagem::getIdProduto).toArray(Long[]::new);
                if (Util.arrayNullOrEmpty(idsProduto)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
                }
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProduto));
                break;
            case FORNECEDOR:
                Long[] idsFornecedorProduto = listaContagem.stream().map(AjusteEstoqueContagem::getIdFornecedor).toArray(Long[]::new);
                if (Util.arrayNullOrEmpty(idsFornecedorProduto)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
                }
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                        listaContagem.stream().map(AjusteEstoqueContagem::getIdFornecedor).toArray(Long[]::new)));
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFornecedorProduto));
                select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""), alias));

                break;
            case FAMILIA:
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                        listaContagem.stream().map(AjusteEstoqueContagem::getIdFamilia).toArray(Long[]::new)));

                Long[] idsFamiliaProduto = listaContagem.stream().map(AjusteEstoqueContagem::getIdFamilia).toArray(Long[]::new);
                if (Util.arrayNullOrEmpty(idsFamiliaProduto)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
                }
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFamiliaProduto));
                select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""), alias));
                break;
            case GRUPO:
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                        listaContagem.stream().map(AjusteEstoqueContagem::getIdGrupoProduto).toArray(Long[]::new)));

                Long[] idsGrupoProduto = listaContagem.stream().map(AjusteEstoqueContagem::getIdGrupoProduto).toArray(Long[]::new);
                if (Util.arrayNullOrEmpty(idsGrupoProduto)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
                }
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsGrupoProduto));
                select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""), alias));
                break;
            case LISTA_PRODUTOS:
                List<Long> idsListaProdutos = listaContagem.stream().map(AjusteEstoqueContagem::getIdListaProdutos).collect(Collectors.toList());
                if (Util.listNullOrEmpty(idsListaProdutos)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
                }

                List<ListaProdutoItem> listaItensProdutos = ListaProdutoItemRN.getInstance().buscarListaPorIdsListaProdutos(idsListaProdutos, false);
                listaItensProdutos = listaItensProdutos.stream().filter(item -> item != null).collect(Collectors.toList());


                if (!Util.listNullOrEmpty(listaItensProdutos)) {

                    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                            listaItensProdutos.stream().map(ListaProdutoItem::getIdProduto).toArray(Long[]::new)));
                }
                break;
            default:
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
        }

        // With locations active, the query joins a reference and keeps only rows for the
        // adjustment's origin location.
        if (possuiLocal) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ajusteEstoque.getIdLocalEstoqueOrigem()));
        }

        // Every row goes through gerarItemAjusteNaoContado and is added to the list returned by
        // the item rule, so that same list, now mutated, is what the caller receives.
        listaItens.addAll(getDao().transformarSqlParaListaMap(select).stream().map(m -> gerarItemAjusteNaoContado(ajusteEstoque, m)).collect(Collectors.toList()));

        return listaItens;
    }

    /**
     * Maps one row to a zero-quantity item flagged as uncounted and linked to the adjustment. The
     * casts expect Long, String and Integer values, and any other type throws ClassCastException.
     * possuiLote is true only when that column is non-null and equals 1.
     */
    private AjusteEstoqueItem gerarItemAjusteNaoContado(AjusteEstoque ajusteEstoque, MapResultSet rs) {
        AjusteEstoqueItem novoItem = new AjusteEstoqueItem();

        novoItem.setIdInventarioEstoque(ajusteEstoque.getId());
        novoItem.setIdProduto((Long) rs.get(XorStringDecoderB.decryptWithFixedKey("")));
        novoItem.setCodigoProduto((String) rs.get(XorStringDecoderB.decryptWithFixedKey("")));
        novoItem.setDescricaoProduto((String) rs.get(XorStringDecoderB.decryptWithFixedKey("")));
        novoItem.setIdUnidadeMedida((Long) rs.get(XorStringDecoderB.decryptWithFixedKey("")));
        novoItem.setUnidadeMedida((String) rs.get(XorStringDecoderB.decryptWithFixedKey("")));
        novoItem.setCasasDecimaisUN((Integer) rs.get(XorStringDecoderB.decryptWithFixedKey("")));
        novoItem.setQuantidade(BigDecimal.ZERO);
        novoItem.setProdutoNaoContado(true);
        novoItem.setPossuiLote(rs.get(XorStringDecoderB.decryptWithFixedKey("")) != null
                && (int) rs.get(XorStringDecoderB.decryptWithFixedKey("")) == 1);

        return novoItem;
    }

    /**
     * Applies only to a motive with code -1, and only when boolean property 368 is set for the
     * branch. The adjustment must then fall in the same month and year as the date in property
     * 367. The same month in a different year fails because the years are compared too. The
     * message includes the motive's description in lower case.
     */
    public void validarMotivoEstoque(Filial filial, Long idMotivo, LocalDate dataAjuste) throws UnicoMensagemUsuarioException {
        MotivoAjusteEstoque motivo;
        if (!Util.longNullOuZero(idMotivo) && ((motivo = MotivoAjusteEstoqueRN.getInstance().buscarPorId(idMotivo)) != null)
                && (motivo.getCodigo().equals(-1))) {
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 368)) {
                LocalDate mesInventarioPerdaMensal = PropriedadeRN.getInstance().getPropriedadeDate(filial, 367);
                int anoInventarioPerdaMensal = mesInventarioPerdaMensal.getYear();
                int mesAnoInventarioPerdaMensal = mesInventarioPerdaMensal.getMonthValue();
                int anoInventarioMovimentacao = dataAjuste.getYear();
                int mesInventarioMovimentacao = dataAjuste.getMonthValue();
                if (anoInventarioPerdaMensal != anoInventarioMovimentacao || mesAnoInventarioPerdaMensal != mesInventarioMovimentacao) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey("")
                                    .concat(motivo.getDescricao().toLowerCase())
                                    .concat(XorStringDecoderB.decryptWithFixedKey("")));
                }
            }
        }

    }

    /**
     * Delegates to the DAO with the session's branch id.
     */
    public List<ContagemMobile> buscarContagemMobile(Sessao sessao) {
        return getDao().buscarListaContagemMobile(sessao.getIdFilial());
    }

    /**
     * Groups collector results by adjustment code, and a missing code aborts with a message naming
     * it. For each adjustment, every result becomes an item that is checked against the count
     * configuration and then merged into an existing item or added together with its kit children.
     * All touched items are saved with COLETOR as origin.
     */
    public void gravarContagemMobile(Sessao sessao, List<RetornoContagemMobile> listaRetorno) throws UnicoMensagemUsuarioException {
        // One CacheLocal is passed to every gerarItem call across all groups.
        CacheLocal cache = new CacheLocal();

        // Collectors.groupingBy throws NullPointerException when a result has a null adjustment
        // code.
        for (Map.Entry<String, List<RetornoContagemMobile>> contagens : listaRetorno.stream().collect(Collectors.groupingBy(RetornoContagemMobile::getCodigoAjuste)).entrySet()) {
            AjusteEstoque ajuste = AjusteEstoqueRN.getInstance().buscarPorCodigo(contagens.getKey());
            if (ajuste == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("")
                                .concat(contagens.getKey())
                                .concat(XorStringDecoderB.decryptWithFixedKey("")));
            }

            List<AjusteEstoqueContagem> listaConfig = AjusteEstoqueContagemRN.getInstance().buscarListaPorAjuste(ajuste.getId());
            List<AjusteEstoqueItem> listaItems = AjusteEstoqueItemRN.getInstance().buscarListaPorIdAjusteEstoque(ajuste.getId());
            AjusteEstoqueItem itemAgrupado;
            List<AjusteEstoqueItem> listaProduto;

            listaProduto = new ArrayList<>();

            for (RetornoContagemMobile contagem : contagens.getValue()) {

                AjusteEstoqueItem itemContagem = AjusteEstoqueItemRN.getInstance().gerarItem(cache, contagem.getIdProduto(), contagem.getIdUnidadeMedida(), contagem.getQuantidade(), contagem.getIdEmbalagem());
                AjusteEstoqueContagemRN.getInstance().validarContagem(ajuste.getTipoContagem(), listaConfig, contagem.getIdProduto(), itemContagem.getTipoKit());

                // A non-null result from agruparAjusteEstoqueItem means the result was merged; the
                // merged item and its kit children are queued for saving. New items are appended
                // to listaItems below, so later results in the same group are offered those items
                // for merging too.
                if ((itemAgrupado = AjusteEstoqueItemRN.getInstance().agruparAjusteEstoqueItem(sessao, itemContagem, true, listaItems)) != null) {
                    listaProduto.add(itemAgrupado);
                    listaProduto.addAll(itemAgrupado.getFilhosKit());
                } else {
                    // New item: kit children are generated for the origin location, and the item
                    // and children are stamped with the adjustment id, then added to both the
                    // known items and the save list.
                    AjusteEstoqueItemRN.getInstance().adicionaKitsFilhos(sessao, itemContagem, true, listaItems, ajuste.getIdLocalEstoqueOrigem());
                    itemContagem.getFilhosKit().forEach(i -> {
                        i.setIdInventarioEstoque(ajuste.getId());
                    });
                    itemContagem.setIdInventarioEstoque(ajuste.getId());

                    listaItems.add(itemContagem);
                    listaItems.addAll(itemContagem.getFilhosKit());
                    listaProduto.add(itemContagem);
                    listaProduto.addAll(itemContagem.getFilhosKit());
                }
            }

            for (AjusteEstoqueItem item : listaProduto) {
                // Operation 0 for items without an id and 1 for stored ones, so merged items are
                // updated and new ones inserted.
                AjusteEstoqueItemRN.getInstance().gravar((item.getId() == null) ? 0 : 1, ajuste, item, sessao, OrigemAjusteEstoqueContagemRealizada.COLETOR);
            }
        }
    }

}
