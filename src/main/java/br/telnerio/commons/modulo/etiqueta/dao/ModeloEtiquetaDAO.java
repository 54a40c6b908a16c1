package br.telnerio.commons.modulo.etiqueta.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;

public class ModeloEtiquetaDAO extends AbstractDAO<ModeloEtiqueta> {

}
