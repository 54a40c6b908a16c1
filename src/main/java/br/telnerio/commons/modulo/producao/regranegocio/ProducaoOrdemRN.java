/*
 * Business rules for production orders. Saving an order first fills the product and unit text from
 * their ids, then writes the order row, then removes the operations queued for deletion and saves
 * the rest through ProducaoOrdemOperacaoRN. Deleting removes the operations before the order.
 * Orders can also be generated from sales documents: one per non-cancelled item whose product has
 * technical-sheet operations, with quantities scaled by ProducaoOrdemOperacaoRN and the codes
 * joined into one string. The rest covers action permissions, grid filters, lookup by code and the
 * query behind the follow-up report.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.producao.OrigemProducaoOrdem;
import br.telnerio.commons.domain.pojo.enuns.producao.StatusProducaoOrdem;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoCalculoPercentualProduzidoOP;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoDataProducao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ProducaoOrdemRN extends AbstractRegraNegocio<ProducaoOrdem, ProducaoOrdemDAO> {

    public ProducaoOrdemRN() {
        super(new ProducaoOrdemDAO());
    }

    public ProducaoOrdemRN(ProducaoOrdemDAO dao) {
        super(dao);
    }

    public static ProducaoOrdemRN getInstance() {
        // Shared instance from PoolRegraNegocio, not a new object per call.
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemRN.class);
    }

    @Override
    public ProducaoOrdemDAO getDao() {
        return (ProducaoOrdemDAO) super.getDao();
    }


    /** Inclui a ordem com as operacoes da tela (insumos, maquinas, mao de obra, indicadores e anexos de cada uma). */
    @Override
    public Long incluir(ProducaoOrdem ordem, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Filled before the insert, so the product and unit text is stored with the row.
        preencherProdutoUnidade(ordem);
        Long id = super.incluir(ordem, sessao);
        // Runs after the insert because gravarOperacoes reads ordem.getId() to link each
        // operation.
        gravarOperacoes(sessao, ordem);
        return id;
    }

    @Override
    public void alterar(ProducaoOrdem ordem, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Same steps as incluir: text fields, then the row, then the operations.
        preencherProdutoUnidade(ordem);
        super.alterar(ordem, sessao);
        gravarOperacoes(sessao, ordem);
    }

    /** Exclui a ordem com as suas operacoes (e o que cada uma leva). */
    @Override
    public void excluir(ProducaoOrdem ordem, Sessao sessao) throws UnicoMensagemUsuarioException {
        // ordem must not be null. Its operations are loaded by order id and removed before the
        // order row.
        ProducaoOrdemOperacaoRN.getInstance().excluirListaOperacoes(sessao, ProducaoOrdemOperacaoRN.getInstance().buscarPorIdOrdemProducao(sessao, ordem.getId()));
        super.excluir(ordem, sessao);
    }

    /** Codigo e nome do produto e nome e casas decimais da unidade, que o relatorio de acompanhamento imprime da ordem (a tela grava so os ids). */
    private void preencherProdutoUnidade(ProducaoOrdem ordem) {
        // A null or 0 product id skips the lookup. The product text fields then keep whatever the
        // ordem already held, and the unit fields below follow the same rule.
        Produto produto = Util.longNullOuZero(ordem.getIdProduto()) ? null : ProdutoRN.getInstance().buscarPorId(ordem.getIdProduto());
        if (produto != null) {
            ordem.setCodigoProdutoFinal(produto.getCodigo());
            ordem.setNomeProdutoFinal(produto.getNome());
        }
        Unidademedida unidade = Util.longNullOuZero(ordem.getIdUnidadeMedida()) ? null : UnidademedidaRN.getInstance().buscarPorId(ordem.getIdUnidadeMedida());
        if (unidade != null) {
            ordem.setDescricaoUnidadeMedidaOP(unidade.getNome());
            // Null decimal places on the unit become 0.
            ordem.setDecimaisUnidadeMedidaOP(unidade.getCasasdecimais() != null ? unidade.getCasasdecimais() : 0);
        }
    }

    private void gravarOperacoes(Sessao sessao, ProducaoOrdem ordem) throws UnicoMensagemUsuarioException {
        // Removals come first, then saves.
        ProducaoOrdemOperacaoRN.getInstance().excluirListaOperacoes(sessao, ordem.getListaOperacoesExcluir());
        if (!Util.listNullOrEmpty(ordem.getListaOperacoes())) {
            // Every operation is stamped with this order's id before the save. An empty or null
            // list saves nothing.
            ordem.getListaOperacoes().forEach(operacao -> operacao.setIdProducaoOrdem(ordem.getId()));
            ProducaoOrdemOperacaoRN.getInstance().gravaListaOperacoes(sessao, ordem.getIdProduto(), ordem.getListaOperacoes());
        }
    }

    /** Programa (tela) das ordens de producao, dono das permissoes de cada acao. */
    private static final int PROGRAMA_ORDEM_PRODUCAO = 830;

    /** A producao e controlada por ordens (com operacoes) quando a funcionalidade de operacao de producao esta ativa. */
    public boolean isOrdemProducao(Filial filial) {
        // The answer comes only from the OPERACAO_PRODUCAO feature flag.
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPERACAO_PRODUCAO);
    }

    /** Com local de estoque ativo, a filial precisa de um local para receber o produzido e baixar os insumos. */
    public boolean validarLocalEstoque() throws UnicoMensagemUsuarioException {
        // With LOCAL_ESTOQUE inactive, no check is made.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            Long idFilial = Contexto.getInstance().getFilial().getId();
            // Uses the filial and session of the global Contexto rather than arguments. A null
            // result from buscaCriaLocalEstoqueFilial raises the user message.
            if (LocalEstoqueRN.getInstance().buscaCriaLocalEstoqueFilial(Contexto.getInstance().getSessao(), idFilial) == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
        // Only ever returns true; a failure is reported by the exception.
        return true;
    }

    private boolean possuiPermissao(Usuario usuario, String acao) {
        // A null user is denied. Administrators pass without a lookup. Everyone else needs the
        // action granted on program 830.
        return usuario != null && (usuario.isAdministrador() || PermissaoAcaoRN.getInstance().possuiPermissao(usuario, PROGRAMA_ORDEM_PRODUCAO, acao));
    }

    public boolean podeAlterar(Usuario usuario) {
        // Each pode method checks one action key of program 830 through possuiPermissao.
        return possuiPermissao(usuario, XorStringDecoderB.decode(""));
    }

    public boolean podeLiberar(Usuario usuario) {
        return possuiPermissao(usuario, XorStringDecoderB.decode(""));
    }

    public boolean podeProduzir(Usuario usuario) {
        return possuiPermissao(usuario, XorStringDecoderB.decode(""));
    }

    public boolean podeConcluir(Usuario usuario) {
        return possuiPermissao(usuario, XorStringDecoderB.decode(""));
    }

    public boolean podeParar(Usuario usuario) {
        return possuiPermissao(usuario, XorStringDecoderB.decode(""));
    }

    public boolean podeCancelar(Usuario usuario) {
        return possuiPermissao(usuario, XorStringDecoderB.decode(""));
    }

    public boolean podeApontar(Usuario usuario) {
        return possuiPermissao(usuario, XorStringDecoderB.decode(""));
    }

    public boolean podeExcluirApontamento(Usuario usuario) {
        return possuiPermissao(usuario, XorStringDecoderB.decode(""));
    }

    public ProducaoOrdem buscarPorCodigo(String codigo) {
        // A null or empty code returns null without querying.
        return Util.stringNullOrEmpty(codigo) ? null : getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }

    /** Filtros da grade de ordens: status, periodo (pela data escolhida), cliente, produto e pedido de origem. */
    public void adicionarFiltros(GridControler<?> grid, StatusProducaoOrdem status, TipoDataProducao tipoData, LocalDate dataInicial, LocalDate dataFinal,
                                 Long idCliente, Long idProduto, Long idPedido) {
        // Each filter is added only when given. Null or 0 ids add nothing.
        if (status != null) {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
        }
        // The date bounds need tipoData as well as the date, and both bounds are inclusive.
        if (tipoData != null && dataInicial != null) {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (tipoData != null && dataFinal != null) {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (!Util.longNullOuZero(idCliente)) {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        }
        if (!Util.longNullOuZero(idProduto)) {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        if (!Util.longNullOuZero(idPedido)) {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido));
        }
    }

    /** Guarda os ultimos filtros (status, data, periodo, cliente, produto e pedido) como preferencias do usuario. */
    public void atualizarPreferenciasUsuario(PreferenciaUsuario preferencia) {
        if (preferencia == null) {
            return;
        }
        // Saves the whole preference object with the session from Contexto.
        PreferenciaUsuarioRN.getInstance().salvaPreferenciasUsuario(Contexto.getInstance().getSessao(), preferencia);
    }

    /**
     * Gera uma ordem de producao (com as operacoes da ficha tecnica) para cada item nao cancelado dos pedidos cujo
     * produto tem ficha tecnica (os cancelados ficam fora, como no registro de producao), e devolve os codigos das
     * ordens geradas.
     */
    public String gerarOrdemProducaoDAV(Sessao sessao, List<? extends AbstractFaturamento> pedidos) throws UnicoMensagemUsuarioException {
        StringBuilder geradas = new StringBuilder();
        // pedidos must not be null. A pedido with null items is skipped.
        for (AbstractFaturamento pedido : pedidos) {
            if (pedido.getItens() == null) {
                continue;
            }
            // The need date is the delivery date, or today when none is set.
            LocalDate necessidade = pedido.getEntrega() == null ? DataHoraFactory.getData() : pedido.getEntrega().toLocalDate();
            for (Object objeto : pedido.getItens()) {
                // Items are cast to AbstractFaturamentoItem.
                AbstractFaturamentoItem item = (AbstractFaturamentoItem) objeto;
                if (item.isCancelado()) {
                    continue;
                }
                // Origin PEDIDO_FATURAMENTO. A null code, returned when the product has no sheet
                // operations, adds nothing.
                adicionarCodigo(geradas, gerarOrdemItem(sessao, OrigemProducaoOrdem.PEDIDO_FATURAMENTO, pedido.getId(), pedido.getIdCliente(), necessidade, item.getIdproduto(),
                        item.getIdUnidadeMedida(), item.getIdEmbalagem(), item.getQuantidade()));
            }
        }
        return geradas.toString();
    }

    /** O mesmo para os documentos auxiliares de venda (orcamento, pre-venda, pedido do PV). */
    public String gerarOrdemProducaoDocumentoAuxiliar(Sessao sessao, List<Dav> davs) throws UnicoMensagemUsuarioException {
        StringBuilder geradas = new StringBuilder();
        // davs must not be null. A dav with null items is skipped.
        for (Dav dav : davs) {
            if (dav.getItens() == null) {
                continue;
            }
            // Same need-date rule as gerarOrdemProducaoDAV.
            LocalDate necessidade = dav.getEntrega() == null ? DataHoraFactory.getData() : dav.getEntrega().toLocalDate();
            for (DavItem item : dav.getItens()) {
                if (item.isCancelado()) {
                    continue;
                }
                // Same as the faturamento path but with origin PEDIDO_VENDA.
                adicionarCodigo(geradas, gerarOrdemItem(sessao, OrigemProducaoOrdem.PEDIDO_VENDA, dav.getId(), dav.getIdCliente(), necessidade, item.getIdproduto(),
                        item.getIdUnidadeMedida(), item.getIdEmbalagem(), item.getQuantidade()));
            }
        }
        return geradas.toString();
    }

    private static void adicionarCodigo(StringBuilder geradas, String codigo) {
        // Items without an order return null here and are left out.
        if (codigo == null) {
            return;
        }
        // The separator goes only between codes. With codes A and B the result is A, separator, B,
        // with no leading separator.
        if (geradas.length() > 0) {
            geradas.append(XorStringDecoderB.decode(""));
        }
        geradas.append(codigo);
    }

    /** Ordem de um item cujo produto tem ficha tecnica (null quando nao tem); devolve o codigo da ordem. */
    private String gerarOrdemItem(Sessao sessao, OrigemProducaoOrdem origem, Long idDocumento, Long idCliente, LocalDate necessidade, Long idProduto, Long idUnidadeMedida,
            Long idEmbalagem, BigDecimal quantidade) throws UnicoMensagemUsuarioException {
        // The operations of the product's technical sheet. If there are none, no order is created.
        List<ProducaoOrdemOperacao> operacoes = ProducaoOrdemOperacaoRN.getInstance().buscarListaComDadosCompletosPorIdProdutoPai(sessao, idProduto);
        if (Util.listNullOrEmpty(operacoes)) {
            return null;
        }
        Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        // Scales the operations to the item's package and quantity, using the product's decimal
        // places, before they are saved.
        ProducaoOrdemOperacaoRN.getInstance().atualizaQuantidadeOperacoes(produto, operacoes, idEmbalagem, quantidade,
                ProdutoRN.getInstance().getCasasDecimais(produto));
        ProducaoOrdem ordem = new ProducaoOrdem();
        ordem.setIdProduto(idProduto);
        ordem.setIdUnidadeMedida(idUnidadeMedida);
        ordem.setIdEmbalagem(idEmbalagem);
        ordem.setQuantidade(quantidade);
        ordem.setIdOrigemDav(idDocumento);
        ordem.setOrigem(origem);
        ordem.setIdCliente(idCliente);
        // The order is issued today with status ABERTA and a code from getCodigoUnico.
        ordem.setEmissao(DataHoraFactory.getData());
        ordem.setNecessidade(necessidade);
        ordem.setStatus(StatusProducaoOrdem.ABERTA);
        ordem.setCodigo(getCodigoUnico(sessao));
        // The new order has no operation list set, so incluir writes the row and the product and
        // unit text only. The sheet operations are linked and saved next with the returned id.
        Long idOrdem = incluir(ordem, sessao);
        // Each operation gets the new id before the save, as gravarOperacoes does for orders saved
        // from the screen.
        operacoes.forEach(operacao -> operacao.setIdProducaoOrdem(idOrdem));
        ProducaoOrdemOperacaoRN.getInstance().gravaListaOperacoes(sessao, idProduto, operacoes);
        // The code is read back from the saved row by id. A null value gives null, which
        // adicionarCodigo skips.
        Object codigo = buscarValorPorID(idOrdem, XorStringDecoderB.decode(""));
        return codigo == null ? null : String.valueOf(codigo);
    }

    /**
     * Ordens do relatorio de acompanhamento da producao: filiais, periodos de emissao e de necessidade, cliente,
     * produto (ou lista de produtos), codigo da ordem, pedido de origem e status. O percentual produzido de cada ordem
     * vem da ordem conforme o tipo de calculo escolhido; as ordens sem quantidade a produzir ficam fora quando o tipo e
     * informado.
     */
    public List<ProducaoOrdem> buscarOrdensProducaoParaRelatorioAcompanhamento(List<Filial> filiais, LocalDate dataEmissaoInicial,
            LocalDate dataEmissaoFinal, LocalDate dataNecessidadeInicial, LocalDate dataNecessidadeFinal, Entidade cliente, Produto produto,
            String codigoOrdem, ListaProduto listaProduto, Dav pedido, StatusProducaoOrdem status,
            TipoCalculoPercentualProduzidoOP tipoCalculoPercentual) {
        List<Condicao> condicoes = new ArrayList<>();
        if (!Util.listNullOrEmpty(filiais)) {
            // Filials are matched with CONTIDO_EM over the given list passed as an array.
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        }
        if (dataEmissaoInicial != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataEmissaoInicial));
        }
        if (dataEmissaoFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataEmissaoFinal));
        }
        if (dataNecessidadeInicial != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataNecessidadeInicial));
        }
        if (dataNecessidadeFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataNecessidadeFinal));
        }
        // The cliente and produto filters each need a non-zero id.
        if (cliente != null && !Util.longNullOuZero(cliente.getId())) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getId()));
        }
        if (produto != null && !Util.longNullOuZero(produto.getId())) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }
        if (!Util.stringNullOrEmpty(codigoOrdem)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoOrdem));
        }
        if (listaProduto != null && !Util.longNullOuZero(listaProduto.getId())) {
            List<Long> idsProdutos = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(listaProduto.getId());
            // A product list with no products returns an empty result at once, without querying.
            if (Util.listNullOrEmpty(idsProdutos)) {
                return new ArrayList<>();
            }
            // Matches any product of the list.
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
        }
        if (pedido != null && !Util.longNullOuZero(pedido.getId())) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pedido.getId()));
        }
        if (status != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
        }
        // Any calculation type adds the same condition, a value greater than zero, which drops
        // orders with nothing to produce.
        if (tipoCalculoPercentual != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        }
        // The DAO combines all collected conditions and sorts the result by one fixed column.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                condicoes.toArray(new Condicao[0]));
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Hidden zero-width first column, then two visible columns at widths 50 and 200.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
