package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;

public class TransmissorCte4Factory {

    // TODO-GEN static TransmissorCte4 getTransmissor(Filial arg0, PrestacaoServicoDesacordoCTe arg1)
}
