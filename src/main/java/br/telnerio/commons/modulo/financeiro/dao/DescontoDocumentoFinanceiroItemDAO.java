package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.DescontoDocumentoFinanceiroItemCommonDAO;

import unnamed.XorStringDecoderB;

public class DescontoDocumentoFinanceiroItemDAO extends DescontoDocumentoFinanceiroItemCommonDAO {

    public boolean isDocumentoExisteEmDescontoNaoEfetivado(Long idDocumentoFinanceiro, Long idDesconto, boolean considerarRejeitado) {
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumentoFinanceiro), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDesconto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, considerarRejeitado)) > 0;
    }
}
