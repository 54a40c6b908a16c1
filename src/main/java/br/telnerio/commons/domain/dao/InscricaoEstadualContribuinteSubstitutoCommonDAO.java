package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;

public class InscricaoEstadualContribuinteSubstitutoCommonDAO extends AbstractDAO<InscricaoEstadualContribuinteSubstituto> {
}
