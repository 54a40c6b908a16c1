/*
 * Records which products a branch sent in a period's 0200 records and can delete that record for a
 * period and branch. It also reads a product's last movement date, relative to a period, through a
 * native query.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoEnvioSped;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;

import java.time.LocalDate;
import java.util.Collection;

import unnamed.XorStringDecoderB;

public class ProdutoEnvioSpedDAO extends AbstractDAO<ProdutoEnvioSped> {

	public void excluirPorPeriodoEFilial(Sessao sessao, LocalDate periodo, Filial filial) {
		// A null filial throws NullPointerException when its id is read.
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
	}

	/** Grava os produtos enviados no 0200 do periodo, para a proxima geracao saber a ultima movimentacao de cada um. */
	public void incluirRegistros(Filial filial, Collection<Registro0200> registros, LocalDate periodo) {
		// Null records and records without a product id are skipped. Each remaining record runs
		// its own native command, so there is one database call per product.
		for (Registro0200 registro : registros) {
			if (registro != null && registro.getIdProduto() != null) {
				SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), filial.getId(), registro.getIdProduto(), periodo);
			}
		}
	}

	public LocalDate buscarUltimaMovimentacaoProdutoSped(LocalDate periodo, Filial filial, Long idProduto) {
		// The single value is accepted as either java.sql.Date or LocalDate. Any other type, and a
		// null result, gives null.
		Object data = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), filial.getId(), idProduto, periodo);
		if (data instanceof java.sql.Date) {
			return ((java.sql.Date) data).toLocalDate();
		}
		return data instanceof LocalDate ? (LocalDate) data : null;
	}
}
