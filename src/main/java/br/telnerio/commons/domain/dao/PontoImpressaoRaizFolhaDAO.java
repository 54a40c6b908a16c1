package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.PontoImpressaoRaizFolha;

public class PontoImpressaoRaizFolhaDAO extends AbstractDAO<PontoImpressaoRaizFolha> {
}
