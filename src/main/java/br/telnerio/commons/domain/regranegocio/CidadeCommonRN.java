package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.dao.CidadeCommonDAO;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class CidadeCommonRN extends AbstractRegraNegocio<Cidade, CidadeCommonDAO> {

	public CidadeCommonRN() {
		super(new CidadeCommonDAO());
	}

	public CidadeCommonRN(CidadeCommonDAO dao) {
		super(dao);
	}

	public static CidadeCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CidadeCommonRN.class);
	}

	public Cidade buscarPorNome(String nomeCidade, Long idEstado) {
		return getDao().buscarPorNome(nomeCidade, idEstado);
	}

	public Cidade buscarPorNomeIgual(String cidade, Long id) {
		return getDao().buscarPorNomeIgual(cidade, id);
	}

	public Cidade buscarPorNomeSemAcento(String municipio, Long id) {
		return getDao().buscarPorNomeSemAcento(municipio, id);
	}

	public Cidade buscarPorCodigoIBGE(Long codigoIbge) {
		return codigoIbge == null ? null : buscarPorCodigoIBGE(String.valueOf(codigoIbge));
	}

	public Cidade buscarPorCodigoIBGE(String codigoIbge) {
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoIbge));
	}

	/** Cadastra a cidade do código IBGE informado, quando o CEP traz uma cidade ainda desconhecida. */
	public Cidade cadastraNovaCidade(Long codigoIbge, String nome, Long idEstado, Sessao sessao) throws UnicoMensagemUsuarioException {
		Cidade cidade = new Cidade();
		cidade.setNome(nome);
		cidade.setIdEstado(idEstado);
		cidade.setCodigoIBGE(codigoIbge);
		cidade.setId(incluir(cidade, sessao));
		return cidade;
	}
}
