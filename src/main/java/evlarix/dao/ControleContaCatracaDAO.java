package evlarix.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;

import evlarix.pojo.ControleContaCatraca;

public class ControleContaCatracaDAO extends AbstractDAO<ControleContaCatraca> {
}
