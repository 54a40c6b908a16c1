package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EventoCartaCorrecaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaSituacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaStatusServicoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEventoCTE;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class TransmissorCte4 {

    private RetornoConsultaStatusServicoCTE statusServico;
    private LocalDate dataCertificado;
    private String validadeCertificado;

    public RetornoConsultaStatusServicoCTE getStatusServico() {
        return statusServico;
    }

    public LocalDate getDataCertificado() {
        return dataCertificado;
    }

    public String getValidadeCertificado() {
        return validadeCertificado;
    }

    // TODO-GEN RetornoConsultaSituacaoCTe consultar(String arg0)

    // TODO-GEN RetornoEventoCTE contingenciaEPEC(String arg0, String arg1, LocalDateTime arg2, String arg3, BigDecimal arg4, BigDecimal arg5, BigDecimal arg6, int arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, FormaEmissaoCte arg14)

    // TODO-GEN RetornoCTe processar(String arg0, CTeXML arg1, FormaEmissaoCte arg2)

    // TODO-GEN RetornoEventoCTE cancelar(String arg0, String arg1, String arg2, String arg3)

    // TODO-GEN RetornoEventoCTE cancelarPrestacaoServicoDesacordo(String arg0, PrestacaoServicoDesacordoCTe arg1)

    // TODO-GEN RetornoEventoCTE transmitirPrestacaoServicoDesacordo(String arg0, PrestacaoServicoDesacordoCTe arg1)

    // TODO-GEN RetornoEventoCTE transmitirCartaCorrecao(String arg0, String arg1, LocalDateTime arg2, EventoCartaCorrecaoCTe arg3, int arg4)
}
