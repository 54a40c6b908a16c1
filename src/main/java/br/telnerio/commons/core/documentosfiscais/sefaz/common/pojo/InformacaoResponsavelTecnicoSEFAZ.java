package br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;

public class InformacaoResponsavelTecnicoSEFAZ {
    // TODO-GEN ctor(? ;; ? ;; ?)
    // TODO-GEN ctor(? ;; ? ;; String)
    // TODO-GEN ctor(? ;; TipoAmbienteNfe ;; String)
}
