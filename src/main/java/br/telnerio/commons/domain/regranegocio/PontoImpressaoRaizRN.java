/*
 * Root print points share the PontoImpressao type with leaf points. This rule forces the root flag
 * on every save and filters its grid with one fixed condition. On delete it removes the root's
 * PontoImpressaoRaizFolha links through their own rule before deleting the point. Only the
 * no-argument constructor exists, which is the one PoolRegraNegocio calls.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.PontoImpressaoRaizDAO;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.PontoImpressaoRaizFolha;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Pontos de impressao raiz do restaurante: cada um agrupa pontos folha (impressoras da cozinha, do bar...) e o pedido
 * enviado a ele sai nas suas folhas.
 */
public class PontoImpressaoRaizRN extends AbstractRegraNegocio<PontoImpressao, PontoImpressaoRaizDAO> {

	public PontoImpressaoRaizRN() {
		super(new PontoImpressaoRaizDAO());
	}

	public static PontoImpressaoRaizRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PontoImpressaoRaizRN.class);
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The first column has an empty label and width 50. The other two columns use widths 50
		// and 200.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		GridControler grid = new GridControler(sessao, this, colunas);
		// The grid lists only the rows that match a single equality with the value 1.
		grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		return grid;
	}

	public List<PontoImpressao> buscarListaRaiz() {
		return getDao().buscarListaRaiz();
	}

	/** O ponto gravado por esta regra e raiz: a grade e a busca das folhas o separam por esse campo. */
	@Override
	public Long gravar(int tipo, PontoImpressao objeto, boolean lazy, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The flag is set before super.gravar, so it is stored whatever value the caller passed,
		// on every kind of save.
		objeto.setRaiz(true);
		return super.gravar(tipo, objeto, lazy, sessao);
	}

	/** Exclui o ponto raiz junto com as suas ligacoes aos pontos folha. */
	@Override
	public void excluir(PontoImpressao objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Links are keyed by the root's codigo, not by its id. With no codigo, no links are looked
		// up and only the point itself is deleted.
		Long codigo = objeto.getCodigo();
		if (codigo != null) {
			// Links are deleted one by one before the root. If one of these deletes throws, the
			// loop stops and the root delete below never runs.
			for (PontoImpressaoRaizFolha folha : PontoImpressaoRaizFolhaRN.getInstance().buscarPorCodigoRaiz(codigo)) {
				PontoImpressaoRaizFolhaRN.getInstance().excluir(folha, sessao);
			}
		}
		super.excluir(objeto, sessao);
	}
}
