package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class ValorTributosAproximados {
    // TODO-GEN ctor(BigDecimal ;; BigDecimal ;; BigDecimal)
}
