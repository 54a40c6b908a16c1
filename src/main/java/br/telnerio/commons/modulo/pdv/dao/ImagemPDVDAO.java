package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ImagemPDV;

public class ImagemPDVDAO extends AbstractDAO<ImagemPDV> {
}
