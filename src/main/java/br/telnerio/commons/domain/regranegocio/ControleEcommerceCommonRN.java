/*
 * Business rules for ControleEcommerce records that track e-commerce synchronisation. buscar finds
 * the control for an id and a synchronisation type, and atualizarSincronizacao writes the current
 * time on it with a direct UPDATE.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.dao.ControleEcommerceCommonDAO;
import br.telnerio.commons.domain.pojo.ControleEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoSincronizacaoIntegracaoEcommerce;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ControleEcommerceCommonRN extends AbstractRegraNegocio<ControleEcommerce, ControleEcommerceCommonDAO> {

	public ControleEcommerceCommonRN() {
		super(new ControleEcommerceCommonDAO());
	}

	public ControleEcommerceCommonRN(ControleEcommerceCommonDAO dao) {
		super(dao);
	}

	public static ControleEcommerceCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ControleEcommerceCommonRN.class);
	}

	public ControleEcommerce buscar(Sessao sessaoUsuario, Long id, TipoSincronizacaoIntegracaoEcommerce valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// valor3 must be non-null, since its id is read, and both conditions go into one
		// buscarPor.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3.getId()));
		ControleEcommerce controle = getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
		// No match gives a new, empty ControleEcommerce instead of null, so callers never receive
		// null here.
		return controle != null ? controle : new ControleEcommerce();
	}

	/** Marca a sincronização do controle como feita agora (data e hora em milissegundos). */
	public void atualizarSincronizacao(Sessao sessao, Long id) {
		// A null id makes this a no-op.
		if (id == null) {
			return;
		}
		// Converts DataHoraFactory's local date-time to epoch milliseconds using the JVM's default
		// zone, then updates one column of the row with this id without loading the object.
		Sql sql = new Sql(new UUpdate(getTabela(), ControleEcommerce.class, id,
				new ColunaUPD(XorStringDecoderB.decode(""), DataHoraFactory.getDataHora().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())));
		sql.executaUpdate();
		// close is reached only if executaUpdate returns normally.
		sql.close();
	}
}
