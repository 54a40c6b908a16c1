package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.MovimentoNumeroSerieCommonDAO;
import br.telnerio.commons.domain.pojo.MovimentoNumeroSerie;

import java.util.List;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class MovimentoNumeroSerieCommonRN extends AbstractRegraNegocio<MovimentoNumeroSerie, MovimentoNumeroSerieCommonDAO> {

	public MovimentoNumeroSerieCommonRN() {
		super(new MovimentoNumeroSerieCommonDAO());
	}

	public MovimentoNumeroSerieCommonRN(MovimentoNumeroSerieCommonDAO dao) {
		super(dao);
	}

	public static MovimentoNumeroSerieCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoNumeroSerieCommonRN.class);
	}

	public List<MovimentoNumeroSerie> buscarPorIdProdutoNumeroSerie(Long idProduto, String numeroSerie) {
		return getDao().buscarPorIdProdutoNumeroSerie(idProduto, numeroSerie);
	}

	public MovimentoNumeroSerie buscaUltimoMovimentoDiferenteOrigem(Long idProduto, String numeroSerie, Long idFilial, Integer[] origemIgnorada) {
		return getDao().buscaUltimoMovimentoDiferenteOrigem(idProduto, numeroSerie, idFilial, origemIgnorada);
	}

	public void excluirMovimentoPorIdOrigemTipoOrigem(Sessao sessao, Long id, int valor3) {
		getDao().excluirMovimentoPorIdOrigemTipoOrigem(sessao, id, valor3);
	}

	public MovimentoNumeroSerie buscarPorIdOrigemTipoOrigem(Long idOrigem, int tipoOrigem) {
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoOrigem));
	}
}
