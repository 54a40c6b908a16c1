package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Familia;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ContratoVendaClienteFinal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.domain.pojo.vendas.StatusContratoVendaItem;
import br.telnerio.commons.domain.regranegocio.ContratoVendaItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contrato.dao.ContratoVendaItemDAO;
import br.telnerio.commons.modulo.telnerio.regranegocio.ContratoVendaClienteFinalRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.ContratoVendaMovimentoRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.MovimentoLicencaRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.SaldoLicencaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;

/**
 * 
 * Regras de negócio para entidade <b>ITEM DE CONTRATOS DE VENDA</b>
 *
 * Herda funcionalidades de ContratoVendaItemCommonRN.
 *
 * Responsável por manipulação de itens de contrato de venda, movimentação de licenças
 * e contagem do número de usuários dos itens.
 */
public class ContratoVendaItemRN extends ContratoVendaItemCommonRN {

    /**
     * Instância única para o objeto de regra de negócio (pattern SINGLETON).
     */
    private static ContratoVendaItemRN instance;

    /**
     * Monta o objeto com um DAO default.
     */
    public ContratoVendaItemRN() {
        super(new ContratoVendaItemDAO());
    }

    /**
     * Monta o objeto com um DAO específico.
     *
     * @param dao
     *          Instância de um DAO específico.
     */
    protected ContratoVendaItemRN(final ContratoVendaItemDAO dao) {
        super(dao);
    }

    /**
     * Método de consulta da instância única ao objeto de regra de negócio (pattern SINGLETON).
     *
     * @return A instância única ao objeto de regra de negócio (ContratoVendaItemRN).
     */
    public static ContratoVendaItemRN getInstance() {
        if (instance == null) {
            instance = (ContratoVendaItemRN) PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaItemRN.class);
        }

        return instance;
    }

    /**
     * Método de consulta da instância única à DAO específica deste RN.
     *
     * @return Instância específica deste RN (ContratoVendaItemDAO).
     */
    @Override
    public ContratoVendaItemDAO getDao() {
        return((ContratoVendaItemDAO)super.getDao());
    }

    /**
     * Atualiza os campos adicionais do item de venda, incluindo o indicativo de ativação
     * e informações complementares relacionadas ao item.
     * 
     * @param idContratoVendaItem    Identificador único do item de venda.
     * @param ativo                  Indica se o item está ativo.
     * @param informacaoAdicional    Informações adicionais do item de venda.
     * @throws UnicoMensagemUsuarioException    Exceção lançada para mensagens únicas ao usuário.
     */
    public void atualizarCamposAdicionais(final Long idContratoVendaItem, final boolean ativo,
                                          final String informacaoAdicional) throws UnicoMensagemUsuarioException {

        getDao().atualizarCamposAdicionais(idContratoVendaItem, ativo, informacaoAdicional);
    }

    /**
     * Calcula o número total de usuários com base na lista de itens de venda.
     * 
     * @param itens    Lista de itens de contrato de venda.
     * @return            Número total de usuários.
     */
    public int getNumeroUsuariosItens(final List<ContratoVendaItem> itens) {
        int numeroUsuarios = 0;

        for (final ContratoVendaItem item : itens) {
            ProdutoLicenca produto = null;
            final String chaveAtivacao = item.getChaveAtivacao();

            if (!Util.stringNullOrEmpty(chaveAtivacao)) {
                produto = ProdutoLicencaRN.getInstance().getProduto(chaveAtivacao);
            }

            if (produto == null) {
                final String prefixoLicenca = (String) ProdutoRN.getInstance().
                                        buscarValoresPorID(item.getIdServico(), XorStringDecoderB.decode("")).get(XorStringDecoderB.decode(""));

                if (!Util.stringNullOrEmpty(prefixoLicenca)) {
                    produto = ProdutoLicencaRN.getInstance().getProduto(prefixoLicenca);
                }
            }

            if (produto != null) {
                if (produto.in(ProdutoLicenca.INCREMENTO_USUARIO_PLUS, ProdutoLicenca.INCREMENTO_USUARIO_GNIO)
                        && !Util.stringNullOrEmpty(item.getInformacaoAdicional())) {
                    final String qtdUsuario = item.getInformacaoAdicional().substring(0, item.getInformacaoAdicional().indexOf(XorStringDecoderB.decode("")));
                    numeroUsuarios += Util.string2int(Util.apenasNumeros(qtdUsuario));
                } else {
                    if (produto.isBase()) {
                        numeroUsuarios = numeroUsuarios + ((Familia) produto.getFamilia().get(0)).getNumeroUsuariosDefault();
                    }
                }
            }
        }

        return numeroUsuarios;
    }

    /**
     * Verifica a necessidade de movimentar itens de venda com base na comparação de status
     * entre a lista atualizada e a lista existente no banco de dados. Realiza ajustes nas
     * licenças e históricos de movimentação conforme os critérios estabelecidos.
     * 
     * @param sessao                Objeto de sessão contendo informações do usuário logado.
     * @param contratoVenda         Contrato de venda associado aos itens.
     * @param itens                 Lista de itens de contrato de venda a serem verificados.
     * @throws UnicoMensagemUsuarioException    Exceção lançada para mensagens únicas ao usuário.
     */
    public void verificarSeMovimentaItens(final Sessao sessao, final ContratoVenda contratoVenda,
                                          final List<ContratoVendaItem> itens) throws UnicoMensagemUsuarioException {

        final List<ContratoVendaItem> itensCadastrados = buscaListaPorContrato(contratoVenda.getId());

        for (final ContratoVendaItem item : itens) {
            if (Util.longNullOuZero(item.getId())) {

                movimentarLicenca(sessao, contratoVenda, item, DataHoraFactory.getData(), TipoMovimentacaoContratoVenda.ATIVACAO, XorStringDecoderB.decode("") + contratoVenda.getCodigo());

                if (item.getIdServico().equals(1051L)
                        && !Util.stringNullOrEmpty(item.getCnpjClienteFinal())
                        && !Util.stringNullOrEmpty(item.getRazaoSocialClienteFinal())) {

                    if (contratoVenda.getCpfCnpjClienteFinal().equalsIgnoreCase(item.getCnpjClienteFinal())) {

                        contratoVenda.setClienteFinal(item.getRazaoSocialClienteFinal());

                        ContratoVendaRN.getInstance().gravar(1, contratoVenda, sessao);
                    }

                    final ContratoVendaClienteFinal contratoVendaClienteFinal = ContratoVendaClienteFinalRN.getInstance().buscarPorIdContratoCNPJ(contratoVenda.getId(), item.getCnpjClienteFinal());

                    if (contratoVendaClienteFinal != null) {
                        contratoVendaClienteFinal.setRazaoSocial(item.getRazaoSocialClienteFinal());

                        ContratoVendaClienteFinalRN.getInstance().gravar(1, contratoVendaClienteFinal, sessao);
                    }
                }
            } else {
                if (!StatusContratoVendaItem.NORMAL.equals(item.getStatus())) {
                    final ContratoVendaItem antigoItem = itensCadastrados.stream()
                            .filter(contratoVendaBanco -> item.getId().equals(contratoVendaBanco.getId()))
                            .findFirst()
                            .orElse(null);

                    if (antigoItem != null && !item.getStatus().equals(antigoItem.getStatus())) {
                        movimentarLicenca(sessao, contratoVenda, item, DataHoraFactory.getData(), TipoMovimentacaoContratoVenda.DESATIVACAO, XorStringDecoderB.decode("") + contratoVenda.getCodigo());
                    }
                }
            }
        }
    }

    /**
     * Movimenta o saldo de licença com base nos itens de venda fornecidos, registrando
     * o tipo de movimentação, a descrição e calculando o impacto na quantidade de licenças.
     * 
     * @param sessao                Objeto de sessão contendo informações do usuário logado.
     * @param contratoVenda         Contrato de venda associado aos itens.
     * @param item                  Objeto item de contrato de venda a ser movimentado.
     * @param dataAlteracao         Data de movimentação da licença.
     * @param tipoMovimentacao      Tipo de movimentação de licença (ativação/desativação).
     * @param descricao             Descrição associada à movimentação.
     * @throws UnicoMensagemUsuarioException    Exceção lançada para mensagens únicas ao usuário.
     */
    public void movimentarLicenca(final Sessao sessao, final ContratoVenda contratoVenda, final ContratoVendaItem item,
                                  final LocalDate dataAlteracao, TipoMovimentacaoContratoVenda tipoMovimentacao, final String descricao)
            throws UnicoMensagemUsuarioException {
        final Produto produtoMovimentacao = ProdutoRN.getInstance().buscarPorId(item.getIdServico());

        if (produtoMovimentacao.isIgnorarEstoque())
            return;

        BigDecimal quantidadeMovimentacao = item.getQuantidade();
        String chaveMovimentacao = item.getChaveAtivacao();
        final Produto produtoSelecionado = ProdutoRN.getInstance().buscarPorId(item.getIdServico());

        TipoMovimentacaoContratoVenda tipoMovimentacaoMovimento = TipoMovimentacaoContratoVenda.CANCELAMENTO_SEM_MOVIMENTO;
        String historicoMovimentacao = XorStringDecoderB.decode("") + contratoVenda.getCodigo();

        if ((item.getDataInclusao() != null && ChronoUnit.DAYS.between(item.getDataInclusao(), dataAlteracao) <= getQuantidadeDiasParaEstornoLicenca()) &&
                SaldoLicencaRN.getInstance()
                        .buscarPorIdClienteIdProduto(contratoVenda.getIdCliente(), item.getIdServico()) != null) {

            if (Util.stringNullOrEmpty(chaveMovimentacao)
                    && !Util.stringNullOrEmpty(item.getInformacaoAdicional())
                    && item.getInformacaoAdicional().startsWith(produtoSelecionado.getPrefixoLicenca())) {
                chaveMovimentacao = item.getInformacaoAdicional();
            }
            if (produtoSelecionado.getPrefixoLicenca().startsWith(XorStringDecoderB.decode(""))) {
                int numeroChaveMovimentacao = 0;

                if (!Util.stringNullOrEmpty(chaveMovimentacao)) {
                    final String qtdUsuario = chaveMovimentacao.substring(0, chaveMovimentacao.indexOf(XorStringDecoderB.decode("")));
                    numeroChaveMovimentacao += Util.string2int(Util.apenasNumeros(qtdUsuario));
                }

                if (numeroChaveMovimentacao > 0) {
                    quantidadeMovimentacao = new BigDecimal(numeroChaveMovimentacao);
                }
            }

            tipoMovimentacaoMovimento = tipoMovimentacao;
            historicoMovimentacao = descricao;
        }
        MovimentoLicencaRN.getInstance().movimentarLicenca(sessao, contratoVenda.getIdCliente(), produtoSelecionado.getId(),
                DataHoraFactory.getDataHora(), tipoMovimentacaoMovimento.getTipoMovimentacaoLicenca(),
                quantidadeMovimentacao, chaveMovimentacao, historicoMovimentacao, null, contratoVenda.getId(), null, null);

        ContratoVendaMovimentoRN.getInstance().movimentar(sessao, contratoVenda.getId(), item.getId(), item.getIdServico(), chaveMovimentacao, tipoMovimentacaoMovimento, historicoMovimentacao);
    }

    /**
     * @return Retorna o número máximo de dias após o usuário incluir o item onde haverá
     * movimentação junto ao estoque de licenças
     */
    private int getQuantidadeDiasParaEstornoLicenca() {
        return 45;
    }

    /**
     * Item do contrato ja importado de uma ativacao: mesmo contrato e servico, com a informacao adicional da ativacao
     * (chave + data/hora ou o CNPJ do cliente final; sem informacao, o item do servico gravado sem ela, como a importacao
     * grava o acessorio). Null quando a ativacao ainda nao foi importada.
     */
    public ContratoVendaItem buscarContratoVendaItemImportacaoAtivacao(Long idContrato, Long idServico, String informacaoAdicional) {
        for (ContratoVendaItem item : buscaListaPorContrato(idContrato)) {
            if (java.util.Objects.equals(item.getIdServico(), idServico)
                    && java.util.Objects.equals(informacaoAdicional, item.getInformacaoAdicional())) {
                return item;
            }
        }
        return null;
    }

    public List<ContratoVendaItem> buscaListaPorContrato(Long idContrato) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContrato));
    }

    public List<ContratoVendaItem> buscaListaItensPorIdsContrato(Long[] idsContrato) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsContrato));
    }
}
