package br.telnerio.commons.modulo.cobrancaescritural.regranegocio;

import br.telnerio.commons.domain.regranegocio.ArquivoRetornoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sql.SqlNativo;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import unnamed.XorStringDecoderB;

public class ArquivoRetornoRN extends ArquivoRetornoCommonRN {

    public static ArquivoRetornoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ArquivoRetornoRN.class);
    }


    /** Data do ultimo arquivo de retorno processado da conta corrente (null se nenhum), ponto de partida da proxima busca. */
    public LocalDate buscaDataUltimoRetorno(Long idContaCorrente) {
        Object data = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idContaCorrente);
        if (data instanceof LocalDate) {
            return (LocalDate) data;
        }
        if (data instanceof Date) {
            return ((Date) data).toLocalDate();
        }
        if (data instanceof Timestamp) {
            return ((Timestamp) data).toLocalDateTime().toLocalDate();
        }
        return null;
    }
}
