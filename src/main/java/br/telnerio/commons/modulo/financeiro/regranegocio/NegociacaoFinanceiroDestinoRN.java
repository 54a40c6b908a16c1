package br.telnerio.commons.modulo.financeiro.regranegocio;

import unnamed.XorStringDecoderB;
import java.util.List;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiroDestino;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.NegociacaoFinanceiroDestinoDAO;

public class NegociacaoFinanceiroDestinoRN extends AbstractRegraNegocio<NegociacaoFinanceiroDestino, NegociacaoFinanceiroDestinoDAO> {

    public NegociacaoFinanceiroDestinoRN() {
        super(new NegociacaoFinanceiroDestinoDAO());
    }

    public static NegociacaoFinanceiroDestinoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NegociacaoFinanceiroDestinoRN.class);
    }

    /** Documentos de destino (as novas parcelas) da negociação, por vencimento. */
    public List<NegociacaoFinanceiroDestino> buscarDocumentosDestinoPorNegociacao(Long idNegociacao) {
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNegociacao));
    }
}
