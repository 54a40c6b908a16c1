/*
 * Business rules for the inputs (insumos) of a production order operation and for each input's
 * per-filial stock locations. Inputs come from the DAO and are given their locations, plus a stock
 * balance when property 795 is on. Saving or deleting inputs also saves or deletes their locations
 * through ProducaoOrdemOperacaoInsumoLocalEstoqueRN. Conversion from a technical sheet operation
 * stores a per-produced-unit quantidadeOriginal, and calculaQuantidadeInsumos later scales it back
 * to input quantities for a given yield. The two methods must therefore use the same factors.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProdutoLocalEstoque;
import java.util.ArrayList;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoInsumo;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoInsumoLocalEstoque;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemOperacaoInsumoDAO;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;

import br.telnerio.commons.core.util.Util;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProducaoOrdemOperacaoInsumoRN extends AbstractRegraNegocio<ProducaoOrdemOperacaoInsumo, ProducaoOrdemOperacaoInsumoDAO> {

    public ProducaoOrdemOperacaoInsumoRN() {
        super(new ProducaoOrdemOperacaoInsumoDAO());
    }

    public ProducaoOrdemOperacaoInsumoRN(ProducaoOrdemOperacaoInsumoDAO dao) {
        super(dao);
    }

    public static ProducaoOrdemOperacaoInsumoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemOperacaoInsumoRN.class);
    }

    @Override
    public ProducaoOrdemOperacaoInsumoDAO getDao() {
        return (ProducaoOrdemOperacaoInsumoDAO) super.getDao();
    }

    public List<ProducaoOrdemOperacaoInsumo> buscarPorIdProducaoOrdemOperacao(Sessao sessao, Long idProducaoOrdemOperacao) {
        // sessao must not be null, since its filial, filial id and user are read below.
        List<ProducaoOrdemOperacaoInsumo> lista = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoOrdemOperacao));
        // os locais de estoque de cada insumo, que o apontamento e a janela de locais da ordem leem, e o saldo que a grade de insumos mostra
        boolean isSaldoEstoqueOrdem = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 795);
        for (ProducaoOrdemOperacaoInsumo insumo : lista) {
            // One location lookup per input, keyed by the input's id.
            insumo.setListaFilialLocalEstoque(ProducaoOrdemOperacaoInsumoLocalEstoqueRN.getInstance().buscarListaPorIdInsumoProducaoOrdemOperacao(insumo.getId()));
            if (isSaldoEstoqueOrdem) {
                // The location is chosen from the input's own list, together with the session
                // filial and the user's work location.
                Long idLocal = ProducaoOrdemOperacaoInsumoLocalEstoqueRN.getInstance().getIdLocalEstoque(sessao.getIdFilial(), sessao.getUsuario().getIdLocalEstoqueTrabalho(), insumo.getListaFilialLocalEstoque());
                // Variation order 0 is always passed here.
                insumo.setSaldoEstoque(getSaldoEstoqueInsumo(sessao.getIdFilial(), idLocal, insumo.getIdProduto(), 0));
            }
        }
        return lista;
    }

    /** Grava os insumos com os locais de estoque de cada um (uma lista nula fica como está). */
    @Override
    public void gravarLista(Sessao sessao, List<ProducaoOrdemOperacaoInsumo> objetos) throws UnicoMensagemUsuarioException {
        // Inputs are saved first. Each input's id, as it stands after this call, is then used to
        // key its locations.
        super.gravarLista(sessao, objetos);
        if (objetos != null) {
            for (ProducaoOrdemOperacaoInsumo insumo : objetos) {
                // A null location list leaves that input's stored locations untouched. An empty
                // list is still passed to gravarLista.
                if (insumo.getListaFilialLocalEstoque() != null) {
                    ProducaoOrdemOperacaoInsumoLocalEstoqueRN.getInstance().gravarLista(sessao, insumo.getId(), insumo.getListaFilialLocalEstoque());
                }
            }
        }
    }

    /** Exclui o insumo com os seus locais de estoque. */
    @Override
    public void excluir(ProducaoOrdemOperacaoInsumo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // An input with a null or zero id has no stored locations, so only saved inputs trigger
        // the child delete.
        if (objeto != null && !Util.longNullOuZero(objeto.getId())) {
            // Locations are removed before the input itself.
            ProducaoOrdemOperacaoInsumoLocalEstoqueRN.getInstance().excluirPorIdInsumoProducaoOrdemOperacao(sessao, objeto.getId());
        }
        super.excluir(objeto, sessao);
    }

    /** Insumos da operacao da ordem a partir dos insumos da operacao da ficha tecnica. */
    public List<ProducaoOrdemOperacaoInsumo> converteFichaTecnicaProducaoOrdemOpercaoInsumo(FichaTecnicaOperacao fichaOperacao) {
        List<ProducaoOrdemOperacaoInsumo> lista = new ArrayList<>();
        // A null operation or a null input list gives an empty list.
        if (fichaOperacao == null || fichaOperacao.getListaInsumo() == null) {
            return lista;
        }
        for (Object item : fichaOperacao.getListaInsumo()) {
            // Items of getListaInsumo must be FichaTecnicaProduto.
            FichaTecnicaProduto insumoFicha = (FichaTecnicaProduto) item;
            ProducaoOrdemOperacaoInsumo insumo = new ProducaoOrdemOperacaoInsumo();
            insumo.setIdProduto(insumoFicha.getIdProduto());
            insumo.setCodigoProduto(insumoFicha.getCodigoProduto());
            insumo.setDescricaoProduto(insumoFicha.getDescricaoProduto());
            insumo.setIdEmbalagem(insumoFicha.getIdEmbalagem());
            insumo.setIdUnidadeMedida(insumoFicha.getIdUnidadeMedida());
            insumo.setUnidadeMedida(insumoFicha.getUnidadeMedida());
            insumo.setDecimaisUnidade(insumoFicha.getDecimaisUnidade());
            // A null or zero conversion factor becomes 1, so it can always be used as a divisor
            // later.
            BigDecimal fatorInsumo = Util.bigDecimalNullOrZero(insumoFicha.getFatorConversao()) ? BigDecimal.ONE : insumoFicha.getFatorConversao();
            insumo.setFatorConversao(fatorInsumo);
            insumo.setQuantidade(insumoFicha.getQuantidade());
            // quantidade original por unidade produzida (na unidade base), base do recalculo pelo rendimento da operacao
            if (insumoFicha.getQuantidade() != null) {
                // A null or zero yield or package is treated as 1, which keeps the divisor below
                // non-zero.
                BigDecimal rendimento = Util.bigDecimalNullOrZero(fichaOperacao.getQuantidadeRendimento()) ? BigDecimal.ONE : fichaOperacao.getQuantidadeRendimento();
                BigDecimal embalagem = Util.bigDecimalNullOrZero(fichaOperacao.getEmbalagem()) ? BigDecimal.ONE : fichaOperacao.getEmbalagem();
                // quantidadeOriginal = quantidade × factor / (yield × package), at 10 decimals
                // with HALF_EVEN. Example: quantity 2, factor 5, yield 10 and package 1 give 10 /
                // 10 = 1.0000000000 per produced unit.
                insumo.setQuantidadeOriginal(insumoFicha.getQuantidade().multiply(fatorInsumo).divide(rendimento.multiply(embalagem), 10, RoundingMode.HALF_EVEN));
            }
            // A missing sequence becomes 0.
            insumo.setSequencia(insumoFicha.getSequencia() == null ? 0 : insumoFicha.getSequencia());
            insumo.setDecimaisCusto(insumoFicha.getDecimaisCusto());
            // The balance is copied as the sheet had it and is not recomputed here.
            insumo.setSaldoEstoque(insumoFicha.getSaldoEstoque());
            // os locais de estoque por filial do insumo na ficha, de onde o apontamento tira o insumo
            if (insumoFicha.getListaFilialLocalEstoque() != null) {
                List<ProducaoOrdemOperacaoInsumoLocalEstoque> locais = new ArrayList<>();
                // Each sheet location becomes a new order location with the filial and stock
                // location ids and names. The input id is not set on it here.
                for (FichaTecnicaProdutoLocalEstoque localFicha : insumoFicha.getListaFilialLocalEstoque()) {
                    ProducaoOrdemOperacaoInsumoLocalEstoque local = new ProducaoOrdemOperacaoInsumoLocalEstoque();
                    local.setIdFilial(localFicha.getIdFilial());
                    local.setNomeFilial(localFicha.getNomeFilial());
                    local.setIdLocalEstoque(localFicha.getIdLocalEstoque());
                    local.setNomeLocalEstoque(localFicha.getNomeLocalEstoque());
                    locais.add(local);
                }
                insumo.setListaFilialLocalEstoque(locais);
            }
            lista.add(insumo);
        }
        return lista;
    }

    /**
     * Saldo em estoque do insumo: no local de estoque informado ou, sem local, na filial (o mesmo saldo que a ficha
     * tecnica mostra para os insumos).
     */
    public BigDecimal getSaldoEstoqueInsumo(Long idFilial, Long idLocalEstoque, Long idProduto, int ordemVariacao) {
        // Delegates to FichaTecnicaProdutoRN, so the order and the sheet read the balance the same
        // way.
        return FichaTecnicaProdutoRN.getInstance().buscarSaldoEstqueFichaTecnicaProduto(idFilial, idLocalEstoque, idProduto,
                ordemVariacao);
    }

    /**
     * Recalcula a quantidade de cada insumo da operacao para o rendimento informado: a quantidade original do insumo
     * (por unidade produzida) vezes o rendimento na embalagem da operacao, convertida para a embalagem do insumo (o
     * mesmo calculo feito ao atualizar as quantidades das operacoes da ordem).
     */
    public void calculaQuantidadeInsumos(ProducaoOrdemOperacao operacao, BigDecimal quantidadeRendimento, BigDecimal fatorEmbalagem) {
        // Nothing to do without an operation, its input list or a yield.
        if (operacao == null || operacao.getListaInsumo() == null || quantidadeRendimento == null) {
            return;
        }
        // A null or zero package factor counts as 1. A yield of 10 with package factor 1 gives
        // quantidadeProduzida 10.
        BigDecimal quantidadeProduzida = quantidadeRendimento.multiply(fatorEmbalagem == null || fatorEmbalagem.signum() == 0
                ? BigDecimal.ONE : fatorEmbalagem);
        for (ProducaoOrdemOperacaoInsumo insumo : operacao.getListaInsumo()) {
            // An input with no original yet adopts its current quantity as the original. Later
            // calls keep scaling from that same value, so repeated calls do not compound.
            if (insumo.getQuantidadeOriginal() == null) {
                insumo.setQuantidadeOriginal(insumo.getQuantidade());
            }
            // An input with neither value keeps its null quantity and is skipped.
            if (insumo.getQuantidadeOriginal() == null) {
                continue;
            }
            // A null or zero input factor counts as 1, keeping the division below defined.
            BigDecimal fatorInsumo = insumo.getFatorConversao() == null || insumo.getFatorConversao().signum() == 0
                    ? BigDecimal.ONE : insumo.getFatorConversao();
            // quantidade = original × produced / factor at 10 decimals, then rounded to the
            // decimal places of the package and unit. Continuing the conversion example: 1 × 10 /
            // 5 = 2, the sheet's quantity again, which becomes 2.000 with 3 decimals.
            insumo.setQuantidade(insumo.getQuantidadeOriginal().multiply(quantidadeProduzida)
                    .divide(fatorInsumo, 10, RoundingMode.HALF_EVEN)
                    .setScale(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(insumo.getIdEmbalagem(),
                            insumo.getIdUnidadeMedida()), RoundingMode.HALF_EVEN));
        }
    }
}
