package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.pafecf.Ecf;

public class EcfCommonDAO extends AbstractDAO<Ecf> {
}
