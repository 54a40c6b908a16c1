package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.IOpcional;

public class IOpcionalDAO extends AbstractDAO<IOpcional> {
}
