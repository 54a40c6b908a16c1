package br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.VendaNfce;

public class VendaNfceDAO extends AbstractDAO<VendaNfce> {

}
