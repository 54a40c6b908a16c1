/*
 * Loads, saves and costs a product's ficha tecnica organized by operations. Loading reads the
 * operations sorted and attaches each one's insumos, machines, labor, indicators and attachments
 * through the sibling RN classes. Saving first deletes the excluded operations with all their
 * children, then numbers and inserts or updates each remaining operation. It then writes that
 * operation's children under the operation's id. Costing walks the loaded structure: insumo cost
 * comes from the product's current cost, and machine and labor cost is an hourly rate from a
 * native query multiplied by the tempo padrao converted from seconds to hours. A CacheLocal
 * created per ficha is shared between loading and costing.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaMaquina;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacaoCompleta;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaOperacaoDAO;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaOperacaoRN extends AbstractRegraNegocio<FichaTecnicaOperacao, FichaTecnicaOperacaoDAO> {

    public FichaTecnicaOperacaoRN() {
        super(new FichaTecnicaOperacaoDAO());
    }

    public FichaTecnicaOperacaoRN(FichaTecnicaOperacaoDAO dao) {
        super(dao);
    }

    public static FichaTecnicaOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaOperacaoRN.class);
    }

    @Override
    public FichaTecnicaOperacaoDAO getDao() {
        return (FichaTecnicaOperacaoDAO) super.getDao();
    }

    /** Operações da ficha técnica do produto, na sequência, cada uma com os seus insumos completos. */
    public List<FichaTecnicaOperacao> buscarListaComDadosCompletosPorIdProdutoPai(Sessao sessao, CacheLocal cacheLocal, Long id) {
        // Operations of the product, sorted. The same CacheLocal is handed to every insumo lookup,
        // so repeated data is shared across operations within one call.
        List<FichaTecnicaOperacao> operacoes = getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
        for (FichaTecnicaOperacao operacao : operacoes) {
            // Each child list is filled with one query per operation, so the number of queries
            // grows with the number of operations.
            operacao.setListaInsumo(FichaTecnicaProdutoRN.getInstance().buscarInsumoCompletoPorIdOperacao(sessao, operacao.getId(), cacheLocal));
            operacao.setListaMaquina(FichaTecnicaMaquinaRN.getInstance().buscarPorIdFichaTecnicaOperacao(operacao.getId()));
            operacao.setListaMaoObra(FichaTecnicaFuncaoRN.getInstance().buscarPorIdFichaTecnicaOperacao(operacao.getId()));
            operacao.setListaIndicador(FichaTecnicaIndicadorRN.getInstance().buscarPorIdFichaTecnicaOperacao(operacao.getId()));
            operacao.setListaArquivo(FichaTecnicaOperacaoAnexosRN.getInstance().buscarPorIdFichaTecnicaOperacao(operacao.getId()));
        }
        return operacoes;
    }

    /**
     * Grava as operações da ficha técnica do produto na ordem da lista, com os insumos de cada uma, e exclui as
     * operações removidas (com os seus insumos). As informações adicionais seguem para a observação das operações que
     * não têm uma própria.
     */
    public void gravarFichaTecnicaOperacao(Sessao sessao, Long idProduto, List<FichaTecnicaOperacao> operacoes,
            List<FichaTecnicaOperacao> operacoesExcluir, HashMap<String, Object> informacoesAdicionais) throws UnicoMensagemUsuarioException {
        // Exclusions run before saves, so an operation that is both removed and still listed is
        // handled by the save loop last.
        if (!Util.listNullOrEmpty(operacoesExcluir)) {
            for (FichaTecnicaOperacao operacao : operacoesExcluir) {
                // Operations with no id, or an id of zero, were never saved, so there is nothing
                // in the database to delete.
                if (!Util.longNullOuZero(operacao.getId())) {
                    // All children are fetched by the operation's id and deleted first; the
                    // operation row is excluded only after them. This leaves no child still
                    // referencing it.
                    FichaTecnicaProdutoRN.getInstance().excluirFichaTecnicaInsumo(sessao,
                            FichaTecnicaProdutoRN.getInstance().buscarInsumoPorIdOperacao(operacao.getId()));
                    FichaTecnicaMaquinaRN.getInstance().excluirLista(sessao, FichaTecnicaMaquinaRN.getInstance().buscarPorIdFichaTecnicaOperacao(operacao.getId()));
                    FichaTecnicaFuncaoRN.getInstance().excluirLista(sessao, FichaTecnicaFuncaoRN.getInstance().buscarPorIdFichaTecnicaOperacao(operacao.getId()));
                    FichaTecnicaIndicadorRN.getInstance().excluirLista(sessao, FichaTecnicaIndicadorRN.getInstance().buscarPorIdFichaTecnicaOperacao(operacao.getId()));
                    FichaTecnicaOperacaoAnexosRN.getInstance().excluirLista(sessao, FichaTecnicaOperacaoAnexosRN.getInstance().buscarPorIdFichaTecnicaOperacao(operacao.getId()));
                    excluir(operacao, sessao);
                }
            }
        }
        // With no operations to save, only the exclusions above take effect.
        if (Util.listNullOrEmpty(operacoes)) {
            return;
        }
        // The value is read once and reused for every operation below. Its toString fills only the
        // operations whose observacao is null or empty.
        Object informacao = informacoesAdicionais == null ? null : informacoesAdicionais.get(XorStringDecoderB.decode(""));
        int sequencia = 1;
        for (FichaTecnicaOperacao operacao : operacoes) {
            operacao.setIdProdutoPai(idProduto);
            // Sequences are rewritten 1, 2, 3… in list order on every save, so the list's order
            // decides the numbering whatever was stored before.
            operacao.setSequencia(sequencia++);
            if (Util.stringNullOrEmpty(operacao.getObservacao()) && informacao != null) {
                operacao.setObservacao(informacao.toString());
            }
            // A null or zero id means a new operation. incluir returns the generated id, and that
            // id is stored on the object so the children below can reference it.
            if (Util.longNullOuZero(operacao.getId())) {
                operacao.setId(incluir(operacao, sessao));
            } else {
                alterar(operacao, sessao);
            }
            // Insumos removed from this operation are copied into a typed list. The delete runs
            // even when that list is empty.
            List<FichaTecnicaProduto> excluirInsumos = new ArrayList<>();
            if (operacao.getListaInsumoExcluir() != null) {
                for (Object insumo : operacao.getListaInsumoExcluir()) {
                    excluirInsumos.add((FichaTecnicaProduto) insumo);
                }
            }
            FichaTecnicaProdutoRN.getInstance().excluirFichaTecnicaInsumo(sessao, excluirInsumos);
            if (operacao.getListaInsumo() != null) {
                for (FichaTecnicaProduto insumo : operacao.getListaInsumo()) {
                    // Each insumo is tied to the product and to this operation's id. The operation
                    // id is the one just set by incluir when the operation is new.
                    insumo.setIdProdutoPai(idProduto);
                    insumo.setIdFaseOperacaoOrdemProducao(operacao.getId());
                }
                FichaTecnicaProdutoRN.getInstance().gravarFichaTecnicaInsumoOperacao(sessao, operacao.getListaInsumo());
            }
            // The id is read after incluir/alterar so the lambdas below stamp machines, labor,
            // indicators and attachments with the operation's stored id.
            Long idOperacao = operacao.getId();
            if (!Util.listNullOrEmpty(operacao.getListaMaquina())) {
                // Machines are saved before the removed ones are deleted. The labor, indicator and
                // attachment blocks that follow repeat the same save-then-delete order.
                operacao.getListaMaquina().forEach(item -> item.setIdFichaTecnicaOperacao(idOperacao));
                FichaTecnicaMaquinaRN.getInstance().gravarLista(sessao, operacao.getListaMaquina());
            }
            FichaTecnicaMaquinaRN.getInstance().excluirLista(sessao, operacao.getListaMaquinaExcluir());
            if (!Util.listNullOrEmpty(operacao.getListaMaoObra())) {
                operacao.getListaMaoObra().forEach(item -> item.setIdFichaTecnicaOperacao(idOperacao));
                FichaTecnicaFuncaoRN.getInstance().gravarLista(sessao, operacao.getListaMaoObra());
            }
            FichaTecnicaFuncaoRN.getInstance().excluirLista(sessao, operacao.getListaMaoObraExcluir());
            if (!Util.listNullOrEmpty(operacao.getListaIndicador())) {
                operacao.getListaIndicador().forEach(item -> ((FichaTecnicaIndicador) item).setIdFichaTecnicaOperacao(idOperacao));
                FichaTecnicaIndicadorRN.getInstance().gravarLista(sessao, operacao.getListaIndicador());
            }
            FichaTecnicaIndicadorRN.getInstance().excluirLista(sessao, operacao.getListaIndicadorExcluir());
            if (!Util.listNullOrEmpty(operacao.getListaArquivo())) {
                operacao.getListaArquivo().forEach(item -> item.setIdFichaTecnicaOperacao(idOperacao));
                FichaTecnicaOperacaoAnexosRN.getInstance().gravarLista(sessao, operacao.getListaArquivo());
            }
            FichaTecnicaOperacaoAnexosRN.getInstance().excluirLista(sessao, operacao.getListaArquivoExcluir());
        }
    }

    /** Ficha técnica por operações do produto, com os custos já calculados. */
    public FichaTecnicaOperacaoCompleta buscarFichaTecnicaOperacaoCompleta(Sessao sessao, Long idProduto) {
        // A fresh cache per call means costs and structure reflect the current database rather
        // than an earlier request.
        CacheLocal cacheLocal = new CacheLocal();
        FichaTecnicaOperacaoCompleta completa = new FichaTecnicaOperacaoCompleta();
        completa.setId(idProduto);
        completa.setListaOperacoes(buscarListaComDadosCompletosPorIdProdutoPai(sessao, cacheLocal, idProduto));
        // Costing runs on the freshly loaded operations, and it overwrites the cost of each insumo
        // in place.
        atualizarCustoFichaTecnicaOperacao(sessao, cacheLocal, completa);
        return completa;
    }

    /**
     * Recalcula os custos da ficha: insumos pelo custo atual de cada produto vezes a quantidade, máquinas e mão de obra
     * pelo custo por hora do tipo de máquina / da função vezes o tempo padrão (gravado em segundos pela tela).
     */
    public void atualizarCustoFichaTecnicaOperacao(Sessao sessao, CacheLocal cacheLocal, FichaTecnicaOperacaoCompleta completa) {
        // The three totals start at zero, so a ficha with no operations, or only empty lists,
        // reports zero everywhere.
        BigDecimal custoInsumos = BigDecimal.ZERO;
        BigDecimal custoMaquinas = BigDecimal.ZERO;
        BigDecimal custoMaosDeObra = BigDecimal.ZERO;
        if (completa.getListaOperacoes() != null) {
            for (FichaTecnicaOperacao operacao : completa.getListaOperacoes()) {
                if (operacao.getListaInsumo() != null) {
                    for (FichaTecnicaProduto insumo : operacao.getListaInsumo()) {
                        // The current product cost is written onto the insumo before getCustoTotal
                        // is read, so the total uses that cost rather than the one stored with the
                        // insumo.
                        insumo.setCusto(getCustoAtual(sessao, insumo.getIdProduto()));
                        custoInsumos = custoInsumos.add(insumo.getCustoTotal(false, false));
                    }
                }
                if (operacao.getListaMaquina() != null) {
                    for (FichaTecnicaMaquina maquina : operacao.getListaMaquina()) {
                        // Rate per hour for the machine type times hours. For example, a rate of
                        // 40 and a tempo padrao of 5400 seconds adds 40 × 1.5 = 60.
                        custoMaquinas = custoMaquinas.add(getCustoHora(XorStringDecoderB.decode(""), maquina.getIdProducaoTipoMaquina())
                                .multiply(horas(maquina.getTempoPadrao())));
                    }
                }
                if (operacao.getListaMaoObra() != null) {
                    for (FichaTecnicaFuncao funcao : operacao.getListaMaoObra()) {
                        // Same calculation for labor, using the funcao's hourly rate and its tempo
                        // padrao in seconds.
                        custoMaosDeObra = custoMaosDeObra.add(getCustoHora(XorStringDecoderB.decode(""), funcao.getIdProducaoFuncao())
                                .multiply(horas(funcao.getTempoPadrao())));
                    }
                }
            }
        }
        completa.setCustoInsumos(custoInsumos);
        completa.setCustoMaquinas(custoMaquinas);
        completa.setCustoMaosDeObra(custoMaosDeObra);
        // The total is simply the sum of the three parts that were just stored.
        completa.setCustoTotal(custoInsumos.add(custoMaquinas).add(custoMaosDeObra));
    }

    /**
     * A null product costs zero. The GESTAO_CUSTO_PRECO feature flag decides whether
     * CustoProdutoRN or CustoRN supplies the current cost for the session's filial.
     */
    private BigDecimal getCustoAtual(Sessao sessao, Long idProduto) {
        if (idProduto == null) {
            return BigDecimal.ZERO;
        }
        CustoInterface custo;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            custo = CustoProdutoRN.getInstance().buscarCustoAtualProduto(idProduto, sessao.getIdFilial());
        } else {
            custo = CustoRN.getInstance().getCustoAtualProdutoFilial(sessao.getIdFilial(), idProduto);
        }
        // A missing cost record, or one without a value, counts as zero instead of failing the
        // whole sum.
        return custo == null || custo.getCusto() == null ? BigDecimal.ZERO : custo.getCusto();
    }

    /**
     * A null id gives zero without running the query.
     */
    private BigDecimal getCustoHora(String sql, Long id) {
        if (id == null) {
            return BigDecimal.ZERO;
        }
        // The query takes the id as its single parameter and is expected to return one numeric
        // value.
        Object valor = SqlNativo.executaQueryValor(sql, id);
        if (valor instanceof BigDecimal) {
            return (BigDecimal) valor;
        }
        // Other numeric types are converted through toString: a Long 40 becomes 40 and a Double
        // 12.5 becomes 12.5. A null result or a non-number becomes zero.
        return valor instanceof Number ? new BigDecimal(valor.toString()) : BigDecimal.ZERO;
    }

    private static BigDecimal horas(BigDecimal segundos) {
        // Converts seconds to hours with 10 decimal places and HALF_EVEN rounding. For example,
        // 5400 gives 1.5000000000 and 100 gives 0.0277777778. A null time counts as zero hours.
        return segundos == null ? BigDecimal.ZERO : segundos.divide(BigDecimal.valueOf(3600), 10, RoundingMode.HALF_EVEN);
    }

    /** A operacao da ficha que produz o proprio produto pai (a ultima; as outras produzem intermediarios); null quando nenhuma o produz. */
    public FichaTecnicaOperacao buscarOperacaoPrincipalProdutoPai(Long idOperacaoPrincipalProdutoPai) {
        // The same id is used both to load the parent's operations and to match
        // getIdProdutoProduzido. If several operations match, the first one returned by the
        // unordered query wins.
        return buscarListaPorIdProdutoPai(idOperacaoPrincipalProdutoPai).stream()
                .filter(operacao -> idOperacaoPrincipalProdutoPai.equals(operacao.getIdProdutoProduzido())).findFirst().orElse(null);
    }

    public List<FichaTecnicaOperacao> buscarListaPorIdProdutoPai(Long idProdutoPai) {
        // Equality filter on the parent product with no ordering, unlike the sorted load used for
        // the complete ficha.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoPai));
    }
}
