package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.DescontoDocumentoFinanceiroItemCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiroItem;

import java.util.List;

/**
 * Classe responsvel por ser a regra de negcio de Desconto para o item de solicitao de documento financeiro.
 */
public class DescontoDocumentoFinanceiroItemCommonRN extends AbstractRegraNegocio<DescontoDocumentoFinanceiroItem, DescontoDocumentoFinanceiroItemCommonDAO> {

    /**
     * Construtor padro da classe.
     */
    public DescontoDocumentoFinanceiroItemCommonRN() {
        super(new DescontoDocumentoFinanceiroItemCommonDAO());
    }

    /**
     * Construtor da classe.
     *
     * @param dao - DAO de item de solicitao de documento financeiro.
     */
    public DescontoDocumentoFinanceiroItemCommonRN(final DescontoDocumentoFinanceiroItemCommonDAO dao) {
        super(dao);
    }

    /**
     * Grava os itens deste desconto.
     *
     * @param sessao - sesso do usurio da operao.
     * @param descontoItens - lista de item de desconto.
     * @param idDesconto - id do desconto ao qual os itens pertencem.
     * @throws UnicoMensagemUsuarioException
     */
    public void gravarItens(final Sessao sessao, final List<DescontoDocumentoFinanceiroItem> descontoItens, final Long idDesconto) throws UnicoMensagemUsuarioException {
        for (DescontoDocumentoFinanceiroItem item : descontoItens) {
            item.setIdDescontoFinanceiro(idDesconto);
            gravar(0, item, sessao);
        }
    }

    public List<DescontoDocumentoFinanceiroItem> getListByIdDesconto(final Long id) {
        return this.getDao().getListByIdDesconto(id);
    }

    public void deleteByIdDesconto(final Sessao sessao, final Long id) {
        this.getDao().deleteByIdDesconto(sessao, id);
    }

    /**
     * @return esta ou outra instancia desta classe.
     */
    public static DescontoDocumentoFinanceiroItemCommonRN getInstance() {
        return (DescontoDocumentoFinanceiroItemCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(DescontoDocumentoFinanceiroItemCommonRN.class);
    }
}
