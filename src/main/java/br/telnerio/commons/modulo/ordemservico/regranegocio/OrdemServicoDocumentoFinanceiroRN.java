/*
 * Business rules for service-order installments. Installments are computed by the fiscal-note
 * financial rules, and only their due date and value are copied into service-order rows.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.OrdemServicoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.ordemservico.dao.OrdemServicoDocumentoFinanceiroDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class OrdemServicoDocumentoFinanceiroRN extends AbstractRegraNegocio<OrdemServicoDocumentoFinanceiro, OrdemServicoDocumentoFinanceiroDAO> {

    public OrdemServicoDocumentoFinanceiroRN() {
        super(new OrdemServicoDocumentoFinanceiroDAO());
    }

    /**
     * Both constructors hand the DAO to the parent; the no-argument one creates a new DAO.
     */
    public OrdemServicoDocumentoFinanceiroRN(OrdemServicoDocumentoFinanceiroDAO dao) {
        super(dao);
    }

    public static OrdemServicoDocumentoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoDocumentoFinanceiroRN.class);
    }

    @Override
    public OrdemServicoDocumentoFinanceiroDAO getDao() {
        return (OrdemServicoDocumentoFinanceiroDAO) super.getDao();
    }

    /**
     * Parcelas do faturamento da ordem de servico pela condicao de pagamento: as mesmas parcelas (vencimento e valor)
     * que a nota fiscal geraria para o valor, na ordem de argumentos da tela do financeiro (AbstractViewFinanceiro).
     */
    public List<OrdemServicoDocumentoFinanceiro> gerarParcelas(Long idCondicaoPagamento, BigDecimal valorTotal, boolean isSaida,
            Long idEntidade, Long idTipoDocumento, LocalDate dataPedido, LocalDate dataEmissao, int diaFaturamentoContrato,
            LocalDate dataVencimentoContrato, Filial filial) throws UnicoMensagemUsuarioException {
        List<OrdemServicoDocumentoFinanceiro> parcelas = new ArrayList<>();
        // All parameters are forwarded unchanged, with BigDecimal.ZERO as the last argument.
        // Exceptions from the note rules propagate, and installments keep the order in which the
        // note rules return them.
        for (NotaFiscalDocumentoFinanceiro parcelaNota : NotaFiscalDocumentoFinanceiroRN.getInstance().gerarParcelas(idCondicaoPagamento,
                valorTotal, isSaida, idEntidade, idTipoDocumento, dataPedido, dataEmissao, diaFaturamentoContrato, dataVencimentoContrato,
                filial, BigDecimal.ZERO)) {
            // Each row gets only the due date and value; the order link and any other fields are
            // left for the caller to set.
            OrdemServicoDocumentoFinanceiro parcela = new OrdemServicoDocumentoFinanceiro();
            parcela.setVencimento(parcelaNota.getVencimento());
            parcela.setValor(parcelaNota.getValor());
            parcelas.add(parcela);
        }
        return parcelas;
    }
}
