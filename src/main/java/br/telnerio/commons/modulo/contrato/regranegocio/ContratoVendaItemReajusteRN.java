package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItemReajuste;
import br.telnerio.commons.domain.regranegocio.ContratoVendaItemReajusteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contrato.dao.ContratoVendaItemReajusteDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * Regras de negócio para entidade <b>HISTÓRICO DE REAJUSTES DE ITENS DE CONTRATOS DE VENDA</b>
 * <p>
 * Herda funcionalidades de ContratoVendaItemReajusteCommonRN.
 *
 */
public class ContratoVendaItemReajusteRN extends ContratoVendaItemReajusteCommonRN {

    /**
     * Instância única para o objeto de regra de negócio (pattern SINGLETON).
     */
    private static ContratoVendaItemReajusteRN instance;

    /**
     * Monta o objeto com um DAO default.
     */
    public ContratoVendaItemReajusteRN() {
        super(new ContratoVendaItemReajusteDAO());
    }

    /**
     * Método de consulta da instância única ao objeto de regra de negócio (pattern SINGLETON).
     *
     * @return A instância única ao objeto de regra de negócio (ContratoVendaItemReajusteRN).
     */
    public static ContratoVendaItemReajusteRN getInstance() {
        if (instance == null)
            instance = (ContratoVendaItemReajusteRN) PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaItemReajusteRN.class);

        return instance;
    }

    /**
     * Grava um reajuste associado a um item de contrato de venda. Se o valor do item
     * original for igual ao valor a reajustar, a gravação é ignorada.
     *
     * @param sessao Objeto de sessão contendo informações do usuário logado.
     * @param item Item de contrato de venda a ser reajustado.
     * @param percentualReajuste Percentual de reajuste aplicado ao item.
     * @param dataFinalContrato Nova data final do contrato, se aplicável.
     * @throws UnicoMensagemUsuarioException Exceção lançada para mensagens únicas ao usuário.
     */
    public void gravarReajuste(final Sessao sessao, final ContratoVendaItem item, final BigDecimal percentualReajuste,
                               final LocalDate dataFinalContrato)
            throws UnicoMensagemUsuarioException {

        if (item.getPrecoUnitario().compareTo(item.getPrecoUnitarioParaReajustar()) == 0)
            return;

        final ContratoVendaItemReajuste contratoVendaItemReajuste = new ContratoVendaItemReajuste();

        contratoVendaItemReajuste.setDataReajuste(DataHoraFactory.getData());
        contratoVendaItemReajuste.setDataFinalContrato(dataFinalContrato);
        contratoVendaItemReajuste.setIdContratoVendaItem(item.getId());
        contratoVendaItemReajuste.setObservacao(item.getObservacao());
        contratoVendaItemReajuste.setObservacaoPeriodo(item.getObservacaoPeriodo());
        contratoVendaItemReajuste.setPercentualReajuste(percentualReajuste);
        contratoVendaItemReajuste.setValorAntigo(item.getPrecoUnitario());
        contratoVendaItemReajuste.setValorNovo(item.getPrecoUnitarioParaReajustar());

        incluir(contratoVendaItemReajuste, sessao);
    }

    /**
     * Consulta a lista de reajustes dentro de um período específico.
     *
     * @param dataInicioReajuste Data inicial para a pesquisa de reajustes realizados.
     * @param dataFimReajuste Data final para a pesquisa de reajustes realizados.
     * @param dataInicioContrato Data inicial do período de validade do contrato.
     * @param dataFimContrato Data final do período de validade do contrato.
     * @return Lista de reajustes (ContratoVendaItemReajuste).
     */
    public List<ContratoVendaItemReajuste> buscaListaReajustePorPeriodo(final LocalDate dataInicioReajuste, final LocalDate dataFimReajuste,
                                                                        final LocalDate dataInicioContrato, final LocalDate dataFimContrato) {
        return getDao().buscaListaReajustePorPeriodo(dataInicioReajuste, dataFimReajuste, dataInicioContrato, dataFimContrato);
    }

    /**
     * Consulta a lista de reajustes associados a um item de contrato de venda.
     *
     * @param idContratoVendaItem Identificador do item de contrato de venda.
     * @return Lista de reajustes (ContratoVendaItemReajuste).
     */
    public List<ContratoVendaItemReajuste> buscaListaPorItemContrato(final Long idContratoVendaItem) {
        return getDao().buscaListaPorItemContrato(idContratoVendaItem);
    }

    /**
     * Consulta a lista de reajustes associados a uma lista de identificadores de itens de contrato de venda.
     *
     * @param idsContratoVendaItem Lista de identificadores dos itens de contrato.
     * @return Lista de reajustes (ContratoVendaItemReajuste).
     */
    public List<ContratoVendaItemReajuste> buscaListaItensPorIdsItemContrato(final Long[] idsContratoVendaItem) {
        return getDao().buscaListaItensPorIdsItemContrato(idsContratoVendaItem);
    }

    /**
     * Método de consulta da instância única a DAO específico deste RN.
     *
     * @return Instância específica deste RN (ContratoVendaItemReajusteDAO).
     */
    @Override
    public ContratoVendaItemReajusteDAO getDao() {
        return (ContratoVendaItemReajusteDAO) super.getDao();
    }
}
