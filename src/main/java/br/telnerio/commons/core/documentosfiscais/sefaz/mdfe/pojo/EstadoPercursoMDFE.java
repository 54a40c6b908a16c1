package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.domain.pojo.Estado;

public class EstadoPercursoMDFE {
    // TODO-GEN ctor(Estado)
    // TODO-GEN ctor(String)
}
