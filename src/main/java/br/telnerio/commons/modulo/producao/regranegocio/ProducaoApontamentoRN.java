/*
 * Business rules for production postings made against one operation of a production order. gravar
 * checks the order, the operation id and a positive quantity, then inserts the posting header. It
 * then writes each detail list (insumos, labour, losses, machines, indicators) keyed by the new
 * id, with insumo and loss lots saved after their parent rows. excluirProducaoApontamento removes
 * those rows in reverse, children before the header. buscaQuantidadeProduzida adds up posted
 * quantities, converting each from its own packaging factor into the operation's packaging, and
 * buscaSaldoOperacao subtracts that sum from the operation's planned yield.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;

import java.math.RoundingMode;
import java.math.BigDecimal;
import java.util.List;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.PojoDetailList;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoFuncionario;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoInsumo;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoMaquina;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoPerda;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoPerdaLote;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamento;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoDAO;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.Util;

/**
 * incluir, buscarPorId and the DAO held by the superclass come from AbstractRegraNegocio; the only
 * field declared here is perdaLoteDao.
 */
public class ProducaoApontamentoRN extends AbstractRegraNegocio<ProducaoApontamento, ProducaoApontamentoDAO> {

    /** Lotes das perdas apontadas (a tela os escolhe por perda, como os dos insumos). */
    private final AbstractDAO<ProducaoApontamentoPerdaLote> perdaLoteDao = new AbstractDAO<ProducaoApontamentoPerdaLote>() { };

    public ProducaoApontamentoRN() {
        // Builds its own DAO; the other constructor takes one from the caller instead.
        super(new ProducaoApontamentoDAO());
    }

    public ProducaoApontamentoRN(ProducaoApontamentoDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoRN getInstance() {
        // Looks the instance up in PoolRegraNegocio by class, the same way this class reaches
        // every sibling rule class it calls.
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoRN.class);
    }

    @Override
    public ProducaoApontamentoDAO getDao() {
        // The cast always holds, because both constructors hand the superclass a
        // ProducaoApontamentoDAO.
        return (ProducaoApontamentoDAO) super.getDao();
    }

    /** Apontamento que gerou o registro de producao informado; null quando o registro nao veio de apontamento. */
    public ProducaoApontamento buscarPorIdRegistroProducao(Long idRegistroProducao) {
        // A zero id is treated like a missing one and returns null without running a query.
        if (Util.longNullOuZero(idRegistroProducao)) {
            return null;
        }
        // Single-row lookup matching the posting's link column against the given registro id.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistroProducao));
    }

    /**
     * Deletes insumos, indicators, labour, machines and losses with their lots, then the generated
     * costs, and finally the header, so no dependent row is left pointing at a removed posting.
     */
    public void excluirProducaoApontamento(Sessao sessao, Long idProducaoApontamento) throws UnicoMensagemUsuarioException {
        ProducaoApontamentoInsumoRN.getInstance().excluir(sessao, ProducaoApontamentoInsumoRN.getInstance().buscaListaPorIdApontamento(idProducaoApontamento));
        ProducaoApontamentoIndicadorRN.getInstance().excluirLista(sessao, ProducaoApontamentoIndicadorRN.getInstance().buscarPorIdProducaoApontamento(idProducaoApontamento));
        ProducaoApontamentoFuncionarioRN.getInstance().getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoApontamento));
        ProducaoApontamentoMaquinaRN.getInstance().getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoApontamento));
        // Losses are loaded one by one, not bulk-deleted, because their lots are keyed by each
        // loss id and must be removed before the loss itself.
        for (ProducaoApontamentoPerda perda : ProducaoApontamentoPerdaRN.getInstance().getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoApontamento))) {
            perdaLoteDao.excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, perda.getId()));
            ProducaoApontamentoPerdaRN.getInstance().excluir(perda, sessao);
        }
        // Cost rows are only cleaned up while the GESTAO_CUSTO_PRECO feature is active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            CustoProdutoRN.getInstance().excluirPorApontamentoProducao(sessao, idProducaoApontamento);
        }
        // The header goes last, once every row keyed by this id has been removed.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoApontamento));
    }


    /** Descricao da origem de um custo gerado por apontamento: o codigo da ordem de producao apontada. */
    public String buscarDescricaoCusto(Long idProducaoApontamento) {
        ProducaoApontamento apontamento = buscarPorId(idProducaoApontamento);
        if (apontamento == null || Util.longNullOuZero(apontamento.getIdProducaoOrdem())) {
            return null;
        }
        // buscarValorPorID returns the raw column value as an Object; it is stringified here, and
        // a null value stays null.
        Object codigo = ProducaoOrdemRN.getInstance().buscarValorPorID(apontamento.getIdProducaoOrdem(), XorStringDecoderB.decode(""));
        return codigo == null ? null : codigo.toString();
    }

    /**
     * Quantidade ja produzida (apontada) da operacao na ordem de producao, levada da embalagem de cada apontamento para a
     * embalagem da operacao, na escala das casas decimais da unidade; nunca passa da quantidade prevista quando ela e informada.
     */
    public BigDecimal buscaQuantidadeProduzida(Long idProducaoOrdem, Long idOperacao, BigDecimal quantidadePrevista, int casasDecimais) {
        // The sum starts at zero and stays at scale 10 until the final rounding, so rounding
        // happens once, not per posting.
        BigDecimal produzido = BigDecimal.ZERO;
        // A missing order or operation gives zero at the requested scale, without querying.
        if (idProducaoOrdem == null || idOperacao == null) {
            return produzido.setScale(casasDecimais, RoundingMode.HALF_EVEN);
        }
        ProducaoOrdemOperacao operacao = ProducaoOrdemOperacaoRN.getInstance().buscarPorId(idOperacao);
        // The divisor is the operation's packaging factor; when the operation is not found, a null
        // packaging id is passed.
        BigDecimal fatorOperacao = EmbalagemRN.getInstance().getEmbalagemFatorConversao(operacao != null ? operacao.getIdEmbalagem() : null);
        for (ProducaoApontamento apontamento : getDao().buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoOrdem),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao))) {
            if (apontamento.getQuantidade() != null) {
                // A null or zero factor on a posting counts as 1, so that quantity is taken
                // unconverted.
                BigDecimal fator = Util.bigDecimalNullOrZero(apontamento.getFatorConversao()) ? BigDecimal.ONE : apontamento.getFatorConversao();
                // Example: with an operation factor of 12, a posting of 2 at factor 12 adds
                // 2*12/12 = 2, and a posting of 6 at factor 1 adds 6/12 = 0.5, giving 2.5.
                produzido = produzido.add(apontamento.getQuantidade().multiply(fator).divide(fatorOperacao, 10, RoundingMode.HALF_EVEN));
            }
        }
        // Capped at the planned quantity: with prevista 2, the 2.5 above returns 2.
        if (quantidadePrevista != null && produzido.compareTo(quantidadePrevista) > 0) {
            produzido = quantidadePrevista;
        }
        // HALF_EVEN rounding: 2.5 with casasDecimais 0 gives 2, while 3.5 gives 4.
        return produzido.setScale(casasDecimais, RoundingMode.HALF_EVEN);
    }

    /**
     * Saldo a apontar da operacao na ordem de producao: o rendimento previsto da operacao menos o que ja foi apontado,
     * na escala das casas decimais da embalagem; zero quando ja foi todo produzido.
     */
    public BigDecimal buscaSaldoOperacao(ProducaoOrdem ordem, ProducaoOrdemOperacao operacao) {
        // A missing argument returns plain ZERO at scale 0, not at the unit's scale like the
        // results below.
        if (ordem == null || operacao == null) {
            return BigDecimal.ZERO;
        }
        // The scale comes from the operation's packaging and unit, and is passed on so that the
        // produced quantity and the balance share it.
        int casasDecimais = EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(operacao.getIdEmbalagem(),
                operacao.getIdUnidadeMedida());
        // A null yield counts as zero planned, so the produced quantity is capped at zero and the
        // balance is zero.
        BigDecimal prevista = operacao.getQuantidadeRendimento() == null ? BigDecimal.ZERO : operacao.getQuantidadeRendimento();
        // prevista doubles as the cap, so the produced quantity cannot pass it before rounding.
        BigDecimal produzida = buscaQuantidadeProduzida(ordem.getId(), operacao.getId(), prevista, casasDecimais);
        BigDecimal saldo = prevista.subtract(produzida);
        // The clamp is still needed after rounding: with prevista 2.006 at 2 decimals, the capped
        // 2.006 rounds to 2.01, and the balance would otherwise be -0.004.
        if (saldo.signum() < 0) {
            saldo = BigDecimal.ZERO;
        }
        return saldo.setScale(casasDecimais, RoundingMode.HALF_EVEN);
    }

    /**
     * Grava o apontamento de producao da operacao da ordem: a quantidade produzida na embalagem informada, a observacao
     * e a data/hora atual, com os insumos consumidos (e seus lotes), a mao de obra, as perdas, as maquinas e os
     * indicadores do apontamento, todos ligados ao apontamento gravado. Devolve o id do apontamento.
     */
    public Long gravar(Sessao sessao, Long idProducaoOrdem, Long idOperacao, String observacao, BigDecimal quantidade, Long idEmbalagem,
            List<ProducaoApontamentoInsumo> insumos, List<ProducaoApontamentoFuncionario> funcionarios, List<ProducaoApontamentoPerda> perdas,
            List<ProducaoApontamentoMaquina> maquinas, List<ProducaoApontamentoIndicador> indicadores) throws UnicoMensagemUsuarioException {
        // The order is only looked up for a nonzero id; a missing order or operation id fails with
        // a user message before anything is written.
        ProducaoOrdem ordem = Util.longNullOuZero(idProducaoOrdem) ? null : ProducaoOrdemRN.getInstance().buscarPorId(idProducaoOrdem);
        if (ordem == null || Util.longNullOuZero(idOperacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // signum <= 0 rejects zero and negative quantities alike.
        if (quantidade == null || quantidade.signum() <= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Lot quantities are checked before the header insert, so this check runs before any row
        // is written.
        if (!Util.listNullOrEmpty(insumos)) {
            ProducaoApontamentoInsumoRN.getInstance().validaQuantidadeLote(insumos);
        }
        // The operation may be null here; the produced product and the unit below then fall back
        // to the order's.
        ProducaoOrdemOperacao operacao = ProducaoOrdemOperacaoRN.getInstance().buscarPorId(idOperacao);

        ProducaoApontamento apontamento = new ProducaoApontamento();
        apontamento.setIdProducaoOrdem(ordem.getId());
        apontamento.setIdProducaoOperacao(idOperacao);
        // The operation's own product is used when it is set and nonzero; otherwise the order's
        // product.
        apontamento.setIdProdutoProduzido(operacao != null && !Util.longNullOuZero(operacao.getIdProdutoProduzido())
                ? operacao.getIdProdutoProduzido() : ordem.getIdProduto());
        apontamento.setDataHora(DataHoraFactory.getDataHora());
        apontamento.setQuantidade(quantidade);
        apontamento.setIdEmbalagem(idEmbalagem);
        apontamento.setIdUnidadeMedida(operacao != null && operacao.getIdUnidadeMedida() != null ? operacao.getIdUnidadeMedida()
                : ordem.getIdUnidadeMedida());
        // The factor is stored on the posting so buscaQuantidadeProduzida can convert it later;
        // with no packaging it is 1.
        apontamento.setFatorConversao(Util.longNullOuZero(idEmbalagem) ? BigDecimal.ONE
                : EmbalagemRN.getInstance().getEmbalagemFatorConversao(idEmbalagem));
        apontamento.setObservacao(observacao);
        // The generated id is set back on the bean and is the link value for every detail list
        // written below.
        Long id = incluir(apontamento, sessao);
        apontamento.setId(id);

        // One decoded field name serves as the link column for all the detail lists.
        String campoApontamento = XorStringDecoderB.decode("");
        if (!Util.listNullOrEmpty(insumos)) {
            // gravarDetail runs before the lot loop, because that loop reads insumo.getId() from
            // these same objects to link their lots.
            ProducaoApontamentoInsumoRN.getInstance().gravarDetail(sessao, new PojoDetailList<>(insumos), id, campoApontamento);
            for (ProducaoApontamentoInsumo insumo : insumos) {
                if (!Util.listNullOrEmpty(insumo.getListaLotes())) {
                    // Each lot is tied to its insumo first, then the whole list is saved at once
                    // through ProducaoApontamentoInsumoLoteRN.
                    insumo.getListaLotes().forEach(lote -> lote.setIdProducaoApontamentoInsumo(insumo.getId()));
                    ProducaoApontamentoInsumoLoteRN.getInstance().gravar(sessao, insumo.getListaLotes());
                }
            }
        }
        if (!Util.listNullOrEmpty(funcionarios)) {
            ProducaoApontamentoFuncionarioRN.getInstance().gravarDetail(sessao, new PojoDetailList<>(funcionarios), id, campoApontamento);
        }
        if (!Util.listNullOrEmpty(perdas)) {
            ProducaoApontamentoPerdaRN.getInstance().gravarDetail(sessao, new PojoDetailList<>(perdas), id, campoApontamento);
            for (ProducaoApontamentoPerda perda : perdas) {
                if (!Util.listNullOrEmpty(perda.getListaLotes())) {
                    // Same order as for insumos: the loss id read after gravarDetail is set on
                    // each lot, then each lot is inserted one at a time through perdaLoteDao.
                    perda.getListaLotes().forEach(lote -> lote.setIdProducaoApontamentoPerda(perda.getId()));
                    perda.getListaLotes().forEach(lote -> perdaLoteDao.incluir(sessao, lote));
                }
            }
        }
        if (!Util.listNullOrEmpty(maquinas)) {
            ProducaoApontamentoMaquinaRN.getInstance().gravarDetail(sessao, new PojoDetailList<>(maquinas), id, campoApontamento);
        }
        if (!Util.listNullOrEmpty(indicadores)) {
            ProducaoApontamentoIndicadorRN.getInstance().gravarDetail(sessao, new PojoDetailList<>(indicadores), id, campoApontamento);
        }
        return id;
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has width 0 and the flag false, so it takes no screen space; the other
        // two are 50 and 200 wide with the flag true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
