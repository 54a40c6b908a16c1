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
     * que a nota fiscal geraria para o valor, a partir da data base (ou da emissao) e, com vencimento fixo, do
     * vencimento informado.
     */
    public List<OrdemServicoDocumentoFinanceiro> gerarParcelas(Long idEntidade, BigDecimal valorTotal, boolean utilizarVencimentoFixo,
            Long idCondicaoPagamento, Long idTipoDocumento, LocalDate dataBase, LocalDate dataVencimento, int diaFaturamento,
            LocalDate dataEmissao, Filial filial) throws UnicoMensagemUsuarioException {
        List<OrdemServicoDocumentoFinanceiro> parcelas = new ArrayList<>();
        LocalDate base = dataBase != null ? dataBase : dataEmissao;
        for (NotaFiscalDocumentoFinanceiro parcelaNota : NotaFiscalDocumentoFinanceiroRN.getInstance().gerarParcelas(idCondicaoPagamento,
                valorTotal, false, idEntidade, idTipoDocumento, base, utilizarVencimentoFixo ? dataVencimento : null, diaFaturamento, null,
                filial, BigDecimal.ZERO)) {
            OrdemServicoDocumentoFinanceiro parcela = new OrdemServicoDocumentoFinanceiro();
            parcela.setVencimento(parcelaNota.getVencimento());
            parcela.setValor(parcelaNota.getValor());
            parcelas.add(parcela);
        }
        return parcelas;
    }
}
