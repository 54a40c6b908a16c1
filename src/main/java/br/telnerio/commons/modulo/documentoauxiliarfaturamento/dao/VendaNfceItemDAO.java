package br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.VendaNfceItem;

public class VendaNfceItemDAO extends AbstractDAO<VendaNfceItem> {

}
