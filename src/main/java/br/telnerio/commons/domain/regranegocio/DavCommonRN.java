/*
 * Business rules for DAV documents on top of DavCommonDAO. Plain lookups go straight to the DAO.
 * The validations load the DAV's items through DavItemCommonRN and consult FuncionalidadeManager,
 * ModuloManager and PropriedadeRN. validaLoteSerie refuses a branch change when items carry
 * serials or lots, while validaTrocaFilial rewrites the DAV and its items in memory for the
 * destination branch. None of the methods here writes to the database; the caller persists the
 * changed Dav.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DavCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEmpresaRN;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DavCommonRN extends AbstractRegraNegocio<Dav, DavCommonDAO> {

	public DavCommonRN() {
		super(new DavCommonDAO());
	}

	public DavCommonRN(DavCommonDAO dao) {
		super(dao);
	}

	public static DavCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DavCommonRN.class);
	}

	public boolean isDocumentoOriginadoMesclagem(Long idSelecionado) {
		return getDao().isDocumentoOriginadoMesclagem(idSelecionado);
	}

	/**
	 * All six filters are forwarded unchanged and in the same order; how null filters are treated
	 * is decided by the DAO.
	 */
	public List<Dav> buscarListaDav(Long valor1, Long valor2, LocalDate valor3, LocalDate valor4, TipoDocumentoDAV valor5, StatusDAV valor6) {
		return getDao().buscarListaDav(valor1, valor2, valor3, valor4, valor5, valor6);
	}

	/** O DAV só troca de filial quando nenhum item já tem número de série ou lote informado: esses ficam presos ao estoque de origem. */
	public void validaLoteSerie(Dav dav) throws UnicoMensagemUsuarioException {
		// A null DAV passes without error. Items are read from storage by the DAV id, not from the
		// object's own item list, so unsaved items on the object are not checked.
		if (dav == null) {
			return;
		}
		for (DavItem item : DavItemCommonRN.getInstance().buscarListaPorIdDav(dav.getId())) {
			// The first item with a serial, or with a non-empty lot list, ends the check with an
			// exception; each case has its own message.
			if (item.isPossuiNumeroSerie()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if (!Util.listNullOrEmpty(item.getLotes())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}
	}

	/**
	 * Passa o DAV para a filial e o local de estoque de destino (sem local, o de trabalho do usuário): com produto por empresa,
	 * todos os produtos devem pertencer à empresa da nova filial; com expedição, a retirada dos itens acompanha a troca.
	 */
	public void validaTrocaFilial(Dav dav, Long idFilialDestino, Long idLocalEstoqueDestino, Sessao sessao) throws UnicoMensagemUsuarioException {
		// When no destination local is given, the user's working local is used. For example, a
		// null destination and working local 3 give local 3 for the DAV and, when expedition is
		// active, for every item.
		Long idLocalEstoque = idLocalEstoqueDestino == null ? sessao.getUsuario().getIdLocalEstoqueTrabalho() : idLocalEstoqueDestino;
		dav.setIdFilial(idFilialDestino);
		dav.setIdLocalEstoque(idLocalEstoque);
		// Items are loaded once and shared by both blocks below and by setItens, so the retirada
		// fields set later are on the same objects that end up on the DAV.
		List<DavItem> itens = DavItemCommonRN.getInstance().buscarListaPorIdDav(dav.getId());
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			// The company comes from the destination branch, not from the session's branch.
			Long idEmpresa = FilialCommonRN.getInstance().buscarPorId(idFilialDestino).getIdEmpresa();
			for (DavItem item : itens) {
				// Items whose product id is null or zero are skipped. The first product missing
				// for that company aborts with its code in the message. The DAV has already been
				// pointed at the new branch and local by then.
				if (!Util.longNullOuZero(item.getIdProduto()) && ProdutoEmpresaRN.getInstance().buscaProduto(item.getIdProduto(), idEmpresa) == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getCodigoProduto() + XorStringDecoderB.decode(""));
				}
			}
		}
		if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
			for (DavItem item : itens) {
				item.setIdFilialRetirada(idFilialDestino);
				item.setIdLocalEstoqueRetirada(idLocalEstoque);
			}
		}
		// The DAV ends up holding the freshly loaded item list, which replaces whatever list it
		// had before.
		dav.setItens(itens);
	}

	/**
	 * Deixa o documento pendente de conferencia quando a conferencia esta ativa e a filial confere esse tipo de
	 * documento (as mesmas propriedades usadas ao gerar pre-venda, pedido ou pedido de faturamento).
	 */
	public void atualizarStatusConferencia(Dav dav, Sessao sessao) {
		// Only these three document types map to a property code. Any other type leaves
		// propriedade null, and the status is not changed.
		Integer propriedade = null;
		if (TipoDocumentoDAV.PREVENDA.equals(dav.getTipodocumento())) {
			propriedade = 918;
		} else if (TipoDocumentoDAV.PEDIDO.equals(dav.getTipodocumento())) {
			propriedade = 917;
		} else if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(dav.getTipodocumento())) {
			propriedade = 908;
		}
		// All three conditions must hold. Because of short-circuit evaluation, the branch property
		// is read only when the type matched and conferência is active. This method only ever sets
		// PENDENTE; it never clears the status.
		if (propriedade != null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), propriedade)) {
			dav.setStatusConferencia(StatusConferencia.PENDENTE);
		}
	}
}
