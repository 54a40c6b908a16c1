package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class LimiteCreditoRN extends AbstractRegraNegocioSimplificada {

    public static LimiteCreditoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LimiteCreditoRN.class);
    }

    /** Total em aberto do cliente nos documentos do tipo (entre as datas, quando dadas; com os vencidos, se pedido). */
    public BigDecimal buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV tipoDocumento, LocalDate dataInicial, LocalDate dataFinal,
            boolean considerarVencidos, Long idCliente) {
        StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
        List<Object> parametros = new ArrayList<>();
        parametros.add(tipoDocumento.getId());
        parametros.add(idCliente);
        if (dataInicial != null) {
            sql.append(XorStringDecoderB.decode(""));
            parametros.add(dataInicial);
        }
        if (dataFinal != null) {
            sql.append(XorStringDecoderB.decode(""));
            parametros.add(dataFinal);
        }
        if (!considerarVencidos) {
            sql.append(XorStringDecoderB.decode(""));
            parametros.add(DataHoraFactory.getData());
        }
        Object total = SqlNativo.executaQueryValor(sql.toString(), parametros.toArray());
        return total == null ? BigDecimal.ZERO : new BigDecimal(total.toString());
    }
}
