/*
 * Read-only contract for an ISS rate, benefit and process numbers, a reduction percentage, and
 * four classifications taken from the nfsenacional enums package. Implementers only supply
 * getters, so this type gives callers no way to change the values. Rate and percentage come back
 * as BigDecimal with no scale fixed here.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;

public interface TributacaoISSInterface {

    BigDecimal getAliquotaISSNacional();

    String getNumeroBeneficioISSNacional();

    String getNumeroProcessoISSNacional();

    BigDecimal getPercentualReducaoISSNacional();

    TipoImunidade getTipoImunidadeISSNacional();

    TipoRetencaoISS getTipoRetencaoISSNacional();

    TipoExigibilidadeSuspensa getTipoSuspensaoISSNacional();

    TributacaoISS getTributacaoISSNacional();
}
