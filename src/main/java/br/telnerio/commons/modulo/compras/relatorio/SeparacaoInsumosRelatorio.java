/*
 * Builds a printable report of the inputs to separate for a list of production records, with
 * records of status PRODUZIDO in one section and every other record in a second one. The first
 * getRelatorio stores its arguments in fields and runs one of two data passes, each filling a map
 * of ProdutoSeparado per section plus a running list of record codes. In sub-item mode,
 * gerarDadosProdutoInsumo calls getProdutoSeparado for each item, which calls getInsumoSeparado to
 * nest that item's inputs; otherwise geraDadosInsumosSemSubItens prunes inputs with removeSubItens
 * and aggregates them with getInsumoAgrupado. escreveProdutos then writes each map through
 * UViewer, while the second getRelatorio prints a supplied input list as-is.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoInsumoRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class SeparacaoInsumosRelatorio  extends AbstractRelatorio {
    /**
     * Per-call state, assigned at the start of the first getRelatorio and read by the private
     * helpers, so those helpers rely on that call having set it first.
     */
    private List<RegistroProducao> listaRegistrosProducao;
    private Long idFilial;
    private Sessao sessao;
    private boolean isImprimirSubItens;
    /**
     * Controls whether an extra lot column is written in both the header and every row; header and
     * rows read the same flag, so the column counts stay aligned.
     */
    private boolean exibirColunaLote = false;
    /**
     * When true, inputs are merged by product code instead of being kept one entry per record line
     * or product id; see the key choices in getInsumoAgrupado and getProdutoSeparado.
     */
    private boolean AgruparInsumos = false;

    /**
     * Entry point for the separation report; a null or empty record list skips all work and throws
     * a user-message exception.
     */
    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saidaRelatorio, List<RegistroProducao> listaRegistrosProducao, Long idFilial, boolean isImprimirSubItens, boolean isAgrupar) throws UnicoMensagemUsuarioException {
        if (listaRegistrosProducao != null && !listaRegistrosProducao.isEmpty()) {
            this.sessao = sessao;
            this.listaRegistrosProducao = listaRegistrosProducao;
            this.idFilial = idFilial;
            this.isImprimirSubItens = isImprimirSubItens;
            this.AgruparInsumos = isAgrupar;
            // Keyed by the grouping key chosen in getInsumoAgrupado or getProdutoSeparado, so the
            // same key coming from several records accumulates into one ProdutoSeparado.
            HashMap<String, ProdutoSeparado> mapaProdutosProduzidos = new HashMap();
            HashMap<String, ProdutoSeparado> mapaProdutosNaoProduzidos = new HashMap();
            // Collect the codes of the produced and open records, used as the text line above each
            // section.
            StringBuilder regProdProduzidos = new StringBuilder();
            StringBuilder regProdAbertos = new StringBuilder();
            // Sub-item mode prints each produced item with its inputs nested beneath it; the other
            // mode prints a flat list of inputs only.
            if (this.isImprimirSubItens) {
                this.gerarDadosProdutoInsumo(mapaProdutosProduzidos, mapaProdutosNaoProduzidos, regProdProduzidos, regProdAbertos);
            } else {
                this.geraDadosInsumosSemSubItens(mapaProdutosProduzidos, mapaProdutosNaoProduzidos, regProdProduzidos, regProdAbertos);
            }

            // The feature flag is read after the data pass and decides the lot column here,
            // replacing any value the pass assigned to the field.
            this.exibirColunaLote = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE);
            Object viewer;
            if (this.exibirColunaLote) {
                viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[0]);
            } else {
                viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[0]);
            }

            ((UViewer)viewer).setFonte(new Font(Font.HELVETICA, 6.0F, 0));
            ((UViewer)viewer).inicioRelatorio();
            // A section is written only when its map has entries, so a run with only open records
            // prints only the open section.
            if (!mapaProdutosProduzidos.isEmpty()) {
                ((UViewer)viewer).escreveTexto(XorStringDecoderB.decode("") + regProdProduzidos);
                ((UViewer)viewer).saltaLinha();
                // The produced section is always written before the open section.
                this.escreveProdutos((UViewer)viewer, mapaProdutosProduzidos, StatusRegistroProducao.PRODUZIDO);
            }

            if (!mapaProdutosNaoProduzidos.isEmpty()) {
                ((UViewer)viewer).escreveTexto(XorStringDecoderB.decode("") + regProdAbertos);
                ((UViewer)viewer).saltaLinha();
                this.escreveProdutos((UViewer)viewer, mapaProdutosNaoProduzidos, StatusRegistroProducao.ABERTO);
            }

            ((UViewer)viewer).fimRelatorio();
            return ((UViewer)viewer).getRemessa();
        } else {
            // Raised when there is nothing to report, before any field is assigned.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Prints the given inputs as a single table with no grouping, pruning or stock lookup; a null
     * or empty list throws.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, List<RegistroProducaoInsumo> insumos) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(insumos)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else {
            UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[0]);
            viewer.setFonte(new Font(Font.HELVETICA, 6.0F, 0));
            viewer.inicioRelatorio();
            // Six header titles matching the six columns written per row; the last three, flagged
            // true, head the numeric columns.
            viewer.inicioTitulo();
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 30);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.fimTitulo();
            Iterator iterator = insumos.iterator();

            while(iterator.hasNext()) {
                RegistroProducaoInsumo item = (RegistroProducaoInsumo)iterator.next();
                viewer.inicioLinha();
                viewer.escreveColuna(item.getCodigoProduto());
                viewer.escreveColuna(item.getDescricaoProduto());
                viewer.escreveColuna(item.getUnidadeMedida());
                viewer.escreveColuna(item.getQuantidadeNecessaria(), item.getCasasDecimais());
                // Written without a decimal-places argument, unlike the quantity columns on either
                // side of it.
                viewer.escreveColuna(item.getQuantidadeDisponivel());
                viewer.escreveColuna(item.getSaldoEstoque(), item.getCasasDecimais());
                viewer.fimLinha();
            }

            viewer.fimRelatorio();
            return viewer.getRemessa();
        }
    }

    /**
     * Writes one section: the header chosen by status, then one row per map entry. The entries
     * come from a HashMap, so row order follows hash order, not record or product order.
     */
    private void escreveProdutos(UViewer viewer, HashMap<String, ProdutoSeparado> mapaProdutos, StatusRegistroProducao status) {
        viewer.inicioTitulo();
        if (status.equals(StatusRegistroProducao.PRODUZIDO)) {
            this.cabecalhoRelatorioProduzido(viewer);
        } else if (status.equals(StatusRegistroProducao.ABERTO)) {
            this.cabecalhoRelatorioNaoProduzido(viewer);
        }

        viewer.fimTitulo();
        // Unit-of-measure cache local to this section, shared by product rows and input rows to
        // avoid repeated lookups of the same unit id.
        HashMap<Long, Unidademedida> mapaUnidadeMedida = new HashMap();

        Iterator iterator = mapaProdutos.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, ProdutoSeparado> entry = (Map.Entry)iterator.next();
            ProdutoSeparado produtoSeparado = (ProdutoSeparado)entry.getValue();
            Produto prod = produtoSeparado.getProduto();
            // Entries without a product are skipped silently.
            if (prod != null) {
                Unidademedida umProduto = this.getUnidadeMedida(mapaUnidadeMedida, prod.getIdUnidadeMedida());
                // Flat mode writes one plain row per entry; sub-item mode writes a shaded product
                // row preceded by a blank line, followed by plain rows for its inputs.
                if (!this.isImprimirSubItens) {
                    viewer.inicioLinha();
                    viewer.escreveColuna(prod.getCodigo());
                    viewer.escreveColuna(prod.getNome());
                    if (this.exibirColunaLote) {
                        viewer.escreveColuna(produtoSeparado.getLote());
                    }

                    viewer.escreveColuna(prod.getUnidadeMedida());
                    viewer.escreveColuna(produtoSeparado.getQuantidadeSeparar(), umProduto.getCasasdecimais());
                    viewer.escreveColuna(produtoSeparado.getQuantidadeDisponivel(), umProduto.getCasasdecimais());
                    // Last column is available stock minus the deduct amount; for example,
                    // available 10 with open needs of 3 and 4 added to the entry gives 10 minus 7,
                    // so 3. Produced records add only zero to the deduct amount, so for them the
                    // column equals the available stock.
                    viewer.escreveColuna(produtoSeparado.getQuantidadeDisponivel().subtract(produtoSeparado.getQuantidadeDescontar()), umProduto.getCasasdecimais());
                    viewer.fimLinha();
                } else {
                    viewer.saltaLinha();
                    viewer.inicioLinha();
                    viewer.escreveColunaComFundo(prod.getCodigo());
                    viewer.escreveColunaComFundo(prod.getNome());
                    if (this.exibirColunaLote) {
                        viewer.escreveColunaComFundo(produtoSeparado.getLote());
                    }

                    viewer.escreveColunaComFundo(prod.getUnidadeMedida());
                    viewer.escreveColunaComFundo(produtoSeparado.getQuantidadeSeparar(), umProduto.getCasasdecimais());
                    viewer.escreveColunaComFundo(produtoSeparado.getQuantidadeDisponivel(), umProduto.getCasasdecimais());
                    viewer.escreveColunaComFundo(produtoSeparado.getQuantidadeDisponivel().subtract(produtoSeparado.getQuantidadeDescontar()), umProduto.getCasasdecimais());
                    viewer.fimLinha();
                    Map<Long, ProdutoInsumoSeparado> mapInsumo = produtoSeparado.getMapInsumo();
                    if (!Util.mapNullOrEmpty(mapInsumo)) {
                        // Inputs are keyed by product id inside the parent entry, so each input
                        // product appears once under a given product row.
                        Iterator iteratorInsumos = (new ArrayList(mapInsumo.values())).iterator();

                        while(iteratorInsumos.hasNext()) {
                            ProdutoInsumoSeparado produtoInsumoSeparado = (ProdutoInsumoSeparado)iteratorInsumos.next();
                            Unidademedida umInsumo = this.getUnidadeMedida(mapaUnidadeMedida, produtoInsumoSeparado.getProduto().getIdUnidadeMedida());
                            viewer.inicioLinha();
                            Produto produtoInsumo = produtoInsumoSeparado.getProduto();
                            viewer.escreveColuna(produtoInsumo.getCodigo());
                            viewer.escreveColuna(produtoInsumo.getNome());
                            if (this.exibirColunaLote) {
                                viewer.escreveColuna(produtoInsumoSeparado.getLote());
                            }

                            viewer.escreveColuna(produtoInsumo.getUnidadeMedida());
                            viewer.escreveColuna(produtoInsumoSeparado.getQuantidadeSeparar(), umInsumo.getCasasdecimais());
                            viewer.escreveColuna(produtoInsumoSeparado.getQuantidadeDisponivel(), umInsumo.getCasasdecimais());
                            viewer.escreveColuna(produtoInsumoSeparado.getQuantidadeDisponivel().subtract(produtoInsumoSeparado.getQuantidadeDescontar()), umInsumo.getCasasdecimais());
                            viewer.fimLinha();
                        }
                    }
                }
            }
        }

        viewer.saltaLinha();
    }

    /**
     * Looks the unit up in the cache first and queries UnidademedidaRN only on a miss. A null
     * result is stored, but a stored null reads back as a miss, so that id is queried again on
     * each use.
     */
    private Unidademedida getUnidadeMedida(HashMap<Long, Unidademedida> mapaUnidadeMedida, Long idUnidadeMedida) {
        Unidademedida umProduto = (Unidademedida)mapaUnidadeMedida.get(idUnidadeMedida);
        if (umProduto == null) {
            umProduto = (Unidademedida)UnidademedidaRN.getInstance().buscarPorId(idUnidadeMedida);
            mapaUnidadeMedida.put(idUnidadeMedida, umProduto);
        }

        return umProduto;
    }

    /**
     * Header for the produced section; the optional lot title sits between the second and third
     * titles, matching where escreveProdutos writes the lot value in each row.
     */
    private void cabecalhoRelatorioProduzido(UViewer viewer) {
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 30);
        if (this.exibirColunaLote) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }

        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
    }

    /**
     * Header for the open section, built with the same column layout as the produced header.
     */
    private void cabecalhoRelatorioNaoProduzido(UViewer viewer) {
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 30);
        if (this.exibirColunaLote) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }

        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
    }

    /**
     * Flat pass: for each record it loads its stored inputs and, when there are none, derives them
     * from the record's items through buscarInsumosAgrupadosItens. It then drops inputs that have
     * a parent later in the list and aggregates the rest into the produced map or the open map.
     */
    private void geraDadosInsumosSemSubItens(HashMap<String, ProdutoSeparado> mapaProdutosProduzidos, HashMap<String, ProdutoSeparado> mapaProdutosNaoProduzidos, StringBuilder regProdProduzidos, StringBuilder regProdAbertos) throws UnicoMensagemUsuarioException {
        Iterator iterator = this.listaRegistrosProducao.iterator();

        while(iterator.hasNext()) {
            RegistroProducao registroProducao = (RegistroProducao)iterator.next();
            List insumosPorRegProd = RegistroProducaoInsumoRN.getInstance().buscaListaInsumosPorIdRegistroProducao(registroProducao.getId());
            if (Util.listNullOrEmpty(insumosPorRegProd)) {
                List<RegistroProducaoItem> listaItens = RegistroProducaoItemRN.getInstance().buscaListaItensPorRegistroProducao(registroProducao.getId());
                insumosPorRegProd = RegistroProducaoInsumoRN.getInstance().buscarInsumosAgrupadosItens(this.sessao, listaItens);
            }

            // Pruning runs per record, so only inputs of the same record are compared with each
            // other.
            List<RegistroProducaoInsumo> insumosSemSubItens = this.removeSubItens(insumosPorRegProd);
            // Any status other than PRODUZIDO falls into the open branch and is aggregated as
            // ABERTO.
            if (registroProducao.getStatus() == StatusRegistroProducao.PRODUZIDO) {
                // A separator is appended before every code except the first, so the list has no
                // leading separator.
                if (regProdProduzidos.length() > 0) {
                    regProdProduzidos.append(XorStringDecoderB.decode(""));
                }

                regProdProduzidos.append(registroProducao.getCodigo());
                if (!Util.listNullOrEmpty(insumosSemSubItens)) {
                    Iterator iteratorInsumos = insumosSemSubItens.iterator();

                    while(iteratorInsumos.hasNext()) {
                        RegistroProducaoInsumo regProdInsumo = (RegistroProducaoInsumo)iteratorInsumos.next();
                        this.getInsumoAgrupado(regProdInsumo, StatusRegistroProducao.PRODUZIDO, mapaProdutosProduzidos);
                    }
                }
            } else {
                if (regProdAbertos.length() > 0) {
                    regProdAbertos.append(XorStringDecoderB.decode(""));
                }

                regProdAbertos.append(registroProducao.getCodigo());
                if (!Util.listNullOrEmpty(insumosSemSubItens)) {
                    Iterator iteratorInsumos = insumosSemSubItens.iterator();

                    while(iteratorInsumos.hasNext()) {
                        RegistroProducaoInsumo regProdInsumo = (RegistroProducaoInsumo)iteratorInsumos.next();
                        this.getInsumoAgrupado(regProdInsumo, StatusRegistroProducao.ABERTO, mapaProdutosNaoProduzidos);
                    }
                }
            }
        }
    }

    /**
     * Keeps an input only when isProdutoPossuiPaiNaListaDeInsumos returns false for its product
     * against the products of the inputs with a higher id. For example, with input id 1 for
     * product A and id 2 for product B, input 1 is checked against [B] and input 2 against an
     * empty list. The stream runs once per input, so the cost grows with the square of the list
     * size.
     */
    private List<RegistroProducaoInsumo> removeSubItens(List<RegistroProducaoInsumo> insumos) {
        List<RegistroProducaoInsumo> insumosSemSubItens = new ArrayList();
        Iterator iterator = insumos.iterator();

        while(iterator.hasNext()) {
            RegistroProducaoInsumo insumo = (RegistroProducaoInsumo)iterator.next();
            List<Long> lstProdutosSeguintes = (List)insumos.stream().filter((outro) -> {
                return outro.getId() > insumo.getId();
            }).map(RegistroProducaoInsumo::getIdProduto).collect(Collectors.toList());
            if (!FichaTecnicaProdutoRN.getInstance().isProdutoPossuiPaiNaListaDeInsumos(insumo.getIdProduto(), lstProdutosSeguintes)) {
                insumosSemSubItens.add(insumo);
            }
        }

        return insumosSemSubItens;
    }

    /**
     * Keeps an input only when isProdutoPossuiFilhoNaListaDeInsumos returns false for its product
     * against every product in the list, its own product included. That list does not depend on
     * the loop variable but is rebuilt on each iteration.
     */
    private List<RegistroProducaoInsumo> removeItensPai(List<RegistroProducaoInsumo> insumos) {
        List<RegistroProducaoInsumo> insumosSemSubItens = new ArrayList();
        Iterator iterator = insumos.iterator();

        while (iterator.hasNext()) {
            RegistroProducaoInsumo insumo = (RegistroProducaoInsumo)iterator.next();
            List<Long> lstTodosProdutos = (List)insumos.stream().map(RegistroProducaoInsumo::getIdProduto).collect(Collectors.toList());
            if (!FichaTecnicaProdutoRN.getInstance().isProdutoPossuiFilhoNaListaDeInsumos(insumo.getIdProduto(), lstTodosProdutos)) {
                insumosSemSubItens.add(insumo);
            }
        }

        return insumosSemSubItens;
    }

    /**
     * Aggregates one input line into the map. With grouping on, the key is the product code
     * followed by the text of the lot list; with grouping off, it is the input line's id, so each
     * line stays a separate row.
     */
    private void getInsumoAgrupado(RegistroProducaoInsumo regProdInsumo, StatusRegistroProducao status, HashMap<String, ProdutoSeparado> mapaProdutos) {
        Produto prodInsumo = (Produto)ProdutoCommonRN.getInstance().buscarPorId(regProdInsumo.getIdProduto());
        String produtoCodigo = AgruparInsumos ? prodInsumo.getCodigo() + "" + regProdInsumo.getLotes() : regProdInsumo.getId().toString();
        ProdutoSeparado produtoSeparado = (ProdutoSeparado)mapaProdutos.get(produtoCodigo);
        // Stock for the product and variation in this branch is fetched only when the key is first
        // created, so repeated keys add quantities without reloading the stock.
        if (produtoSeparado == null) {
            produtoSeparado = new ProdutoSeparado();
            produtoSeparado.setQuantidadeDisponivel(SaldoEstoqueRN.getInstance().getQuantidade(prodInsumo.getId(), this.idFilial, regProdInsumo.getVariacao()));
            if (StatusRegistroProducao.PRODUZIDO.equals(status)) {
                produtoSeparado.addQuantidadeDescontar(BigDecimal.ZERO);
            }

            produtoSeparado.setProduto(prodInsumo);
        }

        // All lot codes of the line joined into one string; any non-empty result sets the lot
        // flag.
        String regProdLoteCodigos = (String)regProdInsumo.getLotes().stream().map(AbstractItemLote::getCodigoLote).collect(Collectors.joining(XorStringDecoderB.decode("")));
        if (!Util.stringNullOrEmpty(regProdLoteCodigos)) {
            this.exibirColunaLote = true;
        }

        // When the entry has no lot text yet, the new codes are appended directly; otherwise a
        // separator is placed between the old and new codes.
        produtoSeparado.setLote(Util.stringNullOrEmpty(produtoSeparado.getLote()) ? produtoSeparado.getLote() + regProdLoteCodigos : produtoSeparado.getLote() + XorStringDecoderB.decode("") + regProdLoteCodigos);
        produtoSeparado.addQuantidadeSeparada(regProdInsumo.getQuantidadeNecessaria());
        // Only open records add their need to the deduct amount, which lowers the last column of
        // the report.
        if (StatusRegistroProducao.ABERTO.equals(status)) {
            produtoSeparado.addQuantidadeDescontar(regProdInsumo.getQuantidadeNecessaria());
        }

        mapaProdutos.put(produtoCodigo, produtoSeparado);
    }

    /**
     * Sub-item pass: for each record it adds the record code to the matching list, then feeds
     * every item of the record to getProdutoSeparado, choosing the map by whether the status is
     * PRODUZIDO.
     */
    private void gerarDadosProdutoInsumo(HashMap<String, ProdutoSeparado> mapaProdutosProduzidos, HashMap<String, ProdutoSeparado> mapaProdutosNaoProduzidos, StringBuilder regProdProduzidos, StringBuilder regProdAbertos) throws UnicoMensagemUsuarioException {
        Iterator iterator = this.listaRegistrosProducao.iterator();

        while(iterator.hasNext()) {
            RegistroProducao registroProducao = (RegistroProducao)iterator.next();
            if (registroProducao.getStatus() == StatusRegistroProducao.PRODUZIDO) {
                if (regProdProduzidos.length() > 0) {
                    regProdProduzidos.append(XorStringDecoderB.decode(""));
                }

                regProdProduzidos.append(registroProducao.getCodigo());
            } else {
                if (regProdAbertos.length() > 0) {
                    regProdAbertos.append(XorStringDecoderB.decode(""));
                }

                regProdAbertos.append(registroProducao.getCodigo());
            }

            List<RegistroProducaoItem> listaItens = RegistroProducaoItemRN.getInstance().buscaListaItensPorRegistroProducao(registroProducao.getId());
            Iterator iteratorItens = listaItens.iterator();

            while(iteratorItens.hasNext()) {
                RegistroProducaoItem regProdItem = (RegistroProducaoItem)iteratorItens.next();
                // The record's real status is passed along, so a status other than PRODUZIDO or
                // ABERTO lands in the open map but adds neither zero nor a deduction.
                this.getProdutoSeparado(registroProducao, regProdItem, registroProducao.getStatus(), StatusRegistroProducao.PRODUZIDO.equals(registroProducao.getStatus()) ? mapaProdutosProduzidos : mapaProdutosNaoProduzidos);
            }
        }

    }

    /**
     * Aggregates one produced item. With grouping on, the key is the product code; with grouping
     * off, it is the product id, so in this mode the same product from several records still
     * merges into one entry.
     */
    private void getProdutoSeparado(RegistroProducao registroProducao, RegistroProducaoItem regProdItem, StatusRegistroProducao status, HashMap<String, ProdutoSeparado> mapaProdutos) throws UnicoMensagemUsuarioException {
        Produto prodInsumo = ProdutoRN.getInstance().buscarPorId(regProdItem.getIdProduto());
        String produtoCodigo = this.AgruparInsumos ? prodInsumo.getCodigo() : regProdItem.getIdProduto().toString();
        ProdutoSeparado produtoSeparado = (ProdutoSeparado)mapaProdutos.get(produtoCodigo);
        if (produtoSeparado == null) {
            produtoSeparado = new ProdutoSeparado();
            ((ProdutoSeparado)produtoSeparado).setProduto(prodInsumo);
            ((ProdutoSeparado)produtoSeparado).setQuantidadeDisponivel(SaldoEstoqueRN.getInstance().getQuantidade(regProdItem.getIdProduto(), this.idFilial, 0));
            if (StatusRegistroProducao.PRODUZIDO.equals(status)) {
                ((ProdutoSeparado)produtoSeparado).addQuantidadeDescontar(BigDecimal.ZERO);
            }
        }

        // Lot codes of the item, merged into the entry's lot text with the same separator rule as
        // the input entries.
        String regProdLoteCodigos = (String)regProdItem.getLotes().stream().map(AbstractItemLote::getCodigoLote).collect(Collectors.joining(XorStringDecoderB.decode("")));
        if (!Util.stringNullOrEmpty(regProdLoteCodigos)) {
            this.exibirColunaLote = true;
        }

        ((ProdutoSeparado)produtoSeparado).setLote(Util.stringNullOrEmpty(((ProdutoSeparado)produtoSeparado).getLote()) ? ((ProdutoSeparado)produtoSeparado).getLote() + regProdLoteCodigos : ((ProdutoSeparado)produtoSeparado).getLote() + XorStringDecoderB.decode("") + regProdLoteCodigos);
        ((ProdutoSeparado)produtoSeparado).addQuantidadeSeparada(regProdItem.getQuantidade());
        // For open records, the item quantity is added to the deduct amount as well as to the
        // amount to separate.
        if (StatusRegistroProducao.ABERTO.equals(status)) {
            ((ProdutoSeparado)produtoSeparado).addQuantidadeDescontar(regProdItem.getQuantidade());
        }

        // The entry is stored before its inputs are added, and getInsumoSeparado then fills that
        // same object's input map.
        mapaProdutos.put(produtoCodigo, produtoSeparado);
        // Inputs are attached to the parent entry, so under a merged key the inputs from all
        // merged items accumulate together.
        this.getInsumoSeparado(registroProducao, regProdItem, status, (ProdutoSeparado)produtoSeparado);
    }

    /**
     * Fills the parent's input map with this item's inputs. It first reads the stored inputs for
     * the item, and when that list is empty it computes them with buscarInsumosItem using the
     * record's input stock location. A null item leaves the list empty, so nothing is added.
     */
    private void getInsumoSeparado(RegistroProducao registroProducao, RegistroProducaoItem regProdItem, StatusRegistroProducao status, ProdutoSeparado produtoSeparadoPai) throws UnicoMensagemUsuarioException {
        List<RegistroProducaoInsumo> insumos = new ArrayList();
        if (regProdItem != null && Util.listNullOrEmpty(insumos = RegistroProducaoInsumoRN.getInstance().buscarInsumosPorItem(regProdItem.getId()))) {
            HashMap<Long, Unidademedida> mapVariacoesItens = new HashMap<>();
            insumos = RegistroProducaoInsumoRN.getInstance().buscarInsumosItem(this.sessao, regProdItem, regProdItem.getListaInsumosProducao(), mapVariacoesItens, registroProducao.getIdLocalEstoqueInsumo());
        }

        // Drops inputs whose product has a child among the item's inputs, keeping the leaf inputs.
        List<RegistroProducaoInsumo> insumosSemSubItens = this.removeItensPai(insumos);
        if (!Util.listNullOrEmpty(insumosSemSubItens)) {
            Iterator iterator = insumosSemSubItens.iterator();

            while(iterator.hasNext()) {
                RegistroProducaoInsumo regProdInsumo = (RegistroProducaoInsumo)iterator.next();
                Map<Long, ProdutoInsumoSeparado> mapInsumo = produtoSeparadoPai.getMapInsumo();
                ProdutoInsumoSeparado produtoInsumoSeparado = (ProdutoInsumoSeparado)mapInsumo.get(regProdInsumo.getIdProduto());
                // A new input entry reads stock once for its product and variation and is
                // registered in the parent's map immediately, so later lines for the same product
                // only add quantities.
                if (produtoInsumoSeparado == null) {
                    produtoInsumoSeparado = new ProdutoInsumoSeparado();
                    Produto prodInsumo = ProdutoCommonRN.getInstance().buscarPorId(regProdInsumo.getIdProduto());
                    ((ProdutoInsumoSeparado)produtoInsumoSeparado).setQuantidadeDisponivel(SaldoEstoqueRN.getInstance().getQuantidade(prodInsumo.getId(), this.idFilial, regProdInsumo.getVariacao()));
                    if (StatusRegistroProducao.PRODUZIDO.equals(status)) {
                        ((ProdutoInsumoSeparado)produtoInsumoSeparado).addQuantidadeDescontar(BigDecimal.ZERO);
                    }

                    ((ProdutoInsumoSeparado)produtoInsumoSeparado).setProduto(prodInsumo);
                    mapInsumo.put(regProdInsumo.getIdProduto(), produtoInsumoSeparado);
                }

                // Lot codes and quantities accumulate on the input entry in the same way as on the
                // product entries, with open records also adding to the deduct amount.
                String regProdLoteCodigos = (String)regProdInsumo.getLotes().stream().map(AbstractItemLote::getCodigoLote).collect(Collectors.joining(XorStringDecoderB.decode("")));
                if (!Util.stringNullOrEmpty(regProdLoteCodigos)) {
                    this.exibirColunaLote = true;
                }

                ((ProdutoInsumoSeparado)produtoInsumoSeparado).setLote(Util.stringNullOrEmpty(((ProdutoInsumoSeparado)produtoInsumoSeparado).getLote()) ? ((ProdutoInsumoSeparado)produtoInsumoSeparado).getLote() + regProdLoteCodigos : ((ProdutoInsumoSeparado)produtoInsumoSeparado).getLote() + XorStringDecoderB.decode("") + regProdLoteCodigos);
                ((ProdutoInsumoSeparado)produtoInsumoSeparado).addQuantidadeSeparar(regProdInsumo.getQuantidadeNecessaria());
                if (StatusRegistroProducao.ABERTO.equals(status)) {
                    ((ProdutoInsumoSeparado)produtoInsumoSeparado).addQuantidadeDescontar(regProdInsumo.getQuantidadeNecessaria());
                }
            }
        }

    }


}
