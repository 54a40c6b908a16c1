package br.telnerio.commons.modulo.etiqueta.dao;

import br.telnerio.commons.domain.dao.ModeloEtiquetaCampoCommonDAO;

public class ModeloEtiquetaCampoDAO extends ModeloEtiquetaCampoCommonDAO {

}
