/*
 * Reads and maintains the stored on/off state of licensed modules. buscarLista is overridden so
 * every module comes back with its feature list from ConfiguradorFuncionalidadeCommonRN. The other
 * reads are a lookup by Modulo, a count-based active check and an id-to-flag map, and
 * truncateModulos empties the table.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorModulo;
import br.telnerio.commons.domain.regranegocio.ConfiguradorFuncionalidadeCommonRN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ConfiguradorModuloCommonDAO extends AbstractDAO<ConfiguradorModulo> {

	// Módulos gravados com as suas funcionalidades (ligadas pelo id do módulo)
	@Override
	public List<ConfiguradorModulo> buscarLista() {
		// One feature lookup per module follows the base read, so 12 modules cost 12 extra
		// lookups; an empty list makes none.
		List<ConfiguradorModulo> modulos = super.buscarLista();
		for (ConfiguradorModulo modulo : modulos) {
			modulo.setFuncionalidades(ConfiguradorFuncionalidadeCommonRN.getInstance().buscarListaPorIdModulo(modulo.getId()));
		}
		return modulos;
	}

	public ConfiguradorModulo buscarPorModulo(Modulo valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		// valor1 must not be null, since its getId is read to build the condition.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1.getId()));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean isAtivo(Modulo modulo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modulo.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		// Active means at least one row for the module with the value 1.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public Map<Integer, Boolean> buscarMapModulos() {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		Map<Integer, Boolean> mapa = new HashMap<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			// Only a stored 1 becomes true, and a repeated module id keeps the last row read.
			mapa.put(sql.getInt(1), sql.getInt(2) == 1);
		}
		sql.close();
		return mapa;
	}

	public void truncateModulos() {
		SGBDManager.getInstance().truncarTabela(getTabela());
	}
}
