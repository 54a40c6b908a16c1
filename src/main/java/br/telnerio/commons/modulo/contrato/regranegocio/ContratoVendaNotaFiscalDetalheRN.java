package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscalDetalhe;
import br.telnerio.commons.domain.regranegocio.ContratoVendaNotaFiscalDetalheCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contrato.dao.ContratoVendaNotaFiscalDetalheDAO;

import java.util.List;

/**
 *
 * Regras de negócio para entidade <b>DETALHES DE NOTAS FISCAIS DE SAÍDA DO CONTRATO</b>
 *
 * Herda funcionalidades de ContratoVendaNotaFiscalDetalheCommonRN.
 *
 */
public class ContratoVendaNotaFiscalDetalheRN extends ContratoVendaNotaFiscalDetalheCommonRN {

    /**
     * Instância única para o objeto de regra de negócio (pattern SINGLETON).
     */
    private static ContratoVendaNotaFiscalDetalheRN instance;

    /**
     * Monta o objeto com um DAO default.
     */
    public ContratoVendaNotaFiscalDetalheRN() {
        super(new ContratoVendaNotaFiscalDetalheDAO());
    }

    /**
     * Método de consulta da instância única ao objeto de regra de negócio (pattern SINGLETON).
     *
     * @return A instância única ao objeto de regra de negócio (ContratoVendaNotaFiscalDetalheRN).
     */
    public static ContratoVendaNotaFiscalDetalheRN getInstance() {
        if (instance == null) {
            instance = (ContratoVendaNotaFiscalDetalheRN) PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaNotaFiscalDetalheRN.class);
        }

        return instance;
    }

    /**
     * Grava os detalhes de uma nota fiscal de saída de contrato com base nos itens de
     * venda associados ao contrato. Cada item de venda gera uma entrada na tabela de
     * detalhes da nota fiscal.
     * 
     * @param sessao                          Objeto de sessão contendo informações do usuário logado.
     * @param idContratoVendaNotaFiscal       Identificador único da nota fiscal relacionada.
     * @param contratoVenda                   Contrato de venda associado aos itens da nota fiscal.
     * @throws UnicoMensagemUsuarioException  Exceção lançada para mensagens únicas ao usuário.
     */
    public void gravarDetalhes(final Sessao sessao, final Long idContratoVendaNotaFiscal, final ContratoVenda contratoVenda)
            throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(contratoVenda.getItens())) {
            for (final ContratoVendaItem contratoVendaItem : contratoVenda.getItens()) {

                final ContratoVendaNotaFiscalDetalhe contratoVendaNotaFiscalDetalhe = new ContratoVendaNotaFiscalDetalhe();

                contratoVendaNotaFiscalDetalhe.setIdContratoVendaNotaFiscal(idContratoVendaNotaFiscal);
                contratoVendaNotaFiscalDetalhe.setIdContratoVendaItem(contratoVendaItem.getId());
                contratoVendaNotaFiscalDetalhe.setQuantidade(contratoVendaItem.getQuantidade());
                contratoVendaNotaFiscalDetalhe.setPrecoUnitario(contratoVendaItem.getPrecoUnitario());
                contratoVendaNotaFiscalDetalhe.setValorTotal(contratoVendaItem.getValorParaFaturar());
                contratoVendaNotaFiscalDetalhe.setObservacao(contratoVendaItem.getObservacao());
                contratoVendaNotaFiscalDetalhe.setObservacaoPeriodo(contratoVendaItem.getObservacaoPeriodo());

                incluir(contratoVendaNotaFiscalDetalhe, sessao);
            }
        }
    }

    /**
     * Retorna a lista de detalhes de uma nota fiscal associada a um contrato.
     *
     * @param idContratoVendaNotaFiscal     Identificador único da nota fiscal.
     * @return                              Lista de detalhes das notas fiscais de saída de contrato.
     */
    public List<ContratoVendaNotaFiscalDetalhe> buscaListaPorContratoNotaFiscal(final Long idContratoVendaNotaFiscal) {
        return getDao().buscaListaPorContratoNotaFiscal(idContratoVendaNotaFiscal);
    }

    /**
     * Retorna a lista de detalhes de várias notas fiscais associadas a vários contratos de venda de saída.
     *
     * @param idsContratoVendaNotaFiscal     Lista de identificadores únicos de notas fiscais.
     * @return                               Lista de detalhes das notas fiscais de saída de contrato.
     */
    public List<ContratoVendaNotaFiscalDetalhe> buscaListaPorIdsContratoNotaFiscal(final List<Long> idsContratoVendaNotaFiscal) {
        return getDao().buscaListaPorIdsContratoNotaFiscal(idsContratoVendaNotaFiscal);
    }

    /**
     * Exclui todos os detalhes de notas fiscais associados a um contrato de venda de saída.
     *
     * @param sessao                          Objeto de sessão contendo informações do usuário logado.
     * @param idContratoVendaNotaFiscal       Identificador único da nota fiscal relacionada.
     * @throws UnicoMensagemUsuarioException  Exceção lançada para mensagens únicas ao usuário.
     */
    public void excluirPorContratoNotaFiscal(final Sessao sessao, final Long idContratoVendaNotaFiscal)
            throws UnicoMensagemUsuarioException {
        getDao().excluirPorContratoNotaFiscal(sessao, idContratoVendaNotaFiscal);
    }

    /**
     * Método de consulta da instância única a DAO específico deste RN.
     *
     * @return Instância específica deste RN (DAO - ContratoVendaNotaFiscalDetalheDAO).
     */
    @Override
    public ContratoVendaNotaFiscalDetalheDAO getDao() {
        return (ContratoVendaNotaFiscalDetalheDAO) super.getDao();
    }
}
