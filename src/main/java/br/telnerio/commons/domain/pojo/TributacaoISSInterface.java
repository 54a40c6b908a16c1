package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public interface TributacaoISSInterface {

    BigDecimal getAliquotaISSNacional();

    String getNumeroBeneficioISSNacional();

    String getNumeroProcessoISSNacional();

    BigDecimal getPercentualReducaoISSNacional();

    String getTipoImunidadeISSNacional();

    String getTipoRetencaoISSNacional();

    String getTipoSuspensaoISSNacional();

    boolean getTributacaoISSNacional();
}
