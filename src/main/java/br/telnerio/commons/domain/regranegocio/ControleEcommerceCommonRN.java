package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.ControleEcommerceCommonDAO;
import br.telnerio.commons.domain.pojo.ControleEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoSincronizacaoIntegracaoEcommerce;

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
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3.getId()));
		return getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
